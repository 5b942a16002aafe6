/*
 * Resolves pack and level data from resources and keeps each level's progress in MyDB under a key
 * built from the pack id and the level index. The pack list is read once in the constructor, and
 * each pack's level array is read on first request and cached by pack index. State, pass counts
 * and star totals are recomputed from the stored records on every call, so writing or clearing a
 * record changes them at once. Records must be integer text, because totals and comparisons parse
 * them with Integer.parseInt.
 */
package g0.game.lib.app;

import android.content.Context;
import android.content.res.TypedArray;

import g0.game.lib.R;

/**
 * The pack/level store: pack list and level records from resources, progress in MyDB.
 * A level's record is its best star count as text, under "LvRec_<packId>_<levelIdx>".
 */
public class AppData
{
    final String keyLevelRec = "LvRec_";

    Context ctx;
    GlobalVariable gv;

    String[] aryPackList;    // "PackID|Pack name", index = PackIdx
    String[][] aryPackLevels;  // level records per pack, read on first use
    boolean RemoveAds = false; // a purchase: nothing here sells it, so it stays unpaid

    public AppData(Context ctx)
    {
        this.ctx = ctx;
        this.gv = (GlobalVariable) ctx.getApplicationContext();

        aryPackList = ctx.getResources().getStringArray(R.array.pack_list);
        // One slot per pack, filled on first use by getPackLevelDataArray; each row's length comes
        // from that pack's own array.
        aryPackLevels = new String[aryPackList.length][];
    }

    public String[] getPackLevelDataArray(int packIdx)
    {
        if(aryPackLevels[packIdx] == null)
        {
            // pack_levels holds one array resource id per pack, in the same order as pack_list.
            TypedArray ta = ctx.getResources().obtainTypedArray(R.array.pack_levels);
            int resId = ta.getResourceId(packIdx, 0);
            ta.recycle();
            aryPackLevels[packIdx] = ctx.getResources().getStringArray(resId);
        }
        return aryPackLevels[packIdx];
    }

    public int getPackTotalLevels(int packIdx)
    {
        return getPackLevelDataArray(packIdx).length;
    }

    public String getPackName(Context context, int packIdx)
    {
        // Entries are split on '|': "A01|Animals" gives the id "A01" at index 0 and the name
        // "Animals" at index 1.
        return aryPackList[packIdx].split("\\|")[1];
    }

    public String getPackID(int packIdx)
    {
        return aryPackList[packIdx].split("\\|")[0];
    }

    int getPackIdx(String packId)
    {
        // A linear scan that returns the first matching index, or -1 when no pack has the id.
        for(int i = 0; i < aryPackList.length; i++)
        {
            if(getPackID(i).equals(packId))
            {
                return i;
            }
        }
        return -1;
    }

    // Sum of the best stars of the pack's levels; 0 for an unknown pack id.
    public int getTotalLevelStars(String packId)
    {
        int packIdx = getPackIdx(packId);
        if(packIdx < 0)
        {
            return 0;
        }

        int total = 0;
        for(int i = 0; i < getPackTotalLevels(packIdx); i++)
        {
            String rec = getPackLevelRec(packId, i);
            // Empty text means no record; for example, records "3", "" and "2" give a total of 5.
            if(rec.length() > 0)
            {
                total += Integer.parseInt(rec);
            }
        }
        return total;
    }

    // Levels that have a record.
    public int getPackPassCount(int packIdx)
    {
        String packId = getPackID(packIdx);
        int count = 0;
        for(int i = 0; i < getPackTotalLevels(packIdx); i++)
        {
            if(getPackLevelRec(packId, i).length() > 0)
            {
                count++;
            }
        }
        return count;
    }

    public boolean isPackFinish(int packIdx)
    {
        // True only when every level has a record, and a 0-star pass counts.
        return getPackPassCount(packIdx) == getPackTotalLevels(packIdx);
    }

    // PASS with a record; OPEN for the first level of a pack or after a passed one; else LOCK.
    public LevelDataBase.LevelState getLevelState(int packIdx, int levelIdx)
    {
        String packId = getPackID(packIdx);

        // Any record gives PASS, even the 0-star record written by setLevelPass.
        if(getPackLevelRec(packId, levelIdx).length() > 0)
        {
            return LevelDataBase.LevelState.PASS;
        }
        // Level 2 opens once level 1 has a record, and levels after an unpassed one stay locked,
        // so a pack unlocks in order.
        if(levelIdx == 0 || getPackLevelRec(packId, levelIdx - 1).length() > 0)
        {
            return LevelDataBase.LevelState.OPEN;
        }
        return LevelDataBase.LevelState.LOCK;
    }

    public LevelDataBase getLevelDataBase(int packIdx, int levelIdx)
    {
        // A new object is made on each call, and it reads its state when constructed.
        return new LevelDataBase(ctx, packIdx, levelIdx);
    }

    // Marks the level passed; a level without a record gets one with 0 stars.
    public void setLevelPass(LevelDataBase data)
    {
        // Going through SetPackLevelRec, "0" never lowers an existing record: with "2" stored, 0 >
        // 2 fails and "2" stays.
        SetPackLevelRec(getPackID(data.PackIdx), data.LevelIdx, "0");
        // The caller's object is updated as well, so it does not have to be rebuilt.
        data.setLevelState(LevelDataBase.LevelState.PASS);
    }

    // Keeps the best: a record replaces the stored one only when it has more stars.
    public void SetPackLevelRec(String packId, int levelIdx, String rec)
    {
        String old = getPackLevelRec(packId, levelIdx);
        // An empty old record always takes the new one, while equal star counts keep the stored
        // value.
        if(old.length() == 0 || Integer.parseInt(rec) > Integer.parseInt(old))
        {
            gv.myDB.putString(keyLevelRec + packId + "_" + levelIdx, rec);
        }
    }

    public String getPackLevelRec(String packId, int levelIdx)
    {
        return gv.myDB.getString(keyLevelRec + packId + "_" + levelIdx, "");
    }

    public boolean isRemoveAds()
    {
        return RemoveAds;
    }

    // Only a test's own call sets it.
    public void setRemoveAds(boolean removeAds)
    {
        RemoveAds = removeAds;
    }

    public boolean isTestMode()
    {
        // Anything other than exactly "Y" in the resource means test mode is off.
        return ctx.getString(R.string.test_mode).equals("Y");
    }

    // Removes every level record (and so every star) of every pack.
    public void ClearAllLevelData()
    {
        for(int p = 0; p < aryPackList.length; p++)
        {
            String packId = getPackID(p);
            for(int i = 0; i < getPackTotalLevels(p); i++)
            {
                // Keys are removed pack by pack, which loads any pack's level array that has not
                // been read yet.
                gv.myDB.remove(keyLevelRec + packId + "_" + i);
            }
        }
    }
}
