/*
 * Stops players from putting restricted armor on through inventory clicks, number keys, offhand
 * swaps, shift-clicks, drags and dispensers, and passes players to ArmorEnforcer when they join or
 * change world. The click and drag handlers first work out which item would land in an armor slot,
 * using wearableSlots to map an item to its slot and Equipment to map inventory indices to slots,
 * then leave the decision to enforcement.denyItem. When a click or drag is denied, the player's
 * inventory is resent so the client matches the server.
 */
package pl.zallerix.itemblocker.listener;

import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDispenseArmorEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import pl.zallerix.itemblocker.restriction.ArmorEnforcer;
import pl.zallerix.itemblocker.restriction.Enforcement;
import pl.zallerix.itemblocker.restriction.Equipment;
import pl.zallerix.itemblocker.restriction.WearableSlots;
import pl.zallerix.itemblocker.rule.Action;

/** Stops blocked armor from being equipped and strips it on join and world change. */
public final class ArmorListener implements Listener {

    private final Enforcement enforcement;
    private final ArmorEnforcer armorEnforcer;
    private final WearableSlots wearableSlots;

    public ArmorListener(Enforcement enforcement, ArmorEnforcer armorEnforcer, WearableSlots wearableSlots) {
        this.enforcement = enforcement;
        this.armorEnforcer = armorEnforcer;
        this.wearableSlots = wearableSlots;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // Null means the click equips nothing, e.g. a plain move inside the backpack, and it
        // passes unchecked.
        ItemStack worn = itemEquippedByClick(event, player);
        if (worn == null) return;

        if (enforcement.denyItem(player, worn, Action.ARMOR, event)) {
            // Resync the client after the denied click.
            player.updateInventory();
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // The old cursor is the item being dragged; anything that is not wearable ends the check
        // here.
        ItemStack dragged = event.getOldCursor();
        Optional<EquipmentSlot> slot = wearableSlots.armorSlotOf(dragged);
        if (slot.isEmpty()) return;
        // Checked only when the drag covers the armor slot matching the item, e.g. a helmet over
        // the helmet slot; the same helmet dragged only over the chestplate slot passes.
        if (!draggedOntoArmorSlot(event, slot.get())) return;

        if (enforcement.denyItem(player, dragged, Action.ARMOR, event)) player.updateInventory();
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDispense(BlockDispenseArmorEvent event) {
        if (event.getTargetEntity() instanceof Player player) {
            enforcement.denyItem(player, event.getItem(), Action.ARMOR, event);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        // Runs at MONITOR, after handlers of other priorities, and leaves the stripping of blocked
        // armor to armorEnforcer.
        armorEnforcer.removeBlockedArmor(event.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onWorldChange(PlayerChangedWorldEvent event) {
        armorEnforcer.removeBlockedArmor(event.getPlayer());
    }

    /** Which item a click puts into an armor slot, or null when it does not touch one. */
    private ItemStack itemEquippedByClick(InventoryClickEvent event, Player player) {
        PlayerInventory inv = player.getInventory();

        // When the armor slot itself is clicked, the incoming item depends on the click: the
        // pressed hotbar slot's item, the offhand item, or else the cursor.
        if (event.getSlotType() == InventoryType.SlotType.ARMOR) {
            ItemStack incoming = switch (event.getClick()) {
                // A negative hotbar button means no number key was pressed, so no item comes in.
                case NUMBER_KEY -> event.getHotbarButton() < 0 ? null : inv.getItem(event.getHotbarButton());
                case SWAP_OFFHAND -> inv.getItemInOffHand();
                default -> event.getCursor();
            };
            var clicked = Equipment.armorSlotAtIndex(event.getSlot());
            // The item counts only if it belongs in the clicked slot: boots clicked onto the
            // helmet slot map to different slots and give null, as does a slot index Equipment
            // cannot map.
            return clicked.isPresent() && clicked.equals(wearableSlots.armorSlotOf(incoming)) ? incoming : null;
        }

        // Shift-clicking a piece of armor from the player's own inventory straight into its empty slot.
        var topInventory = event.getInventory().getType();
        // CRAFTING or CREATIVE means only the player's own inventory is open; with a chest open, a
        // shift-click moves items into the chest instead.
        boolean ownInventory = topInventory == InventoryType.CRAFTING || topInventory == InventoryType.CREATIVE;
        if (event.isShiftClick() && ownInventory && event.getClickedInventory() == inv) {
            ItemStack clicked = event.getCurrentItem();
            Optional<EquipmentSlot> slot = wearableSlots.armorSlotOf(clicked);
            // Only an empty matching slot counts, since only then does the shift-click put the
            // piece on.
            if (slot.isPresent() && isEmpty(inv.getItem(slot.get()))) return clicked;
        }
        return null;
    }

    /**
     * Drags reach armor slots only in the player's own inventory view, so other inventory types
     * return false; each raw slot is mapped through Equipment and compared with the item's slot.
     */
    private static boolean draggedOntoArmorSlot(InventoryDragEvent event, EquipmentSlot slot) {
        return event.getInventory().getType() == InventoryType.CRAFTING
                && event.getRawSlots().stream()
                .anyMatch(raw -> Equipment.armorSlotAtRawSlot(raw).equals(Optional.of(slot)));
    }

    private static boolean isEmpty(ItemStack item) {
        // Both null and air count as an empty slot.
        return item == null || item.getType().isAir();
    }
}
