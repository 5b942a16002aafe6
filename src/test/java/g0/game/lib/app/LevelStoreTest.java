/*
 * Checks the level records kept by AppData through LevelDataBase: which levels are locked, open or
 * passed, best records, pack star totals and pack completion, and the full reset. A record is set
 * through setBestRec or setLevelPass, and the states and totals are read back through AppData.
 * Each test relies on starting from empty level data.
 */
package g0.game.lib.app;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import g0.game.lib.app.LevelDataBase.LevelState;

@RunWith(RobolectricTestRunner.class)
public class LevelStoreTest {
    /**
     * Robolectric creates a new application for each test, so these fields see fresh data every
     * time.
     */
    GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
    AppData ad = gv.objAppData;

    // The first level of a pack is playable; each next one opens once the one before is passed.
    @Test
    public void lockAndUnlockAlongAPack() {
        assertEquals(LevelState.OPEN, ad.getLevelState(1, 0));
        assertEquals(LevelState.LOCK, ad.getLevelState(1, 1));
        // The state can be read through AppData or through the level's own object, and both give
        // the same answer.
        assertEquals(LevelState.LOCK, ad.getLevelDataBase(1, 2).getLevelState());

        // One record both passes the level and unlocks the next one in the same pack.
        ad.getLevelDataBase(1, 0).setBestRec("2");
        assertEquals(LevelState.PASS, ad.getLevelState(1, 0));
        assertEquals(LevelState.OPEN, ad.getLevelState(1, 1));
        assertEquals(LevelState.LOCK, ad.getLevelState(1, 2));
        // Packs unlock separately: the first level of pack 2 is open anyway, and its second level
        // stays locked.
        assertEquals(LevelState.OPEN, ad.getLevelState(2, 0));
        assertEquals(LevelState.LOCK, ad.getLevelState(2, 1));

        // setLevelPass unlocks the following level just as setBestRec does.
        ad.setLevelPass(ad.getLevelDataBase(1, 1));
        assertEquals(LevelState.OPEN, ad.getLevelState(1, 2));
    }

    // A record is replaced only by a better one; a pass mark keeps the stars.
    @Test
    public void bestRecordKeptNotLowered() {
        LevelDataBase lv = ad.getLevelDataBase(0, 0);
        lv.setBestRec("2");
        // The lower record "1" leaves the stored "2" in place.
        lv.setBestRec("1");
        assertEquals(2, lv.getStars());
        // A record saved under the pack name "add_n1" and index 0 is then read back as the stars
        // of pack 0, level 0.
        ad.SetPackLevelRec("add_n1", 0, "3");
        ad.setLevelPass(lv);
        assertEquals(3, ad.getLevelDataBase(0, 0).getStars());
        assertEquals("3", ad.getPackLevelRec("add_n1", 0));
        assertEquals("", ad.getPackLevelRec("add_n1", 1));
    }

    // Pack stars and pass counts sum that pack's records only; a pack finishes when every level is passed.
    @Test
    public void packStarsPassCountAndFinish() {
        int n = ad.getPackTotalLevels(52);
        // Passes every level but the last. For example, with n = 10 the stars are 1 + 3 × 8 = 25,
        // and the pass count is 9.
        for (int i = 0; i < n - 1; i++) ad.getLevelDataBase(52, i).setBestRec(i == 0 ? "1" : "3");
        ad.getLevelDataBase(53, 0).setBestRec("3");
        assertEquals(1 + 3 * (n - 2), ad.getTotalLevelStars("expert"));
        assertEquals(n - 1, ad.getPackPassCount(52));
        assertFalse(ad.isPackFinish(52));
        // Pack 53's star is counted under "master" and never under "expert".
        assertEquals(3, gv.objAppData.getTotalLevelStars("master"));
        assertEquals(0, ad.getTotalLevelStars("no_such_pack"));

        // Passing the last level finishes pack 52. Pack 53 still has levels left.
        ad.getLevelDataBase(52, n - 1).setBestRec("2");
        assertTrue(ad.isPackFinish(52));
        assertFalse(ad.isPackFinish(53));
    }

    // ClearAllLevelData removes every record and star; nothing is bought or in test mode.
    @Test
    public void clearAllLevelData() {
        ad.getLevelDataBase(0, 0).setBestRec("3");
        ad.getLevelDataBase(53, 0).setBestRec("3");
        ad.ClearAllLevelData();
        assertEquals(0, ad.getTotalLevelStars("add_n1") + ad.getTotalLevelStars("master"));
        assertEquals(LevelState.LOCK, ad.getLevelState(53, 1));
        assertFalse(ad.isRemoveAds());
        assertFalse(ad.isTestMode());
    }
}
