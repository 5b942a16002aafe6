/*
 * Base screen that loads one banner into its flBannerAd container through the shared
 * AD_Manager3_1. onStart loads it each time the screen becomes visible, but isBannerLoaded stops
 * repeat loads unless a reload is asked for. A layout without flBannerAd gets no banner.
 */
package g0.game.lib.ad;

import android.os.Bundle;
import android.view.ViewGroup;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;
import g0.game.lib.common.MyActivity;

/**
 * Screen with a banner area (flBannerAd). The banner is loaded on start unless a subclass clears
 * isLoadBannerOnStart in Init and calls LoadBannerAd itself.
 */
public class Act_AdView extends MyActivity {

    public AD_Manager3_1 AdMgr;
    public boolean isLoadBannerOnStart = true;
    /**
     * Set after the first load, since onStart runs again every time the user returns to the
     * screen.
     */
    boolean isBannerLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Subclasses use AdMgr inside Init, which runs during super.onCreate.
        AdMgr = ((GlobalVariable)getApplication()).objAD_Manager;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(isLoadBannerOnStart) {
            LoadBannerAd(false);
        }
    }

    /**
     * Loads the banner into flBannerAd; a loaded banner is loaded again only when isReload is set.
     */
    public void LoadBannerAd(boolean isReload) {
        if(isBannerLoaded && !isReload) return;

        ViewGroup flBannerAd = findViewById(R.id.flBannerAd);
        if(flBannerAd == null) return;

        AdMgr.LoadBanner(this, flBannerAd);
        // The banner is marked loaded even when ads are removed, since the manager returns without
        // loading in that case.
        isBannerLoaded = true;
    }
}
