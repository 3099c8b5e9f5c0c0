/*
 * Paged ListMenu over a preset's item groups, keyed by ItemPattern. A click opens the group's
 * RuleMenu editor, and shift-right-click deletes it. The add button closes the GUI and asks for a
 * pattern in the chat. The answer is parsed, stored with a block-everything rule if the group is
 * new, and then opened in the editor.
 */
package pl.zallerix.itemblocker.gui;

import java.util.List;
import java.util.Optional;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

import pl.zallerix.itemblocker.message.Formats;
import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.ItemPattern;
import pl.zallerix.itemblocker.rule.ItemRule;
import pl.zallerix.itemblocker.rule.Preset;

/** Lists the item groups of a preset, each addressed by an item pattern. */
final class GroupsMenu extends ListMenu<ItemPattern> {
    GroupsMenu(final Gui gui, final String presetName, final int page) {
        super(gui, presetName, page,
                gui.text(Message.GUI_GROUPS_TITLE, Placeholder.of("preset", presetName)));
    }

    @Override
    protected List<ItemPattern> entries(final Preset preset) {
        return List.copyOf(preset.groups().keySet());
    }

    @Override
    protected ItemStack icon(final Preset preset, final ItemPattern pattern) {
        final ItemRule rule = preset.groups().get(pattern);
        return Gui.icon(new RuleTarget.GroupTarget(pattern).icon(preset), ChatColor.WHITE + pattern.text(),
                gui.lines(Message.GUI_GROUP_LORE,
                        Placeholder.of("actions", Formats.actions(gui.messages(), rule.actions())),
                        Placeholder.of("worlds", Formats.worlds(gui.messages(), rule.scope()))));
    }

    @Override
    protected void clickEntry(final Player player, final ItemPattern pattern, final ClickType click) {
        if (click == ClickType.SHIFT_RIGHT) {
            change(player, preset -> preset.withoutGroup(pattern));
        } else {
            gui.open(player, editor(pattern));
        }
    }

    @Override
    protected ItemStack addButton() {
        return Gui.icon(Material.CHEST, gui.text(Message.GUI_ADD_GROUP_NAME),
                gui.lines(Message.GUI_ADD_GROUP_LORE));
    }

    @Override
    protected void clickAdd(final Player player) {
        // ChatPrompt delivers the answer on the player's scheduler a tick after the chat message.
        // Cancelling the prompt reopens this same page.
        gui.ask(player, Message.GUI_WHAT_PATTERN, atPage(page), answer -> {
            final Optional<ItemPattern> pattern = ItemPattern.parse(answer);
            // An unparsable answer is echoed in the error message, and the player goes back to
            // this page with nothing saved.
            if (pattern.isEmpty()) {
                gui.send(player, Message.GROUP_INVALID, Placeholder.of("group", answer));
                atPage(page).open(player);
                return;
            }
            // An existing group with the same pattern is kept as it is rather than reset, so
            // typing a known pattern simply opens its editor.
            gui.updatePreset(player, presetName, preset -> preset.group(pattern.get()).isPresent()
                    ? preset : preset.withGroup(pattern.get(), ItemRule.blockEverything()));
            // Opened directly rather than through gui.open, because ChatPrompt already runs this
            // callback on the player's scheduler.
            editor(pattern.get()).open(player);
        });
    }

    private Menu editor(final ItemPattern pattern) {
        return new RuleMenu(gui, presetName, new RuleTarget.GroupTarget(pattern), () -> atPage(page));
    }

    @Override
    protected Menu atPage(final int newPage) {
        return new GroupsMenu(gui, presetName, newPage);
    }
}
