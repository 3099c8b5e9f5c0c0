package pl.zallerix.itemblocker.gui;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Base of every page of the menu. The inventory is created once and redrawn on each open.
 */
public abstract class Menu implements InventoryHolder {

    private final int rows;

    private final String title;

    private Inventory inventory;

    protected Menu(final int rows, final String title) {
        this.rows = rows;
        this.title = title;
    }

    @Override
    public Inventory getInventory() {
        // Created lazily on first request and then reused, so reopening the menu shows the same
        // inventory redrawn.
        if (inventory == null) {
            // Each row holds nine slots, so six rows give 54 slots.
            inventory = Bukkit.createInventory(this, rows * 9, title);
        }
        return inventory;
    }

    /** Draws the page. */
    protected abstract void render();

    /** Reacts to a click on one of the menu's own slots. */
    protected abstract void click(Player player, int slot, ClickType click);

    /** Reacts to a click on an item of the player's own inventory (the lower part). */
    protected void clickOwnItem(final Player player, final ItemStack item) {}

    void open(final Player player) {
        // Rendering comes first so the player never sees the previous contents.
        render();
        player.openInventory(getInventory());
    }
}
