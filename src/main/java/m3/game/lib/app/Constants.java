/*
 * Adds preference key names for puzzle play, puzzle speech on/off and a custom-level conversion
 * marker to the inherited constants.
 */
package m3.game.lib.app;

public class Constants extends g0.game.lib.app.Constants
{
    public static final String PREF_SP_PUZZLE_PLAY = "SP_PUZZLE_PLAY";
    public static final String PREF_SP_PUZZLE_SPEECH_ONOFF = "SP_PUZZLE_SPEECH_ONOFF";

    public static final String PREF_SP_CUST_LEVEL_CONVERTED = "SP_CUST_LEVEL_CONVERTED";

}
