/*
 * Lays adapter views out as a grid of boxes in boxs_columns side-by-side columns, placing item pos
 * in column pos % boxs_columns. SetInitValue must run before anything else that uses the columns,
 * because it creates them. setAdapter builds every box and registers an observer, and each data
 * change rebuilds the columns, reusing earlier views of the same type. Boxes in the visible rows
 * can drop in with staggered animations, and each column's fall button counts the boxes beyond the
 * visible rows.
 */
package m3.game.lib.puzzle;

import android.animation.LayoutTransition;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import m3.game.lib.R;

public class Puzzle_Boxes extends LinearLayout {

    private Context mContext;
    private Adapter adapter;

    /**
     * instantiate creates these, one column and one fall button for each column index.
     */
    LinearLayout[] llColumns;
    Button[] btnFall;
    /**
     * This maps a view type to the views built for it in the last build, and the next refresh
     * offers them back to the adapter for reuse.
     */
    private SparseArray<List<View>> typedViewsCache = new SparseArray<List<View>>();
    int boxs_rows = 4;
    /**
     * boxs_rows_visible is the number of rows on screen. It sets the weight sum, decides which
     * rows animate and is the threshold for the fall button count.
     */
    int boxs_rows_visible = 4;
    int boxs_columns = 3;
    public boolean isReverse = true;
    public boolean isShowFallIcon = true;

    public boolean isFallAnimPlay = false;
    /**
     * Both values are reset at the start of each build and change after each animated box.
     */
    int anim_delay = 0;
    int anim_Duration = 200;
    int FallIconTopMargin = 0;

    public Puzzle_Boxes(Context context , AttributeSet attrs , int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }
    public Puzzle_Boxes(Context context) {
        super(context);
        mContext = context;
    }
    public Puzzle_Boxes(Context context , AttributeSet attrs )
    {
        super(context, attrs );
        mContext = context;
    }
    /**
     * Replaces the grid with a new column layout. The adapter views are not rebuilt until
     * setAdapter or a data change.
     */
    public void SetInitValue(Context mContext, int boxs_rows , int boxs_columns ,int boxs_rows_visible)
    {
        this.mContext = mContext;
        this.boxs_rows_visible = boxs_rows_visible;
        this.boxs_rows = boxs_rows;
        this.boxs_columns = boxs_columns;
        instantiate();
    }

    private void instantiate()
    {
        // The old column holders go too, not only their boxes, so a new grid size starts clean.
        super.removeAllViews();
        this.setOrientation(HORIZONTAL);
        this.setClipChildren(false);

        llColumns = new LinearLayout[boxs_columns];
        btnFall = new Button[boxs_columns];
        for(int col = 0 ; col<boxs_columns ; col++) {

            // Each holder is inflated from memory_boxs_column. Weight 1 gives every column an
            // equal share of the width.
            RelativeLayout rlHolder = (RelativeLayout) View.inflate(mContext, R.layout.memory_boxs_column, null);
            rlHolder.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));

            rlHolder.setClipChildren(false);

            llColumns[col] = rlHolder.findViewById(R.id.llCloumn);
            btnFall[col] = rlHolder.findViewById(R.id.btnFall);

            llColumns[col].setClipChildren(false);
            btnFall[col].setText("");

            if (isReverse) {
                llColumns[col].setGravity(Gravity.TOP);
                // Rotating the column by 180 degrees turns its top gravity into bottom gravity on
                // screen.
                llColumns[col].setRotation(180);
                // Box weights are measured against the visible row count rather than against the
                // number of children.
                llColumns[col].setWeightSum(boxs_rows_visible);
            }

            addView(rlHolder);
        }
    }

    /**
     * Sets the top margin of every fall button on its existing layout params, so the buttons from
     * instantiate must exist.
     */
    public void SetFallIconTopMargin(int TopPadding)
    {
        setClipChildren(false);
        for(int col = 0 ; col<boxs_columns ; col++) {
            MarginLayoutParams marLP = (MarginLayoutParams) btnFall[col].getLayoutParams();
            marLP.topMargin = TopPadding;
        }
    }

    public void ShowFallDownBtnAnimation()
    {
        if(!isShowFallIcon)
            return;

        // One animation object is shared by every labelled button, so they all play in step.
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.falldownbutton);
        anim.setFillEnabled(true);
        anim.setFillBefore(true);
        // The fill flags keep the first frame showing before the start and the last frame after
        // the end.
        anim.setFillAfter(true);

        for(int i = 0 ; i< boxs_columns ; i++)
        {
            // Only buttons that UpdateFallIcon gave a count are shown and animated.
            if(!btnFall[i].getText().equals(""))
            {
                btnFall[i].setVisibility(View.VISIBLE);
                btnFall[i].startAnimation(anim);
            }
        }

    }

    public void UpdateFallIcon()
    {
        if(!isShowFallIcon)
            return;

        int ActiveCount , ActiveIconCount;
        for(int i = 0 ;i< boxs_columns ;i++)
        {
            ActiveCount = 0;
            for(int j = 0 ; j< llColumns[i].getChildCount() ; j++)
            {
                if(llColumns[i].getChildAt(j).getVisibility() == VISIBLE)
                    ActiveCount++;
            }

            // The button counts the boxes beyond the visible rows. For example, 6 visible children
            // with 4 visible rows shows 2. A count of 0 hides the button and clears its label.
            ActiveIconCount = Math.max(ActiveCount - boxs_rows_visible,0);
            if(ActiveIconCount == 0)
            {
                btnFall[i].clearAnimation();
                btnFall[i].setText("");
                btnFall[i].setVisibility(GONE);
            }
            else
            {
                btnFall[i].setText(""+ActiveIconCount);
            }
        }
    }

    /**
     * For example, with 3 columns, pos 7 goes to column 1 and row 2. Only rows from boxs_rows -
     * boxs_rows_visible upward animate, so with 6 rows and 4 visible, rows 2–5 do.
     */
    void AddItemView(int pos , View view)
    {
        int col = pos % boxs_columns;
        int row = pos / boxs_columns;

        llColumns[col].addView(view);

        if(isFallAnimPlay && row>=(boxs_rows - boxs_rows_visible))
        {
            // The box starts 1500 pixels along the column's y axis and eases into place, in the
            // rotated column's coordinates.
            Animation anim = new TranslateAnimation(0, 0	, 1500, 0);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setFillEnabled(false);
            anim.setFillBefore(false);
            anim.setFillAfter(true);
            anim.setDuration(anim_Duration);
            anim.setStartOffset(anim_delay);

            // Each later animated box starts 100 ms later and runs 15 ms shorter, down to 50 ms:
            // durations 200, 185 and 170 with delays 0, 100 and 200.
            anim_Duration-=15;
            anim_Duration = Math.max(anim_Duration,50);
            anim_delay+=100;

            view.startAnimation(anim);
        }
    }

    public Adapter getAdapter()
    {
        return adapter;
    }

    /**
     * The observer moves from the old adapter to the new one. The LayoutTransitions are set only
     * after the first build, so later changes to the columns animate while the first fill does
     * not.
     */
    public void setAdapter(Adapter adapter)
    {
        if (null != this.adapter)
        {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;

        if (null != this.adapter)
        {
            this.adapter.registerDataSetObserver(observer);
        }
        if (null != this.adapter)
        {
            initViewsFromAdapter();
        }

        for(int j = 0 ; j< boxs_columns ; j++) {
            LayoutTransition lt = new LayoutTransition();
            llColumns[j].setLayoutTransition(lt);
        }

    }

    @Override
    public void removeAllViews()
    {
        if (null != llColumns)
        {
            int i;
            for (i = 0; i < llColumns.length; i++) {
                llColumns[i].removeAllViews();
            }
        }
    }

    protected void initViewsFromAdapter()
    {
        typedViewsCache.clear();
        ClearAllViews();
        if (null != this.adapter)
        {
            int i;

            anim_delay = 0;
            anim_Duration = 200;
            // Items are added from the last index to the first, and each view is recorded under
            // its type for later reuse.
            for (i = adapter.getCount()-1; i >=0 ; i--)
            {
                final View v = adapter.getView(i, null, this);
                addToTypesMap(adapter.getItemViewType(i), v, typedViewsCache);
                AddItemView(i,v);
            }
        }

        UpdateFallIcon();
    }

    protected void refreshViewsFromAdapter()
    {
        // The previous views become a scrap pool for this build, while a new cache collects the
        // views the adapter returns.
        final SparseArray<List<View>> currCachedViews = typedViewsCache;
        typedViewsCache = new SparseArray<List<View>>();
        ClearAllViews();
        anim_delay = 0;
        anim_Duration = 200;
        int i;
        for (i = adapter.getCount()-1 ; i >=0 ; i--)
        {
            int viewType = adapter.getItemViewType(i);
            // Scraps of each type are handed out in the order they were cached. Because both
            // builds walk the indices in the same order, an unchanged item type gets back the view
            // it had.
            final View currCacheView = shiftCachedViewOfType(viewType, currCachedViews);
            final View v = adapter.getView(i, currCacheView, this);
            addToTypesMap(viewType, v, typedViewsCache);
            AddItemView(i,v);
        }

        UpdateFallIcon();
    }

    private static void addToTypesMap(int typeNum, View v, SparseArray<List<View>> typedViewsMap)
    {
        List<View> viewsOfType ;
        viewsOfType = typedViewsMap.get(typeNum);
        if (null == viewsOfType)
        {
            viewsOfType = new ArrayList<View>();
            typedViewsMap.put(typeNum, viewsOfType);
        }
        viewsOfType.add(v);

    }
    /**
     * Removes and returns the first cached view of the type, or returns null if the type has none.
     */
    private static View shiftCachedViewOfType(int typeNum, SparseArray<List<View>> typedViewsMap)
    {
        final List<View> scrapsOfType = typedViewsMap.get(typeNum);
        if (null != scrapsOfType)
        {
            if (scrapsOfType.size() > 0)
            {
                return scrapsOfType.remove(0);
            }
        }
        return null;
    }

    private final DataSetObserver observer = new DataSetObserver()
    {

        @Override
        public void onChanged()
        {
            // A content change rebuilds the columns and reuses views by type.
            refreshViewsFromAdapter();
        }

        @Override
        public void onInvalidated()
        {
            // Invalidation only empties the columns and builds nothing new.
            removeAllViews();
        }

    };

    /**
     * Empties every column; the columns must already exist from SetInitValue.
     */
    public void ClearAllViews()
    {
        for(int col = 0 ; col< boxs_columns ; col++)
        {
            llColumns[col].removeAllViews();
        }
    }

}
