/*
 * Manages named item filters in presets through the subcommands add, remove and list, which
 * execute picks from the first argument. add builds an ItemFilter from criteria options,
 * optionally starting from the item in the player's main hand, and stores it with an ItemRule
 * under the id in the second argument. remove checks that the id exists in the chosen preset and
 * then drops it. list prints every filter of each selected preset. For add and remove, options
 * start at the third argument; for list, which takes no id, they start at the second. Tab
 * completion follows the same argument layout.
 */
package pl.zallerix.itemblocker.command;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;

import pl.zallerix.itemblocker.message.Formats;
import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.Action;
import pl.zallerix.itemblocker.rule.FilterRule;
import pl.zallerix.itemblocker.rule.ItemFilter;
import pl.zallerix.itemblocker.rule.ItemRule;
import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.rule.RegistryKeys;
import pl.zallerix.itemblocker.rule.WorldScope;

final class FilterCommand implements Subcommand {
    private static final String ADD = "add";
    private static final String REMOVE = "remove";
    private static final String LIST = "list";

    private static final String USAGE = "filter <add|remove|list> <id> [hand] "
            + "[type:] [name:] [lore:] [model:] [data:] "
            + "[enchantment:] [actions:] [worlds:] [bypass:] [in:]";

    /**
     * These are the keys that describe what an item must match, as opposed to rule options. Both
     * add and complete use this list.
     */
    private static final List<String> CRITERIA = List.of(
            "type", "name", "lore", "model", "data", "enchantment");

    @Override
    public String name() {
        return "filter";
    }

    @Override
    public boolean isAvailableTo(CommandSender sender) {
        return sender.hasPermission("itemblocker.filter");
    }

    @Override
    public List<Message> help() {
        return List.of(Message.HELP_FILTER);
    }

    @Override
    public void execute(CommandContext context) {
        context.requirePermission("itemblocker.filter");

        // Locale.ROOT keeps case folding the same on every server locale, so "ADD" and "add" both
        // select add.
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
        String id = requireId(context);

        // CRITERIA is an immutable List.of, so it is copied into a HashSet before the rule and
        // preset keys are added.
        Set<String> keys = new HashSet<>(CRITERIA);
        keys.addAll(List.of("actions", "worlds", "bypass", "in"));
        // "hand" is passed as a flag without a value, separate from the key:value options.
        Options options = Options.parse(context.argsFrom(2), keys, Set.of("hand"));

        boolean fromHand = options.hasFlag("hand");
        // ItemFilter.of can yield null. Because base is also null when the flag is absent, the
        // check below needs fromHand to tell an empty hand apart.
        ItemFilter base = fromHand
                ? ItemFilter.of(context.requirePlayer().getInventory().getItemInMainHand())
                : null;
        if (fromHand && base == null) {
            throw new CommandException(Message.ERROR_EMPTY_HAND);
        }

        // Given options override the hand item's values field by field, so "hand name:X" keeps
        // everything from the hand except the name.
        ItemFilter filter = withOptions(context, base, options);
        // A filter that reports isEmpty is refused rather than stored.
        if (filter.isEmpty()) {
            throw new CommandException(Message.FILTER_EMPTY);
        }

        // Defaults for an omitted option are every Action, WorldScope.ALL and a null bypass
        // permission.
        ItemRule rule = new ItemRule(
                options.get("actions").map(Arguments::actions).orElseGet(() -> EnumSet.allOf(Action.class)),
                options.get("worlds").map(Arguments::worlds).orElse(WorldScope.ALL),
                options.get("bypass").map(Arguments::bypassPermission).orElse(null));

        // The preset is resolved once, and its name is used both for the update and for the
        // message.
        String presetName = Arguments.preset(context, options).name();
        // The filter is stored under the id as typed, while the message shows
        // Preset.normalizeName(id).
        context.updatePreset(presetName, preset -> preset.withFilter(id, new FilterRule(filter, rule)));

        context.send(Message.FILTER_SAVED, Placeholder.of("filter", Preset.normalizeName(id)),
                Placeholder.of("preset", presetName),
                Placeholder.of("match", filter.describe()),
                Placeholder.of("actions", Formats.actions(context.messages(), rule.actions())),
                Placeholder.of("worlds", Formats.worlds(context.messages(), rule.scope())));
    }

    private static void remove(CommandContext context) {
        String id = requireId(context);
        Preset preset = Arguments.preset(context, Options.parse(context.argsFrom(2), Set.of("in")));
        Placeholder filter = Placeholder.of("filter", Preset.normalizeName(id));

        // Presence is checked on the preset read here; the removal itself runs on the preset
        // handed to updatePreset.
        if (preset.filter(id).isEmpty()) {
            throw new CommandException(Message.FILTER_UNKNOWN, filter,
                    Placeholder.of("preset", preset.name()));
        }
        context.updatePreset(preset.name(), current -> current.withoutFilter(id));
        context.send(Message.FILTER_REMOVED, filter, Placeholder.of("preset", preset.name()));
    }

    private static void list(CommandContext context) {
        // Arguments.presets can yield several presets, and each gets its own header and entries.
        for (Preset preset : Arguments.presets(context, Options.parse(context.argsFrom(1), Set.of("in")))) {
            context.send(Message.LIST_FILTERS_HEADER, Placeholder.of("preset", preset.name()));
            // The header is always sent, so an empty preset shows the header followed by
            // LIST_EMPTY, and forEach then sends nothing.
            if (preset.filters().isEmpty()) {
                context.send(Message.LIST_EMPTY);
            }
            preset.filters().forEach((id, rule) -> context.send(Message.LIST_FILTER_ENTRY,
                    Placeholder.of("filter", id),
                    Placeholder.of("match", rule.filter().describe()),
                    Placeholder.of("actions", Formats.actions(context.messages(), rule.rule().actions())),
                    Placeholder.of("worlds", Formats.worlds(context.messages(), rule.rule().scope()))));
        }
    }

    /**
     * Reads the id from the second argument. A missing id gives the usage error, and an id that
     * fails Preset.isValidName gives FILTER_INVALID_ID with the raw input.
     */
    private static String requireId(CommandContext context) {
        String id = Optional.ofNullable(context.arg(1)).orElseThrow(() -> context.usage(USAGE));
        if (!Preset.isValidName(id)) {
            throw new CommandException(Message.FILTER_INVALID_ID, Placeholder.of("filter", id));
        }
        return id;
    }

    /**
     * For every field, a given option wins, then the base (hand) value, and otherwise null.
     */
    private static ItemFilter withOptions(CommandContext context, ItemFilter base, Options options) {
        Material type = options.get("type").map(input -> Arguments.item(context, input))
                .orElse(base == null ? null : base.type());
        Integer model = options.get("model").map(FilterCommand::model)
                .orElse(base == null ? null : base.model());

        String dataKey = base == null ? null : base.dataKey();
        String dataValue = base == null ? null : base.dataValue();
        Optional<String> data = options.get("data");
        if (data.isPresent()) {
            // The text is split at the first '=': "color=red" gives key "color" and value "red",
            // "a=b=c" gives key "a" and value "b=c", and "color" gives key "color" with a null
            // value. A data option replaces both base parts, so the value is cleared even when
            // only a key is given.
            int equals = data.get().indexOf('=');
            dataKey = equals < 0 ? data.get() : data.get().substring(0, equals);
            dataValue = equals < 0 ? null : data.get().substring(equals + 1);
        }

        // The enchantment is resolved first and then stored as its registry key string from
        // RegistryKeys.of.
        String enchantment = options.get("enchantment")
                .map(input -> RegistryKeys.of(Arguments.enchantment(input)))
                .orElse(base == null ? null : base.enchantment());

        return new ItemFilter(
                type,
                options.get("name").orElse(base == null ? null : base.name()),
                options.get("lore").orElse(base == null ? null : base.lore()),
                model, dataKey, dataValue, enchantment);
    }

    /**
     * Integer.parseInt accepts optional signs, so "12" gives 12 and "-3" gives -3, while "1.5" or
     * "abc" becomes ERROR_INVALID_MODEL with the input.
     */
    private static Integer model(String input) {
        try {
            return Integer.parseInt(input);
        } catch (NumberFormatException exception) {
            throw new CommandException(Message.ERROR_INVALID_MODEL, Placeholder.of("input", input));
        }
    }

    @Override
    public List<String> complete(CommandContext context) {
        List<String> args = context.args();
        if (args.size() == 1) {
            return Completions.matching(args.get(0), List.of(ADD, REMOVE, LIST));
        }

        String action = args.get(0).toLowerCase(Locale.ROOT);
        // The preset is not known yet while the id is typed, so ids from all presets are offered,
        // with duplicates removed.
        if (action.equals(REMOVE) && args.size() == 2) {
            return Completions.matching(args.get(1), context.rules().presets().stream()
                    .flatMap(preset -> preset.filters().keySet().stream())
                    .distinct().toList());
        }
        // From the third argument, add offers criteria and rule keys. "hand" is placed first when
        // it starts with the current argument, for example "ha" or an empty argument, and has not
        // already been given.
        if (action.equals(ADD) && args.size() >= 3) {
            List<String> keys = Stream.concat(CRITERIA.stream(),
                    Stream.of("actions", "worlds", "bypass", "in")).toList();
            List<String> options = new ArrayList<>(Completions.options(context, keys));
            if ("hand".startsWith(context.lastArg().toLowerCase(Locale.ROOT))
                    && args.stream().noneMatch(given -> "hand".equalsIgnoreCase(given))) {
                options.add(0, "hand");
            }
            return options;
        }
        // After the id for remove, and from the second argument for list, only the preset option
        // applies.
        if (action.equals(REMOVE) || action.equals(LIST)) {
            return Completions.options(context, List.of("in"));
        }
        // This also covers the id position of add, where nothing is suggested.
        return List.of();
    }
}
