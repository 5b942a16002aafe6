/*
 * Snapshot of one level: its pack and index, a 1-based LevelNo, and its lock state read from
 * AppData once at construction. setBestRec writes through AppData's keep-the-best rule and marks
 * the snapshot passed. getStars reads the store again on every call, while the state can go stale
 * if records change elsewhere.
 */
package g0.game.lib.app;

import android.content.Context;

/**
 * One level of a pack: where it is, whether it can be played, and its best record.
 */
public class LevelDataBase
{
    public enum LevelState
    {
        LOCK, OPEN, PASS
    }

    public GlobalVariable gv;
    public Context ctx;
    public int PackIdx;
    public int LevelIdx;
    public int LevelNo;

    LevelState mLevelState;

    public LevelDataBase(Context ctx, int PackIdx, int LevelIdx)
    {
        this.ctx = ctx;
        this.gv = (GlobalVariable) ctx.getApplicationContext();
        this.PackIdx = PackIdx;
        this.LevelIdx = LevelIdx;
        // LevelIdx 0 gives LevelNo 1.
        this.LevelNo = LevelIdx + 1;

        mLevelState = gv.objAppData.getLevelState(PackIdx, LevelIdx);
    }

    public void setLevelState(LevelState state)
    {
        mLevelState = state;
    }

    public LevelState getLevelState()
    {
        return mLevelState;
    }

    // Stars as text ("1".."3"); only a better record replaces the stored one.
    public void setBestRec(String stars)
    {
        gv.objAppData.SetPackLevelRec(gv.objAppData.getPackID(PackIdx), LevelIdx, stars);
        // Set to PASS even when the given stars did not beat the stored record, since any record
        // means the level is passed.
        mLevelState = LevelState.PASS;
    }

    // Best stars of this level, 0 if it has no record.
    public int getStars()
    {
        String rec = gv.objAppData.getPackLevelRec(gv.objAppData.getPackID(PackIdx), LevelIdx);
        if(rec.length() == 0)
        {
            return 0;
        }
        return Integer.parseInt(rec);
    }
}
