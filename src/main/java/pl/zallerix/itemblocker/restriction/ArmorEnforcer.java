/*
 * Removes denied armor from a player. Each slot from helmet to boots is checked against the ARMOR
 * action, and a denied piece is taken out of its slot and added back to the inventory. Whatever
 * does not fit is dropped at the player's location.
 */
package pl.zallerix.itemblocker.restriction;

import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import pl.zallerix.itemblocker.rule.Action;

/**
 * Strips restricted pieces from a player's armor slots. Drops at the player's feet when the
 * inventory has no room left for them.
 */
public final class ArmorEnforcer {

    private final Enforcement enforcement;

    public ArmorEnforcer(Enforcement enforcement) {
        this.enforcement = enforcement;
    }

    public void removeBlockedArmor(Player player) {
        PlayerInventory inventory = player.getInventory();
        for (EquipmentSlot slot : Equipment.ARMOR_SLOTS) {
            ItemStack worn = inventory.getItem(slot);
            Optional<Denial> denial = enforcement.restrictions().checkItem(player, worn, Action.ARMOR);
            if (denial.isEmpty()) {
                continue;
            }
            inventory.setItem(slot, null);
            inventory.addItem(worn).values()
                    .forEach(leftover -> player.getWorld().dropItemNaturally(player.getLocation(), leftover));
            // Each removed piece is logged and messaged on its own, so two denied pieces give two
            // notices.
            enforcement.notify(player, denial.get());
        }
    }
}
