/*
 * Shows every question under the Klausimai node, approved or not, so a user with the isDienine or
 * isUgne flag can delete questions, mark them asked and approve them. It works like the
 * approved-only list: one listener keeps the signed-in user's record in useris to decide which
 * controls appear, and another rebuilds KlausList from each snapshot, sorts unasked questions
 * first and resets the adapter. Every checkbox click writes the whole question back under its id
 * and empties the list, and the next snapshot from the database redraws it. The approved flag set
 * here decides whether a question shows up on the approved-only list.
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
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class KlausimuListVisi extends AppCompatActivity {

    ListView listView;
    /**
     * Unlike the approved-only screen, this list keeps every question from the snapshot; rows
     * index into it by position.
     */
    ArrayList<Klausimas> KlausList = new ArrayList<>();
    ArrayList<Klausimas> paklausist = new ArrayList<>();
    ArrayList<Klausimas> tempkl = new ArrayList<>();

    CustomAdapter customAdapter = new CustomAdapter();

    private DatabaseReference mDatabase;
    private DatabaseReference aDatabase;
    private ValueEventListener aListener, mListener;
    private FirebaseAuth mAuth;
    private Button klausimusrefresh;

    /**
     * Null until the first user snapshot, and for good when signed out; in that case no row makes
     * its controls visible.
     */
    user useris;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_klausimu_list_visi);

        listView = findViewById(R.id.KlausLIST2);
        klausimusrefresh = findViewById(R.id.refresh_klaus_butt2);

        mAuth = FirebaseAuth.getInstance();
        String currentUserId;
        FirebaseUser currentUser = mAuth.getCurrentUser();
        // Without a signed-in user only the question listener is attached, and aListener stays
        // null for the check in onDestroy.
        if(currentUser != null){
            currentUserId = currentUser.getUid();


            aDatabase = FirebaseDatabase.getInstance().getReference().child("Users").child(currentUserId);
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
                // Restarting with the same intent attaches both listeners again and reloads
                // everything from the database.
                finish();
                startActivity(getIntent());
            }
        });


        mDatabase = FirebaseDatabase.getInstance().getReference().child("Klausimai");
        mListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The listener always receives the whole node, so clearing first stops questions
                // from piling up across snapshots.
                KlausList.clear();

                for(DataSnapshot ds : snapshot.getChildren()){

                    Klausimas ka = ds.getValue(Klausimas.class);
                        // No approved filter here, so unapproved questions are listed too and can
                        // be approved from their row.
                        KlausList.add(ka);
                }

                // Stable sort on the asked flag, done before the adapter is set so rows appear in
                // sorted order.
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
        // The question listener is always attached in onCreate, so it is removed without a null
        // check.
        mDatabase.removeEventListener(mListener);
        super.onDestroy();
    }

    public void sortMe(){
        // Because the sort is stable, snapshot order survives within the unasked group and within
        // the asked group.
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

            // Each row is inflated anew, so checked states and background start from the layout
            // defaults and only the true cases below change them.
            view = getLayoutInflater().inflate(R.layout.klausimo_layout, null);

            TextView kamText = view.findViewById(R.id.Kam_tw_id_klusimo);
            TextView klausimasText = view.findViewById(R.id.Klausimas_shuuw_id);
            CheckBox PaklaustasCB = view.findViewById(R.id.paklaustas_cb);
            CheckBox Approve = view.findViewById(R.id.checkBoxApproved);
            Button button = view.findViewById(R.id.del_klausima);


            // The delete button and both checkboxes appear only for a loaded user with one of the
            // two flags.
            if(useris != null && (useris.isDienine() || useris.isUgne())){
                button.setVisibility(View.VISIBLE);
                PaklaustasCB.setVisibility(View.VISIBLE);
                Approve.setVisibility(View.VISIBLE);
            }

            // Approved questions get a checked approve box and a green background.
            if(KlausList.get(position).getApproved()){
                Approve.setChecked(true);
                ConstraintLayout rowLayout =view.findViewById(R.id.back_kl);

                rowLayout.setBackgroundColor(Color.parseColor("#DCEBBC"));
            }

            // This check runs after the approved one, so a question that is both approved and
            // asked ends up grey, not green.
            if(KlausList.get(position).getPaklaustas()){
                PaklaustasCB.setChecked(true);
                ConstraintLayout rowLayout =view.findViewById(R.id.back_kl);


                rowLayout.setBackgroundColor(Color.parseColor("#FFD3D3D3"));
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the question under the id of the entry drawn in this row; position
                    // comes from the enclosing getView call.
                    mDatabase.child(KlausList.get(position).getId()).removeValue();

                    // Clearing and notifying empties the screen at once; the listener redraws it
                    // when the deletion comes back as a new snapshot.
                    KlausList.clear();

                    customAdapter.notifyDataSetChanged();
                }
            });

            PaklaustasCB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isChecked already reflects the click, so the stored asked flag follows the
                    // box; the whole question object is written, which also carries its current
                    // approved flag.
                    if (PaklaustasCB.isChecked()) {
                        KlausList.get(position).setPaklaustas(true);
                        mDatabase.child(KlausList.get(position).getId()).setValue(KlausList.get(position));
                    } else {
                        KlausList.get(position).setPaklaustas(false);
                        mDatabase.child(KlausList.get(position).getId()).setValue(KlausList.get(position));
                    }
                    // After the list is emptied, the visible order comes from the listener, which
                    // sorts the incoming snapshot before setting the adapter.
                    KlausList.clear();
                    customAdapter.notifyDataSetChanged();
                    sortMe();


                }
            });

            Approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same pattern as the asked box: the new checked state becomes the approved
                    // flag and the whole object replaces the child under its id.
                    if (Approve.isChecked()) {
                        KlausList.get(position).setApproved(true);
                        mDatabase.child(KlausList.get(position).getId()).setValue(KlausList.get(position));
                    } else {
                        KlausList.get(position).setApproved(false);
                        mDatabase.child(KlausList.get(position).getId()).setValue(KlausList.get(position));
                    }

                    // The cleared list makes the screen blank until the written question returns
                    // in the next snapshot.
                    KlausList.clear();
                    customAdapter.notifyDataSetChanged();
                    sortMe();
                }
            });


            // Both texts come from the same entry whose id the handlers above write to.
            kamText.setText(KlausList.get(position).getKamKlaus());
            klausimasText.setText(KlausList.get(position).getKlausimasItself());

            return view;
        }
    }
}
