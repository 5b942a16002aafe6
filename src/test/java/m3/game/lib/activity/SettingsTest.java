/*
 * Drives the settings activity through Robolectric and checks what it changes on the shared
 * application object. The sound test toggles the sound button twice, checking the button icon and
 * the shadow sound pools of both the base and the game sound managers, and then closes the screen.
 * The reset test first seeds quiz scores, level records, finish flags and the ad purchase, and
 * then presses reset. Both tests read their state through the one GlobalVariable application, so
 * the static sound switch is restored after each test.
 */
package m3.game.lib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import g0.game.lib.app.LevelDataBase;
import g0.game.lib.common.SoundManager;
import g0.game.lib.common.SoundManager_Base;
import m03k.star.game.My_Dlg_Settings;
import m3.game.lib.R;
import m3.game.lib.app.AppData;
import m3.game.lib.app.GlobalVariable;
import m3.game.lib.common.mySoundManager;
import m3.game.lib.puzzle.Math_Expression.Math_Operator;

/** The settings screen: sound switch, reset, close. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The application is cast to GlobalVariable, so the runner must be configured with that
     * application class. Every data store and sound manager these tests touch hangs off it.
     */
    GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();

    /**
     * Runs even when an assertion fails, so a test that leaves sound off cannot silence the tests
     * that run after it.
     */
    @After
    public void soundBackOn() {
        SoundManager_Base.isSoundTurnedOff = false; // one static switch, shared by the tests of this run
    }

    int icon(ImageButton ib) {
        // Reads the resource id that the button's current drawable was created from, which is how
        // the icon swap is detected without comparing images.
        return shadowOf(ib.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void soundButtonSilencesEverySoundAndBringsItBack_CloseReturns() {
        My_Dlg_Settings dlg = Robolectric.buildActivity(My_Dlg_Settings.class).setup().get();
        ImageButton ib = dlg.findViewById(R.id.ibSoundOnOff);
        assertEquals(R.drawable.sound_effect_on, icon(ib));
        ShadowSoundPool base = shadowOf(gv.mSoundManager.mSoundPool), game = shadowOf(gv.mySoundMgr.mSoundPool);
        // Clears the played records so that a sound played while the activity was set up cannot
        // satisfy the later wasResourcePlayed checks.
        base.clearPlayed();
        game.clearPlayed();

        ib.performClick();
        assertEquals(R.drawable.sound_effect_off, icon(ib));
        // With sound off, playSound3 returns -1 from both managers and nothing is recorded as
        // played, not even the press sound of the click that turned sound off.
        assertEquals(-1, gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_COIN));
        assertEquals(-1, gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_STAR_1));
        assertFalse(base.wasResourcePlayed(R.raw.btn_press) || base.wasResourcePlayed(R.raw.coin));
        assertFalse(game.wasResourcePlayed(R.raw.star_01));

        ib.performClick();
        assertEquals(R.drawable.sound_effect_on, icon(ib));
        // Turning sound back on plays the button press through the base manager, so this click's
        // own sound is recorded.
        assertTrue(base.wasResourcePlayed(R.raw.btn_press));
        gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_STAR_1);
        assertTrue(game.wasResourcePlayed(R.raw.star_01));

        dlg.findViewById(R.id.ibSettingsClose).performClick();
        // The close button finishes the activity instead of only hiding a view.
        assertTrue(dlg.isFinishing());
    }

    @Test
    public void resetClearsQuizScoresAndLevelRecords_KeepsFlagsAndPurchase() {
        gv.myAppData.addQuizRangeScore(Math_Operator.mul, 3);
        gv.objAppData.getLevelDataBase(16, 0).setBestRec("3");
        gv.objAppData.getLevelDataBase(53, 0).setBestRec("2");
        gv.myAppData.setPracticeFinish(Math_Operator.mul);
        gv.myAppData.setOpChallengeFinish(Math_Operator.mul);
        gv.objAppData.setRemoveAds(true);

        My_Dlg_Settings dlg = Robolectric.buildActivity(My_Dlg_Settings.class).setup().get();
        dlg.findViewById(R.id.btnReset).performClick();

        // Reset zeroes the quiz range score, the operator total, the normal stars and the
        // challenge master stars, and it locks the pack 16 level that follows the seeded record
        // again.
        assertEquals(0, gv.myAppData.getQuizRangeScore(Math_Operator.mul, 3));
        assertEquals(0, gv.myAppData.getOpQuizScore(Math_Operator.mul));
        assertEquals(0, gv.myAppData.getOpStars(Math_Operator.mul, AppData.GameDifficulty.Normal));
        assertEquals(0, gv.myAppData.getChallengeMasterStars());
        assertEquals(LevelDataBase.LevelState.LOCK, gv.objAppData.getLevelState(16, 1));
        // The practice and challenge finish flags and the remove-ads purchase survive the reset,
        // and the screen stays open after it.
        assertTrue(gv.myAppData.isPracticeFinish(Math_Operator.mul));
        assertTrue(gv.myAppData.isOpChallengeFinish(Math_Operator.mul));
        assertTrue(gv.objAppData.isRemoveAds());
        assertFalse(dlg.isFinishing());
    }
}
