/*
 * Flips one view into another about the vertical axis using two chained ObjectAnimators. flipCard
 * starts the first half on fromView. When that half ends, its callback hides fromView, sets toView
 * edge-on, and only then builds and starts the second half, so the two halves never overlap. Each
 * half reports its start and end to its own optional listener.
 */
package g0.game.lib.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * Card flip in two halves: fromView turns to 90 degrees (animation 1), then toView takes its place
 * and turns from -90 back to 0 (animation 2).
 */
public class FlipAnimation
{
    public interface OnAnimationListener
    {
        void onAnimationStart();
        void onAnimationEnd();
    }

    View fromView;
    View toView;
    /**
     * Both listeners are read when each callback fires, so a listener set after flipCard still
     * takes effect if it is set before that callback.
     */
    OnAnimationListener listener1;
    OnAnimationListener listener2;

    public FlipAnimation(Context ctx, View fromView, View toView)
    {
        this.fromView = fromView;
        this.toView = toView;

        // A far camera keeps the turning card inside its cell.
        float distance = 8000 * ctx.getResources().getDisplayMetrics().density;
        // The factor is scaled by density, so density 2 gives 16000; both views get the same
        // distance, so the two halves look alike.
        fromView.setCameraDistance(distance);
        toView.setCameraDistance(distance);
    }

    public void setOnAnimation1Listener(OnAnimationListener l)
    {
        listener1 = l;
    }

    public void setOnAnimation2Listener(OnAnimationListener l)
    {
        listener2 = l;
    }

    // duration is the whole flip; each half takes half of it.
    public void flipCard(long duration)
    {
        // Integer division: an odd duration such as 301 gives two 150 ms halves, 300 ms in all.
        final long half = duration / 2;

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(fromView, "rotationY", 0f, 90f);
        anim1.setDuration(half);
        anim1.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                if(listener1 != null)
                    listener1.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if(listener1 != null)
                    listener1.onAnimationEnd();

                // Swap the faces, then turn the new one in.
                fromView.setVisibility(View.GONE);
                // fromView's rotation is cleared while it is hidden, so it stands flat for a later
                // flip back; toView starts at -90, so at first only its edge shows instead of its
                // whole face.
                fromView.setRotationY(0f);
                toView.setRotationY(-90f);
                toView.setVisibility(View.VISIBLE);

                ObjectAnimator anim2 = ObjectAnimator.ofFloat(toView, "rotationY", -90f, 0f);
                anim2.setDuration(half);
                anim2.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                        if(listener2 != null)
                            listener2.onAnimationStart();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        if(listener2 != null)
                            listener2.onAnimationEnd();
                    }
                });
                anim2.start();
            }
        });
        anim1.start();
    }
}
