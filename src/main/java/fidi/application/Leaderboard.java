/*
 * Ranks every user stored under the Users node by score, highest first, and tints the row of the
 * signed-in user. One value listener keeps that user's record in useris; another reads all users
 * into Useriai, sorts them in place with the nested QuickSort and resets the adapter, whose rows
 * show rank, nick and score. Both listeners are removed in onDestroy.
 */
package fidi.application;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class Leaderboard extends AppCompatActivity {

    ListView listView;

    ArrayList<Score> mScorai = new ArrayList<>();
    /**
     * Sorted in place by score after each snapshot; the adapter reads ranks straight from list
     * positions.
     */
    ArrayList<user> Useriai = new ArrayList<>();

    CustomAdapter customAdapter = new CustomAdapter();

    /**
     * Starts as an empty user so getView can compare ids before the first user snapshot arrives.
     */
    user useris = new user();

    private DatabaseReference mDatabase;
    private DatabaseReference aDatabase;
    private ValueEventListener aListener, mListener;
    private FirebaseAuth mAuth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        listView = findViewById(R.id.LeaderList);



        // mDatabase is reassigned to the Users node further down before a listener is attached,
        // and that Users reference is the one onDestroy removes the listener from.
        mDatabase = FirebaseDatabase.getInstance().getReference();


        mAuth = FirebaseAuth.getInstance();
        String currentUserId;
        // Signed-out users get no listener for their own record, leaving aListener null for the
        // check in onDestroy.
        if(mAuth.getCurrentUser() != null){
            currentUserId = mAuth.getCurrentUser().getUid();


            aDatabase = FirebaseDatabase.getInstance().getReference().child("Users").child(currentUserId);
            aListener = aDatabase.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    useris = snapshot.getValue(user.class);
                    customAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }

        mDatabase = FirebaseDatabase.getInstance().getReference().child("Users");
        mListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each snapshot contains all users, so the list is rebuilt instead of appended to.
                Useriai.clear();

                for(DataSnapshot ds : snapshot.getChildren()){

                    user u = ds.getValue(user.class);

                    Useriai.add(u);
                }

                int n = Useriai.size();
                QuickSort ob = new QuickSort();
                // end is inclusive, so n-1 is passed; for an empty list that gives -1, begin < end
                // fails and nothing is sorted.
                ob.sort(Useriai, 0, n-1);

                listView.setAdapter(customAdapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        if (aListener != null)
            aDatabase.removeEventListener(aListener);
        mDatabase.removeEventListener(mListener);
        super.onDestroy();
    }

    // sorts users by score, highest first
    class QuickSort{
        /**
         * Moves every user whose score is strictly greater than the leftmost pivot to the front,
         * then swaps the pivot in behind them and returns its index. Example with scores 3, 7, 1,
         * 9: pivot 3; 7 is greater so i becomes 1 and it swaps with itself; 1 is skipped; 9 is
         * greater so i becomes 2 and it swaps with 1, giving 3, 7, 9, 1; the final swap of
         * positions 2 and 0 gives 9, 7, 3, 1 and returns 2.
         */
        int partition(ArrayList<user> arr, int begin,
                      int end)
        {
            // choose the leftmost element as pivot
            double pivot = arr.get(begin).getScore();

            // last index of the elements greater than the pivot
            int i = begin;

            // traverse through all elements
            // compare each element with pivot
            for (int j = begin+1; j <= end; j++) {
                // Strict comparison, so users tied with the pivot stay to its right.
                if (arr.get(j).getScore() > pivot) {
                    // If element greater than pivot is found
                    // move it into the left part
                       i++;

                    user swapTemp = arr.get(i);
                    arr.set(i, arr.get(j));
                    arr.set(j, swapTemp);
                }
            }

            // swap the pivot element with
            // the greater element at i
            user swapTemp = arr.get(i);
            arr.set(i, arr.get(begin));
            arr.set(begin, swapTemp);

            // return the partition point
            return i;
        }

        void sort(ArrayList<user> arr, int begin, int end)
        {
            // Ranges of zero or one element end the recursion.
            if (begin < end) {

                // find the pivot element such that
                // elements greater than pivot are on left
                // the other elements are on right
                int partitionIndex = partition(arr, begin, end);

                // recursive call on the left part, pivot included
                sort(arr, begin, partitionIndex);

                // recursive call on the right of pivot
                sort(arr, partitionIndex + 1, end);
            }
        }
    }

    private class CustomAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return Useriai.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {

            view = getLayoutInflater().inflate(R.layout.score_layout, null);

            TextView rateText = view.findViewById(R.id.RatingNumber_id);
            TextView nicktext = view.findViewById(R.id.NickRate);
            TextView scoreText = view.findViewById(R.id.ScoreRate);


            ConstraintLayout rowLayout =view.findViewById(R.id.lay_back);

            // Only the row whose user id matches the signed-in user's id gets the tint.
            if(Useriai.get(position).getId().equals(useris.getId())){
                rowLayout.setBackgroundColor(Color.parseColor("#4B60C34A"));
            }

            // Evaluated left to right, so position + 1 is integer addition before the dot is
            // appended; position 0 becomes "1.".
            String rate = position + 1 + ".";
            // Concatenating with an empty string turns the score into its text form for the
            // TextView.
            String score = Useriai.get(position).getScore() + "";

            rateText.setText(rate);
            nicktext.setText(Useriai.get(position).getNick());
            scoreText.setText(score);

            return view;
        }
    }
}
