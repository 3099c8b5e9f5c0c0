// Stand-in for the Bukkit API type org.bukkit.block.TileState (only the members ItemBlocker and the console use).
package org.bukkit.block;

public interface TileState extends BlockState {
}
