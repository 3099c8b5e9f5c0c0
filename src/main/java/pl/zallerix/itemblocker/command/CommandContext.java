package pl.zallerix.itemblocker.command;

import java.io.IOException;
import java.util.List;
import java.util.function.UnaryOperator;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.zallerix.itemblocker.ItemBlockerPlugin;
import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Messages;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.rule.RuleBook;

/** Everything a {@link Subcommand} needs to run, gathered in one place. */
public record CommandContext(CommandSender sender, String label, List<String> args,
                             ItemBlockerPlugin plugin) {

    public CommandContext {
        // Arguments are copied to an immutable list so argsFrom sublists cannot be changed from
        // outside.
        args = List.copyOf(args);
    }

    /** The argument at {@code index}, or {@code null} when it was not supplied. */
    public String arg(int index) {
        return index < args.size() ? args.get(index) : null;
    }

    /** The last argument as typed — the one a tab completion has to continue. */
    public String lastArg() {
        // Empty arguments give "" so completion matches everything.
        return args.isEmpty() ? "" : args.get(args.size() - 1);
    }

    /** All arguments from {@code index} onwards, for subcommands that re-parse their own tail. */
    public List<String> argsFrom(int index) {
        // An index past the end yields an empty list instead of throwing.
        return index < args.size() ? args.subList(index, args.size()) : List.of();
    }

    /** Aborts the command unless the sender holds {@code permission}. */
    public void requirePermission(String permission) {
        if (!sender.hasPermission(permission)) {
            throw new CommandException(Message.ERROR_NO_PERMISSION);
        }
    }

    /** Aborts the command unless the sender is a player. */
    public Player requirePlayer() {
        if (sender instanceof Player player) {
            return player;
        }
        throw new CommandException(Message.ERROR_PLAYERS_ONLY);
    }

    /** A usage-error exception carrying the subcommand's own usage string. */
    public CommandException usage(String usage) {
        return new CommandException(Message.ERROR_USAGE, Placeholder.of("label", label),
                Placeholder.of("usage", usage));
    }

    public RuleBook rules() {
        return plugin.rules().rules();
    }

    /**
     * Applies a change to the whole rule set, converting a save failure into a clean
     * user-facing error rather than a raw {@link IOException}.
     */
    public RuleBook updateRules(UnaryOperator<RuleBook> change) {
        try {
            // A failed save becomes a user message carrying the exception's message text.
            return plugin.rules().update(change);
        } catch (IOException exception) {
            throw new CommandException(Message.ERROR_SAVE_FAILED,
                    Placeholder.of("error", exception.getMessage()));
        }
    }

    /** Applies a change to one preset and returns the result. */
    public Preset updatePreset(String name, UnaryOperator<Preset> change) {
        // An unknown preset is checked inside the change, so it is resolved against the rule set
        // being updated, and that error propagates out of the update.
        var updated = updateRules(rules -> rules.with(change.apply(rules.preset(name)
                .orElseThrow(() -> new CommandException(
                        Message.ERROR_UNKNOWN_PRESET,
                        Placeholder.of("preset", name))))));
        return updated.preset(name).orElseThrow();
    }

    public Messages messages() {
        return plugin.messages();
    }

    public void send(Message message, Placeholder... placeholders) {
        plugin.messages().send(sender, message, placeholders);
    }

    public String render(Message message, Placeholder... placeholders) {
        return plugin.messages().render(message, placeholders);
    }
}
