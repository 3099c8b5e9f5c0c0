/*
 * Root executor and tab completer, which keeps every subcommand in a map by name and sends each
 * call to the one named by the first argument. Before dispatch it strips that name, so subcommands
 * see their own arguments from index zero in a new CommandContext. A CommandException thrown by a
 * subcommand becomes its user message, and an UncheckedIOException becomes a save error. Help and
 * first-argument completion list only the subcommands that isAvailableTo allows for the sender.
 */
package pl.zallerix.itemblocker.command;

import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;

import pl.zallerix.itemblocker.ItemBlockerPlugin;
import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;

public final class ItemBlockerCommand implements TabExecutor {
    private static final String HELP = "help";

    private final ItemBlockerPlugin plugin;
    /**
     * LinkedHashMap keeps registration order, which is the order of the help lines and
     * first-argument suggestions. Map.put means a later subcommand with the same name would
     * replace an earlier one.
     */
    private final Map<String, Subcommand> subcommands = new LinkedHashMap<>();

    public ItemBlockerCommand(ItemBlockerPlugin plugin) {
        this.plugin = plugin;
        for (Subcommand subcommand : List.of(
                new BlockCommand(),
                new EditCommand(),
                new LimitCommand(),
                new FilterCommand(),
                new GroupCommand(),
                new AllowCommand(),
                new ScanCommand(),
                new ConfiscatedCommand(),
                new LogCommand(),
                new UnblockCommand(),
                new ShowCommand(),
                new ListCommand(),
                new PresetCommand(),
                new TemplateCommand(),
                new GuiCommand(),
                new ReloadCommand())) {
            subcommands.put(subcommand.name(), subcommand);
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // No arguments or "help" in any case shows help rather than a subcommand.
        if (args.length == 0 || args[0].equalsIgnoreCase(HELP)) {
            sendHelp(sender, label);
            return true;
        }

        // The name is lowercased to match the lowercase names that the subcommands return.
        Subcommand subcommand = subcommands.get(args[0].toLowerCase(Locale.ROOT));
        if (subcommand == null) {
            plugin.messages().send(sender, Message.ERROR_UNKNOWN_COMMAND, Placeholder.of("label", label));
            return true;
        }

        // Only these two exception types are turned into messages; any other exception passes on
        // to the caller. Returning true in every path keeps Bukkit from printing the command's
        // usage text.
        try {
            subcommand.execute(context(sender, label, args));
        } catch (CommandException exception) {
            plugin.messages().send(sender, exception.userMessage(), exception.placeholders());
        } catch (UncheckedIOException exception) {
            // The cause of an UncheckedIOException is always non-null, so its message can be read
            // directly.
            plugin.messages().send(sender, Message.ERROR_SAVE_FAILED,
                    Placeholder.of("error", exception.getCause().getMessage()));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Zero or one argument completes the subcommand name, with "help" always offered first;
        // zero arguments match against an empty prefix.
        if (args.length <= 1) {
            List<String> names = new ArrayList<>();
            names.add(HELP);
            subcommands.values().stream()
                    .filter(subcommand -> subcommand.isAvailableTo(sender))
                    .map(Subcommand::name)
                    .forEach(names::add);
            return Completions.matching(args.length == 0 ? "" : args[0], names);
        }

        Subcommand subcommand = subcommands.get(args[0].toLowerCase(Locale.ROOT));
        // Unknown subcommands and ones the sender may not use get no suggestions.
        if (subcommand == null || !subcommand.isAvailableTo(sender)) {
            return List.of();
        }
        // Errors while building suggestions are swallowed into an empty list, so typing never
        // produces an error message.
        try {
            return subcommand.complete(context(sender, label, args));
        } catch (CommandException | UncheckedIOException exception) {
            return List.of();
        }
    }

    /**
     * Sends the header with the plugin version, then the help lines of each available subcommand
     * with the label filled in, then the two option lines.
     */
    private void sendHelp(CommandSender sender, String label) {
        Placeholder labelPlaceholder = Placeholder.of("label", label);
        plugin.messages().send(sender, Message.HELP_HEADER, Placeholder.of("version",
                plugin.getDescription().getVersion()));
        subcommands.values().stream()
                .filter(subcommand -> subcommand.isAvailableTo(sender))
                .flatMap(subcommand -> subcommand.help().stream())
                .forEach(line -> plugin.messages().send(sender, line, labelPlaceholder));
        plugin.messages().send(sender, Message.HELP_OPTIONS);
        plugin.messages().send(sender, Message.HELP_OPTIONS_HINT);
    }

    private CommandContext context(CommandSender sender, String label, String[] args) {
        // subList(1, ...) drops the subcommand name. Every caller has already ensured at least one
        // argument, and the list is a view over the array.
        return new CommandContext(sender, label, Arrays.asList(args).subList(1, args.length), plugin);
    }
}
