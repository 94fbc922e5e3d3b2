/*
 * Static helpers for a Morse code app, mostly working on plain strings, views and bitmaps. Text
 * and Morse code are converted in both directions through a list of symbols parsed from an XML
 * alphabet, chosen from the stored preference unless the caller passes a type. The remaining
 * helpers capture views as bitmaps, format remaining times, convert sp and dp to pixels, shrink or
 * grow a text view's font to fit, and letterbox an image on a gray canvas. Only the click debounce
 * keeps state between calls, in a static timestamp.
 */
package com.dorderen.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorderen.R;
import com.dorderen.models.Symbol;
import com.dorderen.parsers.SymbolXmlParser;
import com.dorderen.utils.PreferencesManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class HelperManager
{
    /**
     * Time of the last accepted click, read from elapsedRealtime, a clock that keeps counting
     * through deep sleep and ignores changes to the wall clock.
     */
    private static long mLastClickTime = 0;

    private static boolean oneTimeOnly = true;

    /**
     * Returns true when the call comes within 500 ms of the last accepted click. A rejected click
     * does not move the timestamp, so the window is always measured from an accepted one: clicks
     * at 0, 300 and 600 ms give false, true, false.
     */
    public static boolean isCrazyTesterClickDetected()
    {
        boolean isCrazyTesterClickDetected = false;

        if (SystemClock.elapsedRealtime() - mLastClickTime < 500)
        {
            isCrazyTesterClickDetected = true;
        }
        else
        {
            mLastClickTime = SystemClock.elapsedRealtime();
        }

        return isCrazyTesterClickDetected;
    }

    /**
     * Builds a new parser and re-reads the XML on every call, with the same root and child tags
     * for each type and a different alphabet file. An unknown type yields an empty list, so any
     * conversion with it fails to an empty string.
     */
    public static ArrayList<Symbol> getAlphabetListOfSymbolsFromXml(int morseCodeType, Context context)
    {
        ArrayList<Symbol> listOfSymbols;

        if (morseCodeType == Constants.MORSE_CODE_AMERICAN)
        {
            // American Morse code
            SymbolXmlParser parser = new SymbolXmlParser(Constants.MORSE_ALPHABET_ROOT_TAG_NAME, Constants.MORSE_ALPHABET_CHILD_TAG_NAME);
            parser.parseXML(context, Constants.MORSE_AMERICAN_ALPHABET_XML_NAME);

            listOfSymbols = parser.getListOfSymbols();
        }
        else if (morseCodeType == Constants.MORSE_CODE_CONTINENTAL)
        {
            // Continental Morse code
            SymbolXmlParser parser = new SymbolXmlParser(Constants.MORSE_ALPHABET_ROOT_TAG_NAME, Constants.MORSE_ALPHABET_CHILD_TAG_NAME);
            parser.parseXML(context, Constants.MORSE_CONTINENTAL_ALPHABET_XML_NAME);

            listOfSymbols = parser.getListOfSymbols();
        }
        else if (morseCodeType == Constants.MORSE_CODE_INTERNATIONAL)
        {
            // International Morse code
            SymbolXmlParser parser = new SymbolXmlParser(Constants.MORSE_ALPHABET_ROOT_TAG_NAME, Constants.MORSE_ALPHABET_CHILD_TAG_NAME);
            parser.parseXML(context, Constants.MORSE_INTERNATIONAL_ALPHABET_XML_NAME);

            listOfSymbols = parser.getListOfSymbols();
        }
        else
        {
            listOfSymbols = new ArrayList<Symbol>();
        }

        return listOfSymbols;
    }

    /**
     * A morseType equal to MORSE_CODE_NULL falls back to the stored preference, which defaults to
     * international. A separator is added after every symbol and slash, and the final one is
     * trimmed after the loop. Matching is case-insensitive by linear search, and a single
     * character with no symbol makes the whole result empty.
     */
    public static String convertTextToCode(String textToConvert, Context context, int morseType)
    {
        int morseCodeType = PreferencesManager.getInstance(context).getIntValue(Constants.MORSE_CODE_TYPE_TO_USE_NAME, Constants.MORSE_CODE_INTERNATIONAL);

        if (morseType != Constants.MORSE_CODE_NULL)
        {
            morseCodeType = morseType;
        }

        ArrayList<Symbol> arrayListOfSymbols = getAlphabetListOfSymbolsFromXml(morseCodeType, context);

        String spaceBetweenTwoCharacters = Constants.SPACE_BETWEEN_TWO_CHARACTERS_NOT_AMERICAN_MORSE;

        if (morseCodeType == Constants.MORSE_CODE_AMERICAN)
        {
            spaceBetweenTwoCharacters = Constants.SPACE_BETWEEN_TWO_CHARACTERS_AMERICAN_MORSE;
        }

        String convertedText = "";

        for (int j = 0; j < textToConvert.length(); j++)
        {
            String character = textToConvert.substring(j, j + 1);   // current character

            // A word break becomes a slash, which is then followed by the usual separator like any
            // other symbol.
            if (character.equalsIgnoreCase(Constants.SPACE_BETWEEN_WORDS_IN_TEXT))
            {
                convertedText += Constants.SLASH_SYMBOL;
            }
            else if (character.equalsIgnoreCase(Constants.NEW_LINE_SYMBOL))
            {
                // Drops the separator appended after the previous symbol (both spaces of the
                // American one), so a line never ends with a separator.
                if (convertedText.length() > 0)
                {
                    convertedText = convertedText.substring(0, convertedText.length() - 1);  // remove space between two characters

                    if (morseCodeType == Constants.MORSE_CODE_AMERICAN && convertedText.endsWith(" "))
                    {
                        convertedText = convertedText.substring(0, convertedText.length() - 1);   // remove the second space of the American Morse separator
                    }
                }
                convertedText += Constants.NEW_LINE_SYMBOL;
            }
            else
            {
                int i = 0;

                for (i = 0; i < arrayListOfSymbols.size(); i++)
                {
                    if (arrayListOfSymbols.get(i).getOriginalValue().equalsIgnoreCase(character))
                    {
                        convertedText += arrayListOfSymbols.get(i).getConvertedValue();
                        break;
                    }
                }

                // The index only reaches the list size when no symbol matched. The loop also stops
                // here, so the check below never reads the last character of an empty string.
                if (i == arrayListOfSymbols.size())
                {
                    convertedText = "";
                    break;
                }
            }

            // if last character was not new line symbol
            if (convertedText.charAt(convertedText.length() - 1) != '\n')
            {
                convertedText += spaceBetweenTwoCharacters;
            }
        }

        // A text that ends with a new line has no separator after it, so its new line stays.
        if (!convertedText.equals("") && !convertedText.endsWith(Constants.NEW_LINE_SYMBOL))
        {
            convertedText = convertedText.substring(0, convertedText.length() - 1);   // remove last space before text ends (between two characters)

            if (morseCodeType == Constants.MORSE_CODE_AMERICAN && convertedText.endsWith(" "))
            {
                convertedText = convertedText.substring(0, convertedText.length() - 1);   // remove one more character of the American Morse separator
            }
        }

        return convertedText;
    }

    /**
     * Reverses convertTextToCode with the same type rules. Each code token is looked up by
     * converted value and emits its original value, a slash becomes a single space, and any token
     * that matches no symbol makes the whole result empty.
     */
    public static String convertCodeToText(String morseToConvert, Context context, int morseType)
    {
        int morseCodeType = PreferencesManager.getInstance(context).getIntValue(Constants.MORSE_CODE_TYPE_TO_USE_NAME, Constants.MORSE_CODE_INTERNATIONAL);

        if (morseType != Constants.MORSE_CODE_NULL)
        {
            morseCodeType = morseType;
        }

        ArrayList<Symbol> arrayListOfSymbols = getAlphabetListOfSymbolsFromXml(morseCodeType, context);

        String spaceBetweenTwoCharacters = Constants.SPACE_BETWEEN_TWO_CHARACTERS_NOT_AMERICAN_MORSE;

        if (morseCodeType == Constants.MORSE_CODE_AMERICAN)
        {
            spaceBetweenTwoCharacters = Constants.SPACE_BETWEEN_TWO_CHARACTERS_AMERICAN_MORSE;
        }

        String convertedMorse = "";

        String tempMorseCode = morseToConvert;

        // Line breaks are swapped for a type-specific constant before splitting, so that a break
        // can come through as a token matched against NEW_LINE_SYMBOL in the loop.
        if (morseCodeType == Constants.MORSE_CODE_AMERICAN)
        {
            tempMorseCode = tempMorseCode.replace(Constants.NEW_LINE_SYMBOL, Constants.NEW_LINE_CODE_AMERICAN_SYMBOL);
        }
        else
        {
            tempMorseCode = tempMorseCode.replace(Constants.NEW_LINE_SYMBOL, Constants.NEW_LINE_CODE_SYMBOL);
        }

        // String.split reads the separator as a regular expression and drops trailing empty
        // tokens. A leading separator still gives an empty first token, which fails the lookup
        // unless some symbol's converted value is empty.
        String[] morseCodes = tempMorseCode.split(spaceBetweenTwoCharacters);

        spaceBetweenTwoCharacters = Constants.SPACE_BETWEEN_TWO_CHARACTERS_NOT_AMERICAN_MORSE; // words in the text are separated by the regular space

        for (int j = 0; j < morseCodes.length; j++)
        {
            if (morseCodes[j].equalsIgnoreCase(Constants.SLASH_SYMBOL))
            {
                convertedMorse += spaceBetweenTwoCharacters;
            }
            else if (morseCodes[j].equalsIgnoreCase(Constants.NEW_LINE_SYMBOL))
            {
                convertedMorse += Constants.NEW_LINE_SYMBOL;
            }
            else
            {
                int i = 0;

                for (i = 0; i < arrayListOfSymbols.size(); i++)
                {
                    if (arrayListOfSymbols.get(i).getConvertedValue().equalsIgnoreCase(morseCodes[j]))
                    {
                        convertedMorse += arrayListOfSymbols.get(i).getOriginalValue();
                        break;
                    }
                }

                if (i == arrayListOfSymbols.size())
                {
                    convertedMorse = "";
                    break;
                }
            }

        }

        return convertedMorse;
    }

    /**
     * Returns the first key whose value equals the given one, or "?" when none does. When several
     * keys share the value, the one returned depends on HashMap iteration order.
     */
    public static String getKeyByValueFromHashMap(HashMap<String, String> hashMap, String value)
    {
        String keyToReturn = "?";

        for (Map.Entry<String, String> entry : hashMap.entrySet())
        {
            if (entry.getValue().equals(value))
            {
                keyToReturn = entry.getKey();
                break;
            }
        }

        return keyToReturn;
    }

    /**
     * Null and empty strings come back unchanged, so callers can pass either without a check.
     */
    public static String removeLastChar(String s)
    {
        if (s == null || s.length() == 0)
        {
            return s;
        }

        return s.substring(0, s.length() - 1);
    }

    /**
     * Collapses each run of whitespace, line breaks included, into one space, then strips one
     * space at each end. An empty, null or whitespace-only input makes charAt fail and the catch
     * returns an empty string; for " " the leading space is removed and reading the last character
     * of the empty rest throws.
     */
    public static String checkStringSpacesAndTrim(String varTxt)
    {
        String tempTxt;

        try
        {
            tempTxt = varTxt.replaceAll("\\s+", " ");  // to be sure that it will remove all multiple spaces

            if (tempTxt.charAt(0) == ' ')
            {
                tempTxt = tempTxt.substring(1);   // remove first space if it exists
            }

            if (tempTxt.charAt(tempTxt.length() - 1) == ' ')
            {
                tempTxt = tempTxt.substring(0, tempTxt.length() - 1);   // remove last space if it exists
            }
        }
        catch (Exception e)
        {
            tempTxt = "";
        }

        return tempTxt;
    }

    /**
     * The bitmap returned is the view's own drawing cache, redrawn in place, and the cache is left
     * enabled, so it belongs to the view and is not a separate copy.
     */
    public static Bitmap screenShoot(View view)
    // To take shoot from the View

    {
        view.setDrawingCacheEnabled(true);

        Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap bitmap = view.getDrawingCache();
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Copies the drawing cache into a new bitmap before disabling the cache, so the result
     * outlives the cache. The view must already have been laid out with a size.
     */
    public static Bitmap captureScreen(View v)
    {
        v.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return bmp;
    }

    /**
     * Renders into a new ARGB bitmap of the view's current size, which must be non-zero for
     * createBitmap to succeed. The background, or white when there is none, is painted first so
     * transparent parts of the view do not come out transparent.
     */
    public static Bitmap getBitmapFromView(View view)
    {

        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();

        if (bgDrawable != null)
        {
            bgDrawable.draw(canvas);
        }
        else
        {
            canvas.drawColor(Color.WHITE);
        }

        view.draw(canvas);
        return returnedBitmap;

    }

    /**
     * function to make a text describing a position remaining time
     */
    public static String getRemainingTimeTxt(long miliseconds)
    {

        String minuteSecondsTxt;

        // Example: 3,725,000 ms is 1 h 2 min 5 s and gives "01:02:05"; 90,000,000 ms gives
        // "25:00:00".
        if (TimeUnit.MILLISECONDS.toHours(miliseconds) > 0)
        {
            Date myDate = new Date(miliseconds);
            // UTC keeps the minutes and seconds of a duration from being shifted by the device's
            // time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The hours are counted, not read off a clock, so a day or more does not wrap.
            String myTime = String.format("%02d:", TimeUnit.MILLISECONDS.toHours(miliseconds)) + formatter.format(myDate);
            minuteSecondsTxt = String.format(myTime);
        }
        else
        {
            Date myDate = new Date(miliseconds);
            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            String myTime = formatter.format(myDate);
            // Under ten minutes the leading zero is dropped: 65,000 ms gives "1:05" and 600,000 ms
            // gives "10:00".
            if (TimeUnit.MILLISECONDS.toMinutes(miliseconds) < 10)
            {
                formatter = new SimpleDateFormat("m:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                myTime = formatter.format(myDate);
            }

            minuteSecondsTxt = String.format(myTime);
        }

        return minuteSecondsTxt;
    }

    /**
     * Takes the user's font scale into account: 10 sp at density 2 and font scale 1 gives 20 px.
     */
    public static float convertSpToPixels(float sp, Context context)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * The watcher only changes the size when the text changes, estimating the height the text
     * needs from the view width and the current font size. The text never grows past its starting
     * size, and the sp and context parameters do not take part.
     */
    public static void setDynamicTextFont(TextView textView, final float sp, final Context context)
    {

        /* The starting text size, the text is never grown above it. */
        final float startedTextSize = textView.getTextSize();

        textView.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                float viewHeight = textView.getHeight();
                float viewWidth = textView.getWidth();

                // Before layout the view has no size to fit the text into.
                if (s.length() > 0 && viewWidth > 0 && viewHeight > 0)
                {

                    // Each character is treated as a square of the text size. Math.max keeps the
                    // count at one or more, so the division below cannot be by zero when the font
                    // is wider than the view.
                    int numberOfCharactersInOneLine = Math.max(1, (int) (viewWidth / textView.getTextSize()));
                    int numberOfLines = s.length() / numberOfCharactersInOneLine + 1;
                    // Lines from wrapping plus the explicit line breaks, times the text size,
                    // scaled by 0.95. Example: width 400 px, size 40 px, 25 characters and no
                    // breaks give 10 per line, 3 lines and 3 × 40 × 0.95 = 114 px.
                    float totalTextSize = (numberOfLines + (getLineCount(s.toString() + " ") - 1)) * textView.getTextSize();

                    totalTextSize *= 0.95f;

                    // With a 100 px tall view, 114 is above 101, so the size is cut by 0.1% per
                    // step and the estimate is redone until it fits.
                    while (viewHeight * 1.01f < totalTextSize)
                    {

                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * 0.999f);

                        numberOfCharactersInOneLine = Math.max(1, (int) (viewWidth / textView.getTextSize()));
                        numberOfLines = s.length() / numberOfCharactersInOneLine + 1;

                        totalTextSize = (numberOfLines + (getLineCount(s.toString() + "  ") - 1))
                                * textView.getTextSize();

                        totalTextSize *= 0.95f;
                    }

                    // The 1% and 2% bands leave a gap between the shrink and grow conditions, so
                    // the two loops do not push the size back and forth on the same text.
                    while (viewHeight * 0.98f > totalTextSize && startedTextSize > textView.getTextSize() * 1.001f)
                    {

                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * 1.001f);

                        numberOfCharactersInOneLine = Math.max(1, (int) (viewWidth / textView.getTextSize()));
                        numberOfLines = s.length() / numberOfCharactersInOneLine + 1;

                        totalTextSize = (numberOfLines + (getLineCount(s.toString() + " ") - 1))
                                * textView.getTextSize();

                        totalTextSize *= 0.95f;
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    /**
     * The caller appends a space before counting because split drops trailing empty strings, and a
     * final line break would otherwise not count. "a\nb" gives 2 and an empty string gives 1.
     */
    public static int getLineCount(String text)
    {
        String[] lines = text.split("[\n|\r]");
        return lines.length;
    }

    /**
     * Titles longer than 20 characters keep their first 20 plus an ellipsis character, so the
     * result is 21 characters long. A null title is returned as is.
     */
    public static String formatTitleText(String titleText)
    {

        if (titleText != null && !titleText.equalsIgnoreCase("") && titleText.length() > 20)
        {
            titleText = titleText.subSequence(0, 20) + "\u2026";
        }

        return titleText;
    }

    /**
     * Uses the system display metrics instead of a context, at 160 dpi per dp; 24 dp at 480 dpi
     * gives 72. The result is rounded but stays a float.
     */
    public static float convertDpToPixel(float dp)
    {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }

    /**
     * Width in pixels of the default display, read from the window manager.
     */
    public static int getScreenWidthInPxs(Context context)
    {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    /**
     * Fits the image inside the destination size keeping its aspect ratio, enlarging it too when
     * it is smaller, and centres it on a gray canvas. A null image or a non-positive destination
     * size returns the input unchanged.
     */
    public static android.graphics.Bitmap scalePreserveRatio(Bitmap imageToScale, int destinationWidth,
                                                             int destinationHeight, Context context)
    {
        Bitmap bitmap = imageToScale;

        if (destinationHeight > 0 && destinationWidth > 0 && imageToScale != null)
        {
            int width = imageToScale.getWidth();
            int height = imageToScale.getHeight();

            float widthRatio = (float) destinationWidth / width;
            float heightRatio = (float) destinationHeight / height;

            // Width scaling is tried first and height scaling is used only if that overflows. A
            // 200×100 image into 100×100 becomes 100×50, while a 100×200 image first gives
            // 100×200, which is too tall, and then 50×100.
            int finalWidth = (int) Math.floor(width * widthRatio);
            int finalHeight = (int) Math.floor(height * widthRatio);

            if (finalWidth > destinationWidth || finalHeight > destinationHeight)
            {
                finalWidth = (int) Math.floor(width * heightRatio);
                finalHeight = (int) Math.floor(height * heightRatio);
            }

            Bitmap scaledImageToScale = Bitmap.createScaledBitmap(imageToScale, finalWidth, finalHeight, true);

            // The bitmap to draw everything on
            bitmap = Bitmap.createBitmap(destinationWidth, destinationHeight, Bitmap.Config.ARGB_8888);

            // The canvas to draw it all with
            Canvas canvas = new Canvas(bitmap);

            // Fill the background with the share image gray
            Paint paint = new Paint();
            paint.setColor(context.getResources().getColor(R.color.colorGrayShareImage));
            paint.setStyle(Paint.Style.FILL);

            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

            float aspectRatio = (float) finalWidth / finalHeight;
            float targetAspectRatio = (float) destinationWidth / destinationHeight;

            // The position to draw the bitmap at
            float left = aspectRatio >= targetAspectRatio ? 0 : ((float) destinationWidth - finalWidth) / 2;
            float top = aspectRatio < targetAspectRatio ? 0 : ((float) destinationHeight - finalHeight) / 2;

            // Draw it!
            canvas.drawBitmap(scaledImageToScale, left, top, null);
        }

        return bitmap;
    }


}
