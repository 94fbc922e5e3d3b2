/*
 * Sets up process-wide state when the application starts: registers a fixed set of ad test device
 * IDs, configures the image loader, and loads the app config. It also measures the screen and
 * stores its size in static fields (WIDTH, HEIGHT, scale, inches, screenInches) for other code to
 * read. The static helpers read values from Constants, which loadConfig is expected to fill, and
 * return defaults when a key is missing. Other helpers cover network state and the app's label.
 */
package com.dorderen;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.ads.AdSettings;
import com.dorderen.parsers.ConfigParser;
import com.dorderen.utils.Constants;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class UIApplication extends Application {

    // Fields

    public final static String TAG = "EmotifyMe";

    // Fonts
    public static Typeface typeface;

    /**
     * Display width and height in pixels, written by getScreenSizeInInches.
     */
    public static float WIDTH;
    public static float HEIGHT;

    /**
     * Display density, doubled when the diagonal exceeds 9 inches and scaled by 1.5 when it
     * exceeds 6.
     */
    public static float scale;

    /**
     * Diagonal worked out from the resources' display metrics; screenInches holds the value
     * derived from the default display's metrics.
     */
    public static double inches;
    public static double screenInches;
    public void onCreate() {
        super.onCreate();

        // Also fills WIDTH, HEIGHT, scale and inches as a side effect.
        screenInches = getScreenSizeInInches(getApplicationContext());

        AdSettings.addTestDevice("a302a2748dcefebce1d62e1a840a4bca");

        AdSettings.addTestDevice("eca12d540a2116eb962fcc28091cbef5");

        AdSettings.addTestDevice("410280d2fe58bdb324d418d17bdab050");


        AdSettings.addTestDevice("537DB7B75D936D3B9309FC171CF732C6");
        AdSettings.addTestDevice("f8bb10e01b579354fc404db2b0814457");

        AdSettings.addTestDevice("6dbd014f305af990167eecc2e75ed0fa");
        AdSettings.addTestDevice("0EAB152358A5F1232120F3EFB1A0841E");
        AdSettings.addTestDevice("80608fe8c3da50845a0e08546055d102");
        AdSettings.addTestDevice("39563592f187877aa63ce28e45d6117b");


        AdSettings.addTestDevice("359746c9dfa1876653770890d5b0570b");

        AdSettings.addTestDevice("a9b19d8b7cfeec38285c70b0ea7c0cd8");
        AdSettings.addTestDevice("11b4581a40a425e99db9f048ea4a5102");
        AdSettings.addTestDevice("ea3435310b262546221f26d9ab416fbd");
        AdSettings.addTestDevice("76df9128831ff8c8b4d00f2f90bf6886");
        AdSettings.addTestDevice("baefa78724a0acb35090d528fc5e78c7");
        AdSettings.addTestDevice("27894c0d3a9c697dd3098d47f55f29c5");
        AdSettings.addTestDevice("71ebce25dbdf2c292bf3f95c55dba6d1");
        AdSettings.addTestDevice("462e8fcf225535ba78b276c85c6996f1");
        AdSettings.addTestDevice("7a18a7444182741f9a62958fcfefb9a6");
        AdSettings.addTestDevice("2837b9490bad6bbe48144b042bfc3374");
        AdSettings.addTestDevice("ff1b804238a9890d41365b3f5786440f");
        AdSettings.addTestDevice("176915b5d196c78be2331bba2de14a54");
        AdSettings.addTestDevice("cb5f3cd797ff5887313100d20203cd6b");
        AdSettings.addTestDevice("9facaa5e253c42d95907627fd25ac486");
        AdSettings.addTestDevice("793fb12933d68f6b8fcc6418c92dc1d6");
        AdSettings.addTestDevice("a9292df367acb4194da872bdd918280c");


        // The image loader is set up before the config is loaded.
        initImageLoader();
        loadConfig();


    }

    protected void loadConfig() {
        ConfigParser config = new ConfigParser(getApplicationContext());
        try {
            // Any failure is printed and ignored, so startup continues with whatever config values
            // exist.
            config.loadConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initImageLoader() {
        // Images are cached on disk, scaled exactly, and decoded as RGB_565, which uses less
        // memory than ARGB_8888.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache());

        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);
    }


    public static double getScreenSizeInInches(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;
        // Divides each side in pixels by dots per inch to get inches, e.g. 1080/480 = 2.25 and
        // 1920/480 = 4.
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);


        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Pythagoras on the pixel sides over dpi, e.g. 1600x2560 at 320 dpi gives sqrt(25+64),
        // about 9.43 inches.
        inches = Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels) / metrics.densityDpi;
        UIApplication.scale = metrics.density;
        // Continuing that example, 9.43 exceeds 9, so density 2.0 becomes a scale of 4.0; a 4.59
        // inch phone keeps its density unchanged.
        if (UIApplication.inches > 9) {
            UIApplication.scale *= 2;
        } else if (UIApplication.inches > 6) {
            UIApplication.scale *= 1.5;
        }

        Display display = windowManager.getDefaultDisplay();

        UIApplication.WIDTH = display.getWidth();
        UIApplication.HEIGHT = display.getHeight();

        // For the 1080x1920 at 480 dpi example this is sqrt(5.0625+16), about 4.59.
        return Math.sqrt(x + y);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    public static boolean checkIfYES(String value) {
        // True when the key is missing or its value is exactly "YES"; the match is case-sensitive,
        // so "yes" gives false.
        return Constants.getInstance().getValue(value) == null || Constants.getInstance().getValue(value).equals("YES");
    }


    public static int getColor(String nameOfColor)
    {
        // White is returned when the key is missing or its value fails to parse.
        int color = Color.WHITE;
        try {
            if(Constants.getInstance().getValue(nameOfColor)!=null) {
                // Config values are stored without "#", e.g. "FF0000" parses as "#FF0000".
                color = Color.parseColor("#" + Constants.getInstance().getValue(nameOfColor));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return color;
    }

    public static boolean checkForNative(String key)
    {


        // Same rule as checkIfYES: a missing key counts as enabled.
        return Constants.getInstance().getValue(key)==null||Constants.getInstance().getValue(key).equals("YES");
    }
    public static boolean isOnline(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    public static String getApplicationName(Context context) {

        // Resolves the application's label string resource.
        int stringId = context.getApplicationInfo().labelRes;

        return context.getString(stringId);
    }



}
