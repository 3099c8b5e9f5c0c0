/*
 * Reloads the plugin after checking the reload permission. An IOException from the reload becomes
 * a CommandException carrying the exception's message, so the RELOADED confirmation is sent only
 * when the reload succeeds.
 */
package pl.zallerix.itemblocker.command;

import java.io.IOException;
import java.util.List;

import org.bukkit.command.CommandSender;

import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;

/**
 * The {@code reload} subcommand: reloads the plugin.
 */
final class ReloadCommand implements Subcommand {

	@Override
	public String name() {
		return "reload";
	}

	@Override
	public boolean isAvailableTo(final CommandSender sender) {
		return sender.hasPermission(Permissions.RELOAD);
	}

	@Override
	public List<Message> help() {
		return List.of(Message.HELP_RELOAD);
	}

	@Override
	public void execute(final CommandContext context) {
		context.requirePermission(Permissions.RELOAD);
		// Any IOException thrown by reload is caught here and turned into a CommandException. The
		// throw skips the success message below.
		try {
			context.plugin().reload();
		} catch (final IOException exception) {
			throw new CommandException(Message.ERROR_RELOAD_FAILED,
					Placeholder.of("error", exception.getMessage()));
		}
		context.send(Message.RELOADED);
	}

	@Override
	public List<String> complete(final CommandContext context) {
		// The subcommand takes no arguments, so it offers no completions.
		return List.of();
	}
}
