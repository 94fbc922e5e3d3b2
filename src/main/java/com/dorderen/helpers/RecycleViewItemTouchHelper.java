package com.dorderen.helpers;

import android.support.v7.widget.RecyclerView;

/**
 * Holds only the swipe listener that SavedListActivity implements. Nothing creates this class:
 * swipe to delete in the saved list runs through SwipeHelper.
 */
public class RecycleViewItemTouchHelper {

    public interface RecycleViewItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
