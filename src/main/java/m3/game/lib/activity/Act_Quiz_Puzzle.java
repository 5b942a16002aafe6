/*
 * Runs one arithmetic quiz screen for a single operator and difficulty, stepping through numeric
 * ranges of that operator. Init reads the operator, range index and difficulty from the launching
 * intent and loads the operand limits for the range. StartPuzzle then builds a question with the
 * generator for the operator and hands it to the Puzzle_Quiz_A view. That view reports back
 * through its listener, which adds or subtracts the stored range score, counts full-screen ads and
 * starts the next question. After 15 correct answers in a row, it reloads the screen on the next
 * range.
 */
package m3.game.lib.activity;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import g0.game.lib.ad.AD_Manager3_1;
import g0.game.lib.common.ConfigManager;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;

import java.util.ArrayList;

import m3.game.lib.R;
import m3.game.lib.app.AppData;
import m3.game.lib.common.MyAdActivity;
import m3.game.lib.common.mySoundManager;
import m3.game.lib.dialog.OpLevelInfoDialog2;
import m3.game.lib.puzzle.Math_Expression;
import m3.game.lib.puzzle.Puzzle_Quiz_A;

public class Act_Quiz_Puzzle extends MyAdActivity {

    public boolean isContainQMark = false;

    int RangeIdx = 0;
    Math_Expression.Math_Operator TargetOp         = Math_Expression.Math_Operator.add;
    AppData.GameDifficulty Difficulty  = AppData.GameDifficulty.Easy;

    Puzzle_Quiz_A objQA;
    /**
     * Operand limits for the current range in the order minA, maxA, minB, maxB, filled by
     * PreProcQuestion; every Gen_*_QA_Data method reads it.
     */
    int[] aryQARange = new int[4];
    Puzzle_Quiz_A.QA_Data qa_data;

    ImageView  ivBackButton;

    /**
     * Score shown before the latest change, used as the start value of the score animation; -1
     * means the next refresh sets the text without animating.
     */
    int old_score = 0;
    TextView tvQuizRangeScore;

    ConstraintLayout crdCoinArea;

    final int KeepQuestionSize = 5;
    /**
     * Question strings of the most recent questions, oldest first, capped at KeepQuestionSize so
     * recent questions are not asked again.
     */
    ArrayList<String> alKeepQuestion = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the layout id is set when the base class runs.
        ContentLayoutId = R.layout.act_quiz_main;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        StartPuzzle();
    }

    @Override
    public void Init() {
        // Banner placement is set before super.Init, and the banner load at start is switched off;
        // onReady loads it later instead.
        AdMgr.AdBannerPlace = AD_Manager3_1.AD_Banner_Place.PlayQuiz;
        isLoadBannerOnStart = false;
        super.Init();

        Bundle bd = getIntent().getExtras();

        if (bd != null) {
            // Operator and difficulty travel as enum ordinals, so they must match the order of the
            // enum values that wrote them.
            TargetOp = Math_Expression.Math_Operator.values()[bd.getInt("TargetOp")];
            RangeIdx = bd.getInt("RangeIdx");
            From = ""+bd.getString("From");
            Difficulty = AppData.GameDifficulty.values()[bd.getInt("Difficulty")];
        }

        ivBackButton = findViewById(R.id.ivBackButton);
        TextView tvTitleInfo = findViewById(R.id.tvTitleInfo);
        tvQuizRangeScore = findViewById(R.id.tvScore);

        ImageView ivOpTitleIcon = findViewById(R.id.ivOpTitleIcon);
        int id = MyTools.getResourceIdByName(this, "drawable", "icon_" + TargetOp.name());
        if (id > 0) {
            ivOpTitleIcon.setImageResource(id);
        }
        else {
            ivOpTitleIcon.setVisibility(View.GONE);
        }

        tvTitleInfo.setText(gv.myAppData.getGameDifficultyName(this, Difficulty) + "  " + gv.myAppData.getQuizRangeInfo(TargetOp, RangeIdx));

        int score = gv.myAppData.getQuizRangeBaseScore(TargetOp, RangeIdx);
        TextView tvItemInfo = findViewById(R.id.tvItemInfo);
        tvItemInfo.setText("+"+score);

        objQA = findViewById(R.id.objQA);

        crdCoinArea = findViewById(R.id.crdCoinArea);

        MyTools.addClickEffectToImageView(ivBackButton);

        int FullAdCount = gv.mConfigManager.get(ConfigManager.ConfigKey.ad_quiz_full_count, 8);
        gv.objAD_Manager.PreInitFullAD(FullAdCount);

        // Must run before the first question is generated, since the generators read aryQARange.
        PreProcQuestion();
    }

    @Override
    public void ProcEvent() {
        super.ProcEvent();

        ivBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        crdCoinArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTools.DisableViewTemporary(crdCoinArea, 1000);
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                OpLevelInfoDialog2 opLevelInfoDialog = new OpLevelInfoDialog2();
                Bundle bd = new Bundle();
                bd.putInt("TargetOp", TargetOp.ordinal());
                opLevelInfoDialog.setArguments(bd);
                opLevelInfoDialog.show(getFragmentManager(), "df");
            }
        });
        objQA.setOnPuzzleListener(new Puzzle_Quiz_A.OnPuzzleListener() {
            // True only after PassToNextLevelRange straight passes and when a later range exists;
            // with four ranges, RangeIdx 3 never advances.
            boolean isGotoNextRange() {
                return curRangePassCount >= PassToNextLevelRange && (RangeIdx < gv.myAppData.getQuizRangeInfoAry(TargetOp).length - 1);
            }

            @Override
            public void onReady() {
                // QuizCount is checked before it is incremented, so the banner loads on the second
                // ready puzzle, not the first.
                if (QuizCount == 1)
                    LoadBannerAd(false);

                QuizCount++;

                // In test mode each puzzle counts twice toward the full-screen ad, so ads come up
                // sooner there.
                int i = gv.objAppData.isTestMode() ? 2 : 1;
                gv.objAD_Manager.CountFullAd(getContext(), i);
            }

            @Override
            public void onSuccess0() {
                curRangePassCount++;
                AddScore();

                // A full-screen ad may show after a correct answer, but not on the first pass of a
                // streak and not when the range is about to change.
                if (!isGotoNextRange() && curRangePassCount > 1)
                    gv.objAD_Manager.ShowFullAD(getContext());
            }

            @Override
            public void onSuccess() {
                if (isGotoNextRange()) {
                    GotoNextRange();
                } else
                    StartPuzzle();
            }

            @Override
            public void onFail() {
                SubScore();

                // Any wrong answer resets the streak, so the range only advances after 15 correct
                // answers in a row.
                curRangePassCount = 0;
            }
        });
    }

    final int PassToNextLevelRange = 15;
    int curRangePassCount = 0;

    void GotoNextRange() {
        gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_LEVELUP);

        Bundle bd = new Bundle();
        bd.putString("TargetOp", TargetOp.name());
        bd.putString("Range", "" + gv.myAppData.getQuizRangeInfo(TargetOp, RangeIdx));
        gv.myFGA.logEvent_CUSTOM("QuizLevelUp", bd);

        RangeIdx++;
        // getExtras returns a copy, so the new range index and the "self" origin are written back
        // with replaceExtras before Reload makes Init read them again.
        Bundle bd0 = getIntent().getExtras();
        bd0.putInt("RangeIdx", RangeIdx);
        bd0.putString("From", "self");
        getIntent().replaceExtras(bd0);
        Reload();
    }

    /**
     * Picks the generator for TargetOp, with addition for any other operator. It then retries by
     * recursion until the question is not among the recent ones, and records it in the sliding
     * window.
     */
    Puzzle_Quiz_A.QA_Data Gen_QA_Data() {
        Puzzle_Quiz_A.QA_Data qa_data;

        switch (TargetOp) {
            case add:
                qa_data = Gen_Add_QA_Data();
                break;
            case sub:
                qa_data = Gen_Sub_QA_Data();
                break;
            case div:
                qa_data = Gen_Div_QA_Data();
                break;
            case mul:
                qa_data = Gen_Mul_QA_Data();

                break;
            default:
                qa_data = Gen_Add_QA_Data();
                break;
        }

        // regenerate if the question was among the last KeepQuestionSize ones
        if (alKeepQuestion.contains(qa_data.getQuestion()))
            return Gen_QA_Data();
        else {
            alKeepQuestion.add(qa_data.getQuestion());
            // Drops the oldest entry so the window holds at most KeepQuestionSize questions.
            if (alKeepQuestion.size() > KeepQuestionSize) {
                alKeepQuestion.remove(0);
            }
        }

        return qa_data;
    }

    void StartPuzzle() {
        Puzzle_Quiz_A.QA_Data qa_data = Gen_QA_Data();

        Log.d("Answer_Question", qa_data.getQuestion());

        // Each question is worth the base score of the current range.
        int Base_Score = gv.myAppData.getQuizRangeBaseScoreAry(TargetOp)[RangeIdx];
        qa_data.Score = Base_Score;

        // A question equal to the one now showing is thrown away and a new one is generated.
        if (this.qa_data != null && qa_data.getQuestion().equals(this.qa_data.getQuestion())) {
            Log.d("Answer_Restart", qa_data.getQuestion());
            StartPuzzle();
        } else
            this.qa_data = qa_data;

        Handler handler = new Handler();
        // The question is handed to the puzzle view on a posted runnable after 50 ms, which reads
        // the field, not the local.
        handler.postDelayed(new Runnable() {
            public void run() {
                objQA.Start(true, Act_Quiz_Puzzle.this.qa_data);
            }
        }, 50);
    }

    void PreProcQuestion(){
        aryQARange = gv.myAppData.getQuizRange(TargetOp, RangeIdx);
    }

    /**
     * Builds A + B with four consecutive-looking options around the sum. With A = 25, B = 17 and
     * the correct index at 2, C = 42 and the options step by 10: 22, 32, 42, 52.
     */
    Puzzle_Quiz_A.QA_Data Gen_Add_QA_Data() {
        int minA = aryQARange[0], maxA = aryQARange[1], minB = aryQARange[2], maxB = aryQARange[3];
        int A = MyTools.GetRandom(minA, maxA);
        int B = MyTools.GetRandom(minB, maxB);
        int C = A + B;

        Puzzle_Quiz_A.QA_Data data = objQA.new QA_Data();
        data.Q1 = A;
        data.Q2 = B;
        data.Op = TargetOp;
        data.CorrectAnsIdx = MyTools.GetRandom(0, 3);

        // For small sums the correct index is capped below C, so the lowest option, C minus the
        // index, stays above zero.
        if (C <= 3)
        data.CorrectAnsIdx = MyTools.GetRandom(0, C-1);

        data.Answer = new String[4];

        int[]n = new int[4];
        for (int i = 0; i < n.length; i++) {
            if (i == data.CorrectAnsIdx)
                n[i] = C;
            else if (C < 40 || B < 10) {
                n[i] = C + i-data.CorrectAnsIdx;
            }
            else {
                if (C < 1000)
                    n[i] = C + (i - data.CorrectAnsIdx)*10;
                else
                    n[i] = C + (i - data.CorrectAnsIdx)*100;
            }
        }

        for (int i = 0; i < n.length; i++) {
            data.Answer[i] = "" + n[i];
        }

        return data;
    }

    Puzzle_Quiz_A.QA_Data Gen_Sub_QA_Data() {
        int minA = aryQARange[0], maxA = aryQARange[1], minB = aryQARange[2], maxB = aryQARange[3];
        int A = MyTools.GetRandom(minA, maxA);
        int B = MyTools.GetRandom(minB, maxB);

        // Swaps the operands so the larger is the minuend and the result is never negative.
        int B1 = Math.max(A, B);
        int B2 = Math.min(A, B);
        B = B1;
        A = B2;

        int C = B - A;

        Puzzle_Quiz_A.QA_Data data = objQA.new QA_Data();
        data.Q1 = B;
        data.Q2 = A;
        data.Op = TargetOp;
        data.CorrectAnsIdx = MyTools.GetRandom(0, 3);

        // With a difference of 2 or less, the index is capped at C, so the lowest option, C minus
        // the index, is not below zero.
        if (C <= 2)
            data.CorrectAnsIdx = MyTools.GetRandom(0, C);

        data.Answer = new String[4];

        int[]n = new int[4];
        for (int i = 0; i < n.length; i++) {
            if (i == data.CorrectAnsIdx)
                n[i] = C;
            else if (C <= 30 || A < 10) {
                n[i] = C + i-data.CorrectAnsIdx;
            }
            else {
                if (C < 1000)
                    n[i] = C + (i - data.CorrectAnsIdx)*10;
                else
                    n[i] = C + (i - data.CorrectAnsIdx)*100;
            }
        }

        for (int i = 0; i < n.length; i++) {
            data.Answer[i] = "" + n[i];
        }

        return data;
    }

    Puzzle_Quiz_A.QA_Data Gen_Mul_QA_Data() {
        int minA = aryQARange[0], maxA = aryQARange[1], minB = aryQARange[2], maxB = aryQARange[3];
        int A = MyTools.GetRandom(minA, maxA);
        int B = MyTools.GetRandom(minB, maxB);
        int C = A * B;

        Puzzle_Quiz_A.QA_Data data = objQA.new QA_Data();
        data.Q1 = A;
        data.Q2 = B;
        data.Op = TargetOp;
        data.CorrectAnsIdx = MyTools.GetRandom(0, 3);

        if (C <= 3)
            data.CorrectAnsIdx = MyTools.GetRandom(0, C-1);

        data.Answer = new String[4];

        int[]n = new int[4];
        for (int i = 0; i < n.length; i++) {
            if (i == data.CorrectAnsIdx)
                n[i] = C;

            // Options step by A, so the wrong ones are nearby multiples of A. With A = 7, B = 6
            // and index 1 they are 35, 42, 49, 56; small factors step by 1.
            if (A < 5 || B < 4) {
                n[i] = C + i-data.CorrectAnsIdx;
            }
            else {
                n[i] = C + (i-data.CorrectAnsIdx)*A;
            }
        }

        for (int i = 0; i < n.length; i++) {
            data.Answer[i] = "" + n[i];
        }

        return data;
    }

    /**
     * Builds the division backwards from a product, so it always divides exactly. With A = 6 and B
     * = 8 the question is 48 ÷ 6 with answer 8, and index 0 gives the options 8, 9, 10, 11.
     */
    Puzzle_Quiz_A.QA_Data Gen_Div_QA_Data() {
        int minA = aryQARange[0], maxA = aryQARange[1], minB = aryQARange[2], maxB = aryQARange[3];
        int A = MyTools.GetRandom(minA, maxA);
        int B = MyTools.GetRandom(minB, maxB);
        int C = B;      //result
        B = A * B;

        Puzzle_Quiz_A.QA_Data data = objQA.new QA_Data();
        data.Q1 = B;
        data.Q2 = A;
        data.Op = TargetOp;
        data.CorrectAnsIdx = MyTools.GetRandom(0, 3);

        if (C <= 3)
            data.CorrectAnsIdx = MyTools.GetRandom(0, C-1);

        data.Answer = new String[4];

        int[]n = new int[4];
        for (int i = 0; i < n.length; i++) {
            if (i == data.CorrectAnsIdx)
                n[i] = C;
            else {
                n[i] = C + i-data.CorrectAnsIdx;
            }
        }

        for (int i = 0; i < n.length; i++) {
            data.Answer[i] = "" + n[i];
        }

        return data;
    }

    int QuizCount = 0;

    String From = "";

    /**
     * Level is read before and after the score is added, so a level change caused by this answer
     * can be detected.
     */
    void AddScore() {
        old_score = gv.myAppData.getQuizRangeScore(TargetOp, RangeIdx);

        int old_level = gv.myAppData.getOpUserLevelNo(TargetOp);

        int new_score = gv.myAppData.addQuizRangeScore(TargetOp, RangeIdx);
        int new_level = gv.myAppData.getOpUserLevelNo(TargetOp);

        {
            // The rate-us flag is set once the app has been installed for more than a day, if the
            // menu is not already showing that button.
            if (!gv.objPromoMgr.isShowMenuRateUsButton() && MyTools.GetAppInstallDays(this) > 0) {
                gv.objPromoMgr.SetShowRateUsFlag();
            }
        }

        if (new_level > old_level) {
            if (!gv.objPromoMgr.isShowMenuRateUsButton())
                gv.objPromoMgr.SetShowRateUsFlag();

            gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_LEVELUP);

            PlayLevelUpAnim();

            // The level dialog opens 2 seconds later, after the level-up animation, and only if
            // the screen is still active.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (isActive) {
                        OpLevelInfoDialog2 opLevelInfoDialog = new OpLevelInfoDialog2();
                        Bundle bd = new Bundle();
                        bd.putInt("TargetOp", TargetOp.ordinal());
                        opLevelInfoDialog.setArguments(bd);
                        opLevelInfoDialog.show(getFragmentManager(), "df");
                    }
                }
            }, 2000L);
        }
        else {
            gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_RIGHT);

            // The coin sound plays 400 ms after the right-answer sound, and only once the range
            // score has reached 4.
            if (new_score >= 4) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_GETCOINS);
                    }
                }, 400);
            }
        }

        RefreshUI();
    }

    void PlayLevelUpAnim() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.levelup);     // 檔名

        animation.setDuration(2000);
        ImageView ivLevelUp = findViewById(R.id.ivLvUp);
        // Clearing the running animation lets a second level-up restart it from the beginning;
        // fill-after keeps the final frame visible.
        ivLevelUp.clearAnimation();

        animation.setFillEnabled(true);
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        ivLevelUp.startAnimation(animation);
    }

    void SubScore() {
        // The old score is kept so RefreshUI can animate down from it.
        old_score = gv.myAppData.getQuizRangeScore(TargetOp, RangeIdx);

        gv.myAppData.subQuizRangeScore(TargetOp, RangeIdx);

        gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_WRONG);
        RefreshUI();
    }

    void RefreshUI() {
        int new_score = gv.myAppData.getQuizRangeScore(TargetOp, RangeIdx);

        // The -1 sentinel from onResume shows the stored score at once instead of animating from a
        // stale value.
        if (old_score == -1) {
            tvQuizRangeScore.setText(String.valueOf(new_score));
        }
        else {
            ValueAnimator va = new ValueAnimator();
            // Animates the text from old_score to new_score over 500 ms.
            va.setObjectValues(old_score, new_score);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    tvQuizRangeScore.setText(String.valueOf(animation.getAnimatedValue()));
                }
            });
            va.setDuration(500);
            va.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Marks the next refresh as immediate so returning to the screen does not animate the
        // score.
        old_score = -1;

        RefreshUI();
    }
}
