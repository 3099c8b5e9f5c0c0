// Stand-in for the Bukkit API type org.bukkit.Keyed (only the members ItemBlocker and the console use).
package org.bukkit;

public interface Keyed {

    NamespacedKey getKey();
}
