/*
 * Lists every code under "qrCodes", ordered from the highest score to the lowest. Each row shows
 * the score, the remaining uses ("neribota" when isPermBan is set), the code text, a QR image made
 * from that text and shown through a checkbox, and a delete button. The value listener rebuilds
 * mQRlist, sorts it with the inner QuickSort, and sets the adapter again. onDestroy removes the
 * listener.
 */
package fidi.application;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class CodeList extends AppCompatActivity {

    ListView listView;
    CustomAdapter customAdapter = new CustomAdapter();
    ArrayList<QRstring> mQRlist = new ArrayList<QRstring>();
    private DatabaseReference mDatabase;
    private ValueEventListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_list);
        listView = findViewById(R.id.codLIST);

        mDatabase = FirebaseDatabase.getInstance().getReference().child("qrCodes");
        mListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mQRlist.clear();
                for(DataSnapshot ds: dataSnapshot.getChildren()){
                    QRstring CodeS = ds.getValue(QRstring.class);
                    mQRlist.add(CodeS);
                }
                // For an empty list n-1 is -1, and sort returns at once because low < high fails.
                int n = mQRlist.size();
                QuickSort qs  = new QuickSort();
                qs.sort(mQRlist,0,n-1);
                listView.setAdapter(customAdapter);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        mDatabase.removeEventListener(mListener);
        super.onDestroy();
    }
    class QuickSort
    {
        /**
         * Partitions around the first element as pivot. Every element scoring higher than the
         * pivot is moved to the front, and the pivot is then swapped into the slot after them, so
         * higher scores end up on the left. Example with scores [3,5,1,4]: 5 stays, 4 swaps with 1
         * to give [3,5,4,1] with i=2, the pivot swap gives [4,5,3,1], and 2 is returned.
         */
        int partition(ArrayList<QRstring> arr, int low, int high)
        {
            // The pivot score is widened to a double; comparing it with the other scores works the
            // same way.
            double pivot =arr.get(low).getScore(); // pivot
            int i = low;
            QRstring temp;
            for(int j=low+1;j<=high;j++)
            {
                //if current element is greater than pivot
                if(arr.get(j).getScore()>pivot)
                {
                    i++;
                    //swap arr[i] and arr[j]
                    temp =arr.get(i);
                    arr.set(i,arr.get(j));
                    arr.set(j,temp);
                }
            }
            //swap arr[i] and arr[low] (the pivot)
            temp=arr.get(i);
            arr.set(i,arr.get(low));
            arr.set(low, temp);

            return i; // the pivot index
        }
        /**
         * Partitions the range and recurses on the parts on each side of the returned index.
         * Ranges with fewer than two elements are left unchanged.
         */
        void sort(ArrayList<QRstring> arr,int low, int high)
        {
            if(low<high)
            {
                int pi = partition(arr, low, high);
                sort(arr,low,pi);
                sort(arr,pi+1,high);
            }
        }
    }
    private class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mQRlist.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on each call, so listeners and checkbox state are set up fresh
            // for that position.
            view =getLayoutInflater().inflate(R.layout.one_code_view, null);
            Button mygtukas =view.findViewById(R.id.delete_qr_bt);
            TextView Ku = view.findViewById(R.id.tv_tasku_kiekis_id);
            CheckBox chS = view.findViewById(R.id.cb_show_code);
            TextView Kode = view.findViewById(R.id.tv_code_string);
            TextView Iki = view.findViewById(R.id.naud_kiekis_id);
            ImageView Kodukas =view.findViewById(R.id.qr_code_view);
            mygtukas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The code is deleted by its id, and the list is cleared at once. The listener
                    // then refills mQRlist from the database.
                    mDatabase.child(mQRlist.get(position).getId()).removeValue();
                    mQRlist.clear();
                    customAdapter.notifyDataSetChanged();
                }
            });
            chS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(chS.isChecked()) {
                        Kodukas.setVisibility(View.VISIBLE);
                    }
                    else {
                        Kodukas.setVisibility(View.GONE);
                    }
                }
            });
            // A 200-pixel QR bitmap of the code string is built every time the row is drawn, even
            // while it stays hidden behind the checkbox.
            QRGEncoder qrgEncoder = new QRGEncoder(mQRlist.get(position).getgString(),null, "TEXT_TYPE", 200);
            Bitmap bitmap = qrgEncoder.getBitmap();
            Kodukas.setImageBitmap(bitmap);

            Ku.setText(mQRlist.get(position).getScore()+"");
            String x;
            // Codes with isPermBan set show "neribota" instead of a remaining-use count.
            if(mQRlist.get(position).isPermBan())
                x = "neribota";
            else
                x = mQRlist.get(position).getLikoNaudojimu() +"";
            Iki.setText(x);
            Kode.setText(mQRlist.get(position).getgString());
            return view;
        }
    }
}
