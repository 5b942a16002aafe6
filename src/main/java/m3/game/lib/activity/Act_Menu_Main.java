/*
 * Main menu screen that sends the player to the four operator areas or to the Expert and Master
 * challenge packs. Init binds the views, ProcEvent attaches the click handlers, and onResume calls
 * RefreshUI so that level numbers and pack progress read from gv are redrawn each time the screen
 * comes back into view. Each launch handler checks and then raises the shared isBlockScreen flag
 * before it starts the next activity, so a second tap during the transition is ignored. Operators
 * and difficulties travel as enum ordinals in intent extras, and Act_Menu_Op turns "TargetOp" back
 * into a Math_Operator.
 */
package m3.game.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;

import m3.game.lib.R;
import m3.game.lib.app.AppData;
import m3.game.lib.common.MyActivity;
import m3.game.lib.dialog.ChLevelInfoDialog;
import m3.game.lib.dialog.MainLevelInfoDialog;
import m3.game.lib.puzzle.Math_Expression;

public class Act_Menu_Main extends MyActivity {

    ImageView ivBackButton;
    ConstraintLayout clAdd,clSub, clMul,clDiv,clExpert,clMaster;
    TextView tvLevelInfo;
    ImageView ivLvIcon;

    /**
     * Duration handed to MyTools.PlayRubberBandAnimation for the level icon's bounce.
     */
    int btnRubberBandAnimDuration=300;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the layout id is already in place when the base
        // onCreate runs.
        ContentLayoutId = R.layout.act_menu_main;
        super.onCreate(savedInstanceState);
    }

    public void Init()
    {
        super.Init();
        ivBackButton=findViewById(R.id.ivBackButton);
        tvLevelInfo=findViewById(R.id.tvLevelInfo);
        ivLvIcon=findViewById(R.id.ivLvIcon);
        clAdd=findViewById(R.id.clAdd);
        clSub=findViewById(R.id.clSub);
        clMul=findViewById(R.id.clMul);
        clDiv=findViewById(R.id.clDiv);
        clExpert=findViewById(R.id.clExpert);
        clMaster=findViewById(R.id.clMaster);
        // Only the back button gets the shared click effect; the tiles and level icon give
        // feedback through sound and animation instead.
        MyTools.addClickEffectToImageView(ivBackButton);
    }

    @Override
    public void ProcEvent()
    {
        super.ProcEvent();

        ivBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Level icon: play a bounce animation, then show the level info dialog
        ivLvIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap is ignored while the block is up. The flag is raised when the bounce
                // starts and cleared when it ends, and the dialog is created only in
                // onAnimationEnd, so it appears after the bounce finishes.
                if(isBlockScreen){return;}
                Animation anim= MyTools.PlayRubberBandAnimation(getContext(),view,btnRubberBandAnimDuration);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isBlockScreen=true;
                        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isBlockScreen=false;
                        MainLevelInfoDialog mainLevelInfoDialog=new MainLevelInfoDialog();
                        mainLevelInfoDialog.show(getFragmentManager(),"df");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        // One listener serves all four operator tiles. It tells them apart by comparing the
        // clicked view and falls back to add for any other view. For example, tapping clDiv stores
        // Math_Operator.div's ordinal under "TargetOp", and Act_Menu_Op opens on its Div page.
        View.OnClickListener onOpClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isBlockScreen){return;}
                // The block is raised before launching and this handler never lowers it, so
                // repeated taps are dropped while the next screen opens.
                isBlockScreen=true;

                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                Math_Expression.Math_Operator tmpOp= Math_Expression.Math_Operator.add;
                if(view.equals(clAdd)){
                    tmpOp= Math_Expression.Math_Operator.add;

                }else if(view.equals(clSub)){
                    tmpOp= Math_Expression.Math_Operator.sub;

                }else if(view.equals(clMul)){
                    tmpOp= Math_Expression.Math_Operator.mul;

                }else if(view.equals(clDiv)){
                    tmpOp= Math_Expression.Math_Operator.div;

                }

                Intent goIntent=new Intent();
                Bundle extras = new Bundle();
                // Only the ordinal is sent, so Math_Operator's constant order must stay the same
                // for the sender and Act_Menu_Op, which indexes values() with it.
                extras.putInt("TargetOp",tmpOp.ordinal());
                goIntent.putExtras(extras);
                StartActivity_OP(goIntent);
            }
        };

        // Starts the Expert challenge with the saved Expert pack index, operator none and the
        // Expert difficulty ordinal, all read back from the extras by the challenge screen.
        View.OnClickListener expertClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isBlockScreen){return;}
                isBlockScreen=true;

                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                Intent goIntent=new Intent();
                Bundle extras = new Bundle();

                extras.putInt("PackIdx",gv.myAppData.ChExpertPackIdx);
                extras.putInt("TargetOp", Math_Expression.Math_Operator.none.ordinal());
                extras.putInt("Difficulty", AppData.GameDifficulty.Expert.ordinal());
                goIntent.putExtras(extras);
                StartActivity_Challenge(goIntent);

            }
        };
        // Same as the Expert handler, but with the Master pack index and Master difficulty.
        View.OnClickListener masterClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isBlockScreen){return;}
                isBlockScreen=true;

                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                Intent goIntent=new Intent();
                Bundle extras = new Bundle();

                extras.putInt("PackIdx",gv.myAppData.ChMasterPackIdx);
                extras.putInt("TargetOp", Math_Expression.Math_Operator.none.ordinal());
                extras.putInt("Difficulty", AppData.GameDifficulty.Master.ordinal());
                goIntent.putExtras(extras);
                StartActivity_Challenge(goIntent);
            }
        };
        // Opens ChLevelInfoDialog with the Expert pack as an ordinal under "LevelPack". Unlike the
        // launch handlers, it does not check or set isBlockScreen.
        View.OnClickListener expertInfoClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                ChLevelInfoDialog chLevelInfoDialog=new ChLevelInfoDialog();
                Bundle extras=new Bundle();
                extras.putInt("LevelPack",ChLevelInfoDialog.LevelPack.Expert.ordinal());
                chLevelInfoDialog.setArguments(extras);
                chLevelInfoDialog.show(getFragmentManager(),"df");
            }
        };
        View.OnClickListener masterInfoClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                ChLevelInfoDialog chLevelInfoDialog=new ChLevelInfoDialog();
                Bundle extras=new Bundle();
                extras.putInt("LevelPack",ChLevelInfoDialog.LevelPack.Master.ordinal());
                chLevelInfoDialog.setArguments(extras);
                chLevelInfoDialog.show(getFragmentManager(),"df");
            }
        };

        // The four operator tiles share one listener, and Expert and Master each get their own.
        clAdd.setOnClickListener(onOpClickListener);
        clSub.setOnClickListener(onOpClickListener);
        clMul.setOnClickListener(onOpClickListener);
        clDiv.setOnClickListener(onOpClickListener);
        clExpert.setOnClickListener(expertClickListener);
        clMaster.setOnClickListener(masterClickListener);
    }

    /**
     * Switches the header from the title text to the level icon, resets tvLevelInfo to "0", then
     * fills each tile from gv.myAppData. An operator at level 7 shows "Lv 7 ", with the trailing
     * space kept.
     */
    void RefreshUI()
    {
        TextView tvTitleInfo=findViewById(R.id.tvTitleInfo);
        tvTitleInfo.setVisibility(View.GONE);
        FrameLayout flLvIcon=findViewById(R.id.flLvIcon);
        flLvIcon.setVisibility(View.VISIBLE);

        tvLevelInfo.setText("0");
        TextView tvAddInfo=clAdd.findViewById(R.id.tvAddInfo);
        TextView tvSubInfo=clSub.findViewById(R.id.tvSubInfo);
        TextView tvMulInfo=clMul.findViewById(R.id.tvMulInfo);
        TextView tvDivInfo=clDiv.findViewById(R.id.tvDivInfo);
        tvAddInfo.setText("Lv "+gv.myAppData.getOpUserLevelNo(Math_Expression.Math_Operator.add)+" ");
        tvSubInfo.setText("Lv "+gv.myAppData.getOpUserLevelNo(Math_Expression.Math_Operator.sub)+" ");
        tvMulInfo.setText("Lv "+gv.myAppData.getOpUserLevelNo(Math_Expression.Math_Operator.mul)+" ");
        tvDivInfo.setText("Lv "+gv.myAppData.getOpUserLevelNo(Math_Expression.Math_Operator.div)+" ");

        TextView tvExpertLvInfo=clExpert.findViewById(R.id.tvExpertLvInfo);
        tvExpertLvInfo.setText("Lv "+gv.myAppData.getExpertUserLevelNo());
        // Both challenge tiles show the pack's level number plus a passed/total count for the pack
        // index stored in myAppData.
        TextView tvExpertTitleInfo=clExpert.findViewById(R.id.tvExpertTitleInfo);
        // Passed/total for the Expert pack; for example, 3 passed out of 20 shows "3/20".
        tvExpertTitleInfo.setText(
                gv.objAppData.getPackPassCount(gv.myAppData.ChExpertPackIdx)+"/"+gv.objAppData.getPackTotalLevels(gv.myAppData.ChExpertPackIdx)
        );
        TextView tvMasterLvInfo=clMaster.findViewById(R.id.tvMasterLvInfo);
        tvMasterLvInfo.setText("Lv "+gv.myAppData.getMasterUserLevelNo());
        TextView tvMasterTitleInfo=clMaster.findViewById(R.id.tvMasterTitleInfo);
        tvMasterTitleInfo.setText(
                gv.objAppData.getPackPassCount(gv.myAppData.ChMasterPackIdx)+"/"+gv.objAppData.getPackTotalLevels(gv.myAppData.ChMasterPackIdx)
        );

    }

    @Override
    public void onResume() {
        super.onResume();

        gv.objPromoMgr.ResetTempCount();
        // Runs on every resume so that progress earned on a screen opened from here shows when the
        // player returns.
        RefreshUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any running bounce on the level icon when the screen leaves the foreground.
        ivLvIcon.clearAnimation();
    }

    /**
     * Both launchers apply the same slide transition immediately after startActivity, which is
     * what lets it take effect.
     */
    public void StartActivity_OP(Intent intent){
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right2,R.anim.slide_out_left2);
    }

    public void StartActivity_Challenge(Intent intent){
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right2,R.anim.slide_out_left2);
    }
}
