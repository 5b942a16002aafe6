/*
 * Checks getQuizRange's table for each operator, and how range scores are clamped. A range comes
 * back as {A from, A to, B from, B to}. For multiplication and division the early ranges fix A to
 * a single number, the range number plus two, and range 8 opens A to 2..9 or 1..9. Scores are kept
 * per range and as an operator total. The second test shows that the total drops only by what the
 * emptied range held.
 */
package m3.game.lib.app;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import m3.game.lib.puzzle.Math_Expression.Math_Operator;

@RunWith(RobolectricTestRunner.class)
public class QuizRulesTest {
    AppData data = ((GlobalVariable) RuntimeEnvironment.getApplication()).myAppData;

    @Test
    public void quizRangeOfFirstMiddleAndMixedRanges() {
        // {A from, A to, B from, B to}: add/sub take A from the part new to the range
        assertArrayEquals(new int[]{1, 9, 1, 9}, data.getQuizRange(Math_Operator.add, 0));
        // Range 2 of addition takes A from 21 to 50, while B spans the whole of 1 to 50.
        assertArrayEquals(new int[]{21, 50, 1, 50}, data.getQuizRange(Math_Operator.add, 2));
        assertArrayEquals(new int[]{501, 999, 1, 999}, data.getQuizRange(Math_Operator.add, 7));
        assertArrayEquals(new int[]{1, 9, 1, 9}, data.getQuizRange(Math_Operator.sub, 0));
        // Subtraction range 4 takes A from 100 to 150 and B from 1 to 150, the same pattern as
        // addition at a larger scale.
        assertArrayEquals(new int[]{100, 150, 1, 150}, data.getQuizRange(Math_Operator.sub, 4));
        assertArrayEquals(new int[]{2, 2, 1, 9}, data.getQuizRange(Math_Operator.mul, 0));
        assertArrayEquals(new int[]{6, 6, 1, 9}, data.getQuizRange(Math_Operator.mul, 4));
        assertArrayEquals(new int[]{2, 9, 1, 9}, data.getQuizRange(Math_Operator.mul, 8));
        assertArrayEquals(new int[]{2, 2, 1, 9}, data.getQuizRange(Math_Operator.div, 0));
        assertArrayEquals(new int[]{7, 7, 1, 9}, data.getQuizRange(Math_Operator.div, 5));
        assertArrayEquals(new int[]{1, 9, 1, 9}, data.getQuizRange(Math_Operator.div, 8));
    }

    @Test
    public void rangeScoreStopsAtZeroAndTheTotalLosesOnlyWhatTheRangeHeld() {
        data.addQuizRangeScore(Math_Operator.mul, 2);
        data.addQuizRangeScore(Math_Operator.mul, 0);
        // Range 2 adds 3 points and range 0 adds 1, so the operator total is 4.
        assertEquals(4, data.getOpQuizScore(Math_Operator.mul));

        data.subQuizRangeScore(Math_Operator.mul, 2);
        // Subtracting from range 2 empties it and removes its 3 points from the total, leaving the
        // 1 point of range 0.
        assertEquals(0, data.getQuizRangeScore(Math_Operator.mul, 2));
        assertEquals(1, data.getOpQuizScore(Math_Operator.mul));

        data.subQuizRangeScore(Math_Operator.mul, 2);
        // A second subtraction finds range 2 already at zero, so neither the range nor the total
        // goes lower.
        assertEquals(0, data.getQuizRangeScore(Math_Operator.mul, 2));
        assertEquals(1, data.getOpQuizScore(Math_Operator.mul));
        assertEquals(1, data.getQuizRangeScore(Math_Operator.mul, 0));
    }
}
