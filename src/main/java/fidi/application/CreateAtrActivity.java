/*
 * Collects a new attraction's name, info, map location and photo, uploads the photo to Firebase
 * Storage and then writes the attraction record to the Realtime Database. Coordinates and any
 * earlier name and info arrive as intent extras in onCreate; the map button sends the current text
 * to MapsActivity, the image button opens a picker whose result lands in onActivityResult, and
 * Save validates before calling FileUploader. FileUploader names the file through
 * generateRandomString and getExtention and stores that name in imageString, which Save copies
 * into the record. On upload success the record is written and the screen returns to
 * randomuserActivity; on failure Save is enabled again.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.Random;

public class CreateAtrActivity extends AppCompatActivity implements OnMapReadyCallback {

    //MAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAPSSSS idejimai
    private GoogleMap mMap;
    private Button atrMapButt;
    private FusedLocationProviderClient aFusedLocationProviderClient;
    private static final String TAG = "CreateAtrActivity";
    final double[] tATRlongitude = new double[1];
    final double[] tATRlattitude = new double[1];

    private Button MapButtGo;
    private EditText atrNameET;
    private EditText atrInfoET;
    private EditText atrOwnerET;
    private Button atrImageButt;

    private Button SaveButt;
    private Button CancelButt;

    private DatabaseReference mDatabase;
    private DatabaseReference aDatabase;

    private ProgressBar progressBar;

    /**
     * Coordinates of the chosen spot, read from the launching intent; 0.0 is the default when an
     * extra is absent, and Save and the image button treat 0.0 in either one as no location
     * chosen.
     */
    private Double createlan;
    private Double createlon;

    //BENDRIEJI kintamieji
    private String bName;
    private String bInfo;
    private String bOwner;

    String a;
    Uri u;

    ImageView atrImageww;
    String generatedString;
    private StorageReference imagesStorage;
    String imageString;
    private  Task<Uri> xujuri;
    private static int PICK_IMAGE_REQUEST = 1;
    public Uri  imguri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_atr);

        //registruojam IDs iš pavadinimo
        createlan  = getIntent().getDoubleExtra("GetLattitude",0.0);
        createlon =  getIntent().getDoubleExtra("Get Longitude",0.0);

        //siunčia su Intent'u buved bandai savo inputu uzt/patikrint jei focus masto (:
        bName = (getIntent().getStringExtra("aName"));
        // These are the same keys the map button sends under; either field is null when its extra
        // is missing, and then its text box stays empty.
        bInfo = (getIntent().getStringExtra("aInfo"));

        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        SaveButt=findViewById(R.id.save_atr_butt_id);
        CancelButt=findViewById(R.id.cancel_atr_butt_id);

        // Root reference; records go under Atr/<id>, and push() in Save only supplies the key.
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Photos are stored in the images folder under the name FileUploader builds.
        imagesStorage = FirebaseStorage.getInstance().getReference("images");

        atrNameET=findViewById(R.id.atr_name_editText_id);
        if (bName != null) {
            atrNameET.setText(bName);
        }

        atrInfoET=findViewById(R.id.atr_info_editText_id);
        if (bInfo != null){
            atrInfoET.setText(bInfo);
        }

        atrImageButt=findViewById(R.id.atr_pic_butt_id);
        progressBar=findViewById(R.id.progressBar_id);

        //Mapsa atidarom lakstu
        MapButtGo=findViewById(R.id.Mapsasdar_);
        MapButtGo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                // The current text goes out under "aName" and "aInfo" so it can be shown again if
                // it comes back in those extras; BoolCreate is set to true for MapsActivity to
                // read.
                String name = atrNameET.getText().toString().trim();
                String Info = atrInfoET.getText().toString().trim();

                Intent myIntent1 = new Intent(getApplicationContext(), MapsActivity.class);
                myIntent1.putExtra("BoolCreate", true);
                myIntent1.putExtra("aName", name);
                myIntent1.putExtra("aInfo", Info);
                startActivity(myIntent1);
            }
        });

        CancelButt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent myIntent = new Intent(getApplicationContext(), randomuserActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if randomuserActivity is already in the task, the
                // activities above it, this one included, are finished rather than a second copy
                // stacking on top.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            }
        });

        atrImageButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // The picker opens only once both coordinates are non-zero, so a location has
                    // to be chosen before a photo.
                    if(createlon!=0.0 & createlan!=0.0){

                        Filechoose();

                    }
                    else{
                        Toast.makeText(CreateAtrActivity.this,"pirma pasirink atrakcijono vietą c:",Toast.LENGTH_SHORT).show();
                    }
            }
        });


        //atsiranda jei viens is reikalavimu nepaisytas (error'as)
        SaveButt.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    String name = atrNameET.getText().toString().trim();
                    String Info = atrInfoET.getText().toString().trim();

                    // push() makes a unique key on the device without writing anything, so a tap
                    // that fails validation just drops it.
                    String id = mDatabase.push().getKey();

                    // Names must be 1 to 30 characters after trimming: a 30-character name passes,
                    // a 31-character one shows the too-long message.
                    if (TextUtils.isEmpty(name) || name.length()>=31){
                        if(TextUtils.isEmpty(name)) {
                            Toast.makeText(CreateAtrActivity.this, "Parašyk pavadinimą :c", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(CreateAtrActivity.this, "Pavadinimas per ilgas :c", Toast.LENGTH_SHORT).show();

                        }
                    }
                    else{

                       // Location is checked before the photo, so with neither set only the
                       // location message appears.
                       if (createlan!=0.0 & createlon!=0.0) {

                           if (imguri != null) {

                               // This call must come before the record is built. It assigns
                               // imageString before the upload starts, and the record stores that
                               // file name. The record is written once the upload has succeeded.
                               Task<UploadTask.TaskSnapshot> upload = FileUploader();

                               Atrakcijonas AtrImageSend = new Atrakcijonas(name, Info, id, imageString, createlan, createlon);
                               upload.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                   @Override
                                   public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                       // Runs only after the photo upload succeeds; the record
                                       // holds the random file name from imageString, not a
                                       // download URL.
                                       mDatabase.child("Atr").child(id).setValue(AtrImageSend);
                                       Toast.makeText(CreateAtrActivity.this, "Atrakcijonas patalpintas į duonbazę wooooooo (/o.o)/", Toast.LENGTH_SHORT).show();
                                   }
                               });
                               // The upload's success listener leaves this screen; its failure
                               // listener hides the bar and lets Save be tapped again.
                               progressBar.setVisibility(View.VISIBLE);
                               // Keeps a second tap from starting another upload and another
                               // record while this one runs.
                               SaveButt.setEnabled(false);

                           } else {
                               Toast.makeText(CreateAtrActivity.this, "įkelk fotkęęęę ", Toast.LENGTH_SHORT).show();

                           }
                       }
                        else{
                           Toast.makeText(CreateAtrActivity.this, "pasirink atrakcijono vietą c:", Toast.LENGTH_SHORT).show();

                       }

                    }
                }
            });
    }
    /**
     * Maps the picked content's MIME type to a file extension, for example image/jpeg to jpg; the
     * result is null when the resolver reports no type or the type has no known extension.
     */
    private   String getExtention(Uri uri){
        ContentResolver cr=getContentResolver();
        MimeTypeMap mime=MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cr.getType(uri));
    }
    private void Filechoose(){
        // Any image type is offered; the chosen item comes back in onActivityResult under
        // PICK_IMAGE_REQUEST.
        Intent intent=new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent,PICK_IMAGE_REQUEST);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);

        // Only a successful pick with a URI replaces imguri; cancelling the picker leaves an
        // earlier choice in place.
        if(requestCode==PICK_IMAGE_REQUEST &&resultCode==RESULT_OK &&data!=null &&data.getData()!=null){
            imguri=data.getData();
            Toast.makeText(this, "Ši nuotrauka yra parinkta kaip Atrakcijono nuotrauka c:",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Starts the upload and returns its task so Save can add its own success listener. imageString
     * is set before putFile is called, which is why Save can read it right after this returns.
     */
    private Task<UploadTask.TaskSnapshot> FileUploader(){

        generateRandomString();
        // Gives nine random letters plus the extension, e.g. "kqzbwmeta.png"; Java string joining
        // turns a null extension into the text "null".
        imageString=generatedString+"."+getExtention(imguri);

        StorageReference sRef=imagesStorage.child(imageString);
        return sRef.putFile(imguri)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                        // On success this screen hands over to randomuserActivity, clearing
                        // activities above it.
                        Intent myIntent = new Intent(getApplicationContext(), randomuserActivity.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(myIntent);



                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(CreateAtrActivity.this,"susipiso uploadinimas :c",Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                        SaveButt.setEnabled(true);
                    }
                });

    }




    /*CAMERAS BEI MAPS TRYPAI*/
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMyLocationEnabled(true);
    }


    private FusedLocationProviderClient mFusedLocationProviderClient;

    /**
     * Fills generatedString with 9 lowercase letters instead of returning them. nextFloat() is in
     * [0, 1), so times 26 gives 0 to just under 26; the cast drops the fraction and adding 97
     * gives 97 to 122, 'a' to 'z'. For nextFloat() = 0.5: 0.5 * 26 = 13, 97 + 13 = 110, 'n'.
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
