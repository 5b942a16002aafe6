/*
 * Keeps per-pack progress in the application's shared key-value store, reached through the
 * application object: a running count of failed matches and a finish flag, each stored under a key
 * built from the pack ID.
 */
package m3.game.lib.app;

import android.content.Context;

public class AppDataBase
{
    Context ctx;
    public g0.game.lib.app.GlobalVariable gv;

    /**
     * The application context must be the g0 GlobalVariable class or one of its subclasses, or the
     * cast throws ClassCastException.
     */
    public AppDataBase(Context ctx)
    {
        this.ctx = ctx;
        this.gv = (g0.game.lib.app.GlobalVariable) ctx.getApplicationContext();
    }

    //count card fail count
    public void AddMatchFailCount(String PackID)
    {
        String key = "F:" + PackID;
        int Failcnt =  gv.myDB.getInt(key);
        Failcnt ++;
        gv.myDB.putInt(key, Failcnt);
    }

    public void setPackFinishFlag(String PackID)
    {
        String key = "PackFinish_" + PackID;
        gv.myDB.putBoolean(key, true);
    }
    public boolean getPackFinishFlag(String PackID)
    {
        String key = "PackFinish_" + PackID;
        return gv.myDB.getBoolean(key);
    }
}
