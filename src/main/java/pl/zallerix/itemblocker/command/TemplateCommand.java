/*
 * Implements the "template" subcommand. With no argument it lists every template with its
 * description and changes nothing. With a template name it copies that template into the rules as
 * a new preset, named by the as: option or else by the template's own name. The name is checked
 * for validity and for clashes with existing presets before context.updateRules is called.
 */
package pl.zallerix.itemblocker.command;

import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandSender;

import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.storage.PresetTemplates;

/** Lists preset templates and creates presets from them. */
final class TemplateCommand implements Subcommand {

    @Override
    public String name() {
        return "template";
    }

    @Override
    public boolean isAvailableTo(final CommandSender sender) {
        return sender.hasPermission("itemblocker.preset");
    }

    @Override
    public List<Message> help() {
        return List.of(Message.HELP_TEMPLATE);
    }

    @Override
    public void execute(final CommandContext context) {
        context.requirePermission("itemblocker.preset");
        final PresetTemplates templates = context.plugin().templates();
        // A missing first argument selects listing mode, which returns without touching the rules.
        final String name = context.arg(0);
        if (name == null) {
            context.send(Message.TEMPLATE_HEADER);
            templates.all().forEach(entry -> context.send(Message.TEMPLATE_ENTRY,
                    Placeholder.of("template", entry.name()),
                    Placeholder.of("description", entry.description())));
            return;
        }
        // An unknown template fails with a message that also lists every known template name.
        final Preset template = templates.find(name).orElseThrow(() -> new CommandException(Message.TEMPLATE_UNKNOWN,
                Placeholder.of("input", name), Placeholder.of("templates", String.join(", ", templates.names()))));
        // Options are read only from the arguments after the template name, and "as" is the only
        // accepted key.
        final Options options = Options.parse(context.argsFrom(1), Set.of("as"));
        final String presetName = options.get("as").orElse(template.name());
        final Placeholder preset = Placeholder.of("preset", presetName);
        if (!Preset.isValidName(presetName)) {
            throw new CommandException(Message.PRESET_INVALID_NAME, preset);
        }
        // An existing preset with the chosen name is rejected before any update is made.
        if (context.rules().preset(presetName).isPresent()) {
            throw new CommandException(Message.PRESET_EXISTS, preset);
        }
        // The template is renamed with withName before being added through rules.with inside the
        // update function.
        context.updateRules(rules -> rules.with(template.withName(presetName)));
        // The confirmation shows the normalized form of the name, whereas validation and the
        // existence check used the name as typed.
        context.send(Message.TEMPLATE_CREATED, Placeholder.of("preset", Preset.normalizeName(presetName)),
                Placeholder.of("template", template.name()));
    }

    @Override
    public List<String> complete(final CommandContext context) {
        if (context.args().size() == 1) {
            // The first argument completes to template names. Later arguments complete to the as:
            // option.
            return Completions.matching(context.arg(0), context.plugin().templates().names());
        }
        return Completions.options(context, List.of("as"));
    }
}
