package pl.zallerix.itemblocker.listener;

import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import pl.zallerix.itemblocker.gui.Menu;
import pl.zallerix.itemblocker.restriction.Enforcement;
import pl.zallerix.itemblocker.rule.Action;

/** Moving items between a container and the player's own inventory, and hoppers moving them. */
public final class ContainerListener implements Listener {

    private final Enforcement enforcement;

    public ContainerListener(Enforcement enforcement) {
        this.enforcement = enforcement;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        // Clicks in the plugin's menus and in the player's own inventory view are never checked
        // here.
        if (!isContainer(event.getInventory())) return;
        // Results of crafting tables, smithing tables and merchants are taken by crafting, smithing
        // and trading, which have actions of their own; any other result slot is a container slot.
        InventoryType type = event.getInventory().getType();
        if (event.getSlotType() == InventoryType.SlotType.RESULT
                && (type == InventoryType.WORKBENCH || type == InventoryType.SMITHING || type == InventoryType.MERCHANT)) return;

        // Stops at the first denied item, so one click is cancelled once and sends one message.
        for (ItemStack moved : carriedAcross(event, player.getInventory())) {
            if (enforcement.denyItem(player, moved, Action.INVENTORY, event)) {
                // Resync the client after the denied click.
                player.updateInventory();
                return;
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        Inventory container = event.getInventory();
        if (!isContainer(container)) return;
        // Raw slots below the container's size belong to the container, the rest to the player.
        if (event.getRawSlots().stream().noneMatch(raw -> raw < container.getSize())) return;

        // Only the stack on the cursor when the drag began is checked. A drag that touches no
        // container slot was let through above.
        if (enforcement.denyItem(player, event.getOldCursor(), Action.INVENTORY, event)) player.updateInventory();
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onHopperMove(InventoryMoveItemEvent event) {
        // The initiator is the hopper, whether it pulls or pushes; no player is involved, so the
        // move is only cancelled.
        if (isBlocked(event.getItem(), event.getInitiator())) event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onHopperPickup(InventoryPickupItemEvent event) {
        // The item on the ground is checked at the location of the inventory that would take it.
        if (isBlocked(event.getItem().getItemStack(), event.getInventory())) event.setCancelled(true);
    }

    /**
     * Whether the open inventory is a container; the plugin's menus and the player's own
     * inventory view are not.
     */
    private static boolean isContainer(Inventory top) {
        // CRAFTING and CREATIVE as the top inventory mean the player is viewing only their own
        // inventory.
        InventoryType type = top.getType();
        // A menu is recognised by its holder, so a custom inventory whose holder is a Menu is
        // skipped whatever its type.
        return !(top.getHolder() instanceof Menu) && type != InventoryType.CRAFTING && type != InventoryType.CREATIVE;
    }

    /** The items a click moves between the container and the player's side; may hold nulls. */
    private static List<ItemStack> carriedAcross(InventoryClickEvent event, PlayerInventory own) {
        Inventory container = event.getInventory();
        ItemStack cursor = event.getCursor();
        InventoryAction action = event.getAction();
        // A shift-click moves the clicked stack to the other side, whichever side it is on.
        if (action == InventoryAction.MOVE_TO_OTHER_INVENTORY) return Arrays.asList(event.getCurrentItem());
        // A double click gathers matching stacks from both sides onto the cursor.
        if (action == InventoryAction.COLLECT_TO_CURSOR) {
            // Matched by material alone, so a container holding any stack of the cursor's material
            // counts as a source. An empty container adds nothing to check.
            return cursor != null && container.contains(cursor.getType()) ? Arrays.asList(cursor) : List.of();
        }
        // Any other click moves items across only when it lands on a container slot.
        if (event.getClickedInventory() != container) return List.of();
        // Arrays.asList rather than List.of, because List.of rejects the null items that empty
        // slots and cursors give.
        return switch (action) {
            case PICKUP_ALL, PICKUP_HALF, PICKUP_ONE, PICKUP_SOME -> Arrays.asList(event.getCurrentItem());
            case PLACE_ALL, PLACE_ONE, PLACE_SOME -> Arrays.asList(cursor);
            // Both stacks cross: the cursor goes into the container and the clicked stack comes
            // out.
            case SWAP_WITH_CURSOR -> Arrays.asList(cursor, event.getCurrentItem());
            // A hotbar key or an offhand swap exchanges the clicked stack with the player's own.
            case HOTBAR_SWAP, HOTBAR_MOVE_AND_READD -> Arrays.asList(swappedIn(event, own), event.getCurrentItem());
            default -> List.of();
        };
    }

    /** The player's item a hotbar key or offhand swap puts into the clicked slot, or null. */
    private static ItemStack swappedIn(InventoryClickEvent event, PlayerInventory own) {
        return switch (event.getClick()) {
            // A negative hotbar button means no hotbar key was used.
            case NUMBER_KEY -> event.getHotbarButton() < 0 ? null : own.getItem(event.getHotbarButton());
            case SWAP_OFFHAND -> own.getItemInOffHand();
            default -> null;
        };
    }

    /**
     * No player is passed, so the result rests only on the item, the action and the location.
     */
    private boolean isBlocked(ItemStack item, Inventory hopper) {
        // Checked at the hopper's location; an inventory without one leaves only unscoped rules.
        return enforcement.restrictions().checkItem(item, Action.HOPPER, hopper.getLocation()).isPresent();
    }
}
