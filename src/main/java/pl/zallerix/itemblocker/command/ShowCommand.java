/*
 * Implements the "show" subcommand, which lists the preset entries that apply to an item, the item
 * held in the main hand, an enchantment or a potion effect. execute branches on the first
 * argument. Enchantment and potion names are resolved to registry keys and passed to showLevels,
 * together with a function that picks which level table to read from each preset. Any other
 * subject is resolved to a Material and run through showItem, and the literal "hand" is also run
 * through showFilters. Each helper walks context.rules().presets() and sends one message per
 * matching entry, so execute can tell whether an "empty" message is needed.
 */
package pl.zallerix.itemblocker.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.function.Function;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

import pl.zallerix.itemblocker.message.Formats;
import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.FilterRule;
import pl.zallerix.itemblocker.rule.ItemLimit;
import pl.zallerix.itemblocker.rule.ItemRule;
import pl.zallerix.itemblocker.rule.LevelLimits;
import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.rule.RegistryKeys;

/** Shows what is blocked for an item, enchantment or potion effect. */
final class ShowCommand implements Subcommand {

    private static final String USAGE = "show <item|hand|enchantment|potion> [name]";

    @Override
    public String name() {
        return "show";
    }

    @Override
    public boolean isAvailableTo(final CommandSender sender) {
        return sender.hasPermission("itemblocker.info");
    }

    @Override
    public List<Message> help() {
        return List.of(Message.HELP_SHOW);
    }

    @Override
    public void execute(final CommandContext context) {
        context.requirePermission("itemblocker.info");
        // The missing first argument becomes a usage error. The original spelling is kept for
        // Arguments.item, while the switch works on a lowercased copy.
        final String subject = Optional.ofNullable(context.arg(0)).orElseThrow(() -> context.usage(USAGE));

        switch (subject.toLowerCase(Locale.ROOT)) {
            case "enchantment" -> {
                // The name is the second argument. It is reduced to a registry key so that it can
                // be compared with the keys stored in each preset's level tables.
                final String key = RegistryKeys.of(Arguments.enchantment(requireName(context)));
                context.send(Message.SHOW_ENCHANTMENT_HEADER, Placeholder.enchantment("enchantment", key));
                // Preset::enchantments tells showLevels which LevelLimits to read. The potion
                // branch passes Preset::effects, so one loop serves both subjects.
                showLevels(context, key, Preset::enchantments);
            }
            case "potion" -> {
                final String key = RegistryKeys.of(Arguments.effect(requireName(context)));
                context.send(Message.SHOW_POTION_HEADER, Placeholder.effect("effect", key));
                showLevels(context, key, Preset::effects);
            }
            default -> {
                // Every subject other than "enchantment" or "potion" lands here, including "hand",
                // and is resolved to a Material with the context available to Arguments.item.
                final Material material = Arguments.item(context, subject);
                boolean any = showItem(context, material);
                // Filters match on a whole ItemStack rather than a Material, so they are checked
                // only against the real held stack. The non-short-circuit |= still runs
                // showFilters when showItem already printed entries.
                if (subject.equalsIgnoreCase("hand")) {
                    any |= showFilters(context, context.requirePlayer().getInventory().getItemInMainHand());
                }
                // The empty message is sent only when neither showItem nor showFilters sent a
                // single entry.
                if (!any) {
                    context.send(Message.SHOW_ITEM_EMPTY, Placeholder.item("item", material));
                }
            }
        }
    }


    /**
     * For every preset, each named filter that matches the stack sends one line with that filter
     * rule's actions and world scope. Unlike showItem, this does not consult the preset's allowed
     * list. Returns true once any filter has matched.
     */
    private static boolean showFilters(final CommandContext context, final ItemStack item) {
        boolean any = false;
        for (final Preset preset : context.rules().presets()) {
            for (final Map.Entry<String, FilterRule> entry : preset.filters().entrySet()) {
                if (entry.getValue().filter().matches(item)) {
                    any = true;
                    context.send(Message.SHOW_FILTER_ENTRY,
                            Placeholder.of("preset", preset.name()),
                            Placeholder.of("filter", entry.getKey()),
                            Placeholder.of("actions", Formats.actions(context.messages(), entry.getValue().rule().actions())),
                            Placeholder.of("worlds", Formats.worlds(context.messages(), entry.getValue().rule().scope())));
                }
            }
        }
        return any;
    }

    /**
     * Sends the header unconditionally, then makes two passes over the presets. The first pass
     * lists blocking rules and skips presets that allow the material. The second pass lists limits
     * and has no allowed check. For example, a preset that allows the material but has a stack
     * limit of 1 shows only a limit line.
     */
    private static boolean showItem(final CommandContext context, final Material material) {
        final Placeholder item = Placeholder.item("item", material);
        context.send(Message.SHOW_ITEM_HEADER, item);
        boolean any = false;
        for (final Preset preset : context.rules().presets()) {
            // Within a preset, an allowed material suppresses both its direct rule and any
            // matching group rules.
            if (preset.allowed().contains(material)) {
                continue;
            }
            final List<ItemRule> matchingRules = new ArrayList<>();
            preset.item(material).ifPresent(matchingRules::add);
            // The direct rule and every group whose key matches the material are collected, so a
            // single preset can print several entry lines for one item.
            preset.groups().entrySet().stream().filter(entry -> entry.getKey().matches(material)).map(Map.Entry::getValue).forEach(matchingRules::add);
            for (final ItemRule rule : matchingRules) {
                any = true;
                context.send(Message.SHOW_ITEM_ENTRY,
                        Placeholder.of("preset", preset.name()),
                        Placeholder.of("actions", Formats.actions(context.messages(), rule.actions())),
                        Placeholder.of("worlds", Formats.worlds(context.messages(), rule.scope())));
            }
        }
        for (final Preset preset : context.rules().presets()) {
            final ItemLimit limit = preset.limit(material);
            // Presets whose limit for this material is "none" print nothing and do not count
            // towards any.
            if (!limit.isNone()) {
                any = true;
                context.send(Message.SHOW_LIMIT_ENTRY,
                        Placeholder.of("preset", preset.name()),
                        Placeholder.of("stack", Formats.limit(context.messages(), limit.stack())),
                        Placeholder.of("inventory", Formats.limit(context.messages(), limit.inventory())));
            }
        }
        return any;
    }

    /**
     * For each preset, asks the selected level table for the minimum level recorded for the key.
     * When one is present, a line is sent with that level formatted according to the key's mode.
     * The worlds shown are the preset's own scope, not a per-rule scope. A single empty message
     * follows if no preset had a level.
     */
    private static void showLevels(final CommandContext context, final String key,
                                   final Function<Preset, LevelLimits> limits) {
        boolean any = false;
        for (final Preset preset : context.rules().presets()) {
            final LevelLimits levels = limits.apply(preset);
            final OptionalInt level = levels.minimumLevel(key);
            if (level.isPresent()) {
                any = true;
                context.send(Message.SHOW_LEVEL_ENTRY,
                        Placeholder.of("preset", preset.name()),
                        Placeholder.of("level", Formats.level(context.messages(), level.getAsInt(), levels.mode(key))),
                        Placeholder.of("worlds", Formats.worlds(context.messages(), preset.scope())));
            }
        }
        if (!any) {
            context.send(Message.SHOW_LEVEL_EMPTY);
        }
    }

    /**
     * Reads the second argument, where enchantment and potion names sit, and turns its absence
     * into a usage error.
     */
    private static String requireName(final CommandContext context) {
        return Optional.ofNullable(context.arg(1)).orElseThrow(() -> context.usage(USAGE));
    }


    @Override
    public List<String> complete(final CommandContext context) {
        // The first argument completes to subjects. The second argument completes to names only
        // after "enchantment" or "potion". Item subjects and later positions get no suggestions.
        final List<String> args = context.args();
        if (args.size() == 1) {
            return Completions.subjects(args.get(0));
        }
        if (args.size() == 2) {
            return switch (args.get(0).toLowerCase(Locale.ROOT)) {
                case "enchantment" -> Completions.enchantments(args.get(1));
                case "potion" -> Completions.effects(args.get(1));
                default -> List.of();
            };
        }
        return List.of();
    }
}
