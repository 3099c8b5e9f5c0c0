package pl.zallerix.itemblocker.restriction;

import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Resolves the armor slot an item would occupy — by item type by default.
 */
@FunctionalInterface
public interface WearableSlots {

    /**
     * The armor slot an item would occupy, when it is armor at all.
     *
     * @param item the item in question
     * @return its armor slot, or nothing for non-armor items
     */
    Optional<EquipmentSlot> armorSlotOf(ItemStack item);

    /**
     * The default implementation, resolving slots from item types.
     *
     * @return the type-based resolver
     */
    static WearableSlots fromItemTypes() {
        return item -> {
            if (item == null) {
                return Optional.empty();
            }
            final Material type = item.getType();
            // Material values that are not items, such as some block-only types, have no equipment
            // slot worth resolving.
            if (type.isAir() || !type.isItem()) {
                return Optional.empty();
            }
            final EquipmentSlot slot = type.getEquipmentSlot();
            // getEquipmentSlot also returns hand slots; only slots listed as armor are accepted.
            return Equipment.ARMOR_SLOTS.contains(slot) ? Optional.of(slot) : Optional.empty();
        };
    }
}
