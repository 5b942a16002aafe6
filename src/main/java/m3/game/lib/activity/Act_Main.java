/*
 * Entry activity built on Act_Main2: after the base setup it casts the application object to
 * GlobalVariable, and its GoInto hook starts the next screen through StartActivity_Menu and then
 * applies a right-to-left slide.
 */
package m3.game.lib.activity;

import android.content.Intent;
import android.os.Bundle;

import g0.game.lib.R;
import g0.game.lib.activity.Act_Main2;

import m3.game.lib.app.GlobalVariable;

public class Act_Main extends Act_Main2 {

    GlobalVariable gv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void Init()
    {
        super.Init();
        // The cast works only when the app's application class is a GlobalVariable; otherwise it
        // throws ClassCastException.
        gv=(GlobalVariable)getApplication();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void ProcEvent()
    {
        super.ProcEvent();
    }

    @Override
    public void GoInto()
    {
        Intent goIntent=new Intent();
        // The slide transition is set right after startActivity so that it applies to this launch.
        StartActivity_Menu(goIntent);
        overridePendingTransition(R.anim.slide_in_right2,R.anim.slide_out_left2);
    }

    public void StartActivity_Menu(Intent intent){
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
