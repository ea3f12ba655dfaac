/*
 * Runs the app's main screen: it shows a countdown or two custom lines from the DalykasOB node,
 * reveals buttons according to the roles in the signed-in user's Users record, and opens other
 * screens. onCreate binds the views, attaches up to three Realtime Database listeners (the vakar
 * flag, the user record if someone is signed in, and the whole DalykasOB node), and wires the
 * click handlers. onStart attaches another listener that hides the sign-in button once a user
 * record exists, and onStop removes it. onDestroy removes the others and cancels the countdown.
 * The popSign dialog writes the Users record these listeners react to.
 */
package fidi.application;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Date;

public class randomuserActivity extends AppCompatActivity {
    private static final String TAG = "randomuserActivity";
    private ImageView junksigoogle;
    private Button mapsBT;
    private Button createBT;
    private Button seeATRBT;
    private Button Lboard;
    private Button popUP;
    private FirebaseAuth mAuth;
    private SignInButton signInButton;
    GoogleSignInClient mGoogleSignInClient;
    private TextView nickoT;
    private ImageView dinspikts;
    private TextView timeView;
    private TextView ikiFiditv;
    private Button scanBT;
    private Button ugnesscaaneris;
    private Button bqb;
    private Button AllCodes;
    private Button ChangeMain;
    private DatabaseReference mDatabase;
    /**
     * Latest mapping of the DalykasOB node, replaced on every change to that node.
     */
    MainScreenSettings mainScreenSettings;
    private Button Vakarine;

    private Button zmoniulist;



    private FirebaseAuth auth;

    private DatabaseReference currentUserDatabase;
    private DatabaseReference rootDatabase;

    private DatabaseReference dalykasDatabase;
    private DatabaseReference userDatabase;
    /**
     * Kept so onStop and onDestroy can remove the listeners that were added; userListener and
     * currentUserListener stay null while no Firebase user is signed in.
     */
    private ValueEventListener vakarListener, userListener, dalykasListener, currentUserListener;
    /**
     * The countdown currently running, if any; each DalykasOB change cancels it before starting a
     * new one, and onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;


    private Button otherInfoButt;
    /**
     * Last user record delivered by userListener; null until it arrives or while nobody is signed
     * in. The dinspikts tap handler reads its score.
     */
    user useris;
    Boolean skaic;

    int hour,day,month,min;
    private boolean IsVak;

    /**
     * Tap counters for the logo and the dinspikts image; each tap adds one, and each counter
     * returns to zero only at its last message.
     */
    int logoTapCount = 0;
    int dinspiktsTapCount = 0;
    Boolean isConnected = false;
    int RC_SIGN_IN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_randomuser);


        junksigoogle = findViewById(R.id.taskusrinkView);
        mapsBT = findViewById(R.id.map_butt_id);
        createBT = findViewById(R.id.new_atr_butt_id);
        seeATRBT = findViewById(R.id.visi_atr_butt_id);
        scanBT = findViewById(R.id.scaner_butt_id);
        Lboard = findViewById(R.id.leader_butt_id);
        popUP = findViewById(R.id.google_popup_butt);
        bqb = findViewById(R.id.bqid);
        AllCodes = findViewById(R.id.code_list_butt);
        nickoT = findViewById(R.id.nick_id_text);
        dinspikts = findViewById(R.id.imageView_dinspikts);
        timeView = findViewById(R.id.time_tv);
        ikiFiditv = findViewById(R.id.ikiFidiLiko_tv);
        otherInfoButt = findViewById(R.id.other_info_buutt);
        zmoniulist = findViewById(R.id.visuzomoniulist_butt);
        ugnesscaaneris = findViewById(R.id.ugnesscaneris_butt);
        Vakarine = findViewById(R.id.goVakarine_butt);
        ChangeMain = findViewById(R.id.chnge_thingies_pop_bt);

        mAuth = FirebaseAuth.getInstance();

        // Same node that dalykasListener watches, so a change to vakar also fires dalykasListener
        // and restarts the countdown.
        dalykasDatabase = FirebaseDatabase.getInstance().getReference().child("DalykasOB");
        vakarListener = dalykasDatabase.child("vakar").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Boolean.TRUE.equals turns a missing or false value into false without unboxing a
                // null. Only true changes the button; false leaves its visibility as it was, so
                // once shown it stays shown in this activity.
                IsVak = Boolean.TRUE.equals(snapshot.getValue(Boolean.class));
                if (IsVak == true) {
                    Vakarine.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // The user listener is attached only if someone is already signed in at creation.
        // popSign's success path starts a new instance, and that instance's onCreate attaches it.
        if (mAuth.getCurrentUser()!=null) {
            String user_id = mAuth.getCurrentUser().getUid();
            userDatabase = FirebaseDatabase.getInstance().getReference().child("Users").child(user_id);


            userListener = userDatabase.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Maps Users/<uid> onto the user class; the result is null while the node does
                    // not exist, for example before popSign has written it, and then no view
                    // changes.
                    useris = snapshot.getValue(user.class);

                    if (useris != null) {
                        junksigoogle.setVisibility(View.INVISIBLE);
                        nickoT.setVisibility(View.VISIBLE);
                        dinspikts.setVisibility(View.VISIBLE);
                        nickoT.setText(useris.getNick());
                        otherInfoButt.setVisibility(View.VISIBLE);

                        // The role checks are independent and run in order, so a user with several
                        // roles gets the buttons of each branch that matches.
                        if (useris.isUgne() == true) {
                            ugnesscaaneris.setVisibility(View.VISIBLE);
                            zmoniulist.setVisibility(View.VISIBLE);
                            ChangeMain.setVisibility(View.VISIBLE);
                            scanBT.setVisibility(View.GONE);
                        }
                        if (useris.isDienine() == true) {
                            createBT.setVisibility(View.VISIBLE);
                            bqb.setVisibility(View.VISIBLE);
                            AllCodes.setVisibility(View.VISIBLE);
                            scanBT.setVisibility(View.GONE);
                            ChangeMain.setVisibility(View.VISIBLE);
                            ugnesscaaneris.setVisibility(View.VISIBLE);
                        }
                        // This check runs last and its else branch decides scanBT: a user with
                        // ugne or dienine true but fidi false ends with the scan button visible,
                        // although the earlier branch set it to GONE.
                        if (useris.isFidi() == true) {
                            ugnesscaaneris.setVisibility(View.VISIBLE);
                            AllCodes.setVisibility(View.VISIBLE);
                            scanBT.setVisibility(View.GONE);
                        }
                        else {
                            scanBT.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }




        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        mDatabase = FirebaseDatabase.getInstance().getReference();


        // Maps the whole DalykasOB node to MainScreenSettings and runs again on every change to
        // that node. Each run stops the countdown of the run before.
        dalykasListener = mDatabase.child("DalykasOB").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (countDownTimer != null)
                    countDownTimer.cancel();
                // Fmon, Fday, Fh and Fmin are strings parsed below, and Integer.parseInt throws
                // NumberFormatException if any of them is not a decimal integer.
                mainScreenSettings = snapshot.getValue(MainScreenSettings.class);

                skaic = mainScreenSettings.getSkaiciuok();


                // A true skaiciuok flag selects the countdown; otherwise the node's two text lines
                // are shown as they are.
                if(skaic == true) {

                    Date date = new Date();
                    // Rebuilding the date from its fields drops the seconds and milliseconds, so
                    // currentTime is the current minute and can equal fidiDate for the whole
                    // target minute.
                    Date currentTime = new Date(date.getYear(), date.getMonth(), date.getDate(), date.getHours(), date.getMinutes());

                    // Date's month is zero-based while Fmon is one-based: Fmon "4" becomes month
                    // 3, April. The target is placed in the current year.
                    Date fidiDate = new Date(date.getYear(), Integer.parseInt(mainScreenSettings.Fmon)-1, Integer.parseInt(mainScreenSettings.Fday), Integer.parseInt(mainScreenSettings.Fh), Integer.parseInt(mainScreenSettings.Fmin));
                    // During the target minute the greeting replaces the countdown and no timer is
                    // started.
                    if (currentTime.equals(fidiDate))
                    {
                        timeView.setText("Sveikiname su Fiziko Diena!!!");
                        ikiFiditv.setVisibility(View.GONE);

                    }
                    else
                    {
                        Date currMth = new Date();

                        Date futureDate;
                        // A target already past in this year moves to the same moment next year,
                        // so the countdown runs to the next occurrence.
                        if (currentTime.before(fidiDate))
                            futureDate = new Date(date.getYear(), Integer.parseInt(mainScreenSettings.Fmon)-1, Integer.parseInt(mainScreenSettings.Fday), Integer.parseInt(mainScreenSettings.Fh), Integer.parseInt(mainScreenSettings.Fmin));
                        else
                            futureDate = new Date(date.getYear() + 1, Integer.parseInt(mainScreenSettings.Fmon)-1, Integer.parseInt(mainScreenSettings.Fday), Integer.parseInt(mainScreenSettings.Fh), Integer.parseInt(mainScreenSettings.Fmin));

                        // currMth keeps the seconds that currentTime dropped, so the span is exact
                        // to the millisecond. Example: now 10 March 12:00:30 and target 1 April
                        // 09:00 give 21 days 20 h 59 min 30 s, if no clock change falls between
                        // them.
                        long timeDiff = futureDate.getTime() - currMth.getTime();

                        // Ticks once a second for the whole span; onFinish does nothing, so the
                        // last tick's text stays until the node changes again.
                        countDownTimer = new CountDownTimer(timeDiff, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Each unit is the whole count of that unit, reduced modulo the
                                // next larger one. Example: 90,061,000 ms gives 1 day, 25 % 24 = 1
                                // hour, 1501 % 60 = 1 minute and 90,061 % 60 = 1 second, shown as
                                // "1 d. 01h 01min 01s".
                                int days = (int) (millisUntilFinished / (1000*60*60*24));
                                int hours = (int) ((millisUntilFinished / (1000*60*60)) % 24);

                                if (hours > 23) hours %= 24;

                                int minutes = (int) ((millisUntilFinished / (1000*60)) % 60);
                                int seconds = (int) ((millisUntilFinished / 1000) % 60);
                                ikiFiditv.setText("Iki FiDi liko:");
                                timeView.setText(String.format("%d d. %02dh %02dmin %02ds", days, hours, minutes, seconds));

                            }

                            @Override
                            public void onFinish() {
                            }
                        };



                        countDownTimer.start();
                    }

                }
                else {
                    timeView.setText(mainScreenSettings.getLine2());
                    ikiFiditv.setText(mainScreenSettings.getLine1());
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });




        popUP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh dialog on each click; on success it writes Users/<uid>, which hides this
                // button through currentUserListener.
                popSign popSignOpen = new popSign();
                popSignOpen.show(getSupportFragmentManager(), "popSign");
            }
        });

        dinspikts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dinspiktsTapCount ++;
                // Only the listed counts show a message; other taps just count. At 52 the counter
                // returns to zero, so the cycle repeats.
                switch(dinspiktsTapCount) {
                    case 6:

                        // Reads the score from the record that userListener delivered last.
                        double pts = useris.getScore();
                        Toast.makeText(randomuserActivity.this,"sakyčiau nedaug taškų... tik " + pts, Toast.LENGTH_SHORT).show();

                        break;
                    case 10:
                        Toast.makeText(randomuserActivity.this,"nors realiai čia iš kurios pusės pažiūrėsi..", Toast.LENGTH_SHORT).show();

                        break;
                    case 20:
                        Toast.makeText(randomuserActivity.this,"geriau bandyti atrakcijonus, o ne spaudinėti xd", Toast.LENGTH_SHORT).show();

                        break;
                    case 52:
                        Toast.makeText(randomuserActivity.this,"Sveikinu su FiDi 52!! :) ", Toast.LENGTH_SHORT).show();
                        dinspiktsTapCount = 0;
                        break;

                }
            }
        });

        ImageView fidiLogo = findViewById(R.id.Fidi_logo_id);
        fidiLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoTapCount ++;
                // Messages appear at every fifth tap and at 50 to 52; tap 55 opens the dPlakat
                // dialog and restarts the count.
                switch(logoTapCount) {
                    case 5:
                        Toast.makeText(randomuserActivity.this,"nice", Toast.LENGTH_SHORT).show();
                        break;

                    case 10:
                        Toast.makeText(randomuserActivity.this,"Tapping spree ;o", Toast.LENGTH_SHORT).show();
                        break;

                    case 15:
                        Toast.makeText(randomuserActivity.this,"Rampage!", Toast.LENGTH_SHORT).show();
                        break;

                    case 20:
                        Toast.makeText(randomuserActivity.this,"Dominating!", Toast.LENGTH_SHORT).show();
                        break;

                    case 25:
                        Toast.makeText(randomuserActivity.this,"Godlike", Toast.LENGTH_SHORT).show();
                        break;

                    case 30:
                        Toast.makeText(randomuserActivity.this,"Legendary", Toast.LENGTH_SHORT).show();
                        break;

                    case 35:
                        Toast.makeText(randomuserActivity.this,"ne gana spaudinėti? :D", Toast.LENGTH_SHORT).show();
                        break;

                    case 40:
                        Toast.makeText(randomuserActivity.this,"Nya~~~", Toast.LENGTH_SHORT).show();
                        break;

                    case 45:
                        Toast.makeText(randomuserActivity.this,"He Is a Man of Focus, Commitment and Sheer Fucking Will", Toast.LENGTH_SHORT).show();
                        break;

                    case 50:
                        Toast.makeText(randomuserActivity.this,"50", Toast.LENGTH_SHORT).show();
                        break;
                    case 51:
                        Toast.makeText(randomuserActivity.this,"51", Toast.LENGTH_SHORT).show();
                        break;

                    case 52:
                        Toast.makeText(randomuserActivity.this,"FIDI 52 WOOOOOOOOOO (/o.o)/", Toast.LENGTH_SHORT).show();

                        break;

                    case 55:
                        Toast.makeText(randomuserActivity.this,"here you go, mad lad", Toast.LENGTH_SHORT).show();
                        dPlakat dplak = new dPlakat();
                        dplak.show(getSupportFragmentManager(), "dPlakat");

                        logoTapCount = 0;
                        break;
                }
            }
        });


        ChangeMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_main EditMain = new edit_main();
                EditMain.show(getSupportFragmentManager(),"edit_main");

            }
        });

        Vakarine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vakarine here is the activity class, not the button field of the same name,
                // because a class literal always names a type.
                Intent intent = new Intent(randomuserActivity.this, Vakarine.class);
                // With CLEAR_TOP, if the target is already in the task's back stack, the
                // activities above it are finished and it comes to the top; every navigation
                // button below uses the same flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        ugnesscaaneris.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users with the ugne, dienine or fidi role reach the same scanner as scanBT
                // through this button.
                Intent intent = new Intent(randomuserActivity.this, ActivityScanQ.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        otherInfoButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(randomuserActivity.this, juzikoactivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        scanBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(randomuserActivity.this, ActivityScanQ.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        AllCodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(randomuserActivity.this, CodeList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        zmoniulist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(randomuserActivity.this, UserListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        bqb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(randomuserActivity.this, genQR.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        Lboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(randomuserActivity.this, Leaderboard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        mapsBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(randomuserActivity.this, MapsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        createBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(randomuserActivity.this, CreateAtrActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        seeATRBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(randomuserActivity.this, ATR_list.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // The signed-in state is read fresh on every start, so the screen reflects a sign-in made
        // while it was stopped.
        FirebaseUser currentUser = mAuth.getCurrentUser();

        updateUI(currentUser);

    }

    /** Stops the listener that onStart attached; the next onStart attaches a new one. */
    @Override
    public void onStop() {
        if (currentUserListener != null)
            currentUserDatabase.removeEventListener(currentUserListener);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // vakarListener and dalykasListener are added in every onCreate and removed without a
        // check; userListener exists only if a user was signed in at creation.
        dalykasDatabase.child("vakar").removeEventListener(vakarListener);
        if (userListener != null)
            userDatabase.removeEventListener(userListener);
        mDatabase.child("DalykasOB").removeEventListener(dalykasListener);
        // Cancelling stops further onTick calls that would write to this activity's views after it
        // is destroyed.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Both branches call hideSignInOnceRegistered. isConnected is set only when a Firebase user
     * exists and is never reset here.
     */
    public void updateUI(FirebaseUser currentUser) {

        if (currentUser != null) {
            hideSignInOnceRegistered();
            isConnected = true;

        } else {
            hideSignInOnceRegistered();
        }
    }

    private void hideSignInOnceRegistered(){
        // Reads the current user again rather than using updateUI's argument; with no user, no
        // listener is added and the sign-in button keeps its visibility.
        auth = FirebaseAuth.getInstance();

        if (auth.getCurrentUser()!=null) {
            String user_id = auth.getCurrentUser().getUid();
            currentUserDatabase = FirebaseDatabase.getInstance().getReference().child("Users").child(user_id);



            // Added on each onStart and removed in onStop, so every start and stop pair adds and
            // removes one listener.
            currentUserListener = currentUserDatabase.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // This local useris shadows the field, which stays unchanged here; only a
                    // non-null record hides the button, and nothing here makes it visible again.
                    user useris = snapshot.getValue(user.class);

                    if (useris != null) {
                        popUP.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
    }
}
