/*
 * Shrinks a one-line TextView's font until the text fits the inner width. The largest size is the
 * text size the view had when it was constructed. RefitText steps down from that size one pixel at
 * a time, and it runs again on every text change and every width change.
 */
package g0.game.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView whose text shrinks (down to MinTextSize) until it fits its width on one line.
 */
public class AutofitTextView extends TextView {

    boolean isSizeToFit = true;
    float MaxTextSize;
    float MinTextSize;

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MaxTextSize = getTextSize();
        // 8 sp converted to pixels, for example 16 px at density 2 with normal font scale.
        MinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
        setMaxLines(1);
    }

    /**
     * Fits the current text now, and again whenever the text or the size changes.
     */
    public void setSizeToFit() {
        isSizeToFit = true;
        setMaxLines(1);
        RefitText();
    }

    void RefitText() {
        // Called from the TextView constructor too, before the fields are set.
        if(!isSizeToFit || MaxTextSize <= 0) return;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before the first layout the width is 0; the refit then happens from onSizeChanged.
        if(width <= 0) return;

        String text = getText().toString();
        float size = MaxTextSize;
        // Measuring restarts from MaxTextSize each time, so text that becomes shorter grows back.
        getPaint().setTextSize(size);
        while(size > MinTextSize && getPaint().measureText(text) > width) {
            size -= 1;
            getPaint().setTextSize(size);
        }
        // Only the final size is applied to the view, in pixels, because the steps were measured
        // in pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        RefitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height changes alone don't alter the fit.
        if(w != oldw) RefitText();
    }
}
