/*
 * Sends the level-list screen's play launch to My_Act_PlayPuzzle by setting the intent's target
 * class, then lets the inherited launch method start it.
 */
package m03k.star.game;

import android.content.Intent;
import android.os.Bundle;

import m3.game.lib.activity.Act_Block_Levels;

public class My_Act_Block_Levels  extends Act_Block_Levels {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void Init(){
        super.Init();
    }

    @Override
    public void StartActivity_PlayPuzzle(Intent intent){
        intent.setClass(this,My_Act_PlayPuzzle.class);
        super.StartActivity_PlayPuzzle(intent);
    }
}
