package pl.zallerix.itemblocker.listener;

import java.util.Map;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;

import pl.zallerix.itemblocker.platform.PlayerScheduler;
import pl.zallerix.itemblocker.restriction.LimitEnforcer;

/**
 * Keeps players within stack and inventory limits: trims pickups, refuses container moves and
 * trims the inventory after it changes.
 */
public final class LimitListener implements Listener {

    private final LimitEnforcer limitEnforcer;
    private final PlayerScheduler scheduler;

    public LimitListener(LimitEnforcer limitEnforcer, PlayerScheduler scheduler) {
        this.limitEnforcer = limitEnforcer;
        this.scheduler = scheduler;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Players the limits do not apply to pick up as usual.
        if (!limitEnforcer.appliesTo(player)) return;

        Item drop = event.getItem();
        ItemStack stack = drop.getItemStack();
        LimitEnforcer.Allowance allowance = limitEnforcer.allowedPickup(player, stack);
        // A pickup within the limits goes ahead untouched.
        if (allowance.amount() >= stack.getAmount()) return;

        // The whole pickup is cancelled and the allowed part handed over by hand; what is not
        // handed over stays on the ground as the dropped item.
        event.setCancelled(true);
        if (allowance.amount() > 0) {
            // The handed-over stack is a clone, so changing its amount leaves the ground stack as
            // it was.
            ItemStack taken = stack.clone();
            taken.setAmount(allowance.amount());
            Map<Integer, ItemStack> leftover = player.getInventory().addItem(taken);
            // addItem hands back what did not fit, which stays on the ground too.
            int added = allowance.amount() - leftover.values().stream().mapToInt(ItemStack::getAmount).sum();
            // When nothing fitted, the dropped item is left unchanged.
            if (added > 0) {
                ItemStack rest = stack.clone();
                rest.setAmount(stack.getAmount() - added);
                drop.setItemStack(rest);
            }
        }
        // The denial is sent even when part was handed over, and it tells why the rest stayed
        // behind.
        allowance.denial().ifPresent(denial -> limitEnforcer.notify(player, denial));
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onContainerMove(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        // Only a shift-click is refused up front. Other moves are trimmed after the click by
        // afterClick.
        if (!event.isShiftClick()) return;
        if (!limitEnforcer.appliesTo(player)) return;

        // CRAFTING and CREATIVE as the top inventory mean the player is viewing only their own
        // inventory, so there is no container to move items out of.
        var topInventory = event.getInventory().getType();
        if (topInventory == InventoryType.CRAFTING || topInventory == InventoryType.CREATIVE) return;
        // Only a stack clicked in the container moves into the player's inventory.
        if (event.getClickedInventory() == null || event.getClickedInventory() == player.getInventory()) return;

        ItemStack moved = event.getCurrentItem();
        if (moved == null || moved.getType().isAir()) return;
        // mayReceive tells the player itself when it refuses.
        if (!limitEnforcer.mayReceive(player, moved, moved.getAmount())) {
            event.setCancelled(true);
            // Resync the client after the refused click.
            player.updateInventory();
        }
    }

    /**
     * MONITOR runs last, and the trim waits for the next tick, so it sees the inventory the
     * click left behind.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void afterClick(InventoryClickEvent event) {
        if (event.getWhoClicked() instanceof Player player) enforceNextTick(player);
    }

    /**
     * The server merges a pickup, or the part handed over, up to the normal stack size, so the
     * stack limit is kept on the next tick; a cancelled pickup may have handed over part of it.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void afterPickup(EntityPickupItemEvent event) {
        if (event.getEntity() instanceof Player player) enforceNextTick(player);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void afterDrag(InventoryDragEvent event) {
        if (event.getWhoClicked() instanceof Player player) enforceNextTick(player);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onClose(InventoryCloseEvent event) {
        // Closing an inventory trims once more, after whatever the open view allowed.
        if (event.getPlayer() instanceof Player player) enforceNextTick(player);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        enforceNextTick(event.getPlayer());
    }

    /**
     * Each event schedules its own run, so several events in one tick enforce several times.
     */
    private void enforceNextTick(Player player) {
        if (!limitEnforcer.appliesTo(player)) return;

        // appliesTo is checked when the task is scheduled, not again when it runs.
        scheduler.runNextTick(player, () -> limitEnforcer.enforce(player));
    }
}
