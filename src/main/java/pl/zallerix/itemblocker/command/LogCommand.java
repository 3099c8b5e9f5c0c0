/*
 * Shows the newest entries of the plugin's action log, at most ten of them, after checking the log
 * permission. The optional first argument is passed unchanged to the log's recent lookup as the
 * player filter, and is null when no argument is given. Each entry becomes one message, with its
 * time printed as hour, minute and second.
 */
package pl.zallerix.itemblocker.command;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.zallerix.itemblocker.log.LogEntry;
import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;

/**
 * The {@code log} subcommand: shows the most recent logged actions,
 * optionally filtered by player.
 */
final class LogCommand implements Subcommand {

	/**
	 * The maximum number of entries requested from the action log.
	 */
	private static final int SHOWN = 10;
	/**
	 * withZone supplies the server's default zone for formatting the entry time. Only the time of
	 * day is shown, so entries from different days print the same way.
	 */
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss")
			.withZone(ZoneId.systemDefault());

	@Override
	public String name() {
		return "log";
	}

	@Override
	public boolean isAvailableTo(final CommandSender sender) {
		return sender.hasPermission(Permissions.LOG);
	}

	@Override
	public List<Message> help() {
		return List.of(Message.HELP_LOG);
	}

	@Override
	public void execute(final CommandContext context) {
		context.requirePermission(Permissions.LOG);
		// context.arg(0) may be null, and recent receives it as is.
		final List<LogEntry> entries = context.plugin().actionLog().recent(context.arg(0), SHOWN);

		context.send(Message.LOG_HEADER);
		// The header is always sent. With no entries the empty notice follows, and the loop below
		// adds nothing.
		if (entries.isEmpty()) {
			context.send(Message.LOG_EMPTY);
		}
		for (final LogEntry entry : entries) {
			context.send(Message.LOG_ENTRY,
					Placeholder.of("time", TIME.format(entry.time())),
					Placeholder.of("player", entry.player()),
					Placeholder.of("action", entry.action()),
					Placeholder.of("item", entry.subject()),
					Placeholder.of("world", entry.world()),
					Placeholder.of("preset", entry.preset()));
		}
	}

	@Override
	public List<String> complete(final CommandContext context) {
		// Only the first argument completes, against the names of players currently online.
		if (context.args().size() == 1) {
			return Completions.matching(context.arg(0),
					context.plugin().getServer().getOnlinePlayers().stream().map(Player::getName).toList());
		}
		return List.of();
	}
}
