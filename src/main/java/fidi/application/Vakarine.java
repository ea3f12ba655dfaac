/*
 * Shows an evening schedule of groups stored under the database node "Grupes", sorted by start
 * time, along with a shared message text and a highlight flag kept under "Strings". onCreate
 * attaches four value listeners. The signed-in user's record unlocks the editing controls, and the
 * message and flag listeners fill the text field and the checkbox. The groups listener rebuilds
 * gruplist, sorts it with SortMe and hands it to CustomAdapter. Each time a row is drawn, the
 * adapter reads the shared fields gruplist, Skaic and useris, so rows reflect whichever listener
 * fired last. onDestroy detaches all four listeners.
 */
package fidi.application;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Vakarine extends AppCompatActivity {
    private Button Prideti, gotodienine, PakeistiUz, gotoPress, zemzem;
    /**
     * mDatabase points at the "Strings" node, bDatabase at the database root and aDatabase at the
     * signed-in user's record; aDatabase stays null when nobody is signed in.
     */
    private DatabaseReference mDatabase,bDatabase,aDatabase;
    private ValueEventListener aListener, dalykasListener, skaicListener, grupesListener;
    private EditText messageText;
    /**
     * Mirrors the "SkaicVakarine" flag; getView highlights the current group only while this is
     * true.
     */
    private boolean Skaic;
    private CheckBox ch_sk;
    private ListView listView;
    /**
     * Filled only by the groups listener and read by CustomAdapter by position, so its order is
     * the sorted display order.
     */
    private ArrayList<Grupe> gruplist = new ArrayList<>();
    CustomAdapter customAdapter = new CustomAdapter();

    private ImageView p1, p2,p3,p4,p5,p6,p7,p8,scrollinkim;
    user useris;
    /**
     * Counts taps on the dinosaur image for the paw-print sequence; it is set back to 0 after the
     * 80th tap.
     */
    int clickCount;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vakarine);

        Prideti = findViewById(R.id.create_gr_butt);
        PakeistiUz = findViewById(R.id.change_thingy_butt);
        messageText = findViewById(R.id.vakarines_pranesimas);
        zemzem = findViewById(R.id.Map_vakarine);
        gotoPress = findViewById(R.id.vk_juz_butt);
        gotodienine = findViewById(R.id.vk_dienine_butt);
        ch_sk = findViewById(R.id.cb_groja);
        scrollinkim=findViewById(R.id.scrollink_view);

        ImageView p1=findViewById(R.id.pedute1);
        ImageView p2=findViewById(R.id.pedute2);
        ImageView p3=findViewById(R.id.pedute3);
        ImageView p4=findViewById(R.id.pedute4);
        ImageView p5=findViewById(R.id.pedute5);
        ImageView p6=findViewById(R.id.pedute6);
        ImageView p7=findViewById(R.id.pedute7);
        ImageView p8=findViewById(R.id.pedute8);

        listView = findViewById(R.id.grupiu_lyout);

        mDatabase = FirebaseDatabase.getInstance().getReference().child("Strings");
        bDatabase = FirebaseDatabase.getInstance().getReference();

        mAuth = FirebaseAuth.getInstance();
        // With no signed-in user, no user listener is attached, so useris stays null and the
        // editing controls keep the visibility the layout gives them.
        if (mAuth.getCurrentUser()!= null) {
            String uid = mAuth.getCurrentUser().getUid();
            aDatabase = FirebaseDatabase.getInstance().getReference().child("Users").child(uid);
            // This listener stays attached while the screen lives and fires again on every change
            // to the user record.
            // Controls are only ever made visible here, never hidden again.
            aListener = aDatabase.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    useris= dataSnapshot.getValue(user.class);

                    if(useris.isVakarine()||useris.isUgne()) {
                        PakeistiUz.setVisibility(View.VISIBLE);
                        messageText.setEnabled(true);
                        Prideti.setVisibility(View.VISIBLE);
                        ch_sk.setVisibility(View.VISIBLE);
                    }
                    // Rows drawn before the record arrived get their delete buttons now.
                    customAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });

        }
        //easter
        ImageView dinoiv=findViewById(R.id.dinoiv);
        dinoiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every fifth tap reveals the next of p1 to p8 up to tap 40, and taps 45 to 80
                // hide them again in the same order. Tap 80 resets the count so the cycle repeats,
                // and all other counts change nothing.
                clickCount++;
                switch (clickCount){
                    case 5:
                        p1.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        p2.setVisibility(View.VISIBLE);
                        break;
                    case 15:
                        p3.setVisibility(View.VISIBLE);
                        break;
                    case 20:
                        p4.setVisibility(View.VISIBLE);
                        break;
                    case 25:
                        p5.setVisibility(View.VISIBLE);
                        break;
                    case 30:
                        p6.setVisibility(View.VISIBLE);
                        break;
                    case 35:
                        p7.setVisibility(View.VISIBLE);
                        break;
                    case 40:
                        p8.setVisibility(View.VISIBLE);
                        break;
                    case 45:
                        p1.setVisibility(View.INVISIBLE);
                        break;
                    case 50:
                        p2.setVisibility(View.INVISIBLE);
                        break;
                    case 55:
                        p3.setVisibility(View.INVISIBLE);
                        break;
                    case 60:
                        p4.setVisibility(View.INVISIBLE);
                        break;
                    case 65:
                        p5.setVisibility(View.INVISIBLE);
                        break;
                    case 70:
                        p6.setVisibility(View.INVISIBLE);
                        break;
                    case 75:
                        p7.setVisibility(View.INVISIBLE);
                        break;
                    case 80:
                        p8.setVisibility(View.INVISIBLE);
                        clickCount=0;
                        break;
                }
            }
        });// easter



        gotodienine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Vakarine.this, randomuserActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing instance of the
                // target in the task instead of stacking another copy; the other navigation
                // buttons below use it the same way.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        gotoPress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Vakarine.this, juzikoactivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        zemzem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Vakarine.this, vakarinesZemelapis.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        Prideti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the group form without CLEAR_TOP; both buttons on that form come back to
                // this screen.
                Intent intent = new Intent(Vakarine.this, creatteGrupePopup.class);
                startActivity(intent);
            }
        });

        dalykasListener = mDatabase.child("VakarinesDalykas").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // This also fires after this screen's own PakeistiUz write, echoing the saved text
                // back into the field.
                String message = dataSnapshot.getValue(String.class);
                messageText.setText(message);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        skaicListener = mDatabase.child("SkaicVakarine").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

               // Boolean.TRUE.equals turns a missing or non-true value into false, so the checkbox
               // stays unchecked until the stored flag is exactly true.
               Skaic = Boolean.TRUE.equals(dataSnapshot.getValue(Boolean.class));
               ch_sk.setChecked(Skaic);

            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        ch_sk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the new checked state, then restarts this activity so every row is
                // redrawn; the flag listener of the new instance reloads Skaic from the database.
                if (ch_sk.isChecked()){
                    mDatabase.child("SkaicVakarine").setValue(true);
                }else{
                    mDatabase.child("SkaicVakarine").setValue(false);
                }
               finish();
               startActivity(getIntent());

            }
        });


        grupesListener = bDatabase.child("Grupes").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Clearing first makes each change replace the whole list instead of appending
                    // to the previous one.
                    gruplist.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Grupe group = snapshot.getValue(Grupe.class);
                    gruplist.add(group);
                }
                SortMe(gruplist);
                // The scroll hint appears once there are 8 or more groups and is not hidden again
                // on this screen.
                if (gruplist.size() > 7)
                    scrollinkim.setVisibility(View.VISIBLE);
                // Setting the adapter again makes the ListView redraw all rows from the refreshed
                // list.
                listView.setAdapter(customAdapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });



        PakeistiUz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is what gets stored; empty or whitespace-only input only shows
                // a toast and writes nothing.
                String sukurtasKomentaras = messageText.getText().toString().trim();

                if (!TextUtils.isEmpty(sukurtasKomentaras)) {
                    mDatabase.child("VakarinesDalykas").setValue(sukurtasKomentaras);
                    Toast.makeText(Vakarine.this, "Tekstas pakeistas c:", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(Vakarine.this, "WRITE SOMETHING..!" , Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // aListener is assigned only when a user was signed in at creation, hence the check; the
        // other three listeners are always attached in onCreate.
        if (aListener != null)
            aDatabase.removeEventListener(aListener);
        mDatabase.child("VakarinesDalykas").removeEventListener(dalykasListener);
        mDatabase.child("SkaicVakarine").removeEventListener(skaicListener);
        bDatabase.child("Grupes").removeEventListener(grupesListener);
        super.onDestroy();
    }

    /**
     * Bubble-sorts the list in place by the key hour*100+minute and returns the same list. Keys
     * below 1200 (before noon) get 2400 added so early-morning groups follow late-evening ones.
     * For example, 18:00 gives 1800, 21:15 gives 2115 and 00:30 gives 30+2400=2430, so the order
     * is 18:00, 21:15, 00:30. Equal keys are never swapped, so groups at the same time keep their
     * database order.
     */
    public ArrayList<Grupe> SortMe(ArrayList<Grupe> masyvas){
        for (int i=0; i<masyvas.size()-1; i++){
            for(int j=0; j<masyvas.size()-i-1; j++){
                int mintis1 = masyvas.get(j).getH()*100+ masyvas.get(j).getMin();
                int mintis2 = masyvas.get(j+1).getH()* 100 + masyvas.get(j+1).getMin();

                if (mintis1<1200) mintis1+=2400;
                if (mintis2<1200) mintis2+=2400;
                if (mintis1 > mintis2){
                    Grupe tempGrup = masyvas.get(j);
                    masyvas.set(j, masyvas.get(j+1));
                    masyvas.set(j+1, tempGrup);
                }
            }
        }
        return masyvas;
    }

    /**
     * Draws one row per entry of gruplist, with position indexing that list directly.
     */
    private class CustomAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return gruplist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call, so no background or button state carries
            // over between rows.
            final View view1 = getLayoutInflater().inflate(R.layout.vkrinesdruguziu_layout, null);
            Date dabar = Calendar.getInstance().getTime();
            // The current time becomes the same shifted key that SortMe uses, so it compares
            // directly with the group keys.
            if (Skaic) {
                int val = dabar.getHours();
                int val2 = val*100+dabar.getMinutes();
                if (val2 <1200) val2+=2400;

                // From 06:00 to 13:59, no row is highlighted at all.
                if (val > 5 && val < 14) {
                }else{
                // The last row is highlighted once now is at or after its start, and any other row
                // is highlighted when now falls between its start and the next row's start. For
                // example, at 22:10 (key 2210) with rows at 21:00 (2100) and 23:00 (2300), only
                // the 21:00 row lights up. At 00:45 (2445), a last row at 00:30 (2430) lights up.
                if (gruplist.size() - 1 == position ) {
                    int val3 = gruplist.get(position).getH() * 100 + gruplist.get(position).getMin();
                    if (val3 <1200) val3+=2400;

                    if (val2 >= val3) {
                        ConstraintLayout lay = view1.findViewById(R.id.lay_back_vak);
                        lay.setBackgroundColor(Color.parseColor("#4B60C34A"));
                    }
                }else{
                        int val4=gruplist.get(position+1).getH() * 100 + gruplist.get(position+1).getMin();
                        if (val4 <1200) val4+=2400;
                        int val5=gruplist.get(position).getH() * 100 + gruplist.get(position).getMin();
                        if (val5 <1200) val5+=2400;

                    if(val2<val4&&val2>=val5) {
                        ConstraintLayout lay = view1.findViewById(R.id.lay_back_vak);
                        lay.setBackgroundColor(Color.parseColor("#4B60C34A"));
                    }
                }}
            }

            TextView Pavadinimas = view1.findViewById(R.id.Grupes_pavdinimo_id_tv);
            TextView Laikas = view1.findViewById(R.id.TimeView_id);
            Button naikinti = view1.findViewById(R.id.del_gr_butt);

            // The delete button is shown only to users whose record has isVakarine or isUgne set.
            if (useris!=null&&(useris.isVakarine()||useris.isUgne()))
                naikinti.setVisibility(View.VISIBLE);
            String timehours;
            String timeminutes;
            // Hours and minutes below 10 get a leading zero, so hour 9 and minute 5 print as
            // 09:05.
            if(gruplist.get(position).getH()<10){
                timehours = "0"+gruplist.get(position).getH();
            }else{
                timehours = ""+gruplist.get(position).getH();
            }
            if (gruplist.get(position).getMin()<10){
                timeminutes ="0"+gruplist.get(position).getMin();
            }else{
                timeminutes=""+gruplist.get(position).getMin();
            }

            Pavadinimas.setText(gruplist.get(position).getPavdinimas());
            Laikas.setText(timehours +":"+timeminutes);
            if(useris!=null&&(useris.isVakarine()||useris.isUgne()))
                naikinti.setVisibility(View.VISIBLE);
            naikinti.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the group node by the id stored in the row's entry. The local list
                    // is emptied at once, and the groups listener then refills it from what
                    // remains in the database.
                    bDatabase.child("Grupes").child(gruplist.get(position).getId()).removeValue();
                    gruplist.clear();
                    customAdapter.notifyDataSetChanged();
                }
            });
            return view1;
        }
    }
}
