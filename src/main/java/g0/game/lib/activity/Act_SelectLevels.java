/*
 * Shows the levels of one pack in a five-column grid and opens the puzzle screen for the chosen
 * level. The adapter is created on the first onResume and reused afterwards through
 * notifyDataSetChanged, and SetTitleInfo refreshes the pack's star total and name at the same
 * moment. Each tap is checked against the stored level state: a locked level only plays the fail
 * sound, and any other level starts the puzzle screen with PackIdx and LevelPos extras.
 */
package g0.game.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import g0.game.lib.R;
import g0.game.lib.app.LevelDataBase;
import g0.game.lib.common.MyActivity;
import g0.game.lib.common.SoundManager;
import g0.game.lib.ui.LevelItem_Base;
import g0.game.lib.ui.LevelItem_b;

/**
 * Level grid of one pack (extra "PackIdx"). The grid and the title are filled in onResume, so they
 * show the stars of a level just played.
 */
public class Act_SelectLevels extends MyActivity {

    public int PackIdx = 0;
    /**
     * Column count of the grid, read once when Init builds the layout manager.
     */
    int NumCols = 5;

    ImageView ivBackButton;
    RecyclerView rvSelectLevels;

    @Override
    public void Init() {
        super.Init();

        Bundle values = getIntent().getExtras();
        if(values != null) {
            // Without the extra, the screen shows pack 0.
            PackIdx = values.getInt("PackIdx", 0);
        }

        ivBackButton = findViewById(R.id.ivBackButton);
        rvSelectLevels = findViewById(R.id.rvSelectLevels);
        rvSelectLevels.setLayoutManager(new GridLayoutManager(this, NumCols));
    }

    @Override
    public void ProcEvent() {
        super.ProcEvent();

        ivBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the system back key.
                onBackPressed();
            }
        });
    }

    /**
     * Builds one grid item; subclasses choose the item view.
     */
    public LevelItem_Base getLevelItem() {
        // Called once for each view holder the RecyclerView creates, so it must return a new view
        // every time.
        return new LevelItem_b(this);
    }

    public void StartActivity_PlayPuzzle(Intent intent) {
        startActivity(intent);
    }

    public void ClickLock2LevelItem(int pack, int levelPos) {
        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_FAIL);
    }

    void ClickLevelItem(int levelPos) {
        // The state is read from storage at tap time rather than taken from the bound item.
        if(gv.objAppData.getLevelState(PackIdx, levelPos) == LevelDataBase.LevelState.LOCK) {
            ClickLock2LevelItem(PackIdx, levelPos);
            return;
        }
        gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("PackIdx", PackIdx);
        bundle.putInt("LevelPos", levelPos);
        intent.putExtras(bundle);
        StartActivity_PlayPuzzle(intent);
    }

    /**
     * Fills the grid with the pack's levels, or redraws it with the current records.
     */
    public void BindData() {
        if(rvSelectLevels.getAdapter() == null) {
            rvSelectLevels.setAdapter(new LevelsAdapter());
        }
        else {
            // Redraws every item so that stars and lock states written by a finished level appear;
            // the adapter's level count stays as it was when the adapter was created.
            rvSelectLevels.getAdapter().notifyDataSetChanged();
        }
    }

    public void SetTitleInfo() {
        TextView tv = findViewById(R.id.tvScore);
        // The star total is looked up by pack id, so the index is first turned into its id.
        tv.setText(""+gv.objAppData.getTotalLevelStars(gv.objAppData.getPackID(PackIdx)));

        tv = findViewById(R.id.tvTitleInfo);
        tv.setText(gv.objAppData.getPackName(this, PackIdx));
    }

    @Override
    public void onResume() {
        super.onResume();
        BindData();
        SetTitleInfo();
    }

    class LevelsAdapter extends RecyclerView.Adapter<LevelsAdapter.ViewHolder> {
        int LvCount;

        public LevelsAdapter() {
            // Counted once, because the pack's level list comes from resources and does not change
            // while the screen lives.
            LvCount = gv.objAppData.getPackTotalLevels(PackIdx);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Items are built in code rather than inflated, so the holder keeps a typed reference
            // to the same view.
            LevelItem_Base lvItem = getLevelItem();
            ViewHolder vh = new ViewHolder(lvItem);
            vh.lvItem = lvItem;
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // A new LevelDataBase is made on every bind and reads the current lock or pass state
            // from storage.
            holder.lvItem.setLevelData(gv.objAppData.getLevelDataBase(PackIdx, position));
            // The listener is replaced on every bind, so a recycled item opens the level it now
            // shows.
            holder.lvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickLevelItem(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return LvCount;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public LevelItem_Base lvItem;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
