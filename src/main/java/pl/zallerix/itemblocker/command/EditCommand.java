/*
 * Changes the actions, world scope or bypass permission of an item that is already blocked in a
 * preset. The first argument names the item, or "hand", and is resolved by Arguments.item. The
 * remaining arguments are parsed as options, and at least one of actions, worlds or bypass must be
 * given. The item must already be present in the chosen preset before any update runs. The stored
 * rule is then read back from the updated preset to build the confirmation.
 */
package pl.zallerix.itemblocker.command;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;

import pl.zallerix.itemblocker.message.Formats;
import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.ItemRule;
import pl.zallerix.itemblocker.rule.Preset;

final class EditCommand implements Subcommand {
    private static final String USAGE = "edit <item|hand> [actions:...] [worlds:...] "
            + "[bypass:...] [in:preset]";

    @Override
    public String name() {
        return "edit";
    }

    @Override
    public boolean isAvailableTo(CommandSender sender) {
        return sender.hasPermission("itemblocker.edit");
    }

    @Override
    public List<Message> help() {
        return List.of(Message.HELP_EDIT);
    }

    @Override
    public void execute(CommandContext context) {
        context.requirePermission("itemblocker.edit");

        // With no arguments, arg(0) yields null, and the empty Optional turns that into the usage
        // error.
        String input = Optional.ofNullable(context.arg(0))
                .orElseThrow(() -> context.usage(USAGE));
        Material material = Arguments.item(context, input);
        // "in" only picks the preset and does not count as an edit, so "edit stone in:main" fails
        // the check below.
        Options options = Options.parse(context.argsFrom(1), Set.of("actions", "worlds", "bypass", "in"));
        if (options.get("actions").isEmpty()
                && options.get("worlds").isEmpty()
                && options.get("bypass").isEmpty()) {
            throw context.usage(USAGE);
        }

        Preset current = Arguments.preset(context, options);
        // Checking here gives an error that names the item and preset before any update is
        // attempted.
        if (current.item(material).isEmpty()) {
            throw new CommandException(Message.ITEM_NOT_BLOCKED, Placeholder.item("item", material),
                    Placeholder.of("preset", current.name()));
        }
        // The rule is rebuilt from the preset handed to the update, not from the copy read above.
        Preset preset = context.updatePreset(current.name(), latest -> {
            // Optional.orElseThrow() with no supplier throws NoSuchElementException if the preset
            // passed to the update lacks the item.
            ItemRule rule = latest.item(material).orElseThrow();
            // Each absent option leaves its field as it was. For example, "actions:..." alone
            // replaces the actions and keeps the scope and bypass permission.
            rule = options.get("actions").map(Arguments::actions).map(rule::withActions).orElse(rule);
            rule = options.get("worlds").map(Arguments::worlds).map(rule::withScope).orElse(rule);
            // Using an explicit check rather than map means a null from bypassPermission still
            // reaches withBypassPermission, instead of being dropped by Optional.map and keeping
            // the old value.
            if (options.get("bypass").isPresent()) {
                rule = rule.withBypassPermission(
                        Arguments.bypassPermission(options.get("bypass").get()));
            }
            return latest.withItem(material, rule);
        });
        // Reading from the preset that updatePreset returned makes the message show the rule as
        // stored.
        ItemRule rule = preset.item(material).orElseThrow();

        context.send(Message.ITEM_UPDATED, Placeholder.item("item", material),
                Placeholder.of("preset", preset.name()),
                Placeholder.of("actions", Formats.actions(context.messages(), rule.actions())),
                Placeholder.of("worlds", Formats.worlds(context.messages(), rule.scope())));
    }

    @Override
    public List<String> complete(CommandContext context) {
        // Only the first argument completes item names; every later argument completes option
        // keys.
        if (context.args().size() == 1) {
            return Completions.items(context.arg(0));
        }
        return Completions.options(context, List.of("actions", "worlds", "bypass", "in"));
    }
}
