/*
 * Keeps the player's saved values in the app's private preferences file, named after the package,
 * behind typed get and put overloads for booleans, ints and longs. The constructor opens the file
 * and calls its callback before it returns, so the callback sees a usable object.
 */
package lanvelia.com.tripledice;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's saved values, on Android's SharedPreferences.
 */
public class SharedPrefs {

    private SharedPreferences preferences;

    public interface OnPreferences {
        void onReady();
    }

    SharedPrefs(Context context, OnPreferences callback) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        callback.onReady();
    }

    public Boolean get(String key, Boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public Integer get(String key, Integer defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public Long get(String key, Long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void put(String key, Boolean value) {
        // Each put opens its own editor and uses apply, which updates the in-memory values at once
        // and writes to disk in the background.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, Integer value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, Long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
