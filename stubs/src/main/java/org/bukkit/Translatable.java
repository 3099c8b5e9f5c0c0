// Stand-in for the Bukkit API type org.bukkit.Translatable (only the members ItemBlocker and the console use).
package org.bukkit;

public interface Translatable {
}
