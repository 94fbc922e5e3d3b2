package com.dorderen.helpers;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells listeners when the soft keyboard opens or closes. On every layout pass the height of the
 * window's visible frame is compared with the height of the root view: when more than 15% of the
 * root is hidden, the keyboard counts as open. Listeners hear only changes of that state.
 */
public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final View view;
    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private boolean isSoftKeyboardOpened = false;

    /**
     * Any view of the window will do; its root view is measured.
     */
    public SoftKeyboardStateWatcher(View view) {
        this.view = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        int rootHeight = view.getRootView().getHeight();
        if (rootHeight == 0)
            return;

        Rect visibleFrame = new Rect();
        view.getWindowVisibleDisplayFrame(visibleFrame);
        // The hidden part, e.g. a 1920 px root with a 1100 px visible frame gives 820.
        int heightDifference = rootHeight - visibleFrame.height();

        if (!isSoftKeyboardOpened && heightDifference > rootHeight * 0.15f) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                listener.onSoftKeyboardOpened(heightDifference);
            }
        } else if (isSoftKeyboardOpened && heightDifference <= rootHeight * 0.15f) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                listener.onSoftKeyboardClosed();
            }
        }
    }
}
