/*
 * Settings screen with no added behaviour; both overrides only call the inherited methods.
 */
package m03k.star.game;

import android.os.Bundle;

import m3.game.lib.activity.Dlg_Settings;

public class My_Dlg_Settings extends Dlg_Settings {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void Init(){
        super.Init();
    }
}
