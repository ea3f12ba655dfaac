/*
 * Stand-in for Firebase Authentication, a sign-in service: it signs in whoever brings a Google ID
 * token, with a user id that stays the same for the same Google account. Nobody is signed in
 * when the app starts.
 */
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Application app;
    private FirebaseUser currentUser;

    private FirebaseAuth(Application app) {
        this.app = app;
    }

    /** One sign-in state for each running app. */
    public static synchronized FirebaseAuth getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.app != current) {
            instance = new FirebaseAuth(current);
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String token = credential.idToken;
        if (token == null || token.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("the credential carries no ID token"));
        }
        // The token names the Google account it was issued for; the user id follows from it.
        String account = token.substring(token.indexOf('.') + 1);
        currentUser = new FirebaseUser(UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", ""));
        return Tasks.forResult(new AuthResult() {
        });
    }
}
