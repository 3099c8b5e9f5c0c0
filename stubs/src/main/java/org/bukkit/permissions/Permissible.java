// Stand-in for the Bukkit API type org.bukkit.permissions.Permissible (only the members ItemBlocker and the console use).
package org.bukkit.permissions;

/** Something that holds permissions. */
public interface Permissible extends ServerOperator {

    /** True when the permission is set explicitly, whatever its value. */
    boolean isPermissionSet(String name);

    /** The explicitly set value, else the default declared for the permission, else op status. */
    boolean hasPermission(String name);
}
