/*
 * Stand-in for Google's Firebase Realtime Database library, written for this app only: the
 * in-memory tree that replaces Google's server never fails, so no error is ever made; the class
 * exists only as the parameter type of ValueEventListener.onCancelled.
 */
package com.google.firebase.database;

/** An error from the database; the stand-in never creates one. */
public class DatabaseError {
}
