package g0.game.lib.common;

/**
 * STAND-IN for the remote config service (values fetched from a server). Nothing is fetched
 * here: every value is missing, so ConfigManager's defaults apply.
 */
public class RemoteConfig
{
    // The fetched value of a remote key, or null when there is none.
    public static String getValue(String name)
    {
        return null;
    }
}
