package com.syrinix.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Static map of services keyed by class. Registering a class again replaces its instance, and
 * clear() drops them all.
 */
public class ServiceRegistry {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    public static <T> void register(Class<T> type, T instance) {
        SERVICES.put(type, instance);
    }

    public static void clear() {
        SERVICES.clear();
    }
}
