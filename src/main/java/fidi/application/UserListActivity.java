/*
 * Shows every child of the Users node in a list, one row per user with a nickname and three
 * checkboxes for the fidi, dienine and vakarine flags. A value listener registered in onCreate
 * keeps TruListUser in step with the database and reattaches the adapter after each change, and
 * onDestroy removes that listener. Ticking or unticking a checkbox changes that flag on the user,
 * writes the user back under its id and empties the list, so the rows reappear only when the
 * listener next delivers the data.
 */
package fidi.application;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class UserListActivity extends AppCompatActivity {
    ListView listView;


    /**
     * Both references point at the same Users node: mDatabase carries the listener and uDatabase
     * takes the writes from the checkbox handlers.
     */
    private DatabaseReference mDatabase;
    private DatabaseReference uDatabase;
    private ValueEventListener mListener;
    /**
     * Reads TruListUser directly, so any change to that list shows once the adapter is set or
     * notified.
     */
    CustomAdapter customAdapter = new CustomAdapter();
    /**
     * Holds the users in the order the snapshot gives its children, and each row's position
     * indexes into it.
     */
    ArrayList<user> TruListUser = new ArrayList<user>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);

        listView = findViewById(R.id.USERLIST);

        mDatabase = FirebaseDatabase.getInstance().getReference().child("Users");
        uDatabase = FirebaseDatabase.getInstance().getReference().child("Users");
        // The listener is kept so onDestroy can detach it. It fires first with the current data
        // and again after every change under Users.
        mListener = mDatabase.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {


                // Cleared first so that each snapshot replaces the list instead of adding to it.
                TruListUser.clear();
                for (DataSnapshot ds : snapshot.getChildren()) {

                    user aUser = ds.getValue(user.class);

                    TruListUser.add(aUser);

                }
                // Setting the adapter again after every refill makes the ListView rebuild all rows
                // from the new list.
                listView.setAdapter(customAdapter);
            }

            // A cancelled read is ignored, so the list keeps whatever it last held.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        // Detaches the listener so that database changes stop reaching this screen once it is
        // gone.
        mDatabase.removeEventListener(mListener);
        super.onDestroy();
    }

    private class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // The row count follows the list, so it drops to 0 right after a checkbox handler
            // clears it.
            return TruListUser.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is not used, which is why the
            // ViewHolder lint warning is suppressed.
            View view = getLayoutInflater().inflate(R.layout.layout_userlistitem, null);

            TextView nickname_txt = view.findViewById(R.id.nickname_tw);
            CheckBox fidi_cb = view.findViewById(R.id.IsFidi_cb_id);
            CheckBox dienine_cb = view.findViewById(R.id.Is_Dieninė_cb_id);
            CheckBox vakarine_cb = view.findViewById(R.id.is_Vakarine_cb_id);

            boolean aFidi = TruListUser.get(position).isFidi();
            boolean aDienine = TruListUser.get(position).isDienine();
            boolean aVakarinuks = TruListUser.get(position).isVakarine();

            // Only true flags are applied. For a false flag, the checkbox keeps whatever state the
            // freshly inflated layout gives it.
            if(aFidi){
                fidi_cb.setChecked(true);
            }
            if(aVakarinuks){
                vakarine_cb.setChecked(true);
            }
            if(aDienine){
                dienine_cb.setChecked(true);
            }

            nickname_txt.setText(TruListUser.get(position).getNick());

            // Each handler writes the whole user object to Users/<id>, replacing that node, then
            // clears the local list and its rows. The data listener refills them once it sees the
            // write.
            // The id and the user must be read before the clear.
            fidi_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a CheckBox the click listener runs after the state has toggled, so
                    // isChecked here is the new state the user chose.
                    if(fidi_cb.isChecked()) {
                        // position is the index captured when getView built this row.
                        String aStringId = TruListUser.get(position).getId();
                        TruListUser.get(position).setFidi(true);
                        user aUser = TruListUser.get(position);
                        uDatabase.child(aStringId).setValue(aUser);
                        TruListUser.clear();
                        customAdapter.notifyDataSetChanged();
                        Toast.makeText(UserListActivity.this, "The person became Fidi. :3", Toast.LENGTH_SHORT).show();
                    }else{
                        String aStringId = TruListUser.get(position).getId();
                        TruListUser.get(position).setFidi(false);
                        user aUser = TruListUser.get(position);
                        uDatabase.child(aStringId).setValue(aUser);
                        TruListUser.clear();
                        customAdapter.notifyDataSetChanged();
                        Toast.makeText(UserListActivity.this, "The person is no longer fidi :c", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Same pattern as the fidi handler, for the dienine flag.
            dienine_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                if(dienine_cb.isChecked()) {
                    String aStringId = TruListUser.get(position).getId();
                    TruListUser.get(position).setDienine(true);
                    user aUser = TruListUser.get(position);
                    uDatabase.child(aStringId).setValue(aUser);
                    TruListUser.clear();
                    customAdapter.notifyDataSetChanged();
                    Toast.makeText(UserListActivity.this, "The person became Dienine. ;)", Toast.LENGTH_SHORT).show();
                }else{
                    String aStringId = TruListUser.get(position).getId();
                    TruListUser.get(position).setDienine(false);
                    user aUser = TruListUser.get(position);
                    uDatabase.child(aStringId).setValue(aUser);
                    TruListUser.clear();
                    customAdapter.notifyDataSetChanged();
                    Toast.makeText(UserListActivity.this, "Dienine nooooooo :'c", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Same pattern again, for the vakarine flag.
            vakarine_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(vakarine_cb.isChecked()) {
                        String aStringId = TruListUser.get(position).getId();
                        TruListUser.get(position).setVakarine(true);
                        user aUser = TruListUser.get(position);
                        uDatabase.child(aStringId).setValue(aUser);
                        TruListUser.clear();
                        customAdapter.notifyDataSetChanged();
                        Toast.makeText(UserListActivity.this, "The person became Vakarine. ;)", Toast.LENGTH_SHORT).show();
                    }else{
                        String aStringId = TruListUser.get(position).getId();
                        TruListUser.get(position).setVakarine(false);
                        user aUser = TruListUser.get(position);
                        uDatabase.child(aStringId).setValue(aUser);
                        TruListUser.clear();
                        customAdapter.notifyDataSetChanged();
                        Toast.makeText(UserListActivity.this, "Vakarine nooooooo :'c", Toast.LENGTH_SHORT).show();
                    }
                }
            });






            // The listeners hold this row's position and views, so each returned row acts only on
            // its own user.
            return view;
        }
    }

}
