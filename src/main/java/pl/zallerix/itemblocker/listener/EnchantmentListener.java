package pl.zallerix.itemblocker.listener;

import java.util.Map;
import java.util.Optional;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

import pl.zallerix.itemblocker.restriction.Denial;
import pl.zallerix.itemblocker.restriction.Enforcement;
import pl.zallerix.itemblocker.restriction.RestrictionService;

/** Enchanting tables and anvils adding a blocked enchantment. */
public final class EnchantmentListener implements Listener {

    private final Enforcement enforcement;

    public EnchantmentListener(Enforcement enforcement) {
        this.enforcement = enforcement;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEnchant(EnchantItemEvent event) {
        Player player = event.getEnchanter();
        // The whole enchanting is refused for the first blocked enchantment, so the player keeps
        // their levels and lapis.
        enforcement.deny(player, denial(player, event.getEnchantsToAdd()), event);
    }

    /** Not cancellable; a result carrying a blocked enchantment is cleared instead. */
    @EventHandler(priority = EventPriority.HIGH)
    public void onAnvil(PrepareAnvilEvent event) {
        ItemStack result = event.getResult();
        // A result without meta has no enchantments to check.
        if (result == null || !result.hasItemMeta()) return;
        // The first viewer that is a player is checked. With no player viewing, the result is left
        // as it is.
        Player player = viewer(event.getViewers());
        if (player == null) return;

        ItemMeta meta = result.getItemMeta();
        // Books made in an anvil keep their enchantments as stored ones.
        Optional<Denial> denial = denial(player, meta.getEnchants())
                .or(() -> meta instanceof EnchantmentStorageMeta book
                        ? denial(player, book.getStoredEnchants()) : Optional.empty());
        denial.ifPresent(found -> {
            // Only the output slot is emptied, and the items in the input slots stay where they
            // are.
            event.setResult(null);
            // The anvil prepares its result on every change, so the notifier's cooldown keeps this
            // from flooding the player.
            enforcement.notify(player, found);
        });
    }

    /** The first of the enchantments the player may not apply, if any. */
    private Optional<Denial> denial(Player player, Map<Enchantment, Integer> enchantments) {
        RestrictionService restrictions = enforcement.restrictions();
        // Map order decides which blocked enchantment is reported when there are several.
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            // The map value is the level the enchantment would have on the item.
            Optional<Denial> denial = restrictions.checkEnchanting(player, entry.getKey(), entry.getValue());
            if (denial.isPresent()) return denial;
        }
        return Optional.empty();
    }

    /**
     * Null when no viewer is a player.
     */
    private static Player viewer(Iterable<HumanEntity> viewers) {
        for (HumanEntity viewer : viewers) {
            if (viewer instanceof Player player) return player;
        }
        return null;
    }
}
