/*
 * Checks how level records become LevelData: grid size, card type counts, game mode, lives and
 * time, operator ranges, falling rows, custom grids and bomb placement. getMyLevelData takes
 * zero-based pack and position indexes, so the comment's "pack 0 level 1" is (0, 0). The last test
 * opens the puzzle activity for every record in packs 0 to 53, checks that each board is fully
 * dealt, and pins the total record count.
 */
package m3.game.lib.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import m03k.star.game.My_Act_PlayPuzzle;

@RunWith(RobolectricTestRunner.class)
public class LevelDataTest {
    GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();

    /**
     * Counts the cells of CardTypeXY whose type string equals type, scanning every row. Hole cells
     * and bomb cells have their own type strings, so they are not counted as A or B.
     */
    int count(LevelData d, String type) {
        int n = 0;
        for (String[] row : d.CardTypeXY) for (String s : row) if (s.equals(type)) n++;
        return n;
    }

    // pack 0 level 1: "4x3|2:Q-A|0|0|L|1-3-5|0|0|+(1~9,1~9)"; level 3: Time 90 s, AddSecs 2
    @Test
    public void randomGridModesAndRanges() {
        LevelData d = gv.myAppData.getMyLevelData(0, 0);
        assertEquals(4, d.Columns);
        assertEquals(3, d.Rows);
        assertEquals(12, d.TotalCards);
        assertEquals(3, d.VisibleRows);
        // A 4x3 board with two card types splits its 12 cards evenly, 6 of type A and 6 of type B.
        assertEquals(6, count(d, "A"));
        assertEquals(6, count(d, "B"));
        assertEquals(LevelData.GameMode.Life, d.gameMode);
        assertEquals(5, d.TotalLifes);
        assertEquals("+", d.ThemeID);
        // The first "+" range entry resolves to 1 to 9, matching the "1~9" in the record.
        assertArrayEquals(new int[]{1, 9}, gv.myAppData.getPuzzleNoRange(d.hmOpRanger.get("+")[0]));

        d = gv.myAppData.getMyLevelData(0, 2);
        assertEquals(LevelData.GameMode.Time, d.gameMode);
        assertEquals(90, d.LimitSec);
        assertEquals(2, d.AddSecs);

        // pack 1 level 2: "4x4:3", falling rows, 3 of 4 shown
        d = gv.myAppData.getMyLevelData(1, 1);
        assertTrue(d.isFallDown);
        assertEquals(4, d.Rows);
        assertEquals(3, d.VisibleRows);

        // pack 53: named range "M" (math_no_range) and four operators
        d = gv.myAppData.getMyLevelData(53, 0);
        assertEquals("+-x÷", d.ThemeID);
        // The one named range "M" resolves differently per operator: 10 to 99 for minus and 10 to
        // 19 for division.
        assertArrayEquals(new int[]{10, 99}, gv.myAppData.getPuzzleNoRange(d.hmOpRanger.get("-")[0]));
        assertArrayEquals(new int[]{10, 19}, gv.myAppData.getPuzzleNoRange(d.hmOpRanger.get("÷")[0]));
    }

    // pack 2 level 3: custom grid C01 from level_custom_data_c0 (two holes); pack 0 level 2: one bomb per type
    @Test
    public void customGridAndBombs() {
        LevelData d = gv.myAppData.getMyLevelData(2, 2);
        assertEquals(3, d.Rows);
        assertEquals(4, d.Columns);
        // Two holes leave 10 cards in 12 boxes, and a hole reads as a blank type, here at row 1,
        // column 1.
        assertEquals(10, d.TotalCards);
        assertEquals(12, d.TotalBoxs);
        assertEquals(" ", d.CardTypeXY[1][1]);

        // pack 2 level 4: C03[M], bombs placed by the JSON, not at random
        d = gv.myAppData.getMyLevelData(2, 3);
        // Bomb cells keep the positions the custom grid gives them, so these exact cells are
        // checked.
        assertEquals("M0", d.CardTypeXY[0][1]);
        assertEquals("M1", d.CardTypeXY[1][2]);
        assertEquals(5, count(d, "A"));

        d = gv.myAppData.getMyLevelData(0, 1);
        // One bomb match puts exactly one M0 and one M1 on the board, and type A then counts 7
        // instead of the 6 of the unbombed 4x3 board.
        assertEquals(1, d.BombMatchs);
        assertEquals(1, count(d, "M0"));
        assertEquals(1, count(d, "M1"));
        assertEquals(7, count(d, "A"));
    }

    // Every shipped record opens the puzzle screen and deals its board.
    @Test
    public void everyShippedRecordDealsABoard() {
        int records = 0;
        for (int p = 0; p < 54; p++) {
            for (int i = 0; i < gv.objAppData.getPackTotalLevels(p); i++, records++) {
                Intent it = new Intent(gv, My_Act_PlayPuzzle.class)
                        .putExtra("PackIdx", p).putExtra("LevelPos", i).putExtra("TargetOp", 4).putExtra("Difficulty", 1);
                My_Act_PlayPuzzle a = Robolectric.buildActivity(My_Act_PlayPuzzle.class, it).setup().get();
                // Runs the work that setup posted to the main looper before the board is
                // inspected.
                shadowOf(Looper.getMainLooper()).idle();
                String at = "pack " + p + " level " + i;
                assertFalse(at, a.isFinishing());
                // The card array has one row per level row, and the bottom-right card must have a
                // view, which shows that the deal reached the last cell.
                assertEquals(at, a.objPuzzle.objLevel.Rows, a.objPuzzle.objCards.length);
                assertNotNull(at, a.objPuzzle.objCards[a.objPuzzle.objLevel.Rows - 1][a.objPuzzle.objLevel.Columns - 1].CardView);
            }
        }
        // 692 is the number of records in packs 0 to 53; adding or removing a shipped record
        // changes it.
        assertEquals(692, records);
    }
}
