// Stand-in for the Bukkit API type org.bukkit.persistence.PersistentDataContainer (only the members ItemBlocker and the console use).
package org.bukkit.persistence;

import java.util.Set;

import org.bukkit.NamespacedKey;

/**
 * Plug-in data stored under namespaced keys.
 */
public interface PersistentDataContainer {

    /**
     * Stores a value, replacing what the key held.
     *
     * @param key the key
     * @param type how the value is stored
     * @param value the value
     * @param <P> the stored type
     * @param <C> the value's type
     */
    <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value);

    /**
     * Whether the key holds a value stored as this type's primitive type.
     *
     * @param key the key
     * @param type the type
     * @param <P> the stored type
     * @param <C> the value's type
     * @return true when such a value is stored
     */
    <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type);

    /**
     * Whether the key holds any value.
     *
     * @param key the key
     * @return true when a value is stored
     */
    boolean has(NamespacedKey key);

    /**
     * The value under the key.
     *
     * @param key the key
     * @param type the type
     * @param <P> the stored type
     * @param <C> the value's type
     * @return the value, or null when the key holds nothing
     * @throws IllegalArgumentException when the stored value has another type
     */
    <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type);

    <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C defaultValue);

    /**
     * The keys that hold values.
     *
     * @return an unmodifiable copy
     */
    Set<NamespacedKey> getKeys();

    void remove(NamespacedKey key);

    boolean isEmpty();

    PersistentDataAdapterContext getAdapterContext();
}
