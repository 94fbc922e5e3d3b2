/*
 * Shows a share dialog over a dimmed background where the user picks text or image mode and then
 * sends the content to one of five target apps, addressed by package name. The constructor stores
 * the share state, and onCreate styles the text/image toggle for the chosen style, wires every
 * click to the single onClick switch, and for style 2 prepares and loads a native ad. The
 * shareAsImage flag is flipped by the toggle buttons and read again at share time in
 * shareImageOrText, which either writes the bitmap to a cache PNG and shares a FileProvider URI or
 * sends plain text. setupNativeAd must run before refreshNativeAds or removeNativeAd, because
 * those two dereference the view fields it fills.
 */
package com.dorderen.popup_dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.dorderen.ConvertedTextActivity;
import com.dorderen.FinishActivity;
import com.dorderen.R;
import com.dorderen.helpers.Constants;
import com.dorderen.helpers.HelperManager;
import com.dorderen.helpers.SettingsManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

/**
 * The dialog is its own click listener, so every wired view ends up in onClick and is told apart
 * there by view id.
 */
public class ShareToPopupDialog extends BlurPopupDialog implements View.OnClickListener{

    private Activity activity;
    /**
     * Starts from the constructor argument, is changed only by the two toggle buttons, and decides
     * which branch shareImageOrText takes.
     */
    private boolean shareAsImage;
    /**
     * Replaced by its scaled copy on every image share, so later shares start from the already
     * scaled bitmap.
     */
    private Bitmap bitmapToShare;
    private String textToShare;
    /**
     * Compared against SHARE_POPUP_STYLE_1, 2 and 3 from Constants; a value matching none of them
     * gets no toggle styling, no toggle listeners and no native ad.
     */
    private int shareStylePopup;

    /**
     * These native-ad views stay null until setupNativeAd assigns them, and that only happens for
     * style 2.
     */
    ImageView imgNativeAd;
    TextView txtNativeAdButtonTitle;
    TextView txtNativeAdTitle;
    LinearLayout llMustViewAdTextHolder;
    RelativeLayout rlNativeItemRoot;
    RelativeLayout rlMustViewHolder;
    ProgressBar pbLoading;
    RelativeLayout rlNativeItemHolder;
    ConstraintLayout clNativeItemHolder;
    ConstraintLayout clNativeItemRoot;
    /**
     * Set to true at the end of refreshNativeAds and back to false by removeNativeAd;
     * isNativeAdAdded exposes it.
     */
    boolean nativeAdAdded = false;


    /**
     * Only stores the arguments; every view lookup happens from onCreate onward.
     */
    public ShareToPopupDialog(Activity context, int layoutResID, int dimmedBackgroundColor, float dimmedBackgroundAlpha, boolean shareAsImage, Bitmap imageToShare, String textToShare, int shareStyle) {
        super(context, layoutResID, dimmedBackgroundColor, dimmedBackgroundAlpha);
        this.activity = context;
        this.shareAsImage = shareAsImage;
        this.bitmapToShare = imageToShare;
        this.textToShare = textToShare;
        this.shareStylePopup = shareStyle;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call comes first; every lookup that follows reads views from the dialog's
        // layout.
        super.onCreate(savedInstanceState);


        // Style 1 and style 2 use different drawables and only style 2 moves guidelines; style 3
        // skips this toggle styling entirely.
        if (shareStylePopup == Constants.SHARE_POPUP_STYLE_1){
            setActiveTextOrImage();
        }else if(shareStylePopup == Constants.SHARE_POPUP_STYLE_2){
            setActiveTextOrImageStyle2();
        }
        setButtonsClickListener();
        // Native ads exist only in style 2. If the "nativesShare" setting reads "YES" in any
        // letter case an ad is requested, otherwise the ad area is collapsed with GONE.
        if (shareStylePopup == Constants.SHARE_POPUP_STYLE_2){
            setupNativeAd();
            if (SettingsManager.getInstance(getContext()).getString("nativesShare").equalsIgnoreCase("YES")){
                refreshNativeAds();
            }else{
                removeNativeAd();
            }
        }
    }

    /**
     * Style 1 toggle: the active button gets the _active_2 drawable and white label text, the
     * inactive one gets _inactive_2 and colorPrimary text. With shareAsImage true, for example,
     * the image button is the highlighted one.
     */
    private void setActiveTextOrImage(){
        if (shareAsImage){
            ImageView imageText = (ImageView)findViewById(R.id.btnTextShare2Popup);
            imageText.setImageResource(R.drawable.text_btn_inactive_2);
            AutofitTextView textText = (AutofitTextView)findViewById(R.id.tvTextShare2Popup);
            textText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            ImageView imageImage = (ImageView)findViewById(R.id.btnImageShare2Popup);
            imageImage.setImageResource(R.drawable.image_btn_active_2);
            AutofitTextView textImage = (AutofitTextView)findViewById(R.id.tvImageShare2Popup);
            textImage.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        }else{
            ImageView imageText = (ImageView)findViewById(R.id.btnTextShare2Popup);
            imageText.setImageResource(R.drawable.text_btn_active_2);
            AutofitTextView textText = (AutofitTextView)findViewById(R.id.tvTextShare2Popup);
            textText.setTextColor(activity.getResources().getColor(R.color.colorWhite));
            ImageView imageImage = (ImageView)findViewById(R.id.btnImageShare2Popup);
            imageImage.setImageResource(R.drawable.image_btn_inactive_2);
            AutofitTextView textImage = (AutofitTextView)findViewById(R.id.tvImageShare2Popup);
            textImage.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Style 2 toggle: besides the _1 drawables and the label colours, it moves the two guidelines
     * around the white area. Image mode uses 0.0 and 1.42 and text mode uses -0.09 and 1.16; the
     * values outside 0 to 1 are passed exactly as they are.
     */
    private void setActiveTextOrImageStyle2(){
        if (shareAsImage){

            Guideline guidelineTop = (Guideline)findViewById(R.id.topOfWhite);
            ConstraintLayout.LayoutParams paramsB = (ConstraintLayout.LayoutParams) guidelineTop.getLayoutParams();
            paramsB.guidePercent = 0.0f;
            // Setting guidePercent alone changes nothing on screen; the params have to be set back
            // on the view for the layout to use them.
            guidelineTop.setLayoutParams(paramsB);

            Guideline guidelineBottom = (Guideline)findViewById(R.id.bottomOfWhite);
            ConstraintLayout.LayoutParams paramsTB = (ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams();
            paramsTB.guidePercent = 1.42f;
            guidelineBottom.setLayoutParams(paramsTB);

            ImageView imageText = (ImageView)findViewById(R.id.btnTextShare2Popup);
            imageText.setImageResource(R.drawable.text_btn_inactive_1);
            AutofitTextView textText = (AutofitTextView)findViewById(R.id.tvTextShare2Popup);
            textText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            ImageView imageImage = (ImageView)findViewById(R.id.btnImageShare2Popup);
            imageImage.setImageResource(R.drawable.image_btn_active_1);
            AutofitTextView textImage = (AutofitTextView)findViewById(R.id.tvImageShare2Popup);
            textImage.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        }else{

            Guideline guidelineTop = (Guideline)findViewById(R.id.topOfWhite);
            ConstraintLayout.LayoutParams paramsB = (ConstraintLayout.LayoutParams) guidelineTop.getLayoutParams();
            paramsB.guidePercent = -0.09f;
            guidelineTop.setLayoutParams(paramsB);

            Guideline guidelineBottom = (Guideline)findViewById(R.id.bottomOfWhite);
            ConstraintLayout.LayoutParams paramsTB = (ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams();
            paramsTB.guidePercent = 1.16f;
            guidelineBottom.setLayoutParams(paramsTB);

            ImageView imageText = (ImageView)findViewById(R.id.btnTextShare2Popup);
            imageText.setImageResource(R.drawable.text_btn_active_1);
            AutofitTextView textText = (AutofitTextView)findViewById(R.id.tvTextShare2Popup);
            textText.setTextColor(activity.getResources().getColor(R.color.colorWhite));
            ImageView imageImage = (ImageView)findViewById(R.id.btnImageShare2Popup);
            imageImage.setImageResource(R.drawable.image_btn_inactive_1);
            AutofitTextView textImage = (AutofitTextView)findViewById(R.id.tvImageShare2Popup);
            textImage.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Wires the close button and the five target buttons for every style; the other two blocks add
     * style-specific wiring.
     */
    private void setButtonsClickListener(){

        ImageView btnClosePopup = (ImageView) findViewById(R.id.btnCloseShareToPopup);
        btnClosePopup.setOnClickListener(this);

        ConstraintLayout btnFacebook = (ConstraintLayout)findViewById(R.id.clFacebookShareToPopup);
        btnFacebook.setOnClickListener(this);

        ConstraintLayout btnMessenger = (ConstraintLayout)findViewById(R.id.clMessengerShareToPopup);
        btnMessenger.setOnClickListener(this);

        ConstraintLayout btnInstagram = (ConstraintLayout)findViewById(R.id.clInstagramShareToPopup);
        btnInstagram.setOnClickListener(this);

        ConstraintLayout btnWhatsApp = (ConstraintLayout)findViewById(R.id.clWhatsAppShareToPopup);
        btnWhatsApp.setOnClickListener(this);

        ConstraintLayout btnViber = (ConstraintLayout)findViewById(R.id.clViberShareToPopup);
        btnViber.setOnClickListener(this);



        // The text/image toggle buttons are clickable only in styles 1 and 2, the same styles that
        // style them in onCreate.
        if (shareStylePopup == Constants.SHARE_POPUP_STYLE_1 || shareStylePopup == Constants.SHARE_POPUP_STYLE_2){
            ImageView imageText = (ImageView)findViewById(R.id.btnTextShare2Popup);
            imageText.setOnClickListener(this);

            ImageView imageImage = (ImageView)findViewById(R.id.btnImageShare2Popup);
            imageImage.setOnClickListener(this);
        }

        // In styles 1 and 3 the header text colour comes from a stored setting, so it can change
        // without touching the layout.
        if (shareStylePopup == Constants.SHARE_POPUP_STYLE_1 || shareStylePopup == Constants.SHARE_POPUP_STYLE_3){
            AutofitTextView tvHeaderTextSharePopup = (AutofitTextView)findViewById(R.id.tvHeaderTextSharePopup);
            tvHeaderTextSharePopup.setTextColor(SettingsManager.getInstance(getContext()).getColor(Constants.SHARE_TO_POPUP_HEADER_TEXT_COLOR));
        }
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnCloseShareToPopup:
                // When the host is one of the two known activities, closing goes through that
                // activity's exit interstitial instead of a plain dismiss; any other host simply
                // dismisses the dialog.
                if (activity instanceof ConvertedTextActivity){
                    ((ConvertedTextActivity)activity).showExitPopupInterstitial();
                }else if(activity instanceof FinishActivity){
                    ((FinishActivity)activity).showExitPopupInterstitial();
                }else{
                    dismiss();
                }

                break;
            case R.id.btnTextShare2Popup:
                // The mode changes before the restyle runs, so the highlighted button always
                // matches the flag. Clicking the already active button just applies the same state
                // again.
                shareAsImage = false;
                if (shareStylePopup == Constants.SHARE_POPUP_STYLE_1){
                    setActiveTextOrImage();
                }else if(shareStylePopup == Constants.SHARE_POPUP_STYLE_2){
                    setActiveTextOrImageStyle2();
                }
                break;
            case R.id.btnImageShare2Popup:
                shareAsImage = true;
                if (shareStylePopup == Constants.SHARE_POPUP_STYLE_1){
                    setActiveTextOrImage();
                }else if(shareStylePopup == Constants.SHARE_POPUP_STYLE_2){
                    setActiveTextOrImageStyle2();
                }
                break;
            // Each target passes its package name along with the message to toast when no matching
            // activity is found.
            case R.id.clFacebookShareToPopup:
                shareImageOrText(Constants.FACEBOOK_PACKAGE_NAME, getContext().getResources().getString(R.string.txtFacebookNotInstalled));
                break;
            case R.id.clMessengerShareToPopup:
                shareImageOrText(Constants.MESSENGER_PACKAGE_NAME, getContext().getResources().getString(R.string.txtMessengerNotInstalled));
                break;
            case R.id.clInstagramShareToPopup:
                shareImageOrText(Constants.INSTAGRAM_PACKAGE_NAME, getContext().getResources().getString(R.string.txtInstagramNotInstalled));
                break;
            case R.id.clWhatsAppShareToPopup:
                shareImageOrText(Constants.WHATSAPP_PACKAGE_NAME, getContext().getResources().getString(R.string.txtWhatsAppNotInstalled));
                break;
            case R.id.clViberShareToPopup:
                shareImageOrText(Constants.VIBER_PACKAGE_NAME, getContext().getResources().getString(R.string.txtViberNotInstalled));
                break;
            default:
                break;
        }
    }

    /**
     * Chooses image or text sharing from shareAsImage and sends an ACTION_SEND intent restricted
     * to packageName with setPackage, so no chooser appears.
     */
    private void shareImageOrText(String packageName, String messageIfAppNotExist){
        if (shareAsImage){
            // Fits the bitmap within 1024 by 1024 while keeping its ratio and stores the result
            // back in the field.
            bitmapToShare = HelperManager.scalePreserveRatio(bitmapToShare, 1024, 1024, getContext());
            try {
                // The file is always cacheDir/images/image.png, so each image share overwrites the
                // previous one. mkdirs only creates the folder when it is missing.
                File cachePath = new File(getContext().getCacheDir(), "images");
                cachePath.mkdirs(); // don't forget to make the directory
                FileOutputStream stream = new FileOutputStream(cachePath + "/image.png"); // overwrites this image every time
                bitmapToShare.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            File imagePath = new File(getContext().getCacheDir(), "images");
            File newFile = new File(imagePath, "image.png");
            // The authority string has to match a FileProvider declared in the app manifest, or
            // getUriForFile throws instead of returning a URI.
            Uri contentUri = FileProvider.getUriForFile(getContext(), "com.MorseCode.FreeUsefulApps", newFile);

            if (contentUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // Gives the receiving app temporary read access to the content URI, which it could
                // not open otherwise.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setDataAndType(contentUri, getContext().getContentResolver().getType(contentUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.setPackage(packageName);
                // The declared MIME type is image/png, which matches the PNG compression above.
                shareIntent.setType("image/png");

                try {
                    activity.startActivity(shareIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getContext(), messageIfAppNotExist, Toast.LENGTH_SHORT).show();
                }
            }
        }else{
            // In text mode the Instagram target is refused with a toast and no intent is sent.
            if (packageName.equals(Constants.INSTAGRAM_PACKAGE_NAME)){
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.txtYouCantShareTextOnInstagram), Toast.LENGTH_SHORT).show();
            }else{
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
                sendIntent.setPackage(packageName);
                sendIntent.setType("text/plain");
                try {
                    activity.startActivity(sendIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getContext(), messageIfAppNotExist, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * super is not called, so Back never dismisses the dialog by itself. The two known hosts show
     * their exit interstitial, and any other host gets no effect.
     */
    @Override
    public void onBackPressed() {
        if (activity instanceof ConvertedTextActivity){
            ((ConvertedTextActivity)activity).showExitPopupInterstitial();
        }else if(activity instanceof FinishActivity){
            ((FinishActivity)activity).showExitPopupInterstitial();
        }
    }

    /**
     * Both ad roots start INVISIBLE, so they keep their space but show nothing until
     * refreshNativeAds makes them visible. The call-to-action background is built in code from
     * stored settings.
     */
    private void setupNativeAd() {
        imgNativeAd = (ImageView)findViewById(R.id.imgNativeAd);
        txtNativeAdButtonTitle = (TextView)findViewById(R.id.txtNativeAdButtonTitle);
        txtNativeAdTitle = (TextView)findViewById(R.id.txtNativeAdTitle);
        llMustViewAdTextHolder = (LinearLayout)findViewById(R.id.llMustViewAdTextHolder);
        rlNativeItemRoot = (RelativeLayout)findViewById(R.id.rlNativeItemRoot);
        rlMustViewHolder = (RelativeLayout)findViewById(R.id.rlMustViewHolder);
        pbLoading = (ProgressBar)findViewById(R.id.pgLoading);
        rlNativeItemHolder = (RelativeLayout)findViewById(R.id.rlNativeItemHolder);

        clNativeItemHolder = (ConstraintLayout)findViewById(R.id.clNativeItemHolder);
        clNativeItemRoot = (ConstraintLayout)findViewById(R.id.clNativeItemRoot);


        rlNativeItemRoot.setVisibility(View.INVISIBLE);
        clNativeItemRoot.setVisibility(View.INVISIBLE);

        // Default horizontal bounds of 0.25 and 0.75 come first; setDynamicDimensionForNative may
        // then overwrite them on low-density phones.
        setupGuidelineForNative(0.25f, 0.75f);

        setDynamicDimensionForNative();

        GradientDrawable shape =  new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        if (SettingsManager.getInstance(getContext()).getString("nativesShareCtaRadius").equalsIgnoreCase("YES")){
            // A 5 dp radius on every corner; the array holds eight values because each of the four
            // corners takes an x and a y radius.
            float radius = HelperManager.convertDpToPixel(5);
            shape.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
        }
        shape.setColor(SettingsManager.getInstance(getContext()).getColor("nativesShareCtaBgdColor"));
        if (SettingsManager.getInstance(getContext()).getString("nativesShareCtaStroke").equalsIgnoreCase("YES")){
            // The 3 dp stroke width is cast to int, so any fractional pixel is dropped.
            int stroke = (int) HelperManager.convertDpToPixel(3);
            shape.setStroke(stroke, SettingsManager.getInstance(getContext()).getColor("nativesShareCtaStrokeColor"));
        }

        txtNativeAdTitle.setTextColor(SettingsManager.getInstance(getContext()).getColor("nativesShareTitleColor"));
        txtNativeAdButtonTitle.setTextColor(SettingsManager.getInstance(getContext()).getColor("nativesShareCtaTextColor"));
        // The shape built above replaces the button's background; its fill colour is always set,
        // while the rounding and the stroke are each optional.
        txtNativeAdButtonTitle.setBackgroundDrawable(shape);
        rlNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(getContext()).getColor("nativesShareBgdColor"));
        clNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(getContext()).getColor("nativesShareBgdColor"));
    }

    /**
     * Moves the left and right guidelines around the ad holder to the given fractions of the
     * parent width.
     */
    private void setupGuidelineForNative(float leftOfNative, float rightOfNative){
        Guideline guidelineLeft = (Guideline)findViewById(R.id.leftOfNativeItemHolder);
        ConstraintLayout.LayoutParams paramsB = (ConstraintLayout.LayoutParams) guidelineLeft.getLayoutParams();
        paramsB.guidePercent = leftOfNative;
        guidelineLeft.setLayoutParams(paramsB);

        Guideline guidelineRight = (Guideline)findViewById(R.id.rightOfNativeItemHolder);
        ConstraintLayout.LayoutParams paramsTB = (ConstraintLayout.LayoutParams) guidelineRight.getLayoutParams();
        paramsTB.guidePercent = rightOfNative;
        guidelineRight.setLayoutParams(paramsTB);
    }

    /**
     * Applies only when density is below 1.1 and the isTablet resource is false. A phone with
     * density 1.0 gets a narrower ad from 0.27 to 0.73 and a vertical band from 0.66 to 0.99,
     * while a density of 1.5 keeps the defaults.
     */
    private void setDynamicDimensionForNative(){
        float density  = getContext().getResources().getDisplayMetrics().density;
        if (density < 1.1 && !getContext().getResources().getBoolean(R.bool.isTablet)) {
            setupGuidelineForNative(0.27f, 0.73f);
            Guideline glBottomNative = (Guideline)findViewById(R.id.bottomOfNativeShare);
            Guideline glTopOfNative = (Guideline)findViewById(R.id.topOfNativeShare);
            glBottomNative.setGuidelinePercent(0.99f);
            glTopOfNative.setGuidelinePercent(0.66f);
        }
    }

    /**
     * Fetches an ad for the cms_native action id, fills the views, starts the image load,
     * registers clicks and reports the ad as used. Each call can replace the ad that is currently
     * shown.
     */
    public void refreshNativeAds(){
        final CMSAd nativeAd = CMSMain.getNativeAdForActionID(activity, getContext().getString(R.string.cms_native));
        // Gives up and collapses the area when there is no ad, the ad has no image link, or the
        // setting has been turned off since onCreate.
        if (nativeAd == null || nativeAd.splashHorizontalLink() == null || !SettingsManager.getInstance(getContext()).getString("nativesShare").equalsIgnoreCase("YES")){
            removeNativeAd();
            return;
        }
        rlNativeItemRoot.setVisibility(View.VISIBLE);
        clNativeItemRoot.setVisibility(View.VISIBLE);
        txtNativeAdTitle.setText(HelperManager.formatTitleText(nativeAd.getName()));
        txtNativeAdButtonTitle.setText(nativeAd.getCallToAction());
        // The root is shown but its content stays hidden behind the spinner until the image
        // finishes loading.
        rlNativeItemHolder.setVisibility(View.INVISIBLE);
        clNativeItemHolder.setVisibility(View.INVISIBLE);
        pbLoading.setVisibility(View.VISIBLE);

        Log.d("Tagic", "Link: "+nativeAd.splashHorizontalLink());
        // The must-view text stays GONE until onLoadingComplete, so it never appears next to an
        // empty image.
        llMustViewAdTextHolder.setVisibility(View.GONE);
        // The image loads asynchronously, and the callbacks below switch between the spinner, the
        // content and a collapsed area.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(nativeAd.splashHorizontalLink(), imgNativeAd, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                pbLoading.setVisibility(View.VISIBLE);
                rlNativeItemHolder.setVisibility(View.INVISIBLE);
                clNativeItemHolder.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed image load hides the whole ad rather than leaving the spinner running.
                removeNativeAd();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Guards against the views being null before making the content visible.
                if (pbLoading != null && rlNativeItemRoot != null) {
                    pbLoading.setVisibility(View.INVISIBLE);
                    rlNativeItemHolder.setVisibility(View.VISIBLE);
                    clNativeItemHolder.setVisibility(View.VISIBLE);
                    llMustViewAdTextHolder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        // Only the image, the title and the button are registered, so taps elsewhere in the root
        // do not count as ad clicks.
        ArrayList<View> listOfViewsToRegister = new ArrayList<>();
        listOfViewsToRegister.add(imgNativeAd);
        listOfViewsToRegister.add(txtNativeAdTitle);
        listOfViewsToRegister.add(txtNativeAdButtonTitle);

        nativeAd.registerViewForInteraction(activity, rlNativeItemRoot, listOfViewsToRegister);

        View mustView = nativeAd.mustIncludeView(getContext());
        // Clears any must-include view left by an earlier refresh, so repeated refreshes do not
        // stack several of them.
        if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0){
            rlMustViewHolder.removeAllViews();
        }
        if (mustView != null){
            rlMustViewHolder.addView(mustView);
        }

        // Reports the ad as used once the views are set up, even though the image may still be
        // loading.
        CMSMain.nativeAdUsed(activity, nativeAd.getAdID());

        nativeAdAdded = true;
    }

    /**
     * Uses GONE rather than INVISIBLE, so the ad area takes no space at all.
     */
    public void removeNativeAd(){
        rlNativeItemRoot.setVisibility(View.GONE);
        clNativeItemRoot.setVisibility(View.GONE);
        nativeAdAdded = false;
    }

    /**
     * Calls refreshNativeAds, so the ad currently shown is replaced by a newly fetched one.
     */
    public void nativeDidClick(){
        refreshNativeAds();
    }

    public boolean isNativeAdAdded() {
        return nativeAdAdded;
    }
}
