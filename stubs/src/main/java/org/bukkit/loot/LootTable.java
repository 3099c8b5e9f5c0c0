// Stand-in for the Bukkit API type org.bukkit.loot.LootTable (only the members ItemBlocker and the console use).
package org.bukkit.loot;

import org.bukkit.Keyed;

/**
 * A loot table of the game, known by its key.
 */
public interface LootTable extends Keyed {
}
