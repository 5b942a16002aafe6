/*
 * Challenge level-selection screen built on the shared Act_SelectLevels grid, which supplies
 * PackIdx and the level tiles. Init tints the title bar for the expert or master pack, and the
 * star area opens an info dialog for the matching pack. Before a level starts,
 * StartActivity_PlayPuzzle adds the title, operator and difficulty to the intent. It then picks
 * launcher b when the level has preview seconds and launcher a otherwise, and subclasses override
 * both launchers to set the target screen.
 */
package m3.game.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import g0.game.lib.activity.Act_SelectLevels;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;
import g0.game.lib.ui.LevelItem_Base;
import g0.game.lib.ui.LevelItem_b;

import m3.game.lib.R;
import m3.game.lib.app.GlobalVariable;
import m3.game.lib.dialog.ChLevelInfoDialog;

public class Act_Challenge_Levels extends Act_SelectLevels {
    /**
     * Assigned in Init from the application object; the star-area listener, the launch path and
     * SetTitleInfo all read it, so Init must run first.
     */
    GlobalVariable gv;
    public boolean isShowPromoteArea=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ContentLayoutId= R.layout.act_challenge_levels;
        super.onCreate(savedInstanceState);
    }

    public void Init(){
        super.Init();
        gv=(GlobalVariable)getApplication();
        int bgColor= R.color.OpChallengeTitleBar;
        ConstraintLayout clRoot=findViewById(R.id.clRoot);

        // Packs other than the expert and master indices keep the challenge bar colour.
        if( PackIdx ==gv.myAppData.ChExpertPackIdx)
            bgColor= R.color.ExpertTitleBar;
        else if( PackIdx ==gv.myAppData.ChMasterPackIdx)
            bgColor= R.color.MasterTitleBar;
        clRoot.setBackgroundColor(MyTools.getColor(this,bgColor));
    }
    public void ProcEvent(){
        super.ProcEvent();
        View clStarArea=findViewById(R.id.clStarArea);
        clStarArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTools.DisableViewTemporary(v,1000);
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                ChLevelInfoDialog dlg=new ChLevelInfoDialog();
                // Expert is also the fallback for any pack index other than the two challenge packs.
                ChLevelInfoDialog.LevelPack pack= ChLevelInfoDialog.LevelPack.Expert;
                if( PackIdx ==gv.myAppData.ChExpertPackIdx)
                    pack= ChLevelInfoDialog.LevelPack.Expert;
                else if( PackIdx ==gv.myAppData.ChMasterPackIdx)
                    pack= ChLevelInfoDialog.LevelPack.Master;

                Bundle bundle=new Bundle();
                bundle.putInt("LevelPack",pack.ordinal());
                dlg.setArguments(bundle);
                dlg.show(getFragmentManager(), "df");
            }
        });

    }

    public LevelItem_Base getLevelItem() {
        return new LevelItem_b(this);
    }

    /**
     * Operator and difficulty are copied from this screen's own launching intent and default to 0.
     * getExtras() is dereferenced directly, so this screen must be started with extras.
     */
    public void StartActivity_PlayPuzzle(Intent intent){
        String RangeInfo=gv.objAppData.getPackName(this, PackIdx);
        int op=getIntent().getExtras().getInt("TargetOp", 0);
        int diff=getIntent().getExtras().getInt("Difficulty", 0);

        Bundle bundle=intent.getExtras();
        // Reads -1 when LevelPos is absent, and then no activity is started.
        int levelPos=bundle.getInt("LevelPos",-1);

        bundle.putString("Title", RangeInfo);
        bundle.putInt("TargetOp", op);
        bundle.putInt("Difficulty", diff);
        intent.putExtras(bundle);

        if(levelPos>=0) {
            // For example, a level with PreviewSec 3 goes to launcher b, and one with 0 goes to
            // launcher a.
            if(gv.myAppData.getMyLevelData(PackIdx,levelPos).PreviewSec>0) StartActivity_PlayPuzzle_b(intent);
            else  StartActivity_PlayPuzzle_a(intent);
        }
    }
    public void StartActivity_PlayPuzzle_a(Intent intent){
        startActivity(intent);
    }
    public void StartActivity_PlayPuzzle_b(Intent intent){
        startActivity(intent);
    }

    public void BindData() {
        super.BindData();
    }

    public void SetTitleInfo(){
        super.SetTitleInfo();

        TextView tv=findViewById(R.id.tvScore);
        tv.setTypeface(gv.custFont);
        // The score shows the pack's total stars, looked up by its pack id rather than its index.
        String pid= gv.objAppData.getPackID(PackIdx);
        tv.setText(""+gv.objAppData.getTotalLevelStars(pid));

        tv=findViewById(R.id.tvTitleInfo);
        String title=gv.objAppData.getPackName(this, PackIdx)+" "+getString(R.string.ChallengeText);
        tv.setText(title);
    }

    @Override
    public void ClickLock2LevelItem(int pack,int levelPos){
        // A click on such an item only logs the pack and position.
        Log.d("ClickLock2LevelItem", pack + "," + levelPos);
    }

    public void onResume(){
        super.onResume();
    }
}
