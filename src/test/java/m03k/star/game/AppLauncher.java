/*
 * Launches the app's launcher activity under Robolectric and prints its view tree, one line per
 * view: class, resource id, text, and "(hidden)" when the view is not visible. main runs this
 * class through JUnit, prints the trace of any failure and exits with 0 or 1 to match the result.
 */
package m03k.star.game;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user would, with Robolectric as the host: it launches the manifest's launcher activity and
 * prints the screen it shows (view classes, ids and texts). Not part of the test run; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    public static void main(String[] args) {
        // Running through JUnitCore keeps the RobolectricTestRunner, so the Android environment is
        // set up before launch.
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // The launcher class comes from the manifest's launch intent, so a change of main activity
        // needs no code change here.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so the printed tree is the
        // one on view.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("Screen: " + cls.getName());
        // The walk starts from android.R.id.content, so only the app's own layout is printed,
        // without the window decor.
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    static void print(View v, String indent) {
        // Views with no id print no name. Calling getResourceEntryName on an id that is not a
        // resource would throw.
        String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String shown = v.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + shown);
        // Each level of nesting adds two spaces, so the output shows the tree's shape.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
