package pl.zallerix.itemblocker.restriction;

import java.util.List;
import java.util.Optional;

import org.bukkit.inventory.EquipmentSlot;

public final class Equipment {

    /** Helmet to boots. */
    public static final List<EquipmentSlot> ARMOR_SLOTS = List.of(
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET);

    private Equipment() {
    }

    /**
     * The armor slot behind a raw slot of the player's own inventory view, or empty.
     */
    public static Optional<EquipmentSlot> armorSlotAtRawSlot(int rawSlot) {
        // In the player's own inventory view 0 to 4 are crafting slots, then helmet to boots at 5
        // to 8.
        return switch (rawSlot) {
            case 5 -> Optional.of(EquipmentSlot.HEAD);
            case 6 -> Optional.of(EquipmentSlot.CHEST);
            case 7 -> Optional.of(EquipmentSlot.LEGS);
            case 8 -> Optional.of(EquipmentSlot.FEET);
            default -> Optional.empty();
        };
    }

    /**
     * The armor slot behind a player inventory index, which runs boots to helmet, or empty.
     */
    public static Optional<EquipmentSlot> armorSlotAtIndex(int index) {
        // Reversed from the raw view: 36 is boots and 39 the helmet.
        return switch (index) {
            case 36 -> Optional.of(EquipmentSlot.FEET);
            case 37 -> Optional.of(EquipmentSlot.LEGS);
            case 38 -> Optional.of(EquipmentSlot.CHEST);
            case 39 -> Optional.of(EquipmentSlot.HEAD);
            default -> Optional.empty();
        };
    }
}
