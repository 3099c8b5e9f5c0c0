// Stand-in for the Bukkit API type org.bukkit.event.block.Action (only the members ItemBlocker and the console use).
package org.bukkit.event.block;

/**
 * The kinds of player interaction.
 */
public enum Action {
    /** Left click on a block. */
    LEFT_CLICK_BLOCK,
    /** Right click on a block. */
    RIGHT_CLICK_BLOCK,
    /** Left click in the air. */
    LEFT_CLICK_AIR,
    /** Right click in the air. */
    RIGHT_CLICK_AIR,
    /** Stepping on a pressure plate or trampling farmland. */
    PHYSICAL;

    /**
     * Whether this is a left click.
     *
     * @return true for left clicks
     */
    public boolean isLeftClick() {
        return this == LEFT_CLICK_AIR || this == LEFT_CLICK_BLOCK;
    }

    /**
     * Whether this is a right click.
     *
     * @return true for right clicks
     */
    public boolean isRightClick() {
        return this == RIGHT_CLICK_AIR || this == RIGHT_CLICK_BLOCK;
    }
}
