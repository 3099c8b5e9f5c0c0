// Stand-in for the Bukkit API type org.bukkit.entity.Player (only the members ItemBlocker and the console use).
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity {

    String getDisplayName();

    void setDisplayName(String name);

    boolean isOnline();

    void updateInventory();

    @Override
    Spigot spigot();

    class Spigot extends CommandSender.Spigot {

        @Override
        public void sendMessage(BaseComponent component) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public void sendMessage(BaseComponent... components) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
