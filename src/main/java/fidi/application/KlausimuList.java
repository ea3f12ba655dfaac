/*
 * Shows the approved questions stored under the Klausimai node in a list, with questions not yet
 * asked first. The signed-in user's record under Users/uid decides whether each row shows its
 * delete button and its asked checkbox. Two value listeners stay attached until onDestroy: one
 * keeps useris current, the other rebuilds KlausList, sorts it and resets the adapter. A row edit
 * writes the whole question back under its id and then empties the list, so what is shown next
 * comes from the Klausimai snapshot that the write triggers.
 */
package fidi.application;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.Collections;
import java.util.Comparator;

public class KlausimuList extends AppCompatActivity {

    ListView listView;
    /**
     * Holds only the approved questions from the latest snapshot; adapter positions index straight
     * into it, so every row action reads its question from here by position.
     */
    ArrayList<Klausimas> KlausList = new ArrayList<>();
    ArrayList<Klausimas> paklausist = new ArrayList<>();
    ArrayList<Klausimas> tempkl = new ArrayList<>();

    /**
     * Created when the activity object is built, so both listeners and every row handler share
     * this one adapter.
     */
    CustomAdapter customAdapter = new CustomAdapter();

    private DatabaseReference mDatabase;
    private DatabaseReference aDatabase;
    private ValueEventListener aListener, mListener;
    private FirebaseAuth mAuth;
    private Button klausimusrefresh;

    /**
     * Stays null until the first user snapshot arrives, and for good when nobody is signed in;
     * rows drawn meanwhile keep the layout's default visibility for their controls.
     */
    user useris;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_klausimu_list);

        listView = findViewById(R.id.KlausLIST);
        klausimusrefresh = findViewById(R.id.refresh_klaus_butt);

        mAuth = FirebaseAuth.getInstance();
        String currentUserId;
        // With no signed-in user no user listener is attached and aListener stays null, which
        // onDestroy checks before removing it.
        if(mAuth.getCurrentUser() != null){
            currentUserId = mAuth.getCurrentUser().getUid();


            aDatabase = FirebaseDatabase.getInstance().getReference().child("Users").child(currentUserId);
            // This listener stays attached while the screen lives, so a later change to the user's
            // flags updates useris and redraws the rows.
            aListener = aDatabase.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    useris = snapshot.getValue(user.class);
                    customAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }

        klausimusrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing and then starting the same intent rebuilds the screen from scratch, so
                // both listeners are attached again and deliver fresh snapshots.
                finish();
                startActivity(getIntent());
            }
        });


        mDatabase = FirebaseDatabase.getInstance().getReference().child("Klausimai");
        mListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each snapshot holds the whole Klausimai node, so the list is cleared first to
                // replace the previous contents rather than append to them.
                KlausList.clear();
                for(DataSnapshot ds : snapshot.getChildren()){

                    Klausimas ka = ds.getValue(Klausimas.class);
                    // Unapproved questions are skipped here, so they never get a row on this
                    // screen.
                    if(ka.getApproved())
                        KlausList.add(ka);
                }

                // Sorting must happen before the adapter is set, because the rows are drawn in
                // KlausList order.
                sortMe();

                listView.setAdapter(customAdapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        if (aListener != null)
            aDatabase.removeEventListener(aListener);
        mDatabase.removeEventListener(mListener);
        super.onDestroy();
    }

    public void sortMe(){
        // Collections.sort is stable, so questions with the same asked flag keep their snapshot
        // order; for example unasked A, asked B, unasked C becomes A, C, B.
        Collections.sort(KlausList, new Comparator<Klausimas>() {
            @Override
            public int compare(Klausimas a, Klausimas b) {
                // questions not yet asked come first
                return Boolean.compare(!b.getPaklaustas(), !a.getPaklaustas());
            }
        });
    }

    private class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return KlausList.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {

            // A fresh row is inflated on every call and the recycled view is ignored, so
            // visibility, checked state and background start from the layout defaults; the code
            // below only changes them for the true cases.
            view = getLayoutInflater().inflate(R.layout.klausimo_layout, null);

            TextView kamText = view.findViewById(R.id.Kam_tw_id_klusimo);
            TextView klausimasText = view.findViewById(R.id.Klausimas_shuuw_id);
            CheckBox PaklaustasCB = view.findViewById(R.id.paklaustas_cb);
            Button button = view.findViewById(R.id.del_klausima);

            // Only a user with the isDienine or isUgne flag sees the delete button and the asked
            // checkbox.
            if (useris != null)
                if(useris.isDienine() || useris.isUgne()){
                    button.setVisibility(View.VISIBLE);
                    PaklaustasCB.setVisibility(View.VISIBLE);
            }

            // Asked questions show a checked box and a grey row background.
            if(KlausList.get(position).getPaklaustas()){
                PaklaustasCB.setChecked(true);
                ConstraintLayout rowLayout =view.findViewById(R.id.back_kl);


                rowLayout.setBackgroundColor(Color.parseColor("#FFD3D3D3"));
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured from this getView call, so the id deleted is that of
                    // the question drawn in this row.
                    mDatabase.child(KlausList.get(position).getId()).removeValue();

                    // Emptying the list and notifying blanks the screen until the deletion reaches
                    // the Klausimai listener, which refills, sorts and resets the adapter.
                    KlausList.clear();

                    customAdapter.notifyDataSetChanged();
                }
            });

            PaklaustasCB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the click handler runs, the checkbox already holds its new state, so
                    // the question is written back with the flag the user just chose; either
                    // branch replaces the whole child under the question's id.
                    if (PaklaustasCB.isChecked()) {
                        KlausList.get(position).setPaklaustas(true);
                        mDatabase.child(KlausList.get(position).getId()).setValue(KlausList.get(position));
                    } else {
                        KlausList.get(position).setPaklaustas(false);
                        mDatabase.child(KlausList.get(position).getId()).setValue(KlausList.get(position));
                    }
                    sortMe();

                    // The rows shown next come from the listener's snapshot of the write, which it
                    // sorts again before setting the adapter.
                    KlausList.clear();
                    customAdapter.notifyDataSetChanged();
                }
            });


            // Text fields are filled last, from the same list entry that the handlers above use.
            kamText.setText(KlausList.get(position).getKamKlaus());
            klausimasText.setText(KlausList.get(position).getKlausimasItself());

            return view;
        }
    }
}
