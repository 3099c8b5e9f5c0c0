package pl.zallerix.itemblocker.listener;

import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.potion.PotionEffect;

import pl.zallerix.itemblocker.restriction.Denial;
import pl.zallerix.itemblocker.restriction.Enforcement;

/** Refuses blocked potion effects when gained, and takes them off where they stop being allowed. */
public final class PotionEffectListener implements Listener {

    private final Enforcement enforcement;

    public PotionEffectListener(Enforcement enforcement) {
        this.enforcement = enforcement;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEffect(EntityPotionEffectEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Only gaining or changing an effect counts; removals and clears pass.
        if (event.getAction() != EntityPotionEffectEvent.Action.ADDED
                && event.getAction() != EntityPotionEffectEvent.Action.CHANGED) return;
        PotionEffect effect = event.getNewEffect();
        if (effect == null) return;

        // A cancelled change leaves the effect the player already had in place.
        enforcement.deny(player, check(player, effect), event);
    }

    /** Takes off every active effect the player may not have here, telling them of each. */
    public void removeBlockedEffects(Player player) {
        for (PotionEffect effect : player.getActivePotionEffects()) {
            Optional<Denial> denial = check(player, effect);
            if (denial.isEmpty()) continue;
            // Removes the whole effect of that type.
            player.removePotionEffect(effect.getType());
            enforcement.notify(player, denial.get());
        }
    }

    /**
     * For example, amplifier 1 is checked as level 2.
     */
    private Optional<Denial> check(Player player, PotionEffect effect) {
        // Amplifier 0 is level 1, as PotionContents counts levels for potions.
        return enforcement.restrictions().checkEffect(player, effect.getType(), effect.getAmplifier() + 1);
    }
}
