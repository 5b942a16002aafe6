/*
 * Exercises the puzzle: star bands, the delay after a wrong pair, operator cycling, question
 * generation, a failed deal, and the box container's fall animation. board() scans the shipped
 * level records with a regular expression and opens the first match in the puzzle activity with
 * the choreographer paused, so the board is dealt but frame animations do not advance on their
 * own. Time moves in 50 ms slices so posted delays fire near their due times. Several tests drive
 * a Puzzle_Math or a Puzzle_Boxes directly, without a screen.
 */
package m3.game.lib.puzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static m3.game.lib.puzzle.Math_Expression.Math_Operator.*;

import android.content.Intent;
import android.app.Activity;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import m03k.star.game.My_Act_PlayPuzzle;
import m3.game.lib.R;
import m3.game.lib.app.GlobalVariable;
import m3.game.lib.puzzle.Puzzle_GameCard.Card_State;

@RunWith(RobolectricTestRunner.class)
public class PuzzleRulesTest {
    GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();

    /**
     * Steps in 50 ms slices rather than one jump, so work posted during the span also runs inside
     * it. ms is rounded up to a multiple of 50.
     */
    void idle(long ms) { for (long t = 0; t < ms; t += 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); }

    // the board of the first level whose record matches re, dealt but not started
    Puzzle_Math board(String re) {
        // Paused frame callbacks keep the board as dealt. The pause stays set for the rest of the
        // test.
        ShadowChoreographer.setPaused(true);
        for (int p = 0; p < 54; p++) {
            String[] r = gv.objAppData.getPackLevelDataArray(p);
            // find() matches anywhere in the record, so the patterns anchor on the escaped "|"
            // separators or on $ where position matters.
            for (int i = 0; i < r.length; i++) if (java.util.regex.Pattern.compile(re).matcher(r[i]).find()) {
                Intent in = new Intent(gv, My_Act_PlayPuzzle.class).putExtra("PackIdx", p).putExtra("LevelPos", i);
                My_Act_PlayPuzzle a = Robolectric.buildActivity(My_Act_PlayPuzzle.class, in).setup().get();
                idle(100);
                return a.objPuzzle;
            }
        }
        // When no record matches, the test fails with the pattern as its message.
        throw new AssertionError(re);
    }

    /**
     * Sets the fail count and the time left in ms, then asks getStars; the level's mode decides
     * which of the two counts.
     */
    int stars(Puzzle_Math b, int fails, int secLeft) {
        b.FailCount = fails;
        b.TimeLeftMs = secLeft * 1000;
        return b.getStars();
    }

    // Stars: Time mode by seconds left against LimitSec/2 and /4; Life mode by fails against ScoreData[0], [1]
    @Test
    public void starBands() {
        Puzzle_Math b = new Puzzle_Math(gv);
        b.objLevel = gv.myAppData.getMyLevelData(0, 0);
        Integer[] sr = b.objLevel.aryScoreRanger;
        // In Life mode, up to ScoreData[0] fails gives 3 stars, up to ScoreData[1] gives 2, and
        // more gives 1.
        assertEquals(3, stars(b, sr[0], 0));
        assertEquals(2, stars(b, sr[0] + 1, 0));
        assertEquals(2, stars(b, sr[1], 0));
        assertEquals(1, stars(b, sr[1] + 1, 0));
        b.objLevel = board("\\|T\\|0-0-5-90\\|").objLevel;
        // With LimitSec 90, half is 45 and a quarter is 22.5. 46 s left gives 3 stars even with 9
        // fails, 45 and 23 s give 2, and 22 s gives 1, so each band needs more than its bound.
        assertEquals(3, stars(b, 9, 46));
        assertEquals(2, stars(b, 0, 45));
        assertEquals(2, stars(b, 0, 23));
        assertEquals(1, stars(b, 0, 22));
    }

    // a wrong pair: both cards count a fail and a life goes; other taps wait; it turns back after MatchFailDelayRun
    @Test
    public void wrongPairTurnsBackAfterDelay() {
        Puzzle_Math b = board("\\|4x3\\|2:Q-A\\|0\\|0\\|L\\|");
        // Presses play on the start dialog, then waits 2.5 s for the board to become playable.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPuzzlePlay).performClick();
        idle(2500);
        Puzzle_GameCard x = b.objCards[0][0], y = null, z = null;
        // y and z are cards whose names differ from x, so x with y is a wrong pair and z is a
        // third card to tap while they wait.
        for (Puzzle_GameCard[] r : b.objCards) for (Puzzle_GameCard c : r)
            if (!c.CardName.equals(x.CardName)) { if (y == null) y = c; else z = c; }
        x.CardView.performClick(); y.CardView.performClick();
        idle(700);
        // The tap on z comes 700 ms after the wrong pair, while the pair is still waiting, so z
        // stays on its back.
        z.CardView.performClick();
        // 400 ms before MatchFailDelayRun elapses, x is still open; 1500 ms later both cards of
        // the wrong pair are face down.
        idle(b.MatchFailDelayRun - 400);
        assertEquals(Card_State.Back, z.CardState);
        assertEquals(Card_State.Open, x.CardState);
        idle(1500);
        assertEquals(Card_State.Back, x.CardState);
        assertEquals(Card_State.Back, y.CardState);
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(x.MatchFailCount, y.MatchFailCount, b.FailCount));
        assertEquals(b.objLevel.TotalLifes - 1, b.LifeCount);
    }

    List<Math_Expression.Math_Operator> ops(boolean add, boolean sub, boolean mul, boolean div) {
        // Each call builds a fresh board, so the operator cycle always starts from its beginning.
        Puzzle_Math b = new Puzzle_Math(gv);
        b.Operator_Add_Enabled = add; b.Operator_Sub_Enabled = sub; b.Operator_Mul_Enabled = mul; b.Operator_Div_Enabled = div;
        List<Math_Expression.Math_Operator> l = new ArrayList<>();
        for (int i = 0; i < 5; i++) l.add(b.getNextOperator());
        return l;
    }

    @Test
    public void nextOperatorCyclesThroughTheEnabledOnes() {
        // Disabled operators are skipped, the order add, sub, mul, div is kept, and the cycle
        // wraps; with none enabled, none comes back.
        assertEquals(Arrays.asList(add, sub, mul, div, add), ops(true, true, true, true));
        assertEquals(Arrays.asList(sub, div, sub, div, sub), ops(false, true, false, true));
        assertEquals(Arrays.asList(sub, mul, sub, mul, sub), ops(false, true, true, false));
        assertEquals(Arrays.asList(div, div, div, div, div), ops(false, false, false, true));
        assertEquals(none, ops(false, false, false, false).get(0));
    }

    // 2 x 1..9 has 9 questions; a 4x4 board takes 8, none twice, each with one answer card showing its result
    @Test
    public void questionsDistinctEachWithItsAnswer() {
        // Picks a 4x4 record that ends with the operator part x(2,1~9).
        Puzzle_Math b = board("4x4.*\\|0\\|[0-9]+\\|x\\(2,1~9\\)$");
        Set<String> q = new HashSet<>();
        List<String> answers = new ArrayList<>();
        for (Puzzle_GameCard[] r : b.objCards) for (Puzzle_GameCard c : r) {
            String shown = ((TextView) c.CardView.findViewById(R.id.tvCardText)).getText().toString();
            if (c.CardType == Puzzle_GameCard.Card_Type.Question) {
                // Adding to the set fails on a repeated question. The card shows its question, and
                // CardName2 holds the product: for example "2x7" gives "14".
                assertTrue(q.add(c.CardName));
                assertEquals(c.CardName, shown);
                assertEquals(2 * Integer.parseInt(c.CardName.split("2x")[1]) + "", c.CardName2);
            } else {
                // An answer card shares its pair's CardName but shows CardName2, the result.
                answers.add(c.CardName);
                assertEquals(c.CardName2, shown);
            }
        }
        assertEquals(8, q.size());
        assertEquals(8, answers.size());
        // Every question name has an answer card of the same name, giving 8 of each on the 16
        // cards.
        assertEquals(q, new HashSet<>(answers));
    }

    // operands that give one question only: the board reports it cannot be dealt, and the screen closes
    @Test
    public void tooFewDistinctQuestionsFailTheBoard() {
        Puzzle_Math b = board("4x4.*\\|0\\|[0-9]+\\|x\\(2,1~9\\)$");
        b.Operator_Mul_Enabled = true;
        // With both multiplication operands fixed at 2, only one distinct question exists, so the
        // new deal cannot fill 8 pairs and the activity finishes.
        b.OpMulRangeNo1 = b.OpMulRangeNo2 = new int[]{2, 2};
        b.GenPuzzleCards();
        idle(100);
        assertTrue(((Activity) b.getContext()).isFinishing());
    }

    // a 2x1 grid (2 rows, 1 shown) in columns: a new size replaces the columns; each column's fall
    // button counts the hidden boxes and stays hidden at none; a refill slides in from a fresh start
    @Test
    public void boxesResizeCountHiddenAndRefill() {
        Puzzle_Boxes bx = new Puzzle_Boxes(gv);
        bx.SetInitValue(gv, 2, 3, 1);
        bx.SetInitValue(gv, 2, 2, 1);
        // The second SetInitValue call leaves 2 children, not the children of both calls added
        // together.
        assertEquals(2, bx.getChildCount());

        View[] v = new View[4];
        for (int i = 0; i < 4; i++) v[i] = new View(gv);
        // The adapter hands back the same four views on every call, so the animations set on them
        // can be read afterwards.
        BaseAdapter ad = new BaseAdapter() {
            public int getCount() { return 4; }
            public Object getItem(int p) { return v[p]; }
            public long getItemId(int p) { return p; }
            public View getView(int p, View c, ViewGroup g) { return v[p]; }
        };
        bx.isFallAnimPlay = true;
        bx.setAdapter(ad);
        // The last view starts falling at once and the one before it 100 ms later, so the stagger
        // runs from the end of the list.
        assertEquals(0, v[3].getAnimation().getStartOffset());
        assertEquals(100, v[2].getAnimation().getStartOffset());
        bx.ShowFallDownBtnAnimation();
        // With one of the two rows shown, the first column's fall button counts 1 hidden box.
        assertEquals("1", bx.btnFall[0].getText().toString());

        v[0].setVisibility(View.GONE);
        v[2].setVisibility(View.GONE);
        // After v[0] and v[2] are gone, UpdateFallIcon recounts the hidden boxes. The first
        // column's button hides at zero, while the second column's button stays visible.
        bx.UpdateFallIcon();
        bx.ShowFallDownBtnAnimation();
        assertEquals(View.GONE, bx.btnFall[0].getVisibility());
        assertEquals(View.VISIBLE, bx.btnFall[1].getVisibility());

        ad.notifyDataSetChanged();
        ad.notifyDataSetChanged();
        // After two data changes, the offsets start again at 0 for the last view and 100 for the
        // one before it, instead of carrying on from the first fill.
        assertEquals(0, v[3].getAnimation().getStartOffset());
        assertEquals(100, v[2].getAnimation().getStartOffset());
    }
}
