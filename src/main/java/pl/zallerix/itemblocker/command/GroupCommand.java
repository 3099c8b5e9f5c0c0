/*
 * Manages item pattern groups in presets through add, remove and list, which execute picks from
 * the first argument. add parses the pattern in the second argument and stores it with an ItemRule
 * built from the options. remove checks that the pattern exists in the chosen preset before
 * dropping it. list prints every group of each selected preset. Groups are keyed by the parsed
 * ItemPattern and shown through its text().
 */
package pl.zallerix.itemblocker.command;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import org.bukkit.command.CommandSender;

import pl.zallerix.itemblocker.message.Formats;
import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.Action;
import pl.zallerix.itemblocker.rule.ItemPattern;
import pl.zallerix.itemblocker.rule.ItemRule;
import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.rule.WorldScope;

final class GroupCommand implements Subcommand {
    private static final String ADD = "add";
    private static final String REMOVE = "remove";
    private static final String LIST = "list";

    private static final String USAGE = "group <add|remove|list> <pattern> "
            + "[actions:] [worlds:] [bypass:] [in:]";

    /**
     * These are offered only as completions for the pattern of add; they are suggestions and are
     * not checked here.
     */
    private static final List<String> EXAMPLES = List.of("*_sword", "*_axe",
            "netherite_*", "#swords", "#logs");

    @Override
    public String name() {
        return "group";
    }

    @Override
    public boolean isAvailableTo(CommandSender sender) {
        return sender.hasPermission("itemblocker.group");
    }

    @Override
    public List<Message> help() {
        return List.of(Message.HELP_GROUP);
    }

    @Override
    public void execute(CommandContext context) {
        context.requirePermission("itemblocker.group");

        String action = Optional.ofNullable(context.arg(0))
                .orElseThrow(() -> context.usage(USAGE))
                .toLowerCase(Locale.ROOT);

        switch (action) {
            case ADD -> add(context);
            case REMOVE -> remove(context);
            case LIST -> list(context);
            default -> throw context.usage(USAGE);
        }
    }

    private static void add(CommandContext context) {
        ItemPattern pattern = requirePattern(context);
        Options options = Options.parse(context.argsFrom(2), Set.of("actions", "worlds", "bypass", "in"));

        // Defaults for an omitted option are every Action, WorldScope.ALL and a null bypass
        // permission.
        ItemRule rule = new ItemRule(
                options.get("actions").map(Arguments::actions).orElseGet(() -> EnumSet.allOf(Action.class)),
                options.get("worlds").map(Arguments::worlds).orElse(WorldScope.ALL),
                options.get("bypass").map(Arguments::bypassPermission).orElse(null));

        // The preset is resolved once, and its name serves both the update and the message.
        String presetName = Arguments.preset(context, options).name();
        context.updatePreset(presetName, preset -> preset.withGroup(pattern, rule));

        context.send(Message.GROUP_SAVED, Placeholder.of("group", pattern.text()),
                Placeholder.of("preset", presetName),
                Placeholder.of("actions", Formats.actions(context.messages(), rule.actions())),
                Placeholder.of("worlds", Formats.worlds(context.messages(), rule.scope())));
    }

    private static void remove(CommandContext context) {
        ItemPattern pattern = requirePattern(context);
        Preset preset = Arguments.preset(context, Options.parse(context.argsFrom(2), Set.of("in")));
        Placeholder group = Placeholder.of("group", pattern.text());

        // Lookup uses the parsed pattern, so the input must parse to a pattern equal to a stored
        // key.
        if (preset.group(pattern).isEmpty()) {
            throw new CommandException(Message.GROUP_UNKNOWN, group,
                    Placeholder.of("preset", preset.name()));
        }
        // The removal runs on the preset handed to updatePreset, after the existence check on the
        // one read above.
        context.updatePreset(preset.name(), current -> current.withoutGroup(pattern));
        context.send(Message.GROUP_REMOVED, group, Placeholder.of("preset", preset.name()));
    }

    private static void list(CommandContext context) {
        // list takes no pattern, so its options start at the second argument.
        for (Preset preset : Arguments.presets(context, Options.parse(context.argsFrom(1), Set.of("in")))) {
            context.send(Message.LIST_GROUPS_HEADER, Placeholder.of("preset", preset.name()));
            // The header is always sent, so an empty preset shows the header followed by
            // LIST_EMPTY.
            if (preset.groups().isEmpty()) {
                context.send(Message.LIST_EMPTY);
            }
            preset.groups().forEach((pattern, rule) -> context.send(Message.LIST_GROUP_ENTRY,
                    Placeholder.of("group", pattern.text()),
                    Placeholder.of("actions", Formats.actions(context.messages(), rule.actions())),
                    Placeholder.of("worlds", Formats.worlds(context.messages(), rule.scope()))));
        }
    }

    /**
     * A missing second argument gives the usage error, and input that ItemPattern.parse rejects
     * gives GROUP_INVALID with the raw text.
     */
    private static ItemPattern requirePattern(CommandContext context) {
        String input = Optional.ofNullable(context.arg(1)).orElseThrow(() -> context.usage(USAGE));
        return ItemPattern.parse(input).orElseThrow(() -> new CommandException(
                Message.GROUP_INVALID, Placeholder.of("group", input)));
    }

    @Override
    public List<String> complete(CommandContext context) {
        List<String> args = context.args();
        if (args.size() == 1) {
            return Completions.matching(args.get(0), List.of(ADD, REMOVE, LIST));
        }

        String action = args.get(0).toLowerCase(Locale.ROOT);
        // For add, the pattern position offers the fixed examples.
        if (args.size() == 2 && action.equals(ADD)) {
            return Completions.matching(args.get(1), EXAMPLES);
        }
        // The preset is not known yet while the pattern is typed, so the pattern texts of all
        // presets are offered, with duplicates removed.
        if (args.size() == 2 && action.equals(REMOVE)) {
            return Completions.matching(args.get(1), context.rules().presets().stream()
                    .flatMap(preset -> preset.groups().keySet().stream())
                    .map(ItemPattern::text).distinct().toList());
        }
        // After the pattern, add offers rule options together with "in".
        if (action.equals(ADD)) {
            return Completions.options(context, List.of("actions", "worlds", "bypass", "in"));
        }
        // This is reached for remove after the pattern, for list from its second argument, and for
        // unknown actions, and offers only "in".
        return Completions.options(context, List.of("in"));
    }
}
