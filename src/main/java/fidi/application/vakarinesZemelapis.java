/*
 * Shows the shared evening maps. A live listener on the VakarinesMap node fills mZemlist. The
 * first entry's text and image are shown, and the image bytes are fetched from storage under maps/
 * by the entry's URI string. A second listener on the signed-in user's record keeps it in useris,
 * and only its vakarine or ugne flag reveals the add button and each row's delete button.
 * CustomAdapter draws one row per entry from the same list, for switching or deleting maps, and
 * onDestroy removes both listeners.
 */
package fidi.application;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import java.util.ArrayList;

public class vakarinesZemelapis extends AppCompatActivity {
    SubsamplingScaleImageView mapsas;
    private TextView About;
    private TextView niekonera;
    private Button addMap;
    private FirebaseAuth mAuth;
    private DatabaseReference mDatabase;
    private DatabaseReference aDatabase;
    /**
     * Both registrations are kept so onDestroy can detach them; otherwise they keep firing after
     * the screen is gone.
     */
    private ValueEventListener aListener, mListener;


    /**
     * Stays null until the user record arrives, and for good if nobody is signed in, so every flag
     * check guards against null first.
     */
    user useris;

    /**
     * Shared by the map listener, which rebuilds it, and the adapter, which reads it by position.
     */
    ArrayList<VakarinesZemelapisImage> mZemlist = new ArrayList<>();
    ListView listView;
    CustomAdapter customAdapter = new CustomAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vakarines_zemelapis);

        listView = findViewById(R.id.mapsu_lyout);
        mapsas = findViewById(R.id.imageView_map2);
        niekonera = findViewById(R.id.textView_sorinera);
        About = findViewById(R.id.about_map_view);
        addMap = findViewById(R.id.add_zem_v_btid);
        mAuth = FirebaseAuth.getInstance();

        // Without a signed-in user no record listener is added, aListener stays null, and nothing
        // here makes the add or delete buttons visible.
        if (mAuth.getCurrentUser() != null) {
            String uid = mAuth.getCurrentUser().getUid();
            aDatabase = FirebaseDatabase.getInstance().getReference().child("Users").child(uid);
            // addValueEventListener fires again on every change to this user's record, not just
            // once, until the screen is destroyed.
            aListener = aDatabase.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // A missing record yields null, which the check below treats the same as
                    // having neither flag.
                    useris = snapshot.getValue(user.class);
                    // The button is only ever switched on here, so a later record with both flags
                    // false leaves it as it was.
                    if (useris != null && (useris.isVakarine() || useris.isUgne())) {
                        addMap.setVisibility(View.VISIBLE);
                    }
                    // Rows drawn before the record arrived get their delete buttons now.
                    customAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }

        mDatabase = FirebaseDatabase.getInstance().getReference().child("VakarinesMap");
        addMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 Intent intent = new Intent(getApplicationContext(),Create_map.class);
                 // If Create_map is already in the back stack, the activities above it are closed
                 // and it is brought forward.
                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 startActivity(intent);
            }
        });


        mListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@androidx.annotation.NonNull DataSnapshot snapshot) {
               // Cleared first because this callback gets the whole node each time; without it
               // entries would pile up on every change.
               mZemlist.clear();
                for (DataSnapshot item:snapshot.getChildren()){
                    // Children arrive in the database's key order, so "first entry" below means
                    // the lowest key.
                    VakarinesZemelapisImage image= item.getValue(VakarinesZemelapisImage.class);
                    mZemlist.add(image);
                }
                // An empty node hides the map view and its text and shows the empty-state text;
                // entries do the reverse.
                if(mZemlist.size()==0){
                    mapsas.setVisibility(View.GONE);
                    About.setVisibility(View.GONE);
                    niekonera.setVisibility(View.VISIBLE);
                    customAdapter.notifyDataSetChanged();
                }
                if(mZemlist.size()>0){
                    mapsas.setVisibility(View.VISIBLE);
                    niekonera.setVisibility(View.GONE);
                    About.setVisibility(View.VISIBLE);
                    About.setText(mZemlist.get(0).getAbout());
                    // The first entry is the default map shown on each update.
                    final String pavadinimas=mZemlist.get(0).getURIstring();
                    FirebaseStorage.getInstance().getReference().child("maps").child(pavadinimas)
                            .getBytes(1024 * 1024 * 10)
                            .addOnSuccessListener(new OnSuccessListener<byte[]>() {
                                @Override
                                public void onSuccess(byte[] bytes) {
                                    Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    mapsas.setImage(ImageSource.bitmap(bmp));
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(vakarinesZemelapis.this, "Nepavyko parsisiųsti žemėlapio :c", Toast.LENGTH_SHORT).show();
                        }
                    });


                    // The adapter is attached only once entries exist, and attaching it again on
                    // each update redraws every row.
                    listView.setAdapter(customAdapter);
                }
            }

            @Override
            public void onCancelled(@androidx.annotation.NonNull DatabaseError error) {
                Toast.makeText(vakarinesZemelapis.this, "Nepavyko gauti žemėlapių :c", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Guarded because aListener is set only for a signed-in user, while mListener is always
        // set in onCreate.
        if (aListener != null)
            aDatabase.removeEventListener(aListener);
        mDatabase.removeEventListener(mListener);
        super.onDestroy();
    }

    /**
     * getItem and getItemId return fixed values, so rows reach their data only through position
     * into mZemlist.
     */
    private class CustomAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mZemlist.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is not reused.
            View view=getLayoutInflater().inflate(R.layout.zemelapio_myg,null);
            Button chBtid = view.findViewById(R.id.change_map_bid);
            Button delBtid = view.findViewById(R.id.del_map_butt);
            String Bbutt = mZemlist.get(position).getButtonText();
            // Before the user record arrives this check fails, and the record listener's
            // notifyDataSetChanged redraws rows with the delete button once the flags are known.
            if(useris!=null){
                if(useris.isVakarine()||useris.isUgne()){
                    delBtid.setVisibility(View.VISIBLE);
                }
            }

            // With zero or one entry the switch button is hidden. With two or more, each row's
            // button shows its entry's button text.
            if(mZemlist.size()<2){
               chBtid.setVisibility(View.GONE);
            }
            delBtid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String pavadinimas=mZemlist.get(position).getURIstring();
                    // Removes the database child keyed by the entry's id, then the image file
                    // under maps/ with the same URI string. The removal also triggers mListener,
                    // which rebuilds the list from the database.
                    mDatabase.child(mZemlist.get(position).getId()).removeValue();
                    FirebaseStorage.getInstance().getReference().child("maps").child(pavadinimas)
                            .delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                        }
                    });

                    // Empties the local list and redraws right away, leaving the rows blank until
                    // mListener refills them from the database.
                    mZemlist.clear();
                    customAdapter.notifyDataSetChanged();
                }
            });
            chBtid.setText(Bbutt);
            chBtid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Switching repeats the initial load for the chosen row: its about text, then
                    // its image with the same 10 MB cap and failure toast.
                    About.setText(mZemlist.get(position).getAbout());
                    final String pavadinimas=mZemlist.get(position).getURIstring();
                    FirebaseStorage.getInstance().getReference().child("maps").child(pavadinimas)
                            .getBytes(1024 * 1024 * 10)
                            .addOnSuccessListener(new OnSuccessListener<byte[]>() {
                                @Override
                                public void onSuccess(byte[] bytes) {
                                    Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    mapsas.setImage(ImageSource.bitmap(bmp));
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(vakarinesZemelapis.this, "Nepavyko parsisiųsti žemėlapio :c", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });



            return view;

        }
    }

}
