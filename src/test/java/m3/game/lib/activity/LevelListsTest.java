/*
 * Drives the level lists. The practice list is built from block rows, each with its own level
 * grid, and the Expert and Master lists use one grid. Locked levels start nothing, and an open
 * level starts My_Act_PlayPuzzle with its pack, position and screen extras. play wins that level
 * with a set number of stars and resumes the list, so stars, score and locks refresh. The star
 * area opens the level-info dialog, which is found by the tag "df".
 */
package m3.game.lib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import m03k.star.game.My_Act_Block_Levels;
import m03k.star.game.My_Act_Challenge_Levels;
import m03k.star.game.My_Act_PlayPuzzle;
import m3.game.lib.R;
import m3.game.lib.app.GlobalVariable;
import m3.game.lib.dialog.ChLevelInfoDialog;
import m3.game.lib.dialog.OpLevelInfoDialog2;

/** Practice/challenge level lists, the Expert/Master list and its level dialog. */
@RunWith(RobolectricTestRunner.class)
public class LevelListsTest {
    GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();

    /**
     * These helpers read a TextView's text, the root background colour, the resource an ImageView
     * was drawn from, and run pending main-thread work.
     */
    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
    static int bg(Activity a) { return ((ColorDrawable) a.findViewById(R.id.clRoot).getBackground()).getColor(); }
    static int res(View v, int id) { return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId(); }
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    // Plays the level the list started, winning it with the given stars, and comes back to the list.
    void play(Intent next, int stars, ActivityController<?> list) {
        My_Act_PlayPuzzle p = Robolectric.buildActivity(My_Act_PlayPuzzle.class, next).setup().get();
        idle();
        p.objPuzzle.Stars = stars;
        p.PuzzleSuccess();
        list.pause().resume();
        idle();
    }

    @Test
    public void practiceList() {
        Intent it = new Intent(gv, My_Act_Block_Levels.class).putExtra("TargetOp", 0).putExtra("Difficulty", 1);
        ActivityController<My_Act_Block_Levels> c = Robolectric.buildActivity(My_Act_Block_Levels.class, it).setup();
        My_Act_Block_Levels a = c.get();
        assertEquals(a.getColor(R.color.OpPracticeTitleBar), bg(a));
        assertEquals(a.getString(R.string.NormalText), text(a.getWindow().getDecorView(), R.id.tvTitleInfo));
        RecyclerView rows = a.findViewById(R.id.rvLevelBlocks);
        // Difficulty 1 for operator 0 gives four block rows.
        assertEquals(4, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        assertEquals("1~9", text(row, R.id.tvLevelBlockTitle));
        assertEquals("0", text(row, R.id.tvPackStars));
        RecyclerView grid = row.findViewById(R.id.rvLevels);
        // The first row's grid holds one item per level of pack 0.
        assertEquals(gv.objAppData.getPackTotalLevels(0), grid.getChildCount());
        assertEquals("1", text(grid.getChildAt(0), R.id.tvLevelNo));
        // Only the first level starts unlocked, so only the second shows the lock.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.ivLock).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.ivLock).getVisibility());

        // A tap on a locked level starts nothing.
        grid.getChildAt(1).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        grid.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(My_Act_PlayPuzzle.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("PackIdx", -1));
        assertEquals(0, next.getIntExtra("LevelPos", -1));
        // One tap started exactly one screen.
        assertNull(shadowOf(a).getNextStartedActivity());

        play(next, 2, c);
        row = rows.getChildAt(0);
        grid = row.findViewById(R.id.rvLevels);
        // Both the row's pack total and the title score show the 2 stars just won.
        assertEquals("2", text(row, R.id.tvPackStars));
        assertEquals("2", text(a.getWindow().getDecorView(), R.id.tvScore));
        // Two stars light the second star image and leave the third off.
        assertEquals(g0.game.lib.R.drawable.g0_star_on, res(grid.getChildAt(0), R.id.ivStar2));
        assertEquals(g0.game.lib.R.drawable.g0_star_off, res(grid.getChildAt(0), R.id.ivStar3));
        // Winning level 0 unlocks level 1, which the refreshed grid shows.
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.ivLock).getVisibility());

        a.findViewById(R.id.clStarArea).performClick();
        idle();
        // Practice lists open OpLevelInfoDialog2 from the star area.
        assertTrue(a.getFragmentManager().findFragmentByTag("df") instanceof OpLevelInfoDialog2);
    }

    @Test
    public void expertList() {
        Intent it = new Intent(gv, My_Act_Challenge_Levels.class).putExtra("PackIdx", 52).putExtra("TargetOp", 4).putExtra("Difficulty", 3);
        ActivityController<My_Act_Challenge_Levels> c = Robolectric.buildActivity(My_Act_Challenge_Levels.class, it).setup();
        My_Act_Challenge_Levels a = c.get();
        View root = a.getWindow().getDecorView();
        assertEquals(a.getColor(R.color.ExpertTitleBar), bg(a));
        assertEquals("Expert " + a.getString(R.string.ChallengeText), text(root, R.id.tvTitleInfo));
        assertEquals("0", text(root, R.id.tvScore));
        RecyclerView grid = a.findViewById(R.id.rvSelectLevels);
        assertEquals(gv.objAppData.getPackTotalLevels(52), grid.getAdapter().getItemCount());

        grid.getChildAt(1).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // The locked tap writes the pack and position, "52,1", to the log under
        // ClickLock2LevelItem.
        assertEquals("52,1", ShadowLog.getLogsForTag("ClickLock2LevelItem").get(0).msg);
        grid.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(My_Act_PlayPuzzle.class.getName(), next.getComponent().getClassName());
        assertEquals(52, next.getIntExtra("PackIdx", -1));
        assertEquals(0, next.getIntExtra("LevelPos", -1));
        // The started level gets the pack's title and the list's TargetOp and Difficulty.
        assertEquals("Expert", next.getStringExtra("Title"));
        assertEquals(4, next.getIntExtra("TargetOp", -1));
        assertEquals(3, next.getIntExtra("Difficulty", -1));
        assertNull(shadowOf(a).getNextStartedActivity());

        play(next, 3, c);
        // The list's root was fetched before play and is still the one on view, so the score is
        // read from the same tree.
        assertEquals("3", text(root, R.id.tvScore));
        assertEquals(g0.game.lib.R.drawable.g0_star_on, res(grid.getChildAt(0), R.id.ivStar3));
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.ivLock).getVisibility());

        a.findViewById(R.id.clStarArea).performClick();
        idle();
        ChLevelInfoDialog dlg = (ChLevelInfoDialog) a.getFragmentManager().findFragmentByTag("df");
        // Challenge lists open ChLevelInfoDialog. With only 3 stars, the title shows level 0.
        assertEquals("Expert-" + a.getString(R.string.LevelText) + " 0", text(dlg.getDialog().getWindow().getDecorView(), R.id.tvTitle));
    }

    // Master: ten levels won with 3 stars reach Master level 1 (30 stars).
    @Test
    public void masterLevelDialog() {
        // Ten levels with 3 stars each give 30 stars before the list opens.
        for (int i = 0; i < 10; i++) gv.objAppData.getLevelDataBase(53, i).setBestRec("3");
        Intent it = new Intent(gv, My_Act_Challenge_Levels.class).putExtra("PackIdx", 53).putExtra("TargetOp", 4).putExtra("Difficulty", 4);
        My_Act_Challenge_Levels a = Robolectric.buildActivity(My_Act_Challenge_Levels.class, it).setup().get();
        assertEquals(a.getColor(R.color.MasterTitleBar), bg(a));
        a.findViewById(R.id.clStarArea).performClick();
        // Waits two seconds so the dialog's posted and animated steps finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        DialogFragment df = (DialogFragment) a.getFragmentManager().findFragmentByTag("df");
        Dialog d = df.getDialog();
        View v = d.getWindow().getDecorView();
        assertEquals("Master-" + a.getString(R.string.LevelText) + " 1", text(v, R.id.tvTitle));
        assertEquals("30", text(v.findViewById(R.id.cl_mystar_area), R.id.tvScore));
        // The thresholds go up by 30 stars per level: tvStar1 shows 30 and tvStar10 shows 300.
        for (int i = 1; i <= 10; i++)
            assertEquals("" + 30 * i, text(v, v.getResources().getIdentifier("tvStar" + i, "id", a.getPackageName())));
        // Level 1 is reached and gets the checked box. Level 2 is not and stays unchecked.
        assertEquals(R.drawable.checkbox_1, res(v, R.id.ivLvNo1));
        assertEquals(android.R.drawable.checkbox_off_background, res(v, R.id.ivLvNo2));
        assertNotNull(v.findViewById(R.id.llLvBlock1).getAnimation());
        // The player's own star area sits in the row of the level reached, here level 1.
        assertSame(v.findViewById(R.id.llLvNo1), v.findViewById(R.id.cl_mystar_area).getParent());

        // The close button dismisses the dialog once the looper runs.
        v.findViewById(R.id.ibClose).performClick();
        idle();
        assertFalse(d.isShowing());
    }
}
