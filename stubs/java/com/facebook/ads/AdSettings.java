// A plain stand-in for the ad service (the Facebook audience SDK): it serves no ad.
package com.facebook.ads;

public class AdSettings {

    /**
     * Test devices matter only to a real ad service; nothing is kept.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
