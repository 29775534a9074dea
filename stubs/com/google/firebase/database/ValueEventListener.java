/*
 * Stand-in for Google's Firebase Realtime Database library, written for this app only: listeners
 * are called synchronously, on the thread that registers them or changes a value, by the
 * in-memory tree kept in place of Google's server.
 */
package com.google.firebase.database;

/** Receives the value of a node when registered and after each change to it. */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    /** Never called by the stand-in, whose in-memory tree cannot refuse a read. */
    void onCancelled(DatabaseError error);
}
