/*
 * Checks sharing under Robolectric. The share button of ConvertedTextActivity or FinishActivity
 * opens a popup, and a target row sends an ACTION_SEND intent to one package, either as plain text
 * or as a PNG in the cache folder offered through FileProvider. The sharePopupStyle setting
 * chooses the popup: style 3 first asks through ShareAsPopupDialog whether to share an image or
 * text, while styles 1 and 2 open ShareToPopupDialog directly. setUp resets state that lasts
 * across tests and makes starts that no activity resolves fail, so a target that is not installed
 * shows a toast instead of recording an intent. install() registers a package whose activity
 * answers the share intent.
 */
package com.dorderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dorderen.helpers.HelperManager;
import com.dorderen.popup_dialogs.ShareAsPopupDialog;
import com.dorderen.popup_dialogs.ShareToPopupDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Issue 6: sharing a conversion or a score as text or image through the share popups.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Set for each test in setUp; install() and the cache file check both use it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The click guard's static time outlives the clock of an earlier test.
        ReflectionHelpers.setStaticField(HelperManager.class, "mLastClickTime", 0L);
        // FileProvider keeps the cache folder of the first test's app for good.
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection is needed. Clearing the map makes FileProvider build
        // its roots again from this test's application.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Each setting a screen reads is set here because the singleton keeps values between
        // tests; sharePopupStyle is set per test in shareConversion.
        com.dorderen.utils.Constants.getInstance().putValue("convertedScreenStyle", "1");
        com.dorderen.utils.Constants.getInstance().putValue("nativesShare", "YES");
        // A share to an app that no activity answers fails as on a device.
        shadowOf(app).checkActivities(true);
    }

    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs an app whose activity takes shared text and images. */
    private void install(String packageName) throws Exception {
        // The package manager here matches by component and filter, so the activity class name
        // only has to be unique.
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(share);
        // One filter takes text/plain and any image type, so both kinds of share resolve to this
        // activity; implicit intents match only filters with CATEGORY_DEFAULT.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(share, filter);
    }

    /** Starts ConvertedTextActivity as the text-to-Morse converter does and taps share. */
    private ConvertedTextActivity shareConversion(int style) {
        // Set before the screen is built and clicked, since the popup the share button opens
        // depends on it.
        com.dorderen.utils.Constants.getInstance().putValue("sharePopupStyle", String.valueOf(style));
        Intent intent = new Intent(app, ConvertedTextActivity.class).putExtra("convertedText", "... --- ...")
                .putExtra("isConvertedText", true).putExtra("convertedMorse", "SOS");
        ConvertedTextActivity screen = Robolectric.buildActivity(ConvertedTextActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        click(screen.findViewById(R.id.btnShareConvertedText));
        return screen;
    }

    /**
     * Fails unless the latest dialog is both of the given type and showing.
     */
    private static Dialog showing(Class<? extends Dialog> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(type.isInstance(dialog) && dialog.isShowing());
        return dialog;
    }

    private static void assertTextShared(Activity screen, String packageName, String text) {
        // getNextStartedActivity pops the oldest recorded start, so each assertion consumes
        // exactly one share.
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(packageName, sent.getPackage());
        assertEquals("text/plain", sent.getType());
        assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private void assertImageShared(Activity screen, String packageName) {
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(packageName, sent.getPackage());
        assertEquals("image/png", sent.getType());
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.MorseCode.FreeUsefulApps", image.getAuthority());
        assertTrue(image.getPath().endsWith("/image.png"));
        // The PNG must exist under cache/images with data in it, not just be named in the URI.
        assertTrue(new File(app.getCacheDir(), "images/image.png").length() > 0);
    }

    @Test
    public void conversionIsSharedAsTextOrImageToTheChosenApp() throws Exception {
        install("com.whatsapp");
        install("com.facebook.orca");
        ConvertedTextActivity screen = shareConversion(1);
        Dialog popup = showing(ShareToPopupDialog.class);
        // Style 1 has no native ad slot in its layout, so the lookup returns null.
        assertNull(popup.findViewById(R.id.rlNativeItemRoot));

        click(popup.findViewById(R.id.clWhatsAppShareToPopup));
        assertTextShared(screen, "com.whatsapp", "... --- ...");

        // This toggle switches the open popup to image mode without closing it, so the next target
        // receives an image.
        click(popup.findViewById(R.id.btnImageShare2Popup));
        click(popup.findViewById(R.id.clMessengerShareToPopup));
        assertImageShared(screen, "com.facebook.orca");

        click(popup.findViewById(R.id.btnCloseShareToPopup));
        assertFalse(popup.isShowing());
    }

    @Test
    public void shareAsPopupHandsImageOrTextToTheShareToPopup() throws Exception {
        install("com.viber.voip");
        ConvertedTextActivity screen = shareConversion(3);
        Dialog shareAs = showing(ShareAsPopupDialog.class);
        // Choosing image closes ShareAsPopupDialog and opens ShareToPopupDialog, whose next share
        // is the image.
        click(shareAs.findViewById(R.id.clImageHolderShareAsPopup));
        assertFalse(shareAs.isShowing());
        Dialog popup = showing(ShareToPopupDialog.class);
        click(popup.findViewById(R.id.clViberShareToPopup));
        assertImageShared(screen, "com.viber.voip");
        // Back dismisses the popup, the same as its close button.
        popup.onBackPressed();
        assertFalse(popup.isShowing());

        // A second tap on share starts over from ShareAsPopupDialog; picking text this time gives
        // a text share.
        click(screen.findViewById(R.id.btnShareConvertedText));
        click(showing(ShareAsPopupDialog.class).findViewById(R.id.clTextHolderShareAsPopup));
        popup = showing(ShareToPopupDialog.class);
        click(popup.findViewById(R.id.clViberShareToPopup));
        assertTextShared(screen, "com.viber.voip", "... --- ...");
        click(popup.findViewById(R.id.btnCloseShareToPopup));
        assertFalse(popup.isShowing());
    }

    @Test
    public void missingAppsAndTextToInstagramShowTheirToast() {
        // Nothing is installed in this test, and setUp made unresolvable starts fail, so every
        // target ends in a toast.
        ConvertedTextActivity screen = shareConversion(2);
        Dialog popup = showing(ShareToPopupDialog.class);
        // The native-ad slot of this style stays empty without an ad.
        assertEquals(View.GONE, popup.findViewById(R.id.rlNativeItemRoot).getVisibility());

        // In text mode this row refuses before any install check is reached, so its refusal toast
        // shows even though the app is absent.
        click(popup.findViewById(R.id.clInstagramShareToPopup));
        assertEquals("Text cannot be shared on Instagram. Share it as an image instead.", ShadowToast.getTextOfLatestToast());
        click(popup.findViewById(R.id.clFacebookShareToPopup));
        assertEquals("Facebook is not installed.", ShadowToast.getTextOfLatestToast());
        click(popup.findViewById(R.id.btnImageShare2Popup));
        // In image mode the same row gets past the text check and fails on the missing app
        // instead.
        click(popup.findViewById(R.id.clInstagramShareToPopup));
        assertEquals("Instagram is not installed.", ShadowToast.getTextOfLatestToast());
        // Null confirms that no attempt got as far as recording a start.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void finishScreenSharesTheScoreAsImage() throws Exception {
        install("com.instagram.android");
        // FinishActivity takes the score, time, task count, Morse type and level as extras. Its
        // share button goes straight to ShareToPopupDialog, and the result is an image share.
        Intent intent = new Intent(app, FinishActivity.class).putExtra("score", "7").putExtra("time", "01:05")
                .putExtra("tasks", "10").putExtra("morseType", 1).putExtra("levelChosen", 1);
        FinishActivity screen = Robolectric.buildActivity(FinishActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        click(screen.findViewById(R.id.btnShareFinishScreen));
        Dialog popup = showing(ShareToPopupDialog.class);
        click(popup.findViewById(R.id.clInstagramShareToPopup));
        assertImageShared(screen, "com.instagram.android");
        click(popup.findViewById(R.id.btnCloseShareToPopup));
        assertFalse(popup.isShowing());
    }
}
