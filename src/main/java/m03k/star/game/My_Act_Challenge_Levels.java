/*
 * Challenge level list that turns on the promote-area flag and routes both play launchers to
 * My_Act_PlayPuzzle. The base class calls launcher b when a level has preview seconds and launcher
 * a otherwise.
 */
package m03k.star.game;

import android.content.Intent;
import android.os.Bundle;

import m3.game.lib.activity.Act_Challenge_Levels;

public class My_Act_Challenge_Levels extends Act_Challenge_Levels {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is assigned before super.onCreate runs the inherited setup.
        isShowPromoteArea=true;
        super.onCreate(savedInstanceState);
    }

    public void Init(){
        super.Init();
    }

    @Override
    public void StartActivity_PlayPuzzle_a(Intent intent){
        intent.setClass(this,My_Act_PlayPuzzle.class);
        super.StartActivity_PlayPuzzle_a(intent);
    }

    @Override
    public void StartActivity_PlayPuzzle_b(Intent intent){
        intent.setClass(this,My_Act_PlayPuzzle.class);
        super.StartActivity_PlayPuzzle_b(intent);
    }
}
