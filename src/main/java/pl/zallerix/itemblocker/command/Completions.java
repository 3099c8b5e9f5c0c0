/*
 * Builds tab-completion suggestions for the subcommands, and most lists end up filtered by
 * matching, a case-insensitive prefix test. options handles key:value arguments. When the last
 * argument has no colon it offers keys not yet used, and otherwise it completes the value for the
 * typed key and puts the key back in front. commaSeparated extends multi-value lists one name at a
 * time. Keywords come from Arguments and BlockCommand, so suggestions line up with what parsing
 * accepts.
 */
package pl.zallerix.itemblocker.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import org.bukkit.generator.WorldInfo;

import pl.zallerix.itemblocker.rule.Action;
import pl.zallerix.itemblocker.rule.EnchantmentMode;
import pl.zallerix.itemblocker.rule.ItemTypes;
import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.rule.RegistryKeys;

/** Tab-completion helpers shared by the subcommands. */
final class Completions {

    /**
     * These are sample levels only, since Arguments.level accepts any integer of 1 or more.
     */
    private static final List<String> LEVELS = List.of("1", "2", "3", "4", "5");

    /**
     * Limits start with none, which Arguments.limit reads as 0.
     */
    private static final List<String> LIMITS = List.of(Arguments.NONE, "1", "4", "8", "16", "32");

    private Completions() {
    }

    /** The subset of {@code values} that starts with {@code prefix}, ignoring case. */
    static List<String> matching(String prefix, Collection<String> values) {
        // Both sides are lower-cased with Locale.ROOT, but results keep their original case, so
        // "Dia" matches "diamond".
        String lowerPrefix = prefix.toLowerCase(Locale.ROOT);
        return values.stream()
                .filter(value -> value.toLowerCase(Locale.ROOT).startsWith(lowerPrefix))
                .toList();
    }

    static List<String> items(String prefix) {
        List<String> values = new ArrayList<>();
        // hand is offered ahead of the item keys.
        values.add(Arguments.HAND);
        values.addAll(ItemTypes.keys());
        return matching(prefix, values);
    }

    /** Items plus the two non-item subjects of {@code block}. */
    static List<String> subjects(String prefix) {
        // Keyword matches come first, followed by the matching items.
        List<String> values = new ArrayList<>(matching(prefix,
                List.of(BlockCommand.ENCHANTMENT, BlockCommand.POTION)));
        values.addAll(items(prefix));
        return values;
    }

    static List<String> enchantments(String prefix) {
        return matching(prefix, RegistryKeys.enchantments());
    }

    static List<String> effects(String prefix) {
        return matching(prefix, RegistryKeys.effects());
    }

    static List<String> presets(CommandContext context, String prefix) {
        return matching(prefix, context.rules().presets().stream().map(Preset::name).toList());
    }

    static List<String> regions(CommandContext context) {
        // all is listed first, followed by the region names the plugin reports.
        return Stream.concat(Stream.of(Arguments.ALL), context.plugin().regions().names().stream())
                .toList();
    }

    /**
     * all is listed first, followed by the names of the server's loaded worlds.
     */
    static List<String> worlds(CommandContext context) {
        return Stream.concat(Stream.of(Arguments.ALL),
                context.plugin().getServer().getWorlds().stream().map(WorldInfo::getName))
                .toList();
    }

    /**
     * Suggests {@code key:} pairs. Once a key is typed, only its value is offered; the
     * comma-separated {@code actions:} and {@code worlds:} values are completed one name at a time.
     */
    static List<String> options(CommandContext context, List<String> keys) {
        String current = context.lastArg();
        // Only the first colon separates the key from its value.
        int separator = current.indexOf(':');
        if (separator < 0) {
            // Never re-offer a key that is already in place.
            List<String> unused = keys.stream()
                    .filter(key -> context.args().stream().noneMatch(arg -> arg.startsWith(key + ":")))
                    .map(key -> key + ":")
                    .toList();
            // The argument being typed has no colon, so it never hides its own key.
            return matching(current, unused);
        }
        // For example, "worlds:world,wo" splits into key "worlds" and value "world,wo".
        String key = current.substring(0, separator);
        String value = current.substring(separator + 1);
        // Keys are compared case-sensitively, and an unknown key yields no suggestions.
        List<String> values = switch (key) {
            // Actions offer all, obtain and none, followed by each action key.
            case "actions" -> commaSeparated(value, Stream.concat(
                            Stream.of(Arguments.ALL, "obtain", Arguments.NONE),
                            Arrays.stream(Action.values())
                                    .map(Action::key))
                    .toList());
            case "worlds" -> commaSeparated(value, worlds(context));
            // in: completes a single preset name, with no comma handling.
            case "in" -> presets(context, value);
            case "level" -> matching(value, LEVELS);
            case "mode" -> matching(value, Arrays.stream(EnchantmentMode.values())
                    .map(EnchantmentMode::key)
                    .toList());
            // stack and inventory share the same limit suggestions.
            case "stack", "inventory" -> matching(value, LIMITS);
            default -> List.<String>of();
        };
        // Each value gets its key back in front, so the suggestion replaces the whole typed
        // argument.
        return values.stream().map(completed -> key + ":" + completed).toList();
    }

    /** Completes the part after the last comma, offering only names not yet present. */
    private static List<String> commaSeparated(String value, List<String> candidates) {
        // For "world,wo", lastComma is 5, done is "world,", partial is "wo" and used is ["world"],
        // so "world" is dropped and "world,world_nether" remains if that world exists. Without a
        // comma, done is "" and partial is the whole value.
        int lastComma = value.lastIndexOf(',');
        String done = value.substring(0, lastComma + 1);
        String partial = value.substring(lastComma + 1);
        List<String> used = List.of(done.split(","));
        // Used names are compared case-sensitively against the candidates.
        return matching(partial, candidates).stream()
                .filter(candidate -> !used.contains(candidate))
                .map(candidate -> done + candidate)
                .toList();
    }
}
