package pl.zallerix.itemblocker.message;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import pl.zallerix.itemblocker.rule.Action;
import pl.zallerix.itemblocker.rule.EnchantmentMode;
import pl.zallerix.itemblocker.rule.RegionScope;
import pl.zallerix.itemblocker.rule.WorldScope;

/**
 * Rule values as message text. The cases the shared words exist for (every action, every
 * world, no limit, ...) use those words in the current language; anything else lists the
 * values, separated by commas.
 */
public final class Formats {

	private static final String SEPARATOR = ", ";

	private Formats() {
	}

	/** The action keys in declaration order, or the word for all or for no actions. */
	public static String actions(Messages messages, Set<Action> actions) {
		// Checked first, so an empty set reads as none, never as a list.
		if (actions.isEmpty()) {
			return messages.render(Message.WORD_NO_ACTIONS);
		}
		// A set holds each action at most once, so a size equal to the number of constants means
		// it holds all of them.
		if (actions.size() == Action.values().length) {
			return messages.render(Message.WORD_ALL_ACTIONS);
		}
		// Walking Action.values() keeps the declaration order whatever set type was passed.
		return Arrays.stream(Action.values())
				.filter(actions::contains)
				.map(Action::key)
				.collect(Collectors.joining(SEPARATOR));
	}

	/** The world names sorted, or the word for all worlds. */
	public static String worlds(Messages messages, WorldScope scope) {
		// Sorted, so the text does not depend on the set's iteration order.
		return scope.isAll()
				? messages.render(Message.WORD_ALL_WORLDS)
				: scope.worlds().stream().sorted().collect(Collectors.joining(SEPARATOR));
	}

	/** The region ids sorted, or the word for all regions. */
	public static String regions(Messages messages, RegionScope scope) {
		return scope.isAll()
				? messages.render(Message.WORD_ALL_REGIONS)
				: scope.regions().stream().sorted().collect(Collectors.joining(SEPARATOR));
	}

	/** A stack or inventory limit; 0 means no limit. */
	public static String limit(Messages messages, int limit) {
		// Negative values also read as no limit.
		return limit <= 0 ? messages.render(Message.WORD_NO_LIMIT) : Integer.toString(limit);
	}

	/**
	 * A blocked level; a mode other than the default block is named after it, for example
	 * "3 (downgrade)".
	 */
	public static String level(Messages messages, int level, EnchantmentMode mode) {
		// BLOCK is the default, so it is not named.
		return mode == EnchantmentMode.BLOCK
				? Integer.toString(level)
				: level + " (" + mode(messages, mode) + ")";
	}

	/** The word for an enchantment mode. */
	public static String mode(Messages messages, EnchantmentMode mode) {
		// A switch expression on an enum must cover every constant, so a new mode does not compile
		// until it has a word here.
		return messages.render(switch (mode) {
			case BLOCK -> Message.WORD_MODE_BLOCK;
			case DOWNGRADE -> Message.WORD_MODE_DOWNGRADE;
			case REMOVE -> Message.WORD_MODE_REMOVE;
			case CONFISCATE -> Message.WORD_MODE_CONFISCATE;
		});
	}
}
