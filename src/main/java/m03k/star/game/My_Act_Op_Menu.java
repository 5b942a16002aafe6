/*
 * Per-operator menu whose quiz launch is pointed at My_Act_Quiz_Range and whose practice launch is
 * pointed at My_Act_Block_Levels. Each override only sets the intent's class and defers to the
 * inherited method.
 */
package m03k.star.game;

import android.content.Intent;
import android.os.Bundle;

import m3.game.lib.activity.Act_Menu_Op;

public class My_Act_Op_Menu extends Act_Menu_Op {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void Init(){
        super.Init();
    }

    @Override
    public void StartActivity_Quiz(Intent intent){
        intent.setClass(this,My_Act_Quiz_Range.class);
        super.StartActivity_Quiz(intent);
    }

    @Override
    public void StartActivity_Practice(Intent intent){
        intent.setClass(this,My_Act_Block_Levels.class);
        super.StartActivity_Practice(intent);
    }
}
