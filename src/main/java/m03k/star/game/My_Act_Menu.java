/*
 * Main menu that retargets two launches before handing them to the inherited start methods. The OP
 * entry opens My_Act_Op_Menu and the challenge entry opens My_Act_Challenge_Levels.
 */
package m03k.star.game;

import android.content.Intent;
import android.os.Bundle;

import m3.game.lib.activity.Act_Menu_Main;

public class My_Act_Menu extends Act_Menu_Main {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void Init(){
        super.Init();
    }

    @Override
    public void StartActivity_OP(Intent intent){
        intent.setClass(this,My_Act_Op_Menu.class);
        super.StartActivity_OP(intent);
    }

    @Override
    public void StartActivity_Challenge(Intent intent){
        intent.setClass(this,My_Act_Challenge_Levels.class);
        super.StartActivity_Challenge(intent);
    }
}
