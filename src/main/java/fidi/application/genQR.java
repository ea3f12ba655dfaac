/*
 * Activity that creates a QR code. Each press of the generate button makes a random 13-letter
 * lowercase string, stores a record for it under qrCodes with a fresh push key, and draws the
 * string as a QR bitmap. The points field is required. The permanent checkbox decides whether the
 * record is a QRstring with the typed use count or a Score with a fixed count of 99999, and it
 * disables the use-count field while checked.
 */
package fidi.application;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.security.SecureRandom;
import java.util.Random;

public class genQR extends AppCompatActivity {
    Button generateBtn,scanBtn;
    ImageView qrImage;
    /**
     * Mirrors the permanent checkbox; only its click handler sets it, and it is reset on creation.
     */
    boolean isPerma = false;
    CheckBox gencb;
    EditText Naudojimugen, TaskuGen;
    String generatedString;
    private DatabaseReference mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gen_qr);

        isPerma = false;
        generateBtn= findViewById(R.id.gen_b);
        qrImage =findViewById(R.id.imageView_qr);
        gencb=findViewById(R.id.perma_gen_cb);
        Naudojimugen = findViewById(R.id.naud_gen_et2);
        TaskuGen = findViewById(R.id.taskai_gen_et);
        mDatabase = FirebaseDatabase.getInstance().getReference();

        gencb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (gencb.isChecked()) {
                    isPerma= true;
                    Naudojimugen .setEnabled(false);
                }
                else {
                    isPerma = false;
                    Naudojimugen .setEnabled(true);
                }
            }
        });

        generateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must run first: it overwrites generatedString, which the stored record and the
                // QR bitmap below both read.
                generateRandomString();
                String TaskuS = TaskuGen.getText().toString().trim();
                String Naudojimus = Naudojimugen.getText().toString();
                // push().getKey() makes a new unique key on the client without writing anything;
                // the key becomes both the child name and a field of the stored record.
                final String key =  mDatabase.push().getKey();
                int taskai=1;
                // Nothing is stored unless the points text is non-empty; when it is empty only the
                // last toast is shown.
                if (!TextUtils.isEmpty(TaskuS)){
                taskai= Integer.parseInt(TaskuS);
                if (TextUtils.isEmpty(Naudojimus) && !isPerma) {
                    Toast.makeText(genQR.this, "o tai koks naudojimas? o.o", Toast.LENGTH_SHORT).show();
                }
                else if (!isPerma) {
                    int Naudojimu0 = Integer.parseInt(Naudojimus);
                    QRstring   QRRR  =new QRstring(taskai,generatedString,isPerma,Naudojimu0,key);
                    mDatabase.child("qrCodes").child(key).setValue(QRRR);
                    QRGEncoder qrgEncoder = new QRGEncoder(generatedString, null, "TEXT_TYPE", 100);
                    Bitmap bitmap = qrgEncoder.getBitmap();
                    qrImage.setImageBitmap(bitmap);
                    Toast.makeText(genQR.this, "QRkodas jau yra čia ir gali būti panaudotas ;)", Toast.LENGTH_SHORT).show();
                }  if (isPerma) {
                    // Permanent codes ignore the use-count field, store 99999 as the count, and
                    // are drawn at size 200 instead of 100.
                    Score QRRR =new Score(taskai,generatedString,isPerma,99999,key);
                    mDatabase.child("qrCodes").child(key).setValue(QRRR);
                    QRGEncoder qrgEncoder = new QRGEncoder(generatedString, null, "TEXT_TYPE", 200);
                    Bitmap bitmap = qrgEncoder.getBitmap();
                    qrImage.setImageBitmap(bitmap);
                    Toast.makeText(genQR.this, "QRkodas jau yra čia ir gali būti panaudotas ;)", Toast.LENGTH_SHORT).show();
                  }
                }
               else {Toast.makeText(genQR.this, "Scoro nėra, kaip ir motyvacijos", Toast.LENGTH_SHORT).show(); }

            }
        });
    }
    public void generateRandomString() {
        int leftLimit = 97; // letter 'a'
        int rightLimit = 122; // letter 'z'
        int targetStringLength = 13;
        Random random = new SecureRandom();
        StringBuilder buffer = new StringBuilder(targetStringLength);
        for (int i = 0; i < targetStringLength; i++) {
            // nextFloat is in [0,1), so multiplying by 26 gives 0 to 25 and each char falls in 'a'
            // to 'z'; e.g. 0.5 gives 13, and 97+13=110 is 'n'.
            int randomLimitedInt = leftLimit + (int)
                    (random.nextFloat() * (rightLimit - leftLimit + 1));
            buffer.append((char) randomLimitedInt);
        }
        generatedString = buffer.toString();
    }
}
