/*
 * Stops restricted items from reaching players through villager trades, generated loot, mob drops,
 * dispensers and brewing stands. Each handler asks enforcement.restrictions() whether an item is
 * restricted for an Action at the event's location. Trades go through enforcement.denyItem, which
 * also gets the player and the event; loot and death drops have restricted items removed from
 * their lists, and the other handlers cancel the event. Every handler runs at HIGH priority.
 */
package pl.zallerix.itemblocker.listener;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityDropItemEvent;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.inventory.ItemStack;

import pl.zallerix.itemblocker.restriction.Enforcement;
import pl.zallerix.itemblocker.restriction.RestrictionService;
import pl.zallerix.itemblocker.rule.Action;

/**
 * Ways of getting an item: trades, loot chests, mob drops,
 * dispensers and brewing.
 */
public final class AcquisitionListener implements Listener {

    private final Enforcement enforcement;

    public AcquisitionListener(Enforcement enforcement) {
        this.enforcement = enforcement;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onTrade(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (event.getInventory().getType() != InventoryType.MERCHANT) return;
        // Only clicks on the trade result slot are checked, so putting items into the input slots
        // is not.
        if (event.getSlotType() != InventoryType.SlotType.RESULT) return;

        enforcement.denyItem(player, event.getCurrentItem(), Action.TRADE, event);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onLoot(LootGenerateEvent event) {
        Location location = event.getLootContext().getLocation();
        // Only the blocked items leave the list, so the rest of the loot still generates; a chest
        // that rolls three items, one of them blocked, ends up with two.
        event.getLoot().removeIf(item -> isBlocked(item, Action.LOOT, location));
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onDeath(EntityDeathEvent event) {
        // Only drops of non-player entities are filtered.
        if (event.getEntity() instanceof Player) return;

        Location location = event.getEntity().getLocation();
        // The drop list is filtered in place, so the remaining drops still fall.
        event.getDrops().removeIf(item -> isBlocked(item, Action.ENTITY_DROP, location));
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDropOnDeath(EntityDropItemEvent event) {
        if (!(event.getEntity() instanceof LivingEntity entity)) return;
        // Only items dropped by a non-player entity that is already dead are checked; drops of
        // living mobs pass.
        if (entity instanceof Player || !entity.isDead()) return;

        if (isBlocked(event.getItemDrop().getItemStack(), Action.ENTITY_DROP, entity.getLocation())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDispense(BlockDispenseEvent event) {
        // Cancelling keeps the dispenser from firing the blocked item.
        if (isBlocked(event.getItem(), Action.DISPENSE, event.getBlock().getLocation())) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBrew(BrewEvent event) {
        RestrictionService restrictions = enforcement.restrictions();
        Location location = event.getBlock().getLocation();
        // Brews use checkBrew instead of checkItem, and a single restricted result cancels the
        // whole brew, so no bottle changes.
        boolean prohibitedBrew = event.getResults().stream()
                .anyMatch(result -> restrictions.checkBrew(result, location).isPresent());
        if (prohibitedBrew) event.setCancelled(true);
    }

    /**
     * Blocked means checkItem returned a non-empty Optional.
     */
    private boolean isBlocked(ItemStack item, Action action, Location location) {
        return enforcement.restrictions().checkItem(item, action, location).isPresent();
    }
}
