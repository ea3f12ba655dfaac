/*
 * Shows the attractions stored under the "Atr" database node as a list sorted by title, ignoring
 * case. A value listener on that node refills mARTlist and sets the adapter again on every change.
 * When someone is signed in, a second listener loads that user's record into useris, which decides
 * whether rows show a delete button. Each row can open a map at the item's coordinates, delete the
 * item and its image under "images" in Firebase Storage, or expand to show its text and download
 * its picture. Any listeners attached here are removed in onDestroy.
 */
package fidi.application;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.zolad.zoominimageview.ZoomInImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ATR_list extends AppCompatActivity {

    ListView listView;
    /**
     * The adapter reads mARTlist directly rather than holding its own copy, so a change to the
     * list shows up on the next redraw of the ListView.
     */
    CustomAdapter customAdapter = new CustomAdapter();

    ArrayList<File> FileList = new ArrayList<File>();
    ArrayList<Atrakcijonas> mARTlist = new ArrayList<Atrakcijonas>();
    ArrayList<Uri> UriList =new ArrayList<Uri>();
    private DatabaseReference mDatabase;
    private DatabaseReference aDatabase;
    private ValueEventListener aListener, mListener;
    private StorageReference storageRef;

    private FirebaseAuth mAuth;

    /**
     * Record of the signed-in user. It stays null until the Users listener first delivers, and
     * while it is null no row makes its delete button visible.
     */
    user useris;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atr_list);
        listView = findViewById(R.id.ATRLIST);
        mDatabase = FirebaseDatabase.getInstance().getReference().child("Atr");
        mAuth=FirebaseAuth.getInstance();
        // The Users listener is attached only for a signed-in user, so aListener can stay null;
        // onDestroy checks for that before removing it.
        if(mAuth.getCurrentUser()!=null){
            String uid =mAuth.getCurrentUser().getUid();
            aDatabase=FirebaseDatabase.getInstance().getReference().child("Users").child(uid);
            aListener = aDatabase.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    useris = dataSnapshot.getValue(user.class);
                    // Rows already on screen are redrawn, so the delete button's visibility
                    // follows the freshly loaded isDienine flag.
                    customAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
        mListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The list is rebuilt from scratch on each snapshot, so items removed on the
                // server also disappear here.
                mARTlist.clear();
                for(DataSnapshot ds: dataSnapshot.getChildren()){
                    Atrakcijonas ATRAKCIJA = ds.getValue(Atrakcijonas.class);
                    mARTlist.add(ATRAKCIJA);
                }
                // Titles are compared upper-cased, so "apple" sorts before "Banana". Every item
                // needs a non-null title, because upper-casing a null title throws.
                Collections.sort(mARTlist, new Comparator<Atrakcijonas>() {
                    @Override
                    public int compare(Atrakcijonas o1, Atrakcijonas o2) {
                        return o1.getTitle().toUpperCase().compareTo(o2.getTitle().toUpperCase());
                    }
                });
                // Setting the adapter again makes the ListView reload everything in the new sorted
                // order.
                listView.setAdapter(customAdapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // aListener is null when no user was signed in during onCreate, and then there is nothing
        // to remove.
        if (aListener != null)
            aDatabase.removeEventListener(aListener);
        mDatabase.removeEventListener(mListener);
        super.onDestroy();
    }

    private class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mARTlist.size();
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, so listeners and checkbox state never carry
            // over from a recycled view.
            view =getLayoutInflater().inflate(R.layout.atr_layout, null);
            Button mygtukas =view.findViewById(R.id.delete_atr_butt_id);
            TextView nameText = view.findViewById(R.id.atr_name_id);
            TextView numberText = view.findViewById(R.id.atr_number_id);
            Button Vieta =view.findViewById(R.id.atr_vieta_butt);
            TextView Info =view.findViewById(R.id.atr_info_tv_id);
            CheckBox ch = view.findViewById(R.id.checkBox_show_more_id);
            ZoomInImageView image = view.findViewById(R.id.imageView23);

            // Only a loaded user record whose isDienine flag is set makes the delete button
            // visible.
            if(useris!=null) {
                if (useris.isDienine()) {
                    mygtukas.setVisibility(View.VISIBLE);
                }
            }
            Vieta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's latitude (getV) and longitude (getV1) go to MapsActivity as the
                    // doubles "lat" and "lon".
                    Intent mapIntent = new Intent(getApplicationContext(), MapsActivity.class);
                    mapIntent.putExtra("lat", mARTlist.get(position).getV());
                    mapIntent.putExtra("lon", mARTlist.get(position).getV1());
                    startActivity(mapIntent);
                }
            });
            mygtukas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The image id is read before anything is removed. Then the database entry
                    // under the item's id is deleted, and the file with that image id under
                    // "images" is deleted with empty success and failure handlers.
                    String Image_Id =mARTlist.get(position).getImage_Id();
                    mDatabase.child(mARTlist.get(position).getId()).removeValue();
                    StorageReference storageRef = FirebaseStorage.getInstance().getReference();
                    StorageReference imageRef = storageRef.child("images").child(Image_Id);
                    imageRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {

                        }
                    });
                    // Clearing the list empties the view at once. The Atr listener then refills
                    // mARTlist from the database once the removal arrives.
                    mARTlist.clear();
                    customAdapter.notifyDataSetChanged();
                }
            });
            ch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checking the box shows the info text and the image and starts a download
                    // every time. Unchecking only hides both.
                    if(ch.isChecked()) {
                        Info.setVisibility(View.VISIBLE);
                        image.setVisibility(View.VISIBLE);

                        String Image_Id =mARTlist.get(position).getImage_Id();
                        StorageReference storageRef = FirebaseStorage.getInstance().getReference();
                        StorageReference imageRef = storageRef.child("images").child(Image_Id);
                        // The limit is 10,485,760 bytes. getBytes fails when the file is larger,
                        // and that failure leads to the toast below.
                        final long TEN_MEGABYTES = 1024 * 1024 * 10;
                        imageRef.getBytes(TEN_MEGABYTES).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                            @Override
                            public void onSuccess(byte[] bytes) {
                                // The bytes are decoded straight into a Bitmap and shown in the
                                // zoomable image view.
                                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                                image.setImageBitmap(bitmap);
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                Toast.makeText(ATR_list.this, "Nepavyko parsisiųsti nuotraukos :c", Toast.LENGTH_SHORT).show();
                            }
                        });


                    }
                    else {
                        Info.setVisibility(View.GONE);
                        image.setVisibility(View.GONE);
                    }
                }
            });
            // Row numbers are 1-based, so position 0 shows "1.".
            numberText.setText(position+1+".");
            nameText.setText(mARTlist.get(position).getTitle());
            Info.setText(mARTlist.get(position).getInfo());

            return view;
        }
    }
}
