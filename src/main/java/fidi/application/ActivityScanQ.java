/*
 * Scans QR codes with the camera and awards points for codes listed under "qrCodes". Three value
 * listeners keep local copies of data: the signed-in user's record, the code strings this user has
 * already redeemed (under "UserScore/<uid>"), and every redeemable code. The decode callback reads
 * only these local copies. A matching code the user has not yet used adds its score to the user,
 * is recorded for the user, and loses one remaining use; it is deleted when no uses are left.
 * Camera permission is requested when it is missing, and the screen restarts once it is granted.
 */
package fidi.application;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.zxing.Result;

import java.util.ArrayList;

public class ActivityScanQ extends AppCompatActivity {

    CodeScanner codes;
    CodeScannerView scView;
    String rezultatas;
    /**
     * Local copy of every code under qrCodes, refilled by iListener. The scan handler searches it
     * for the scanned text.
     */
    ArrayList<QRstring> ScoreStringList =new ArrayList<QRstring>();
    private DatabaseReference uDatabase;
    private DatabaseReference gDatabase;
    private DatabaseReference iDatabase;
    private ValueEventListener uListener, gListener, iListener;

    private FirebaseAuth mAuth;

    /**
     * Code strings this user has already redeemed. They are stored under UserScore/<uid>, keyed by
     * code id.
     */
    ArrayList<String> ToCiuvelioPanaudotuSTRINGUListas =new ArrayList<String>();
    user useris;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_q);
        scView=findViewById(R.id.scannerView);
        codes = new CodeScanner(this,scView);

        mAuth=FirebaseAuth.getInstance();
        // A signed-in user is required here, because the uid builds both per-user paths below.
        String uid =mAuth.getCurrentUser().getUid();

        uDatabase= FirebaseDatabase.getInstance().getReference().child("Users").child(uid);
        gDatabase=FirebaseDatabase.getInstance().getReference().child("UserScore").child(uid);
        iDatabase=FirebaseDatabase.getInstance().getReference().child("qrCodes");

        uListener = uDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                useris = dataSnapshot.getValue(user.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        gListener = gDatabase.addValueEventListener(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                // The list is rebuilt from each snapshot, so a scan
                                                // is checked against the latest redeemed set.
                                                ToCiuvelioPanaudotuSTRINGUListas.clear();
                                                for(DataSnapshot ds1 :dataSnapshot.getChildren()){
                                                    String string = ds1.getValue(String.class);
                                                    ToCiuvelioPanaudotuSTRINGUListas.add(string);
                                                }
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError error) {

                                            }
                                        });
        iListener = iDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ScoreStringList.clear();
                for(DataSnapshot ds: dataSnapshot.getChildren()){
                    QRstring qrs = ds.getValue(QRstring.class);
                    ScoreStringList.add(qrs);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
        // Without camera permission, a request with code 1 is made and no decode callback is set.
        // onRequestPermissionsResult then restarts the activity so the else branch runs.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
         == PackageManager.PERMISSION_DENIED)
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA}, 1);
        else{
            codes.startPreview();
            codes.setDecodeCallback(new DecodeCallback() {
                @Override
                public void onDecoded(@NonNull final Result result) {
                    // The handler is posted to the UI thread because it shows toasts, reads lists
                    // filled by the listeners, and starts an activity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A scan before the user's record has loaded is ignored, and the
                            // scanner goes on.
                            if (useris == null) {
                                codes.startPreview();
                                return;
                            }
                            String text = result.getText();
                            Toast.makeText(ActivityScanQ.this,text,Toast.LENGTH_SHORT).show();
                            Boolean pragejes =false;
                            Boolean daryets=false;
                            int a=0;
                            // daryets becomes true when the text is among this user's redeemed
                            // strings. Setting i to 99999999 ends the loop the same way a break
                            // would.
                            for(int i=0;i<ToCiuvelioPanaudotuSTRINGUListas.size();i++){
                                if(text.equals(ToCiuvelioPanaudotuSTRINGUListas.get(i))){
                                    i=99999999;
                                    daryets=true;
                                }
                            }
                            // pragejes records that the text matches some code's string, and a
                            // keeps the index of the first match.
                            for(int i=0;i<ScoreStringList.size();i++){
                                if(text.equals(ScoreStringList.get(i).getgString())) {
                                    a=i;
                                    pragejes=true;
                                    break;
                                }
                            }

                            if(pragejes) {
                                if (!daryets) {
                                    // For a code worth 5 points, MoreScore(5) is called and the
                                    // whole user record is then written back with setValue.
                                    int a1 = ScoreStringList.get(a).getScore();
                                    useris.MoreScore(a1);
                                    uDatabase.setValue(useris);
                                    // Writing id to string under UserScore/<uid> makes gListener
                                    // add the string to the redeemed list, so a second scan of the
                                    // same code gets the "already used" toast.
                                    gDatabase.child(ScoreStringList.get(a).getId()).setValue(ScoreStringList.get(a).getgString());
                                    // The use count is lowered locally and then written. A code
                                    // with 1 use left drops to 0 and is removed from qrCodes;
                                    // otherwise the updated object replaces the stored one.
                                    ScoreStringList.get(a).SumazinkNaudojimma();
                                    if (ScoreStringList.get(a).getLikoNaudojimu() < 1)
                                        iDatabase.child(ScoreStringList.get(a).getId()).removeValue();
                                    else
                                        iDatabase.child(ScoreStringList.get(a).getId()).setValue(ScoreStringList.get(a));
                                    Toast.makeText(ActivityScanQ.this, "sveikinu, gavote taškų c:", Toast.LENGTH_SHORT).show();
                                } else
                                    Toast.makeText(ActivityScanQ.this, "Šis kodas jau buvo panaudotas :c", Toast.LENGTH_SHORT).show();
                            }
                            else
                                Toast.makeText(ActivityScanQ.this,"Kodas neegzistuoja",Toast.LENGTH_SHORT).show();


                            // Every scan that gets past the null check, whatever its outcome, ends
                            // by opening randomuserActivity with CLEAR_TOP.
                            Intent intent = new Intent(ActivityScanQ.this,randomuserActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once the camera is allowed, the screen starts again and sets up the scanner.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The same intent is started again, so any extras it carried reach the new instance.
            finish();
            startActivity(getIntent());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview restarts only when permission is held, since onPause released the scanner's
        // resources.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            codes.startPreview();
    }

    @Override
    protected void onPause() {
        codes.releaseResources();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // All three listeners are detached so they stop writing into the fields of a destroyed
        // activity.
        uDatabase.removeEventListener(uListener);
        gDatabase.removeEventListener(gListener);
        iDatabase.removeEventListener(iListener);
        super.onDestroy();
    }
}
