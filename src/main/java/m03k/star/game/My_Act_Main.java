/*
 * Main entry screen. Before the inherited Init runs, it replaces the pure_ver config key with
 * pure_ver_v2 and marks itself as the main activity with no pro version. It also points the
 * settings and menu launches at My_Dlg_Settings and My_Act_Menu.
 */
package m03k.star.game;

import android.content.Intent;
import android.os.Bundle;

import g0.game.lib.common.ConfigManager;

import m3.game.lib.activity.Act_Main;

public class My_Act_Main extends Act_Main {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void Init(){
        ConfigManager.ReplaceConfigKey(ConfigManager.ConfigKey.pure_ver,"pure_ver_v2");
        isMainActivity=true;
        HasProVersion=false;
        super.Init();
    }

    @Override
    public void StartActivity_Settings(Intent intent) {
        intent.setClass(this, My_Dlg_Settings.class);
        super.StartActivity_Settings(intent);
    }

    @Override
    public void StartActivity_Menu(Intent intent){
        intent.setClass(this,My_Act_Menu.class);
        super.StartActivity_SelectPacks(intent);
    }
}
