/*
 * Shows one math operator's progress as a full-screen dialog. onCreate reads the operator from the
 * "TargetOp" argument as an enum ordinal. onCreateDialog then calls Init, which fills the title,
 * the scores and the per-level star thresholds from the application's AppData. onResume starts a
 * Handler chain that reveals the levels one at a time, ticks the passed ones and moves the
 * matching difficulty score panel into that level's row. When the chain ends, the current level's
 * block pulses. onPause and onDismiss stop this work by clearing isAlive, and onPause also removes
 * queued ticks. curAnimLvNo survives a pause, so a resume goes on from the next unrevealed level.
 */
package m3.game.lib.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;

import m3.game.lib.R;
import m3.game.lib.app.AppData;
import m3.game.lib.app.GlobalVariable;
import m3.game.lib.puzzle.Math_Expression;

public class OpLevelInfoDialog2 extends DialogFragment {

    /**
     * onDismiss calls this callback with the dismissed dialog after the fragment's own dismiss
     * handling.
     */
    public interface MyDialogListener {
        void handleDialogClose(DialogInterface dialog);
    };

    /**
     * Set in onCreate from the hosting activity; the animation tick checks it for null before
     * resolving ids by name.
     */
    Context ctx;
    ImageView ibClose;
    GlobalVariable gv;
    int curLvNo = 0;
    /**
     * MaxLevelNo bounds both the threshold loop in Init and the reveal chain.
     */
    int MaxLevelNo = 0;
    Math_Expression.Math_Operator TargetOp;
    /**
     * Level N is stored at index N - 1. The tick reads an entry only for levels at or below
     * curLvNo.
     */
    boolean[] UserOpLvStates;
    private MyDialogListener onMyDialogListener;
    /**
     * These three panels start in the layout, and each passed level's tick moves the matching
     * panel into that level's row.
     */
    ConstraintLayout clEasyScoreArea , clNormalScoreArea , clHardScoreArea;

    public void setOnDialogListener(MyDialogListener onMyDialogListener) {
        this.onMyDialogListener = onMyDialogListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        // A missing argument falls back to add's ordinal. The value is used as an index into
        // values(), so it must be a valid ordinal.
        TargetOp = Math_Expression.Math_Operator.values()[getArguments().getInt("TargetOp" , Math_Expression.Math_Operator.add.ordinal())];
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 要加这一行，让 dialog title 没有window 标题
        mDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);


        // While the dialog has focus, the volume keys change the music stream.
        mDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mDialog.setContentView(R.layout.dlg_level_op_info);
        // The translucent theme is kept, but the window behind is not darkened.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        Init(mDialog);

        return mDialog;
    }

    Dialog mDialog;
    /**
     * This is the next level the chain will reveal. It starts at 1 and is not reset, so a resume
     * goes on from where a pause left it.
     */
    int curAnimLvNo = 1;
    /**
     * This holds the pulsing block so that StopCurLvAnim can clear its animation.
     */
    LinearLayout llLvBlock;
    boolean isAlive = true;
    /**
     * The Handler is kept in a field so that onPause can drop every tick it has queued.
     */
    Handler hLvAnim = new Handler();

    public void Init(Dialog dialog) {
        // The application object is the GlobalVariable, and its myAppData supplies every value
        // shown here.
        gv = ((GlobalVariable) getActivity().getApplicationContext());
        ibClose = dialog.findViewById(R.id.ibClose);

        ImageButton ibOpIcon = dialog.findViewById(R.id.ibOpIcon);
        // The drawable is looked up by name, so add needs a drawable named "icon_add".
        ibOpIcon.setImageResource(MyTools.getResourceIdByName(dialog.getContext(),"drawable", "icon_"+TargetOp.name()));
        String OpName = gv.myAppData.getOpName(getActivity() , TargetOp);

        curLvNo = gv.myAppData.getOpUserLevelNo(TargetOp);
        MaxLevelNo = gv.myAppData.getOpMaxLevelNo(TargetOp);


        int[][] OpScoreLevelRange = gv.myAppData.getOpScoreLevelRange(TargetOp);

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        // For example, level 3 gives "<operator name> - <LevelText> 3".
        String showtitle = OpName +" - "+getString(R.string.LevelText)+" "+curLvNo;
        tvTitle.setText(showtitle);

        TextView tvQuizScore , tvStars;
        clEasyScoreArea = dialog.findViewById(R.id.clEasyScoreArea);
        // Each score area holds its own tvScore view, so the search runs inside the area and not
        // in the whole dialog. The easy area shows the quiz score, and the other two show stars.
        tvQuizScore = clEasyScoreArea.findViewById(R.id.tvScore);
        tvQuizScore.setText(""+gv.myAppData.getOpQuizScore(TargetOp));

        clNormalScoreArea = dialog.findViewById(R.id.clNormalScoreArea);
        tvStars = clNormalScoreArea.findViewById(R.id.tvScore);
        tvStars.setText(""+gv.myAppData.getOpStars(TargetOp, AppData.GameDifficulty.Normal));

        clHardScoreArea = dialog.findViewById(R.id.clHardScoreArea);
        tvStars = clHardScoreArea.findViewById(R.id.tvScore);
        tvStars.setText(""+gv.myAppData.getOpStars(TargetOp, AppData.GameDifficulty.Hard));

        int TvResID;
        TextView tvScore;
        UserOpLvStates = gv.myAppData.getOpUserLevelStatusList(TargetOp);
        // Thresholds come four levels per difficulty row: row (lvNo-1)/4, column (lvNo-1)%4. For
        // example, level 6 reads [1][1]. A level with no matching tvStar id is skipped.
        for(int lvNo = 1 ; lvNo <=  MaxLevelNo ; lvNo++)
        {
            TvResID = MyTools.getResourceIdByName(dialog.getContext() ,"id", "tvStar"+lvNo);
            if(TvResID>0)
            {
                tvScore = dialog.findViewById(TvResID);
                tvScore.setText("" + OpScoreLevelRange[(lvNo-1)/4][(lvNo-1)%4]);
            }
        }

        ibClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                // Dismissing leads to onDismiss, which stops the animation and notifies the
                // listener.
                getDialog().dismiss();
            }
        });

        MyTools.addClickEffectToImageView(ibClose);
    }


    void RunLvProgressAnim()
    {
        // Each tick runs 150 ms after the one before it, reveals one level, then schedules the
        // next tick. The chain ends after MaxLevelNo or as soon as isAlive goes false. hLvAnim
        // binds to the looper of the thread that created this fragment.
        hLvAnim.postDelayed(new Runnable() {

            @Override
            public void run() {
                // onDismiss clears isAlive, so a tick that was already queued when the dialog
                // closed does nothing.
                if( ctx == null || !isAlive )
                    return;

                int ImgResID = MyTools.getResourceIdByName(ctx ,"id", "ivLvNo"+curAnimLvNo);
                int LlResID = MyTools.getResourceIdByName(ctx ,"id", "llLvNo"+curAnimLvNo);

                Log.d("RunLvProgressAnim" , "curAnimLvNo:"+curAnimLvNo);
                // After dismissal there is no dialog, so the tick stops here without scheduling
                // another.
                if(getDialog() == null)
                    return;

                if(ImgResID>0 && LlResID>0)
                {
                    ImageView ivChk = getDialog().findViewById(ImgResID);
                    LinearLayout llLvHolder = getDialog().findViewById(LlResID);

                    if( ivChk != null && llLvHolder != null) {

                        // The && stops early for levels above curLvNo, so no state entry is read
                        // for them.
                        if (curLvNo >= curAnimLvNo && UserOpLvStates[curAnimLvNo - 1]) {
                            gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_COIN);

                            // move the score area of the level's difficulty next to the passed level
                            ViewParent viewParent;
                            // Levels 1–4 move the easy panel, 5–8 the normal panel and 9 and above
                            // the hard panel. Each passed level moves the panel again, so with
                            // levels 1–6 passed the easy panel ends in row 4 and the normal panel
                            // in row 6.
                            if (curAnimLvNo <= 4) {
                                viewParent = clEasyScoreArea.getParent();
                                ((LinearLayout) viewParent).removeView(clEasyScoreArea);
                                llLvHolder.addView(clEasyScoreArea);
                            } else if (curAnimLvNo >= 5 && curAnimLvNo <= 8) {
                                viewParent = clNormalScoreArea.getParent();
                                ((LinearLayout) viewParent).removeView(clNormalScoreArea);
                                llLvHolder.addView(clNormalScoreArea);
                            } else {
                                viewParent = clHardScoreArea.getParent();
                                ((LinearLayout) viewParent).removeView(clHardScoreArea);
                                llLvHolder.addView(clHardScoreArea);
                            }

                            ivChk.setImageResource(R.drawable.checkbox_1);//checked

                        } else {
                            ivChk.setImageResource(android.R.drawable.checkbox_off_background);
                        }

                    }
                }

                curAnimLvNo++;
                if( curAnimLvNo<= MaxLevelNo && isAlive )
                {
                    RunLvProgressAnim();
                }
                else
                {
                    if(isAlive) {
                        // This only happens after the last level is revealed while the fragment is
                        // still alive.
                        InitCurLvAnim();
                    }
                }
            }
        }, 150);
    }

    /**
     * Pulses the block named llLvBlock plus curLvNo, scaling it to 1.2 over 1000 ms. The old
     * animation is cleared first, so repeated resumes do not stack pulses. A curLvNo of 0 pulses
     * nothing.
     */
    void InitCurLvAnim()
    {
        if(curLvNo>0) {
            int lvBlockResID = MyTools.getResourceIdByName(ctx, "id", "llLvBlock" + curLvNo);
            if (lvBlockResID > 0) {

                llLvBlock = mDialog.findViewById(lvBlockResID);
                if(llLvBlock!=null)
                {
                    llLvBlock.clearAnimation();
                    MyTools.addScaleAnimation(ctx , llLvBlock , 1000 , 1.2f);
                }
            }
        }
    }

    void StopCurLvAnim()
    {
        if(llLvBlock!=null) {
            llLvBlock.clearAnimation();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing isAlive makes any tick still queued return without doing anything.
        isAlive = false;

        if (onMyDialogListener != null) {
            onMyDialogListener.handleDialogClose(dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isAlive is set again before the chain restarts; otherwise the first tick would return at
        // once.
        isAlive = true;
        // Goes on from the next unrevealed level; once all are revealed, only the pulse restarts.
        if (curAnimLvNo <= MaxLevelNo)
            RunLvProgressAnim();
        else
            InitCurLvAnim();
    }

    @Override
    public void onPause() {
        super.onPause();
        StopCurLvAnim();
        // Pausing stops the pulse and the reveal chain; onResume starts them again.
        hLvAnim.removeCallbacksAndMessages(null);
        isAlive = false;
    }
}
