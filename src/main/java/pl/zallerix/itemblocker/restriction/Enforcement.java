package pl.zallerix.itemblocker.restriction;

import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

import pl.zallerix.itemblocker.log.ActionLog;
import pl.zallerix.itemblocker.rule.Action;

/**
 * The "deny, cancel, tell them why" step shared by every listener.
 */
public final class Enforcement {

    private final RestrictionService restrictions;
    private final Notifier notifier;
    private final ActionLog log;

    public Enforcement(RestrictionService restrictions, Notifier notifier, ActionLog log) {
        this.restrictions = restrictions;
        this.notifier = notifier;
        this.log = log;
    }

    public RestrictionService restrictions() {
        return restrictions;
    }

    /** Cancels the event and notifies when the item is denied. True when denied. */
    public boolean denyItem(Player player, ItemStack item, Action action, Cancellable event) {
        // A null or air item is passed through unchanged; checkItem decides for it.
        return deny(player, restrictions.checkItem(player, item, action), event);
    }

    /** Cancels the event and notifies when a denial is present. True when denied. */
    public boolean deny(Player player, Optional<Denial> denial, Cancellable event) {
        // Cancel and notify happen only together, never one without the other.
        denial.ifPresent(found -> {
            event.setCancelled(true);
            notify(player, found);
        });
        return denial.isPresent();
    }

    /** Logs the denial, then messages the player. */
    public void notify(Player player, Denial denial) {
        // Logged before the message goes out, so a failing notifier still leaves a record.
        log.record(player, denial);
        notifier.notify(player, denial);
    }
}
