// Stand-in for the Bukkit API type org.bukkit.loot.LootTable (only the members ItemBlocker and the console use).
package org.bukkit.loot;

import org.bukkit.Keyed;

public interface LootTable extends Keyed {
}
