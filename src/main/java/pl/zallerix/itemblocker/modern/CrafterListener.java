/*
 * Cancels a crafter's craft when the restriction service denies its result for the CRAFTER action
 * at the crafter block's location. The check gets no player, and nothing is logged or messaged:
 * the craft is simply stopped.
 */
package pl.zallerix.itemblocker.modern;

import java.util.Optional;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.CrafterCraftEvent;

import pl.zallerix.itemblocker.restriction.Denial;
import pl.zallerix.itemblocker.restriction.Enforcement;
import pl.zallerix.itemblocker.rule.Action;

/**
 * Crafter crafts from block-placed inventories, outside any crafting or inventory view,
 * so this is the event that covers crafters.
 */
public final class CrafterListener implements Listener {

    private final Enforcement enforcement;

    public CrafterListener(Enforcement enforcement) {
        this.enforcement = enforcement;
    }

    /**
     * ignoreCancelled keeps this from running on crafts that another listener has already
     * cancelled.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onCraft(CrafterCraftEvent event) {
        Optional<Denial> denial = enforcement.restrictions()
                .checkItem(event.getResult(), Action.CRAFTER, event.getBlock().getLocation());
        if (denial.isPresent()) {
            event.setCancelled(true);
        }
    }
}
