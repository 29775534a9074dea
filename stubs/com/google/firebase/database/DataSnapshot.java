/*
 * Stand-in for Google's Firebase Realtime Database library, written for this app only: a snapshot
 * holds its own copy of one node of the in-memory tree that FirebaseDatabase keeps in place of
 * Google's server, and maps it onto plain objects by reflection.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/** An unchanging copy of a node's value: null, a leaf value, or a map of child names to nodes. */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** Tells whether the node has a non-empty child at name ('/'-separated for deeper levels). */
    public boolean hasChild(String name) {
        return FirebaseDatabase.find(value, FirebaseDatabase.split(name)) != null;
    }

    /**
     * Returns null when the node holds nothing, the value itself when it already is a T, and
     * otherwise a new T from its no-argument constructor whose non-static, non-final fields are
     * set from the children of the same name (fields with no such child are left alone).
     */
    public <T> T getValue(Class<T> type) {
        if (value == null) {
            return null;
        }
        if (type.isInstance(value)) {
            return type.cast(FirebaseDatabase.copy(value));
        }
        T result = newInstance(type);
        if (value instanceof Map) {
            Map<?, ?> children = (Map<?, ?>) value;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    Object child = children.get(field.getName());
                    // Private fields are filled too, and values are not converted, so a Long child
                    // for an int field throws here; Firebase maps public fields and setters and
                    // converts numbers.
                    if (child != null && !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                        setField(result, field, FirebaseDatabase.copy(child));
                    }
                }
            }
        }
        return result;
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + type.getName()
                    + " through a no-argument constructor", e);
        }
    }

    private static void setField(Object target, Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new IllegalArgumentException("Cannot store a " + value.getClass().getSimpleName()
                    + " in field " + field.getDeclaringClass().getName() + "." + field.getName(), e);
        }
    }
}
