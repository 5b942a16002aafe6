/*
 * Makes a FrameLayout square on request: while SquareEnabled is true, the width spec is also
 * passed as the height spec, so the height is measured like the width.
 */
package g0.game.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose height follows its width while SquareEnabled is set.
 */
public class SquareFrameLayout extends FrameLayout {

    /**
     * This is read on each measure pass, and setting it does not request a layout, so a change
     * shows at the next measure.
     */
    public boolean SquareEnabled = true;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(SquareEnabled) {
            // Both specs are the width spec. For example, an exact 600 px width is also offered as
            // the height.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
