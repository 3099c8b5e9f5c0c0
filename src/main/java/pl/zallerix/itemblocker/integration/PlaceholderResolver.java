package pl.zallerix.itemblocker.integration;

import org.bukkit.entity.Player;

/** Expands placeholders for a player, or leaves the text untouched. */
@FunctionalInterface
public interface PlaceholderResolver {

    /** Leaves the text untouched. */
    PlaceholderResolver NONE = (player, text) -> text;

    /**
     * Returns the text to show; NONE returns the input unchanged.
     */
    String resolve(Player player, String text);
}
