/*
 * Keeps the activity's resource configuration on the default Locale and reads back the primary
 * language those resources use.
 */
package g0.game.lib.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Language helpers. The game follows the device language.
 */
public class LangLib
{
    // Runs before the activity's super.onCreate: puts the device locale into the activity's
    // resources, so the screen is shown in the configured language.
    public static void LanguageInit(Activity activity)
    {
        Locale locale = Locale.getDefault();
        Resources res = activity.getResources();
        Configuration config = res.getConfiguration();

        // Only the first (primary) locale is compared, and the configuration is rewritten only
        // when it differs, so a matching locale costs nothing.
        if(!locale.equals(config.getLocales().get(0)))
        {
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    // Language code of the resources in use, e.g. "en".
    public static String GetResLangCode(Context ctx)
    {
        // Answers the language alone: a region is dropped, so zh-TW gives "zh".
        return ctx.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
