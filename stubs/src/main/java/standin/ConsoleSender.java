// The stand-in's ConsoleCommandSender: what the console is sent prints as `[console] text`.
package standin;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

public final class ConsoleSender implements ConsoleCommandSender {

    private final CommandSender.Spigot spigot = new CommandSender.Spigot() {
        @Override
        public void sendMessage(BaseComponent component) {
            sendMessage(new BaseComponent[] {component});
        }

        @Override
        public void sendMessage(BaseComponent... components) {
            ConsoleSender.this.sendMessage(BaseComponent.toPlainText(components));
        }
    };

    @Override
    public void sendMessage(String message) {
        // Both § and & colour codes are stripped before printing, so an & pair that a real server
        // console would show as literal text disappears here.
        Out.player("console", Out.strip(message));
    }

    @Override
    public Server getServer() {
        return StandinServer.get();
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public CommandSender.Spigot spigot() {
        return spigot;
    }

    @Override
    public boolean isPermissionSet(String name) {
        return false;
    }

    @Override
    public boolean hasPermission(String name) {
        return StandinServer.get().permissionDefault(name, true);
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of server console");
    }
}
