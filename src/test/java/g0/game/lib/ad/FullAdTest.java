/*
 * Checks how AD_Manager3_1 counts toward a full-screen ad. The quiz screen sets a threshold of 8
 * and counts its first ready question. CountFullAd adds to the count, and ShowFullAD resets it
 * only once the threshold is reached and ads have not been removed. Opening the operator screen
 * resets the count.
 */
package g0.game.lib.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import g0.game.lib.app.GlobalVariable;
import m03k.star.game.My_Act_Op_Menu;
import m03k.star.game.My_Act_Quiz_Puzzle;

@RunWith(RobolectricTestRunner.class)
public class FullAdTest {
    @Test
    public void fullAdOnceTheConfiguredCountIsReachedNeverWhenAdsAreRemoved() {
        GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
        AD_Manager3_1 ad = gv.objAD_Manager;
        // the quiz screen takes the count from ad_quiz_full_count (default 8) and counts each ready question
        Act_AdView q = Robolectric.buildActivity(My_Act_Quiz_Puzzle.class, new Intent().putExtra("TargetOp", 0)).setup().get();
        // Lets the quiz screen's posted work run, so it sets up its first question and counts it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(8, ad.FullAdThreshold);
        assertEquals(1, ad.FullAdCount);

        // 1 + 6 = 7 is below 8, so the ShowFullAD that follows shows nothing and keeps 7.
        ad.CountFullAd(q, 6);
        ad.ShowFullAD(q);
        assertEquals(7, ad.FullAdCount);
        // 7 + 1 = 8 reaches the threshold, so showing resets the count to 0.
        ad.CountFullAd(q, 1);
        ad.ShowFullAD(q);
        assertEquals(0, ad.FullAdCount);

        // With ads removed, 0 + 9 goes past the threshold but nothing resets it.
        gv.objAppData.setRemoveAds(true);
        ad.CountFullAd(q, 9);
        ad.ShowFullAD(q);
        assertEquals(9, ad.FullAdCount);

        // the operator screen starts the count again
        Robolectric.buildActivity(My_Act_Op_Menu.class).setup();
        assertEquals(0, ad.FullAdCount);
    }
}
