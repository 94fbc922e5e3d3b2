package com.dorderen.parsers;

import android.content.Context;

import com.dorderen.utils.Constants;

import java.util.Map;

/**
 * Loads settings.xml from the assets into the process-wide holder utils.Constants.
 */
public class ConfigParser {

    private Context context;

    public ConfigParser(Context context) {
        this.context = context;
    }

    /**
     * Every element of the file becomes a Constants value under its tag name, replacing an earlier
     * value of the same key. Throws IllegalStateException when the file cannot be read or parsed,
     * and then nothing is put.
     */
    public void loadConfig() {
        SettingsParser parser = new SettingsParser();

        if (parser.parseXML(context, SettingsParser.SETTINGS_XML) != 1 || parser.getSettingsXML() == null)
            throw new IllegalStateException("Could not parse " + SettingsParser.SETTINGS_XML);

        for (Map.Entry<String, String> entry : parser.getSettingsXML().entrySet()) {
            Constants.getInstance().putValue(entry.getKey(), entry.getValue());
        }
    }
}
