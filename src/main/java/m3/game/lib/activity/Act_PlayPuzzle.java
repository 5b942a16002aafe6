/*
 * Runs one level of a math card-matching game. Init reads the operator and difficulty from the
 * launching intent and loads the level data. It turns on only the operators whose symbols appear
 * in the level's theme string, then sets up either a timed layout with a colour-banded progress
 * bar or a lives layout. The start dialog's Play button calls StartPuzzle, and from then on the
 * puzzle view's listener drives the level: optional preview, countdown, time bonuses, then the
 * success path (chained star animations, review list, particles) or the fail path (a staged series
 * of delayed steps). A pass counter kept in gv.myDB, keyed by operator and difficulty, feeds the
 * banner-ad decision, and MyTimer starts or stops the result dialog's dog frame animation
 * according to isShowDogAnim and isActive.
 */
package m3.game.lib.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.plattysoft.leonids.ParticleSystem;

import g0.game.lib.activity.Act_PlayPuzzle_Base;
import g0.game.lib.common.LangLib;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;
import g0.game.lib.ui.AutofitTextView;
import g0.game.lib.ui.CountDownAnimation;

import java.util.ArrayList;
import java.util.TreeMap;

import m3.game.lib.R;
import m3.game.lib.app.AppData;
import m3.game.lib.app.GlobalVariable;
import m3.game.lib.app.LevelData;
import m3.game.lib.common.mySoundManager;
import m3.game.lib.puzzle.Math_Expression;
import m3.game.lib.puzzle.Puzzle_GameCard;
import m3.game.lib.puzzle.Puzzle_Math;
import m3.game.lib.puzzle.Puzzle_MemoryGameBase;

public class Act_PlayPuzzle extends Act_PlayPuzzle_Base{

    /**
     * Application object; every method here reads sound managers, ad and promo managers, app data
     * and the key-value store through it.
     */
    GlobalVariable gv;
    /**
     * Level definition for PackIdx/LevelPos. Assigned in Init and read by almost every callback,
     * so those callbacks assume Init has run.
     */
    LevelData ldata;
    public Puzzle_Math objPuzzle = null;
    TextView tvCountDown;

    ImageButton ibFinish_Dialog_Replay;
    /**
     * Set to 1 when the first star animation starts; nothing shown reads it back.
     */
    int an_star_count = 0;
    /**
     * Star image views in the finish dialog, one per earned star, filled in PuzzleSuccess.
     */
    ImageView[] ivScoreStar;

    /**
     * Parallel to ivScoreStar: index 0, 1 and 2 hold the first, second and third star animations,
     * chained in PlayStarAnimation.
     */
    Animation[] aShowStar;
    TextView tvLife;
    public Button btnPuzzlePlay;

    ListView lvWordList;
    /**
     * True for one second after the review list is shown, so getView slides in the rows drawn
     * during that window.
     */
    boolean isRunWordListAnim = false;
    ArrayList<Puzzle_GameCard> alCards;
    ArrayList<Integer> alWordListShowRec;
    TextView tvPlus1;
    Animation aPlus1;

    String PuzzleTitle;
    /**
     * When true, the start dialog title gets the challenge suffix and finishing the pack's last
     * level plays the finish-all sound and shows a dialog.
     */
    boolean isChallangePack = false;
    /**
     * Read by MyTimer to decide whether the result dialog's dog frame animation runs; set once the
     * success or fail sequence has finished.
     */
    boolean isShowDogAnim = false;
    /**
     * When true, onStart simulates taps on Play, Pause and Next Level.
     */
    boolean isAutoTest = false;

    /**
     * Defaults used when the intent has no extras; together with Difficulty they form the
     * pass-count key.
     */
    Math_Expression.Math_Operator TargetOp = Math_Expression.Math_Operator.add;
    AppData.GameDifficulty Difficulty = AppData.GameDifficulty.Easy;

    @Override
    public void onCreate(Bundle icicle) {
        // Set before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        ContentLayoutId = R.layout.act_puzzle_math;
        super.onCreate(icicle);
    }

    @Override
    public void Init() {
        // gv is assigned before super.Init(), and everything after this line depends on it.
        gv = (GlobalVariable)getApplication();
        super.Init();
        gv.mySoundMgr.ReInit();

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            // With no extras at all, PuzzleTitle stays null and TargetOp/Difficulty keep their
            // field defaults, add and Easy.
            PuzzleTitle = extras.getString("Title","");

            // The enums arrive as ordinals. A missing key reads as 0, which picks the first
            // constant, and an ordinal past the enum's length throws
            // ArrayIndexOutOfBoundsException.
            TargetOp = Math_Expression.Math_Operator.values()[extras.getInt("TargetOp")];
            Difficulty = AppData.GameDifficulty.values()[extras.getInt("Difficulty")];
        }

        objPuzzle = findViewById(R.id.Puzzle);

        RelativeLayout rlPuzzleLife =  findViewById(R.id.rlPuzzleLife);
        RelativeLayout rlPuzzleTimer =  findViewById(R.id.rlPuzzleTimer);
        // Both panels stay hidden until StartPuzzle reveals the ones that fit the level's mode.
        rlPuzzleLife.setVisibility(View.INVISIBLE);
        rlPuzzleTimer.setVisibility(View.INVISIBLE);
        tvLife = findViewById(R.id.tvLife);
        tvCountDown = findViewById(R.id.tvCountDown);
        tvPlus1 = findViewById(R.id.tvPlus);

        // Looked up inside the finish dialog layout, not the activity root, because the replay
        // button lives there.
        ibFinish_Dialog_Replay =  rlDialog_PuzzleFinish.findViewById(R.id.ibFinish_Dialog_Replay);
        MyTools.addClickEffectToImageView(ibFinish_Dialog_Replay);

        ldata = gv.myAppData.getMyLevelData(PackIdx, LevelPos);
        // Clears all four operators first. Each one is turned back on only if ThemeID contains its
        // symbol, so a ThemeID holding "+" and "x" enables only add and multiply.
        objPuzzle.Operator_Add_Enabled = false;
        objPuzzle.Operator_Sub_Enabled = false;
        objPuzzle.Operator_Mul_Enabled = false;
        objPuzzle.Operator_Div_Enabled = false;

        if (ldata.ThemeID.contains("+")) {
            objPuzzle.Operator_Add_Enabled = true;
            // hmOpRanger maps an operator symbol to at least two range keys. Element 0 feeds the
            // first-number range and element 1 the second, and both go through getPuzzleNoRange.
            objPuzzle.OpAddRangeNo1 = gv.myAppData.getPuzzleNoRange(ldata.hmOpRanger.get("+")[0]);
            objPuzzle.OpAddRangeNo2 = gv.myAppData.getPuzzleNoRange(ldata.hmOpRanger.get("+")[1]);
        }
        if (ldata.ThemeID.contains("-")) {
            objPuzzle.Operator_Sub_Enabled = true;
            objPuzzle.OpSubRangeNo1 = gv.myAppData.getPuzzleNoRange(ldata.hmOpRanger.get("-")[0]);
            objPuzzle.OpSubRangeNo2 = gv.myAppData.getPuzzleNoRange(ldata.hmOpRanger.get("-")[1]);
        }
        if (ldata.ThemeID.contains("x")) {
            objPuzzle.Operator_Mul_Enabled = true;
            objPuzzle.OpMulRangeNo1 = gv.myAppData.getPuzzleNoRange(ldata.hmOpRanger.get("x")[0]);
            objPuzzle.OpMulRangeNo2 = gv.myAppData.getPuzzleNoRange(ldata.hmOpRanger.get("x")[1]);
        }
        if (ldata.ThemeID.contains("÷")) {
            objPuzzle.Operator_Div_Enabled = true;
            objPuzzle.OpDivRangeNo1 = gv.myAppData.getPuzzleNoRange(ldata.hmOpRanger.get("÷")[0]);
            objPuzzle.OpDivRangeNo2 = gv.myAppData.getPuzzleNoRange(ldata.hmOpRanger.get("÷")[1]);
        }


        // InitPuzzle runs only after the operator flags and ranges are set, so the puzzle is built
        // with the final configuration.
        objPuzzle.InitPuzzle(ldata);
        tvPuzzleInfo.setText("");


        myCountDownProgressBar.setDrawable(R.drawable.progressbar_3);
        // Banner ads show if the promo manager asks for them, or on any level after the first
        // (LevelIdx > 0) once isShowBannerAD's pass-count test passes.
        isShowBannerAD = gv.objPromoMgr.isShowBannerAD(this, ldata.PackIdx, ldata.LevelIdx) ||
                (( ldata.LevelIdx > 0) && isShowBannerAD());

        // In custom mode the timer, star thresholds, life counter and title-bar layout are all
        // left untouched.
        if(!gv.CustomMode){
            if (ldata.gameMode == LevelData.GameMode.Time) {
                String ss = MyTools.getTimeDurationStr(ldata.LimitSec);

                // Shows the formatted limit with its first character removed.
                tvPuzzleTime.setText(ss.substring(1));
                myCountDownProgressBar.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)flPuzzle.getLayoutParams();
                // Gives the puzzle frame layout weight 8.9 in timed mode, which makes room for the
                // progress bar shown above.
                layoutParam.weight = 8.9f;
                objPuzzle.MatchFailDelayRun = 300;
                // Star bands come from the limit by integer division. For example, LimitSec 60
                // gives {0, 15, 30}, and CountDown_Tick compares against elements 1 and 2.
                aryStarRangeFromTimeLimit = new int []{0, ldata.LimitSec/4, ldata.LimitSec/2};
            } else {
                // In lives mode there is no timer panel, so the life panel is pinned to both
                // parent edges, which centres it in the title bar.
                ConstraintLayout constraintLayout = findViewById(R.id.clTitleBar);
                ConstraintSet set = new ConstraintSet();
                set.clone(constraintLayout);
                set.connect(R.id.rlPuzzleLife, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
                set.connect(R.id.rlPuzzleLife, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
                set.applyTo(constraintLayout);
            }

            tvLife.setText(""+ldata.TotalLifes);
            mTriggerFlashTime = 5;
        }
    }

    /**
     * Returns false for the pure version or when ads were removed. Otherwise it returns true only
     * once the pass count for the current operator/difficulty exceeds cfg_OfflineCards; with a
     * config of 3, the banner starts on the 4th pass.
     */
    boolean isShowBannerAD(){
        if(gv.objPromoMgr.isPureVer())return false;
        if(gv.objAppData.isRemoveAds())return false;

        boolean rc = false;
        Log.d("AdMob>", "Act_PlayPuzzle:isShowBannerAD() : "+GetPassCount()+"/"+gv.objAD_Manager.cfg_OfflineCards());
        if(GetPassCount() > gv.objAD_Manager.cfg_OfflineCards()){
            rc = true;
        }
        return rc;
    }

    /**
     * Builds a key such as "CUR_OP_DI_PASS_COUNT_add_Easy" and returns 0 when nothing is stored
     * under it.
     */
    int GetPassCount(){
        String prekey =  "CUR_OP_DI_PASS_COUNT_";
        String allkey = prekey +TargetOp.name()+"_"+ Difficulty.name();

        int iPassCount = gv.myDB.getInt(allkey, 0);

        return  iPassCount;
    }

    /**
     * Uses the same key as GetPassCount. It is called from onSuccess_0, so it counts successful
     * completions per operator/difficulty pair.
     */
    void AddPassCount(){
        String prekey =  "CUR_OP_DI_PASS_COUNT_";
        String allkey = prekey +TargetOp.name()+"_"+ Difficulty.name();

        int iPassCount = gv.myDB.getInt(allkey, 0);
        gv.myDB.putInt(allkey, (iPassCount+1));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Auto-test taps Play after 1 s. At 2.5 s it taps Pause, and then Next Level unless this
        // is the pack's last level.
        if(isAutoTest){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    btnPuzzlePlay.performClick();
                }}, 1000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ibPuzzlePause.performClick();
                    if(LevelPos < (gv.objAppData.getPackTotalLevels(PackIdx)-1)){
                        ibFinish_Dialog_NextLevel.performClick();
                    }
                }}, 2500);
        }
    }


    /**
     * Filled in by Init only for timed levels outside custom mode; CountDown_Tick reads elements 1
     * and 2.
     */
    int[] aryStarRangeFromTimeLimit;
    @Override
    public void CountDown_Tick(int millisUntilFinished) {
        super.CountDown_Tick(millisUntilFinished);
        // Integer seconds truncate, so 15999 ms counts as 15. With thresholds {0, 15, 30}: 0–15 s
        // uses progressbar_1, 16–30 s uses progressbar_2, and anything higher uses progressbar_3.
        int sec = millisUntilFinished/1000;
        if(sec <= aryStarRangeFromTimeLimit[1]){
            myCountDownProgressBar.setDrawable(R.drawable.progressbar_1);
        }else if(sec <= aryStarRangeFromTimeLimit[2]){
            myCountDownProgressBar.setDrawable(R.drawable.progressbar_2);
        }else{
            myCountDownProgressBar.setDrawable(R.drawable.progressbar_3);
        }

        // Hides pause for the final 3 seconds.
        if(millisUntilFinished <= 3000 ){
            ibPuzzlePause.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void ProcEvent() {
        super.ProcEvent();

        // Listener through which the puzzle view reports bombs, matches, readiness, death and
        // completion; each callback maps to a step of this activity's flow.
        objPuzzle.setOnPuzzleListener(new Puzzle_MemoryGameBase.OnPuzzleListener() {
            @Override
            public void onBomb_0() {
                // Only freezes the timer, blocks back and marks the state FAIL. The visible fail
                // sequence runs from onBomb.
                myCountDownProgressBar.Pause();
                isBlockBackPress = true;
                mPuzzleState = PuzzleState.FAIL;
            }

            @Override
            public void onBomb() {
                UpdateCRateInfo();
                PuzzleFail();
            }

            @Override
            public void onSuccess_0() {
                Log.d("Act_PlayPuzzle","onSuccess_0");
                isBlockBackPress = true;
                myCountDownProgressBar.Pause();
                mPuzzleState = PuzzleState.FINISH;
                ibPuzzlePause.setVisibility(View.INVISIBLE);

                AddPassCount();
            }

            @Override
            public void onSuccess() {
                PuzzleSuccess();
            }

            @Override
            public void onReady() {

                // Levels with a preview show all cards for PreviewSec first; PuzzleReady, and with
                // it the countdown, is delayed until the preview ends.
                if(ldata.PreviewSec > 0){
                    Proc_PreviewAllCards();
                }else{
                    PuzzleReady();
                }
            }

            @Override
            public void onMatchFail(int LifeCount) {
                // The label reads objPuzzle.LifeCount directly, not the callback parameter. The
                // null check covers callbacks arriving after Dispose.
                if(objPuzzle != null){
                    tvLife.setText(""+objPuzzle.LifeCount);
                    UpdateCRateInfo();
                }
            }

            @Override
            public void onMatchSuccess(int MatchCount) {
                if(objPuzzle != null && ldata != null){
                    gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_RIGHT);

                    // Time bonus on each match in timed levels. Progress is treated as
                    // milliseconds and capped at LimitSec*1000: limit 60, AddSecs 5 and progress
                    // 57000 give 62000, which is capped to 60000.
                    if((ldata.AddSecs > 0)&&(ldata.gameMode==LevelData.GameMode.Time)){
                        myCountDownProgressBar.Pause();
                        int maxms = ldata.LimitSec*1000;

                        int CurrentMS = myCountDownProgressBar.mProgressBar.getProgress();
                        CurrentMS = CurrentMS + (ldata.AddSecs*1000);
                        CurrentMS = Math.min(maxms, CurrentMS);

                        myCountDownProgressBar.mProgressBar.setProgress(CurrentMS);
                        // The "+N" animation is loaded once and reused on every later match.
                        if(aPlus1 == null){
                            aPlus1 = AnimationUtils.loadAnimation(getContext(), R.anim.plus1);
                            aPlus1.setFillEnabled(true);
                        }
                        tvPlus1.setText("+" +ldata.AddSecs);
                        tvPlus1.startAnimation(aPlus1);

                        // Calls the tick handler directly so the bar colour and pause visibility
                        // match the new time right away.
                        CountDown_Tick(CurrentMS);
                        myCountDownProgressBar.Continue();
                    }
                    UpdateCRateInfo();
                }
            }

            @Override
            public void onInitFail() {
                Dispose();
            }

            @Override
            public void onDead() {
                // In custom mode, running out of lives ends nothing.
                if(gv.CustomMode == false){
                    isBlockBackPress = true;
                    tvLife.setText(""+objPuzzle.LifeCount);
                    PuzzleFail();
                }
            }

        });

        ibFinish_Dialog_Replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the UI is blocked. Disabling the button stops a second tap from
                // queuing another Replay during the 300 ms delay.
                if(isBlockUI)return;
                ibFinish_Dialog_Replay.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Replay();
                    }
                }, 300);
            }
        });
    }


    @Override
    public void PuzzleReady() {
        super.PuzzleReady();
        if (ldata.gameMode == LevelData.GameMode.Time) {
            // Only timed levels start the countdown: the total in milliseconds, ticking every 1000
            // ms.
            myCountDownProgressBar.Start(ldata.LimitSec*1000, 1000);
        }
    }

    @Override
    public void StartPuzzle() {
        super.StartPuzzle();
        RelativeLayout rlPuzzleLife = findViewById(R.id.rlPuzzleLife);
        RelativeLayout rlPuzzleTimer = findViewById(R.id.rlPuzzleTimer);
        // Custom mode hides lives. Timed mode shows both timer and lives. Lives mode removes the
        // timer panel with GONE, which frees its space.
        if (gv.CustomMode) {
            rlPuzzleLife.setVisibility(View.GONE);
        }else if (ldata.gameMode == LevelData.GameMode.Time) {
            rlPuzzleTimer.setVisibility(View.VISIBLE);
            rlPuzzleLife.setVisibility(View.VISIBLE);
        }else{
            rlPuzzleTimer.setVisibility(View.GONE);
            rlPuzzleLife.setVisibility(View.VISIBLE);
        }

        //Set Theme image
        ivPuzzleTheme.setImageResource(R.drawable.fight_0);

        //關卡資訊
        tvPuzzleInfo.setText(String.format(getString(R.string.Puzzle_LevelInfo), ldata.LevelNo));

        // Mode 1 goes with levels that have a preview; for those, onReady routes through
        // Proc_PreviewAllCards, which later closes every card.
        int mode = 2;
        if(ldata.PreviewSec>0){
            mode = 1;
        }

        objPuzzle.Start(mode, true);
    }

    /**
     * Shows a countdown of PreviewSec seconds. After PreviewSec*1000 ms it closes all cards and
     * calls PuzzleReady, which starts the timer for timed levels.
     */
    void Proc_PreviewAllCards() {
        CountDownAnimation cdAnimation = new CountDownAnimation(tvCountDown, ldata.PreviewSec, 1);
        cdAnimation.start();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The activity may have been disposed during the preview delay, which would leave
                // objPuzzle null.
                if(isDispose)return;
                objPuzzle.CardsAllClose(0, false);
                PuzzleReady();
            }
        }, ldata.PreviewSec*1000);
    }


    /**
     * Tears down this activity's additions before the base Dispose. Nulling objPuzzle makes the
     * null checks in later delayed callbacks and animation listeners return early.
     */
    @Override
    public void Dispose() {

        RelativeLayout rlWordListDlgRoot = findViewById(R.id.rlWordListDlgRoot);
        if(rlWordListDlgRoot != null){
            rlWordListDlgRoot.setVisibility(View.INVISIBLE);
        }

        // Resets each star animation and releases it from the array, so no star animation is left
        // holding a reference here.
        if(aShowStar != null){
            for(int i=0; i < aShowStar.length; i++){
                Animation a = aShowStar[i];
                if(a != null){
                    a.reset();

                    aShowStar[i] = null;
                }
            }
        }

        if(lvWordList!=null){
            // Detaching the adapter removes the list's link to QAListAdapter before the field is
            // cleared.
            lvWordList.setAdapter(null);
            lvWordList = null;
        }

        if(objPuzzle != null){
            objPuzzle.Dispose();
            objPuzzle = null;
        }


        super.Dispose();
    }

    @Override
    public void onDestroy() {
        // Disposes the puzzle only if Dispose did not already release it.
        super.onDestroy();
        if(objPuzzle != null){
            objPuzzle.Dispose();
        }
    }

    @Override
    public void PuzzleSuccess() {
        // Stores the star count as a string best record before the star arrays are built from the
        // same count.
        ldata.setBestRec(""+objPuzzle.Stars);

        ivScoreStar = new ImageView[objPuzzle.Stars];
        aShowStar = new Animation[objPuzzle.Stars];

        //顯示星星
        for(int i=0; i < objPuzzle.Stars; i++){
            String FieldName = "ivScoreStar"+(i+1);
            // Star views are found by name: stars 1–3 map to ids ivScoreStar1 to ivScoreStar3 in
            // the finish dialog.
            int StarResID = MyTools.getResourceIdByName(this,"id", FieldName);

            ivScoreStar[i] = rlDialog_PuzzleFinish.findViewById(StarResID);

            // Index 0 uses get_star, index 1 get_star2 and index 2 get_star3. fillAfter keeps each
            // star in its end state once its animation finishes.
            int anim_res_id = R.anim.get_star;
            if(i==1){
                anim_res_id=R.anim.get_star2;
            }
            if(i==2){
                anim_res_id=R.anim.get_star3;
            }
            aShowStar[i] = AnimationUtils.loadAnimation(this.getContext(), anim_res_id);
            aShowStar[i].setFillAfter(true);
        }

        // Timing values for the full-screen ad and expand dialog, assigned before
        // super.PuzzleSuccess() is called.
        FullAd_Show_DelayTime = 5*1000;
        FullAd_Show_DelayBlockTime = 6*1000;

        ShowExpandDialog_DelayTime = 5*1000;
        ShowExpandDialog_DelayBlockTime = 5500;

        super.PuzzleSuccess();

        // All finish buttons stay hidden while the stars play. ProcSecondAnim later brings back
        // Back, Replay (under 3 stars) and the next-level state.
        ibFinish_Dialog_NextLevel.setVisibility(View.INVISIBLE);
        ibFinish_Dialog_Back.setVisibility(View.INVISIBLE);
        ibFinish_Dialog_Replay.setVisibility(View.INVISIBLE);

        //Play Star Animation
        PlayStarAnimation();
    }

    @Override
    public void ShowFinishDialog() {
        super.ShowFinishDialog();
        // One star shows dog_good1_anim and two stars dog_good2_anim; any other count falls to
        // dog_good3_anim. MyTimer casts this drawable to AnimationDrawable.
        if(objPuzzle.Stars == 1){
            ivFinish_FinishLogo.setImageResource(R.drawable.dog_good1_anim);
        }else if(objPuzzle.Stars == 2){
            ivFinish_FinishLogo.setImageResource(R.drawable.dog_good2_anim);
        }else{
            ivFinish_FinishLogo.setImageResource(R.drawable.dog_good3_anim);
        }

        StartMyTimer(1000);
    }

    @Override
    public void LogSuccess(){

        // Logs the custom analytics event only when the finished level is the last in its pack,
        // tagged with the pack's ID.
        if(LevelPos >= (gv.objAppData.getPackTotalLevels(PackIdx)-1)){
            Bundle bundlex = new Bundle();
            bundlex.putString("PackID", gv.objAppData.getPackID(PackIdx));
            gv.myFGA.logEvent_CUSTOM("PuzzleSuccess", bundlex);
        }
    }

    /**
     * Chains the stars: star 0 starts after 700 ms. Each star's end starts the next if it was
     * earned, or else calls ProcSecondAnim, so ProcSecondAnim runs once, after the last earned
     * star. For 2 stars the order is star 0, star 1, then ProcSecondAnim.
     */
    public void PlayStarAnimation(){
        aShowStar[0].setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_STAR_1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dispose may run while a star is animating; returning here stops the chain.
                if(objPuzzle == null)return;

                if(objPuzzle.Stars >= 2){
                    ivScoreStar[1].setImageResource(R.drawable.star_a);
                    ivScoreStar[1].startAnimation(aShowStar[1]);
                }else{
                    ProcSecondAnim();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Listeners are attached only for stars that exist, because aShowStar has exactly Stars
        // entries.
        if(aShowStar.length > 1){
            aShowStar[1].setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_STAR_2);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(objPuzzle == null)return;

                    if(objPuzzle.Stars >= 3){
                        ivScoreStar[2].setImageResource(R.drawable.star_a);
                        ivScoreStar[2].startAnimation(aShowStar[2]);
                    }else{
                        ProcSecondAnim();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        if(aShowStar.length > 2){
            aShowStar[2].setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_STAR_3);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ProcSecondAnim();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        new Handler().postDelayed(new Runnable() {
            public void run() {
                an_star_count = 1;
                ivScoreStar[0].setImageResource(R.drawable.star_a);
                ivScoreStar[0].startAnimation(aShowStar[0]);

            }
        }, 700);
    }

    /**
     * Shows the review list, then plays the pass sound matching the stars: 3 plays LEVEL_PASS, 2
     * plays LEVEL_PASS_2, 1 plays LEVEL_PASS_3.
     */
    void ProcSecondAnim(){

        // Called before the null check because ShowWordsDialog makes its own isDispose and
        // objPuzzle checks.
        ShowWordsDialog();
        if(objPuzzle == null)return;
        switch(objPuzzle.Stars){
            case 3:
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_LEVEL_PASS);
                break;
            case 2:
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_LEVEL_PASS_2);
                break;
            case 1:
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_LEVEL_PASS_3);
                break;
        }

        int delay_to_unlock_btn = 6000;
        // On the pack's last level the particle time-to-live rises from 6000 to 12000 ms, and 2 s
        // later either the challenge-pack finish sequence or the level-up sound plays.
        if(LevelPos >= (gv.objAppData.getPackTotalLevels(PackIdx)-1)){
            delay_to_unlock_btn = 12000;

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if(isChallangePack){
                        MyTools.play_resid(getContext(), R.raw.finish_all_puzzles);
                        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_FINISH_PACK_ALL);
                        MyTools.ShowDialog2(getContext(), R.string.InfoTitle, R.string.FinishPackMsg);
                    }else{
                        gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_LEVELUP);
                    }
                }}, 2000);
        }

        SetNextLevelButtonVisibleState();
        PlaySuccessAnimation(delay_to_unlock_btn, objPuzzle.Stars);

        ibFinish_Dialog_Back.setVisibility(View.VISIBLE);
        // Replay is offered only when fewer than 3 stars were earned.
        if(objPuzzle.Stars < 3 ){
            ibFinish_Dialog_Replay.setVisibility(View.VISIBLE);
        }

        if(objPuzzle.Stars >= 1 ){
            isShowDogAnim = true;
        }

        // Back is allowed again only after the success sequence has finished.
        isBlockBackPress = false;
    }

    /**
     * Two leonids particle systems with a time-to-live of MaxAnimationTime. 1 star uses star_s4 on
     * both sides, 2 stars star_s3 and star_s4, 3 stars star_s3 and star_s5. Each emitter sends 15
     * particles per second for 2000 ms, at angles 0–180 with downward acceleration.
     */
    public void PlaySuccessAnimation(long MaxAnimationTime, int Stars){
        int ResId1 = R.drawable.star_s4;
        int ResId2 = R.drawable.star_s4;
        switch(Stars){
            case 2:
                ResId1 = R.drawable.star_s3;
                break;
            case 3:
                ResId1 = R.drawable.star_s3;
                ResId2 = R.drawable.star_s5;
                break;
        }

        ParticleSystem ps = new ParticleSystem(this_activity, 120, ResId1, MaxAnimationTime);
        ps.setSpeedModuleAndAngleRange(0.3f, 1f, 0, 180)
                .setScaleRange(0.7f, 1.3f)
                .setRotationSpeed(200)
                .setAcceleration(0.0001f, 90)
                .setFadeOut(200, new AccelerateInterpolator());
        ps.emit(findViewById(R.id.emiter_top_right), 15, 2000);

        ParticleSystem ps2 = new ParticleSystem(this_activity, 120, ResId2, MaxAnimationTime);
        ps2.setSpeedModuleAndAngleRange(0.3f, 1f, 0, 180)
                .setScaleRange(0.7f, 1.3f)
                .setRotationSpeed(200)
                .setAcceleration(0.0001f, 90)
                .setFadeOut(200, new AccelerateInterpolator());
        ps2.emit(findViewById(R.id.emiter_top_left), 15, 2000);
    }

    @Override
    public boolean ShowPauseDialog(boolean isBlockable) {
        // Also reports true when the banner test passes, even if the base did not. Timed levels
        // get the black dialog background.
        boolean rc = super.ShowPauseDialog(isBlockable);
        if(rc==false){
            if(isShowBannerAD()){
                rc= true;
            }
        }
        if(ldata.gameMode == LevelData.GameMode.Time){
            llDialog_PuzzlePause.setBackgroundResource(R.drawable.pause_dialog_bg_black);
        }
        return rc;
    }

    /**
     * Builds a fresh QAListAdapter on each call, so the list reflects the cards' state at that
     * moment.
     */
    void ShowWordsDialog(){
        if(isDispose)return;
        if(objPuzzle==null)return;
        RelativeLayout rlWordListDlgRoot = findViewById(R.id.rlWordListDlgRoot);
        rlWordListDlgRoot.setVisibility(View.VISIBLE);

        lvWordList = rlWordListDlgRoot.findViewById(R.id.lvWordList);
        lvWordList.setAdapter(new QAListAdapter());

        // Rows drawn in the next second slide in; after that, rows drawn while scrolling appear
        // without animation.
        isRunWordListAnim= true;
        QAListAdapter adapter = (QAListAdapter) lvWordList.getAdapter();
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isRunWordListAnim= false;
            }
        }, 1000);

        lvWordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }


    /**
     * Staged fail sequence. At once: pause, block back, hide buttons. At 350 ms: dim the puzzle to
     * 50%. At 550 ms: reveal all cards and show the fail dialog. At 1550 ms: the review list. At
     * 2550 ms: buttons return, back is allowed and the dog animation starts.
     */
    @Override
    public void PuzzleFail() {
        Log.d("Act_PlayPuzzle","PuzzleFail");
        super.PuzzleFail();
        // super.PuzzleFail runs even when the puzzle was already disposed; only this class's
        // sequence is skipped.
        if(objPuzzle == null)return;
        objPuzzle.Pause();
        isBlockBackPress = true;

        myCountDownProgressBar.Pause();
        ibFail_Dialog_Back.setVisibility(View.INVISIBLE);
        ibFail_Dialog_Replay.setVisibility(View.INVISIBLE);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                objPuzzle.setAlpha(0.5f);
            }
        }, 350);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                objPuzzle.setPuzzleFail();
                objPuzzle.CardsAllOpen();
                ShowFailDialog();
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_FAIL);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ShowWordsDialog();
                    }
                }, 1000);


                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ibFail_Dialog_Back.setVisibility(View.VISIBLE);
                        ibFail_Dialog_Replay.setVisibility(View.VISIBLE);
                        isBlockBackPress = false;
                        isShowDogAnim = true;

                        StartMyTimer(1000);
                    }
                }, 2000);
            }
        }, 550);
    }

    @Override
    public void CountDown_Finish() {
        if(isDispose)return;
        if(objPuzzle == null)return;

        // The puzzle is paused before the base handles the timeout, so no further card taps count.
        objPuzzle.Pause();
        super.CountDown_Finish();
    }

    @Override
    public void TitleBar_ThemeIconClick() {}

    @Override
    public void TitleBar_PauseClick() {
        super.TitleBar_PauseClick();
        if(isDispose)return;
        if(objPuzzle == null)return;

        // After super toggles the state, PAUSE means the game was just paused. Timed levels lose
        // one second per pause: 20000 becomes 19000. ProgressBar clamps below 0, so the tick reads
        // back the clamped value.
        if(mPuzzleState==PuzzleState.PAUSE){
            if (ldata.gameMode == LevelData.GameMode.Time) {
                int CurrentMS = myCountDownProgressBar.mProgressBar.getProgress();
                CurrentMS = CurrentMS - 1*1000;

                myCountDownProgressBar.mProgressBar.setProgress(CurrentMS);
                CountDown_Tick(myCountDownProgressBar.mProgressBar.getProgress());
            }

            objPuzzle.Pause();
        }else if(mPuzzleState==PuzzleState.START){
            objPuzzle.Continue();
        }
    }

    @Override
    public void GotoNextLevel() {
        // Intent.getExtras returns a copy, so putExtras writes the changed LevelPos (LevelIdx+1)
        // back before the same intent relaunches the activity.
        Intent myIntent = getIntent();
        Bundle extras = myIntent.getExtras();
        extras.putInt("ThemeIdx", ldata.ThemeIdx);
        extras.putInt("PackIdx", ldata.PackIdx);
        extras.putInt("LevelPos", (ldata.LevelIdx+1));
        myIntent.putExtras(extras);
        // Disposed before startActivity so this instance's puzzle and animations are released
        // first.
        Dispose();

        startActivity(myIntent);
    }

    @Override
    public boolean isShowExpandDialog() {
        return false;
    }

    /**
     * Builds a non-cancellable start dialog describing the level. Only the Play button dismisses
     * it, and that leads to StartPuzzle.
     */
    @Override
    public void ShowStartDialog() {
        if(isFinishing())return;

        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);
        int dialog_layout_id = R.layout.dialog_puzzle_start4;

        final Dialog mDialog = new Dialog(this, R.style.NoTitleDialog);
        mDialog.setContentView(dialog_layout_id);
        // Clearing the dim flag keeps the puzzle behind the dialog at full brightness.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.setCancelable(false);

        // =========================================
        // get View
        // =========================================
        LinearLayout llStartDialogLife = mDialog.findViewById(R.id.llStartDialogLife);
        LinearLayout llStartDialogLimitSec = mDialog.findViewById(R.id.llStartDialogLimitSec);

        btnPuzzlePlay = mDialog.findViewById(R.id.btnPuzzlePlay);
        TextView tvLevelInfo = mDialog.findViewById(R.id.tvLevelInfo);
        TextView tvLevelInfo2 = mDialog.findViewById(R.id.tvLevelInfo2);
        TextView tvLevelInfo3 = mDialog.findViewById(R.id.tvLevelInfo3);
        TextView tvCardMatchs = mDialog.findViewById(R.id.tvCardMatchs);
        TextView tvStartDlgTitle = mDialog.findViewById(R.id.tvStartDlgTitle);
        ImageView ivCardFall = mDialog.findViewById(R.id.ivCardFall);
        FrameLayout flMatchAdd = mDialog.findViewById(R.id.flMatchAdd);
        ImageView ivStartDialogPreview = mDialog.findViewById(R.id.ivStart_Dialog_preview);
        TextView tvPreviewSecs = mDialog.findViewById(R.id.tvPreviewSecs);
        TextView tvBombCount = mDialog.findViewById(R.id.tvBombCount);
        Button btnLvInfo = mDialog.findViewById(R.id.btnLvInfo);

        tvLevelInfo.setTypeface(gv.custFont);
        tvLevelInfo2.setTypeface(gv.custFont);
        tvLevelInfo3.setTypeface(gv.custFont);
        tvCardMatchs.setTypeface(gv.custFont);
        tvStartDlgTitle.setTypeface(gv.custFont);

        MyTools.addScaleAnimation(this, btnPuzzlePlay, 1000, 1.03f);
        MyTools.addClickEffectToView(btnPuzzlePlay);

        if(isChallangePack){
            String space = " ";
            // English titles put the challenge text on a new line; other languages join it with a
            // space.
            String CurLanguage = LangLib.GetResLangCode(this);
            CurLanguage = CurLanguage.toLowerCase();
            if(CurLanguage.startsWith("en")){
                space = "\n";
            }
            tvStartDlgTitle.setText(PuzzleTitle+space+getString(R.string.ChallengeText));
        }else{
            tvStartDlgTitle.setText(PuzzleTitle);
        }

        if(ldata.isFallDown){
            ivCardFall.setVisibility(View.VISIBLE);
        }else{
            ivCardFall.setVisibility(View.GONE);
        }

        // One icon per operator, shown by the same ThemeID symbol tests Init uses to enable
        // operators.
        mDialog.findViewById(R.id.ivAddIcon).setVisibility(ldata.ThemeID.contains("+")?View.VISIBLE:View.GONE);
        mDialog.findViewById(R.id.ivSubIcon).setVisibility(ldata.ThemeID.contains("-")?View.VISIBLE:View.GONE);
        mDialog.findViewById(R.id.ivMulIcon).setVisibility(ldata.ThemeID.contains("x")?View.VISIBLE:View.GONE);
        mDialog.findViewById(R.id.ivDivIcon).setVisibility(ldata.ThemeID.contains("÷")?View.VISIBLE:View.GONE);


        tvLevelInfo3.setText("");
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            // An optional RangeInfo extra is shown in parentheses; an empty or missing value
            // leaves the line blank.
            String Title = extras.getString("RangeInfo","");
            if(Title.isEmpty() == false){
                tvLevelInfo3.setText("("+Title+")");
            }
        }

        tvCardMatchs.setText("x "+ldata.TotalCards);
        if (ldata.gameMode == LevelData.GameMode.Time) {
            llStartDialogLife.setVisibility(View.GONE);
            llStartDialogLimitSec.setVisibility(View.VISIBLE);

            TextView tvLimitSecs = mDialog.findViewById(R.id.tvLimitSecs);
            tvLimitSecs.setText(""+ldata.LimitSec);

            TextView tvMatchAdd = mDialog.findViewById(R.id.tvMatchAdd);
            flMatchAdd.setVisibility(View.VISIBLE);
            tvMatchAdd.setText("+"+ldata.AddSecs);

        } else {
            llStartDialogLife.setVisibility(View.VISIBLE);
            llStartDialogLimitSec.setVisibility(View.GONE);
            flMatchAdd.setVisibility(View.INVISIBLE);

            TextView tvLife = mDialog.findViewById(R.id.tvLife);
            tvLife.setText(""+ldata.TotalLifes);
        }

        //關卡資訊
        String s_puzzle_info = String.format(getString(R.string.Puzzle_LevelInfo), ldata.LevelNo);
        tvLevelInfo.setText(s_puzzle_info);
        btnLvInfo.setText(s_puzzle_info);

        //記憶闖關資訊
        if(ldata.PreviewSec > 0){
            ivStartDialogPreview.setImageResource(R.drawable.preview);
            tvPreviewSecs.setText(""+ldata.PreviewSec);
            tvBombCount.setText("x "+(ldata.BombMatchs * ldata.Matchs));
        }
        else{
            LinearLayout llMemoryInfo = mDialog.findViewById(R.id.llMemoryInfo);
            llMemoryInfo.setVisibility(View.GONE);
        }

        btnPuzzlePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button on the first tap stops a second StartPuzzle.
                btnPuzzlePlay.setEnabled(false);
                btnPuzzlePlay.clearAnimation();
                //Play DialogEnter
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);

                mDialog.cancel();

                StartPuzzle();
            }});

        btnPuzzlePlay.setVisibility(View.VISIBLE);
        mDialog.show();
    }

    /**
     * Drives the result dialog's dog frame animation. It stops when the activity is inactive or
     * isShowDogAnim is off, and starts when isShowDogAnim is on and it is stopped. Any exception,
     * such as a ClassCastException when the drawable is not a frame animation, is caught and
     * ignored.
     */
    @Override
    public void MyTimer(){
        try{
            if(mPuzzleState == PuzzleState.FINISH){
                if(ivFinish_FinishLogo == null)return;
                AnimationDrawable frameAnimation = (AnimationDrawable) ivFinish_FinishLogo.getDrawable();
                if(frameAnimation == null)return;

                if((isShowDogAnim == true) && (isActive==false) && (frameAnimation.isRunning()== true)){
                    frameAnimation.stop();
                }else if((isShowDogAnim == false) && (frameAnimation.isRunning()== true)){
                    frameAnimation.stop();
                }else if((isShowDogAnim == true) && (frameAnimation.isRunning()== false)){
                    frameAnimation.start();
                }
            }
            else if(mPuzzleState == PuzzleState.FAIL){
                ImageView ivFail_FailLogo = findViewById(R.id.ivFail_FailLogo);
                if(ivFail_FailLogo == null)return;
                AnimationDrawable frameAnimation = (AnimationDrawable) ivFail_FailLogo.getDrawable();
                if(frameAnimation == null)return;

                if((isShowDogAnim == true) && (isActive==false) && (frameAnimation.isRunning()== true)){
                    frameAnimation.stop();
                }else if((isShowDogAnim == false) && (frameAnimation.isRunning()== true)){
                    frameAnimation.stop();
                }

                // In the FAIL branch the start test is a separate if, so a stop from the first
                // test can be followed at once by a start in the same call.
                if((isShowDogAnim == true) && (frameAnimation.isRunning()== false)){
                    frameAnimation.start();
                }
            }

        }catch(Exception ex){
        }
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    void UpdateCRateInfo(){
    }


    /**
     * Review list of the level's question cards, grouped as failed, untouched and solved. Each
     * group is a TreeMap sorted by a normalized key, so one expression appears once per group.
     */
    public class QAListAdapter extends BaseAdapter
    {
        TreeMap<String,Puzzle_GameCard> hCardsSuccess = new TreeMap<>();
        TreeMap<String,Puzzle_GameCard> hCardsFail = new TreeMap<>();
        TreeMap<String,Puzzle_GameCard> hCardsNoTouch = new TreeMap<>();
        int MaxCardNameLen = 0;

        public QAListAdapter() {
            if(isDispose)return;
            if(objPuzzle == null)return;
            if(objPuzzle.objCards == null)return;

            alWordListShowRec = new ArrayList<Integer>();
            for(int y=0; y < objPuzzle.objCards.length; y++){
                for(int x=0; x < objPuzzle.objCards[y].length; x++){
                    Puzzle_GameCard card = objPuzzle.objCards[y][x];

                    // Only non-empty Question cards are listed.
                    if(card.CardType != Puzzle_GameCard.Card_Type.Question)continue;
                    if(card.CardState == Puzzle_GameCard.Card_State.Empty)continue;

                    String ItemIdx = card.CardName;
                    String[] sa = new String[]{"0", "0"};
                    String ThemeID = ldata.ThemeID;

                    // Splits CardName into two operands and replaces ThemeID with an operator
                    // code: "+" gives 1, "-" 2, "x" 3, "÷" 4. With an empty level ThemeID, the
                    // operands stay {"0", "0"}.
                    if(ldata.ThemeID.length() > 0){
                        if(ItemIdx.contains("+")){
                            sa = ItemIdx.split("\\+");
                            ThemeID = "1";
                        }
                        else if(ItemIdx.contains("-")){
                            sa = ItemIdx.split("\\-");
                            ThemeID = "2";
                        }
                        else if(ItemIdx.contains("x")){
                            sa = ItemIdx.split("x");
                            ThemeID = "3";
                        }
                        if(ItemIdx.contains("÷")){
                            sa = ItemIdx.split("÷");
                            ThemeID = "4";
                        }
                    }

                    int a = Integer.parseInt(sa[0]);
                    int b = Integer.parseInt(sa[1]);
                    // Operands must parse as integers. Each is right-aligned to width 3 so string
                    // order matches numeric order up to 3 digits: "12+3" becomes key "1" + " 12
                    // 3", which sorts before "1" + "100  3".
                    ItemIdx = String.format("%3s%3s",a,b);

                    ItemIdx = ThemeID+ItemIdx;
                    // The first card with any failed match claims the failed group for its key. A
                    // card whose key is already there falls through: to solved if removed,
                    // otherwise it is skipped.
                    if((card.MatchFailCount>0)&&(hCardsFail.containsKey(ItemIdx) == false))
                    {
                        hCardsFail.put(ItemIdx, card);
                        continue;
                    }
                    else if (card.CardState == Puzzle_GameCard.Card_State.Remove){
                        if(hCardsSuccess.containsKey(ItemIdx)==false){
                            hCardsSuccess.put(ItemIdx, card);
                        }
                    }
                    else{
                        // An untouched card is added only if no group already holds its key, so a
                        // pair seen earlier as failed or solved is not repeated.
                        if((hCardsFail.containsKey(ItemIdx)==false) && (hCardsSuccess.containsKey(ItemIdx)==false)
                                && (hCardsNoTouch.containsKey(ItemIdx)==false)){
                            hCardsNoTouch.put(ItemIdx, card);
                            continue;
                        }
                    }

                }
            }//End for


            // Rows are ordered failed first, then untouched, then solved, and each group is sorted
            // by key.
            alCards = new ArrayList<Puzzle_GameCard>(hCardsFail.values());
            alCards.addAll(new ArrayList<Puzzle_GameCard>(hCardsNoTouch.values()));
            alCards.addAll(new ArrayList<Puzzle_GameCard>(hCardsSuccess.values()));
            // Longest CardName, capped at 7. Names of length 4 and 6 give 6; a 9-character name
            // gives 7.
            for(Puzzle_GameCard c : alCards) MaxCardNameLen = Math.min(7, Math.max(MaxCardNameLen, c.CardName.length()));
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // Returns 0 when no list has been built.
            if(alCards == null) return 0;
            return alCards.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View mView = convertView;
            // Reuses a recycled row view when the ListView supplies one.
            if(mView == null){
                mView = View.inflate(getContext(), R.layout.item_word_list,null);
            }

            String CardName = alCards.get(position).CardName;
            String CardName2 = alCards.get(position).CardName2;

            AutofitTextView tvCardName = mView.findViewById(R.id.tvCardName);
            ImageView ivItemIcon = mView.findViewById(R.id.ivItemIcon);

            // A failed match takes priority and shows no2. Solved cards show yes2. INVISIBLE keeps
            // the icon's space so untouched rows still line up.
            if(alCards.get(position).MatchFailCount>0){
                ivItemIcon.setImageResource(R.drawable.no2);
                ivItemIcon.setVisibility(View.VISIBLE);
            }else if(alCards.get(position).CardState == Puzzle_GameCard.Card_State.Remove){
                ivItemIcon.setImageResource(R.drawable.yes2);
                ivItemIcon.setVisibility(View.VISIBLE);
            }else{
                ivItemIcon.setVisibility(View.INVISIBLE);
            }

            // The padding aligns the "=" signs to MaxCardNameLen, the longest name in the list
            // (at most 7, set in the constructor). For example,
            // MaxCardNameLen 5 and "3+4" give 2 spaces, so the row reads "3+4   = " followed by
            // CardName2.
            String SpaceRange = "       ";
            // Clamped at 0 so names longer than the cap get no padding instead of a negative
            // substring length.
            int subcount = Math.max((MaxCardNameLen - CardName.length()),0);
            String SpaceString = SpaceRange.substring(0, subcount);

            String DisText = CardName + SpaceString;
            DisText = DisText+ " = "+CardName2;
            tvCardName.setText(DisText);
            tvCardName.setSizeToFit();

            if(isRunWordListAnim){
                Animation offAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right3);
                // Offsets are staggered by row: row 0 starts after 150 ms, row 3 after 600 ms.
                offAnimation.setStartOffset((position+1)*150);
                mView.startAnimation(offAnimation);
            }
            return mView;
        }
    }

}//End Act_PlayPuzzle
