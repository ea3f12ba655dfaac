/* Stand-in for the Firebase Realtime Database error; the stand-in database never cancels. */
package com.google.firebase.database;

public class DatabaseError {
}
