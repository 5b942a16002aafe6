/*
 * Maps the game's sound numbers 1 to 8 onto raw resources and preloads all of them. playSound3
 * turns a number into its raw id and hands it to the base class, which plays it or queues it until
 * it is loaded.
 */
package g0.game.lib.common;

import android.content.Context;

import g0.game.lib.R;

/**
 * The base library's sounds (gv.mSoundManager). playSound3 takes one of the constants below.
 */
public class SoundManager extends SoundManager_Base
{
    public static int SOUNDPOOLSND_PRESS_BTN = 1;
    public static int SOUNDPOOLSND_COIN = 2;
    public static int SOUNDPOOLSND_DIALOG_ENTER = 3;
    public static int SOUNDPOOLSND_FAIL = 4;
    public static int SOUNDPOOLSND_FINISH_PACK_ALL = 5;
    public static int SOUNDPOOLSND_LEVEL_PASS = 6;
    public static int SOUNDPOOLSND_LEVEL_PASS_2 = 7;
    public static int SOUNDPOOLSND_LEVEL_PASS_3 = 8;

    // Raw of each constant, at index constant - 1.
    static final int[] aryRawIds = {
            R.raw.btn_press, R.raw.coin, R.raw.dialog_enter, R.raw.fail,
            R.raw.finish_all_puzzles, R.raw.level_pass, R.raw.level_pass_2, R.raw.level_pass_3
    };

    public SoundManager(Context context)
    {
        super(context);
    }

    /**
     * Runs from the base constructor, before this class's instance fields are set; aryRawIds is
     * static, so it is already filled by then.
     */
    @Override
    public void Init()
    {
        // The base must build the pool and the load map first, or LoadSound has nothing to use.
        super.Init();

        // All eight are loaded at once, so they are ready when first played.
        for(int rawId : aryRawIds)
        {
            LoadSound(rawId);
        }
    }

    @Override
    public int playSound3(int soundNo)
    {
        // Unknown numbers play nothing.
        if(soundNo < 1 || soundNo > aryRawIds.length)
        {
            return -1;
        }
        // For example, SOUNDPOOLSND_COIN (2) plays aryRawIds[1], R.raw.coin. The eight raws fit
        // within the base's ten loaded slots, so they stay loaded unless other raws push them out.
        return super.playSound3(aryRawIds[soundNo - 1]);
    }
}
