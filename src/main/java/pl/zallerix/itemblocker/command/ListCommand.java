/*
 * Handles the list subcommand, which sends a header and then one line per element for each
 * selected preset. With no arguments it sends a one-line summary for every preset. Otherwise the
 * first word picks a category, and an optional in: option narrows the output to one preset. Items
 * and limits are sorted by item key. Enchantments and potions share one helper that is told which
 * level table to read and how to build the name placeholder. Tab completion offers the category
 * words first and the preset option after them.
 */
package pl.zallerix.itemblocker.command;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.bukkit.command.CommandSender;

import pl.zallerix.itemblocker.message.Formats;
import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.ItemTypes;
import pl.zallerix.itemblocker.rule.LevelLimits;
import pl.zallerix.itemblocker.rule.Preset;

/**
 * The {@code list} subcommand: lists presets, or the items, limits,
 * enchantments and potions of presets, narrowed to a single preset with {@code in:}.
 */
final class ListCommand implements Subcommand {

	private static final String ITEMS = "items";
	private static final String LIMITS = "limits";
	private static final String ENCHANTMENTS = "enchantments";
	private static final String POTIONS = "potions";

	/**
	 * Sent through context.usage when the first word matches no category.
	 */
	private static final String USAGE = "list [items|limits|enchantments|potions] [in:preset]";

	@Override
	public String name() {
		return "list";
	}

	@Override
	public boolean isAvailableTo(final CommandSender sender) {
		return sender.hasPermission(Permissions.LIST);
	}

	@Override
	public List<Message> help() {
		return List.of(Message.HELP_LIST);
	}

	@Override
	public void execute(final CommandContext context) {
		context.requirePermission(Permissions.LIST);

		// A null first argument sends the preset summary and never parses options. The in: option
		// only works after a category word: in "list in:x" the token "in:x" is taken as the
		// category, which matches no case and gives the usage error.
		final String kind = context.arg(0);
		if (kind == null) {
			listPresets(context);
			return;
		}

		// Only tokens after the category are options, and only the in: key is accepted. For "list
		// items in:default", the tokens are ["in:default"] and the preset value is "default".
		final Options options = Options.parse(context.argsFrom(1), Set.of(Options.PRESET));
		// A named preset is resolved through Arguments.preset into a one-element list. Without
		// in:, every preset in the current rules is used.
		final List<Preset> presets = options.get(Options.PRESET)
				.map(name -> List.of(Arguments.preset(context, name)))
				.orElseGet(() -> context.rules().presets());

		// Each category is listed for every selected preset — a single preset with
		// "in:", or all of them by default.
		switch (kind.toLowerCase(Locale.ROOT)) {
			case ITEMS -> presets.forEach(preset -> listItems(context, preset));
			case LIMITS -> presets.forEach(preset -> listLimits(context, preset));
			// Enchantments and potions differ only in their header message, the LevelLimits
			// accessor and the placeholder factory used for the name.
			case ENCHANTMENTS -> presets.forEach(preset ->
					listLevels(context, preset, Message.LIST_ENCHANTMENTS_HEADER,
							Preset::enchantments, Placeholder::enchantment));
			case POTIONS -> presets.forEach(preset ->
					listLevels(context, preset, Message.LIST_POTIONS_HEADER,
							Preset::effects, Placeholder::effect));
			// An unrecognised category word is rejected with the usage line.
			default -> throw context.usage(USAGE);
		}
	}

	/**
	 * Lists every preset as a one-line summary of what it contains — the
	 * overview shown when {@code list} names no argument.
	 */
	private static void listPresets(final CommandContext context) {
		// The header is sent even when no presets exist, in which case nothing follows it.
		context.send(Message.LIST_HEADER);
		for (final Preset preset : context.rules().presets()) {
			context.send(Message.LIST_PRESET_ENTRY,
					Placeholder.of("preset", preset.name()),
					Placeholder.of("items", preset.items().size()),
					Placeholder.of("enchantments", preset.enchantments().size()),
					Placeholder.of("potions", preset.effects().size()),
					Placeholder.of("worlds", Formats.worlds(context.messages(), preset.scope())));
		}
	}

	private static void listItems(final CommandContext context, final Preset preset) {
		context.send(Message.LIST_ITEMS_HEADER, Placeholder.of("preset", preset.name()));
		// The header goes out before the emptiness check, so an empty preset still shows its
		// header followed by LIST_EMPTY.
		if (preset.items().isEmpty()) {
			context.send(Message.LIST_EMPTY);
			return;
		}
		// Entries are sorted by the key from ItemTypes::key, so the output order does not depend
		// on the map's iteration order.
		preset.items().entrySet().stream()
				.sorted(Map.Entry.comparingByKey(Comparator.comparing(ItemTypes::key)))
				.forEach(entry -> context.send(Message.LIST_ITEM_ENTRY,
						Placeholder.item("item", entry.getKey()),
						Placeholder.of("actions", Formats.actions(context.messages(), entry.getValue().actions())),
						Placeholder.of("worlds", Formats.worlds(context.messages(), entry.getValue().scope()))));
	}

	private static void listLimits(final CommandContext context, final Preset preset) {
		context.send(Message.LIST_LIMITS_HEADER, Placeholder.of("preset", preset.name()));
		if (preset.limits().isEmpty()) {
			context.send(Message.LIST_EMPTY);
			return;
		}
		// Same ordering as the item listing. The stack limit and the inventory limit are each
		// formatted separately by Formats.limit.
		preset.limits().entrySet().stream()
				.sorted(Map.Entry.comparingByKey(Comparator.comparing(ItemTypes::key)))
				.forEach(entry -> context.send(Message.LIST_LIMIT_ENTRY,
						Placeholder.item("item", entry.getKey()),
						Placeholder.of("stack", Formats.limit(context.messages(), entry.getValue().stack())),
						Placeholder.of("inventory", Formats.limit(context.messages(), entry.getValue().inventory()))));
	}

	/**
	 * The limits function picks which LevelLimits table of the preset to read. The name function
	 * turns the placeholder key "name" and an entry key into a placeholder.
	 */
	private static void listLevels(final CommandContext context, final Preset preset,
			final Message header, final Function<Preset, LevelLimits> limits,
			final BiFunction<String, String, Placeholder> name) {
		context.send(header, Placeholder.of("preset", preset.name()));
		final LevelLimits levels = limits.apply(preset);
		if (levels.isEmpty()) {
			context.send(Message.LIST_EMPTY);
			return;
		}
		// Unlike items and limits, level entries are not sorted and follow the order minimumLevels
		// returns. The mode is looked up again for each key.
		levels.minimumLevels().forEach((key, level) -> context.send(Message.LIST_LEVEL_ENTRY,
				name.apply("name", key),
				Placeholder.of("level", Formats.level(context.messages(), level, levels.mode(key)))));
	}

	@Override
	public List<String> complete(final CommandContext context) {
		// The first argument completes against the four category words. Every later argument
		// completes the in: option.
		if (context.args().size() == 1) {
			return Completions.matching(context.arg(0), List.of(ITEMS, LIMITS, ENCHANTMENTS, POTIONS));
		}
		return Completions.options(context, List.of(Options.PRESET));
	}
}
