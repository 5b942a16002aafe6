/*
 * Groups stateless helpers used across the screens, plus one shared Random that the random helpers
 * draw from when they are given no generator. The helpers do not depend on each other, except that
 * GetRandomArray wraps GetRandomArrayList and play_resid obeys the same sound-off switch as
 * SoundManager_Base.
 */
package g0.game.lib.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Static helpers: resources, random numbers, strings, small animations and dialogs.
 */
public class MyTools
{
    /**
     * Shared by GetRandom, and by GetRandomArrayList when it gets no generator, so both draw from
     * one sequence.
     */
    static Random mRandom = new Random();

    // 0 when the resource does not exist.
    public static int getResourceIdByName(Context ctx, String type, String name)
    {
        // The lookup is by name at run time, so callers must check for 0 before using the id.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getColor(Context ctx, int colorRes)
    {
        return ctx.getColor(colorRes);
    }

    // Darkens the image while it is pressed; the click itself still reaches the view.
    public static void addClickEffectToImageView(final ImageView iv)
    {
        // This replaces any touch listener already set on the image.
        iv.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Alpha 80 of 255 lays a tint of roughly 31% black, and SRC_ATOP limits it
                        // to pixels the image actually draws, so transparent parts stay clear.
                        iv.setColorFilter(Color.argb(80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                        break;
                    // CANCEL must clear the tint too, or a press that slides away would leave the
                    // image dark.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        iv.clearColorFilter();
                        break;
                }
                return false;
            }
        });
    }

    // Fades the view while it is pressed; the click itself still reaches the view.
    public static void addClickEffectToView(View view)
    {
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.6f);
                        break;
                    // CANCEL restores alpha as well, or a press dragged off the view would stay
                    // faded.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                }
                return false;
            }
        });
    }

    // Pulses the view's size between 1 and scale, over and over.
    public static void addScaleAnimation(Context ctx, View view, int ms, float scale)
    {
        // The pivot is the view's centre (0.5 of its own size), so it grows evenly on all sides;
        // REVERSE runs each repeat backwards, so one grow-and-shrink cycle takes 2 × ms.
        ScaleAnimation anim = new ScaleAnimation(1f, scale, 1f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(ms);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        view.startAnimation(anim);
    }

    // Pulses the view's alpha between 1 and alpha, over and over.
    public static void addFlashAnimation(Context ctx, View view, int ms, float alpha)
    {
        // One fade from 1 down to alpha takes ms; REVERSE brings it back over another ms.
        AlphaAnimation anim = new AlphaAnimation(1f, alpha);
        anim.setDuration(ms);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        view.startAnimation(anim);
    }

    // One rubber-band bounce (wide and flat, then narrow and tall, settling back); started on the
    // view and returned so the caller can listen to it.
    public static Animation PlayRubberBandAnimation(Context ctx, final View view, int ms)
    {
        // keys are points on the 0..1 progress and scaleX is the width at each point; between two
        // keys the width changes linearly.
        final float[] keys = {0f, 0.3f, 0.4f, 0.5f, 0.65f, 0.75f, 1f};
        final float[] scaleX = {1f, 1.25f, 0.75f, 1.15f, 0.95f, 1.05f, 1f};

        Animation anim = new Animation()
        {
            @Override
            protected void applyTransformation(float t, Transformation tr)
            {
                // Finds the segment t falls in. For example, t=0.35 stops at i=2, giving
                // f=(0.35-0.3)/0.1=0.5 and sx=1.25+(0.75-1.25)*0.5=1.0. The loop bound keeps i at
                // most 6, the last key.
                int i = 1;
                while(i < keys.length - 1 && t > keys[i]) i++;
                float f = (t - keys[i - 1]) / (keys[i] - keys[i - 1]);
                float sx = scaleX[i - 1] + (scaleX[i] - scaleX[i - 1]) * f;
                // Height moves opposite to width.
                tr.getMatrix().setScale(sx, 2f - sx, view.getWidth() / 2f, view.getHeight() / 2f);
            }
        };
        anim.setDuration(ms);
        view.startAnimation(anim);
        return anim;
    }

    // Against double taps: the view ignores taps for ms milliseconds.
    public static void DisableViewTemporary(final View view, int ms)
    {
        // setEnabled(true) runs unconditionally after ms, even if something else disabled the view
        // in between.
        view.setEnabled(false);
        view.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                view.setEnabled(true);
            }
        }, ms);
    }

    // min and max both included.
    public static int GetRandom(int min, int max)
    {
        // Needs max >= min: the bound max-min+1 must be positive, or nextInt throws
        // IllegalArgumentException. For example, GetRandom(1, 6) is 1 + nextInt(6), one of 1..6.
        return min + mRandom.nextInt(max - min + 1);
    }

    // count distinct values from..to (both included) in random order, leaving out excludes (may be
    // null); random may be null for the shared generator. Fewer when fewer are available.
    public static ArrayList<Integer> GetRandomArrayList(int from, int to, int count, int[] excludes, Random random)
    {
        ArrayList<Integer> values = new ArrayList<>();
        // Every value in range is checked against every exclude, so duplicate or out-of-range
        // excludes do no harm.
        for(int v = from; v <= to; v++)
        {
            boolean excluded = false;
            if(excludes != null)
            {
                for(int e : excludes)
                {
                    if(e == v) excluded = true;
                }
            }
            if(!excluded) values.add(v);
        }

        // Shuffling the whole list and then cutting its tail keeps the picks distinct. For
        // example, 1..5 excluding {3} with count 2 shuffles [1,2,4,5] and keeps its first two.
        Collections.shuffle(values, (random != null) ? random : mRandom);

        // A count of zero or less empties the list.
        while(values.size() > count)
        {
            values.remove(values.size() - 1);
        }
        return values;
    }

    public static Integer[] GetRandomArray(int from, int to, int count, int[] excludes)
    {
        return GetRandomArrayList(from, to, count, excludes, null).toArray(new Integer[0]);
    }

    public static Integer[] ConvertStringArrayToIntegerArray(String[] ary)
    {
        Integer[] result = new Integer[ary.length];
        for(int i = 0; i < ary.length; i++)
        {
            // Integer.valueOf throws NumberFormatException on any element that is not a plain
            // integer, including one with spaces.
            result[i] = Integer.valueOf(ary[i]);
        }
        return result;
    }

    // The text between the first startMark and the endMark after it; "" when either is missing.
    public static String CutString2(String src, String startMark, String endMark)
    {
        int start = src.indexOf(startMark);
        if(start < 0)
        {
            return "";
        }
        // The end mark is searched for only after the start mark. For example, "a[b]c" with "["
        // and "]" gives start 2, end 3 and "b".
        start += startMark.length();

        int end = src.indexOf(endMark, start);
        if(end < 0)
        {
            return "";
        }
        return src.substring(start, end);
    }

    public static JSONArray getJsonDataFromRaw(Context ctx, int rawRes) throws IOException, JSONException
    {
        InputStream is = ctx.getResources().openRawResource(rawRes);
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read answers -1 at the end. All bytes are gathered first and decoded once, so a
            // multi-byte UTF-8 character split across two reads stays whole.
            while((n = is.read(buf)) > 0)
            {
                bos.write(buf, 0, n);
            }
            return new JSONArray(bos.toString("UTF-8"));
        }
        finally
        {
            // The stream is closed even when reading or JSON parsing throws.
            is.close();
        }
    }

    // "mm:ss", e.g. 60 -> "01:00".
    public static String getTimeDurationStr(int seconds)
    {
        // Minutes are not capped at an hour: 125 gives "02:05" and 6000 gives "100:00".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean isInternetConnected(Context ctx)
    {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo answers null when no network is active, which counts as not
        // connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // A message box with one button that closes it.
    public static void ShowDialog2(Context ctx, int titleStrRes, int msgStrRes)
    {
        new AlertDialog.Builder(ctx)
                .setTitle(titleStrRes)
                .setMessage(msgStrRes)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    // Plays a raw sound once (not while sound is off).
    public static void play_resid(Context ctx, int rawRes)
    {
        if(SoundManager_Base.isSoundTurnedOff)
        {
            return;
        }

        // Each call makes its own MediaPlayer, apart from any SoundPool; create answers null when
        // the raw can't be prepared, and then nothing plays.
        MediaPlayer mp = MediaPlayer.create(ctx, rawRes);
        if(mp == null)
        {
            return;
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer player)
            {
                // No reference to the player is kept, so it is released here once playback
                // completes.
                player.release();
            }
        });
        mp.start();
    }

    // Whole days since the app was first installed.
    public static int GetAppInstallDays(Context ctx)
    {
        try
        {
            long first = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).firstInstallTime;
            // 24L keeps the division in long arithmetic; the cast truncates, so 36 hours since
            // install give 1.
            return (int) ((System.currentTimeMillis() - first) / (24L * 60 * 60 * 1000));
        }
        catch(PackageManager.NameNotFoundException e)
        {
            // The app's own package is always installed.
            return 0;
        }
    }
}
