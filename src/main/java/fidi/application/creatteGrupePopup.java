/*
 * Form for adding a group, with a name field and a 24-hour time picker. On add, it creates a new
 * database key, writes a Grupe built from that key, the trimmed name, the hour and the minute
 * under "Grupes", and returns to Vakarine, whose groups listener then shows it. Cancel returns to
 * Vakarine without writing anything.
 */
package fidi.application;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class creatteGrupePopup extends AppCompatActivity {
    private EditText GrupesPav, GrupesTime;
    private Button addgrupe,cancelbrupe;
    private DatabaseReference mDatabase;
    private TimePicker timePicker1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creatte_grupe_popup);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        GrupesPav = findViewById(R.id.Grupes_name_et);
        timePicker1=findViewById(R.id.timePicker1);
        // The 24-hour view makes the picked hour run from 0 to 23, which is the range Vakarine's
        // start-time key expects.
        timePicker1.setIs24HourView(true);

        addgrupe = findViewById(R.id.add_grupe_butt);
        cancelbrupe = findViewById(R.id.cancelgrupe_butt);

        cancelbrupe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(creatteGrupePopup.this, Vakarine.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        addgrupe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String grupevardas = GrupesPav.getText().toString().trim();
                int val = timePicker1.getCurrentHour();
                int val1 = timePicker1.getCurrentMinute();

                // The name must be non-empty after trimming; otherwise only a toast is shown and
                // nothing is written.
                if (!TextUtils.isEmpty(grupevardas)&&val+val1>=0) {

                    // push().getKey() produces a new unique key without writing anything. That key
                    // becomes both the node name and the Grupe id, so Vakarine can delete the node
                    // by calling getId.
                    String id = mDatabase.push().getKey();
                    Grupe grup = new Grupe(id,grupevardas,val,val1);

                    mDatabase.child("Grupes").child(id).setValue(grup);

                    Toast.makeText(creatteGrupePopup.this, "Grupė pridėta c:", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(creatteGrupePopup.this, Vakarine.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else{
                    Toast.makeText(creatteGrupePopup.this, "Parašyk grupės pavadinimą " , Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
