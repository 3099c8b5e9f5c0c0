/*
 * Builds an immutable settings record from a Bukkit configuration section. The static method from
 * reads each value under one of the key constants, using the matching field of DEFAULTS as the
 * getter's fallback. Strings are trimmed, and the language is also lower-cased with Locale.ROOT.
 * The two cooldowns are read as plain numbers and turned into durations in different units.
 */
package pl.zallerix.itemblocker.config;

import java.time.Duration;
import java.util.Locale;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Settings read from the plugin configuration. Missing values fall back to {@link #DEFAULTS} and
 * negative durations are clamped to zero.
 */
public record Settings(String language, Duration messageCooldown, boolean bypassEnabled,
        boolean perActionBypass,
        boolean logEnabled, String discordWebhook, Duration discordCooldown) {

    public static final int CONFIG_VERSION = 2;
    public static final String LANGUAGE = "language";
    /**
     * Holds milliseconds: from wraps the value with Duration.ofMillis, so 1500 gives 1.5 seconds.
     */
    public static final String MESSAGE_COOLDOWN = "messages.cooldown-ms";
    public static final String BYPASS_ENABLED = "bypass.enabled";
    public static final String PER_ACTION_BYPASS = "bypass.per-action";
    public static final String LOG_ENABLED = "log.enabled";
    public static final String DISCORD_WEBHOOK = "log.discord.webhook";
    /**
     * Holds whole seconds: from wraps the value with Duration.ofSeconds, and the 60 second default
     * is read back through toSeconds.
     */
    public static final String DISCORD_COOLDOWN = "log.discord.cooldown-seconds";

    /** Fallback values for keys missing from the configuration. */
    public static final Settings DEFAULTS = new Settings(
            "en", Duration.ofSeconds(1), true, true, true, "", Duration.ofSeconds(60));

    /**
     * Each default is unwrapped into its key's unit before the getter sees it, so an absent
     * message cooldown yields 1000 ms and an absent Discord cooldown 60 s. A configured -5 for
     * cooldown-ms becomes max(0, -5) = 0 ms. A language of " EN " becomes "en".
     */
    public static Settings from(final ConfigurationSection config) {
        return new Settings(
                config.getString(LANGUAGE, DEFAULTS.language()).trim().toLowerCase(Locale.ROOT),
                Duration.ofMillis(Math.max(0,
                        config.getLong(MESSAGE_COOLDOWN, DEFAULTS.messageCooldown().toMillis()))),
                config.getBoolean(BYPASS_ENABLED, DEFAULTS.bypassEnabled()),
                config.getBoolean(PER_ACTION_BYPASS, DEFAULTS.perActionBypass()),
                config.getBoolean(LOG_ENABLED, DEFAULTS.logEnabled()),
                config.getString(DISCORD_WEBHOOK, DEFAULTS.discordWebhook()).trim(),
                Duration.ofSeconds(Math.max(0,
                        config.getLong(DISCORD_COOLDOWN, DEFAULTS.discordCooldown().toSeconds()))));
    }
}
