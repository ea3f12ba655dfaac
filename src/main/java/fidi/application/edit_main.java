/*
 * Dialog for editing the main-screen settings kept at the database node DalykasOB. On creation it
 * attaches a listener that fills two text lines, a day/month/hour/minute group and two checkboxes
 * from the stored settings object. The counting checkbox then decides which of the two groups can
 * be edited. The positive button builds a new settings object from the editable group and writes
 * it over the node. onDestroy detaches the listener that onCreateDialog attached.
 */
package fidi.application;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class edit_main extends AppCompatDialogFragment{
    private EditText l1,l2;
    private CheckBox ch, ch_v;
    private Button time,date;
    private DatabaseReference mDatabase;
    private MainScreenSettings mainScreenSettings;
    /**
     * Scratch copies of the trimmed inputs, filled only when the positive button is pressed.
     */
    private String lin1, lin2, day, month, h, m;
    /**
     * Chooses the date/time group (true) or the two text lines (false) for editing; it is seeded
     * from the database and flipped by the checkbox click, never read back from the box.
     */
    private boolean skaiciuok;
    private EditText etd, etmo, eth, etmin;
    /**
     * Second flag, seeded from the database and flipped by its checkbox; it is copied into the new
     * object in both branches of the positive button.
     */
    private boolean vakarinesSetting;
    private ValueEventListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View viewInflated = getActivity().getLayoutInflater().inflate(R.layout.activity_edit_main, null);
        // Every read and write in this dialog targets this one node.
        mDatabase = FirebaseDatabase.getInstance().getReference().child("DalykasOB");

        l1 = viewInflated.findViewById(R.id.line1_et);
        l2 = viewInflated.findViewById(R.id.line_2_et);
        etd = viewInflated.findViewById(R.id.editText_day);
        etmo = viewInflated.findViewById(R.id.editText_men);
        eth = viewInflated.findViewById(R.id.editText_h);
        etmin = viewInflated.findViewById(R.id.editText_min);
        ch = viewInflated.findViewById(R.id.checkBox_fid);
        ch_v = viewInflated.findViewById(R.id.checkBox_vakarines);

        // This listener stays attached until the dialog is destroyed. Every remote change to the
        // node refills all fields, replacing whatever the user has typed so far.
        mListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Calling setChecked from code fires no OnClickListener, so seeding the flags here
                // and checking the boxes below keeps each flag and its box in step without a
                // double toggle.
                mainScreenSettings = dataSnapshot.getValue(MainScreenSettings.class);
                skaiciuok = mainScreenSettings.getSkaiciuok();
                vakarinesSetting = mainScreenSettings.getVakar();
                l1.setText(mainScreenSettings.getLine1());
                l2.setText(mainScreenSettings.getLine2());
                etd.setText(mainScreenSettings.getFday());
                eth.setText(mainScreenSettings.getFh());
                etmin.setText(mainScreenSettings.getFmin());
                etmo.setText(mainScreenSettings.getFmon());
                ch.setChecked(skaiciuok);
                ch_v.setChecked(vakarinesSetting);
                // Applies the loaded flag so the right field group is editable as soon as the data
                // arrives.
                checkEnabling(skaiciuok);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        ch.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                // The click has already flipped the box, so flipping the flag keeps both equal;
                // e.g. loaded true, one click gives false and re-enables the text lines.
                skaiciuok=!skaiciuok;
                checkEnabling(skaiciuok);
        }});
        ch_v.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                vakarinesSetting=!vakarinesSetting;
            }});
        // Use the Builder class for convenient dialog construction
        builder.setView(viewInflated);
              builder.setTitle("Pakeisk dalykus")
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder.setPositiveButton("pridėti", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // A fresh object is filled, so only the fields set in the branch taken, plus the
                // flags, are present when setValue replaces the node.
                mainScreenSettings=new MainScreenSettings();
                mainScreenSettings.setVakar(vakarinesSetting);
                if (skaiciuok) {
                    day = etd.getText().toString().trim();
                    month = etmo.getText().toString().trim();
                    h = eth.getText().toString().trim();
                    m = etmin.getText().toString().trim();
                    // The empty checks come first and && short-circuits, so parseInt only sees
                    // non-empty text; each value must then be below its bound, e.g. day 31, month
                    // 12, hour 23, minute 59 is written, while day 32 is refused with a toast.
                    if (!TextUtils.isEmpty(day) && !TextUtils.isEmpty(m) && !TextUtils.isEmpty(h) && !TextUtils.isEmpty(month) &&
                            !TextUtils.isEmpty(day) && Integer.parseInt(day) < 32 && Integer.parseInt(month) < 13
                            && Integer.parseInt(h) < 24 && Integer.parseInt(m) < 60) {
                        mainScreenSettings.setFday(day);
                        mainScreenSettings.setFh(h);
                        mainScreenSettings.setFmin(m);
                        mainScreenSettings.setFmon(month);
                        mainScreenSettings.setSkaiciuok(skaiciuok);
                        mDatabase.setValue(mainScreenSettings);
                        Toast.makeText(getContext(), "Sėkmingai pakeitei c: (restart activity)", Toast.LENGTH_SHORT).show();
                    }
                     else {
                        Toast.makeText(getContext(), "Sutvarkyk kad normaliai būtų ir mano kodas nelūžtų AČIŪ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Text-line branch: both lines must be non-empty after trimming, or nothing is
                    // written.
                    lin1 = l1.getText().toString().trim();
                    lin2 = l2.getText().toString().trim();

                    if (!TextUtils.isEmpty(lin1) && !TextUtils.isEmpty(lin2)) {
                        mainScreenSettings.setLine1(lin1);
                        mainScreenSettings.setLine2(lin2);
                        mainScreenSettings.setSkaiciuok(skaiciuok);
                        mDatabase.setValue(mainScreenSettings);
                        Toast.makeText(getContext(), "Sėkmingai pakeitei c: (restart activity)", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "Tuštuma mano širdy kai neužpildai laukelių", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return builder.create();
    }

    @Override
    public void onDestroy() {
        // Detaches the listener from onCreateDialog, so later changes to the node no longer write
        // into this dialog's views.
        mDatabase.removeEventListener(mListener);
        super.onDestroy();
    }
    /**
     * Makes exactly one group editable: true enables the four date/time fields and disables both
     * text lines, false does the reverse.
     */
    public void checkEnabling (boolean b){

        l1.setEnabled(!b);
        l2.setEnabled(!b);
        etd.setEnabled(b);
        etmo.setEnabled(b);
        etmin.setEnabled(b);
        eth.setEnabled(b);

    }
}
