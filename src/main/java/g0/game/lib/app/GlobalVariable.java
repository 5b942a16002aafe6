/*
 * Application subclass created before any screen. Activities and managers cast the application
 * context to it and use its public fields as the single shared instances of storage, level data,
 * ads, sound, config and analytics.
 */
package g0.game.lib.app;

import android.app.Application;
import android.graphics.Typeface;

import g0.game.lib.ad.AD_Manager3_1;
import g0.game.lib.common.ConfigManager;
import g0.game.lib.common.MyFGA;
import g0.game.lib.common.PromoManager;
import g0.game.lib.common.SoundManager;

/**
 * Application object of the base library: the store, the managers and the shared UI settings.
 */
public class GlobalVariable extends Application
{
    public MyDB myDB;
    public AppData objAppData;
    public PromoManager objPromoMgr;
    public AD_Manager3_1 objAD_Manager;
    public SoundManager mSoundManager;
    public ConfigManager mConfigManager;
    public MyFGA myFGA;

    public Typeface custFont;
    public boolean CustomMode = false;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The store and the config come first; the managers read them when they are used.
        myDB = new MyDB(this);
        mConfigManager = new ConfigManager();
        // AppData reads its pack list from resources in its constructor, so resources must be
        // available at this point.
        objAppData = new AppData(this);
        objPromoMgr = new PromoManager(this);
        // AD_Manager3_1 keeps only this object and reaches objAppData and mConfigManager through
        // it later.
        objAD_Manager = new AD_Manager3_1(this);
        mSoundManager = new SoundManager(this);
        myFGA = new MyFGA(this);

        // No font file ships with the game, so the titles use a platform face.
        custFont = Typeface.DEFAULT_BOLD;
        CustomMode = false;
    }
}
