/*
 * Base of level-grid cells: setLevelData stores the level and then calls the subclass's RefreshUI,
 * which reads ItemData, so ItemData must be set before any RefreshUI.
 */
package g0.game.lib.ui;

import android.content.Context;
import android.widget.FrameLayout;

import g0.game.lib.app.LevelDataBase;

/**
 * One level of a level grid; ItemData is the level it shows.
 */
public abstract class LevelItem_Base extends FrameLayout {

    public LevelDataBase ItemData;

    public LevelItem_Base(Context context) {
        super(context);
    }

    public void setLevelData(LevelDataBase data) {
        ItemData = data;
        RefreshUI();
    }

    /**
     * Shows ItemData.
     */
    public abstract void RefreshUI();
}
