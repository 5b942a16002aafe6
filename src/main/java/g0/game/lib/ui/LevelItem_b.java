/*
 * Builds a level cell from an inflated layout and shows a level through RefreshUI: locked levels
 * show only the lock, and others show the number and best-star images. SetLineVisibled toggles
 * four connector lines, whose array order (left, top, right, bottom) matches its parameters.
 */
package g0.game.lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import g0.game.lib.R;
import g0.game.lib.app.LevelDataBase;

/**
 * Level item with its level number, a lock while the level is locked, and its best stars.
 * The layout (default level_item_b) holds tvLevelNo, ivLock, llStars with ivStar1..3 and the
 * connecting lines vLineLeft/Top/Right/Bottom.
 */
public class LevelItem_b extends LevelItem_Base {

    TextView tvLevelNo;
    ImageView ivLock;
    View llStars;
    ImageView[] ivStars = new ImageView[3];
    View[] vLines = new View[4];

    public LevelItem_b(Context context) {
        this(context, R.layout.level_item_b);
    }

    /**
     * Any layout passed here must contain all the ids below, since each view is used without a
     * null check.
     */
    public LevelItem_b(Context context, int layoutRes) {
        super(context);
        // Fills its grid column; RecyclerView turns these into its own LayoutParams.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        tvLevelNo = findViewById(R.id.tvLevelNo);
        ivLock = findViewById(R.id.ivLock);
        llStars = findViewById(R.id.llStars);
        ivStars[0] = findViewById(R.id.ivStar1);
        ivStars[1] = findViewById(R.id.ivStar2);
        ivStars[2] = findViewById(R.id.ivStar3);
        vLines[0] = findViewById(R.id.vLineLeft);
        vLines[1] = findViewById(R.id.vLineTop);
        vLines[2] = findViewById(R.id.vLineRight);
        vLines[3] = findViewById(R.id.vLineBottom);
    }

    @Override
    public void RefreshUI() {
        // Concatenation turns the number into text, because setText(int) would treat it as a
        // string resource id.
        tvLevelNo.setText(""+ItemData.LevelNo);

        if(ItemData.getLevelState() == LevelDataBase.LevelState.LOCK) {
            ivLock.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the number and stars taking up space, so a locked
            // cell keeps the size of an unlocked one.
            tvLevelNo.setVisibility(View.INVISIBLE);
            llStars.setVisibility(View.INVISIBLE);
            return;
        }
        ivLock.setVisibility(View.GONE);
        tvLevelNo.setVisibility(View.VISIBLE);
        llStars.setVisibility(View.VISIBLE);

        int stars = ItemData.getStars();
        for(int i = 0; i < ivStars.length; i++) {
            // Stars are lit from the left: 2 gives on, on, off; 0 or less turns all three off, and
            // 3 or more turns all on.
            ivStars[i].setImageResource(i < stars ? R.drawable.g0_star_on : R.drawable.g0_star_off);
        }
    }

    /**
     * Shows or hides the lines joining this item to its neighbours.
     */
    public void SetLineVisibled(boolean left, boolean top, boolean right, boolean bottom) {
        // INVISIBLE keeps each line's space, so hiding lines doesn't shift the cell's content.
        vLines[0].setVisibility(left ? View.VISIBLE : View.INVISIBLE);
        vLines[1].setVisibility(top ? View.VISIBLE : View.INVISIBLE);
        vLines[2].setVisibility(right ? View.VISIBLE : View.INVISIBLE);
        vLines[3].setVisibility(bottom ? View.VISIBLE : View.INVISIBLE);
    }
}
