// Stand-in for the Bukkit API type org.bukkit.Translatable (only the members ItemBlocker and the console use).
package org.bukkit;

/**
 * Something the client names through a translation key.
 */
public interface Translatable {

    /**
     * The client's translation key, such as {@code item.minecraft.diamond_sword}.
     *
     * @return the translation key
     */
    String getTranslationKey();
}
