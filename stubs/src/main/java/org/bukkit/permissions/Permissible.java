// Stand-in for the Bukkit API type org.bukkit.permissions.Permissible (only the members ItemBlocker and the console use).
package org.bukkit.permissions;

public interface Permissible extends ServerOperator {

    boolean isPermissionSet(String name);

    boolean hasPermission(String name);
}
