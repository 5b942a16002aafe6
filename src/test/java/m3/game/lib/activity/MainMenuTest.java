/*
 * Checks the main menu. Each operator entry shows a level worked out from its quiz scores and
 * level stars, and Expert and Master show a level from stars and a passed count. The counts
 * refresh when the menu resumes. Each entry starts its screen with the matching extras, and a
 * second tap before returning starts nothing. The level icon bounces and then opens the level
 * overview.
 */
package m3.game.lib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import m03k.star.game.My_Act_Challenge_Levels;
import m03k.star.game.My_Act_Menu;
import m03k.star.game.My_Act_Op_Menu;
import m3.game.lib.R;
import m3.game.lib.app.GlobalVariable;
import m3.game.lib.dialog.MainLevelInfoDialog;
import m3.game.lib.puzzle.Math_Expression.Math_Operator;

/** The main menu. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();

    String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsOperatorLevelsAndChallengeProgress() {
        for (int i = 0; i < 25; i++) gv.myAppData.addQuizRangeScore(Math_Operator.add, 7); // 8 points each: Lv 1
        for (int p = 16; p < 21; p++) for (int l = 0; l < 3; l++) gv.objAppData.getLevelDataBase(p, l).setBestRec("3"); // 45: Lv 5
        for (int l = 0; l < 10; l++) gv.objAppData.getLevelDataBase(52, l).setBestRec("3"); // 30 stars: Lv 1
        gv.objAppData.getLevelDataBase(53, 0).setBestRec("2");

        ActivityController<My_Act_Menu> ctl = Robolectric.buildActivity(My_Act_Menu.class).setup();
        Activity menu = ctl.get();
        // Operator entries end with a trailing space, and the challenge entries do not.
        assertEquals("Lv 1 ", text(menu, R.id.tvAddInfo));
        // Scores and stars given to other operators or packs leave sub and div at level 0.
        assertEquals("Lv 0 ", text(menu, R.id.tvSubInfo));
        assertEquals("Lv 5 ", text(menu, R.id.tvMulInfo));
        assertEquals("Lv 0 ", text(menu, R.id.tvDivInfo));
        assertEquals("Lv 1", text(menu, R.id.tvExpertLvInfo));
        // "passed/total" counts the levels passed in pack 52, here 10.
        assertEquals("10/" + gv.objAppData.getPackTotalLevels(52), text(menu, R.id.tvExpertTitleInfo));
        assertEquals("Lv 0", text(menu, R.id.tvMasterLvInfo));
        // A record of "2" on one Master level counts it as passed, while its stars leave Master at
        // level 0.
        assertEquals("1/" + gv.objAppData.getPackTotalLevels(53), text(menu, R.id.tvMasterTitleInfo));
        gv.objAppData.getLevelDataBase(53, 1).setBestRec("1"); // a level played from here, then back
        // Pause then resume reloads the counts, so the newly passed level shows as 2.
        ctl.pause().resume();
        assertEquals("2/" + gv.objAppData.getPackTotalLevels(53), text(menu, R.id.tvMasterTitleInfo));
    }

    @Test
    public void entriesOpenOperatorAndChallengeScreens_BackReturns() {
        ActivityController<My_Act_Menu> ctl = Robolectric.buildActivity(My_Act_Menu.class).setup();
        My_Act_Menu menu = ctl.get();
        int[] ops = {R.id.clAdd, R.id.clSub, R.id.clMul, R.id.clDiv};
        Math_Operator[] want = {Math_Operator.add, Math_Operator.sub, Math_Operator.mul, Math_Operator.div};
        for (int i = 0; i < 4; i++) {
            menu.findViewById(ops[i]).performClick();
            menu.findViewById(R.id.clMaster).performClick(); // a second tap before returning opens nothing
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(My_Act_Op_Menu.class.getName(), next.getComponent().getClassName());
            // TargetOp carries the operator's ordinal, in the order add, sub, mul, div.
            assertEquals(want[i].ordinal(), next.getIntExtra("TargetOp", -1));
            assertNull(shadowOf(menu).getNextStartedActivity());
            // Only the multiply screen is opened, to check that its title follows TargetOp.
            if (i == 2) {
                Activity op = Robolectric.buildActivity(My_Act_Op_Menu.class, next).setup().get();
                assertEquals(op.getString(R.string.MulText), text(op, R.id.tvTitleInfo));
            }
            // Resuming stands for coming back, which lets the menu start a screen again.
            ctl.pause().resume();
        }
        for (int i = 0; i < 2; i++) {
            menu.findViewById(i == 0 ? R.id.clExpert : R.id.clMaster).performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(My_Act_Challenge_Levels.class.getName(), next.getComponent().getClassName());
            // Expert starts pack 52 and Master starts pack 53.
            assertEquals(52 + i, next.getIntExtra("PackIdx", -1));
            Activity ch = Robolectric.buildActivity(My_Act_Challenge_Levels.class, next).setup().get();
            // The challenge title is the pack name followed by the Challenge string.
            assertEquals(gv.objAppData.getPackName(ch, 52 + i) + " " + ch.getString(R.string.ChallengeText),
                    text(ch, R.id.tvTitleInfo));
            ctl.pause().resume();
        }
        menu.findViewById(R.id.ivBackButton).performClick();
        // The back arrow finishes the menu.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void levelIconBouncesThenOpensLevelOverview() {
        My_Act_Menu menu = Robolectric.buildActivity(My_Act_Menu.class).setup().get();
        menu.findViewById(R.id.ivLvIcon).performClick();
        // The bounce starts at once, and the dialog is not opened yet.
        assertNotNull(menu.findViewById(R.id.ivLvIcon).getAnimation());
        // Half a second lets the bounce end and the dialog show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        DialogFragment df = (DialogFragment) menu.getFragmentManager().findFragmentByTag("df");
        assertTrue(df instanceof MainLevelInfoDialog);
        assertTrue(df.getDialog().isShowing());
    }
}
