/*
 * Wraps one SoundPool with a load cache and a play-when-loaded queue. playSound3 goes through
 * LoadSound, which loads a raw at most once and records its sound id. If play fails because the
 * sample is still loading, the id waits in hsPendingPlay until the load listener plays it. Init
 * builds the pool, the listener and both collections together, and ReInit replaces them all.
 */
package g0.game.lib.common;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Short sounds over a SoundPool. playSound3 takes a raw resource id: the raw is loaded on first use
 * and kept loaded (up to MaxSounds2 raws; the oldest is unloaded beyond that).
 */
public class SoundManager_Base
{
    // One switch for every sound manager: while set, nothing plays.
    public static boolean isSoundTurnedOff = false;

    /**
     * Both limits are read only when Init runs, so a change takes effect at the next ReInit.
     */
    public int MaxSounds2 = 10;  // raws kept loaded
    public int MaxSounds3 = 5;   // sounds playing at the same time

    public Context mContext;
    public SoundPool mSoundPool;

    Map<Integer, Integer> hmLoaded;     // raw resource id -> sound id
    /**
     * A set, so several requests for a sound that is still loading play it only once.
     */
    HashSet<Integer> hsPendingPlay;     // sound ids to play once their load completes

    public SoundManager_Base(Context context)
    {
        mContext = context;
        // Subclasses fill their own tables in Init, so it runs here, before any playSound3.
        Init();
    }

    public void Init()
    {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(MaxSounds3)
                .setAudioAttributes(attributes)
                .build();

        hsPendingPlay = new HashSet<>();
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
        {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
            {
                // A sound asked for before it was ready plays as soon as it is.
                if(hsPendingPlay.remove(sampleId) && status == 0 && !isSoundTurnedOff)
                {
                    // Reached only for an id queued by playSound3 and a load status of 0
                    // (success), so preloads stay silent; it plays at full volume on both sides,
                    // priority 1, with no loop, at normal rate.
                    soundPool.play(sampleId, 1, 1, 1, 0, 1);
                }
            }
        });

        final int maxLoaded = MaxSounds2;
        // The map keeps insertion order, so the eldest entry is the first raw loaded, not the
        // least recently played. With 10 slots, loading an 11th raw unloads the first and drops
        // its entry.
        hmLoaded = new LinkedHashMap<Integer, Integer>()
        {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Integer, Integer> eldest)
            {
                if(size() > maxLoaded)
                {
                    mSoundPool.unload(eldest.getValue());
                    return true;
                }
                return false;
            }
        };
    }

    // Drops every loaded sound and starts over with a new pool.
    public void ReInit()
    {
        if(mSoundPool != null)
        {
            // Releasing frees every sample, so old sound ids are invalid afterwards; Init then
            // starts with empty collections.
            mSoundPool.release();
        }
        Init();
    }

    // Loads a raw once and answers its sound id.
    public int LoadSound(int rawResId)
    {
        Integer soundId = hmLoaded.get(rawResId);
        if(soundId == null)
        {
            soundId = mSoundPool.load(mContext, rawResId, 1);
            hmLoaded.put(rawResId, soundId);
        }
        return soundId;
    }

    // Plays a raw resource; answers the stream id, or -1 while sound is off.
    public int playSound3(int rawResId)
    {
        if(isSoundTurnedOff)
        {
            return -1;
        }

        int soundId = LoadSound(rawResId);
        // SoundPool.play answers 0 when the sample is not ready, and that 0 is also what this
        // method returns, rather than -1.
        int streamId = mSoundPool.play(soundId, 1, 1, 1, 0, 1);
        if(streamId == 0)
        {
            // Not loaded yet: it plays when the load completes.
            hsPendingPlay.add(soundId);
        }
        return streamId;
    }
}
