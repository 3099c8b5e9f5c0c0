/*
 * Opens the preset GUI for a player who holds the gui permission.
 */
package pl.zallerix.itemblocker.command;

import java.util.List;

import org.bukkit.command.CommandSender;

import pl.zallerix.itemblocker.message.Message;

final class GuiCommand implements Subcommand {
    @Override
    public String name() {
        return "gui";
    }

    @Override
    public boolean isAvailableTo(CommandSender sender) {
        return sender.hasPermission("itemblocker.gui");
    }

    @Override
    public List<Message> help() {
        return List.of(Message.HELP_GUI);
    }

    @Override
    public void execute(CommandContext context) {
        context.requirePermission("itemblocker.gui");
        // requirePlayer comes first, so a sender that is not a player gets its error instead of a
        // GUI.
        context.plugin().gui().openPresets(context.requirePlayer());
    }

    @Override
    public List<String> complete(CommandContext context) {
        return List.of();
    }
}
