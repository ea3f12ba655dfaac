/*
 * Test helpers that drive the app through Robolectric the way a user would: they launch the main
 * screen from the launcher intent, click visible views, type into fields, answer pickers, and read
 * list rows, toasts and dialogs. Most steps end with idle(), which runs queued main-looper work so
 * that callbacks and screen starts have happened before the caller checks anything. A click's
 * started screen is taken from the shadow's started-intent queue by started() and built for real
 * by next(), so open() chains a click to the next activity. Database reads register a value
 * listener, idle, and return what the callback stored.
 */
package fidi.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Drives the app as its user does: from the launcher, by clicks, typing and the hosts' parts. */
final class App {
    private App() {
    }

    /**
     * Runs only main-looper tasks that are already due; delayed work needs the clock advanced, as
     * job01 does with idleFor.
     */
    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * setup() takes the activity through create, start and resume. The idle then lets listeners
     * registered during creation deliver before any view is read.
     */
    static randomuserActivity launch() {
        randomuserActivity main = Robolectric.buildActivity(randomuserActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle();
        return main;
    }

    /** Clicks the view and opens the screen that the click started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, int id) {
        // T is inferred from the caller's assignment and the cast is unchecked, so a mismatched
        // screen type fails with ClassCastException at the call site.
        click(from, id);
        return next(from);
    }

    /** The screen that was started last, as the phone would show it next. */
    static Intent started(Activity from) {
        Intent last = null;
        // Drains the whole queue, so a later call sees only screens started after this one. Of the
        // drained intents, the first with a component is kept and intents without one are skipped;
        // with none, null is returned.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (last == null && intent.getComponent() != null) {
                last = intent;
            }
        }
        return last;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = started(from);
        try {
            // Building with the same intent keeps its extras, such as the "lat" extra that job04
            // reads. If no screen was started, intent is null and this line throws
            // NullPointerException.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into a test failure.
            throw new AssertionError(e);
        }
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Only the view's own visibility is checked, not its parents'. A hidden view fails with
        // its entry name, for example "goVakarine_butt is not shown".
        if (view.getVisibility() != View.VISIBLE) {
            throw new AssertionError(activity.getResources().getResourceEntryName(id) + " is not shown");
        }
        view.performClick();
        idle();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static View root(Activity activity) {
        // The decor view is the window's top view, so ids anywhere in the content are found.
        return activity.getWindow().getDecorView();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the latest dialog's button (AlertDialog.BUTTON_POSITIVE and the like). */
    static void press(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        idle();
    }

    static View row(Activity activity, int list, int position) {
        ListView listView = activity.findViewById(list);
        // A null convertView makes the adapter build a fresh row from its current data. The result
        // is therefore not the row on screen, and tests fetch a row again to see changes.
        return listView.getAdapter().getView(position, null, listView);
    }

    static int rows(Activity activity, int list) {
        ListView listView = activity.findViewById(list);
        // A list whose adapter is not set yet counts as empty instead of throwing.
        return listView.getAdapter() == null ? 0 : listView.getAdapter().getCount();
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** What the database holds at the path, read as the app reads it. */
    static <T> T value(String path, Class<T> type) {
        // A one-element array is used because the anonymous listener may only capture effectively
        // final locals but must hand the value back.
        Object[] value = new Object[1];
        db(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The callback runs during idle; without it value[0] stays null. A path with no data also
        // yields null.
        idle();
        return type.cast(value[0]);
    }

    /** The children at the path, in key order. */
    static <T> List<T> children(String path, Class<T> type) {
        List<T> children = new ArrayList<>();
        db(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Cleared first so that a repeated callback replaces the contents instead of
                // appending to them.
                children.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    children.add(child.getValue(type));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return children;
    }

    /** Signs in through the main screen's dialog and the account picker; gives the new uid. */
    static String signIn(String nick) {
        randomuserActivity main = launch();
        // google_popup_butt is visible only while signed out, as job02 shows, so click() would
        // fail after a sign-in.
        click(main, R.id.google_popup_butt);
        Dialog dialog = dialog();
        type(dialog.getWindow().getDecorView(), R.id.Nickname_id, nick);
        dialog.findViewById(R.id.sign_in_button).performClick();
        idle();
        // Answers the account picker that the sign-in click started for a result. The nick becomes
        // part of the account id, so distinct nicks give distinct accounts.
        pick(main, GoogleSignIn.pickAccount(nick + "-google-id"));
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** A signed-in user whose record has these flags on ("fidi", "dienine", "vakarine", "ugne"). */
    static String signIn(String nick, String... flags) {
        String uid = signIn(nick);
        for (String flag : flags) {
            // Each flag becomes a true boolean child of the user record. The idle after the loop
            // delivers all the writes before the uid is returned.
            db("Users/" + uid + "/" + flag).setValue(true);
        }
        idle();
        return uid;
    }

    /** The host's picker (accounts, files) answers the screen's request with this result. */
    static void pick(FragmentActivity activity, Intent result) {
        // Delivers RESULT_OK with the given data to the next intent started for a result; this
        // fails if the screen started none.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, result);
        idle();
    }

    /** Picks the file through the screen's image button, as the host's picker answers, and saves. */
    static void saveWith(FragmentActivity screen, int imageButton, Uri file, int saveButton) {
        click(screen, imageButton);
        pick(screen, new Intent().setData(file));
        click(screen, saveButton);
    }

    static Bitmap picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A PNG picture in a documents provider, as a file picker hands it to the app. */
    static Uri image() {
        // Registers the provider under the authority used in the returned URI, so resolving that
        // URI reaches Pictures.openFile.
        Robolectric.setupContentProvider(Pictures.class, "fidi.test.pictures");
        return Uri.parse("content://fidi.test.pictures/picture.png");
    }

    /** A file that can't be read, so its upload fails. */
    static Uri unreadable() {
        // No such file exists, so opening it fails; this drives the upload-failure branch in job05
        // and job19.
        return Uri.parse("file:///missing.png");
    }

    public static class Pictures extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The last path segment, "picture.png", names the file in the cache directory, and the
            // file is rewritten on every open.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), uri.getLastPathSegment());
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // openFile may throw only FileNotFoundException, so write errors are wrapped in
                // one.
                throw new FileNotFoundException(e.toString());
            }
            // The descriptor is read-only regardless of the requested mode.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only file opening is served; query, insert, delete and update do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
