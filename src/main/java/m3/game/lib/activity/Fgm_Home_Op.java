/*
 * One home-screen page per arithmetic operator, showing the user's level on a circular progress
 * view and the scores for quiz, practice (Normal) and challenge (Hard), and launching each of them
 * through the host Act_Menu_Op. onCreateView inflates the page and sizes the progress view;
 * onStart calls Init and ProcEvent to attach the listeners; onResume waits 100 ms, then starts the
 * arrow flash animations and calls RefreshUI, which animates the level after another 700 ms. An
 * isBlockScreen flag held on the host activity rejects taps while one launch or dialog is in
 * progress. onPause stops the flash animations.
 */
package m3.game.lib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import at.grabner.circleprogress.CircleProgressView;

import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;

import m3.game.lib.R;
import m3.game.lib.app.AppData;
import m3.game.lib.common.MyFragment;
import m3.game.lib.dialog.OpLevelInfoDialog2;
import m3.game.lib.puzzle.Math_Expression;

public class Fgm_Home_Op extends MyFragment {

    ConstraintLayout clOpLvInfo, clQuizTitle, clPracticeTitle, clChallengeTitle;


    /**
     * Keeps add if the fragment is created without getInstance.
     */
    Math_Expression.Math_Operator TargetOp = Math_Expression.Math_Operator.add;
    /**
     * Rubber-band animation length in milliseconds; the next screen opens only when it ends.
     */
    int btnRubberBandAnimDuration = 300;
    CircleProgressView cpvLvInfo;
    ImageView ivQuizGo, ivPracticeGo, ivChallengeGo;

    /**
     * Sets title and operator directly on the new instance rather than through an arguments
     * bundle.
     */
    public static Fgm_Home_Op getInstance(String title, Math_Expression.Math_Operator op) {
        Fgm_Home_Op sf = new Fgm_Home_Op();
        sf.mTitle = title;
        sf.TargetOp = op;
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fr_home_op8, null);

        clOpLvInfo = view.findViewById(R.id.clOpLvInfo);
        clQuizTitle = view.findViewById(R.id.clQuizTitle);
        clPracticeTitle = view.findViewById(R.id.clPracticeTitle);
        clChallengeTitle = view.findViewById(R.id.clChallengeTitle);

        ivQuizGo = view.findViewById(R.id.ivQuizGo);
        ivPracticeGo = view.findViewById(R.id.ivPracticeGo);
        ivChallengeGo = view.findViewById(R.id.ivChallengeGo);

        cpvLvInfo = view.findViewById(R.id.cpbOpInfo);
        // Max value and block count are both the operator's top level, so each level fills one
        // block; e.g. a top level of 10 gives 10 segments.
        cpvLvInfo.setMaxValue(gv.myAppData.getOpMaxLevelNo(TargetOp));
        cpvLvInfo.setBlockCount(gv.myAppData.getOpMaxLevelNo(TargetOp));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the page becomes visible, so listeners are set again; each call
        // replaces the earlier listener.
        Init();
        ProcEvent();
    }

    void Init()
    {


    }


    void RefreshUI()
    {
        TextView tvQuizScore = clQuizTitle.findViewById(R.id.tvScore);
        int quiz_score =  gv.myAppData.getOpQuizScore(TargetOp);
        tvQuizScore.setText("" + quiz_score);

        TextView tvPracticeScore = clPracticeTitle.findViewById(R.id.tvScore);
        // Practice shows the Normal-difficulty stars and challenge the Hard ones, matching the
        // difficulties they launch below.
        int practice_score =  gv.myAppData.getOpStars(TargetOp, AppData.GameDifficulty.Normal);
        tvPracticeScore.setText("" + practice_score);

        TextView tvChallengeScore = clChallengeTitle.findViewById(R.id.tvScore);
        int challenge_score =  gv.myAppData.getOpStars(TargetOp, AppData.GameDifficulty.Hard);
        tvChallengeScore.setText("" + challenge_score);

        // Skips the level labels when the view is no longer there.
        if(getView()!=null) {
            TextView tvOpInfo = getView().findViewById(R.id.tvOpInfo);
            tvOpInfo.setText("Lv " + gv.myAppData.getOpUserLevelNo(TargetOp));
            tvOpInfo = getView().findViewById(R.id.tvOpInfo2);
            tvOpInfo.setText(Math_Expression.getOpMark(TargetOp));
        }

        Handler hRef = new Handler();
        // The 700 ms delay lets the page show before the progress view animates up to the user's
        // level over 1000 ms.
        hRef.postDelayed(new Runnable() {

            @Override
            public void run() {
                int userLvNo = gv.myAppData.getOpUserLevelNo(TargetOp);
                cpvLvInfo.setValueAnimated(userLvNo, 1000);
            }
        }, 700);
    }

    public void ProcEvent()
    {
        clQuizTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap while blocked, and blocks right away, so a second tap during the
                // 300 ms animation does nothing.
                if(isBlockScreen())return;
                setBlockScreen(true);
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                // The quiz starts from the animation's end callback, so the arrow finishes
                // bouncing first.
                Animation ani = MyTools.PlayRubberBandAnimation(getContext(), ivQuizGo, btnRubberBandAnimDuration);
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("TargetOp", TargetOp.ordinal());
                        // Quiz always starts at Easy, the same difficulty the range screen passes
                        // on.
                        bundle.putInt("Difficulty", AppData.GameDifficulty.Easy.ordinal());
                        intent.putExtras(bundle);
                        ((Act_Menu_Op) getActivity()).StartActivity_Quiz(intent);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        clPracticeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBlockScreen())return;
                setBlockScreen(true);
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                Animation ani = MyTools.PlayRubberBandAnimation(getContext(), ivPracticeGo, btnRubberBandAnimDuration);
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("TargetOp", TargetOp.ordinal());
                        // Practice and challenge share StartActivity_Practice; only this
                        // difficulty, Normal here and Hard below, tells them apart.
                        bundle.putInt("Difficulty", AppData.GameDifficulty.Normal.ordinal());
                        intent.putExtras(bundle);
                        ((Act_Menu_Op) getActivity()).StartActivity_Practice(intent);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        clChallengeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBlockScreen())return;
                setBlockScreen(true);
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                Animation ani = MyTools.PlayRubberBandAnimation(getContext(), ivChallengeGo, btnRubberBandAnimDuration);
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("TargetOp", TargetOp.ordinal());
                        bundle.putInt("Difficulty", AppData.GameDifficulty.Hard.ordinal());
                        intent.putExtras(bundle);
                        ((Act_Menu_Op) getActivity()).StartActivity_Practice(intent);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        clOpLvInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(isBlockScreen())return;
                setBlockScreen(true);
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                OpLevelInfoDialog2 opd = new OpLevelInfoDialog2();

                Bundle bundle = new Bundle();
                bundle.putInt("TargetOp", TargetOp.ordinal());
                opd.setArguments(bundle);

                // The dialog uses the host activity's framework fragment manager, under tag "df".
                opd.show(getActivity().getFragmentManager(), "df");
                // The close callback is the only place in this class that lifts the block, letting
                // taps through again.
                opd.setOnDialogListener(new OpLevelInfoDialog2.MyDialogListener()
                {
                    @Override
                    public void handleDialogClose(DialogInterface dialog)
                    {
                        setBlockScreen(false);
                    }
                });
            }
        });

    }

    /**
     * Reads the flag from the host, which must be an Act_Menu_Op.
     */
    boolean isBlockScreen()
    {
        return ((Act_Menu_Op)getActivity()).isBlockScreen;
    }

    void setBlockScreen(boolean value)
    {
        // Does nothing when the fragment is not attached to an activity.
        if(getActivity()!=null)
        {
            ((Act_Menu_Op) getActivity()).isBlockScreen = value;
        }
    }
    @Override
    public void onResume() {
        Log.d("Fgm_Home_Op", "onResume");
        super.onResume();

        Handler h = new Handler();
        // The 100 ms delay defers the flash animations and RefreshUI until after resume has
        // finished.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyTools.addFlashAnimation(getContext(), ivQuizGo, 1000, 0.5f);
                MyTools.addFlashAnimation(getContext(), ivPracticeGo, 1000, 0.5f);
                MyTools.addFlashAnimation(getContext(), ivChallengeGo, 1000, 0.5f);
                RefreshUI();
            }
        }, 100);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the flash animations while paused; onResume adds them again.
        ivQuizGo.clearAnimation();
        ivPracticeGo.clearAnimation();
        ivChallengeGo.clearAnimation();

    }
}
