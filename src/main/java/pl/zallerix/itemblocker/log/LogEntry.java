package pl.zallerix.itemblocker.log;

import java.time.Instant;

/**
 * One logged denial, as written to the daily log file and shown by {@code /ib log}.
 *
 * @param time    when the denial happened
 * @param player  the denied player's name
 * @param action  the denial's action, such as {@code pickup} or {@code inventory-limit}
 * @param subject what was denied: an item, or an enchantment or effect with its level
 * @param world   the name of the player's world
 * @param preset  the name of the preset that denied it
 */
public record LogEntry(Instant time, String player, String action, String subject, String world,
        String preset) {
}
