package pl.zallerix.itemblocker.command;

import java.util.List;

import org.bukkit.command.CommandSender;

import pl.zallerix.itemblocker.message.Message;

/** A single subcommand. */
public interface Subcommand {

    /** The subcommand word. */
    String name();

    /** Whether the sender may run this subcommand. */
    boolean isAvailableTo(CommandSender sender);

    /** The help-menu lines contributed by this subcommand. */
    List<Message> help();

    /** Runs the subcommand. Throws {@link CommandException} for user errors. */
    void execute(CommandContext context);

    /** Tab-completion candidates for the subcommand's arguments. */
    List<String> complete(CommandContext context);
}
