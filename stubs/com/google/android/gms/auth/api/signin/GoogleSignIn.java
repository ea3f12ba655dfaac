/*
 * Stand-in for Google Sign-In, which runs in the phone's Google Play services app. The account
 * picker is that host's part: pickAccount is its one entry, the answer it hands back to the app.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String EXTRA_ID = "googleSignInAccountId";
    static final String EXTRA_ID_TOKEN = "googleSignInIdToken";
    /** The status code of a sign-in that the user cancelled. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private static Application app;
    private static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** The account picker's answer: the chosen account, with an ID token issued for it. */
    public static Intent pickAccount(String id) {
        return new Intent().putExtra(EXTRA_ID, id).putExtra(EXTRA_ID_TOKEN, "google-id-token." + id);
    }

    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        lastAccount = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_ID_TOKEN));
        app = ActivityThread.currentApplication();
        return Tasks.forResult(lastAccount);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return app == context.getApplicationContext() ? lastAccount : null;
    }
}
