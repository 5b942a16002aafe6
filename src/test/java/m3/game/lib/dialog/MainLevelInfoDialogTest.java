/*
 * Opens the main level overview over the menu activity and checks its six operator cards. The test
 * seeds addition quiz points and three-star records in packs 16 to 20, then reads the level labels
 * and, through reflection, the circle views' private fields. A card click opens a detail dialog
 * under the same fragment tag, so top() returns whichever fragment is newest under "df", and the
 * main one comes back once the detail is dismissed.
 */
package m3.game.lib.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import at.grabner.circleprogress.CircleProgressView;
import m03k.star.game.My_Act_Menu;
import m3.game.lib.R;
import m3.game.lib.app.GlobalVariable;
import m3.game.lib.puzzle.Math_Expression.Math_Operator;

/** The level overview opened from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class MainLevelInfoDialogTest {
    GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
    Activity menu;

    DialogFragment top(int ms) {
        // Advances the main looper by ms so animations and fragment transactions complete before
        // the lookup. The lookup returns null when no fragment holds the tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return (DialogFragment) menu.getFragmentManager().findFragmentByTag("df");
    }

    String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    // value, max or blocks of a circle (the view has no getters)
    float circle(Dialog d, int id, String field) throws Exception {
        // getDeclaredField sees only the fields CircleProgressView declares itself, so the names
        // passed must match its private float fields exactly.
        Field f = CircleProgressView.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.getFloat(d.findViewById(id));
    }

    @Test
    public void sixCardsWithLevels_CardsOpenTheirDetails_CloseDismisses() throws Exception {
        for (int i = 0; i < 25; i++) gv.myAppData.addQuizRangeScore(Math_Operator.add, 7); // 200 points: Lv 1
        // Three stars on levels 0 to 2 of packs 16 to 20 make 45 stars. The Mul card shows Lv 5,
        // the level OpLevelRulesTest reaches with 45 normal stars.
        for (int p = 16; p < 21; p++) for (int l = 0; l < 3; l++) gv.objAppData.getLevelDataBase(p, l).setBestRec("3");
        menu = Robolectric.buildActivity(My_Act_Menu.class).setup().get();
        new MainLevelInfoDialog().show(menu.getFragmentManager(), "df");
        DialogFragment main = top(2600); // the last circle fills by 2.5 s
        Dialog d = main.getDialog();
        assertTrue(d.isShowing());
        int[] labels = {R.id.tvPackAddInfo2, R.id.tvPackSubInfo2, R.id.tvPackMulInfo2, R.id.tvPackDivInfo2,
                R.id.tvPackExpertInfo2, R.id.tvPackMasterInfo2};
        // Only the Add and Mul cards have progress; every other card stays at Lv 0.
        String[] shown = {"Lv 1", "Lv 0", "Lv 5", "Lv 0", "Lv 0", "Lv 0"};
        for (int i = 0; i < 6; i++) assertEquals(shown[i], text(d, labels[i]));
        assertEquals(1f, circle(d, R.id.cpvAddLvInfo, "mValue"), 0.01);
        assertEquals(5f, circle(d, R.id.cpvMulLvInfo, "mValue"), 0.01);
        // The Mul circle has a maximum of 12 split into 12 blocks, while the Master circle's
        // maximum is 10.
        assertEquals(12f, circle(d, R.id.cpvMulLvInfo, "mMaxValue"), 0.01);
        assertEquals(12f, circle(d, R.id.cpvMulLvInfo, "mBlockCount"), 0.01);
        assertEquals(10f, circle(d, R.id.cpvMasterLvInfo, "mMaxValue"), 0.01);

        d.findViewById(R.id.cvPackDivInfo).performClick();
        // The detail dialog is registered under the same tag, so the lookup returns it without
        // more idling.
        DialogFragment op = top(0);
        assertTrue(op instanceof OpLevelInfoDialog2);
        // The operator detail title joins its parts with " - ", while the challenge titles below
        // use "-".
        assertEquals(menu.getString(R.string.DivText) + " - " + menu.getString(R.string.LevelText) + " 0",
                text(op.getDialog(), R.id.tvTitle));
        op.dismiss();

        int[] cards = {R.id.cvPackExpertInfo, R.id.cvPackMasterInfo};
        int[] names = {R.string.ExpertText, R.string.MasterText};
        for (int i = 0; i < 2; i++) {
            d.findViewById(cards[i]).performClick();
            DialogFragment ch = top(0);
            assertTrue(ch instanceof ChLevelInfoDialog);
            assertEquals(menu.getString(names[i]) + "-" + menu.getString(R.string.LevelText) + " 0",
                    text(ch.getDialog(), R.id.tvTitle));
            ch.dismiss();
        }

        // After the detail dialogs are dismissed, the lookup finds the original main fragment
        // again.
        assertSame(main, top(0));
        d.findViewById(R.id.ibClose).performClick();
        // Close removes the fragment, so the tag finds nothing and the dialog is hidden.
        assertNull(top(0));
        assertFalse(d.isShowing());
    }
}
