/*
 * Thin wrapper that reads and writes typed values in one private SharedPreferences file. Each put
 * or remove is committed on its own with apply(), so the call returns at once and later reads in
 * the same process already see the new value.
 */
package g0.game.lib.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store of the game over one SharedPreferences file. Missing keys read as 0, false or
 * the given default.
 */
public class MyDB
{
    SharedPreferences mPrefs;

    public MyDB(Context ctx)
    {
        // MODE_PRIVATE makes the file readable only by this app.
        mPrefs = ctx.getSharedPreferences(Constants.PREF_DB_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key)
    {
        return mPrefs.getInt(key, 0);
    }

    public int getInt(String key, int defValue)
    {
        return mPrefs.getInt(key, defValue);
    }

    public void putInt(String key, int value)
    {
        mPrefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key)
    {
        return mPrefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value)
    {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue)
    {
        return mPrefs.getString(key, defValue);
    }

    public void putString(String key, String value)
    {
        mPrefs.edit().putString(key, value).apply();
    }

    public void remove(String key)
    {
        // Removing a key that is not there leaves the file unchanged, and getString then returns
        // the caller's default.
        mPrefs.edit().remove(key).apply();
    }
}
