/*
 * Finds the activity that the app's manifest marks as its launcher entry and starts it under
 * Robolectric. Once pending main-thread work has run, it prints the screen title, then walks the
 * visible view tree depth-first, printing one line per check box, button, text or picture.
 */
package fidi.application;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the phone's launcher does and prints what its first screen shows. Not a
 * test: the README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
    @Test
    public void start() throws ClassNotFoundException {
        // Limiting the launcher intent to the app's own package makes resolveActivity choose this
        // app's MAIN/LAUNCHER activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If no activity declares the launcher filter, found is null and the next line throws
        // NullPointerException.
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // The class is loaded by name, so whichever activity the manifest names gets started.
        // setClassName makes the intent explicit, and setup() takes the activity through create,
        // start, resume and visible.
        Activity screen = Robolectric.buildActivity(Class.forName(found.activityInfo.name).asSubclass(Activity.class),
                launcher.setClassName(found.activityInfo.packageName, found.activityInfo.name)).setup().get();
        // Runs the tasks posted to the main looper during start-up, so views they fill are printed
        // filled.
        ShadowLooper.idleMainLooper();
        System.out.println("== " + screen.getTitle() + " (" + found.activityInfo.name + ")");
        show(screen.findViewById(android.R.id.content));
    }

    private static void show(View view) {
        // An invisible or gone view hides its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The order matters: CheckBox extends Button, which extends TextView, so testing a wider
        // type first would print a check box as a button or plain text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof CheckBox) {
            System.out.println((((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + ((CheckBox) view).getText());
        } else if (view instanceof Button) {
            System.out.println("[ " + ((Button) view).getText() + " ]");
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ImageView) {
            // getResourceEntryName throws Resources.NotFoundException for an image view without an
            // id. View types not listed here print nothing.
            System.out.println("(picture " + view.getResources().getResourceEntryName(view.getId()) + ")");
        }
    }
}
