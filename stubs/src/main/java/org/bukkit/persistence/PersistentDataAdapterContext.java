// Stand-in for the Bukkit API type org.bukkit.persistence.PersistentDataAdapterContext (only the members ItemBlocker and the console use).
package org.bukkit.persistence;

/**
 * What a data type may use while converting values.
 */
public interface PersistentDataAdapterContext {

    /**
     * A new, empty container.
     *
     * @return the container
     */
    PersistentDataContainer newPersistentDataContainer();
}
