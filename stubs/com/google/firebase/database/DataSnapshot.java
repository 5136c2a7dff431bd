// Stand-in for the realtime database service: a snapshot of one path of the in-memory tree.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Fills a bean only through one-argument setters named after each key, with no public fields
     * and no nested conversion; the real SDK also maps public fields and nested objects.
     */
    public <T> T getValue(Class<T> type) {
        if (value == null || type.isInstance(value))
            return type.cast(value);
        try {
            T bean = type.getConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                String key = (String) entry.getKey();
                String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                for (Method method : type.getMethods()) {
                    if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                        method.invoke(bean, argument(method.getParameterTypes()[0], entry.getValue()));
                        break;
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException("Cannot read " + key + " as " + type.getName(), ex);
        }
    }

    private static Object argument(Class<?> type, Object value) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == double.class || type == Double.class)
                return number.doubleValue();
            if (type == long.class || type == Long.class)
                return number.longValue();
            if (type == int.class || type == Integer.class)
                return number.intValue();
            if (type == float.class || type == Float.class)
                return number.floatValue();
        }
        if (type == String.class && value != null)
            return String.valueOf(value);
        return value;
    }
}
