/*
 * Shows up to seven templates from gui.templates() as icons in the middle row and turns a clicked
 * one into a new preset of the same name. The template list is taken once in the constructor, so
 * render and click index the same list. A click is refused with PRESET_EXISTS when a preset of
 * that name already exists. Otherwise the template is added through gui.updateRules, and on
 * success the player is told and moved to the new preset's PresetMenu. Back returns to
 * PresetsMenu.
 */
package pl.zallerix.itemblocker.gui;

import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;

import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.Preset;

/** Pick a template to start a new preset from. */
final class TemplatesMenu extends Menu {

    /**
     * Templates fill FIRST to FIRST + 6, slots 10 to 16, the seven inner slots of the middle row.
     */
    static final int FIRST = 10;
    static final int BACK = 18;
    static final int CLOSE = 26;

    /** Icon per template, keyed by its preset name. */
    private static final Map<String, Material> ICONS = Map.of(
            "survival", Material.GRASS_BLOCK,
            "lifesteal", Material.TOTEM_OF_UNDYING,
            "pvp", Material.DIAMOND_SWORD);

    private final Gui gui;
    private final List<Preset> templates;

    TemplatesMenu(Gui gui) {
        super(3, gui.text(Message.GUI_TEMPLATES_TITLE));
        this.gui = gui;
        // The limit of seven keeps the icons inside the middle row; any template after the seventh
        // is neither shown nor clickable.
        this.templates = gui.templates().stream().limit(7).toList();
    }

    @Override
    protected void render() {
        Inventory inv = getInventory();
        inv.clear();
        for (int slot = 0; slot < inv.getSize(); slot++) inv.setItem(slot, Gui.filler());

        for (int i = 0; i < templates.size(); i++) {
            var template = templates.get(i);
            // The items count in the lore adds single items and groups, e.g. 5 items and 2 groups
            // show as 7.
            int items = template.items().size() + template.groups().size();
            // A template name missing from ICONS gets a book.
            inv.setItem(FIRST + i, Gui.icon(
                    ICONS.getOrDefault(template.name(), Material.BOOK),
                    gui.text(Message.GUI_PRESET_NAME, Placeholder.of("preset", template.name())),
                    gui.lines(Message.GUI_TEMPLATE_LORE,
                            Placeholder.of("description", template.description()),
                            Placeholder.of("items", items),
                            Placeholder.of("limits", template.limits().size()),
                            Placeholder.of("enchantments", template.enchantments().size()),
                            Placeholder.of("potions", template.effects().size()))));
        }

        inv.setItem(BACK, gui.icon(Material.ARROW, Message.GUI_BACK));
        inv.setItem(CLOSE, gui.icon(Material.BARRIER, Message.GUI_CLOSE));
    }

    @Override
    protected void click(Player player, int slot, ClickType click) {
        // Turns the slot into a template index: slot 12 gives 2, the third template. Slot 18 gives
        // 8 and slot 5 gives -5, both out of range, so they fall through to the switch.
        int index = slot - FIRST;
        if (index >= 0 && index < templates.size()) {
            var template = templates.get(index);

            // A preset named like the template must not exist yet.
            if (gui.preset(template.name()).isPresent()) {
                gui.send(player, Message.PRESET_EXISTS, Placeholder.of("preset", template.name()));
                return;
            }

            // The success message and the PresetMenu come only when updateRules reports the change
            // was applied; both placeholders carry the template name because the preset takes that
            // name.
            if (gui.updateRules(player, rules -> rules.with(template))) {
                gui.send(player, Message.TEMPLATE_CREATED,
                        Placeholder.of("preset", template.name()),
                        Placeholder.of("template", template.name()));
                gui.open(player, new PresetMenu(gui, template.name()));
            }
            // Every template click stops here, created or not, so it never reaches the switch.
            return;
        }

        switch (slot) {
            case BACK -> gui.open(player, new PresetsMenu(gui));
            case CLOSE -> gui.close(player);
            default -> {
            }
        }
    }
}
