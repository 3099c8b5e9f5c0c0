/*
 * Converts single command arguments into items, registry entries, presets, action sets, world or
 * region scopes and numbers for the subcommands. Each method either returns a usable value or
 * throws a CommandException whose message usually carries the offending input, so callers chain
 * them without their own checks. The keywords hand, all and none are shared with Completions, so
 * suggestions and parsing accept the same words. Presets are looked up in the context's current
 * RuleBook.
 */
package pl.zallerix.itemblocker.command;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.platform.Compat;
import pl.zallerix.itemblocker.rule.Action;
import pl.zallerix.itemblocker.rule.EnchantmentMode;
import pl.zallerix.itemblocker.rule.ItemTypes;
import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.rule.RegionScope;
import pl.zallerix.itemblocker.rule.RegistryKeys;
import pl.zallerix.itemblocker.rule.WorldScope;

/**
 * Turns raw command text into typed values, throwing a {@link CommandException} with a
 * precise message when something cannot be understood.
 */
final class Arguments {

    /** Token that refers to the item held in the main hand. */
    static final String HAND = "hand";

    /** All actions, worlds or regions. */
    static final String ALL = "all";

    /** Means "no value": no bypass permission, no actions or no limit. */
    static final String NONE = "none";

    private Arguments() {
    }

    static Material item(CommandContext context, String input) {
        // "hand" is matched ignoring case and needs a player sender, and an empty main hand (air)
        // is rejected instead of returning an air type.
        if (input.equalsIgnoreCase(HAND)) {
            ItemStack held = context.requirePlayer().getInventory().getItemInMainHand();
            if (held.getType().isAir()) {
                throw new CommandException(Message.ERROR_EMPTY_HAND);
            }
            return held.getType();
        }
        // Every other input goes to ItemTypes.parse, and an empty result becomes
        // ERROR_UNKNOWN_ITEM with the raw text.
        return ItemTypes.parse(input).orElseThrow(() ->
                new CommandException(Message.ERROR_UNKNOWN_ITEM, Placeholder.of("input", input)));
    }

    static Enchantment enchantment(String input) {
        // namespacedKey may return null for malformed text, so Optional.ofNullable turns both that
        // and an unregistered key into the unknown-enchantment error.
        return Optional.ofNullable(namespacedKey(input))
                .map(Registry.ENCHANTMENT::get)
                .orElseThrow(() -> new CommandException(Message.ERROR_UNKNOWN_ENCHANTMENT,
                        Placeholder.of("input", input)));
    }

    static PotionEffectType effect(String input) {
        // Uses the same flow as enchantment, but resolves the key through Compat.effect instead of
        // the registry directly.
        return Optional.ofNullable(namespacedKey(input))
                .map(Compat::effect)
                .orElseThrow(() -> new CommandException(Message.ERROR_UNKNOWN_POTION,
                        Placeholder.of("input", input)));
    }

    static Preset preset(CommandContext context, Options options) {
        // Without in: the preset named "default" is used, and it must exist like any other name.
        return preset(context, options.get("in").orElse("default"));
    }

    static List<Preset> presets(CommandContext context, Options options) {
        // Unlike preset, a missing in: here means every preset rather than the default one.
        return options.get("in")
                .map(name -> List.of(preset(context, name)))
                .orElseGet(() -> context.rules().presets());
    }

    /** Reads a bypass-permission argument, where {@code none} means "no permission". */
    static String bypassPermission(String input) {
        // A null return is how "no bypass permission" is passed on, matching what BlockCommand
        // uses when the option is absent.
        return input.equalsIgnoreCase(NONE) ? null : input;
    }

    static Preset preset(CommandContext context, String name) {
        return context.rules().preset(name).orElseThrow(() ->
                new CommandException(Message.ERROR_UNKNOWN_PRESET, Placeholder.of("preset", name)));
    }

    static Set<Action> actions(String input) {
        // Entries are split on commas and trimmed, and "none" or empty entries (as in "a,,b") add
        // nothing, so "none" alone yields an empty set.
        EnumSet<Action> actions = EnumSet.noneOf(Action.class);
        for (String key : input.split(",")) {
            String trimmed = key.trim();
            // "all" returns every action at once and skips later entries, so "all,foo" succeeds
            // while "foo,all" fails on foo first.
            if (trimmed.equalsIgnoreCase(ALL)) {
                return EnumSet.allOf(Action.class);
            }
            if (trimmed.equalsIgnoreCase("obtain")) {
                // "obtain" is not a single action key; it adds the whole Action.OBTAIN group.
                actions.addAll(Action.OBTAIN);
            } else if (!trimmed.equalsIgnoreCase(NONE) && !trimmed.isEmpty()) {
                // An unknown key fails with a message listing every valid key joined by ", ".
                actions.add(Action.fromKey(trimmed).orElseThrow(() -> new CommandException(
                        Message.ERROR_UNKNOWN_ACTION,
                        Placeholder.of("input", trimmed),
                        Placeholder.of("actions", Arrays.stream(Action.values())
                                .map(Action::key)
                                .collect(Collectors.joining(", "))))));
            }
        }
        return actions;
    }

    static WorldScope worlds(String input) {
        // The comma-separated parts reach WorldScope.of as typed, without trimming.
        return WorldScope.of(List.of(input.split(",")));
    }

    static RegionScope regions(String input) {
        return RegionScope.of(List.of(input.split(",")));
    }

    static int limit(String input) {
        // "none" maps to 0, which is why parsed numbers must be at least 1: "0", "-3" and "ten"
        // all throw ERROR_INVALID_LIMIT.
        if (input.equalsIgnoreCase(NONE)) {
            return 0;
        }
        try {
            int limit = Integer.parseInt(input);
            if (limit >= 1) {
                return limit;
            }
        } catch (NumberFormatException ignored) {
            // falls through to the error below
        }
        throw new CommandException(Message.ERROR_INVALID_LIMIT, Placeholder.of("input", input));
    }

    /** Reads the {@code mode:} argument, defaulting to BLOCK. */
    static EnchantmentMode mode(Options options) {
        // A mode: value that is present but unknown throws instead of falling back to BLOCK.
        return options.get("mode")
                .map(input -> EnchantmentMode.fromKey(input).orElseThrow(() ->
                        new CommandException(Message.ERROR_UNKNOWN_MODE, Placeholder.of("input", input))))
                .orElse(EnchantmentMode.BLOCK);
    }

    static int level(Options options) {
        // A missing level: counts as "1", and non-numeric values or values below 1 throw with the
        // original text.
        var input = options.get("level").orElse("1");
        try {
            int level = Integer.parseInt(input);
            if (level >= 1) {
                return level;
            }
        } catch (NumberFormatException ignored) {
            // falls through to the error below
        }
        throw new CommandException(Message.ERROR_INVALID_LEVEL, Placeholder.of("input", input));
    }

    /**
     * Resolves a registry name such as {@code sharpness} into a key, assuming the
     * {@code minecraft} namespace when none is given.
     */
    private static NamespacedKey namespacedKey(String input) {
        String key = RegistryKeys.normalize(input);
        // NamespacedKey.fromString returns null for malformed keys, and the callers turn that into
        // unknown-name errors.
        return NamespacedKey.fromString(key.contains(":") ? key : "minecraft:" + key);
    }
}
