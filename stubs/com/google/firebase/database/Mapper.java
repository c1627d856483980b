// Stand-in replacement of Firebase Realtime Database (stubs/): turns objects into the stored tree and back.
package com.google.firebase.database;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The stored tree holds only String, Boolean, Long, Double (whole numbers become Long) and
 * key-sorted maps of them; null and empty maps are not stored. A class maps through its public
 * getters (getX / isX), setters and public fields, plus a private field named like one of those
 * (methods of java.* and android.* types, such as Parcelable's, are not properties);
 * {@link Exclude} leaves a property out, and stored keys with no property are skipped.
 */
final class Mapper {

    private Mapper() {
    }

    static Object toPlain(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) {
            return o;
        }
        if (o instanceof Number) {
            double d = ((Number) o).doubleValue();
            boolean whole = o instanceof Long || o instanceof Integer || o instanceof Short || o instanceof Byte
                    || (d == Math.rint(d) && Math.abs(d) < 1e15);
            return whole ? (Object) ((Number) o).longValue() : d;
        }
        // Lists, arrays and enums get no case of their own and go through the getter and field
        // mapping like any class. A JDK List or an array therefore comes out null and is not
        // stored, and so does an enum without getters of its own. Firebase stores a List as a list
        // and an enum as its name.
        Map<String, Object> out = new TreeMap<>();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                putPlain(out, String.valueOf(e.getKey()), e.getValue());
            }
        } else {
            try {
                for (Map.Entry<String, AccessibleObject[]> p : properties(o.getClass()).entrySet()) {
                    AccessibleObject[] m = p.getValue();
                    if (m[0] != null) {
                        putPlain(out, p.getKey(), ((Method) m[0]).invoke(o));
                    } else if (m[2] != null) {
                        putPlain(out, p.getKey(), ((Field) m[2]).get(o));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Could not serialize " + o.getClass().getName(), e);
            }
        }
        return out.isEmpty() ? null : out;
    }

    private static void putPlain(Map<String, Object> out, String key, Object value) {
        Object plain = toPlain(value);
        if (plain != null) {
            out.put(key, plain);
        }
    }

    /** Converts a stored value to the given type; a value that does not fit throws DatabaseException. */
    static Object convert(Object v, Type type) {
        Class<?> c = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (v == null) {
            return null;
        }
        if (c == Object.class && !(v instanceof Map)) {
            return v;
        }
        if (c == String.class && v instanceof String || (c == Boolean.class || c == boolean.class) && v instanceof Boolean) {
            return v;
        }
        if (v instanceof Number) {
            Number n = (Number) v;
            if (c == Integer.class || c == int.class) return n.intValue();
            if (c == Long.class || c == long.class) return n.longValue();
            if (c == Double.class || c == double.class) return n.doubleValue();
            if (c == Float.class || c == float.class) return n.floatValue();
        }
        if (v instanceof Map) {
            Map<?, ?> stored = (Map<?, ?>) v;
            if (c == Object.class || c.isAssignableFrom(HashMap.class)) {
                Type valueType = type instanceof ParameterizedType
                        ? ((ParameterizedType) type).getActualTypeArguments()[1] : Object.class;
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<?, ?> e : stored.entrySet()) {
                    map.put((String) e.getKey(), convert(e.getValue(), valueType));
                }
                return map;
            }
            // Reading back into a List or an enum throws here, where Firebase converts both. An
            // enum fails for lack of a no-argument constructor.
            if (!c.isPrimitive() && !c.isInterface() && !c.getName().startsWith("java.")) {
                return toBean(stored, c);
            }
        }
        throw new DatabaseException("Failed to convert value of type " + v.getClass().getName() + " to " + c.getSimpleName());
    }

    private static Object toBean(Map<?, ?> stored, Class<?> c) {
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            Map<String, AccessibleObject[]> properties = properties(c);
            for (Map.Entry<?, ?> e : stored.entrySet()) {
                AccessibleObject[] m = properties.get(e.getKey());
                if (m == null) {
                    continue;
                }
                if (m[1] != null) {
                    Method setter = (Method) m[1];
                    Object value = convert(e.getValue(), setter.getGenericParameterTypes()[0]);
                    if (value != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.invoke(bean, value);
                    }
                } else if (m[2] != null) {
                    Field field = (Field) m[2];
                    Object value = convert(e.getValue(), field.getGenericType());
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(bean, value);
                    }
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize " + c.getName(), e);
        }
    }

    /** Property name to {getter, setter, field}. */
    private static Map<String, AccessibleObject[]> properties(Class<?> c) {
        Map<String, AccessibleObject[]> properties = new LinkedHashMap<>();
        Set<String> excluded = new HashSet<>();
        for (Method m : c.getMethods()) {
            String n = m.getName();
            int params = m.getParameterCount();
            String owner = m.getDeclaringClass().getName();
            if (Modifier.isStatic(m.getModifiers()) || owner.startsWith("java.") || owner.startsWith("android.")
                    || m.isSynthetic()) {
                continue;
            }
            String name;
            int slot;
            if (params == 0 && n.length() > 3 && n.startsWith("get") && m.getReturnType() != void.class) {
                name = n.substring(3);
                slot = 0;
            } else if (params == 0 && n.length() > 2 && n.startsWith("is") && m.getReturnType() == boolean.class) {
                name = n.substring(2);
                slot = 0;
            } else if (params == 1 && n.length() > 3 && n.startsWith("set")) {
                name = n.substring(3);
                slot = 1;
            } else {
                continue;
            }
            name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
            if (m.isAnnotationPresent(Exclude.class)) {
                excluded.add(name);
            }
            m.setAccessible(true);
            properties.computeIfAbsent(name, k -> new AccessibleObject[3])[slot] = m;
        }
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                if (f.isAnnotationPresent(Exclude.class)) {
                    excluded.add(f.getName());
                } else if (Modifier.isPublic(mod) || properties.containsKey(f.getName())) {
                    AccessibleObject[] m = properties.computeIfAbsent(f.getName(), n -> new AccessibleObject[3]);
                    if (m[2] == null) {
                        f.setAccessible(true);
                        m[2] = f;
                    }
                }
            }
        }
        properties.keySet().removeAll(excluded);
        return properties;
    }
}
