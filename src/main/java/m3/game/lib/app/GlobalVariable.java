/*
 * Application object that, after the base setup, creates the sound manager singleton and the app
 * data object that activities reach through getApplication().
 */
package m3.game.lib.app;

import m3.game.lib.common.mySoundManager;

public class GlobalVariable extends g0.game.lib.app.GlobalVariable
{
    public mySoundManager mySoundMgr;

    public AppData myAppData;

    @Override
    public void onCreate()
    {
        super.onCreate();
        mySoundMgr = mySoundManager.getInstance(this);
        myAppData = new AppData(this);
    }
}
