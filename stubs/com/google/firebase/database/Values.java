/*
 * Part of the Firebase Realtime Database stand-in: turns the app's values and objects into the
 * tree's nodes and back, by their bean properties as the real client does.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

final class Values {
    private Values() {
    }

    /** A leaf as the tree keeps it: a String, a Boolean, a Long or a Double. */
    static Object leaf(Object value) {
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && !Double.isInfinite(number)
                    ? (Object) ((Number) value).longValue() : (Object) number;
        }
        return value;
    }

    /** The app's value as a node: a leaf, or a map of child nodes without nulls. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Number) {
            return leaf(value);
        }
        // Lists, maps and arrays are read here by their getters like any bean, whereas Firebase's
        // mapper stores their entries as children and throws on arrays.
        Map<String, Object> node = new TreeMap<>();
        try {
            // The @Exclude and @PropertyName annotations are not looked at here, though Firebase's
            // mapper honors them.
            for (Method method : value.getClass().getMethods()) {
                String property = property(method, method.getReturnType() == boolean.class
                        || method.getReturnType() == Boolean.class ? "is" : null, "get");
                if (property != null && method.getParameterCount() == 0
                        && method.getDeclaringClass() != Object.class) {
                    put(node, property, method.invoke(value));
                }
            }
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    put(node, field.getName(), field.get(value));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("cannot store " + value.getClass().getName() + ": " + e);
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            node.put(key, child);
        }
    }

    /** "getKamKlaus" gives "kamKlaus"; null where the method has none of the prefixes. */
    private static String property(Method method, String... prefixes) {
        if (Modifier.isStatic(method.getModifiers())) {
            return null;
        }
        for (String prefix : prefixes) {
            String name = method.getName();
            if (prefix != null && name.startsWith(prefix) && name.length() > prefix.length()) {
                return Character.toLowerCase(name.charAt(prefix.length())) + name.substring(prefix.length() + 1);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
            copy.put(child.getKey(), copy(child.getValue()));
        }
        return copy;
    }

    /** Reads a node as the given type: a leaf type, or a class with a no-argument constructor. */
    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object node, Class<T> type) {
        if (node == null) {
            return null;
        }
        if (type == String.class && node instanceof String) {
            return (T) node;
        }
        if ((type == Boolean.class || type == boolean.class) && node instanceof Boolean) {
            return (T) node;
        }
        if (node instanceof Number) {
            Number number = (Number) node;
            // Numbers outside the int range wrap silently here, whereas Firebase's mapper throws a
            // DatabaseException.
            if (type == int.class || type == Integer.class) return (T) Integer.valueOf(number.intValue());
            if (type == double.class || type == Double.class) return (T) Double.valueOf(number.doubleValue());
        }
        // Long, float, List, Map and enum targets reach this point and throw, though Firebase's
        // mapper reads them.
        if (!(node instanceof Map) || type.isPrimitive() || type.getName().startsWith("java.")) {
            throw new DatabaseException("cannot read " + node + " as " + type.getName());
        }
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
                fill(object, child.getKey(), child.getValue());
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("cannot read " + type.getName() + ": " + e);
        }
    }

    /** Puts one stored property through its setter, or else the field of that name. */
    private static void fill(Object object, String key, Object node) throws ReflectiveOperationException {
        for (Method method : object.getClass().getMethods()) {
            if (key.equals(property(method, "set")) && method.getParameterCount() == 1) {
                method.invoke(object, fromTree(node, method.getParameterTypes()[0]));
                return;
            }
        }
        for (Class<?> type = object.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getName().equalsIgnoreCase(key) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(object, fromTree(node, field.getType()));
                    return;
                }
            }
        }
    }
}
