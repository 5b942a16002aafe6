/*
 * Robolectric tests for the arithmetic quiz: the range list opened from the operator screen, the
 * quiz screen opened from a range row, scoring, level-up, and moving to the next range. Scores are
 * seeded through AppData.addQuizRangeScore, whose points depend on the range index. Screens are
 * built from the intents their parents send, and answers are chosen by reading the question text
 * and computing its value. The last test calls the question generator directly for every range of
 * every operator and checks its operands and answer cards.
 */
package m3.game.lib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import g0.game.lib.common.SoundManager_Base;
import m03k.star.game.My_Act_Op_Menu;
import m03k.star.game.My_Act_Quiz_Puzzle;
import m03k.star.game.My_Act_Quiz_Range;
import m3.game.lib.R;
import m3.game.lib.app.AppData;
import m3.game.lib.app.GlobalVariable;
import m3.game.lib.dialog.OpLevelInfoDialog2;
import m3.game.lib.puzzle.Math_Expression.Math_Operator;
import m3.game.lib.puzzle.Puzzle_Quiz_A;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * Listed in ordinal order, so op.ordinal() also indexes arrays laid out per operator.
     */
    static final Math_Operator[] OPS = {Math_Operator.add, Math_Operator.sub, Math_Operator.mul, Math_Operator.div};
    GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
    /**
     * Read once when the test instance is made; every test gets a fresh application.
     */
    AppData data = gv.myAppData;

    /**
     * Unlike the puzzle tests, the clock jumps in a single step, running all tasks due in that
     * span.
     */
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    static String text(android.app.Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    // The range screen as the operator screen's quiz button opens it.
    ActivityController<My_Act_Quiz_Range> rangeFromOpScreen(Math_Operator op) {
        Intent in = new Intent().putExtra("TargetOp", op.ordinal());
        My_Act_Op_Menu menu = Robolectric.buildActivity(My_Act_Op_Menu.class, in).setup().get();
        idle(100);
        ((Fgm_Home_Op) ((Act_Menu_Op) menu).mFragments.get(op.ordinal())).clQuizTitle.performClick();
        // The next screen starts only after the button's delay; one second covers it.
        idle(1000);
        return Robolectric.buildActivity(My_Act_Quiz_Range.class, shadowOf(menu).getNextStartedActivity()).setup();
    }

    // The quiz screen as a row of the range screen opens it, with its first question ready.
    Act_Quiz_Puzzle quiz(Math_Operator op, int rangeIdx) {
        // Difficulty 0 opens the range list at Easy; each row id ends in its range index.
        Intent in = new Intent().putExtra("TargetOp", op.ordinal()).putExtra("Difficulty", 0);
        My_Act_Quiz_Range range = Robolectric.buildActivity(My_Act_Quiz_Range.class, in).setup().get();
        range.findViewById(getId("rlTableItem_" + rangeIdx)).performClick();
        Act_Quiz_Puzzle q = Robolectric.buildActivity(My_Act_Quiz_Puzzle.class, shadowOf(range).getNextStartedActivity()).setup().get();
        // Lets the first question deal in before any card is tapped.
        idle(1500);
        return q;
    }

    int getId(String name) { return gv.getResources().getIdentifier(name, "id", gv.getPackageName()); }

    // Taps the card that shows the value of the question on screen (right), or one that does not (wrong).
    void answer(Act_Quiz_Puzzle q, boolean right) {
        // The question reads "a op b" with single spaces, so tokens 0 and 2 are operands and token
        // 1 is the sign.
        String[] p = text(q, R.id.tvQuestion).split(" ");
        int a = Integer.parseInt(p[0]), b = Integer.parseInt(p[2]);
        // Division is integer division, matching generated questions that always divide evenly.
        String c = "" + (p[1].equals("+") ? a + b : p[1].equals("-") ? a - b : p[1].equals("x") ? a * b : a / b);
        int found = 0, tap = -1;
        for (int i = 0; i < 4; i++)
            if (text(q, getId("tvAns" + (i + 1))).equals(c) == right && found++ == 0) tap = i;
        if (right) assertEquals("exactly one card holds " + c, 1, found);
        q.findViewById(getId("crdAns" + (tap + 1))).performClick();
        // A right answer is given longer to play out before the next question.
        idle(right ? 2500 : 800);
    }

    @Test
    public void rangeListShowsRangesScoresAndOpensQuiz() {
        // Label of each operator's last range row, in OPS order.
        String[] last = {"1~999", "1~999", "2x~9x", "mix"};
        for (Math_Operator op : OPS) {
            // Range 1 is worth 2 points, which the row and total scores then show.
            data.addQuizRangeScore(op, 1);
            ActivityController<My_Act_Quiz_Range> c = rangeFromOpScreen(op);
            My_Act_Quiz_Range r = c.get();
            // Addition and subtraction have 8 ranges (rows 0 to 7), multiplication and division 9;
            // the row after the last must not exist.
            int n = op.ordinal() < 2 ? 8 : 9;
            assertNull(r.findViewById(getId("rlTableItem_" + n)));
            View row = r.findViewById(getId("rlTableItem_" + (n - 1)));
            assertEquals(last[op.ordinal()], ((TextView) row.findViewById(R.id.tvTableItem)).getText());
            // Points a right answer earns in the last range, shown on its row.
            assertEquals(op.ordinal() < 2 ? "+8" : "+5", ((TextView) row.findViewById(R.id.tvItemInfo)).getText());
            View row1 = r.findViewById(getId("rlTableItem_1"));
            TextView score1 = row1.findViewById(R.id.tvQuizItemScore), total = r.findViewById(R.id.tvScore);
            assertEquals("2", score1.getText());
            assertEquals("2", total.getText());

            // The coin area opens the same level dialog, tagged "df".
            r.findViewById(R.id.crdCoinArea).performClick();
            idle(100);
            assertTrue(r.getFragmentManager().findFragmentByTag("df") instanceof OpLevelInfoDialog2);

            row1.performClick();
            Intent next = shadowOf(r).getNextStartedActivity();
            assertEquals(My_Act_Quiz_Puzzle.class.getName(), next.getComponent().getClassName());
            assertEquals(op.ordinal(), next.getIntExtra("TargetOp", -1));
            // The row's index is passed on as "RangeIdx".
            assertEquals(1, next.getIntExtra("RangeIdx", -1));

            // back from the quiz with a new score
            c.pause();
            data.addQuizRangeScore(op, 1);
            // Resuming redraws scores into the same TextViews found before the pause: 2 + 2 = 4.
            c.resume();
            assertEquals("4", score1.getText());
            assertEquals("4", total.getText());
        }
    }

    @Test
    public void rightAnswerAddsWrongAnswerTakesOffAndPlayerTriesAgain() {
        SoundManager_Base.isSoundTurnedOff = false; // one flag for the whole run: another test may have left it set
        ShadowSoundPool sounds = shadowOf(gv.mySoundMgr.mSoundPool);
        // Range 0 adds 1 point to the operator's total, so range 2's 3 points bring it to 4.
        data.addQuizRangeScore(Math_Operator.add, 0);
        Act_Quiz_Puzzle q = quiz(Math_Operator.add, 2);
        assertTrue(text(q, R.id.tvTitleInfo).endsWith("1~50"));
        assertEquals("+3", text(q, R.id.tvItemInfo));
        String first = text(q, R.id.tvQuestion);

        sounds.clearPlayed();
        answer(q, true);
        // Range 2 earns 3 points, counted in the range score and in the operator total.
        assertEquals(3, data.getQuizRangeScore(Math_Operator.add, 2));
        assertEquals(4, data.getOpQuizScore(Math_Operator.add));
        assertEquals("3", text(q, R.id.tvScore));
        assertTrue(sounds.wasResourcePlayed(R.raw.right5));
        assertEquals("+3", text(q, R.id.tvMarkScore));
        assertEquals(R.drawable.circle_green2, shadowOf(((ImageView) q.findViewById(R.id.ivQAMark)).getDrawable()).getCreatedFromResId());
        String second = text(q, R.id.tvQuestion);
        assertNotEquals(first, second);

        answer(q, false);
        // A wrong answer takes off the same 3 points: range score 0, operator total 1.
        assertEquals(0, data.getQuizRangeScore(Math_Operator.add, 2));
        assertEquals(1, data.getOpQuizScore(Math_Operator.add));
        assertEquals("0", text(q, R.id.tvScore));
        assertTrue(sounds.wasResourcePlayed(R.raw.wrong2));
        assertEquals("-3", text(q, R.id.tvMarkScore));
        // After a wrong answer the same question stays for another try.
        assertEquals(second, text(q, R.id.tvQuestion));
        // started again after the wrong answer: no tap counts until the start animation is over
        int right = q.objQA.SuccessCount;
        // Restarts the current question; a tap on the right card straight away must not count.
        q.objQA.Start(true, q.qa_data);
        q.findViewById(getId("crdAns" + (q.qa_data.CorrectAnsIdx + 1))).performClick();
        assertEquals(right, q.objQA.SuccessCount);
        // Once the start animation has run, answers count again.
        idle(1300);
        answer(q, true);
        assertEquals(3, data.getQuizRangeScore(Math_Operator.add, 2));

        String[] p = text(q, R.id.tvQuestion).split(" ");
        // The switch shows the vertical form with the same operands and sign.
        q.findViewById(R.id.ivSwitchForm).performClick();
        assertEquals(View.VISIBLE, q.findViewById(R.id.clQType2).getVisibility());
        assertEquals(p[0] + p[1] + p[2], text(q, R.id.tvType2Q1) + text(q, R.id.tvType2Op) + text(q, R.id.tvType2Q2));
    }

    @Test
    public void levelUpPlaysAnimationAndOpensLevelDialog() {
        // 24 answers in range 7 at 8 points and one in range 6 at 7 points give 199, one short of
        // the first level's 200.
        for (int i = 0; i < 24; i++) data.addQuizRangeScore(Math_Operator.sub, 7);
        data.addQuizRangeScore(Math_Operator.sub, 6);
        assertEquals(0, data.getOpUserLevelNo(Math_Operator.sub));
        SoundManager_Base.isSoundTurnedOff = false;
        // Range 0 adds 1 point, reaching the 200 threshold on the first right answer.
        Act_Quiz_Puzzle q = quiz(Math_Operator.sub, 0);
        shadowOf(gv.mySoundMgr.mSoundPool).clearPlayed();

        answer(q, true);
        assertEquals(1, data.getOpUserLevelNo(Math_Operator.sub));
        assertTrue(shadowOf(gv.mySoundMgr.mSoundPool).wasResourcePlayed(R.raw.levelup));
        assertNotNull(q.findViewById(R.id.ivLvUp).getAnimation());
        // Level-up also opens the level dialog with the "df" tag.
        assertTrue(q.getFragmentManager().findFragmentByTag("df") instanceof OpLevelInfoDialog2);
    }

    @Test
    public void fifteenRightInARowOpenTheNextRangeButNeverPastTheLast() {
        Act_Quiz_Puzzle q = quiz(Math_Operator.add, 6);
        // Fourteen right answers then a wrong one restart the streak, so the next fourteen still
        // do not move on.
        for (int i = 0; i < 14; i++) answer(q, true);
        answer(q, false);
        for (int i = 0; i < 14; i++) answer(q, true);
        assertNull(shadowOf(q).getNextStartedActivity());
        answer(q, true);
        assertTrue(q.isFinishing());
        Intent next = shadowOf(q).getNextStartedActivity();
        // The fifteenth in a row finishes the screen and opens the next range, 7.
        assertEquals(7, next.getIntExtra("RangeIdx", -1));

        Act_Quiz_Puzzle last = Robolectric.buildActivity(My_Act_Quiz_Puzzle.class, next).setup().get();
        idle(1500);
        assertTrue(text(last, R.id.tvTitleInfo).endsWith("1~999"));
        // Range 7 is addition's last, so fifteen in a row there opens nothing.
        for (int i = 0; i < 15; i++) answer(last, true);
        assertFalse(last.isFinishing());
        assertNull(shadowOf(last).getNextStartedActivity());
    }

    @Test
    public void everyGeneratorGivesFourAnswersWithTheRightOneAtCorrectAnsIdx() {
        Act_Quiz_Puzzle q = null;
        for (Math_Operator op : OPS) {
            // No difficulty extra is given; only the operator decides the generator.
            Intent in = new Intent().putExtra("TargetOp", op.ordinal());
            q = Robolectric.buildActivity(My_Act_Quiz_Puzzle.class, in).setup().get();
            idle(1500);
            // only add and sub offer the vertical form
            assertEquals(op.ordinal() < 2, q.findViewById(R.id.ivSwitchForm).getVisibility() == View.VISIBLE);
            for (int r = 0; r < data.getQuizRangeInfoAry(op).length; r++) {
                // PreProcQuestion prepares the generator for the range set just before it.
                q.RangeIdx = r;
                q.PreProcQuestion();
                // The range holds bounds as {min x, max x, min y, max y}.
                int[] range = data.getQuizRange(op, r);
                for (int k = 0; k < 30; k++) {
                    Puzzle_Quiz_A.QA_Data d = q.Gen_QA_Data();
                    int a = d.Q1, b = d.Q2;
                    int c = op == Math_Operator.add ? a + b : op == Math_Operator.sub ? a - b : op == Math_Operator.mul ? a * b : a / b;
                    // the operands come from the range: add/mul A and B, div the divisor and the result
                    int x = op == Math_Operator.div ? b : a, y = op == Math_Operator.div ? c : b;
                    // Subtraction operands are not checked against the range.
                    if (op != Math_Operator.sub)
                        assertTrue(op + " " + r, x >= range[0] && x <= range[1] && y >= range[2] && y <= range[3]);
                    if (op == Math_Operator.div) assertEquals(0, a % b);
                    assertEquals(4, d.Answer.length);
                    assertEquals("" + c, d.Answer[d.CorrectAnsIdx]);
                    // Four distinct answers, all non-negative, with the right one at
                    // CorrectAnsIdx.
                    assertEquals(4, new HashSet<>(Arrays.asList(d.Answer)).size());
                    for (String s : d.Answer) assertTrue(Integer.parseInt(s) >= 0);
                }
            }
        }
        // an addition after a division on the same view offers the vertical form again
        q.TargetOp = Math_Operator.add;
        // q is still the division screen from the loop's last pass; after TargetOp changes,
        // starting a new question shows the form switch again.
        q.objQA.Start(false, q.Gen_QA_Data());
        assertEquals(View.VISIBLE, q.findViewById(R.id.ivSwitchForm).getVisibility());
    }
}
