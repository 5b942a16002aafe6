/*
 * Ad-view activity base that caches the application object, cast to this package's GlobalVariable,
 * in gv after the parent's Init, so subclasses can use gv from Init onward.
 */
package m3.game.lib.common;

import android.os.Bundle;

import g0.game.lib.ad.Act_AdView;

import m3.game.lib.app.GlobalVariable;

public class MyAdActivity extends Act_AdView
{
    public GlobalVariable gv;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void Init()
    {
        super.Init();
        gv = (GlobalVariable) getApplication();
    }
}
