// Stand-in for the Bukkit API type org.bukkit.persistence.PersistentDataHolder (only the members ItemBlocker and the console use).
package org.bukkit.persistence;

public interface PersistentDataHolder {

    PersistentDataContainer getPersistentDataContainer();
}
