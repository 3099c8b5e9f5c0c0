package pl.zallerix.itemblocker.listener;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;

import pl.zallerix.itemblocker.restriction.Enforcement;
import pl.zallerix.itemblocker.rule.Action;

/** Attacking with a blocked weapon, in melee or by shooting. */
public final class CombatListener implements Listener {

    private final Enforcement enforcement;

    public CombatListener(Enforcement enforcement) {
        this.enforcement = enforcement;
    }

    /**
     * With ignoreCancelled, hits already cancelled by another plugin are neither checked nor
     * messaged.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onAttack(EntityDamageByEntityEvent event) {
        // Only melee hits have the player as the damager; arrows are refused when shot instead.
        if (!(event.getDamager() instanceof Player player)) return;

        // Only the main hand counts as the weapon, so an item held in the offhand is never checked
        // here.
        enforcement.denyItem(player, player.getInventory().getItemInMainHand(), Action.ATTACK, event);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onShoot(EntityShootBowEvent event) {
        if (event.getEntity() instanceof Player player) {
            // The bow that fires is checked, not the arrow, so a blocked bow stops the shot before
            // any hit.
            enforcement.denyItem(player, event.getBow(), Action.ATTACK, event);
        }
    }
}
