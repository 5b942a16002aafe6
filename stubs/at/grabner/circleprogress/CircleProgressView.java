/*
 * Draws value over max as a ring of blocks in fixed grey and blue, and passes the layout
 * attributes to View only, whereas the library's view reads its own cpv_ attributes, such as the
 * bar and rim colours.
 */
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Replacement for the circle progress library view (not served here), written from its callers:
 * only setMaxValue, setBlockCount and setValueAnimated. It draws value/max as a ring of blocks,
 * filled clockwise from the top.
 */
public class CircleProgressView extends View {

    float mValue = 0;
    float mMaxValue = 100;
    int mBlockCount = 1;
    ValueAnimator mAnimator;
    Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF mRect = new RectF();

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setColor(Color.LTGRAY);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setColor(Color.rgb(33, 150, 243));
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    public void setBlockCount(int blockCount) {
        mBlockCount = Math.max(1, blockCount);
        invalidate();
    }

    public void setValueAnimated(float value, long durationMs) {
        if(mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mValue, value);
        mAnimator.setDuration(durationMs);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mValue = (float)animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if(size <= 0) return;
        float stroke = size / 10;
        mRimPaint.setStrokeWidth(stroke);
        mBarPaint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + stroke / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + stroke / 2;
        mRect.set(left, top, left + size - stroke, top + size - stroke);

        // Each block leaves a gap of a fifth of its angle (none for a single block).
        float blockSweep = 360f / mBlockCount;
        float gap = mBlockCount > 1 ? Math.min(blockSweep / 5, 4f) : 0;
        float filled = mMaxValue > 0 ? 360f * Math.min(mValue, mMaxValue) / mMaxValue : 0;
        for(int i = 0; i < mBlockCount; i++) {
            float start = -90 + i * blockSweep;
            canvas.drawArc(mRect, start, blockSweep - gap, false, mRimPaint);
            float fill = Math.min(blockSweep - gap, filled - i * blockSweep);
            if(fill > 0) canvas.drawArc(mRect, start, fill, false, mBarPaint);
        }
    }
}
