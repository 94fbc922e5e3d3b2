/*
 * Keeps one lazily created instance holding app settings in three hash maps: string values, string
 * lists and integer config. The put methods fill them and the getters read them back, so every
 * caller of getInstance sees the same data. It also bundles helpers for listing drawable resources
 * by name prefix, opening a feedback email chooser, formatting the Android version and copying a
 * view's drawn content into a bitmap.
 */
package com.dorderen.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.helpers.CMSHelperFunctions;
import com.dorderen.R;
import com.dorderen.UIApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class Constants {

    private static Constants ourInstance;

    /**
     * Creates the instance on the first call and returns that same one afterwards; the private
     * constructor keeps other code from making more.
     */
    public static Constants getInstance() {
        if (ourInstance == null)
            ourInstance = new Constants();

        return ourInstance;
    }

    private Constants() {

    }

    /**
     * String settings read by getValue; Utils.setRadiusCTAShape looks up colors and YES flags here
     * by key.
     */
    HashMap<String,String> settings=new HashMap<String, String>();
    HashMap<String,ArrayList<String>> settingsArrays=new HashMap<String, ArrayList<String>>();

    HashMap<String,Integer> config=new HashMap<String, Integer>();

    /**
     * Returns true once the value is stored, replacing any earlier value under the same key, and
     * false only if the map put throws.
     */
    public boolean putConfig(String key, Integer value) {

        boolean flagOfRes;

        try {
            config.put(key, value);
            flagOfRes = true;
        } catch (Exception e) {
            e.printStackTrace();
            flagOfRes = false;
        }

        return flagOfRes;
    }

    /**
     * Same contract as putConfig, but for the string settings; getValue returns null for a key
     * never stored.
     */
    public boolean putValue(String key, String value) {

        boolean flagOfRes;

        try {
            settings.put(key, value);
            flagOfRes = true;
        } catch (Exception e) {
            e.printStackTrace();
            flagOfRes = false;
        }

        return flagOfRes;
    }

    public boolean putArrayValue(String key,ArrayList<String> value) {

        boolean flagOfRes;

        try {
            settingsArrays.put(key, value);
            flagOfRes = true;
        } catch (Exception e) {
            e.printStackTrace();
            flagOfRes = false;
        }

        return flagOfRes;
    }

    public String getValue(String key) {
        return settings.get(key);
    }

    public ArrayList<String> getListValue(String key) {
        return settingsArrays.get(key);
    }

    /**
     * Filled by listRaw with the matching drawable names and replaced by a fresh list on each
     * call.
     */
    public ArrayList<String> names;

    /**
     * Scans every R.drawable field by reflection and keeps those whose name starts with extension.
     * Each name goes to names and its resource id to images at the same index, so images.get(i) is
     * the drawable named names.get(i). images may be null to collect names only. The old names
     * list is cleared before being replaced, so a caller still holding it sees it empty.
     */
    public void listRaw(String extension, Context context, ArrayList<Integer> images){
        Field[] fields=R.drawable.class.getFields();

        if(images!=null){
            images.clear();
        }
        if(names!=null){
            names.clear();
        }

        names=new ArrayList<>();

        for(Field f:fields){
            if(f.getName().startsWith(extension))
            {
                int resID = context.getResources().getIdentifier(f.getName(),"drawable", context.getPackageName());
                names.add(f.getName());

                if(images!=null){
                    images.add(resID);
                }
            }
        }
    }


    String RATER_WRITE_FEEDBACK = "erase this colored text and write your feedback";

    /**
     * Does nothing for a null activity. Otherwise it sends a message/rfc822 intent through a
     * chooser, prefilled with the address, a subject from the feedback string and app name, and a
     * body of red placeholder text plus the device name and API string. The showFeedbackValue
     * preference is cleared only if a mail app was found; otherwise a toast is shown.
     */
    public void showFeedbackMail(Activity activity, String feedbackMail) {

        if(activity!=null){
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[] { ""+feedbackMail });
            i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback)+": " + UIApplication.getApplicationName(activity));
            i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<font color='red'>" + RATER_WRITE_FEEDBACK + "</font>"
                    + "<br>_______________________________________________________________<br><br>"
                    + "Device:<br>" + CMSHelperFunctions.getDeviceName() + "<br>Android API:<br>"+getAndroidVersion()));

            try {
                activity.startActivity(Intent.createChooser(i, "Send mail..."));
                PreferencesManager.getInstance(activity).setBooleanValue("showFeedbackValue", false);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * For example, SDK_INT 30 with release 11 gives "30 (11)".
     */
    public String getAndroidVersion(){

        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;

        return ""+sdkVersion+" ("+release+")";
    }

    /**
     * Temporarily turns caching on with a transparent background, builds the cache and copies it,
     * then restores the view's caching flag and background color. Returns null when the view
     * yields no cache.
     */
    public Bitmap loadBitmapFromView(View v) {

        Bitmap ret = null;


        v.destroyDrawingCache();
        v.clearFocus();
        v.setPressed(false);

        // Reset the drawing cache background color to fully transparent for the duration of this operation

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);
        // A cache built earlier with a non-zero background would be reused, so it is dropped to be
        // rebuilt with the transparent one.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            ret = null;
        } else {

            // Copy the cached bitmap before the cache is destroyed
            ret = Bitmap.createBitmap(cacheBitmap);
        }

        // Restore the view, with or without a bitmap
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return ret;
    }

}
