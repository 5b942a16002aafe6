/*
 * Shows the Expert or Master challenge pack as a ladder of levels, with the pack chosen by the
 * "LevelPack" ordinal in the fragment arguments. onCreate resolves the pack. onCreateDialog builds
 * a full-screen translucent dialog, and Init fills in the title, the player's challenge-star total
 * and each level's star threshold. On start, a chain of delayed callbacks walks the levels one at
 * a time every 150 ms, ticking the levels already reached and carrying the star counter along,
 * then pulses the current level's block. The isAlive flag, cleared on pause and dismiss, stops
 * that chain.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;

import m3.game.lib.R;
import m3.game.lib.app.GlobalVariable;

public class ChLevelInfoDialog extends DialogFragment {

    /**
     * Passed between dialogs as an ordinal, so reordering the constants changes which pack an
     * existing caller's value selects.
     */
    public enum LevelPack {
        Expert,
        Master
    }
    GlobalVariable gv;
    Dialog mDialog;
    Context ctx;
    ImageView ibClose;
    ImageView ivPackIcon;
    private MyDialogListener onMyDialogListener;
    LevelPack LvPack = LevelPack.Expert;
    int PackIconInfo;
    LinearLayout llLvBlock;

    ConstraintLayout cl_mystar_area;
    /**
     * Highest level reached in the chosen pack. Levels 1 through this value are drawn as done, and
     * this level's block gets the closing pulse.
     */
    int curLvNo = 0;
    int MaxLevelNo = 0;
    /**
     * Checked by every step of the delayed chain. It is set true on resume and false on pause or
     * dismiss.
     */
    boolean isAlive = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ctx = getActivity();
        // Arguments must be set before the dialog is shown. A bundle without the key falls back to
        // Expert, and the stored ordinal indexes values() directly.
        int temp = getArguments().getInt("LevelPack", LevelPack.Expert.ordinal());
        LvPack = LevelPack.values()[temp];
    }

    @Override
    public void onStart() {
        super.onStart();
        RunLvProgressAnim();
    }
    /**
     * Next level the progress chain will draw. It starts at 1 and is set back to 1 only by the
     * test-mode title tap.
     */
    int curAnimLvNo = 1;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mDialog.setContentView(R.layout.dlg_level_ch_info);
        // no dimming behind the dialog
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        Init(mDialog);

        return mDialog;
    }

    public interface MyDialogListener {
        public void handleDialogClose(DialogInterface dialog);
    }

    public void setOnDialogListener(MyDialogListener listener) {
        this.onMyDialogListener = listener;
    }

    public void Init(Dialog mDialog) {
        gv = (GlobalVariable) getActivity().getApplicationContext();

        ibClose = mDialog.findViewById(R.id.ibClose);
        ivPackIcon = mDialog.findViewById(R.id.ivPackIcon);
        TextView tvTitle = mDialog.findViewById(R.id.tvTitle);
        String levelPackTitle = "";

        int[] aryScoreLevelRange;
        int ChallengeStars;
        if (LvPack == LevelPack.Master) {
            curLvNo = gv.myAppData.getMasterUserLevelNo();
            levelPackTitle = getString(R.string.MasterText);
            MaxLevelNo = gv.myAppData.MaxMasterLevelNo;
            aryScoreLevelRange = gv.myAppData.aryMasterScoreLevelRange;
            ChallengeStars = gv.myAppData.getChallengeMasterStars();

        } else {
            curLvNo = gv.myAppData.getExpertUserLevelNo();
            levelPackTitle = getString(R.string.ExpertText);
            MaxLevelNo = gv.myAppData.MaxExpertLevelNo;
            aryScoreLevelRange = gv.myAppData.aryExpertScoreLevelRange;
            ChallengeStars = gv.myAppData.getChallengeExpertStars();
        }

        tvTitle.setText(levelPackTitle + "-" + getString(R.string.LevelText) + " " + curLvNo);
        cl_mystar_area = mDialog.findViewById(R.id.cl_mystar_area);
        TextView tvScore = cl_mystar_area.findViewById(R.id.tvScore);
        tvScore.setText(ChallengeStars + "");

        String tagName;
        int resourceId;
        // Threshold views are looked up by name ("tvStar1", "tvStar2", ...), and names with no
        // matching id are skipped. Level i reads index i - 1, so the score array needs at least
        // MaxLevelNo entries.
        for (int i = 1; i <= MaxLevelNo; i++) {
            tagName = "tvStar" + i;
            resourceId = MyTools.getResourceIdByName(mDialog.getContext(), "id", tagName);
            if (resourceId > 0) {
                TextView tvStar = mDialog.findViewById(resourceId);
                tvStar.setText(aryScoreLevelRange[i - 1] + "");
            }
        }

        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                getDialog().dismiss();
            }
        });

        // in test mode, tapping the title replays the progress animation up to the top level
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gv.objAppData.isTestMode()){
                    curAnimLvNo = 1;
                    // Forcing curLvNo also makes the closing pulse target the top level's block.
                    curLvNo = MaxLevelNo;
                    RunLvProgressAnim();
                }
            }
        });

        MyTools.addClickEffectToImageView(ibClose);


    }

    /**
     * Each call posts one step 150 ms later on a Handler bound to the calling thread's looper, and
     * each step reschedules the next. A 10-level pack with curLvNo 4 draws levels 1 to 10 over
     * about 1.5 s and ticks levels 1 to 4.
     */
    void RunLvProgressAnim() {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Steps can still fire after the fragment is paused or dismissed, so they return
                // before touching any views.
                if(ctx == null)
                    return;
                if(!isAlive )
                    return;

                int ivLvResourceId = MyTools.getResourceIdByName(ctx, "id", "ivLvNo" + curAnimLvNo);
                int llLvResourceId = MyTools.getResourceIdByName(ctx, "id", "llLvNo" + curAnimLvNo);
                Log.d("RunLvProgressAnim", "curAnimLvNo:" + curAnimLvNo);
                if (ivLvResourceId > 0 && llLvResourceId > 0) {
                    ImageView ivLvNo = getDialog().findViewById(ivLvResourceId);
                    LinearLayout llLv = getDialog().findViewById(llLvResourceId);
                    if (ivLvNo != null && llLv != null) {
                        if (curLvNo >= curAnimLvNo) {
                            gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_COIN);
                            ivLvNo.setImageResource(R.drawable.checkbox_1);
                            // move the star counter to the latest reached level
                            LinearLayout llTmp= (LinearLayout) cl_mystar_area.getParent();
                            llTmp.removeView(cl_mystar_area);
                            llLv.addView(cl_mystar_area);
                        } else {
                            ivLvNo.setImageResource(android.R.drawable.checkbox_off_background);
                        }
                    }
                }
                curAnimLvNo++;
                // After the last level, curAnimLvNo is MaxLevelNo + 1, which is what lets
                // InitCurLvAnim pass its check.
                if (curAnimLvNo <= MaxLevelNo && isAlive)
                    RunLvProgressAnim();
                else {
                    if(isAlive)
                        InitCurLvAnim();
                }
            }
        }, 150);
    }

    /**
     * Pulses the current level's "llLvBlock" row with a 1000 ms, 1.2x scale animation. It is
     * skipped when no level has been reached yet.
     */
    void InitCurLvAnim() {
        if (curLvNo <= 0)
            return;
        if (curAnimLvNo >= MaxLevelNo) {
            int resourceId = MyTools.getResourceIdByName(ctx, "id", "llLvBlock" + curLvNo);
            if (resourceId > 0) {
                llLvBlock = mDialog.findViewById(resourceId);
                if (llLvBlock != null) {
                    llLvBlock.clearAnimation();
                    MyTools.addScaleAnimation(ctx, llLvBlock, 1000, 1.2f);
                }
            }
        }
    }

    /**
     * Keeps a running pulse from outliving the paused dialog. The field holds only the last block
     * found by InitCurLvAnim.
     */
    void StopCurLvAnim() {
        if(llLvBlock != null)
            llLvBlock.clearAnimation();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared before the listener is notified, so no pending step redraws after close.
        isAlive = false;
        if (onMyDialogListener != null)
            onMyDialogListener.handleDialogClose(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        isAlive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        StopCurLvAnim();
        isAlive = false;

    }

}
