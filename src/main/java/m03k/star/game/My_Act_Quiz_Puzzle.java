/*
 * Quiz puzzle screen that adds no behaviour; onCreate and Init only call the inherited versions.
 */
package m03k.star.game;

import android.os.Bundle;

import m3.game.lib.activity.Act_Quiz_Puzzle;

public class My_Act_Quiz_Puzzle extends Act_Quiz_Puzzle {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void Init(){
        super.Init();
    }
}
