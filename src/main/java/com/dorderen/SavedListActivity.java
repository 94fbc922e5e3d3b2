/*
 * Shows the saved Morse entries kept as one JSON list in preferences and lets the user delete them
 * with a swipe button or a swipe gesture. getListOfSavedMorse decodes the stored list and reverses
 * it for display. Each deletion removes the row from the SavedListAdapter, reverses the remaining
 * rows back and rewrites the same preference key, so the stored order stays the reverse of the
 * shown order. The shared recyclerView field is assigned in setButtonsClickListener, which
 * onCreate must run before setSavedList. Leaving the screen goes through the CMS interstitial for
 * the back action, and banner callbacks fill or hide the ad holder.
 */
package com.dorderen;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.dorderen.adapters.SavedListAdapter;
import com.dorderen.helpers.Constants;
import com.dorderen.helpers.HelperManager;
import com.dorderen.helpers.LoadingManager;
import com.dorderen.helpers.RecycleViewItemTouchHelper;
import com.dorderen.helpers.SettingsManager;
import com.dorderen.helpers.SwipeHelper;
import com.dorderen.models.MorseObject;
import com.dorderen.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class SavedListActivity extends CMSActivity implements View.OnClickListener, RecycleViewItemTouchHelper.RecycleViewItemTouchHelperListener {

    /**
     * Shared by list setup, both delete paths and onResume; all of them cast its adapter to
     * SavedListAdapter.
     */
    private RecyclerView recyclerView;
    /**
     * Stays null until initCMS runs, so both banner callbacks check it before use.
     */
    private RelativeLayout rlAdViewHolder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved);

        // Must come first: it assigns recyclerView, which setSavedList dereferences at once.
        setButtonsClickListener();
        setSavedList();
        initCMS();

    }


    private void initCMS() {
        rlAdViewHolder = (RelativeLayout) findViewById(R.id.rlAdViewHolder);
    }

    private void setButtonsClickListener() {
        ImageView btnBack = (ImageView) findViewById(R.id.btnBackSaved);
        btnBack.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycleViewSaved);


        AutofitTextView tvBack = (AutofitTextView) findViewById(R.id.tvBackSaved);
        tvBack.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.SAVED_LIST_BACK_TEXT_COLOR_NAME));

        AutofitTextView tvHeaderTitle = (AutofitTextView) findViewById(R.id.tvHeaderTitleSaved);
        tvHeaderTitle.setTextColor(SettingsManager.getInstance(getApplicationContext()).getColor(Constants.SAVED_LIST_HEADER_TEXT_COLOR_NAME));
    }



    @Override
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.btnBackSaved:

                // Back only proceeds when HelperManager.isCrazyTesterClickDetected() returns
                // false.
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    // If an interstitial is shown, finishing waits for takeoverADhiddenForActionID
                    // with the same back action ID; otherwise the screen closes now.
                    if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back))) {
                        finish();
                    }
                }

                break;

        }

    }



    private void setSavedList() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Rows come in display order, which is the reverse of the stored JSON order.
        SavedListAdapter savedListAdapter = new SavedListAdapter(getApplicationContext(), this, getListOfSavedMorse());
        recyclerView.setAdapter(savedListAdapter);

        setSwipeToDeleteBtn();

    }


    private void setSwipeToDeleteBtn() {
        // The third argument is 15% of the screen width in pixels, e.g. 162 px on a 1080 px wide
        // screen.
        new SwipeHelper(this, recyclerView, HelperManager.getScreenWidthInPxs(getApplicationContext()) * 0.15f) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {

                underlayButtons.add(new UnderlayButton(getApplicationContext(), "Delete", R.drawable.swipe_to_delete, Color.parseColor("#FF3C30"),

                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(final int pos) {

                                ((SavedListAdapter) recyclerView.getAdapter()).removeItem(pos);

                                Gson gson = new Gson();
                                // Copying first means the reverse below leaves the adapter's own
                                // list in display order.
                                ArrayList<MorseObject> listOfSavedMorse = new ArrayList<MorseObject>(((SavedListAdapter) recyclerView.getAdapter()).getArrayListOfSavedItems());
                                // Restores stored order before saving, e.g. shown [C,B,A] minus B
                                // gives [C,A], which is saved as [A,C].
                                Collections.reverse(listOfSavedMorse);
                                String gsonObject = gson.toJson(listOfSavedMorse);
                                PreferencesManager.getInstance(getApplicationContext()).setStringValue(Constants.NAME_OF_SAVED_MORSE_LIST, gsonObject);

                            }
                        }

                ));
            }
        };
    }


    private ArrayList<MorseObject> getListOfSavedMorse() {

        Gson gson = new Gson();
        // Gson returns null for the empty default string, which is what happens when nothing has
        // been saved yet.
        ArrayList<MorseObject> listOfSavedMorse = gson.fromJson(PreferencesManager.getInstance(getApplicationContext()).getStringValue(Constants.NAME_OF_SAVED_MORSE_LIST, ""),
                new TypeToken<ArrayList<MorseObject>>() {
                }.getType());

        if (listOfSavedMorse == null) {
            // A missing list becomes an empty one, so the adapter always receives a non-null list.
            listOfSavedMorse = new ArrayList<>();
        }
        else{
            // Stored order is reversed here and reversed back on every save, e.g. stored [A,B,C]
            // shows as [C,B,A].
            Collections.reverse(listOfSavedMorse);
        }

        return listOfSavedMorse;

    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {

        // Only rows of the saved-list type are deleted; other view holders are ignored.
        if (viewHolder instanceof SavedListAdapter.SavedListViewHolder) {

            ((SavedListAdapter) recyclerView.getAdapter()).removeItem(viewHolder.getAdapterPosition());

            Gson gson = new Gson();
            ArrayList<MorseObject> listOfSavedMorse = ((SavedListAdapter) recyclerView.getAdapter()).getArrayListOfSavedItems();
            // Turns the remaining rows back into stored order before they are serialized over the
            // old preference value.
            Collections.reverse(listOfSavedMorse);
            String gsonObject = gson.toJson(listOfSavedMorse);
            PreferencesManager.getInstance(getApplicationContext()).setStringValue(Constants.NAME_OF_SAVED_MORSE_LIST, gsonObject);

        }
    }


    @Override
    public void onBackPressed() {

        // Same flow as the back button, without the click check.
        if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back))) {
            finish();
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        ((SavedListAdapter) recyclerView.getAdapter()).addNewDataInList(getListOfSavedMorse());


    }


    @Override
    public void bannerAvaiableForActionID(String actionID) {
        super.bannerAvaiableForActionID(actionID);


        // Only the banner action ID is placed; other IDs are passed to the superclass alone.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_banner))) {

            ViewGroup banner = CMSMain.bannerViewForActionID(this, actionID);

            if (banner != null && rlAdViewHolder != null) {
                // we have a banner
                rlAdViewHolder.setVisibility(View.VISIBLE);
                // Clearing first keeps repeated callbacks from stacking several banners in the
                // holder.
                rlAdViewHolder.removeAllViews();
                rlAdViewHolder.addView(banner);  // add banner to your views

            }
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        super.bannerUnavaibleForActionID(actionID);

        if (rlAdViewHolder != null) {
            rlAdViewHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID) {
        super.takeoverADdisplayedForActionID(actionID);
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        super.takeoverADhiddenForActionID(actionID);

        // Completes a back action that was deferred while its interstitial was on screen.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_back))) {
            finish();
        }

    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        super.startInterstitialAvaiableForActionID(actionID);

        LoadingManager.getInstance().startInterstitialAvaiableForActionID();

    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        super.startInterstitialUnavaiableForActionID(actionID);

        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
    }


    @Override
    public void cmsStarted() {
        super.cmsStarted();

        // The last argument is true only when the setting "showLoadingAfterCMSRestart" equals
        // "YES", ignoring case.
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_start_interstitial), SettingsManager.getInstance(this).getString("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));

    }

}
