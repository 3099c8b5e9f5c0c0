/*
 * Handles the allow subcommand, which adds an item type to a preset's allowed set, removes one
 * from it, or lists those sets. execute checks the itemblocker.allow permission, lower-cases the
 * first argument and dispatches to change or list. change resolves the item with Arguments.item
 * and the target preset from the optional in: option, falling back to "default". It then writes
 * through context.updatePreset and confirms. complete suggests the action first, then item names
 * or already-allowed keys, then the in: option.
 */
package pl.zallerix.itemblocker.command;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;

import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.ItemTypes;
import pl.zallerix.itemblocker.rule.Preset;

/** {@code allow <add|remove|list> <item|hand> [in:<preset>]} */
final class AllowCommand implements Subcommand {

    private static final String ADD = "add";

    private static final String REMOVE = "remove";

    private static final String LIST = "list";

    private static final String USAGE = "allow <add|remove|list> <item|hand> [in:]";

    @Override
    public String name() {
        return "allow";
    }

    @Override
    public boolean isAvailableTo(CommandSender sender) {
        return sender.hasPermission("itemblocker.allow");
    }

    @Override
    public List<Message> help() {
        return List.of(Message.HELP_ALLOW);
    }

    @Override
    public void execute(CommandContext context) {
        // The permission is checked on execution as well as in isAvailableTo, so a sender without
        // it is stopped with a CommandException before any argument is read.
        context.requirePermission("itemblocker.allow");
        // A missing first argument throws the usage error, and Locale.ROOT folding makes "ADD" and
        // "Add" match regardless of the server locale.
        String action = Optional.ofNullable(context.arg(0))
                .orElseThrow(() -> context.usage(USAGE))
                .toLowerCase(Locale.ROOT);
        switch (action) {
            // Add and remove share one path, and the flag is true only for "add".
            case ADD, REMOVE -> change(context, action.equals(ADD));
            case LIST -> list(context);
            // Any other word, such as "clear", throws the usage error.
            default -> throw context.usage(USAGE);
        }
    }

    private static void change(CommandContext context, boolean add) {
        // The item argument may be "hand", which needs a player sender, and a missing second
        // argument gives the usage error.
        Material material = Arguments.item(context, Optional.ofNullable(context.arg(1))
                .orElseThrow(() -> context.usage(USAGE)));
        // Options are read from the third argument onwards, and only in: is accepted.
        Options options = Options.parse(context.argsFrom(2), Set.of("in"));
        Preset preset = Arguments.preset(context, options);
        Placeholder item = Placeholder.item("item", material);
        Placeholder presetPlaceholder = Placeholder.of("preset", preset.name());
        // Removing an item the preset does not allow is rejected with ALLOW_UNKNOWN instead of
        // being saved, while adding is not checked here.
        if (!add && !preset.allowed().contains(material)) {
            throw new CommandException(Message.ALLOW_UNKNOWN, item, presetPlaceholder);
        }
        // updatePreset looks the preset up again by name inside the rule update and applies the
        // change to that copy, not to the preset read above.
        context.updatePreset(preset.name(), current -> add
                ? current.withAllowed(material)
                : current.withoutAllowed(material));
        context.send(add ? Message.ALLOW_ADDED : Message.ALLOW_REMOVED, item, presetPlaceholder);
    }

    private static void list(CommandContext context) {
        // With no in: option every preset is listed, and with one only that preset is listed or an
        // unknown-preset error is thrown.
        for (Preset preset : Arguments.presets(context, Options.parse(context.argsFrom(1), Set.of("in")))) {
            context.send(Message.LIST_ALLOWED_HEADER, Placeholder.of("preset", preset.name()));
            // An empty set still gets its header plus an explicit empty line, and the stream below
            // then sends nothing.
            if (preset.allowed().isEmpty()) {
                context.send(Message.LIST_EMPTY);
            }
            // Sorting by ItemTypes key makes the output order independent of the set's iteration
            // order.
            preset.allowed().stream()
                    .sorted(Comparator.comparing(ItemTypes::key))
                    .forEach(material -> context.send(Message.LIST_ALLOWED_ENTRY,
                            Placeholder.item("item", material)));
        }
    }

    @Override
    public List<String> complete(CommandContext context) {
        List<String> args = context.args();
        if (args.size() == 1) {
            return Completions.matching(args.get(0), List.of(ADD, REMOVE, LIST));
        }
        String action = args.get(0).toLowerCase(Locale.ROOT);
        if (args.size() == 2 && action.equals(ADD)) {
            return Completions.items(args.get(1));
        }
        // For remove, the allowed items of all presets are offered, without duplicates, because
        // in: comes after the item and the target preset is not yet known.
        if (args.size() == 2 && action.equals(REMOVE)) {
            return Completions.matching(args.get(1), context.rules().presets().stream()
                    .flatMap(preset -> preset.allowed().stream())
                    .map(ItemTypes::key)
                    .distinct()
                    .toList());
        }
        // From the third argument onwards, or after an unrecognised action, only the in: option is
        // suggested.
        return Completions.options(context, List.of("in"));
    }
}
