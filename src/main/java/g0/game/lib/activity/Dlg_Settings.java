/*
 * Settings screen: the reset button plays the press sound and erases every stored level record
 * through AppData, and the close button finishes the screen. llBtnExpand is public and found here
 * but given no behaviour.
 */
package g0.game.lib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import g0.game.lib.R;
import g0.game.lib.common.MyActivity;
import g0.game.lib.common.SoundManager;

/**
 * Settings screen with its own layout: sound switch (bound by subclasses), reset of all level
 * records, and close.
 */
public class Dlg_Settings extends MyActivity {

    public LinearLayout llBtnExpand;
    Button btnReset;
    ImageButton ibSettingsClose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is chosen before super.onCreate, the same order Act_Main2 uses.
        ContentLayoutId = R.layout.dlg_settings;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void Init() {
        super.Init();
        llBtnExpand = findViewById(R.id.llBtnExpand);
        btnReset = findViewById(R.id.btnReset);
        ibSettingsClose = findViewById(R.id.ibSettingsClose);
    }

    @Override
    public void ProcEvent() {
        super.ProcEvent();

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                // The reset happens at once, with no confirmation; level screens show the result
                // when they next resume and rebind.
                ProcReset();
            }
        });
        ibSettingsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                // This finishes only this screen and returns to the one that opened it.
                finish();
            }
        });
    }

    /**
     * Clears every level record and its stars.
     */
    public void ProcReset() {
        // Afterwards every pack shows its first level OPEN and the rest LOCK, because
        // getLevelState reads only the records.
        gv.objAppData.ClearAllLevelData();
    }
}
