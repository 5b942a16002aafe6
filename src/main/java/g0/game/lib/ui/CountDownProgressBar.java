/*
 * Keeps the time left as the ProgressBar's progress, with the total as its max. Start sets both
 * and posts TickRun on the main-thread handler. Each run subtracts TickMs and then either reposts
 * itself and reports onTick while time remains, or clears the flags and reports onFinish at zero.
 * Pause removes the posted run, and Continue posts it again.
 */
package g0.game.lib.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A horizontal ProgressBar counting down in milliseconds. Every tick takes tickMs off the
 * progress and reports the time left; Pause and Continue keep the current progress, so the
 * progress may be changed in between.
 */
public class CountDownProgressBar extends FrameLayout {

    public interface OnCountDownListener {
        void onTick(int msLeft);
        void onFinish();
    }

    public ProgressBar mProgressBar;
    OnCountDownListener mListener;
    Handler mHandler = new Handler(Looper.getMainLooper());
    int TickMs = 1000;
    int DrawableRes = 0;
    boolean isStarted = false;
    boolean isRunning = false;

    public CountDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    void Init(Context context) {
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCountDownListener(OnCountDownListener l) {
        mListener = l;
    }

    final Runnable TickRun = new Runnable() {
        @Override
        public void run() {
            // Clamped at 0. For example, 2500 ms with 1000 ms ticks goes 1500, 500, then 0 and
            // onFinish; onTick never reports 0.
            int ms = Math.max(mProgressBar.getProgress() - TickMs, 0);
            mProgressBar.setProgress(ms);
            if (ms > 0) {
                // Reposted before onTick, so a listener that calls Pause inside onTick removes
                // this post and stops the countdown.
                mHandler.postDelayed(this, TickMs);
                if (mListener != null) mListener.onTick(ms);
            } else {
                isStarted = false;
                isRunning = false;
                if (mListener != null) mListener.onFinish();
            }
        }
    };

    public void Start(int totalMs, int tickMs) {
        // Removing any pending run first lets Start restart a countdown that is already under way.
        mHandler.removeCallbacks(TickRun);
        TickMs = tickMs;
        mProgressBar.setMax(totalMs);
        mProgressBar.setProgress(totalMs);
        isStarted = true;
        isRunning = true;
        mHandler.postDelayed(TickRun, TickMs);
    }

    public void Pause() {
        isRunning = false;
        mHandler.removeCallbacks(TickRun);
    }

    //continues from the current progress; only a started, unfinished countdown
    public void Continue() {
        // isStarted is false before Start and after finishing, so Continue can't revive a finished
        // countdown; isRunning stops it from posting twice.
        if (!isStarted || isRunning) return;
        isRunning = true;
        // Waits a full TickMs before the next decrement, so a tick interrupted by Pause starts
        // over.
        mHandler.postDelayed(TickRun, TickMs);
    }

    public void setDrawable(int res) {
        // The same resource is skipped, so a new drawable is not created on every call.
        if (res == DrawableRes) return;
        DrawableRes = res;
        mProgressBar.setProgressDrawable(getContext().getDrawable(res));
    }
}
