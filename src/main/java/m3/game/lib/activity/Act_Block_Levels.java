/*
 * Practice level-selection screen for one arithmetic operator and difficulty, both read from the
 * launching intent's extras. Init fills a vertical list of level blocks, one per pack index from
 * the app data, and each block holds its own grid of level tiles. ProcEvent builds the single
 * click listener all tiles share, and it uses views that Init looks up. A tile click either opens
 * the level through GotoLevel and StartActivity_PlayPuzzle, or, in test mode with auto-score on,
 * marks it passed with three stars. selBlockPos remembers the clicked block so onResume redraws
 * only that block and the star total.
 */
package m3.game.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import g0.game.lib.app.LevelDataBase;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;
import g0.game.lib.ui.LevelItem_Base;
import g0.game.lib.ui.LevelItem_b;

import m3.game.lib.R;
import m3.game.lib.app.AppData;
import m3.game.lib.common.MyActivity;
import m3.game.lib.dialog.OpLevelInfoDialog2;
import m3.game.lib.puzzle.Math_Expression;

public class Act_Block_Levels extends MyActivity {
    ImageView ivBackButton;
    RecyclerView rvLevelBlocks;
    TextView tvTitleInfo;

    /**
     * Parallel to mTitles: block position i shows pack mPackIdxs[i] under the title mTitles[i].
     */
    int[] mPackIdxs;
    String[] mTitles;
    /**
     * Stays null until ProcEvent builds it; LvAdapter attaches whatever value it holds at bind
     * time, so tiles bound before ProcEvent would get no listener.
     */
    View.OnClickListener mOnClickListener=null;


    /**
     * The default of 4 is replaced in Init by the PracticeGridViewNumCols integer resource and
     * sets the columns of each block's inner grid.
     */
    int  NumCols=4;
    Math_Expression.Math_Operator TargetOp=Math_Expression.Math_Operator.add;
    AppData.GameDifficulty Difficulty=AppData.GameDifficulty.Easy;
    String Title="";

    /**
     * Adapter position of the block whose tile was last clicked, or -1 when no block awaits a
     * refresh.
     */
    int selBlockPos=-1;
    /**
     * Toggled by a long press on the title, and only while test mode is on.
     */
    boolean isAutoAddScoreModeOn=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ContentLayoutId= R.layout.act_practice_levels;
        super.onCreate(savedInstanceState);

    }

    public void Init(){
        super.Init();

        //读取数据
        Bundle values =getIntent().getExtras();
        // Without extras the defaults add and Easy stay. The ints are enum ordinals, as GotoLevel
        // writes them, and a missing key reads as 0, the first constant.
        if(values!=null){
            TargetOp=Math_Expression.Math_Operator.values()[values.getInt("TargetOp")];
            Difficulty= AppData.GameDifficulty.values()[values.getInt("Difficulty")];
        }

        ConstraintLayout clRoot=findViewById(R.id.clRoot);
        // Hard gets the challenge bar colour; every other difficulty uses the practice colour.
        int bgColor=R.color.OpPracticeTitleBar;
        if(Difficulty==AppData.GameDifficulty.Hard) bgColor=R.color.OpChallengeTitleBar;
        clRoot.setBackgroundColor(MyTools.getColor(this,bgColor));

        ivBackButton=findViewById(R.id.ivBackButton);

        rvLevelBlocks=findViewById(R.id.rvLevelBlocks);


        ImageView ivOpTitleIcon=findViewById(R.id.ivOpTitleIcon);
        // The icon is found by name, so operator add looks up drawable icon_add; a result of 0 or
        // less hides the icon view.
        int resid=MyTools.getResourceIdByName(this,"drawable","icon_"+TargetOp.name());
        if(resid>0){
            ivOpTitleIcon.setImageResource(resid);
        }else{
            ivOpTitleIcon.setVisibility(View.GONE);
        }
        tvTitleInfo=findViewById(R.id.tvTitleInfo);
        // Kept in a field so the long-press toggle can append " [On]" to the same text.
        Title=gv.myAppData.getGameDifficultyName(this,Difficulty);

        tvTitleInfo.setText(Title);

        mPackIdxs = gv.myAppData.getOpPackIdxAry(TargetOp, Difficulty);
        mTitles = gv.myAppData.getOpPackNameAry(this,TargetOp, Difficulty);

        NumCols = getResources().getInteger(R.integer.PracticeGridViewNumCols);
        // The outer list is a single-column LinearLayoutManager; NumCols applies only to the inner
        // grid inside each block.
        rvLevelBlocks.setLayoutManager(new LinearLayoutManager(this));
        rvLevelBlocks.setAdapter(new LvBlocksAdapter(this));

        MyTools.addClickEffectToImageView(ivBackButton);
    }
    public void ProcEvent(){
        super.ProcEvent();

        View clStarArea=findViewById(R.id.clStarArea);
        clStarArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTools.DisableViewTemporary(v,1000);
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                OpLevelInfoDialog2 dlg=new OpLevelInfoDialog2();
                Bundle bundle=new Bundle();
                bundle.putInt("TargetOp",TargetOp.ordinal());
                dlg.setArguments(bundle);
                dlg.show(getFragmentManager(), "df");
            }
        });

        ivBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Each tile carries its level data, and LvAdapter sets the tile's tag to its block
        // position.
        mOnClickListener =new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                LevelItem_Base item = (LevelItem_Base)view;
                int li= item.ItemData.LevelIdx;
                int pack=item.ItemData.PackIdx;

                // With auto-score on in test mode, a click stores the level as passed with pack
                // record "3" and refreshes that block and the star total instead of opening the
                // level.
                if(isAutoAddScoreModeOn && gv.objAppData.isTestMode() ) {
                    gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                    LevelDataBase data=gv.objAppData.getLevelDataBase(pack,li);
                    gv.objAppData.setLevelPass(data);
                    gv.objAppData.SetPackLevelRec(gv.objAppData.getPackID(pack), li, "3");
                    selBlockPos=(int)view.getTag();
                    if(selBlockPos!=-1){
                        rvLevelBlocks.getAdapter().notifyItemChanged(selBlockPos);
                        selBlockPos=-1;
                    }
                    RefreshUI();
                    return;
                }

                LevelDataBase.LevelState st=gv.objAppData.getLevelState(pack,li);

                // The level opens when the test_mode string is "Y" or its state is anything but
                // LOCK; otherwise a click on a locked level does nothing.
                if( getString(R.string.test_mode).equals("Y")   ||  st != LevelDataBase.LevelState.LOCK) {
                    // Remembered so onResume redraws this block after returning from play.
                    selBlockPos=(int)view.getTag();
                    gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                    GotoLevel(pack, li);
                }
            }
        };

        tvTitleInfo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if( gv.objAppData.isTestMode()) {
                    isAutoAddScoreModeOn=!isAutoAddScoreModeOn;
                    tvTitleInfo.setText(Title+(isAutoAddScoreModeOn ? " [On]":""));
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * GotoLevel builds the intent with no target component, so overrides set the class before
     * calling this.
     */
    public void StartActivity_PlayPuzzle(Intent intent){
        startActivity(intent);
    }

    void GotoLevel(int pack,int levelPos) {
        // The no-internet dialog shows only when test_mode is "N", ads are not removed, there is
        // no connection and the 1-based level number exceeds cfg_OfflineCards. For example, with 5
        // offline cards levelPos 4 (level 5) opens, while levelPos 5 (level 6) shows the dialog.
        if( getString(R.string.test_mode).equals("N") &&!gv.objAppData.isRemoveAds() && !MyTools.isInternetConnected(this) && (levelPos+1)>gv.objAD_Manager.cfg_OfflineCards()) {
            MyTools.ShowDialog2(getContext(), g0.game.lib.R.string.InfoTitle, g0.game.lib.R.string.NoInternetConnected);
            return;
        }

        // The play screen receives the pack, position, operator and difficulty ordinals plus the
        // title and range text.
        Intent mIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("PackIdx", pack);
        bundle.putInt("LevelPos", levelPos);
        bundle.putInt("TargetOp", TargetOp.ordinal());
        bundle.putInt("Difficulty", Difficulty.ordinal());
        bundle.putString("Title", gv.myAppData.getGameDifficultyName(this, Difficulty));
        bundle.putString("RangeInfo", gv.objAppData.getPackName(this, pack));
        mIntent.putExtras(bundle);
        StartActivity_PlayPuzzle(mIntent);
    }


    /**
     * Called once per tile view holder in LvAdapter; a subclass can override it to supply another
     * tile layout.
     */
    public LevelItem_b getLevelItem(){
        return  new LevelItem_b(this, R.layout.level_item_b_practice);
    }
    /**
     * Outer adapter with one row per entry of mPackIdxs, each row showing a title, a star count
     * and its own grid of levels.
     */
    class LvBlocksAdapter extends RecyclerView.Adapter<LvBlocksAdapter.ViewHolder>  {
        private Context mContext;

        public LvBlocksAdapter(Context context) {
            mContext = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater= LayoutInflater.from(mContext);
            View view=layoutInflater.inflate(R.layout.template_multilevels,parent,false);
            ViewHolder vh=new ViewHolder(view);
            vh.tvLevelBlockTitle=view.findViewById(R.id.tvLevelBlockTitle);
            vh.tvPackStars=view.findViewById(R.id.tvPackStars);
            vh.rvLevels=view.findViewById(R.id.rvLevels);
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

            // The star total is read again on every bind, so notifyItemChanged on a block updates
            // its count.
            int stars=gv.objAppData.getTotalLevelStars(gv.objAppData.getPackID(mPackIdxs[position]));

            holder.tvPackStars.setText(""+stars);
            holder.tvLevelBlockTitle.setTypeface(gv.custFont);
            holder.tvLevelBlockTitle.setText(mTitles[position]);
            // A new layout manager and LvAdapter are created on each bind, so rebinding a block
            // rebuilds its whole grid.
            holder.rvLevels.setLayoutManager(new GridLayoutManager(mContext,NumCols));
            holder.rvLevels.setAdapter(new LvAdapter(mContext,position));
        }

        @Override
        public int getItemCount() {
            return mPackIdxs.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            public TextView tvLevelBlockTitle;
            public TextView tvPackStars;
            public RecyclerView rvLevels;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
    /**
     * Inner adapter for one block. The pack index and level count are fixed at construction, and
     * each outer bind creates a fresh one.
     */
    class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder>{
        private Context mContext;
        int mBlockIdx;
        int mPackIdx=0;
        int LvCount=0;

        public LvAdapter(Context context, int blockIdx)
        {
            mContext=context;
            mBlockIdx=blockIdx;
            mPackIdx = mPackIdxs[blockIdx];
            LvCount = gv.objAppData.getPackTotalLevels(mPackIdx);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LevelItem_b lvItem=getLevelItem();
            ViewHolder vh=new ViewHolder(lvItem);
            vh.lvItem=lvItem;
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // The grid position is used directly as the level index within the pack.
            LevelDataBase dta= gv.objAppData.getLevelDataBase(mPackIdx,position);
            holder.lvItem.setLevelData(dta);

            holder.lvItem.SetLineVisibled(false,false,false,false);
            // the tag holds the block position so the block can be refreshed after a level is played
            holder.lvItem.setTag(mBlockIdx);
            holder.lvItem.setOnClickListener(mOnClickListener);
        }

        @Override
        public int getItemCount() {
            return LvCount;
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            public LevelItem_b lvItem;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }



    /**
     * Shows the total stars earned for the current operator and difficulty.
     */
    public void RefreshUI() {
        TextView tv=findViewById(R.id.tvScore);
        tv.setText(""+gv.myAppData.getOpStars(TargetOp,Difficulty));
    }

    @Override
    public void onResume() {
        super.onResume();

        RefreshUI();
        // Redraws only the block clicked before leaving, then clears the marker so the next resume
        // skips the redraw.
        if(selBlockPos!=-1){
            rvLevelBlocks.getAdapter().notifyItemChanged(selBlockPos);
            selBlockPos=-1;
        }
    }
}
