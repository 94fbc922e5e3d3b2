package com.dorderen.helpers;

import android.content.Context;
import android.graphics.Color;

import com.dorderen.utils.Constants;

/**
 * Typed access to the settings from settings.xml, which UIApplication loads into utils.Constants
 * at start.
 */
public class SettingsManager {

    private static SettingsManager ourInstance;

    public static SettingsManager getInstance(Context context) {
        if (ourInstance == null)
            ourInstance = new SettingsManager();

        return ourInstance;
    }

    private SettingsManager() {

    }

    /**
     * Never null: a key missing from the settings gives "".
     */
    public String getString(String key) {
        String value = Constants.getInstance().getValue(key);
        return value == null ? "" : value;
    }
    /**
     * A missing or non-numeric value gives 0.
     */
    public int getInt(String key) {
        try {
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Values are hex without '#', e.g. "FF3C30" or "80FFFFFF", as UIApplication.getColor reads
     * them. A missing or bad value gives white.
     */
    public int getColor(String key) {
        try {
            return Color.parseColor("#" + getString(key).trim());
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }
}
