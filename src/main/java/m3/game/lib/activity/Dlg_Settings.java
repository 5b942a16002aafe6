/*
 * Extends the shared settings dialog with a sound-effect toggle and makes a reset also clear this
 * app's stored data. Init caches the application object as GlobalVariable first, then runs the
 * base setup, hides the expand button and shows the current sound state. Each tap on the sound
 * button flips the sound manager's flag and redraws the icon from it.
 */
package m3.game.lib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import g0.game.lib.common.SoundManager;

import m3.game.lib.R;
import m3.game.lib.app.GlobalVariable;

public class Dlg_Settings extends g0.game.lib.activity.Dlg_Settings {

    ImageButton ibtnSoundEffect;
    GlobalVariable gv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void Init() {
        gv = (GlobalVariable)getApplication();
        super.Init();

        // The expand button from the base dialog is hidden here.
        llBtnExpand.setVisibility(View.GONE);

        ibtnSoundEffect = findViewById(R.id.ibSoundOnOff);
        UpdateSoundEffectUI();
    }

    @Override
    public void ProcEvent() {
        super.ProcEvent();

        ibtnSoundEffect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Flips the flag on the shared sound manager, so the change reaches every screen
                // that uses it.
                gv.mSoundManager.isSoundTurnedOff = !gv.mSoundManager.isSoundTurnedOff;
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                UpdateSoundEffectUI();
            }
        });
    }

    /**
     * Chooses the icon from the flag alone, so it works both for the initial state and after each
     * toggle.
     */
    public void UpdateSoundEffectUI()
    {
        if(gv.mSoundManager.isSoundTurnedOff) {
            ibtnSoundEffect.setImageResource(R.drawable.sound_effect_off);
        }
        else {
            ibtnSoundEffect.setImageResource(R.drawable.sound_effect_on);
        }
    }

    @Override
    public void ProcReset()
    {
        // Clears this app's data before the base reset runs.
        gv.myAppData.ClearAllData();
        super.ProcReset();
    }

}
