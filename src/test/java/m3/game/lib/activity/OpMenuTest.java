/*
 * Robolectric tests for the operator screen, which has one page and one tab per operator, indexed
 * by the operator's ordinal in the order add, sub, mul, div. Scores are seeded straight through
 * the app's data stores: quiz points through the quiz range store and three-star records through
 * the pack store. The screen is then opened with a "TargetOp" ordinal, and the tests read back
 * what it shows. Each check lets the main looper run for a set time first, because page changes,
 * tab highlights and button bounces finish in posted work. Started intents are read from the
 * activity shadow, and each read removes the intent it returns.
 */
package m3.game.lib.activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import m03k.star.game.My_Act_Block_Levels;
import m03k.star.game.My_Act_Menu;
import m03k.star.game.My_Act_Op_Menu;
import m03k.star.game.My_Act_Quiz_Range;
import m3.game.lib.R;
import m3.game.lib.app.AppData;
import m3.game.lib.app.GlobalVariable;
import m3.game.lib.puzzle.Math_Expression.Math_Operator;

@RunWith(RobolectricTestRunner.class)
public class OpMenuTest {
    /**
     * Robolectric gives each test a fresh application, so every store starts empty and the tests
     * build their own scores.
     */
    final GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
    /**
     * Indexed by operator ordinal, so TABS[k] and TAB_BGS[k] belong to the page at ViewPager item
     * k.
     */
    static final int[] TABS = {R.id.clAdd, R.id.clSub, R.id.clMul, R.id.clDiv};
    static final int[] TAB_BGS = {R.id.cvAddBg, R.id.cvSubBg, R.id.cvMulBg, R.id.cvDivBg};

    /**
     * Runs every main-looper task that falls due within the next ms milliseconds, so delayed posts
     * and animation ends take effect.
     */
    static void idle(long ms) { ShadowLooper.idleMainLooper(ms, MILLISECONDS); }

    // Quiz score through the quiz's own store: range 7 earns 8 points a right answer.
    void quiz(Math_Operator op, int answers) { for (int i = 0; i < answers; i++) gv.myAppData.addQuizRangeScore(op, 7); }

    // Three stars on each of the first n levels, three levels a pack from pack firstPack on.
    void stars(int firstPack, int n) {
        // Level i goes to pack firstPack + i / 3 at position i % 3; for stars(16, 15) that fills
        // positions 0 to 2 of packs 16 to 20, giving 15 records of "3", or 45 stars.
        for (int i = 0; i < n; i++) gv.objAppData.SetPackLevelRec(gv.objAppData.getPackID(firstPack + i / 3), i % 3, "3");
    }

    // The operator screen as the main menu's entry starts it.
    ActivityController<My_Act_Op_Menu> open(Math_Operator op) {
        // The screen reads the operator to show from the "TargetOp" ordinal.
        Intent i = new Intent(gv, My_Act_Op_Menu.class).putExtra("TargetOp", op.ordinal());
        // setup() runs create, start and resume; the 200 ms idle then lets the posted page
        // selection and tab highlight finish.
        ActivityController<My_Act_Op_Menu> c = Robolectric.buildActivity(My_Act_Op_Menu.class, i).setup();
        idle(200);
        return c;
    }

    /**
     * Fragments are held in operator order, so page 2 is the multiplication page.
     */
    static View page(Act_Menu_Op act, int k) { return act.mFragments.get(k).getView(); }

    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    // Screen state for op: page, highlighted tab, title text, bar colour and icon.
    void assertShows(Act_Menu_Op act, Math_Operator op) {
        int k = op.ordinal();
        assertEquals(k, ((ViewPager) act.findViewById(R.id.vpContain)).getCurrentItem());
        for (int t = 0; t < 4; t++) {
            // Exactly one tab background is visible, the one for the shown operator; the others
            // are GONE, not INVISIBLE.
            assertEquals(t == k ? View.VISIBLE : View.GONE, act.findViewById(TAB_BGS[t]).getVisibility());
            // Unselected tabs are dimmed to alpha 0.5, compared with zero tolerance.
            assertEquals(t == k ? 1f : 0.5f, act.findViewById(TABS[t]).getAlpha(), 0f);
        }
        assertEquals(gv.myAppData.getOpName(act, op), text(act.getWindow().getDecorView(), R.id.tvTitleInfo));
        assertEquals(gv.myAppData.getOpColor(op), ((ColorDrawable) act.findViewById(R.id.clTitleBarRoot).getBackground()).getColor());
        // The icon resource is found by name, "icon_" plus the enum constant name, so each
        // operator needs a drawable named that way.
        int icon = act.getResources().getIdentifier("icon_" + op.name(), "drawable", act.getPackageName());
        assertEquals(icon, shadowOf(((ImageView) act.findViewById(R.id.ivOpTitleIcon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void operatorScreenFromMenuFollowsTabsAndSwipesAndGoesBack() {
        My_Act_Menu menu = Robolectric.buildActivity(My_Act_Menu.class).setup().get();
        // Tapping the subtraction entry on the main menu should start the operator screen; the
        // test builds that screen from the intent the menu actually sent.
        menu.findViewById(R.id.clSub).performClick();
        Intent sent = shadowOf(menu).getNextStartedActivity();
        assertEquals(My_Act_Op_Menu.class.getName(), sent.getComponent().getClassName());
        My_Act_Op_Menu act = Robolectric.buildActivity(My_Act_Op_Menu.class, sent).setup().get();
        idle(200);
        assertShows(act, Math_Operator.sub);

        act.findViewById(R.id.clDiv).performClick();   // tab tap -> page
        idle(100);
        assertShows(act, Math_Operator.div);
        ((ViewPager) act.findViewById(R.id.vpContain)).setCurrentItem(0);   // swipe -> tab
        idle(500);
        assertShows(act, Math_Operator.add);
        act.findViewById(R.id.clDiv).performClick();
        idle(100);
        assertShows(act, Math_Operator.div);
        // After tab taps and page changes settle, the full-screen touch blocker must be hidden
        // again, or later taps would be swallowed.
        assertEquals(View.GONE, act.findViewById(R.id.btnBlockScreen).getVisibility());

        act.findViewById(R.id.ivBackButton).performClick();
        // The back button finishes the screen rather than starting a new one.
        assertTrue(act.isFinishing());
    }

    // Taps a page button, checks nothing opens before the bounce ends, then returns the next screen's intent.
    Intent tapAndFollow(ActivityController<My_Act_Op_Menu> c, View page, int id) {
        // The first read must find nothing, because the next screen is started only after the
        // button's bounce; the second read after 400 ms takes the intent.
        page.findViewById(id).performClick();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        idle(400);
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        // Running pause, stop, restart, start and resume lets the same page be tapped again for
        // the next button.
        c.pause().stop().restart().start().resume();   // the user comes back
        idle(200);
        return next;
    }

    // The next screen is the given one, for the operator, titled with the difficulty it opened at.
    void assertGoes(Intent next, Class<? extends android.app.Activity> cls, Math_Operator op, AppData.GameDifficulty d) {
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The operator is passed on unchanged as the same "TargetOp" ordinal.
        assertEquals(op.ordinal(), next.getIntExtra("TargetOp", -1));
        android.app.Activity screen = Robolectric.buildActivity(cls, next).setup().get();
        // The opened screen names the difficulty in its title, which is how quiz, practice and
        // challenge are told apart.
        assertEquals(gv.myAppData.getGameDifficultyName(gv, d), text(screen.getWindow().getDecorView(), R.id.tvTitleInfo));
    }

    @Test
    public void operatorPageShowsProgressAndOpensQuizPracticeChallengeAndLevels() {
        quiz(Math_Operator.mul, 50);            // 400 points
        stars(16, 15);                          // 45 stars in mul normal packs
        stars(25, 3);                           // 9 stars in mul hard packs
        ActivityController<My_Act_Op_Menu> c = open(Math_Operator.mul);
        // Page 2 is the multiplication page, matching the seeded scores.
        View page = page(c.get(), 2);
        assertEquals("400", text(page.findViewById(R.id.clQuizTitle), R.id.tvScore));
        assertEquals("45", text(page.findViewById(R.id.clPracticeTitle), R.id.tvScore));
        assertEquals("9", text(page.findViewById(R.id.clChallengeTitle), R.id.tvScore));
        // The level shown is the highest level mark reached: 400 quiz points reach marks 1 and 2,
        // and 45 normal stars reach mark 5, so "Lv 5".
        assertEquals("Lv 5", text(page, R.id.tvOpInfo));
        assertEquals("x", text(page, R.id.tvOpInfo2));

        // Quiz opens the range screen at Easy, practice the level blocks at Normal, and challenge
        // the level blocks at Hard, all for the same operator.
        assertGoes(tapAndFollow(c, page, R.id.clQuizTitle), My_Act_Quiz_Range.class, Math_Operator.mul, AppData.GameDifficulty.Easy);
        assertGoes(tapAndFollow(c, page, R.id.clPracticeTitle), My_Act_Block_Levels.class, Math_Operator.mul, AppData.GameDifficulty.Normal);
        assertGoes(tapAndFollow(c, page, R.id.clChallengeTitle), My_Act_Block_Levels.class, Math_Operator.mul, AppData.GameDifficulty.Hard);

        page.findViewById(R.id.clOpLvInfo).performClick();
        idle(100);
        // The level dialog is found by its fragment tag "df".
        DialogFragment dlg = (DialogFragment) c.get().getFragmentManager().findFragmentByTag("df");
        assertTrue(dlg.getDialog().isShowing());
        page.findViewById(R.id.clQuizTitle).performClick();   // blocked while the dialog is up
        idle(400);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        // Closing the dialog restores the page buttons, shown by the next tap starting a screen
        // again.
        dlg.getDialog().findViewById(R.id.ibClose).performClick();
        idle(100);
        page.findViewById(R.id.clQuizTitle).performClick();
        idle(400);
        assertNotNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void levelDialogShowsThresholdsChecksMovesAreasAndPulses() {
        quiz(Math_Operator.mul, 50);            // levels 1, 2
        stars(16, 15);                          // level 5
        stars(25, 3);                           // 9 hard stars: no hard level
        ActivityController<My_Act_Op_Menu> c = open(Math_Operator.mul);
        page(c.get(), 2).findViewById(R.id.clOpLvInfo).performClick();
        // Waits 150 ms for each of the twelve level rows plus 200 ms before the dialog is read.
        idle(150 * 12 + 200);
        Dialog d = ((DialogFragment) c.get().getFragmentManager().findFragmentByTag("df")).getDialog();
        View root = d.getWindow().getDecorView();
        assertEquals("Multiplication - Level 5", text(root, R.id.tvTitle));
        assertEquals("400", text(d.findViewById(R.id.clEasyScoreArea), R.id.tvScore));
        assertEquals("45", text(d.findViewById(R.id.clNormalScoreArea), R.id.tvScore));
        assertEquals("9", text(d.findViewById(R.id.clHardScoreArea), R.id.tvScore));
        // Thresholds per mark: quiz points for marks 1 to 4, normal stars for 5 to 8, hard stars
        // for 9 to 12; 400 points meet 200 and 400, 45 normal stars meet 45, and 9 hard stars meet
        // none, hence marks 1, 2 and 5.
        int[] th = {200, 400, 700, 999, 45, 90, 135, 180, 45, 90, 135, 180};
        for (int n = 1; n <= 12; n++) {
            assertEquals("" + th[n - 1], text(root, id("tvStar" + n)));
            // Reached marks use the app's checkbox_1 drawable, all others the platform's unchecked
            // checkbox.
            int want = (n == 1 || n == 2 || n == 5) ? R.drawable.checkbox_1 : android.R.drawable.checkbox_off_background;
            assertEquals("level " + n, want, shadowOf(((ImageView) d.findViewById(id("ivLvNo" + n))).getDrawable()).getCreatedFromResId());
        }
        // Each area's score box is moved into the row of the highest mark it reached: easy into
        // row 2, normal into row 5.
        assertSame(d.findViewById(id("llLvNo2")), d.findViewById(R.id.clEasyScoreArea).getParent());
        assertSame(d.findViewById(id("llLvNo5")), d.findViewById(R.id.clNormalScoreArea).getParent());
        // The row's parent is the level block, so the score box sits two levels below llLvBlock2.
        assertSame(d.findViewById(R.id.clEasyScoreArea).getParent().getParent(), d.findViewById(id("llLvBlock2")));
        // Only the block of the user's level, here 5, is given a pulsing scale animation.
        assertTrue(d.findViewById(id("llLvBlock5")).getAnimation() instanceof ScaleAnimation);
        d.findViewById(R.id.ibClose).performClick();
        idle(100);
        assertFalse(d.isShowing());
    }

    /**
     * Looks up a view id by resource name; an unknown name yields 0, which would make findViewById
     * return null.
     */
    int id(String name) { return gv.getResources().getIdentifier(name, "id", gv.getPackageName()); }

    @Test
    public void levelMarksFollowEachThresholdOnItsOwn() {
        AppData ad = gv.myAppData;
        boolean[] none = new boolean[12];
        // With nothing stored, all twelve marks are clear and the level number is 0.
        assertArrayEquals(none, ad.getOpUserLevelStatusList(Math_Operator.div));
        assertEquals(0, ad.getOpUserLevelNo(Math_Operator.div));

        quiz(Math_Operator.div, 24);
        gv.myAppData.addQuizRangeScore(Math_Operator.div, 6);    // 199: just short of level 1
        assertArrayEquals(none, ad.getOpUserLevelStatusList(Math_Operator.div));
        gv.myAppData.addQuizRangeScore(Math_Operator.div, 0);    // 200
        stars(43, 15);                                            // 45 hard stars, no normal stars
        boolean[] want = new boolean[12];
        // Marks 1 and 9 are set, but not 5, because there are no normal stars: each mark is tested
        // against its own threshold, not only after all the marks below it.
        want[0] = want[8] = true;
        assertArrayEquals(want, ad.getOpUserLevelStatusList(Math_Operator.div));
        // The level number is the highest mark reached, 9, even though marks 2 to 8 are clear.
        assertEquals(9, ad.getOpUserLevelNo(Math_Operator.div));
        // other operators keep their own marks
        assertArrayEquals(none, ad.getOpUserLevelStatusList(Math_Operator.mul));
    }

    @Test
    public void eachOperatorHasItsOwnPageAndTab() {
        // Every operator is checked from its own start, then every tab is tapped in order, so each
        // page and tab pair is reached from each starting page.
        for (Math_Operator op : Arrays.asList(Math_Operator.add, Math_Operator.sub, Math_Operator.mul, Math_Operator.div)) {
            Act_Menu_Op act = open(op).get();
            assertShows(act, op);
            for (int t = 0; t < 4; t++) {
                act.findViewById(TABS[t]).performClick();
                idle(100);
                assertShows(act, Math_Operator.values()[t]);
            }
        }
    }
}
