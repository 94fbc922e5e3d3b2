package com.dorderen.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Swiping a row to the left reveals the buttons that instantiateUnderlayButton gives for it. They
 * are drawn under the row at its right edge, each buttonWidth wide, and the row slides no further
 * than their total width. A tap on a revealed button calls its listener with the row's adapter
 * position; a touch down elsewhere in the list (outside the rows) puts the swiped row back.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Named apart from recyclerView so that a subclass declared in an activity still sees the
     * activity's own field of that name.
     */
    private RecyclerView swipeRecyclerView;
    private float buttonWidth;
    /**
     * Adapter position to its buttons, made once per swipe of that row.
     */
    private HashMap<Integer, List<UnderlayButton>> buttonsOfRows = new HashMap<>();
    private int swipedPosition = RecyclerView.NO_POSITION;

    /**
     * Attaches itself to the list, both as the swipe callback and as its touch listener.
     */
    public SwipeHelper(Context context, RecyclerView recyclerView, float buttonWidth) {
        super(0, ItemTouchHelper.LEFT);
        this.swipeRecyclerView = recyclerView;
        this.buttonWidth = buttonWidth;

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return onListTouch(event);
            }
        });
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * The row stays open at its buttons; an earlier open row is put back.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();

        if (swipedPosition != position && swipedPosition != RecyclerView.NO_POSITION)
            recoverSwipedRow();

        swipedPosition = position;
    }

    /**
     * Called when a row is back at rest without its buttons, e.g. dragged back or rebound, so its
     * buttons no longer take taps.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        int position = viewHolder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && position == swipedPosition)
            swipedPosition = RecyclerView.NO_POSITION;
        buttonsOfRows.remove(position);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        int position = viewHolder.getAdapterPosition();
        float translationX = dX;

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0 && position != RecyclerView.NO_POSITION) {
            List<UnderlayButton> buttons = buttonsOfRows.get(position);
            if (buttons == null) {
                buttons = new ArrayList<>();
                instantiateUnderlayButton(viewHolder, buttons);
                buttonsOfRows.put(position, buttons);
            }

            // E.g. two buttons of 162 px stop the row at -324 px.
            translationX = Math.max(dX, -buttons.size() * buttonWidth);
            if (!buttons.isEmpty()) {
                View itemView = viewHolder.itemView;
                float width = -translationX / buttons.size();
                float left = itemView.getRight() + translationX;
                for (UnderlayButton button : buttons) {
                    button.draw(c, new RectF(left, itemView.getTop(), left + width, itemView.getBottom()));
                    left += width;
                }
            }
        }

        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Coordinates are those of the list, the same in which the buttons were drawn. A button takes
     * the whole gesture and fires on the finger lifting inside it.
     */
    private boolean onListTouch(MotionEvent event) {
        List<UnderlayButton> buttons = buttonsOfRows.get(swipedPosition);
        if (swipedPosition == RecyclerView.NO_POSITION || buttons == null)
            return false;

        UnderlayButton touchedButton = null;
        for (UnderlayButton button : buttons) {
            if (button.clickRegion != null && button.clickRegion.contains(event.getX(), event.getY()))
                touchedButton = button;
        }

        if (touchedButton == null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                recoverSwipedRow();
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            int position = swipedPosition;
            // The listener may remove the row, so the positions held so far no longer hold.
            swipedPosition = RecyclerView.NO_POSITION;
            buttonsOfRows.clear();
            touchedButton.clickListener.onClick(position);
        }
        return true;
    }

    /**
     * Rebinding the row makes ItemTouchHelper clear its translation.
     */
    private void recoverSwipedRow() {
        int position = swipedPosition;
        swipedPosition = RecyclerView.NO_POSITION;
        buttonsOfRows.remove(position);

        RecyclerView.Adapter<?> adapter = swipeRecyclerView.getAdapter();
        if (adapter != null && position >= 0 && position < adapter.getItemCount())
            adapter.notifyItemChanged(position);
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    /**
     * A coloured button with white text. The image is not drawn; the text names the action.
     */
    public static class UnderlayButton {

        private String text;
        private int color;
        private float textSize;
        private UnderlayButtonClickListener clickListener;
        /**
         * Where the button was last drawn, in list coordinates; null until then.
         */
        private RectF clickRegion;

        public UnderlayButton(Context context, String text, int imageResId, int color, UnderlayButtonClickListener clickListener) {
            this.text = text;
            this.color = color;
            this.clickListener = clickListener;
            this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        }

        private void draw(Canvas canvas, RectF rect) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            canvas.drawRect(rect, paint);

            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative, so this puts the middle of the text on the middle of the button.
            canvas.drawText(text, rect.centerX(), rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);

            clickRegion = rect;
        }
    }
}
