/* Stand-in for Firebase Authentication's credential: what GoogleAuthProvider makes of a sign-in. */
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
