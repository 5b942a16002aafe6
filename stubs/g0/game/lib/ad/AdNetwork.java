package g0.game.lib.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * STAND-IN for the ad network (banner and full-screen ads served from a server). Nothing is
 * requested or shown here.
 */
public class AdNetwork
{
    // Would request a banner for the place and add it to the container; shows nothing.
    public static void LoadBanner(Activity activity, ViewGroup container, String placeName)
    {
    }

    // Would show a full-screen ad; shows nothing.
    public static void ShowFullScreenAd(Context ctx)
    {
    }
}
