package pl.zallerix.itemblocker.listener;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.SmithItemEvent;

import pl.zallerix.itemblocker.restriction.Enforcement;
import pl.zallerix.itemblocker.rule.Action;

/** Taking a crafted or smithed result. */
public final class CraftingListener implements Listener {

    private final Enforcement enforcement;

    public CraftingListener(Enforcement enforcement) {
        this.enforcement = enforcement;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onCraft(CraftItemEvent event) {
        // CraftItemEvent and SmithItemEvent are both click events on the result, so one method
        // serves both.
        denyResult(event, Action.CRAFTING);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onSmith(SmithItemEvent event) {
        denyResult(event, Action.SMITHING);
    }

    /**
     * Entities that click but are not players take the result unchecked.
     */
    private void denyResult(InventoryClickEvent event, Action action) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // The clicked item is the result being taken; the grid keeps its ingredients when denied.
        if (enforcement.denyItem(player, event.getCurrentItem(), action, event)) {
            // Resync the client after the denied click.
            player.updateInventory();
        }
    }
}
