package pl.zallerix.itemblocker.storage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Logger;

import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.rule.RuleBook;

/**
 * Ready-made presets to start from, bundled in the plugin jar as {@code templates.yml}.
 *
 * <p>The file has the layout of {@code rules.yml}; every preset in it is one template. The
 * templates are read once at start and never change.
 */
public final class PresetTemplates {

    public static final String FILE_NAME = "templates.yml";

    private final List<Preset> templates;

    private PresetTemplates(List<Preset> templates) {
        // List.copyOf gives an unmodifiable list, so all() hands it out as it is.
        this.templates = List.copyOf(templates);
    }

    /**
     * Reads the bundled templates. A missing or broken file is logged and gives no templates, so
     * the plugin still starts.
     *
     * @param bundledFiles opens a resource of the plugin jar, or returns null when it is absent
     */
    public static PresetTemplates load(Function<String, InputStream> bundledFiles, Logger logger) {
        // Try-with-resources accepts a null resource and skips closing it, so the null check can
        // sit inside.
        try (InputStream stream = bundledFiles.apply(FILE_NAME)) {
            if (stream == null) {
                logger.warning("The bundled " + FILE_NAME + " is missing, no preset templates are available");
                return new PresetTemplates(List.of());
            }
            // Entries that cannot be read are skipped with a warning by RuleFile, like in rules.yml.
            RuleBook book = new RuleFile(Path.of(FILE_NAME), logger)
                    .parse(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
            // RuleBook always holds a default preset, even an empty stand-in one; it is not a
            // template.
            return new PresetTemplates(book.presets().stream()
                    .filter(preset -> !preset.name().equals(RuleBook.DEFAULT_PRESET))
                    .toList());
        } catch (IOException exception) {
            // Only read failures end up here. Runtime exceptions from parse are not caught and
            // reach the caller.
            logger.warning("Could not read the bundled " + FILE_NAME + ", no preset templates are available: "
                    + exception.getMessage());
            return new PresetTemplates(List.of());
        }
    }

    /** Every template, sorted by name. */
    public List<Preset> all() {
        return templates;
    }

    public List<String> names() {
        // Names come out in the same order as all().
        return templates.stream().map(Preset::name).toList();
    }

    /** The template called {@code name}, ignoring case and surrounding spaces. */
    public Optional<Preset> find(String name) {
        String normalized = Preset.normalizeName(name);
        // Only the query is normalized, so a template matches only when its stored name is already
        // in normalized form.
        return templates.stream().filter(template -> template.name().equals(normalized)).findFirst();
    }
}
