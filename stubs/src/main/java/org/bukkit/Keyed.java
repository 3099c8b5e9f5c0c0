// Stand-in for the Bukkit API type org.bukkit.Keyed (only the members ItemBlocker and the console use).
package org.bukkit;

/**
 * Something identified by a namespaced key.
 */
public interface Keyed {

    /**
     * The key of this object.
     *
     * @return the key
     */
    NamespacedKey getKey();
}
