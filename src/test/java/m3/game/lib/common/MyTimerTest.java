/*
 * Runs the screens' timer on Robolectric's main looper and counts ticks in a subclass of the main
 * screen. The timer must restart after an outside EndMyTimer and after a tick ends its own timer.
 * The tick count carries over through the whole test.
 */
package m3.game.lib.common;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import m03k.star.game.My_Act_Main;

/** The screens' timer (StartMyTimer / MyTimer / EndMyTimer), which the puzzle's result dialogs run on. */
@RunWith(RobolectricTestRunner.class)
public class MyTimerTest {
    // a screen whose tick counts, and ends the timer when told to
    public static class Screen extends My_Act_Main {
        int ticks;
        boolean endOnTick;

        @Override
        public void MyTimer() {
            ticks++;
            if (endOnTick) EndMyTimer();
        }
    }

    /**
     * Advances the main looper clock by ms and runs every task that falls due within that span.
     */
    static void idle(long ms) { ShadowLooper.idleMainLooper(ms, MILLISECONDS); }

    @Test
    public void timerEndedBetweenOrInsideTicksStartsAgain() {
        Screen s = Robolectric.buildActivity(Screen.class).setup().get();
        s.StartMyTimer(500);
        idle(1600);                 // ticks at 1000 and 1500
        assertEquals(2, s.ticks);

        s.EndMyTimer();
        s.StartMyTimer(500);
        // As in the first run, the first tick comes after twice the period, so 1100 ms adds
        // exactly one tick.
        idle(1100);
        assertEquals(3, s.ticks);

        s.endOnTick = true;
        idle(500);                  // the tick ends its own timer
        idle(2000);
        // The timer was ended inside its own tick, so the extra 2000 ms add no tick.
        assertEquals(4, s.ticks);

        s.endOnTick = false;
        s.StartMyTimer(500);
        idle(1100);
        assertEquals(5, s.ticks);
    }
}
