/*
 * Stand-in for Google's Firebase Realtime Database library, written for this app only: a
 * reference is just a path into the in-memory tree that FirebaseDatabase keeps for the whole
 * process in place of Google's server; writes and listener calls happen at once on the caller's
 * thread.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A location in the process-wide tree, named by its path segments. */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** Returns the reference for path/name; name may itself hold '/'-separated segments. */
    public DatabaseReference child(String name) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.split(name));
        return new DatabaseReference(database, Collections.unmodifiableList(childPath));
    }

    /**
     * Stores a copy of value at this path (null removes the node), then calls the listeners on
     * this path, its parents and its children.
     */
    public void setValue(Object value) {
        // Returns no Task, unlike Firebase, and the listeners have already run when this returns.
        database.write(path, value);
    }

    /**
     * Registers listener, calls it at once with the current value, and again after each later
     * change at, above or under this path.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    /** Calls listener once with the current value; later changes don't reach it. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(new DataSnapshot(database.read(path)));
    }
}
