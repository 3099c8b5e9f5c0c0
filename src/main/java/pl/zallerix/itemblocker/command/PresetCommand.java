/*
 * Handles the preset subcommand by sending the first argument to one of five actions, defaulting
 * to list when none is given. Each action checks its own permission: list needs LIST, show needs
 * INFO, and create, delete and edit need PRESET. Changes never alter a preset in place. They pass
 * functions to context.updateRules or context.updatePreset that return a new rules or preset
 * value, and a confirmation message follows. The name argument sits at index 1 and the edit field
 * at index 2. Edit values are built from everything after the field.
 */
package pl.zallerix.itemblocker.command;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.bukkit.command.CommandSender;

import pl.zallerix.itemblocker.message.Formats;
import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.rule.RegionScope;
import pl.zallerix.itemblocker.rule.WorldScope;

/**
 * The {@code preset} subcommand: lists, shows, creates, deletes and edits
 * presets.
 */
final class PresetCommand implements Subcommand {

	private static final String LIST = "list";
	private static final String SHOW = "show";
	private static final String CREATE = "create";
	private static final String DELETE = "delete";
	private static final String EDIT = "edit";

	private static final String DESCRIPTION = "description";
	private static final String REASON = "reason";
	private static final String WORLDS = "worlds";
	private static final String REGIONS = "regions";

	private static final String USAGE = "preset <list|show|create|delete|edit> [name]";
	private static final String EDIT_USAGE = "preset edit <name> <description|reason|worlds|regions> [value]";

	@Override
	public String name() {
		return "preset";
	}

	@Override
	public boolean isAvailableTo(final CommandSender sender) {
		// The subcommand is offered if any one of the three permissions is held, because each
		// action checks the one it needs.
		return sender.hasPermission(Permissions.PRESET)
				|| sender.hasPermission(Permissions.LIST)
				|| sender.hasPermission(Permissions.INFO);
	}

	@Override
	public List<Message> help() {
		return List.of(Message.HELP_PRESET);
	}

	@Override
	public void execute(final CommandContext context) {
		// A missing action means list. The action word is matched case-insensitively.
		final String action = Optional.ofNullable(context.arg(0)).orElse(LIST).toLowerCase(Locale.ROOT);

		switch (action) {
			case LIST -> list(context);
			case SHOW -> show(context);
			case CREATE -> create(context);
			case DELETE -> delete(context);
			case EDIT -> edit(context);
			default -> throw context.usage(USAGE);
		}
	}

	private static void list(final CommandContext context) {
		context.requirePermission(Permissions.LIST);
		context.send(Message.PRESETS_HEADER);
		for (final Preset preset : context.rules().presets()) {
			context.send(Message.PRESETS_ENTRY,
					Placeholder.of("preset", preset.name()),
					Placeholder.of("description", describe(context, preset)));
		}
	}

	private static void show(final CommandContext context) {
		context.requirePermission(Permissions.INFO);
		// The name at index 1 is required, and Arguments.preset resolves it to the stored preset.
		final Preset preset = Arguments.preset(context, requireName(context, USAGE));
		context.send(Message.PRESETS_DETAILS_HEADER, Placeholder.of("preset", preset.name()));
		context.send(Message.PRESETS_DETAILS_DESCRIPTION, Placeholder.of("description", describe(context, preset)));
		// A blank reason is shown as the rendered WORD_NONE text instead of an empty value.
		context.send(Message.PRESETS_DETAILS_REASON, Placeholder.of("reason",
				preset.reason().isBlank() ? context.render(Message.WORD_NONE) : preset.reason()));
		context.send(Message.PRESETS_DETAILS_WORLDS,
				Placeholder.of("worlds", Formats.worlds(context.messages(), preset.scope())));
		context.send(Message.PRESETS_DETAILS_REGIONS,
				Placeholder.of("regions", Formats.regions(context.messages(), preset.regions())));
		context.send(Message.PRESETS_DETAILS_COUNTS,
				Placeholder.of("items", preset.items().size()),
				Placeholder.of("enchantments", preset.enchantments().size()),
				Placeholder.of("potions", preset.effects().size()));
	}

	private static void create(final CommandContext context) {
		context.requirePermission(Permissions.PRESET);
		final String name = requireName(context, USAGE);
		final Placeholder preset = Placeholder.of("preset", name);

		// The name is checked for validity before existence, so an invalid name reports
		// PRESET_INVALID_NAME even if a preset by that name exists.
		if (!Preset.isValidName(name)) {
			throw new CommandException(Message.PRESET_INVALID_NAME, preset);
		}
		if (context.rules().preset(name).isPresent()) {
			throw new CommandException(Message.PRESET_EXISTS, preset);
		}

		context.updateRules(rules -> rules.with(Preset.empty(name)));
		// Preset.empty receives the name as typed, while the confirmation shows
		// Preset.normalizeName of it, so the two can differ.
		context.send(Message.PRESET_CREATED, Placeholder.of("preset", Preset.normalizeName(name)));
	}

	private static void delete(final CommandContext context) {
		context.requirePermission(Permissions.PRESET);
		final Preset preset = Arguments.preset(context, requireName(context, USAGE));

		// The comparison is an exact, case-sensitive match on the resolved preset's name.
		if (preset.name().equals("default")) {
			throw new CommandException(Message.PRESET_DEFAULT_PROTECTED);
		}

		context.updateRules(rules -> rules.without(preset.name()));
		context.send(Message.PRESET_DELETED, Placeholder.of("preset", preset.name()));
	}

	private static void edit(final CommandContext context) {
		context.requirePermission(Permissions.PRESET);
		// The typed name is resolved to the stored preset name, so later updates and messages use
		// that stored form.
		final String name = Arguments.preset(context, requireName(context, EDIT_USAGE)).name();
		final String field = Optional.ofNullable(context.arg(2))
				.orElseThrow(() -> context.usage(EDIT_USAGE))
				.toLowerCase(Locale.ROOT);
		// All tokens from index 3 are joined with single spaces. For "preset edit pvp reason No
		// elytra here", the value is "No elytra here". With no tokens the value is an empty
		// string, which the description and reason cases store unchanged.
		final String value = String.join(" ", context.argsFrom(3)).trim();
		final Placeholder preset = Placeholder.of("preset", name);

		switch (field) {
			case DESCRIPTION -> {
				context.updatePreset(name, current -> current.withDescription(value));
				context.send(Message.PRESET_DESCRIPTION_SET, preset);
			}
			case REASON -> {
				context.updatePreset(name, current -> current.withReason(value));
				context.send(Message.PRESET_REASON_SET, preset);
			}
			case WORLDS -> {
				// An empty value means "all", and spaces become commas. For example, "world
				// world_nether" becomes "world,world_nether" before Arguments.worlds parses it.
				final WorldScope scope = Arguments.worlds(value.isEmpty() ? "all" : value.replace(' ', ','));
				context.updatePreset(name, current -> current.withScope(scope));
				context.send(Message.PRESET_WORLDS_SET, preset,
						Placeholder.of("worlds", Formats.worlds(context.messages(), scope)));
			}
			case REGIONS -> {
				final RegionScope regions = Arguments.regions(value.isEmpty() ? "all" : value.replace(' ', ','));
				context.updatePreset(name, current -> current.withRegions(regions));
				context.send(Message.PRESET_REGIONS_SET, preset,
						Placeholder.of("regions", Formats.regions(context.messages(), regions)));
				// The regions are saved first. This warning is added afterwards only when specific
				// regions were set and the region support reports it is unavailable.
				if (!regions.isAll() && !context.plugin().regions().isAvailable()) {
					context.send(Message.PRESET_REGIONS_UNAVAILABLE);
				}
			}
			default -> throw context.usage(EDIT_USAGE);
		}
	}

	/**
	 * A blank description is replaced by the rendered PRESETS_NO_DESCRIPTION text. Both list and
	 * show use this method.
	 */
	private static String describe(final CommandContext context, final Preset preset) {
		return preset.description().isBlank()
				? context.render(Message.PRESETS_NO_DESCRIPTION)
				: preset.description();
	}

	/** The {@code <name>} argument shared by {@code show}, {@code create}, {@code delete} and {@code edit}. */
	private static String requireName(final CommandContext context, final String usage) {
		// Index 1 holds the name because index 0 holds the action word.
		return Optional.ofNullable(context.arg(1)).orElseThrow(() -> context.usage(usage));
	}

	@Override
	public List<String> complete(final CommandContext context) {
		final List<String> args = context.args();
		if (args.size() == 1) {
			return Completions.matching(args.get(0), List.of(LIST, SHOW, CREATE, DELETE, EDIT));
		}

		// The action is lowercased before comparison. The edit field at index 2 is compared with
		// equalsIgnoreCase instead.
		final String action = args.get(0).toLowerCase(Locale.ROOT);
		final boolean takesPreset = action.equals(SHOW) || action.equals(DELETE) || action.equals(EDIT);
		if (args.size() == 2 && takesPreset) {
			return Completions.presets(context, args.get(1));
		}
		if (args.size() == 3 && action.equals(EDIT)) {
			return Completions.matching(args.get(2), List.of(DESCRIPTION, REASON, WORLDS, REGIONS));
		}
		// From the fourth argument on, only the last argument is completed. This is because a
		// worlds or regions value may span several space-separated words.
		if (args.size() >= 4 && action.equals(EDIT) && args.get(2).equalsIgnoreCase(WORLDS)) {
			return Completions.matching(context.lastArg(), Completions.worlds(context));
		}
		if (args.size() >= 4 && action.equals(EDIT) && args.get(2).equalsIgnoreCase(REGIONS)) {
			return Completions.matching(context.lastArg(), Completions.regions(context));
		}
		return List.of();
	}
}
