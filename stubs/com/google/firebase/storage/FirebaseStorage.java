/*
 * Stand-in for the Firebase Cloud Storage client. It holds the stored files themselves: bytes by
 * path, kept in the running app.
 */
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    final Application app;
    final Map<String, byte[]> files = new HashMap<>();

    private FirebaseStorage(Application app) {
        this.app = app;
    }

    /** One storage for each running app. */
    public static synchronized FirebaseStorage getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.app != current) {
            instance = new FirebaseStorage(current);
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }
}
