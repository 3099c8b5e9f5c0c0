package pl.zallerix.itemblocker.message;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.TranslatableComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import pl.zallerix.itemblocker.integration.PlaceholderResolver;

/**
 * Plugin messages, taken from a yml file per language. The bundled languages
 * are copied into the folder when missing; an unknown language falls back to
 * English. Missing keys fall back to the bundled file of the language, then
 * to the bundled English one. PlaceholderAPI placeholders and
 * {@code &#rrggbb} colors are expanded on every render.
 */
public final class Messages {

	public static final List<String> LANGUAGES = List.of("en", "pl", "de", "es", "fr", "it");
	public static final String FALLBACK_LANGUAGE = "en";

	private static final Pattern HEX_COLOR = Pattern.compile("&#([0-9a-fA-F]{6})");
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{([a-z_]+)}");

	/* Prefix lines older than {@link #PREFIX_LINE}, matched by their exact line. */
	private static final List<String> OLD_PREFIX_LINES = List.of(
			"prefix: \"&6ItemBlocker &8»&r \"",
			"prefix: \"&8[&6ItemBlocker&8]&r \"");
	private static final String PREFIX_LINE = "prefix: \"&8[&5ItemBlocker&8]&r \"";

	/** Placeholder name replaced in button messages with the actual button component. */
	private static final String BUTTON = "button";

	/* Old prompt lines with a plain "&fcancel" word instead of the button placeholder. */
	private static final Pattern OLD_PROMPT_CANCEL = Pattern.compile("(?m)^(  prompt: .*)&fcancel(?=&e)");

	/**
	 * Marker characters start at the first Unicode Private Use Area code point. Each translatable
	 * placeholder and each component gets the next one, so the rendered legacy text can be split
	 * at them.
	 */
	private static final char FIRST_MARKER = '\uE000';

	private final Path folder;
	private final Function<String, InputStream> bundledFiles;
	private final Logger logger;
	private final PlaceholderResolver placeholderResolver;
	/**
	 * load builds the whole default chain first and swaps this reference last, so a reader on
	 * another thread sees either the old or the new set.
	 */
	private volatile YamlConfiguration messages = new YamlConfiguration();

	public Messages(Path folder, Function<String, InputStream> bundledFiles, Logger logger,
			PlaceholderResolver placeholderResolver) {
		this.folder = folder;
		this.bundledFiles = bundledFiles;
		this.logger = logger;
		this.placeholderResolver = placeholderResolver;
	}

	/** Copies the bundled languages into the folder and loads the chosen one. */
	public void load(String language) {
		for (String bundled : LANGUAGES) {
			copyIfMissing(bundled);
			upgradeOldPrefix(fileOf(bundled));
			upgradeCancelButton(fileOf(bundled));
		}
		String resolved = language;
		// A language outside LANGUAGES is still accepted when the user has a file for it.
		if (!LANGUAGES.contains(resolved) && !Files.exists(fileOf(resolved))) {
			logger.warning("No messages for language '" + resolved + "', using " + FALLBACK_LANGUAGE);
			resolved = FALLBACK_LANGUAGE;
		}
		YamlConfiguration english = bundled(FALLBACK_LANGUAGE).orElseGet(YamlConfiguration::new);
		// With no bundled file for the language, this is the English config itself.
		YamlConfiguration bundledLanguage = bundled(resolved).orElse(english);
		/* English sits underneath the bundled language, which sits underneath the user's file. */
		if (bundledLanguage != english) {
			// Skipped in that case, since English would otherwise be set as its own defaults.
			bundledLanguage.setDefaults(english);
		}
		// A missing or unreadable user file gives an empty config, so every key comes from the
		// defaults.
		YamlConfiguration user = readFile(fileOf(resolved));
		user.setDefaults(bundledLanguage);
		messages = user;
	}

	public String render(Message message, Placeholder... placeholders) {
		return render(null, message, placeholders);
	}

	/** Sends a message to anyone; players get translatable names in the client's language. */
	public void send(CommandSender recipient, Message message, Placeholder... placeholders) {
		// The component path is taken only for players with at least one translation key. Everyone
		// else gets a plain string carrying each placeholder's value text.
		if (recipient instanceof Player player && Arrays.stream(placeholders).anyMatch(p -> p.translationKey() != null)) {
			sendComponents(player, message, Map.of(), placeholders);
		} else {
			recipient.sendMessage(render(recipient instanceof Player viewer ? viewer : null, message, placeholders));
		}
	}

	/**
	 * Sends a message with a clickable button in place of its {@code {button}}
	 * placeholder. Hovering the button shows the hover message, clicking runs
	 * {@code command} as the player.
	 */
	public void sendWithButton(Player player, Message message, Message label, Message hover, String command,
			Placeholder... placeholders) {
		// The label is rendered to legacy text and parsed back, so its color codes become
		// component formatting.
		TextComponent button = new TextComponent(TextComponent.fromLegacyText(render(player, label)));
		button.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
		button.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
				new Content[] { new Text(TextComponent.fromLegacyText(render(player, hover))) }));
		sendComponents(player, message, Map.of(BUTTON, button), placeholders);
	}

	/** The cancel word the chat input prompt accepts, with color codes stripped. */
	public String cancelWord() {
		String word = ChatColor.stripColor(render(Message.GUI_PROMPT_CANCEL));
		// ChatColor.stripColor returns null for null input.
		return word == null ? "" : word.trim();
	}

	private void sendComponents(Player player, Message message, Map<String, BaseComponent> components,
			Placeholder... placeholders) {
		Map<Character, BaseComponent> byMarker = new HashMap<>();
		Set<Character> styled = new HashSet<>();
		List<Placeholder> rendered = new ArrayList<>();
		char marker = FIRST_MARKER;
		for (Placeholder placeholder : placeholders) {
			if (placeholder.translationKey() == null) {
				rendered.add(placeholder);
				continue;
			}
			byMarker.put(marker, new TranslatableComponent(placeholder.translationKey()));
			styled.add(marker);
			rendered.add(Placeholder.of(placeholder.name(), marker++));
		}
		// Components take markers after the translation keys, so every marker stays distinct.
		for (Map.Entry<String, BaseComponent> component : components.entrySet()) {
			byMarker.put(marker, component.getValue());
			rendered.add(Placeholder.of(component.getKey(), marker++));
		}
		// A placeholder the template lacks leaves no marker, and its component is never sent.
		String text = render(player, message, rendered.toArray(Placeholder[]::new));

		List<BaseComponent> parts = new ArrayList<>();
		int start = 0;
		for (int at = 0; at < text.length(); at++) {
			BaseComponent component = byMarker.get(text.charAt(at));
			if (component == null) {
				continue;
			}
			// These are the codes in force at the marker, used to style a translated name.
			String active = ChatColor.getLastColors(text.substring(0, at));
			// fromLegacyText starts each segment unformatted, so the codes in force before the
			// segment are carried into it.
			parts.addAll(List.of(TextComponent.fromLegacyText(
					ChatColor.getLastColors(text.substring(0, start)) + text.substring(start, at))));
			if (styled.contains(text.charAt(at))) {
				/* A translate key has no color codes: copy them from the
				   message. Buttons bring their own formatting and click/hover. */
				BaseComponent[] style = TextComponent.fromLegacyText(active + " ");
				component.copyFormatting(style[style.length - 1], ComponentBuilder.FormatRetention.FORMATTING, true);
			}
			parts.add(component);
			start = at + 1;
		}
		// No marker was found, so the text goes out as a plain string.
		if (parts.isEmpty()) {
			player.sendMessage(text);
			return;
		}
		// This is the text after the last marker, with the codes in force carried over as well.
		parts.addAll(List.of(TextComponent.fromLegacyText(
				ChatColor.getLastColors(text.substring(0, start)) + text.substring(start))));
		player.spigot().sendMessage(parts.toArray(BaseComponent[]::new));
	}

	private String render(Player viewer, Message message, Placeholder... placeholders) {
		Map<String, String> values = new HashMap<>();
		// {prefix} is always available. A caller's placeholder with the same name overrides it,
		// because it is put later.
		values.put("prefix", template(viewer, Message.PREFIX));
		for (Placeholder placeholder : placeholders) {
			values.put(placeholder.name(), placeholder.value());
		}
		// Only names of lowercase letters and underscores are matched. For example, {Item} is left
		// as typed.
		Matcher matcher = PLACEHOLDER.matcher(template(viewer, message));
		StringBuilder text = new StringBuilder();
		while (matcher.find()) {
			// An unknown placeholder stays in the text literally, braces included.
			String value = values.getOrDefault(matcher.group(1), matcher.group());
			// Quoting keeps $ and \ in values literal instead of being read as group references.
			matcher.appendReplacement(text, Matcher.quoteReplacement(value));
		}
		matcher.appendTail(text);
		// Colors are expanded after substitution, so & codes inside placeholder values are
		// translated too.
		return colorize(text.toString());
	}

	/* PlaceholderAPI runs only when a viewer is known; a missing key renders as its path. */
	private String template(Player viewer, Message message) {
		// getString consults the default chain: the user file, then the bundled language, then
		// English.
		String template = messages.getString(message.path());
		if (template == null) {
			return message.path();
		}
		return viewer == null ? template : placeholderResolver.resolve(viewer, template);
	}

	/** Expands {@code &#rrggbb} into chat color codes, then the {@code &} codes. */
	static String colorize(String text) {
		Matcher matcher = HEX_COLOR.matcher(text);
		StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			StringBuilder hex = new StringBuilder("&x");
			for (char digit : matcher.group(1).toCharArray()) {
				// Example: &#ff8800 becomes &x&f&f&8&8&0&0, which the translation below turns into
				// the hex color form.
				hex.append('&').append(digit);
			}
			matcher.appendReplacement(result, hex.toString());
		}
		matcher.appendTail(result);
		return ChatColor.translateAlternateColorCodes('&', result.toString());
	}

	private Path fileOf(String language) {
		return folder.resolve(language + ".yml");
	}

	private void copyIfMissing(String language) {
		Path target = fileOf(language);
		// An existing file is never overwritten, so user edits survive reloads.
		if (Files.exists(target)) {
			return;
		}
		try (InputStream stream = bundledFiles.apply(resourcePath(language))) {
			// bundledFiles may return null for an absent resource, and try-with-resources skips
			// closing a null.
			if (stream == null) {
				return;
			}
			Files.createDirectories(folder);
			Files.copy(stream, target);
		} catch (IOException exception) {
			logger.warning("Could not copy the " + language + " language file: " + exception.getMessage());
		}
	}

	/**
	 * Replaces the first old prefix line found in the file by the current
	 * prefix line; everything else in the file stays as it is.
	 */
	private void upgradeOldPrefix(Path file) {
		try {
			if (!Files.exists(file)) {
				return;
			}
			String text = Files.readString(file, StandardCharsets.UTF_8);
			for (String oldLine : OLD_PREFIX_LINES) {
				// Only a whole, exactly equal line counts as a match, so an edited or re-indented
				// prefix is left alone.
				if (text.lines().anyMatch(oldLine::equals)) {
					// String.replace swaps every occurrence of the old text in the file.
					Files.writeString(file, text.replace(oldLine, PREFIX_LINE), StandardCharsets.UTF_8);
					return;
				}
			}
		} catch (IOException exception) {
			logger.warning("Could not update the prefix in " + file.getFileName() + ": " + exception.getMessage());
		}
	}

	/** Replaces the plain cancel word in old prompt lines by the button placeholder. */
	private void upgradeCancelButton(Path file) {
		try {
			if (!Files.exists(file)) {
				return;
			}
			String text = Files.readString(file, StandardCharsets.UTF_8);
			// The greedy .* targets the last &fcancel on a two-space-indented prompt line; the &e
			// after it is kept. Example: "  prompt: &eType or &fcancel&e to stop" becomes "
			// prompt: &eType or {button}&e to stop". A second run finds nothing to change.
			String upgraded = OLD_PROMPT_CANCEL.matcher(text).replaceAll("$1{button}");
			// The file is written only when something changed, not on every load.
			if (!upgraded.equals(text)) {
				Files.writeString(file, upgraded, StandardCharsets.UTF_8);
			}
		} catch (IOException exception) {
			logger.warning("Could not add the cancel button to " + file.getFileName() + ": " + exception.getMessage());
		}
	}

	private Optional<YamlConfiguration> bundled(String language) {
		try (InputStream stream = bundledFiles.apply(resourcePath(language))) {
			if (stream == null) {
				return Optional.empty();
			}
			YamlConfiguration yaml = new YamlConfiguration();
			yaml.loadFromString(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
			return Optional.of(yaml);
		} catch (IOException | InvalidConfigurationException exception) {
			logger.warning("Could not read the bundled " + language + " language file: " + exception.getMessage());
			// An unreadable bundled file makes the caller fall back to English, or to an empty
			// config.
			return Optional.empty();
		}
	}

	private YamlConfiguration readFile(Path file) {
		YamlConfiguration yaml = new YamlConfiguration();
		if (!Files.exists(file)) {
			return yaml;
		}
		try {
			yaml.loadFromString(Files.readString(file, StandardCharsets.UTF_8));
		} catch (IOException | InvalidConfigurationException exception) {
			logger.warning("Could not read " + folder.getFileName() + "/" + file.getFileName()
					+ ", using the bundled messages: " + exception.getMessage());
		}
		// This is returned even after a read failure, so the defaults still apply.
		return yaml;
	}

	/** Bundled language resources live under {@code lang/} in the plugin jar. */
	private static String resourcePath(String language) {
		return "lang/" + language + ".yml";
	}
}
