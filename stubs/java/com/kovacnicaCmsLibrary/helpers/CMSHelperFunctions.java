// A plain stand-in for the ad service (the CMS library), which serves no ad; only this device
// helper, used in the feedback mail, does anything.
package com.kovacnicaCmsLibrary.helpers;

import android.os.Build;

public class CMSHelperFunctions {

    /**
     * Maker and model, e.g. "Google Pixel 7".
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
