/*
 * Activity that shows three texts stored under Strings/e1, e2 and e3, with buttons leading to
 * question screens. For a signed-in user it listens to that user's record: either of two flags
 * reveals the all-questions button, and one of them also unlocks the three texts for editing, with
 * a save button and a checkbox that writes the Strings/KlausimoCB flag. While that flag is true
 * the question buttons are hidden. onDestroy detaches every listener attached in onCreate, and
 * taps on the image drive a counter with two special counts.
 */
package fidi.application;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class juzikoactivity extends AppCompatActivity {
    private TextView juzikow, presow,eisenaw;
    private ImageView fidiImage;
    private Button changethingiesugneBT,klaustiButt, KlausimaiButt,KlausimaiVisiBT ;
    private DatabaseReference mDatabase,aDatabase,bDatabase;
    private ValueEventListener aListener, e1Listener, e2Listener, cbListener, e3Listener;
    private CheckBox kalusimucb;
    private String stringas;
    private FirebaseAuth mAuth;
    private user useris;
    /**
     * Counts taps on the image; it runs from 0 up to 100 and is reset at 100.
     */
    private int tapCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_juzikoactivity);
        juzikow = findViewById(R.id.juzikas_text_w);
        presow = findViewById(R.id.presas_edit_tv);
        eisenaw = findViewById(R.id.dienineig_tv);
        changethingiesugneBT = findViewById(R.id.pakeisti_text);
        kalusimucb = findViewById(R.id.neleisti_klausti);
        fidiImage = findViewById(R.id.fidi_image_anuther);
        klaustiButt = findViewById(R.id.uzduok_klaausima_butt);
        KlausimaiButt = findViewById(R.id.klausimai_butt);
        KlausimaiVisiBT = findViewById(R.id.VISI_Klausimai_button);


        mAuth = FirebaseAuth.getInstance();
        // Without a signed-in user no user listener is attached and aListener stays null, which
        // onDestroy checks before detaching.
        if (mAuth.getCurrentUser() != null) {
            final String user_id = mAuth.getCurrentUser().getUid();
            aDatabase = FirebaseDatabase.getInstance().getReference().child("Users").child(user_id);
            aListener = aDatabase.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    useris = dataSnapshot.getValue(user.class);

                    // A change to the user record can only reveal or unlock views here; nothing in
                    // this listener hides or locks them again.
                    if (useris.isDienine() || useris.isUgne()) {
                        KlausimaiVisiBT.setVisibility(View.VISIBLE);
                    } // o to user sitas kai checkini kad ugnine veikia taip
                    // Only this flag enables the three text views and shows the save button and
                    // the question checkbox.
                    if (useris.isUgne()){
                        juzikow.setEnabled(true);
                        presow.setEnabled(true);
                        eisenaw.setEnabled(true);
                        changethingiesugneBT.setVisibility(View.VISIBLE);
                        kalusimucb.setVisibility(View.VISIBLE);

                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        KlausimaiButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(juzikoactivity.this, KlausimuList.class);
                // FLAG_ACTIVITY_CLEAR_TOP: if the target activity is already in the task, the
                // activities above it are closed instead of a copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        KlausimaiVisiBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(juzikoactivity.this, KlausimuListVisi.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        klaustiButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(juzikoactivity.this, CreateQuestion.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        fidiImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapCount++;
                // Tap 52 shows a toast and tap 100 opens the dialog and resets the count, so the
                // cycle repeats: the 152nd tap counts as 52 again.
                switch (tapCount) {

                    case 100:
                        Toast.makeText(juzikoactivity.this, "c:", Toast.LENGTH_SHORT).show();
                        dPkalatas2 dialogg= new dPkalatas2();
                        dialogg.show(getSupportFragmentManager(),"dPkalatas2");
                         tapCount=0;
                        break;
                    case 52:
                        Toast.makeText(juzikoactivity.this, "Sveikinu su FiDi 52!! :) ", Toast.LENGTH_SHORT).show();

                        break;
                }
            }

        });
        mDatabase = FirebaseDatabase.getInstance().getReference().child("Strings");

        e1Listener = mDatabase.child("e1").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // stringas is a scratch value shared by the three text listeners; each listener
                // copies it into its own view straight away.
                stringas = dataSnapshot.getValue(String.class);
                juzikow.setText(stringas);

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        e2Listener = mDatabase.child("e2").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                stringas = dataSnapshot.getValue(String.class);
                presow.setText(stringas);

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        cbListener = mDatabase.child("KlausimoCB").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A node never written counts as false.
                Boolean CB = Boolean.TRUE.equals(dataSnapshot.getValue(Boolean.class));
                // A true flag hides all three question buttons, while false changes no visibility,
                // so only the checkbox handler shows them again. This listener and the user
                // listener both set the all-questions button, so whichever callback runs last
                // decides its visibility.
                kalusimucb.setChecked(CB);
                if (CB){
                    KlausimaiButt.setVisibility(View.GONE);
                    klaustiButt.setVisibility(View.GONE);
                    KlausimaiVisiBT.setVisibility(View.GONE);}
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        e3Listener = mDatabase.child("e3").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                stringas = dataSnapshot.getValue(String.class);
                eisenaw.setText(stringas);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        kalusimucb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isChecked already reflects the new state; the write also triggers the KlausimoCB
                // listener, which sets the box and the visibility to match.
                if (kalusimucb.isChecked()) {
                    mDatabase.child("KlausimoCB").setValue(true);
                    klaustiButt.setVisibility(View.GONE);
                    KlausimaiButt.setVisibility(View.GONE);
                    KlausimaiVisiBT.setVisibility(View.GONE);
                }
                else {

                    mDatabase.child("KlausimoCB").setValue(false);
                    klaustiButt.setVisibility(View.VISIBLE);
                    KlausimaiButt.setVisibility(View.VISIBLE);
                    KlausimaiVisiBT.setVisibility(View.VISIBLE);
                }

            }
        });
        changethingiesugneBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String e = juzikow.getText().toString().trim();
                String e2 = presow.getText().toString().trim();
                String e3 = eisenaw.getText().toString().trim();

                // All three texts must be non-empty after trimming; each is written by its own
                // setValue, and each write triggers its text listener, which puts the same text
                // back.
                if (!TextUtils.isEmpty(e) && !TextUtils.isEmpty(e2) && !TextUtils.isEmpty(e3)){
                    mDatabase.child("e1").setValue(e);
                    mDatabase.child("e2").setValue(e2);
                    mDatabase.child("e3").setValue(e3);
                    Toast.makeText(juzikoactivity.this, "Tekstas pakeistas c:", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(juzikoactivity.this, "WRITE SOMETHING..!", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (aListener != null)
            aDatabase.removeEventListener(aListener);
        // child() builds a new reference to the same path, which is enough to detach the listener
        // added there.
        mDatabase.child("e1").removeEventListener(e1Listener);
        mDatabase.child("e2").removeEventListener(e2Listener);
        mDatabase.child("KlausimoCB").removeEventListener(cbListener);
        mDatabase.child("e3").removeEventListener(e3Listener);
        super.onDestroy();
    }
}
