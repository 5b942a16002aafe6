/*
 * Decides promotion behaviour from the app-wide GlobalVariable: its config manager for the pure
 * version, its ad manager for removed ads, and its myDB store for the rate-us flag. A per-instance
 * counter, raised by isShowBannerAD and cleared by ResetTempCount, holds the banner back until a
 * few puzzles have been opened.
 */
package g0.game.lib.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;

/**
 * Promotion rules: the quit dialog, the rate-us flag and when a puzzle shows the banner.
 */
public class PromoManager
{
    final String keyShowRateUs = "PROMO_SHOW_RATE_US";

    // Puzzles opened in a row before the banner shows, counted since a menu was last shown.
    final int BannerTempCount = 3;

    GlobalVariable gv;
    int TempCount = 0;

    public PromoManager(Context ctx)
    {
        // The application object must be a GlobalVariable, or this cast throws ClassCastException.
        gv = (GlobalVariable) ctx.getApplicationContext();
    }

    // Quit leaves the activity; Cancel stays.
    public void showQuitDialog(final Activity activity)
    {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.QuitMsg)
                .setPositiveButton(R.string.QuitText, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.CancelText, null)
                .show();
    }

    // Asked once as each puzzle opens: never in the pure version or with ads removed; otherwise
    // from the (BannerTempCount+1)th puzzle opened since the last menu.
    public boolean isShowBannerAD(Context ctx, int packIdx, int levelIdx)
    {
        // The count rises before the checks, so the run keeps growing even while banners are off.
        // For example, after ResetTempCount, puzzles 1 to 3 answer false and the fourth answers
        // true.
        TempCount++;

        if(isPureVer() || gv.objAD_Manager.isRemoveAD())
        {
            return false;
        }
        return TempCount > BannerTempCount;
    }

    public boolean isPureVer()
    {
        // pure_ver defaults to 0, so this is false unless the remote config sets it to 1.
        return gv.mConfigManager.get(ConfigManager.ConfigKey.pure_ver) == 1;
    }

    public boolean isShowMenuRateUsButton()
    {
        return gv.myDB.getBoolean(keyShowRateUs);
    }

    public void SetShowRateUsFlag()
    {
        // Stored under keyShowRateUs; nothing in this class sets it back to false.
        gv.myDB.putBoolean(keyShowRateUs, true);
    }

    // A menu is showing again: the run of puzzles starts over.
    public void ResetTempCount()
    {
        TempCount = 0;
    }
}
