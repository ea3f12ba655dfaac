/* Stand-in for the Firebase Realtime Database exception: a value that cannot be read as asked. */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
