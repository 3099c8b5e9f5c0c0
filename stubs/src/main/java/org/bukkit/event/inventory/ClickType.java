// Stand-in for the Bukkit API type org.bukkit.event.inventory.ClickType (only the members ItemBlocker and the console use).
package org.bukkit.event.inventory;

/**
 * How a slot was clicked.
 */
public enum ClickType {
    /** The left mouse button. */
    LEFT,
    /** The left mouse button with shift. */
    SHIFT_LEFT,
    /** The right mouse button. */
    RIGHT,
    /** The right mouse button with shift. */
    SHIFT_RIGHT,
    /** The left button on the window border. */
    WINDOW_BORDER_LEFT,
    /** The right button on the window border. */
    WINDOW_BORDER_RIGHT,
    /** The middle mouse button. */
    MIDDLE,
    /** A hotbar number key. */
    NUMBER_KEY,
    /** A double click. */
    DOUBLE_CLICK,
    /** The drop key. */
    DROP,
    /** The drop key with control. */
    CONTROL_DROP,
    /** A creative mode action. */
    CREATIVE,
    /** The swap-offhand key. */
    SWAP_OFFHAND,
    /** Anything else. */
    UNKNOWN;

    /**
     * Whether the keyboard made the click.
     *
     * @return true for number keys, drop keys and the swap key
     */
    public boolean isKeyboardClick() {
        return this == NUMBER_KEY || this == DROP || this == CONTROL_DROP || this == SWAP_OFFHAND;
    }

    /**
     * Whether the mouse made the click.
     *
     * @return true for mouse buttons
     */
    public boolean isMouseClick() {
        return this == DOUBLE_CLICK || this == LEFT || this == RIGHT || this == MIDDLE
                || this == WINDOW_BORDER_LEFT || this == SHIFT_LEFT || this == SHIFT_RIGHT
                || this == WINDOW_BORDER_RIGHT;
    }

    /**
     * Whether the click is a creative mode action.
     *
     * @return true for middle clicks and creative actions
     */
    public boolean isCreativeAction() {
        return this == MIDDLE || this == CREATIVE;
    }

    /**
     * Whether the right button made the click.
     *
     * @return true for right clicks
     */
    public boolean isRightClick() {
        return this == RIGHT || this == SHIFT_RIGHT;
    }

    /**
     * Whether the left button made the click.
     *
     * @return true for left clicks
     */
    public boolean isLeftClick() {
        return this == LEFT || this == SHIFT_LEFT || this == DOUBLE_CLICK || this == CREATIVE;
    }

    /**
     * Whether shift was held.
     *
     * @return true for shift clicks
     */
    public boolean isShiftClick() {
        return this == SHIFT_LEFT || this == SHIFT_RIGHT;
    }
}
