// Stand-in for the Bukkit API type org.bukkit.block.TileState (only the members ItemBlocker and the console use).
package org.bukkit.block;

/**
 * The state of a block that keeps extra data, such as a container.
 */
public interface TileState extends BlockState {
}
