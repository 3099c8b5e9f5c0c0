// Stand-in for the Bukkit API type org.bukkit.entity.Player (only the members ItemBlocker and the console use).
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;

/**
 * A player on the server.
 */
public interface Player extends HumanEntity {

    /**
     * The name shown in chat.
     *
     * @return the display name
     */
    String getDisplayName();

    void setDisplayName(String name);

    /**
     * Whether the player is online.
     *
     * @return true when online
     */
    boolean isOnline();

    /**
     * Sends the whole inventory to the client again.
     */
    void updateInventory();

    /**
     * The Spigot extras of this player.
     *
     * @return the Spigot view
     */
    @Override
    Spigot spigot();

    /**
     * Spigot's extra player methods: chat components.
     */
    class Spigot extends CommandSender.Spigot {

        /**
         * Sends a chat component.
         *
         * @param component the component
         */
        @Override
        public void sendMessage(BaseComponent component) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        /**
         * Sends chat components as one message.
         *
         * @param components the components
         */
        @Override
        public void sendMessage(BaseComponent... components) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
