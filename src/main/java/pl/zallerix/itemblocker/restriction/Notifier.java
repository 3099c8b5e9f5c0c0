package pl.zallerix.itemblocker.restriction;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Messages;
import pl.zallerix.itemblocker.message.Placeholder;

/**
 * Sends the player a configured message for a {@link Denial}, formatting the blocked reason.
 *
 * <p>Messages to one player are rate-limited by a configurable cooldown: a player holding or trying to use
 * a blocked item every tick would otherwise be spammed with the same notice continuously.</p>
 */
public final class Notifier implements Listener {

    private final Messages messages;
    private final Supplier<Duration> cooldown;
    private final Map<UUID, Long> lastSent = new ConcurrentHashMap<>();

    /**
     * Creates a notifier.
     *
     * @param messages plugin localization
     * @param cooldown cooldown between notices to the same player
     */
    public Notifier(final Messages messages, final Supplier<Duration> cooldown) {
        this.messages = messages;
        this.cooldown = cooldown;
    }

    /**
     * Sends the denial notice to the player, unless a notice was sent recently.
     *
     * @param player the player to notify
     * @param denial the restriction that blocked the action
     */
    public void notify(final Player player, final Denial denial) {
        // System.nanoTime is used rather than wall-clock time, so clock adjustments cannot shorten
        // or stretch the cooldown; only differences between readings are meaningful.
        final long now = System.nanoTime();
        // The cooldown is read on every call, so a changed setting applies at once; a zero
        // duration lets every notice through.
        final long cooldownNanos = this.cooldown.get().toNanos();
        final Long previous = this.lastSent.get(player.getUniqueId());
        // Subtracting before comparing stays correct even if nanoTime wraps past Long.MAX_VALUE;
        // comparing the raw readings would not.
        if (previous != null && now - previous < cooldownNanos) {
            return;
        }
        // The timestamp is recorded before sending, so a failure while rendering still starts the
        // cooldown.
        this.lastSent.put(player.getUniqueId(), now);
        final String reason = denial.source().reason();
        final List<Placeholder> placeholders = new ArrayList<>(denial.placeholders());
        // A blank reason adds an empty "reason" placeholder instead of leaving it unresolved, so
        // the message template may always reference it.
        placeholders.add(Placeholder.of("reason", reason.isBlank()
                ? ""
                : this.messages.render(Message.RESTRICTION_REASON, Placeholder.of("reason", reason))));
        this.messages.send(player, denial.message(), placeholders.toArray(Placeholder[]::new));
    }

    /**
     * Forgets cooldowns of players leaving the server.
     *
     * @param event the quit event
     */
    @EventHandler
    public void onQuit(final PlayerQuitEvent event) {
        // Dropping the entry keeps the map from growing with every player who ever joined; a
        // rejoining player gets a notice straight away.
        this.lastSent.remove(event.getPlayer().getUniqueId());
    }
}
