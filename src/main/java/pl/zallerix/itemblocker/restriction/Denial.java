package pl.zallerix.itemblocker.restriction;

import java.util.List;
import java.util.Optional;

import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.Preset;

/**
 * A denied use, enough to tell the player why.
 */
public record Denial(Message message, Preset source, List<Placeholder> placeholders) {

    public Denial {
        // Copied so the record cannot change after construction; a null list or null element
        // throws here.
        placeholders = List.copyOf(placeholders);
    }

    /** The message path without its "restriction." prefix. */
    public String action() {
        String path = message.path();
        // Paths without the prefix are returned whole.
        return path.startsWith(RESTRICTION_PREFIX) ? path.substring(RESTRICTION_PREFIX.length()) : path;
    }

    /** What the denial is about: an item, or the enchantment or effect with its level. */
    public String subject() {
        Optional<String> item = value("item");
        if (item.isPresent()) {
            return item.get();
        }
        // Level is appended only to an enchantment or effect, for example "sharpness 5"; an item
        // placeholder always wins.
        String level = value("level").map(l -> " " + l).orElse("");
        return value("enchantment").or(() -> value("effect"))
                .map(name -> name + level)
                .orElse("?");
    }

    private Optional<String> value(String name) {
        // The first placeholder with the name wins when names repeat.
        return placeholders.stream()
                .filter(p -> p.name().equals(name))
                .map(Placeholder::value)
                .findFirst();
    }

    private static final String RESTRICTION_PREFIX = "restriction.";
}
