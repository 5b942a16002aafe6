package g0.game.lib.app;

/**
 * Names shared by the base library; games add their own in a subclass.
 */
public class Constants
{
    // SharedPreferences file that MyDB reads and writes.
    public static final String PREF_DB_NAME = "g0_db";
}
