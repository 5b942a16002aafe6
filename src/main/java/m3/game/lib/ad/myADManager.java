/*
 * Decides whether quiz ads may be shown, using the application-wide GlobalVariable kept at
 * construction. Full-screen quiz ads are refused when the count is zero or ads are removed;
 * banners are always allowed.
 */
package m3.game.lib.ad;

import android.content.Context;

import m3.game.lib.app.GlobalVariable;

public class myADManager
{
    int     QuizFullAdShowCount = 10;
    GlobalVariable gv;


    public myADManager(Context context)
    {
        // The application context must be a GlobalVariable, or this cast throws
        // ClassCastException.
        gv = (GlobalVariable)context.getApplicationContext();
    }

    public void InitFullAD(Context context, boolean useFullAD)
    {

    }


    public boolean isShowQuizFullAd()
    {
        boolean bRet = true;

        // A zero count is checked first, so the remove-ad lookup is skipped in that case.
        if( QuizFullAdShowCount == 0 )
        {
            bRet = false;
        }
        else if( gv.objAD_Manager.isRemoveAD() )
        {
            bRet = false;
        }

        return bRet;
    }


    public boolean isShowQuizBannerAd()
    {
        boolean bRet = true;

        return bRet;
    }


}
