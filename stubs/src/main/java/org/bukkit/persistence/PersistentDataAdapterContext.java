// Stand-in for the Bukkit API type org.bukkit.persistence.PersistentDataAdapterContext (only the members ItemBlocker and the console use).
package org.bukkit.persistence;

public interface PersistentDataAdapterContext {

    PersistentDataContainer newPersistentDataContainer();
}
