// Stand-in for the Bukkit API type org.bukkit.configuration.serialization.ConfigurationSerialization (only the members ItemBlocker and the console use).
package org.bukkit.configuration.serialization;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.Out;

public class ConfigurationSerialization {

    public static final String SERIALIZED_TYPE_KEY = "==";

    private static final Map<String, Class<? extends ConfigurationSerializable>> ALIASES = new ConcurrentHashMap<>();

    protected ConfigurationSerialization(Class<? extends ConfigurationSerializable> clazz) {
    }

    public static Class<? extends ConfigurationSerializable> getClassByAlias(String alias) {
        Class<? extends ConfigurationSerializable> registered = ALIASES.get(alias);
        if (registered != null) {
            return registered;
        }
        // Unlike Bukkit, which looks only at registered aliases, this stub loads the alias as a
        // class name and accepts the class if it implements ConfigurationSerializable.
        for (ClassLoader loader : new ClassLoader[] {
                ConfigurationSerialization.class.getClassLoader(), Thread.currentThread().getContextClassLoader()}) {
            try {
                Class<?> found = Class.forName(alias, true, loader);
                if (ConfigurationSerializable.class.isAssignableFrom(found)) {
                    return found.asSubclass(ConfigurationSerializable.class);
                }
            } catch (ClassNotFoundException | LinkageError | NullPointerException absent) {
                // try the next loader
            }
        }
        return null;
    }

    public static String getAlias(Class<? extends ConfigurationSerializable> clazz) {
        for (Map.Entry<String, Class<? extends ConfigurationSerializable>> entry : ALIASES.entrySet()) {
            if (entry.getValue() == clazz) {
                return entry.getKey();
            }
        }
        return clazz.getName();
    }

    public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
        Object alias = args.get(SERIALIZED_TYPE_KEY);
        if (alias == null) {
            throw new IllegalArgumentException("Cannot have null alias");
        }
        Class<? extends ConfigurationSerializable> clazz = getClassByAlias(alias.toString());
        if (clazz == null) {
            throw new IllegalArgumentException("Specified class does not exist ('" + alias + "')");
        }
        return deserializeObject(args, clazz);
    }

    public static ConfigurationSerializable deserializeObject(Map<String, ?> args,
            Class<? extends ConfigurationSerializable> clazz) {
        try {
            for (String name : new String[] {"deserialize", "valueOf"}) {
                Method method = factory(clazz, name);
                if (method != null) {
                    return (ConfigurationSerializable) method.invoke(null, args);
                }
            }
            Constructor<? extends ConfigurationSerializable> constructor = clazz.getDeclaredConstructor(Map.class);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (InvocationTargetException exception) {
            Out.log("Server", "SEVERE", "Could not deserialize " + clazz.getName(), exception.getCause());
        } catch (ReflectiveOperationException | RuntimeException exception) {
            Out.log("Server", "SEVERE", "Could not deserialize " + clazz.getName(), exception);
        }
        return null;
    }

    private static Method factory(Class<?> clazz, String name) {
        try {
            Method method = clazz.getDeclaredMethod(name, Map.class);
            if (Modifier.isStatic(method.getModifiers())
                    && ConfigurationSerializable.class.isAssignableFrom(method.getReturnType())) {
                method.setAccessible(true);
                return method;
            }
        } catch (NoSuchMethodException absent) {
            // not this way
        }
        return null;
    }
}
