package pl.zallerix.itemblocker.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;

/**
 * The {@code key:value} options that follow the positional arguments of a
 * command. Only keys the command declares are accepted; a repeated key, an
 * empty value or an unknown token is rejected.
 *
 * <p>A quoted value may extend over several tokens.
 */
public final class Options {

	public static final String ACTIONS = "actions";
	public static final String WORLDS = "worlds";
	public static final String PRESET = "in";
	public static final String LEVEL = "level";
	public static final String MODE = "mode";
	public static final String AS = "as";
	public static final String STACK = "stack";
	public static final String INVENTORY = "inventory";
	public static final String TYPE = "type";
	public static final String NAME = "name";
	public static final String LORE = "lore";
	public static final String MODEL = "model";
	public static final String DATA = "data";
	public static final String ENCHANTMENT = "enchantment";
	public static final String BYPASS = "bypass";
	public static final String RADIUS = "radius";
	public static final String WORLD = "world";

	/**
	 * Only double quotes group a value; single quotes are kept as they stand.
	 */
	private static final String QUOTE = "\"";

	private final Map<String, String> values;
	private final Set<String> flags;

	private Options(final Map<String, String> values, final Set<String> flags) {
		this.values = values;
		this.flags = flags;
	}

	/** Parses {@code key:value} options, accepting only {@code allowedKeys}; the rest fails with the offending input. */
	public static Options parse(final List<String> tokens, final Set<String> allowedKeys) {
		return parse(tokens, allowedKeys, Set.of());
	}

	/**
	 * Parses {@code key:value} options — accepting only {@code allowedKeys} — and the
	 * bare switches in {@code allowedFlags}; anything else fails with the offending
	 * input.
	 */
	static Options parse(final List<String> tokens, final Set<String> allowedKeys,
			final Set<String> allowedFlags) {
		final Map<String, String> values = new HashMap<>();
		final Set<String> flags = new HashSet<>();
		for (final String token : joinQuoted(tokens)) {
			// Bare switches are matched case-insensitively.
			final String flag = token.toLowerCase(Locale.ROOT);
			if (allowedFlags.contains(flag)) {
				flags.add(flag);
				continue;
			}
			// A token with no colon gets the empty key, which is never an allowed key, so it is
			// rejected as unknown.
			final int separator = token.indexOf(':');
			final String key = separator < 0 ? "" : token.substring(0, separator).toLowerCase(Locale.ROOT);
			// The value is trimmed, so key: or key:"  " counts as empty and is rejected.
			final String value = separator < 0 ? "" : token.substring(separator + 1).trim();
			// A repeated key is rejected rather than letting the later value win.
			if (!allowedKeys.contains(key) || value.isEmpty() || values.containsKey(key)) {
				throw new CommandException(Message.ERROR_UNKNOWN_OPTION, Placeholder.of("input", token));
			}
			values.put(key, value);
		}
		return new Options(values, flags);
	}

	/** Re-joins tokens split inside a quoted value and strips the quotes. */
	private static List<String> joinQuoted(final List<String> tokens) {
		final List<String> joined = new ArrayList<>();
		StringBuilder open = null;
		for (final String token : tokens) {
			if (open != null) {
				open.append(' ').append(token);
				// A quoted value ends at the first later token ending in a quote; one space is put
				// back between tokens, so runs of spaces collapse to one.
				if (token.endsWith(QUOTE)) {
					joined.add(unquote(open.toString()));
					open = null;
				}
			} else {
				final int separator = token.indexOf(':');
				final String value = separator < 0 ? "" : token.substring(separator + 1);
				// A value that is a lone quote, for example name:", opens a group; name:"a" is
				// complete within one token.
				if (value.startsWith(QUOTE) && (value.length() == 1 || !value.endsWith(QUOTE))) {
					open = new StringBuilder(token);
				} else {
					joined.add(unquote(token));
				}
			}
		}
		// An unclosed quote keeps the rest of the tokens as one value instead of failing.
		if (open != null) {
			joined.add(unquote(open.toString()));
		}
		return joined;
	}

	/** Strips surrounding quotes from the value of a {@code key:"..."} token. */
	private static String unquote(final String token) {
		// The key and colon are kept as given; only the value loses its quotes, and a quote that
		// is only at one end is still removed.
		final int separator = token.indexOf(':');
		if (separator < 0) {
			return token;
		}
		String value = token.substring(separator + 1);
		if (value.startsWith(QUOTE)) {
			value = value.substring(1);
		}
		if (value.endsWith(QUOTE)) {
			value = value.substring(0, value.length() - 1);
		}
		return token.substring(0, separator + 1) + value;
	}

	/** The value of {@code key}, if given. */
	public Optional<String> get(final String key) {
		return Optional.ofNullable(this.values.get(key));
	}

	/** Whether the bare {@code flag} switch was given. */
	boolean hasFlag(final String flag) {
		return this.flags.contains(flag);
	}
}
