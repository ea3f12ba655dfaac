/*
 * Shows a sign-in dialog that asks for a nickname, signs the user in with Google and then
 * Firebase, and stores the nickname under Users/<uid>. A click on the Google button checks the
 * nickname and calls signIn, which launches the Google account picker. onActivityResult receives
 * that result and hands the account to firebaseAuthWithGoogle, which exchanges its ID token for a
 * Firebase credential. The nickname is kept in the field nickas from the click until Firebase
 * sign-in completes. On success updateUI opens randomuserActivity and the user record is written.
 */
package fidi.application;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class popSign extends AppCompatDialogFragment {
    private static final String TAG = "popSign";
    private SignInButton signInButton;
    private FirebaseAuth mAuth;
    /**
     * Holds the trimmed nickname from the last accepted click; firebaseAuthWithGoogle reads it
     * later, after the asynchronous sign-in, to build the stored user record.
     */
    String nickas;
    private EditText NickT;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult; results with
     * any other request code are ignored there.
     */
    int RC_SIGN_IN = 1;
    GoogleSignInClient mGoogleSignInClient;

    private DatabaseReference mDatabase;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_pop_sign, null);

        // The negative button's listener is empty because AlertDialog dismisses the dialog on any
        // button click, so cancel only closes it.
        builder.setView(view)
                .setTitle("Prisijunk!")
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });


        mDatabase = FirebaseDatabase.getInstance().getReference();
        mAuth = FirebaseAuth.getInstance();

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // requestIdToken in the options makes the returned account carry the ID token that
        // firebaseAuthWithGoogle needs for GoogleAuthProvider.
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

        signInButton = view.findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        NickT = view.findViewById(R.id.Nickname_id);


        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                nickas = NickT.getText().toString().trim();
                // Whitespace-only input trims to empty and is rejected here, so Google sign-in
                // starts only with a nonblank nickname.
                if(TextUtils.isEmpty(nickas))
                {
                    Toast.makeText(getContext(),"Reikia nick'o o.o",Toast.LENGTH_SHORT).show();
                }
                else {
                    // The listener is set only on signInButton, so this case is the one that runs.
                    switch (v.getId()) {
                        case R.id.sign_in_button:
                            Toast.makeText(getContext(), "please be patient, man sunku", Toast.LENGTH_SHORT).show();
                            signIn();
                            break;
                    }

                }
            }
        });


        return builder.create();
    }

    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back to this fragment's onActivityResult with RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent()
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // getResult throws ApiException when the user cancels or Google sign-in fails; the
            // failure is only logged, the dialog stays open and nothing is written.
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                // Google Sign In failed
                Log.w(TAG, "Google sign in failed", e);
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        // Only the Google ID token is passed; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            // updateUI starts randomuserActivity before the record below is
                            // written; that screen picks up the record through its own listeners
                            // on Users/<uid>.
                            updateUI(user);

                            String user_id = mAuth.getCurrentUser().getUid();
                            user useris = new user(nickas,user_id);
                            // setValue replaces the whole node, so signing in again overwrites
                            // whatever was stored for this uid with the object built here.
                            mDatabase.child("Users").child(user_id).setValue(useris);
                            Toast.makeText(getContext(),"sėkmingai prisijungėte :)",Toast.LENGTH_SHORT).show();


                        } else {
                            // Sign in failed
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            updateUI(null);
                        }
                    }
                });
    }

    public void updateUI(FirebaseUser currentUser) {
        // A null user, as passed on failure, opens nothing.
        if (currentUser != null) {
            Intent intent = new Intent(getActivity(), randomuserActivity.class);

            startActivity(intent);
        }
    }

}
