/*
 * Checks how getOpUserLevelNo combines one operator's quiz score with its normal and hard star
 * totals. The stars helper writes best records into the level database, so the star totals come
 * from those records. Each step builds on the scores and records the previous step left.
 */
package m3.game.lib.app;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import m3.game.lib.puzzle.Math_Expression.Math_Operator;

/** The operator level (getOpUserLevelNo): quiz score, then normal stars, then hard stars, each at its thresholds. */
@RunWith(RobolectricTestRunner.class)
public class OpLevelRulesTest {
    GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
    AppData ad = gv.myAppData;
    final Math_Operator mul = Math_Operator.mul;

    // Passes levels from the first pack on with 3 stars each until stars are given (the last may get fewer).
    void stars(int fromPack, int stars) {
        // Stars are written as best records "1" to "3", and the loop moves to the next pack when a
        // pack runs out of levels. For example, 44 stars give 14 levels with "3" and a 15th with
        // "2".
        for (int p = fromPack; stars > 0; p++)
            for (int l = 0; l < gv.objAppData.getPackTotalLevels(p) && stars > 0; l++, stars -= 3)
                gv.objAppData.getLevelDataBase(p, l).setBestRec("" + Math.min(3, stars));
    }

    @Test
    public void levelRisesAtEachThreshold() {
        assertEquals(0, ad.getOpUserLevelNo(mul));
        for (int i = 0; i < 24; i++) ad.addQuizRangeScore(mul, 7); // 8 points each: 192
        ad.addQuizRangeScore(mul, 6);                                // 199
        // Each quiz add gives the range number plus one point, so 192 + 7 = 199, one short of the
        // first threshold.
        assertEquals(0, ad.getOpUserLevelNo(mul));
        ad.addQuizRangeScore(mul, 0);                                // 200
        assertEquals(1, ad.getOpUserLevelNo(mul));
        for (int i = 0; i < 25; i++) ad.addQuizRangeScore(mul, 7); // 400
        assertEquals(2, ad.getOpUserLevelNo(mul));

        stars(ad.MulNormalPackIdxFrom, 44);
        assertEquals(44, ad.getOpStars(mul, AppData.GameDifficulty.Normal));
        assertEquals(2, ad.getOpUserLevelNo(mul));
        // The same levels are written again, so their records are replaced: the total becomes 45,
        // not 89, and the level jumps from 2 to 5.
        stars(ad.MulNormalPackIdxFrom, 45);
        assertEquals(5, ad.getOpUserLevelNo(mul));

        stars(ad.MulHardPackIdxFrom, 44);
        assertEquals(5, ad.getOpUserLevelNo(mul));
        // Hard stars count only after the normal threshold is met, and 45 of them raise the level
        // from 5 to 9.
        stars(ad.MulHardPackIdxFrom, 45);
        assertEquals(9, ad.getOpUserLevelNo(mul));
        // the stars and scores of one operator count for it alone
        assertEquals(0, ad.getOpUserLevelNo(Math_Operator.div));
    }
}
