/*
 * Flattens the drawable to one bitmap and draws the particles on a full-screen view laid over the
 * content view, stepping them with a ValueAnimator that runs for the emitting time plus the time
 * to live; the library's view handles animated drawables and initial rotation differently, as
 * noted below.
 */
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Random;

/**
 * Replacement for the particle library (not served here), written from its callers: only the
 * constructor, the setters below and emit. Particles of the drawable leave the centre of the
 * emitter view for the emitting time, move with the given speed (dp per ms), angle range,
 * acceleration, scale and rotation, fade out at the end of their life, and are drawn on a view
 * laid over the activity's content view, which is removed when the last one dies.
 */
public class ParticleSystem {

    Activity mActivity;
    int mMaxParticles;
    Bitmap mBitmap;
    long mTimeToLive;
    float mDensity;
    Random mRandom = new Random();

    float mSpeedMin = 0, mSpeedMax = 0;
    int mAngleMin = 0, mAngleMax = 0;
    float mScaleMin = 1, mScaleMax = 1;
    float mRotationSpeed = 0;
    float mAccX = 0, mAccY = 0;
    long mFadeOutMs = 0;
    Interpolator mFadeOutInterpolator = new LinearInterpolator();

    class Particle {
        float x0, y0, vx, vy, scale, rotation0;
        long born;
    }

    public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        mActivity = activity;
        mMaxParticles = maxParticles;
        mTimeToLive = timeToLive;
        mDensity = activity.getResources().getDisplayMetrics().density;

        // An AnimationDrawable is drawn once into a still bitmap here, so every particle shows one
        // frame, whereas the library gives each particle the drawable's animation.
        Drawable d = activity.getResources().getDrawable(drawableRes, null);
        if(d instanceof BitmapDrawable) {
            mBitmap = ((BitmapDrawable)d).getBitmap();
        }
        else {
            int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 32;
            int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 32;
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(mBitmap));
        }
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        mSpeedMin = speedMin;
        mSpeedMax = speedMax;
        mAngleMin = minAngle;
        mAngleMax = maxAngle;
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        mScaleMin = minScale;
        mScaleMax = maxScale;
        return this;
    }

    /** Degrees per second. */
    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        mRotationSpeed = rotationSpeed;
        return this;
    }

    /** dp per ms squared, in the direction of angle (0 right, 90 down). */
    public ParticleSystem setAcceleration(float acceleration, int angle) {
        mAccX = (float)(acceleration * Math.cos(Math.toRadians(angle)));
        mAccY = (float)(acceleration * Math.sin(Math.toRadians(angle)));
        return this;
    }

    public ParticleSystem setFadeOut(long milliseconds, Interpolator interpolator) {
        mFadeOutMs = milliseconds;
        mFadeOutInterpolator = interpolator;
        return this;
    }

    public void emit(View emitter, final int particlesPerSecond, final int emittingTime) {
        final ViewGroup root = mActivity.findViewById(android.R.id.content);
        int[] rootPos = new int[2];
        int[] emitterPos = new int[2];
        root.getLocationInWindow(rootPos);
        emitter.getLocationInWindow(emitterPos);
        final float ex = emitterPos[0] - rootPos[0] + emitter.getWidth() / 2f;
        final float ey = emitterPos[1] - rootPos[1] + emitter.getHeight() / 2f;

        final ArrayList<Particle> particles = new ArrayList<>();
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        final long[] now = new long[1];
        final View field = new View(mActivity) {
            @Override
            protected void onDraw(Canvas canvas) {
                for(Particle p : particles) {
                    float t = now[0] - p.born;
                    float x = p.x0 + p.vx * t + mAccX * mDensity * t * t / 2;
                    float y = p.y0 + p.vy * t + mAccY * mDensity * t * t / 2;
                    float alpha = 1;
                    if(mFadeOutMs > 0 && t > mTimeToLive - mFadeOutMs) {
                        alpha = 1 - mFadeOutInterpolator.getInterpolation((t - (mTimeToLive - mFadeOutMs)) / mFadeOutMs);
                    }
                    paint.setAlpha((int)(255 * Math.max(0, Math.min(1, alpha))));
                    canvas.save();
                    canvas.translate(x, y);
                    canvas.rotate(p.rotation0 + mRotationSpeed * t / 1000);
                    canvas.scale(p.scale, p.scale);
                    canvas.drawBitmap(mBitmap, -mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f, paint);
                    canvas.restore();
                }
            }
        };
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final int[] emitted = new int[1];
        ValueAnimator animator = ValueAnimator.ofInt(0, (int)(emittingTime + mTimeToLive));
        animator.setDuration(emittingTime + mTimeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                now[0] = (int)animation.getAnimatedValue();
                // Drop the dead, then add the particles due by now.
                for(int i = particles.size() - 1; i >= 0; i--) {
                    if(now[0] - particles.get(i).born > mTimeToLive) particles.remove(i);
                }
                long due = Math.min(now[0], emittingTime) * particlesPerSecond / 1000;
                while(emitted[0] < due && particles.size() < mMaxParticles) {
                    particles.add(NewParticle(ex, ey, now[0]));
                    emitted[0]++;
                }
                field.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                root.removeView(field);
            }
        });
        animator.start();
    }

    Particle NewParticle(float x, float y, long born) {
        Particle p = new Particle();
        float speed = (mSpeedMin + mRandom.nextFloat() * (mSpeedMax - mSpeedMin)) * mDensity;
        double angle = Math.toRadians(mAngleMin + mRandom.nextFloat() * (mAngleMax - mAngleMin));
        p.x0 = x;
        p.y0 = y;
        p.vx = (float)(speed * Math.cos(angle));
        p.vy = (float)(speed * Math.sin(angle));
        p.scale = mScaleMin + mRandom.nextFloat() * (mScaleMax - mScaleMin);
        // Each particle starts at a random angle from 0 to 360 degrees here, whereas the library
        // starts them at 0 unless an initial rotation range is set.
        p.rotation0 = mRandom.nextFloat() * 360;
        p.born = born;
        return p;
    }
}
