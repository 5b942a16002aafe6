/*
 * Singleton sound manager that maps the game's sound IDs 101 to 110 onto raw sound resources and
 * plays them through the inherited pool. Init sets both pool sizes to 10 before the base setup
 * runs, then fills the ID map.
 */
package m3.game.lib.common;

import android.content.Context;

import g0.game.lib.common.SoundManager_Base;

import java.util.HashMap;

import m3.game.lib.R;

public class mySoundManager  extends SoundManager_Base
{
	public static int SOUNDPOOLSND_ONBOMB = 101;
	public static int SOUNDPOOLSND_BOMB = 102;
	public static int SOUNDPOOLSND_STAR_1 = 103;
	public static int SOUNDPOOLSND_STAR_2 = 104;
	public static int SOUNDPOOLSND_STAR_3 = 105;
	public static int SOUNDPOOLSND_WRONG = 106;
	public static int SOUNDPOOLSND_RIGHT = 107;
	public static int SOUNDPOOLSND_LEVELUP = 108;
	public static int SOUNDPOOLSND_GETCOINS = 109;
	public static int SOUNDPOOLSND_OPENLEVELS = 110;

	/**
	 * Key is a game sound ID, value is the raw resource ID passed to the base player.
	 */
	HashMap<Integer, Integer> mySoundPoolMap;//soundId,ResId

	private static mySoundManager mMySoundMgr;

	//取得粹取物件
	public static mySoundManager getInstance(Context context)
	{
		// The check is not synchronized. The first context passed is kept, and contexts passed on
		// later calls are ignored.
		if(mMySoundMgr==null)
			mMySoundMgr= new mySoundManager(context);

		return mMySoundMgr;
	}

	public mySoundManager(Context context)
	{
		super(context);
	}

	@Override
	public void Init()
	{
		MaxSounds2 = 10;
		MaxSounds3 = 10;

		//super init
		super.Init();

		mySoundPoolMap = new HashMap<>();
		mySoundPoolMap.put(SOUNDPOOLSND_STAR_1, R.raw.star_01);
		mySoundPoolMap.put(SOUNDPOOLSND_STAR_2, R.raw.star_02);
		mySoundPoolMap.put(SOUNDPOOLSND_STAR_3, R.raw.star_03);
		mySoundPoolMap.put(SOUNDPOOLSND_WRONG, R.raw.wrong2);
		mySoundPoolMap.put(SOUNDPOOLSND_RIGHT, R.raw.right5);
		mySoundPoolMap.put(SOUNDPOOLSND_ONBOMB, R.raw.onbomb);
		mySoundPoolMap.put(SOUNDPOOLSND_BOMB, R.raw.bomb);
		mySoundPoolMap.put(SOUNDPOOLSND_GETCOINS, R.raw.get_coins3);
		mySoundPoolMap.put(SOUNDPOOLSND_LEVELUP, R.raw.levelup);
		mySoundPoolMap.put(SOUNDPOOLSND_OPENLEVELS, R.raw.open_levels);
	}
	
	@Override
	public int playSound3(int soundId)
	{
		if(mySoundPoolMap.containsKey(soundId))
		{
			// The base method receives the resource ID, not the game ID. For example,
			// SOUNDPOOLSND_WRONG (106) plays R.raw.wrong2. Unmapped IDs return -1 without playing
			// anything.
			return super.playSound3(mySoundPoolMap.get(soundId));
		}
		else
		{
			return -1;
		}
	}
}
