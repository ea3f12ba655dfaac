/*
 * Lets a user submit a question and its addressee to the Klausimai node of the Realtime Database.
 * Both fields must be filled; each submit stores a new Klausimas under a push-generated key with
 * its approved and asked flags false, then reopens the screen.
 */
package fidi.application;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class CreateQuestion extends AppCompatActivity {

    private Button KlauskButt;
    private TextView Klausimas;
    private TextView KamKlausimas;
    DatabaseReference mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_question);

        mDatabase= FirebaseDatabase.getInstance().getReference().child("Klausimai");

        Klausimas=findViewById(R.id.kausimasitself_tw);
        KamKlausimas = findViewById(R.id.Kam_et_id);

        KlauskButt=findViewById(R.id.klausk_butt_id);
        KlauskButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String klaus = Klausimas.getText().toString().trim();
                String Kamklaus = KamKlausimas.getText().toString().trim();
                // Whitespace-only input counts as empty, since both texts are trimmed first.
                if(!TextUtils.isEmpty(klaus) & !TextUtils.isEmpty(Kamklaus)) {
                    // creating a unique id for our new element

                    String id = mDatabase.push().getKey();
                    Klausimas userquestion = new Klausimas(klaus,Kamklaus,id);
                    mDatabase.child(id).setValue(userquestion);
                    Toast.makeText(CreateQuestion.this,"Klausimas pklausas c;",Toast.LENGTH_SHORT).show();

                    // finish() plus starting the same intent brings the screen back with empty
                    // fields; setValue is asynchronous, so the toast shows before the write is
                    // confirmed.
                    finish();
                    startActivity(getIntent());
                }
                else{
                    Toast.makeText(CreateQuestion.this,"Užpildyk tučius laukelius",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
