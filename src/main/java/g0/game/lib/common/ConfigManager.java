/*
 * Holds integer settings that have built-in defaults and may be overridden remotely. get takes the
 * key's remote name (its enum name, or a name set through ReplaceConfigKey), looks it up in
 * RemoteConfig and parses the result, falling back to the default when nothing is found.
 */
package g0.game.lib.common;

import java.util.HashMap;

/**
 * Settings that the remote config may change. Each key has a default; get() answers the fetched
 * value when there is one, otherwise the default.
 */
public class ConfigManager
{
    public enum ConfigKey
    {
        pure_ver(0),            // 1: a version without ads or promotion
        ad_quiz_full_count(8),  // quiz questions between two full-screen ads
        offline_cards(5);       // levels of a pack playable without internet, and passes before the banner

        public final int DefaultValue;

        ConfigKey(int defaultValue)
        {
            DefaultValue = defaultValue;
        }
    }

    // Remote names that replace a key's own name (a game may keep a key under a newer name).
    static HashMap<ConfigKey, String> hmKeyNames = new HashMap<>();

    /**
     * The map is static, so a replacement holds for every ConfigManager; it must be in place
     * before the first get of that key.
     */
    public static void ReplaceConfigKey(ConfigKey key, String name)
    {
        hmKeyNames.put(key, name);
    }

    public static String getKeyName(ConfigKey key)
    {
        String name = hmKeyNames.get(key);
        return (name != null) ? name : key.name();
    }

    public int get(ConfigKey key, int def)
    {
        String value = RemoteConfig.getValue(getKeyName(key));
        if(value == null)
        {
            return def;
        }
        // Surrounding spaces are trimmed, but any other text that is not an integer throws
        // NumberFormatException instead of falling back to the default.
        return Integer.parseInt(value.trim());
    }

    public int get(ConfigKey key)
    {
        return get(key, key.DefaultValue);
    }
}
