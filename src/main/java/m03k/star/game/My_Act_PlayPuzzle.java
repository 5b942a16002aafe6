/*
 * Puzzle play screen that adds no behaviour; onCreate and Init only call the inherited versions.
 */
package m03k.star.game;

import android.os.Bundle;

import m3.game.lib.activity.Act_PlayPuzzle;

public class My_Act_PlayPuzzle extends Act_PlayPuzzle {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void Init(){
        super.Init();
    }
}
