// Stand-in for the PlaceholderAPI type me.clip.placeholderapi.PlaceholderAPI (only setPlaceholders, with %player_name% and %player_world%).
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {

    private PlaceholderAPI() {
    }

    /**
     * Only two placeholders are replaced; PlaceholderAPI expands any registered one.
     */
    public static String setPlaceholders(Player player, String text) {
        if (player == null || text == null) {
            return text;
        }
        String result = text.replace("%player_name%", player.getName());
        if (result.contains("%player_world%")) {
            result = result.replace("%player_world%", player.getWorld().getName());
        }
        return result;
    }
}
