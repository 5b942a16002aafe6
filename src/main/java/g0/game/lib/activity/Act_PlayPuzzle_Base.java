/*
 * Runs one level's screen around a board view and a countdown bar, tracking mPuzzleState from
 * READY through START and PAUSE to FINISH or FAIL. Init reads PackIdx and LevelPos from the intent
 * extras and wires the countdown: each tick updates the board's remaining time and the title text,
 * and reaching zero fails the level. ProcEvent binds the title-bar and dialog buttons, and
 * isBlockUI makes most of them ignore taps while a success's ad window runs. mHandler carries the
 * delayed start, ad and unblock work, and Dispose and onDestroy clear it so none of it runs after
 * the screen closes.
 */
package g0.game.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import g0.game.lib.R;
import g0.game.lib.common.MyActivity;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;
import g0.game.lib.ui.CountDownProgressBar;

import m3.game.lib.puzzle.Puzzle_MemoryGameBase;

/**
 * Puzzle screen: title bar (pause, level info, lives, countdown), the board, and the finish, fail
 * and pause dialogs. Subclasses set ContentLayoutId before onCreate and play the board.
 */
public class Act_PlayPuzzle_Base extends MyActivity {

    public enum PuzzleState {
        READY, START, PAUSE, FINISH, FAIL
    }

    /**
     * Starts as READY and PuzzleReady moves it to START; the pause button toggles only between
     * START and PAUSE.
     */
    public PuzzleState mPuzzleState = PuzzleState.READY;
    public Activity this_activity;
    public int PackIdx = 0;
    public int LevelPos = 0;
    /**
     * Read only in ProcEvent and ShowPauseDialog, so it has to be set before ProcEvent runs for
     * the banner to load.
     */
    public boolean isShowBannerAD = false;
    /**
     * Set by PuzzleSuccess and cleared FullAd_Show_DelayBlockTime ms later; while it is set, the
     * pause, next-level, finish-replay and back buttons return at once.
     */
    public boolean isBlockUI = false;
    /**
     * Set by Dispose and checked by the start runnable posted in onCreate.
     */
    public boolean isDispose = false;
    //the time text blinks in the last mTriggerFlashTime seconds
    public int mTriggerFlashTime = 0;
    /**
     * Delay in milliseconds passed to postDelayed; with 0, the ad check runs on the next pass of
     * the main loop.
     */
    public int FullAd_Show_DelayTime = 0;
    public int FullAd_Show_DelayBlockTime = 0;
    public int ShowExpandDialog_DelayTime = 0;
    public int ShowExpandDialog_DelayBlockTime = 0;

    public TextView tvPuzzleInfo;
    public TextView tvPuzzleTime;
    public CountDownProgressBar myCountDownProgressBar;
    public View flPuzzle;
    public ImageButton ibPuzzlePause;
    public ImageView ivPuzzleTheme;
    public RelativeLayout rlDialog_PuzzleFinish;
    public ImageButton ibFinish_Dialog_NextLevel;
    public ImageButton ibFinish_Dialog_Back;
    public ImageView ivFinish_FinishLogo;
    public RelativeLayout rlDialog_PuzzleFail;
    public ImageButton ibFail_Dialog_Back;
    public ImageButton ibFail_Dialog_Replay;
    public View llDialog_PuzzlePause;

    Puzzle_MemoryGameBase mPuzzleBoard;
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread and may touch
     * views.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this_activity = this;
        super.onCreate(savedInstanceState);

        //the start dialog comes once the screen is up
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // If Dispose ran before this first main-loop pass, the level is not started.
                if (!isDispose) ShowStartDialog();
            }
        });
    }

    @Override
    public void Init() {
        super.Init();
        // With no extras the screen plays level 0 of pack 0, and getInt's default covers a bundle
        // that lacks one of the keys.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            PackIdx = extras.getInt("PackIdx", 0);
            LevelPos = extras.getInt("LevelPos", 0);
        }

        tvPuzzleInfo = findViewById(R.id.tvPuzzleInfo);
        tvPuzzleTime = findViewById(R.id.tvPuzzleTime);
        myCountDownProgressBar = findViewById(R.id.myCountDownProgressBar);
        flPuzzle = findViewById(R.id.flPuzzle);
        // This can be null if the layout has no R.id.Puzzle view; the countdown callbacks check
        // for that before writing TimeLeftMs.
        mPuzzleBoard = findViewById(R.id.Puzzle);
        ibPuzzlePause = findViewById(R.id.ibPuzzlePause);
        ivPuzzleTheme = findViewById(R.id.ivPuzzleTheme);

        rlDialog_PuzzleFinish = findViewById(R.id.rlDialog_PuzzleFinish);
        // Dialog buttons are looked up inside their own dialog view, so each id only has to be
        // unique within that dialog.
        ibFinish_Dialog_NextLevel = rlDialog_PuzzleFinish.findViewById(R.id.ibFinish_Dialog_NextLevel);
        ibFinish_Dialog_Back = rlDialog_PuzzleFinish.findViewById(R.id.ibFinish_Dialog_Back);
        ivFinish_FinishLogo = rlDialog_PuzzleFinish.findViewById(R.id.ivFinish_FinishLogo);

        rlDialog_PuzzleFail = findViewById(R.id.rlDialog_PuzzleFail);
        ibFail_Dialog_Back = rlDialog_PuzzleFail.findViewById(R.id.ibFail_Dialog_Back);
        ibFail_Dialog_Replay = rlDialog_PuzzleFail.findViewById(R.id.ibFail_Dialog_Replay);

        llDialog_PuzzlePause = findViewById(R.id.llDialog_PuzzlePause);

        // The bar reports the remaining milliseconds, and these callbacks copy them into the
        // board's TimeLeftMs and the time text.
        myCountDownProgressBar.setOnCountDownListener(new CountDownProgressBar.OnCountDownListener() {
            @Override
            public void onTick(int msLeft) {
                CountDown_Tick(msLeft);
            }

            @Override
            public void onFinish() {
                CountDown_Finish();
            }
        });
    }

    @Override
    public void ProcEvent() {
        super.ProcEvent();

        if (isShowBannerAD) {
            // The banner goes into flBannerAd, and AD_Manager3_1 returns without loading when ads
            // are removed.
            gv.objAD_Manager.LoadBanner(this, (ViewGroup) findViewById(R.id.flBannerAd));
        }

        ibPuzzlePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlockUI) return;
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                TitleBar_PauseClick();
            }
        });
        ivPuzzleTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TitleBar_ThemeIconClick();
            }
        });
        // Continue shares the title-bar toggle: pressed while in PAUSE, it hides the dialog and
        // resumes the bar.
        findViewById(R.id.btnPause_Dialog_Continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                TitleBar_PauseClick();
            }
        });

        ibFinish_Dialog_NextLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlockUI) return;
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                GotoNextLevel();
            }
        });
        // No press sound is played here because Replay plays it itself.
        rlDialog_PuzzleFinish.findViewById(R.id.ibFinish_Dialog_Replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlockUI) return;
                Replay();
            }
        });
        // One listener serves the back buttons of both dialogs and only closes this screen.
        View.OnClickListener BackClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlockUI) return;
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                Dispose();
            }
        };
        ibFinish_Dialog_Back.setOnClickListener(BackClick);
        ibFail_Dialog_Back.setOnClickListener(BackClick);
        ibFail_Dialog_Replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Replay();
            }
        });
    }

    //the board has been dealt and can be played
    public void PuzzleReady() {
        mPuzzleState = PuzzleState.START;
        // The pause button becomes usable only now, since StartPuzzle hid it.
        ibPuzzlePause.setVisibility(View.VISIBLE);
    }

    //Play was pressed: no dialog, and no pause until the board is ready
    public void StartPuzzle() {
        // READY keeps the pause toggle inert until PuzzleReady, because the toggle acts only on
        // START and PAUSE.
        mPuzzleState = PuzzleState.READY;
        rlDialog_PuzzleFinish.setVisibility(View.GONE);
        rlDialog_PuzzleFail.setVisibility(View.GONE);
        llDialog_PuzzlePause.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the button's space, so the title bar does not shift
        // when it reappears.
        ibPuzzlePause.setVisibility(View.INVISIBLE);
    }

    //base start: the level starts at once; subclasses show their own start dialog
    public void ShowStartDialog() {
        StartPuzzle();
    }

    public void CountDown_Tick(int millisUntilFinished) {
        if (mPuzzleBoard != null) mPuzzleBoard.TimeLeftMs = millisUntilFinished;

        // Integer division floors the value: 4999 ms shows as 4 s.
        int sec = millisUntilFinished / 1000;
        tvPuzzleTime.setText(MyTools.getTimeDurationStr(sec).substring(1));
        // In the last mTriggerFlashTime seconds, odd seconds are dimmed to 0.3, so with a value of
        // 5 the text dims at 5, 3 and 1 s. With the default 0 only sec 0 qualifies, and 0 is even,
        // so the text never blinks.
        tvPuzzleTime.setAlpha(((sec <= mTriggerFlashTime) && (sec % 2 == 1)) ? 0.3f : 1f);
    }

    public void CountDown_Finish() {
        if (mPuzzleBoard != null) mPuzzleBoard.TimeLeftMs = 0;
        tvPuzzleTime.setText(MyTools.getTimeDurationStr(0).substring(1));
        // This fails the level; the fail dialog itself appears only through ShowFailDialog.
        PuzzleFail();
    }

    /**
     * Switches START and PAUSE before returning, so an override sees the new state.
     */
    public void TitleBar_PauseClick() {
        // In READY, FINISH or FAIL a click has no effect.
        if (mPuzzleState == PuzzleState.START) {
            mPuzzleState = PuzzleState.PAUSE;
            myCountDownProgressBar.Pause();
            // Passing true makes the dialog clickable, so touches do not reach the board under it.
            ShowPauseDialog(true);
        } else if (mPuzzleState == PuzzleState.PAUSE) {
            mPuzzleState = PuzzleState.START;
            llDialog_PuzzlePause.setVisibility(View.GONE);
            myCountDownProgressBar.Continue();
        }
    }

    public void TitleBar_ThemeIconClick() {
        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
    }

    /**
     * isBlockable: the dialog takes every touch, so nothing under it can be tapped.
     * Returns whether a banner is shown with it.
     */
    public boolean ShowPauseDialog(boolean isBlockable) {
        llDialog_PuzzlePause.setVisibility(View.VISIBLE);
        // When false, the dialog shows but lets touches through to the views beneath it.
        llDialog_PuzzlePause.setClickable(isBlockable);
        return isShowBannerAD;
    }

    /**
     * Subclasses store the level record before calling this. A full-screen ad may show
     * FullAd_Show_DelayTime later; the buttons stay blocked until FullAd_Show_DelayBlockTime.
     */
    public void PuzzleSuccess() {
        // FINISH also leaves the pause toggle inert.
        mPuzzleState = PuzzleState.FINISH;
        myCountDownProgressBar.Pause();
        ShowFinishDialog();
        LogSuccess();

        // Buttons are blocked before the ad is counted and scheduled, so none can leave the screen
        // until the unblock runnable runs.
        isBlockUI = true;
        // This counts one step; ShowFullAD shows an ad only once the count has reached the
        // threshold set with PreInitFullAD.
        gv.objAD_Manager.CountFullAd(this, 1);
        // Both delays count from this moment: if FullAd_Show_DelayBlockTime is the shorter one,
        // the buttons work again before the ad check runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gv.objAD_Manager.ShowFullAD(getContext());
            }
        }, FullAd_Show_DelayTime);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isBlockUI = false;
            }
        }, FullAd_Show_DelayBlockTime);
    }

    public void ShowFinishDialog() {
        rlDialog_PuzzleFinish.setVisibility(View.VISIBLE);
    }

    public void LogSuccess() {
        Bundle bundle = new Bundle();
        // The event is logged under LevelSuccess with the same two keys the intent extras use.
        bundle.putInt("PackIdx", PackIdx);
        bundle.putInt("LevelPos", LevelPos);
        gv.myFGA.logEvent_CUSTOM("LevelSuccess", bundle);
    }

    //the next level button shows only if the pack has a next level
    public void SetNextLevelButtonVisibleState() {
        // LevelPos is 0-based: in a 10-level pack, positions 0 to 8 have a next level and position
        // 9 does not.
        boolean hasNext = LevelPos < (gv.objAppData.getPackTotalLevels(PackIdx) - 1);
        ibFinish_Dialog_NextLevel.setVisibility(hasNext ? View.VISIBLE : View.INVISIBLE);
    }

    public void PuzzleFail() {
        mPuzzleState = PuzzleState.FAIL;
        myCountDownProgressBar.Pause();
        // This hides the pause button and any pause dialog; the FAIL state also makes the toggle
        // ignore clicks.
        ibPuzzlePause.setVisibility(View.INVISIBLE);
        llDialog_PuzzlePause.setVisibility(View.GONE);
    }

    public void ShowFailDialog() {
        rlDialog_PuzzleFail.setVisibility(View.VISIBLE);
    }

    public boolean isShowExpandDialog() {
        return false;
    }

    public void GotoNextLevel() {
        // Reusing this screen's intent keeps PackIdx and every other extra, with only LevelPos
        // raised by one.
        Intent intent = getIntent();
        intent.putExtra("LevelPos", LevelPos + 1);
        // Dispose runs before startActivity: it finishes this screen and drops the pending ad and
        // unblock runnables, so they do not fire for the old level.
        Dispose();
        startActivity(intent);
    }

    //restarts the level with the same intent
    public void Replay() {
        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
        // The unchanged intent restarts the same pack and level.
        Intent intent = getIntent();
        Dispose();
        startActivity(intent);
    }

    //closes the screen
    public void Dispose() {
        isDispose = true;
        // Passing null removes every callback and message posted to this handler: the start, the
        // ad check and the unblock.
        mHandler.removeCallbacksAndMessages(null);
        myCountDownProgressBar.Pause();
        EndMyTimer();
        finish();
    }

    @Override
    public void onDestroy() {
        // These are cleared again here because the screen can also be destroyed without going
        // through Dispose, for example by the back key.
        mHandler.removeCallbacksAndMessages(null);
        myCountDownProgressBar.Pause();
        super.onDestroy();
    }
}
