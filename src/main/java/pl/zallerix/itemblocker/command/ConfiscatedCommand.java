/*
 * Handles confiscated: with no argument it lists each owner with a count, and take <owner> gives
 * that owner's items to the sender. Both paths go through the plugin's confiscated store, whose
 * owners() feeds the listing and completion and whose take(owner) returns the items. Everything is
 * gated by itemblocker.scan.
 */
package pl.zallerix.itemblocker.command;

import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;

/** {@code confiscated [take <owner>]}: lists confiscated items or hands them to the sender. */
final class ConfiscatedCommand implements Subcommand {

    private static final String TAKE = "take";

    private static final String USAGE = "confiscated [take <owner>]";

    @Override
    public String name() {
        return "confiscated";
    }

    @Override
    public boolean isAvailableTo(CommandSender sender) {
        return sender.hasPermission("itemblocker.scan");
    }

    @Override
    public List<Message> help() {
        return List.of(Message.HELP_CONFISCATED);
    }

    @Override
    public void execute(CommandContext context) {
        // The permission is checked on execution as well as in isAvailableTo.
        context.requirePermission("itemblocker.scan");
        String action = context.arg(0);
        if (action == null) {
            list(context);
        } else if (action.equalsIgnoreCase(TAKE) && context.args().size() > 1) {
            take(context, String.join(" ", context.argsFrom(1)));
        } else {
            // Any other first word throws the usage error.
            throw context.usage(USAGE);
        }
    }

    private static void list(CommandContext context) {
        // Owners are printed in the map's iteration order, each with its count value.
        Map<String, Integer> owners = context.plugin().confiscated().owners();
        context.send(Message.CONFISCATED_HEADER);
        if (owners.isEmpty()) {
            context.send(Message.CONFISCATED_EMPTY);
        }
        owners.forEach((owner, count) -> context.send(Message.CONFISCATED_ENTRY,
                Placeholder.of("owner", owner), Placeholder.of("count", count)));
    }

    private static void take(CommandContext context, String owner) {
        // A player is required so the items have somewhere to go, and other senders fail before
        // the store is touched.
        Player player = context.requirePlayer();
        List<ItemStack> items = context.plugin().confiscated().take(owner);
        // An empty result is reported as an unknown owner.
        if (items.isEmpty()) {
            throw new CommandException(Message.CONFISCATED_UNKNOWN, Placeholder.of("owner", owner));
        }
        // Whatever does not fit is dropped at the player's location.
        player.getInventory().addItem(items.toArray(ItemStack[]::new))
                .values().forEach(leftover ->
                        player.getWorld().dropItemNaturally(player.getLocation(), leftover));
        // The count is the number of stacks returned, including any dropped on the ground, not the
        // total item amount.
        context.send(Message.CONFISCATED_GIVEN, Placeholder.of("owner", owner),
                Placeholder.of("count", items.size()));
    }

    @Override
    public List<String> complete(CommandContext context) {
        List<String> args = context.args();
        if (args.size() == 1) {
            // The first argument can only complete to take.
            return Completions.matching(args.get(0), List.of(TAKE));
        }
        if (args.size() == 2 && args.get(0).equalsIgnoreCase(TAKE)) {
            // The second argument offers whole owner names, and later words get no suggestions.
            return Completions.matching(args.get(1), List.copyOf(context.plugin().confiscated().owners().keySet()));
        }
        // Nothing is suggested after the second argument.
        return List.of();
    }
}
