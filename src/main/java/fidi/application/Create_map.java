/*
 * Adds a map entry with a button name, a description and a picture: the picture is uploaded to the
 * maps folder in Firebase Storage, and once the upload succeeds a VakarinesZemelapisImage record
 * is written under VakarinesMap/<id>. The image button opens a picker whose result
 * onActivityResult stores in imguri; Save checks the two text fields and the picture, then calls
 * FileUploader, which names the file with generateRandomString and getExtention and sets
 * imageString for the record. Upload success moves to Vakarine, failure shows a message and
 * enables Save again; Cancel returns to vakarinesZemelapis.
 */
package fidi.application;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.Random;

public class Create_map extends AppCompatActivity {

    private Button SaveButt;
    private Button CancelButt;
    private Button mapImageButt;
    private EditText Aboutet;
    private EditText Button_name_et;
    private String ButtName;

    private static final String TAG = "Create_map";

    private DatabaseReference mDatabase;

    /**
     * Set by generateRandomString and read right after by FileUploader to build imageString.
     */
    String generatedString;
    private StorageReference mapsStorage;
    /**
     * Storage file name of the latest upload, copied into the record that Save writes.
     */
    String imageString;
    private static int PICK_IMAGE_REQUEST = 1;
    /**
     * Picked picture; null until the picker returns one, and Save stops with a message while it is
     * null.
     */
    public Uri  imguri;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_map);

        SaveButt = findViewById(R.id.Add_map_butt);
        CancelButt = findViewById(R.id.cancel_map);

        mapImageButt = findViewById(R.id.add_map_im_bt);

        Aboutet = findViewById(R.id.Abour_tv);
        Button_name_et = findViewById(R.id.editText_buttnam);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Pictures go in the maps folder, while records go under VakarinesMap in the database.
        mapsStorage = FirebaseStorage.getInstance().getReference("maps");


        CancelButt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent myIntent = new Intent(getApplicationContext(), vakarinesZemelapis.class);
                // With FLAG_ACTIVITY_CLEAR_TOP an existing vakarinesZemelapis in the task is
                // reused and the activities above it are finished.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            }
        });


        mapImageButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Filechoose();
            }
        });

        SaveButt.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                String ButtName = Button_name_et.getText().toString().trim();
                String About = Aboutet.getText().toString().trim();
                // push() makes the key locally, before validation; the key is used only if a
                // record is written.
                String id = mDatabase.push().getKey();

                // No length limit and no location here; both texts just have to be non-empty after
                // trimming.
                if (TextUtils.isEmpty(ButtName) || TextUtils.isEmpty(About)) {
                    Toast.makeText(Create_map.this, "Nepalik tuštumų :c", Toast.LENGTH_SHORT).show();
                } else {

                    if (imguri != null) {

                        // This call must come before the record is built, because it assigns
                        // imageString before starting the upload. The record is written once the
                        // upload has succeeded; until it ends, Save can't be tapped again.
                        Task<UploadTask.TaskSnapshot> upload = FileUploader();
                        VakarinesZemelapisImage MapImageSend = new VakarinesZemelapisImage(id, imageString, ButtName,About);
                        upload.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                // Written only once the upload succeeds, holding the random file
                                // name rather than a download URL.
                                mDatabase.child("VakarinesMap").child(id).setValue(MapImageSend);
                                Toast.makeText(Create_map.this, "Map'sas patalpintas į duonbazę ayyyyyy (/o.o)/", Toast.LENGTH_SHORT).show();
                            }
                        });
                        // On success Save stays disabled, because FileUploader's listener moves on
                        // to Vakarine.
                        SaveButt.setEnabled(false);

                    } else {
                        Toast.makeText(Create_map.this, "Įkelk paveiksliuską :)", Toast.LENGTH_SHORT).show();
                    }

              }}
        });
    }
    /**
     * Turns the picked content's MIME type into an extension, such as image/png to png; null when
     * there is no type or no known extension.
     */
    private   String getExtention(Uri uri){
        ContentResolver cr=getContentResolver();
        MimeTypeMap mime=MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cr.getType(uri));
    }
    private void Filechoose(){
        Intent intent=new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent,PICK_IMAGE_REQUEST);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);

        // A cancelled pick or one without a URI leaves any earlier picture selected.
        if(requestCode==PICK_IMAGE_REQUEST &&resultCode==RESULT_OK &&data!=null &&data.getData()!=null){
            imguri=data.getData();
            Toast.makeText(this, "Ši nuotrauka yra parinkta kaip Atrakcijono nuotrauka c:",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets imageString before starting putFile, then returns the upload task so Save can add its
     * own success listener.
     */
    private Task<UploadTask.TaskSnapshot> FileUploader(){

        generateRandomString();
        // A name like "hbtqzmwro.jpg"; a null extension is joined as the text "null".
        imageString=generatedString+"."+getExtention(imguri);

        StorageReference sRef=mapsStorage.child(imageString);
        return sRef.putFile(imguri)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                        // Upload success leads to Vakarine, not to the Cancel target
                        // vakarinesZemelapis.
                        Intent myIntent = new Intent(getApplicationContext(), Vakarine.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(myIntent);



                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(Create_map.this,"susipiso uploadinimas :c",Toast.LENGTH_LONG).show();
                        SaveButt.setEnabled(true);
                    }
                });

    }
    /**
     * Builds 9 letters in 'a' to 'z'; e.g. nextFloat() = 0.99 gives 0.99 * 26 = 25.74, cast to 25,
     * and 97 + 25 = 122, which is 'z'.
     */
    public void generateRandomString() {
        int leftLimit = 97; // letter 'a'
        int rightLimit = 122; // letter 'z'
        int targetStringLength = 9;
        Random random = new Random();
        StringBuilder buffer = new StringBuilder(targetStringLength);
        for (int i = 0; i < targetStringLength; i++) {
            int randomLimitedInt = leftLimit + (int)
                    (random.nextFloat() * (rightLimit - leftLimit + 1));
            buffer.append((char) randomLimitedInt);
        }
        generatedString = buffer.toString();

    }
}
