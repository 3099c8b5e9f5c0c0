package pl.zallerix.itemblocker.restriction;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.Limit;

/** Keeps item counts within inventory limits and under stack limits. */
public final class LimitEnforcer {

    /** What a pickup may take, and why more was refused if more was. */
    public record Allowance(int amount, Optional<Denial> denial) {
    }

    private final Enforcement enforcement;

    public LimitEnforcer(Enforcement enforcement) {
        this.enforcement = enforcement;
    }

    /** True when the player is subject to any limit, so callers can skip the work otherwise. */
    public boolean appliesTo(Player player) {
        return !enforcement.restrictions().limits(player).isEmpty();
    }

    /** Sends a denial through the common path, which also writes the log line. */
    public void notify(Player player, Denial denial) {
        enforcement.notify(player, denial);
    }

    /**
     * How much of the item may be taken under inventory and stack limits, and the refusal when
     * less than all of it is allowed.
     */
    public Allowance allowedPickup(Player player, ItemStack item) {
        PlayerLimits limits = enforcement.restrictions().limits(player);
        Material type = item.getType();
        int allowed = item.getAmount();
        Optional<Denial> denial = Optional.empty();

        Optional<Limit> inventoryLimit = limits.inventory(type);
        if (inventoryLimit.isPresent()) {
            // Floored at 0 so an inventory already over the limit allows nothing rather than a
            // negative amount.
            int room = Math.max(0, inventoryLimit.get().amount() - count(player.getInventory(), type));
            if (room < allowed) {
                allowed = room;
                denial = Optional.of(inventoryDenial(type, inventoryLimit.get()));
            }
        }
        Optional<Limit> stackLimit = limits.stack(type);
        if (stackLimit.isPresent()) {
            // The stack limit may shrink the allowance further; when both apply, the last cap that
            // lowered it supplies the denial.
            int room = stackRoom(player.getInventory(), item, stackLimit.get().amount());
            if (room < allowed) {
                allowed = room;
                denial = Optional.of(stackDenial(type, stackLimit.get()));
            }
        }
        return new Allowance(allowed, denial);
    }

    /**
     * Whether the player may receive this many more of the item without passing an inventory
     * limit, notifying when not. Stack limits are not checked here.
     */
    public boolean mayReceive(Player player, ItemStack item, int amount) {
        if (item == null || item.getType().isAir()) {
            return true;
        }
        Optional<Limit> limit = enforcement.restrictions().limits(player).inventory(item.getType());
        // Counts across all contents, armor and off hand included, the same as count().
        if (limit.isPresent() && count(player.getInventory(), item.getType()) + amount > limit.get().amount()) {
            enforcement.notify(player, inventoryDenial(item.getType(), limit.get()));
            return false;
        }
        return true;
    }

    /**
     * Trims whatever exceeds the limits, drops the excess at the player's feet and notifies.
     * Does nothing when the player is within limits.
     */
    public void enforce(Player player) {
        PlayerLimits limits = enforcement.restrictions().limits(player);
        if (limits.isEmpty()) {
            return;
        }
        PlayerInventory inventory = player.getInventory();
        // Edited as a copy and written back once, so partial trimming never shows halfway.
        ItemStack[] storage = inventory.getStorageContents();
        ItemStack offHand = inventory.getItemInOffHand();

        // Insertion order keeps processing slot order, so which denial ends up reported is stable.
        Set<Material> types = new LinkedHashSet<>();
        for (ItemStack item : storage) {
            if (!isEmpty(item)) {
                types.add(item.getType());
            }
        }
        if (!isEmpty(offHand)) {
            types.add(offHand.getType());
        }

        List<ItemStack> excess = new ArrayList<>();
        Denial denial = null;

        for (Material type : types) {
            Optional<Limit> inventoryLimit = limits.inventory(type);
            if (inventoryLimit.isPresent()) {
                // Counts armor slots too, but only storage and off hand are trimmed, so armor
                // alone can leave some over the limit.
                int over = count(inventory, type) - inventoryLimit.get().amount();
                if (over > 0) {
                    // Backwards from the end, so the hotbar at the start of storage is emptied
                    // last.
                    over = takeFromEnd(storage, type, over, excess);
                    if (over > 0 && offHand != null && offHand.getType() == type) {
                        int taken = Math.min(over, offHand.getAmount());
                        excess.add(withAmount(offHand, taken));
                        offHand = shrink(offHand, taken);
                    }
                    // Only the last denial found is sent; several breaches produce a single
                    // notice.
                    denial = inventoryDenial(type, inventoryLimit.get());
                }
            }

            Optional<Limit> stackLimit = limits.stack(type);
            if (stackLimit.isPresent()) {
                int maxStack = stackLimit.get().amount();
                // Split oversized stacks; the overflow goes into empty slots, the rest is dropped.
                List<ItemStack> overflow = new ArrayList<>();
                for (int slot = 0; slot < storage.length; slot++) {
                    // Overflow for the whole type is collected first, then placed, so split pieces
                    // never land on a slot still to be checked.
                    storage[slot] = splitOff(storage[slot], type, maxStack, overflow);
                }
                offHand = splitOff(offHand, type, maxStack, overflow);
                if (!overflow.isEmpty()) {
                    placeInEmptySlots(storage, overflow, maxStack, excess);
                    denial = stackDenial(type, stackLimit.get());
                }
            }
        }

        // Nothing is written back when no limit was exceeded.
        if (denial == null) {
            return;
        }
        // Storage and off hand are written before the drops, so the dropped items are gone from
        // the inventory.
        inventory.setStorageContents(storage);
        inventory.setItemInOffHand(offHand);
        excess.forEach(dropped -> player.getWorld().dropItemNaturally(player.getLocation(), dropped));
        enforcement.notify(player, denial);
    }

    private static int count(PlayerInventory inventory, Material type) {
        int total = 0;
        // Counts by material only, so differently named or enchanted items of one type share a
        // limit.
        for (ItemStack item : inventory.getContents()) {
            if (item != null && item.getType() == type) {
                total += item.getAmount();
            }
        }
        return total;
    }

    /**
     * How much more of this item, as a whole, the storage slots can hold: each empty slot
     * offers a full stack, each partial slot the room left in it, each full slot nothing.
     */
    private static int stackRoom(PlayerInventory inventory, ItemStack item, int maxStack) {
        int room = 0;
        for (ItemStack stack : inventory.getStorageContents()) {
            if (isEmpty(stack)) {
                room += maxStack;
            } else if (stack.isSimilar(item)) {
                // Max 0 keeps an oversized stack from lowering room taken from other slots.
                room += Math.max(0, maxStack - stack.getAmount());
            }
        }
        return room;
    }

    /** Takes from the last slot backwards. Returns what was left to take. */
    private static int takeFromEnd(ItemStack[] storage, Material type, int amount, List<ItemStack> taken) {
        int remaining = amount;
        for (int slot = storage.length - 1; slot >= 0 && remaining > 0; slot--) {
            ItemStack item = storage[slot];
            if (item == null || item.getType() != type) {
                continue;
            }
            // Example: 10 over with stacks of 4 and 8 at the end takes all 4, then 6 of the 8,
            // leaving 2.
            int take = Math.min(remaining, item.getAmount());
            taken.add(withAmount(item, take));
            storage[slot] = shrink(item, take);
            remaining -= take;
        }
        return remaining;
    }

    /** Shaves a stack down to the stack limit, queueing the rest as overflow. */
    private static ItemStack splitOff(ItemStack item, Material type, int maxStack, List<ItemStack> overflow) {
        if (item == null || item.getType() != type || item.getAmount() <= maxStack) {
            return item;
        }
        // Example: 100 with a limit of 64 keeps 64 and queues 36.
        overflow.add(withAmount(item, item.getAmount() - maxStack));
        return withAmount(item, maxStack);
    }

    /**
     * Fills empty slots with the overflow, at most maxStack each; what does not fit becomes excess.
     */
    private static void placeInEmptySlots(
            ItemStack[] storage, List<ItemStack> overflow, int maxStack, List<ItemStack> excess) {
        for (ItemStack item : overflow) {
            int remaining = item.getAmount();
            // Example: 150 overflow at 64 a slot fills slots with 64, 64 and 22.
            for (int slot = 0; slot < storage.length && remaining > 0; slot++) {
                if (isEmpty(storage[slot])) {
                    int amount = Math.min(maxStack, remaining);
                    storage[slot] = withAmount(item, amount);
                    remaining -= amount;
                }
            }
            if (remaining > 0) {
                excess.add(withAmount(item, remaining));
            }
        }
    }

    private static ItemStack withAmount(ItemStack item, int amount) {
        ItemStack copy = item.clone();
        copy.setAmount(amount);
        return copy;
    }

    private static ItemStack shrink(ItemStack item, int amount) {
        // Null when everything is taken, so the slot is emptied instead of left holding zero
        // items.
        return item.getAmount() <= amount ? null : withAmount(item, item.getAmount() - amount);
    }

    private static boolean isEmpty(ItemStack item) {
        return item == null || item.getType().isAir();
    }

    private static Denial stackDenial(Material type, Limit limit) {
        return new Denial(Message.RESTRICTION_STACK_LIMIT, limit.source(), List.of(
                Placeholder.item("item", type),
                Placeholder.of("limit", limit.amount())));
    }

    private static Denial inventoryDenial(Material type, Limit limit) {
        return new Denial(Message.RESTRICTION_INVENTORY_LIMIT, limit.source(), List.of(
                Placeholder.item("item", type),
                Placeholder.of("limit", limit.amount())));
    }
}
