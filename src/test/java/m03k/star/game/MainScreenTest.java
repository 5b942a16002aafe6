/*
 * Checks the app's start screen. The launcher activity must be My_Act_Main. Play and Settings must
 * show their strings and each start exactly one activity, the menu or the settings dialog. The
 * back key must ask before quitting, and only the positive button may finish the activity.
 */
package m03k.star.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start: the manifest's launcher activity and its main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Finds the launcher activity from the manifest, as a tap on the home icon would.
     */
    Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void launcherShowsMainScreen_PlayOpensMenu_SettingsOpensSettings() throws Exception {
        Activity main = launch();
        assertEquals(My_Act_Main.class, main.getClass());
        Button play = main.findViewById(R.id.btnPlay);
        Button settings = main.findViewById(R.id.btnSettings);
        assertEquals(main.getString(R.string.PlayText), play.getText().toString());
        assertEquals(main.getString(R.string.SettingsText), settings.getText().toString());

        play.performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees only the start
        // that followed the last click.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(My_Act_Menu.class.getName(), next.getComponent().getClassName());
        // Builds the started screen from the recorded intent to show that it opens and has its
        // operator entry.
        Activity menu = Robolectric.buildActivity(My_Act_Menu.class, next).setup().get();
        assertNotNull(menu.findViewById(R.id.clAdd));

        settings.performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(My_Dlg_Settings.class.getName(), next.getComponent().getClassName());
        Activity dlg = Robolectric.buildActivity(My_Dlg_Settings.class, next).setup().get();
        assertNotNull(dlg.findViewById(R.id.ibSoundOnOff));
        // Two clicks have started two activities. Nothing else was queued.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backAsksToQuit_CancelStays_QuitFinishes() throws Exception {
        Activity main = launch();
        main.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals(main.getString(R.string.QuitMsg), shadowOf(ask).getMessage().toString());
        // Cancel must only close the dialog.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dismissal is posted to the main looper and needs an idle pass before isShowing
        // changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming finishes the main activity, which is the quit.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
