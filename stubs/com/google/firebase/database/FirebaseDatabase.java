/*
 * Stand-in for Google's Firebase Realtime Database library, written for this app only: it keeps
 * one in-memory tree of values for the whole process in place of Google's server, and calls value
 * listeners synchronously on the caller's thread instead of over the network.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The process-wide database: a tree of nested maps (null meaning "nothing here") plus the value
 * listeners registered on its paths.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The whole tree: null when empty, otherwise a Map of child name to node or a leaf value. */
    private Object root;

    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    /**
     * Nothing needs initializing first, unlike Firebase, which needs a FirebaseApp.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * Path characters are not checked here; Firebase rejects '.', '#', '$', '[' and ']'.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    /** Returns a copy of the value at path, or null when nothing is stored there. */
    synchronized Object read(List<String> path) {
        return copy(find(root, path));
    }

    /**
     * Stores a copy of value at path (null removes it), creating parents as needed and dropping
     * parents left empty, then notifies every listener whose node may have changed.
     */
    void write(List<String> path, Object value) {
        List<Registration> affected = new ArrayList<>();
        synchronized (this) {
            root = put(root, path, 0, copy(value));
            for (Registration registration : registrations) {
                if (isPrefix(registration.path, path) || isPrefix(path, registration.path)) {
                    affected.add(registration);
                }
            }
        }
        for (Registration registration : affected) {
            notify(registration);
        }
    }

    /** Registers listener on path and calls it at once with the node's current value. */
    void addListener(List<String> path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        synchronized (this) {
            registrations.add(registration);
        }
        notify(registration);
    }

    private void notify(Registration registration) {
        registration.listener.onDataChange(new DataSnapshot(read(registration.path)));
    }

    /** Splits a '/'-separated path into its non-empty segments. */
    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return Collections.unmodifiableList(segments);
    }

    /** Returns the node at path below node, or null when there is none. */
    static Object find(Object node, List<String> path) {
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    /**
     * Deep-copies a value: maps become new maps with String keys and without null or empty
     * children (an empty map becomes null); any other value is kept as it is.
     */
    static Object copy(Object value) {
        // Other objects are kept as the same instance rather than converted as Firebase does, so
        // later changes to them show in reads.
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(entry.getValue());
            if (child != null) {
                result.put(String.valueOf(entry.getKey()), child);
            }
        }
        return result.isEmpty() ? null : result;
    }

    /** Returns node with value placed at path from index on; a leaf in the way becomes a map. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new HashMap<String, Object>();
        String name = path.get(index);
        Object child = put(map.get(name), path, index + 1, value);
        if (child == null) {
            map.remove(name);
        } else {
            map.put(name, child);
        }
        return map.isEmpty() ? null : map;
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && prefix.equals(path.subList(0, prefix.size()));
    }

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
