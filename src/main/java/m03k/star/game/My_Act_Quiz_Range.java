/*
 * Quiz range picker whose QA launch is retargeted to My_Act_Quiz_Puzzle before the inherited
 * StartActivity_QA starts it. The other overrides only defer to the base class.
 */
package m03k.star.game;

import android.content.Intent;
import android.os.Bundle;

import m3.game.lib.activity.Act_Quiz_Range;

public class My_Act_Quiz_Range  extends Act_Quiz_Range{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void Init(){
        super.Init();
    }

    @Override
    public void StartActivity_QA(Intent intent){
        intent.setClass(this,My_Act_Quiz_Puzzle.class);
        super.StartActivity_QA(intent);
    }
}
