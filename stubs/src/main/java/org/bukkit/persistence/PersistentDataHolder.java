// Stand-in for the Bukkit API type org.bukkit.persistence.PersistentDataHolder (only the members ItemBlocker and the console use).
package org.bukkit.persistence;

/**
 * Something that carries plug-in data.
 */
public interface PersistentDataHolder {

    /**
     * The data this holder carries.
     *
     * @return the container (a live view)
     */
    PersistentDataContainer getPersistentDataContainer();
}
