// Stand-in for the Bukkit API type org.bukkit.NamespacedKey (only the members ItemBlocker and the console use).
package org.bukkit;

import java.util.regex.Pattern;

/**
 * A key made of a namespace and a path, written {@code namespace:key}.
 */
public final class NamespacedKey {

    /** The namespace of vanilla content. */
    public static final String MINECRAFT = "minecraft";

    /** The namespace of Bukkit's own content. */
    public static final String BUKKIT = "bukkit";

    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9._-]+");
    private static final Pattern KEY = Pattern.compile("[a-z0-9/._-]+");

    private final String namespace;
    private final String key;

    /**
     * Creates a key; both parts must be valid.
     *
     * @param namespace the namespace, lower case
     * @param key the path, lower case
     * @throws IllegalArgumentException when a part is invalid
     */
    public NamespacedKey(String namespace, String key) {
        if (namespace == null || !NAMESPACE.matcher(namespace).matches()) {
            throw new IllegalArgumentException("Invalid namespace. Must be [a-z0-9._-]: " + namespace);
        }
        if (key == null || !KEY.matcher(key).matches()) {
            throw new IllegalArgumentException("Invalid key. Must be [a-z0-9/._-]: " + key);
        }
        this.namespace = namespace;
        this.key = key;
    }

    /**
     * A key in the {@code minecraft} namespace.
     *
     * @param key the path
     * @return the key
     */
    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey(MINECRAFT, key);
    }

    /**
     * Parses {@code namespace:key} or a bare {@code key} (namespace minecraft).
     *
     * @param string the text
     * @return the key, or null when the text is not a valid key
     * @throws IllegalArgumentException when the text is null or empty
     */
    public static NamespacedKey fromString(String string) {
        if (string == null || string.isEmpty()) {
            throw new IllegalArgumentException("Input string must not be empty or null");
        }
        String[] parts = string.split(":", -1);
        if (parts.length > 2) {
            return null;
        }
        String namespace = parts.length == 2 && !parts[0].isEmpty() ? parts[0] : MINECRAFT;
        String path = parts[parts.length - 1];
        if (!NAMESPACE.matcher(namespace).matches() || !KEY.matcher(path).matches()) {
            return null;
        }
        return new NamespacedKey(namespace, path);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NamespacedKey that && that.namespace.equals(namespace) && that.key.equals(key);
    }

    @Override
    public int hashCode() {
        return namespace.hashCode() * 31 + key.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
