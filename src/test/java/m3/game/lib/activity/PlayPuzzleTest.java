/*
 * Robolectric tests that play the card-matching puzzle from its start dialog to a win or a loss,
 * driven by level records of pack 0 picked by regular expressions. Each test opens the puzzle
 * activity, checks the start dialog, taps Play and waits for the deal, then taps cards through
 * their views. The choreographer is paused and the clock is advanced in 50 ms steps, so animations
 * move frame by frame as they would on a device. Matches are found by CardName, because a question
 * and its answer share a name. Finish and fail dialogs, stored stars, level locks, sounds and the
 * next started intent are then read back.
 */
package m3.game.lib.activity;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import g0.game.lib.activity.Act_PlayPuzzle_Base.PuzzleState;
import g0.game.lib.app.LevelDataBase.LevelState;
import m03k.star.game.*;
import m3.game.lib.R;
import m3.game.lib.app.*;
import m3.game.lib.puzzle.Puzzle_GameCard;
import m3.game.lib.puzzle.Puzzle_GameCard.Card_State;

@RunWith(RobolectricTestRunner.class)
public class PlayPuzzleTest {
    /**
     * The application instance, holding the level store (objAppData), the app data (myAppData) and
     * the sound manager.
     */
    GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
    Dialog dlg; // start dialog of the last opened screen, d its view
    /**
     * Set together with dlg by open, so each helper reads the dialog of the screen opened last.
     */
    View d;

    // animation frames come only as the clock moves, in small steps as on a device
    @Before
    public void setUp() { ShadowChoreographer.setPaused(true); }

    /**
     * Advances the clock in 50 ms slices and rounds up to a whole slice: idle(130) runs 0, 50 and
     * 100, which is 150 ms.
     */
    void idle(long ms) { for (long t = 0; t < ms; t += 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); }

    // last level of pack 0 whose record matches re
    int lv(String re) {
        // One record string per level of pack 0, with fields separated by "|".
        String[] r = gv.objAppData.getPackLevelDataArray(0);
        // Searches from the last record back, so the highest matching position wins; when none
        // matches, the index runs below zero and the array access throws, failing the test.
        for (int i = r.length - 1; ; i--) if (java.util.regex.Pattern.compile(re).matcher(r[i]).find()) return i;
    }

    My_Act_PlayPuzzle open(Intent i) {
        My_Act_PlayPuzzle a = Robolectric.buildActivity(My_Act_PlayPuzzle.class, i).setup().get();
        idle(100);
        // The start dialog is the latest dialog created; the puzzle waits in READY until Play is
        // tapped.
        dlg = ShadowDialog.getLatestDialog();
        d = dlg.getWindow().getDecorView();
        assertTrue(dlg.isShowing());
        assertEquals(PuzzleState.READY, a.mPuzzleState);
        return a;
    }

    /**
     * Opens pack 0 at a zero-based level position, the same extras the level list sends.
     */
    My_Act_PlayPuzzle open(int lv) { return open(new Intent(gv, My_Act_PlayPuzzle.class).putExtra("PackIdx", 0).putExtra("LevelPos", lv)); }

    // Play, then wait for the deal
    My_Act_PlayPuzzle play(My_Act_PlayPuzzle a, long ms) {
        // Play must close the start dialog at once; the wait that follows covers the deal.
        d.findViewById(R.id.btnPuzzlePlay).performClick();
        assertFalse(dlg.isShowing());
        idle(ms);
        return a;
    }

    List<Puzzle_GameCard> cards(My_Act_PlayPuzzle a) {
        List<Puzzle_GameCard> l = new ArrayList<>();
        // Collects every card not Empty, row by row, including cards already in Remove state.
        for (Puzzle_GameCard[] r : a.objPuzzle.objCards) for (Puzzle_GameCard c : r) if (c.CardState != Card_State.Empty) l.add(c);
        return l;
    }

    /**
     * Taps the two cards in order, then lets the flip or removal play out.
     */
    void tap(Puzzle_GameCard x, Puzzle_GameCard y, long ms) { x.CardView.performClick(); y.CardView.performClick(); idle(ms); }

    // a question and a card that is not its answer
    void wrongPair(My_Act_PlayPuzzle a) {
        Puzzle_GameCard x = null;
        // Keeps the last face-down question in grid order.
        for (Puzzle_GameCard c : cards(a)) if (c.CardState == Card_State.Back && c.CardType == Puzzle_GameCard.Card_Type.Question) x = c;
        // Any face-down card with a different name cannot be its answer; the 2300 ms wait lets
        // both cards turn back.
        for (Puzzle_GameCard c : cards(a)) if (c.CardState == Card_State.Back && !c.CardName.equals(x.CardName)) { tap(x, c, 2300); return; }
    }

    // every question with its own answer
    void matchAll(My_Act_PlayPuzzle a) {
        Map<String, List<Puzzle_GameCard>> g = new LinkedHashMap<>();
        // Groups remaining non-bomb cards by name in grid order, so each list holds one question
        // and its answer.
        for (Puzzle_GameCard c : cards(a)) if (c.CardState != Card_State.Remove && !c.CardName.equals("bomb")) g.computeIfAbsent(c.CardName, k -> new ArrayList<>()).add(c);
        for (List<Puzzle_GameCard> p : g.values()) {
            tap(p.get(0), p.get(1), 1500);
            // The second card of a right pair must be removed once the match plays out.
            assertEquals(Card_State.Remove, p.get(1).CardState);
        }
    }

    String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
    int vis(View v, int id) { return v.findViewById(id).getVisibility(); }
    int pic(View v, int id) {
        ImageView iv = v.findViewById(id);
        // Returns 0 when the view has no drawable, so it never matches a real resource id.
        return iv.getDrawable() == null ? 0 : shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    // review list: "a+b = sum" rows with "=" in one column, and the first row's mark
    void checkReview(My_Act_PlayPuzzle a, int rows, int mark) {
        // The review list shown after a game, one row for each pair on the board.
        ListAdapter ad = ((ListView) a.findViewById(R.id.lvWordList)).getAdapter();
        assertEquals(VISIBLE, vis(a.getWindow().getDecorView(), R.id.rlWordListDlgRoot));
        assertEquals(rows, ad.getCount());
        Set<Integer> eq = new HashSet<>();
        for (int i = 0; i < rows; i++) {
            View row = ad.getView(i, null, null);
            // Each row is split at " = " and its left side at "+", so only addition rows can be
            // read here.
            String[] qa = text(row, R.id.tvCardName).split(" = "), ab = qa[0].trim().split("\\+");
            assertEquals(Integer.parseInt(ab[0]) + Integer.parseInt(ab[1]), Integer.parseInt(qa[1]));
            // Every left side is padded to the same length, so one set entry means the "=" signs
            // line up.
            eq.add(qa[0].length());
            // Only the first row's mark is checked: yes2 after a win, no2 after a loss.
            if (i == 0) assertEquals(mark, pic(row, R.id.ivItemIcon));
        }
        assertEquals(1, eq.size());
    }

    // practice list (add, Easy) -> first level of its second pack (1~20): start dialog, win, stored, Next
    @Test
    public void winFromLevelListThenNextLevel() {
        // TargetOp 0 and Difficulty 0 open the addition practice list at Easy.
        Intent li = new Intent(gv, My_Act_Block_Levels.class).putExtra("TargetOp", 0).putExtra("Difficulty", 0);
        My_Act_Block_Levels list = Robolectric.buildActivity(My_Act_Block_Levels.class, li).setup().get();
        idle(100);
        // The second block row of the list is pack 1, so its first level is pack 1, position 0.
        RecyclerView rows = list.findViewById(R.id.rvLevelBlocks);
        ((RecyclerView) rows.getChildAt(1).findViewById(R.id.rvLevels)).getChildAt(0).performClick();
        My_Act_PlayPuzzle a = open(shadowOf(list).getNextStartedActivity());
        // The level's data gives the expected lives and card count on the start dialog.
        LevelData ld = gv.myAppData.getMyLevelData(1, 0);
        // The title counts from 1, so position 0 shows "Level 1".
        assertEquals("Level 1", text(d, R.id.tvLevelInfo));
        assertEquals("(" + gv.objAppData.getPackName(gv, 1) + ")", text(d, R.id.tvLevelInfo3));
        assertEquals("" + ld.TotalLifes, text(d, R.id.tvLife));
        assertEquals("x " + ld.TotalCards, text(d, R.id.tvCardMatchs));
        // Only the icon of the level's operator, addition here, is shown; the memory hint row
        // stays hidden.
        assertEquals(VISIBLE, vis(d, R.id.ivAddIcon));
        assertEquals(GONE, vis(d, R.id.ivSubIcon));
        assertEquals(GONE, vis(d, R.id.llMemoryInfo));
        play(a, 2500);
        assertEquals(PuzzleState.START, a.mPuzzleState);

        // Matching every pair without a mistake gives the full score.
        matchAll(a);
        assertTrue(shadowOf(gv.mySoundMgr.mSoundPool).wasResourcePlayed(R.raw.right5));
        assertEquals(PuzzleState.FINISH, a.mPuzzleState);
        // The win is stored at once: three stars for pack 1, one level passed, and the next level
        // (position 1) opened.
        assertEquals(3, gv.objAppData.getTotalLevelStars(gv.objAppData.getPackID(1)));
        assertEquals(1, gv.objAppData.getPackPassCount(1));
        assertEquals(LevelState.OPEN, gv.objAppData.getLevelState(1, 1));
        View f = a.rlDialog_PuzzleFinish;
        assertEquals(VISIBLE, f.getVisibility());
        // Gives the finish dialog's star animation time to end before the third star is read.
        idle(8000);
        assertEquals(R.drawable.star_a, pic(f, R.id.ivScoreStar3));
        // After three stars Replay is hidden, while Back stays visible.
        assertEquals(INVISIBLE, vis(f, R.id.ibFinish_Dialog_Replay));
        assertEquals(VISIBLE, vis(f, R.id.ibFinish_Dialog_Back));
        // The review lists one row per pair, half the card count.
        checkReview(a, ld.TotalCards / 2, R.drawable.yes2);
        a.ibFinish_Dialog_NextLevel.performClick();
        assertTrue(a.isFinishing());
        Intent n = shadowOf(a).getNextStartedActivity();
        // Next level starts exactly one activity and finishes this one.
        assertNull(shadowOf(a).getNextStartedActivity());
        open(n);
        assertEquals("Level 2", text(d, R.id.tvLevelInfo));
    }

    // ScoreData 1-3-5: two fails give two stars, shown one after another; Replay
    @Test
    public void twoStarsThenReplay() {
        // The last 4x3 lives-mode level whose score data is 1-3-5.
        int lv = lv("\\|4x3\\|.*\\|L\\|1-3-5\\|0\\|0\\|");
        My_Act_PlayPuzzle a = play(open(lv), 2500);
        wrongPair(a);
        wrongPair(a);
        // Two wrong pairs took two lives, so this level started with five.
        assertEquals("3", ((Act_PlayPuzzle) a).tvLife.getText().toString());
        matchAll(a);
        idle(500);
        View f = a.rlDialog_PuzzleFinish;
        // The first star is shown soon after the finish; the second appears only after the longer
        // wait.
        assertEquals(R.drawable.star_a, pic(f, R.id.ivScoreStar1));
        assertNotEquals(R.drawable.star_a, pic(f, R.id.ivScoreStar2));
        idle(8000);
        assertEquals(R.drawable.star_a, pic(f, R.id.ivScoreStar2));
        assertNotEquals(R.drawable.star_a, pic(f, R.id.ivScoreStar3));
        // The stored record is the number of stars earned, as text.
        assertEquals("2", gv.objAppData.getPackLevelRec(gv.objAppData.getPackID(0), lv));
        // With fewer than three stars Replay is shown, unlike after the full win.
        assertEquals(VISIBLE, vis(f, R.id.ibFinish_Dialog_Replay));
        f.findViewById(R.id.ibFinish_Dialog_Replay).performClick();
        idle(400);
        assertTrue(a.isFinishing());
        // Replay finishes this screen and starts the same level position again.
        assertEquals(lv, shadowOf(a).getNextStartedActivity().getIntExtra("LevelPos", -1));
    }

    // each wrong pair costs a life; at none the board dims and opens; nothing stored; Back closes
    @Test
    public void loseByLives() {
        My_Act_PlayPuzzle a = play(open(0), 2500);
        // Counts down from one below the starting lives, so after each wrong pair the label shows
        // k and the last one shows 0.
        for (int k = a.objPuzzle.LifeCount - 1; k >= 0; k--) {
            wrongPair(a);
            assertEquals(k + "", ((Act_PlayPuzzle) a).tvLife.getText().toString());
        }
        assertTrue(shadowOf(gv.mySoundMgr.mSoundPool).wasResourcePlayed(R.raw.wrong2));
        assertEquals(PuzzleState.FAIL, a.mPuzzleState);
        // On failure the board is dimmed to half alpha and every card is turned face up.
        assertEquals(0.5f, a.objPuzzle.getAlpha(), 0);
        for (Puzzle_GameCard c : cards(a)) assertEquals(Card_State.Open, c.CardState);
        assertEquals(VISIBLE, a.rlDialog_PuzzleFail.getVisibility());
        // The fail dialog's Replay button appears only after a delay.
        idle(2500);
        assertEquals(VISIBLE, a.ibFail_Dialog_Replay.getVisibility());
        checkReview(a, cards(a).size() / 2, R.drawable.no2);
        // Level 1 of pack 0 stays locked, showing nothing was stored for the lost level.
        assertEquals(LevelState.LOCK, gv.objAppData.getLevelState(0, 1));
        a.ibFail_Dialog_Back.performClick();
        assertTrue(a.isFinishing());
        // Back finishes without starting another screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void bombFails() {
        // The last level whose record has a nonzero digit where the test needs a board with a bomb
        // card.
        int lv = lv("\\|L\\|[-0-9]*\\|[1-9]");
        My_Act_PlayPuzzle a = play(open(lv), 2500);
        // Only the first bomb is tapped; one bomb is enough to fail.
        for (Puzzle_GameCard c : cards(a)) if (c.CardName.equals("bomb")) { c.CardView.performClick(); break; }
        idle(3000);
        ShadowSoundPool sp = shadowOf(gv.mySoundMgr.mSoundPool);
        assertTrue(sp.wasResourcePlayed(R.raw.onbomb) && sp.wasResourcePlayed(R.raw.bomb));
        assertEquals(PuzzleState.FAIL, a.mPuzzleState);
        assertEquals(VISIBLE, a.rlDialog_PuzzleFail.getVisibility());
        // The level's record stays empty, so a bomb loss stores no stars.
        assertEquals("", gv.objAppData.getPackLevelRec(gv.objAppData.getPackID(0), lv));
        a.ibFail_Dialog_Replay.performClick();
        assertTrue(a.isFinishing());
        assertEquals(lv, shadowOf(a).getNextStartedActivity().getIntExtra("LevelPos", -1));
    }

    // Time 90 s, +2 s a match: countdown; pause costs a second and stops clock and board; win; Next only if not last
    @Test
    public void timeModePauseAndWin() {
        // The last time-mode level that adds 2 seconds a match and has a 90-second limit.
        int lv = lv("\\|0\\|2\\|T\\|0-0-5-90\\|0\\|0\\|");
        My_Act_PlayPuzzle a = open(lv);
        assertEquals("90", text(d, R.id.tvLimitSecs));
        assertEquals("+2", text(d, R.id.tvMatchAdd));
        // Time mode hides the lives row on the start dialog.
        assertEquals(GONE, vis(d, R.id.llStartDialogLife));
        // The progress bar counts milliseconds, so its maximum is the 90 s limit.
        ProgressBar pb = play(a, 5000).myCountDownProgressBar.mProgressBar;
        assertEquals(90000, pb.getMax());
        int p = pb.getProgress();
        // The clock shows minutes and seconds of what remains: with 86000 ms left, 86 - 60 = 26
        // gives "1:26"; the format assumes between one and two minutes remain.
        assertEquals(String.format("1:%02d", p / 1000 - 60), a.tvPuzzleTime.getText().toString());
        a.ibPuzzlePause.performClick();
        assertEquals(PuzzleState.PAUSE, a.mPuzzleState);
        assertEquals(VISIBLE, a.llDialog_PuzzlePause.getVisibility());
        wrongPair(a);
        // Pausing takes exactly one second off, then the clock stands still through the 2300 ms of
        // taps.
        assertEquals(p - 1000, pb.getProgress());
        // Taps during the pause do not reach the board, so no failure is counted.
        assertEquals(0, a.objPuzzle.FailCount);
        a.findViewById(R.id.btnPause_Dialog_Continue).performClick();
        assertEquals(PuzzleState.START, a.mPuzzleState);
        assertEquals(GONE, a.llDialog_PuzzlePause.getVisibility());
        wrongPair(a);
        // After play resumes, a wrong pair in time mode costs no life.
        assertEquals(5, a.objPuzzle.LifeCount);
        p = pb.getProgress();
        List<Puzzle_GameCard> l = cards(a);
        // Matching the first card with its partner adds bonus time, which outweighs the 700 ms
        // that run meanwhile.
        for (Puzzle_GameCard c : l) if (c != l.get(0) && c.CardName.equals(l.get(0).CardName)) tap(l.get(0), c, 700);
        assertTrue(pb.getProgress() > p);
        matchAll(a);
        assertEquals(PuzzleState.FINISH, a.mPuzzleState);
        assertEquals(3, a.objPuzzle.Stars);
        idle(14000);
        // Next is hidden only when this is the pack's last level.
        assertEquals(lv == gv.objAppData.getPackTotalLevels(0) - 1 ? INVISIBLE : VISIBLE, a.ibFinish_Dialog_NextLevel.getVisibility());
    }

    @Test
    public void timeRunsOut() {
        My_Act_PlayPuzzle a = play(open(lv("\\|T\\|0-0-5-90\\|")), 2500);
        // 92 s runs past the 90 s limit, so the clock reaches zero and the game fails.
        idle(92000);
        assertEquals(PuzzleState.FAIL, a.mPuzzleState);
        assertEquals("0:00", a.tvPuzzleTime.getText().toString());
        assertEquals(VISIBLE, a.rlDialog_PuzzleFail.getVisibility());
    }

    // all cards show for PreviewSec with the count on tvCountDown, then turn, and play starts
    @Test
    public void previewThenPlay() {
        // The last lives-mode level with a 3-second preview.
        My_Act_PlayPuzzle a = open(lv("\\|L\\|[-0-9]*\\|0\\|3\\|"));
        assertEquals("3", text(d, R.id.tvPreviewSecs));
        // After 2 s the preview is still running: cards face up, countdown shown, state still
        // READY.
        play(a, 2000);
        TextView cd = a.findViewById(R.id.tvCountDown);
        assertEquals(VISIBLE, cd.getVisibility());
        assertEquals(PuzzleState.READY, a.mPuzzleState);
        for (Puzzle_GameCard c : cards(a)) assertEquals(Card_State.Open, c.CardState);
        // Three more seconds end the preview: the countdown hides, cards turn face down and play
        // starts.
        idle(3000);
        assertEquals(GONE, cd.getVisibility());
        assertEquals(PuzzleState.START, a.mPuzzleState);
        for (Puzzle_GameCard c : cards(a)) assertEquals(Card_State.Back, c.CardState);
        matchAll(a);
        assertEquals(PuzzleState.FINISH, a.mPuzzleState);
    }

    // 4x4 showing 3 rows: the top card waits (no height) and falls in when its column loses one
    @Test
    public void fallDownRefills() {
        // The last 4x4 level showing 3 rows, with the following fields as the test needs them.
        My_Act_PlayPuzzle a = open(lv("\\|4x4:3\\|2:Q-A\\|1\\|"));
        // The start dialog shows the falling-card icon for such levels.
        assertEquals(VISIBLE, vis(d, R.id.ivCardFall));
        play(a, 2500);
        Puzzle_GameCard x = null, y = null;
        for (Puzzle_GameCard c : cards(a)) for (Puzzle_GameCard e : cards(a))
            if (x == null && c != e && c.Y > 0 && e.Y > 0 && c.CardName.equals(e.CardName)) { x = c; y = e; }
        // The top-row card in x's column, held back with zero height.
        View top = a.objPuzzle.objCards[0][x.X].CardView;
        // The waiting-card counter sits in the column that holds x, found through the card view's
        // grandparent.
        TextView fall = ((View) x.CardView.getParent().getParent()).findViewById(R.id.btnFall);
        assertEquals("1", fall.getText().toString());
        assertEquals(0, top.getHeight());
        assertTrue(x.CardView.getHeight() > 0);
        // Removing x leaves a gap in the column, so the waiting top card gets a height and the
        // counter hides.
        tap(x, y, 1500);
        assertEquals(GONE, x.CardView.getVisibility());
        assertTrue(top.getHeight() > 0);
        assertEquals(GONE, fall.getVisibility());
    }
}
