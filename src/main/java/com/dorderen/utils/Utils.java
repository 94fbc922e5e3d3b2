/*
 * Static view helpers: factories that build, but do not start, ObjectAnimators sliding a view
 * along X or Y by a distance that defaults to UIApplication.WIDTH or HEIGHT. There is also a
 * styler that colors a TextView button from values stored in Constants settings, a dp-to-pixel
 * converter, title shortening, and unwrapping a Context to its Activity. Each animator reads the
 * view's X or Y when created, so later position changes do not alter its start and end values.
 */
package com.dorderen.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.dorderen.UIApplication;

public class Utils {

    public static ObjectAnimator moveObjectLeft(View viewForAnimation){
        return moveObjectLeft(viewForAnimation, UIApplication.WIDTH);
    }

    /**
     * Slides out to the left from the current X: with X at 100 and width 1080 it animates from 100
     * to -980.
     */
    public static ObjectAnimator moveObjectLeft(View viewForAnimation, float width){

        ObjectAnimator moveViewAnimation = ObjectAnimator.ofFloat(viewForAnimation, View.X,viewForAnimation.getX(),viewForAnimation.getX()-width);
        return moveViewAnimation;
    }

    public static ObjectAnimator moveObjectInverseLeft(View viewForAnimation){
        return moveObjectInverseLeft(viewForAnimation, UIApplication.WIDTH);
    }

    /**
     * The Inverse variants run from the offset position back to the current one, sliding the view
     * in: X 100 with width 1080 animates from 1180 to 100.
     */
    public static ObjectAnimator moveObjectInverseLeft(View viewForAnimation, float width){

        ObjectAnimator moveViewAnimation = ObjectAnimator.ofFloat(viewForAnimation, View.X,viewForAnimation.getX()+width,viewForAnimation.getX());

        return moveViewAnimation;
    }

    public static ObjectAnimator moveObjectRight(View viewForAnimation){
        return moveObjectRight(viewForAnimation, UIApplication.WIDTH);
    }

    public static ObjectAnimator moveObjectRight(View viewForAnimation, float width){

        ObjectAnimator moveViewAnimation = ObjectAnimator.ofFloat(viewForAnimation, View.X,viewForAnimation.getX(),viewForAnimation.getX()+width);

        return moveViewAnimation;
    }

    public static ObjectAnimator moveObjectInverseRight(View viewForAnimation){
        return moveObjectInverseRight(viewForAnimation, UIApplication.WIDTH);
    }

    public static ObjectAnimator moveObjectInverseRight(View viewForAnimation, float width){

        ObjectAnimator moveViewAnimation = ObjectAnimator.ofFloat(viewForAnimation, View.X,viewForAnimation.getX()-width,viewForAnimation.getX());

        return moveViewAnimation;
    }

    public static ObjectAnimator moveObjectBottom(View viewForAnimation){
        return moveObjectBottom(viewForAnimation, UIApplication.HEIGHT);
    }

    /**
     * Y grows downward, so Bottom adds height and Top subtracts it.
     */
    public static ObjectAnimator moveObjectBottom(View viewForAnimation, float height){
        ObjectAnimator moveViewAnimation = ObjectAnimator.ofFloat(viewForAnimation, View.Y, viewForAnimation.getY(), viewForAnimation.getY()+height);

        return moveViewAnimation;
    }

    public static ObjectAnimator moveObjectTop(View viewForAnimation){
        return moveObjectTop(viewForAnimation, UIApplication.HEIGHT);
    }

    public static ObjectAnimator moveObjectTop(View viewForAnimation, float height){
        ObjectAnimator moveViewAnimation = ObjectAnimator.ofFloat(viewForAnimation, View.Y, viewForAnimation.getY(), viewForAnimation.getY()-height);

        return moveViewAnimation;
    }

    public static ObjectAnimator moveObjectInverseTop(View viewForAnimation){
        return moveObjectInverseTop(viewForAnimation, UIApplication.HEIGHT);
    }

    public static ObjectAnimator moveObjectInverseTop(View viewForAnimation, float height){

        ObjectAnimator moveViewAnimation = ObjectAnimator.ofFloat(viewForAnimation, View.Y, viewForAnimation.getY()+height, viewForAnimation.getY());

        return moveViewAnimation;
    }

    /**
     * Every string parameter is a key into Constants settings, not a value. The flag keys must
     * hold a value, and YES in any case enables the option. The color keys hold hex digits without
     * '#', so FF0000 becomes #FF0000. The dp sizes are converted here, so pass them unscaled.
     */
    public static void setRadiusCTAShape(TextView txtActionButton,String ctaTextColor,String ctaBgdColor,String ctaStroke,String ctaStrokeColor,String ctaRadius,int cornerRadiusInDP,int strokeWidthInDP){

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        if(Constants.getInstance().getValue(ctaRadius).equalsIgnoreCase("YES")){

            float cornerRadiusInPixel = convertDpToPixel(cornerRadiusInDP);
            // Eight entries, an x and a y radius for each of the four corners, all equal.
            shape.setCornerRadii(new float[] { cornerRadiusInPixel, cornerRadiusInPixel, cornerRadiusInPixel, cornerRadiusInPixel,cornerRadiusInPixel, cornerRadiusInPixel, cornerRadiusInPixel, cornerRadiusInPixel });
        }

        shape.setColor(Color.parseColor("#" + Constants.getInstance().getValue(ctaBgdColor)));

        if (Constants.getInstance().getValue(ctaStroke).equalsIgnoreCase("YES")) {
            int strokeWidth = (int) convertDpToPixel(strokeWidthInDP);
            shape.setStroke(strokeWidth, Color.parseColor("#" + Constants.getInstance().getValue(ctaStrokeColor)));
        }

        txtActionButton.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue(ctaTextColor)));
        txtActionButton.setBackgroundDrawable(shape);

    }

    /**
     * Scales by densityDpi/160 from the system display metrics and rounds: 8 dp at 480 dpi gives
     * 24 px.
     */
    public static float convertDpToPixel(float dp){
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return  Math.round(px);
    }

    public static String formatTitleText(String titleText){

        String formattedTitle = titleText;

        // Only titles over 20 characters change: the first 20 are kept and an ellipsis character
        // is added, so a 25-character title becomes 21 characters. Null and empty titles pass
        // through unchanged.
        if (titleText != null && !titleText.equalsIgnoreCase("") && titleText.length()>20){

            formattedTitle = titleText.subSequence(0,20) + "\u2026";
        }

        return formattedTitle;
    }

    /**
     * Walks down ContextWrapper base contexts until one is an Activity. Returns null when the
     * chain ends at null or at a context that is not a wrapper.
     */
    public static Activity getActivity (Context context) {
        if (context == null)    {
            return null;
        } else if (context instanceof ContextWrapper) {
            if (context instanceof Activity)   {
                return (Activity)context;
            }else {
                return getActivity(((ContextWrapper)context).getBaseContext());
            }
        }   return null;
    }

}
