/*
 * Runs a one-per-second countdown on a TextView through a Handler. start shows the first number;
 * each ShowCount then starts a one-second shrink-and-fade, lowers CurCount and posts itself again.
 * The chain stops and hides the view once CurCount drops below EndCount.
 */
package g0.game.lib.ui;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

/**
 * Shows StartCount, StartCount-1 ... EndCount in a TextView, one number a second, each shrinking
 * and fading out; then hides the TextView.
 */
public class CountDownAnimation {

    TextView tvCount;
    int StartCount;
    int EndCount;
    int CurCount;
    Handler mHandler = new Handler();

    public CountDownAnimation(TextView textView, int startCount, int endCount) {
        tvCount = textView;
        StartCount = startCount;
        EndCount = endCount;
    }

    public void start() {
        // Drops any pending step, so calling start again restarts the countdown instead of running
        // two chains.
        mHandler.removeCallbacksAndMessages(null);
        CurCount = StartCount;
        tvCount.setVisibility(View.VISIBLE);
        ShowCount();
    }

    void ShowCount() {
        // For example, start 3 and end 1 shows 3, 2, 1 and hides the view a second after 1; a
        // start below the end hides it at once.
        if(CurCount < EndCount) {
            tvCount.clearAnimation();
            tvCount.setVisibility(View.GONE);
            return;
        }
        // Concatenation turns the number into text, because setText(int) would look it up as a
        // string resource.
        tvCount.setText(""+CurCount);

        AnimationSet anim = new AnimationSet(true);
        anim.addAnimation(new ScaleAnimation(1f, 0.3f, 1f, 0.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        anim.addAnimation(new AlphaAnimation(1f, 0f));
        anim.setDuration(1000);
        tvCount.startAnimation(anim);

        CurCount--;
        mHandler.postDelayed(new Runnable() {
            public void run() {
                ShowCount();
            }
        }, 1000);
    }
}
