/* Stand-in for the DFS (Documentum Foundation Services) runtime: copies the fields of an object into another one (the
   instance fields of the same name and assignable type, found in both class hierarchies; static and final fields and
   the excluded names are left). */
package com.emc.documentum.fs.rt.context.impl.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    public static Object assignFields(Object from, Object to, Collection<String> excludedFields) throws IllegalAccessException {
        for (Class<?> c = from.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field source : c.getDeclaredFields()) {
                int mod = source.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod)
                    || (excludedFields != null && excludedFields.contains(source.getName()))) {
                    continue;
                }
                Field target = findField(to.getClass(), source.getName());
                if (target == null || Modifier.isStatic(target.getModifiers()) || Modifier.isFinal(target.getModifiers())
                    || !target.getType().isAssignableFrom(source.getType())) {
                    continue;
                }
                source.setAccessible(true);
                target.setAccessible(true);
                target.set(to, source.get(from));
            }
        }
        return to;
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
