/*
 * Decides whether ads are shown. A counter collects the steps reported through CountFullAd, and
 * ShowFullAD hands the full-screen request to AdNetwork only once the counter has reached
 * FullAdThreshold and ads are not removed; a show resets the counter. Banners go into the
 * container given, tagged with the name of the current AdBannerPlace. The threshold must be set
 * through PreInitFullAD, because at 0 no full-screen ad ever shows.
 */
package g0.game.lib.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import g0.game.lib.app.GlobalVariable;
import g0.game.lib.common.ConfigManager;

/**
 * Ad rules: a full-screen ad after a set number of counted steps, a banner per screen, none at
 * all once ads are removed. Showing is handed to AdNetwork.
 */
public class AD_Manager3_1
{
    public enum AD_Banner_Place
    {
        Main, PlayQuiz
    }

    // Where the next banner goes (set by the screen that loads it).
    public AD_Banner_Place AdBannerPlace = AD_Banner_Place.Main;

    GlobalVariable gv;
    int FullAdThreshold = 0;   // 0: no full-screen ads
    /**
     * Grows with each CountFullAd call and is reset only by a show or by ClearFullCount.
     */
    int FullAdCount = 0;

    public AD_Manager3_1(Context ctx)
    {
        gv = (GlobalVariable) ctx.getApplicationContext();
    }

    public boolean isRemoveAD()
    {
        return gv.objAppData.isRemoveAds();
    }

    // Levels of a pack playable without internet; also the passes before a puzzle shows the banner.
    public int cfg_OfflineCards()
    {
        return gv.mConfigManager.get(ConfigManager.ConfigKey.offline_cards);
    }

    // Steps to count before a full-screen ad may show.
    public void PreInitFullAD(int count)
    {
        FullAdThreshold = count;
    }

    public void CountFullAd(Context ctx, int n)
    {
        // With a threshold of 3 and one step per solved level, the ad comes after the third win,
        // then the sixth, and so on.
        FullAdCount += n;
    }

    // Shows the full-screen ad once the count has reached the threshold, then counts again from 0.
    public void ShowFullAD(Context ctx)
    {
        if(isRemoveAD() || FullAdThreshold <= 0 || FullAdCount < FullAdThreshold)
        {
            return;
        }
        // The count is reset before the ad is requested, so it starts again from 0 whatever
        // AdNetwork does.
        FullAdCount = 0;
        AdNetwork.ShowFullScreenAd(ctx);
    }

    public void ClearFullCount()
    {
        FullAdCount = 0;
    }

    public void LoadBanner(Activity activity, ViewGroup container)
    {
        if(isRemoveAD())
        {
            return;
        }
        AdNetwork.LoadBanner(activity, container, AdBannerPlace.name());
    }
}
