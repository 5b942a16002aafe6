/*
 * Shows one card per level pack (addition, subtraction, multiplication, division, Expert and
 * Master), each with a "Lv N" label and a circular progress view split into one block per level.
 * Init reads every pack's reached and maximum level from the shared app data and wires up the
 * cards. onStart replays the fill animation each time the dialog starts. Tapping the Expert or
 * Master card opens ChLevelInfoDialog, and tapping an operator card opens OpLevelInfoDialog2;
 * either way the choice is passed as an enum ordinal in the arguments. The close button plays a
 * press sound, and the dismissal is reported to an optional listener.
 */
package m3.game.lib.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import at.grabner.circleprogress.CircleProgressView;

import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;

import java.util.Arrays;

import m3.game.lib.R;
import m3.game.lib.app.GlobalVariable;
import m3.game.lib.common.mySoundManager;
import m3.game.lib.puzzle.Math_Expression.Math_Operator;

public class MainLevelInfoDialog extends DialogFragment {

    GlobalVariable gv;

    ImageView ibClose;
    ImageView ivPackExpertIcon;

    CardView cvPackAddInfo;
    CardView cvPackSubInfo;
    CardView cvPackMulInfo;
    CardView cvPackDivInfo;
    CardView cvPackExpertInfo;
    CardView cvPackMasterInfo;

    CircleProgressView cpvAddLvInfo;
    CircleProgressView cpvSubLvInfo;
    CircleProgressView cpvMulLvInfo;
    CircleProgressView cpvDivLvInfo;
    CircleProgressView cpvExpertLvInfo;
    CircleProgressView cpvMasterLvInfo;

    final String LevelShort = "Lv ";
    Handler hPrgsSoundAnim;
    /**
     * Highest level reached across all six packs, set by RunPackIconAnim. Zero means no level was
     * reached in any pack.
     */
    int maxLvNo = 0;
    /**
     * Milliseconds each progress view takes to fill to its value.
     */
    int ProgressAnimDuration = 1500;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on each start, after onCreateDialog has bound the progress views the animation
        // uses.
        RunPackIconAnim();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mDialog.setContentView(R.layout.dlg_level_info_main);

        // no dimming behind the dialog
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Init runs after setContentView so that findViewById can resolve the layout's views, and
        // onStart later relies on the fields it sets.
        Init(mDialog);
        return mDialog;
    }

    public interface MyDialogListener {
        public void handleDialogClose(DialogInterface dialog);
    }

    private MyDialogListener onMyDialogListener;

    public void setOnDialogListener(MyDialogListener listener) {
        this.onMyDialogListener = listener;
    }

    /**
     * Uses mySoundMgr rather than the shared mSoundManager that button presses use.
     */
    void PlayOpenLevelSounds() {
        gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_OPENLEVELS);
    }

    public void Init(Dialog mDialog) {
        gv = (GlobalVariable) getActivity().getApplicationContext();

        ibClose = mDialog.findViewById(R.id.ibClose);

        cvPackAddInfo = mDialog.findViewById(R.id.cvPackAddInfo);
        cvPackSubInfo = mDialog.findViewById(R.id.cvPackSubInfo);
        cvPackMulInfo = mDialog.findViewById(R.id.cvPackMulInfo);
        cvPackDivInfo = mDialog.findViewById(R.id.cvPackDivInfo);
        cvPackExpertInfo = mDialog.findViewById(R.id.cvPackExpertInfo);
        cvPackMasterInfo = mDialog.findViewById(R.id.cvPackMasterInfo);

        cpvAddLvInfo = mDialog.findViewById(R.id.cpvAddLvInfo);
        cpvSubLvInfo = mDialog.findViewById(R.id.cpvSubLvInfo);
        cpvMulLvInfo = mDialog.findViewById(R.id.cpvMulLvInfo);
        cpvDivLvInfo = mDialog.findViewById(R.id.cpvDivLvInfo);
        cpvExpertLvInfo = mDialog.findViewById(R.id.cpvExpertLvInfo);
        cpvMasterLvInfo = mDialog.findViewById(R.id.cpvMasterLvInfo);

        TextView tvPackAddInfo2 = mDialog.findViewById(R.id.tvPackAddInfo2);
        TextView tvPackSubInfo2 = mDialog.findViewById(R.id.tvPackSubInfo2);
        TextView tvPackMulInfo2 = mDialog.findViewById(R.id.tvPackMulInfo2);
        TextView tvPackDivInfo2 = mDialog.findViewById(R.id.tvPackDivInfo2);
        TextView tvPackExpertInfo2 = mDialog.findViewById(R.id.tvPackExpertInfo2);
        TextView tvPackMasterInfo2 = mDialog.findViewById(R.id.tvPackMasterInfo2);

        // The labels show the reached level right away. The progress views receive the same
        // numbers only when the start animation runs.
        tvPackAddInfo2.setText(LevelShort + gv.myAppData.getOpUserLevelNo(Math_Operator.add));
        tvPackSubInfo2.setText(LevelShort + gv.myAppData.getOpUserLevelNo(Math_Operator.sub));
        tvPackMulInfo2.setText(LevelShort + gv.myAppData.getOpUserLevelNo(Math_Operator.mul));
        tvPackDivInfo2.setText(LevelShort + gv.myAppData.getOpUserLevelNo(Math_Operator.div));
        tvPackExpertInfo2.setText(LevelShort + gv.myAppData.getExpertUserLevelNo());
        tvPackMasterInfo2.setText(LevelShort + gv.myAppData.getMasterUserLevelNo());


        // Max value and block count both equal the pack's level count, so one block stands for one
        // level. For example, a max of 20 with level 5 reached fills 5 of 20 blocks.
        cpvAddLvInfo.setMaxValue(gv.myAppData.getOpMaxLevelNo(Math_Operator.add));
        cpvSubLvInfo.setMaxValue(gv.myAppData.getOpMaxLevelNo(Math_Operator.sub));
        cpvMulLvInfo.setMaxValue(gv.myAppData.getOpMaxLevelNo(Math_Operator.mul));
        cpvDivLvInfo.setMaxValue(gv.myAppData.getOpMaxLevelNo(Math_Operator.div));
        cpvExpertLvInfo.setMaxValue(gv.myAppData.MaxExpertLevelNo);
        cpvMasterLvInfo.setMaxValue(gv.myAppData.MaxMasterLevelNo);

        cpvAddLvInfo.setBlockCount(gv.myAppData.getOpMaxLevelNo(Math_Operator.add));
        cpvSubLvInfo.setBlockCount(gv.myAppData.getOpMaxLevelNo(Math_Operator.sub));
        cpvMulLvInfo.setBlockCount(gv.myAppData.getOpMaxLevelNo(Math_Operator.mul));
        cpvDivLvInfo.setBlockCount(gv.myAppData.getOpMaxLevelNo(Math_Operator.div));
        cpvExpertLvInfo.setBlockCount(gv.myAppData.MaxExpertLevelNo);
        cpvMasterLvInfo.setBlockCount(gv.myAppData.MaxMasterLevelNo);

        MyTools.addClickEffectToImageView(ibClose);
        MyTools.addClickEffectToView(cvPackAddInfo);
        MyTools.addClickEffectToView(cvPackSubInfo);
        MyTools.addClickEffectToView(cvPackMulInfo);
        MyTools.addClickEffectToView(cvPackDivInfo);
        MyTools.addClickEffectToView(cvPackExpertInfo);
        MyTools.addClickEffectToView(cvPackMasterInfo);

        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                getDialog().dismiss();
            }
        });

        // Expert and Master share ChLevelInfoDialog and differ only in the LevelPack ordinal,
        // which that dialog maps back through LevelPack.values().
        cvPackExpertInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTools.DisableViewTemporary(cvPackExpertInfo,1000);
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                ChLevelInfoDialog dialog = new ChLevelInfoDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("LevelPack", ChLevelInfoDialog.LevelPack.Expert.ordinal());
                dialog.setArguments(bundle);
                // Shown through this fragment's manager with tag "df", the same tag the operator
                // dialogs use.
                dialog.show(getFragmentManager(), "df");
            }
        });

        cvPackMasterInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTools.DisableViewTemporary(cvPackMasterInfo,1000);
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                ChLevelInfoDialog dialog = new ChLevelInfoDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("LevelPack", ChLevelInfoDialog.LevelPack.Master.ordinal());
                dialog.setArguments(bundle);
                dialog.show(getFragmentManager(), "df");
            }
        });

        // The four operator cards follow one pattern and differ only in the Math_Operator they
        // pass on.
        cvPackAddInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTools.DisableViewTemporary(cvPackAddInfo, 1000);
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                OpenOpLvInfoDialog(Math_Operator.add);
            }
        });

        cvPackSubInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTools.DisableViewTemporary(cvPackSubInfo, 1000);
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                OpenOpLvInfoDialog(Math_Operator.sub);
            }
        });

        cvPackMulInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTools.DisableViewTemporary(cvPackMulInfo, 1000);
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                OpenOpLvInfoDialog(Math_Operator.mul);
            }
        });

        cvPackDivInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTools.DisableViewTemporary(cvPackDivInfo, 1000);
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                OpenOpLvInfoDialog(Math_Operator.div);
            }
        });

    }

    /**
     * Hands the operator to OpLevelInfoDialog2 as its ordinal under the key "TargetOp". The
     * receiving dialog has to read the same key and map the ordinal with the same enum order.
     */
    void OpenOpLvInfoDialog(Math_Operator targetOp) {
        OpLevelInfoDialog2 dialog = new OpLevelInfoDialog2();
        Bundle bundle = new Bundle();
        bundle.putInt("TargetOp", targetOp.ordinal());
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "df");
    }

    /**
     * Plays the open-levels sound once if any pack has progress, then fills the six progress views
     * in card order. Each fill starts 200 ms after the previous one (10 ms for the first) and runs
     * for ProgressAnimDuration, so the last ends about 2.5 s after start.
     */
    void RunPackIconAnim() {
        hPrgsSoundAnim = new Handler();

        // The order of entries here does not matter, since only the largest one is used.
        int[] iLvMax = {gv.myAppData.getOpUserLevelNo(Math_Operator.add),
                gv.myAppData.getOpUserLevelNo(Math_Operator.sub),
                gv.myAppData.getOpUserLevelNo(Math_Operator.mul),
                gv.myAppData.getOpUserLevelNo(Math_Operator.div),
                gv.myAppData.getExpertUserLevelNo(),
                gv.myAppData.getMasterUserLevelNo()};

        // highest level reached in any pack
        Arrays.sort(iLvMax);
        // An ascending sort puts the maximum at index 5. For example, levels {3, 0, 7, 2, 1, 0}
        // sort to {0, 0, 1, 2, 3, 7}, so maxLvNo is 7 and the sound plays; all zeros skip the
        // sound.
        maxLvNo = iLvMax[5];
        if (maxLvNo > 0) {
            PlayOpenLevelSounds();
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RunOpProgressAnim(Math_Operator.add);
            }
        }, 10);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RunOpProgressAnim(Math_Operator.sub);
            }
        }, 200);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RunOpProgressAnim(Math_Operator.mul);
            }
        }, 400);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RunOpProgressAnim(Math_Operator.div);
            }
        }, 600);

        // The Expert and Master levels are read again when the callback fires, rather than taken
        // from iLvMax, which the sort has reordered.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int LvExpert = gv.myAppData.getExpertUserLevelNo();
                cpvExpertLvInfo.setValueAnimated(LvExpert, ProgressAnimDuration);
            }
        }, 800);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int LvMaster = gv.myAppData.getMasterUserLevelNo();
                cpvMasterLvInfo.setValueAnimated(LvMaster, ProgressAnimDuration);
            }
        }, 1000);

    }

    /**
     * Sets the operator's progress view to its reached level over ProgressAnimDuration. The level
     * is read when the delayed callback runs, not when it is scheduled.
     */
    void RunOpProgressAnim(Math_Operator targetOp) {
        CircleProgressView cpv = getCircleProgressViewByOp(targetOp);
        cpv.setValueAnimated(gv.myAppData.getOpUserLevelNo(targetOp), ProgressAnimDuration);
    }

    /**
     * Maps the four operators to their progress views. Any constant not listed falls back to the
     * addition view instead of returning null.
     */
    CircleProgressView getCircleProgressViewByOp(Math_Operator targetOp) {
        switch (targetOp) {
            case add:
                return cpvAddLvInfo;
            case sub:
                return cpvSubLvInfo;
            case mul:
                return cpvMulLvInfo;
            case div:
                return cpvDivLvInfo;
        }
        return cpvAddLvInfo;
    }

    /**
     * The listener is optional; without one, only the superclass handles the dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onMyDialogListener != null)
            onMyDialogListener.handleDialogClose(dialog);
    }

}
