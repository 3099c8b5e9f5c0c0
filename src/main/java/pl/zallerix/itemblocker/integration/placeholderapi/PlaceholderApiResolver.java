/*
 * Expands placeholders in a piece of text for one player by handing both straight to
 * PlaceholderAPI.
 */
package pl.zallerix.itemblocker.integration.placeholderapi;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

import pl.zallerix.itemblocker.integration.PlaceholderResolver;

/** Placeholders expanded by PlaceholderAPI. */
public final class PlaceholderApiResolver implements PlaceholderResolver {

    @Override
    public String resolve(Player player, String text) {
        // Nothing is cached here, so every call asks PlaceholderAPI afresh.
        return PlaceholderAPI.setPlaceholders(player, text);
    }
}
