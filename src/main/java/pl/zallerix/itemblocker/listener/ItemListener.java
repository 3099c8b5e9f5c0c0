package pl.zallerix.itemblocker.listener;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;

import pl.zallerix.itemblocker.restriction.Enforcement;
import pl.zallerix.itemblocker.restriction.WearableSlots;
import pl.zallerix.itemblocker.rule.Action;

/** Picking up, dropping and using items, including putting armor on with a right click. */
public final class ItemListener implements Listener {

    private final Enforcement enforcement;
    private final WearableSlots wearableSlots;

    public ItemListener(Enforcement enforcement, WearableSlots wearableSlots) {
        this.enforcement = enforcement;
        this.wearableSlots = wearableSlots;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;

        // The pickup check also looks inside containers, so a shulker box carrying a blocked item
        // stays on the ground.
        enforcement.denyItem(player, event.getItem().getItemStack(), Action.PICKUP, event);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDrop(PlayerDropItemEvent event) {
        // Cancelling the drop keeps the stack in the inventory.
        enforcement.denyItem(event.getPlayer(), event.getItemDrop().getItemStack(), Action.DROP, event);
    }

    /**
     * Not ignoreCancelled: a right click in the air arrives already cancelled, as there is no
     * block to use, so only a denied use of the item itself is skipped.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onInteract(PlayerInteractEvent event) {
        // DENY means another handler already refused the item, so it is not checked or messaged
        // again.
        if (!isRightClick(event) || event.useItemInHand() == Event.Result.DENY) return;
        ItemStack item = event.getItem();
        // A click with an empty hand has no item to check.
        if (item == null) return;

        Player player = event.getPlayer();
        // Returns on a denied use, so the player gets one message rather than a second one for
        // armor.
        if (enforcement.denyItem(player, item, Action.USE, event)) return;
        // A right click with a wearable item puts it on, so it is checked as armor too.
        if (wearableSlots.armorSlotOf(item).isPresent() && enforcement.denyItem(player, item, Action.ARMOR, event)) {
            // Resync the client, which may already show the piece worn.
            player.updateInventory();
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onConsume(PlayerItemConsumeEvent event) {
        // Eating or drinking counts as using the item.
        enforcement.denyItem(event.getPlayer(), event.getItem(), Action.USE, event);
    }

    private static boolean isRightClick(PlayerInteractEvent event) {
        // Bukkit's own click action, not the plugin's rule action.
        return switch (event.getAction()) {
            case RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK -> true;
            default -> false;
        };
    }
}
