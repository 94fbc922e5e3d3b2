package com.dorderen.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's default SharedPreferences. Writes are applied in the background, and
 * a read right after a write already sees the new value.
 */
public class PreferencesManager {

    private static PreferencesManager ourInstance;

    private Context context;
    private SharedPreferences preferences;

    /**
     * One instance per application context; a new application context (as in each test) gets a
     * new instance.
     */
    public static PreferencesManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (ourInstance == null || ourInstance.context != appContext)
            ourInstance = new PreferencesManager(appContext);

        return ourInstance;
    }

    private PreferencesManager(Context context) {
        this.context = context;
        // The same file as PreferenceManager.getDefaultSharedPreferences, which is deprecated.
        this.preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public int getIntValue(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setIntValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getStringValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
