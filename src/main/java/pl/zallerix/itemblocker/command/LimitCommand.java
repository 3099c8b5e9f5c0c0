/*
 * Sets or clears per-item stack and inventory bounds in a preset. The item comes from the first
 * argument, and the stack and inventory options are parsed through Arguments.limit; at least one
 * of them is required. The update changes only the given bounds on the preset's current limit. The
 * reply is LIMIT_REMOVED when the result isNone, and otherwise LIMIT_SET with both bounds
 * formatted.
 */
package pl.zallerix.itemblocker.command;

import java.util.List;
import java.util.OptionalInt;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;

import pl.zallerix.itemblocker.message.Formats;
import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.ItemLimit;
import pl.zallerix.itemblocker.rule.Preset;

final class LimitCommand implements Subcommand {
    private static final String USAGE =
            "limit <item|hand> [stack:<amount>|none] [inventory:<amount>|none] [in:preset]";

    @Override
    public String name() {
        return "limit";
    }

    @Override
    public boolean isAvailableTo(CommandSender sender) {
        return sender.hasPermission("itemblocker.limit");
    }

    @Override
    public List<Message> help() {
        return List.of(Message.HELP_LIMIT);
    }

    @Override
    public void execute(CommandContext context) {
        context.requirePermission("itemblocker.limit");

        String subject = context.arg(0);
        if (subject == null) {
            throw context.usage(USAGE);
        }

        Material material = Arguments.item(context, subject);
        Options options = Options.parse(context.argsFrom(1),
                Set.of("stack", "inventory", "in"));

        // Each value is empty when its option is absent, so "limit stone in:main" reaches the
        // usage error below.
        OptionalInt stack = parse(options, "stack");
        OptionalInt inventory = parse(options, "inventory");
        if (stack.isEmpty() && inventory.isEmpty()) {
            throw context.usage(USAGE);
        }

        String presetName = Arguments.preset(context, options).name();
        Preset preset = context.updatePreset(presetName, current -> {
            // Only the given bounds change; the other keeps its current value.
            ItemLimit limit = current.limit(material);
            if (stack.isPresent()) {
                limit = limit.withStack(stack.getAsInt());
            }
            if (inventory.isPresent()) {
                limit = limit.withInventory(inventory.getAsInt());
            }
            return current.withLimit(material, limit);
        });
        // The reply uses the limit as stored in the returned preset, not the values that were
        // typed.
        ItemLimit limit = preset.limit(material);

        Placeholder item = Placeholder.item("item", material);
        Placeholder presetPlaceholder = Placeholder.of("preset", preset.name());
        // When the merged limit isNone, for example after clearing the only bound that was set,
        // the reply says the limit was removed.
        if (limit.isNone()) {
            context.send(Message.LIMIT_REMOVED, item, presetPlaceholder);
        } else {
            context.send(Message.LIMIT_SET, item, presetPlaceholder,
                    Placeholder.of("stack", Formats.limit(context.messages(), limit.stack())),
                    Placeholder.of("inventory", Formats.limit(context.messages(), limit.inventory())));
        }
    }

    /**
     * Turns an optional option value into an OptionalInt, with Arguments.limit doing the
     * conversion and reporting bad input; an absent key gives OptionalInt.empty().
     */
    private static OptionalInt parse(Options options, String key) {
        return options.get(key)
                .map(value -> OptionalInt.of(Arguments.limit(value)))
                .orElseGet(OptionalInt::empty);
    }

    @Override
    public List<String> complete(CommandContext context) {
        // The first argument completes item names; later arguments complete the three option keys.
        if (context.args().size() == 1) {
            return Completions.items(context.arg(0));
        }
        return Completions.options(context, List.of("stack", "inventory", "in"));
    }
}
