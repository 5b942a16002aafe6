/*
 * Entry screen with two buttons: each plays the button-press sound, then Play goes through the
 * overridable GoInto and Settings goes through StartActivity_Settings. ProcEvent attaches
 * listeners to the buttons that Init looked up, so it relies on Init having run first.
 */
package g0.game.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import g0.game.lib.R;
import g0.game.lib.common.MyActivity;
import g0.game.lib.common.SoundManager;

/**
 * Entry screen with its own layout: Play opens GoInto(), Settings opens the settings screen.
 */
public class Act_Main2 extends MyActivity {

    Button btnPlay;
    Button btnSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout id is assigned before super.onCreate, the order the puzzle base asks of its
        // subclasses for ContentLayoutId.
        ContentLayoutId = R.layout.act_main2;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void Init() {
        super.Init();
        btnPlay = findViewById(R.id.btnPlay);
        btnSettings = findViewById(R.id.btnSettings);
    }

    @Override
    public void ProcEvent() {
        super.ProcEvent();

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                GoInto();
            }
        });
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                StartActivity_Settings(new Intent());
            }
        });
    }

    /**
     * The Play action; subclasses choose the screen it opens.
     */
    public void GoInto() {
        StartActivity_SelectPacks(new Intent());
    }

    public void StartActivity_SelectPacks(Intent intent) {
        startActivity(intent);
        // The transition must follow startActivity to apply to it: the new screen slides in from
        // the right and this one slides out to the left.
        overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);
    }

    public void StartActivity_Settings(Intent intent) {
        // Unlike the pack screen, the settings screen opens with the platform's default
        // transition.
        startActivity(intent);
    }
}
