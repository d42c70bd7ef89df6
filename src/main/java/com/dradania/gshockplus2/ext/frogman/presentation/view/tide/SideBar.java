/*
 * Draws the shared list b as a column of equal rows that fills the view's height, and turns the
 * vertical touch position into a row index. onDraw and dispatchTouchEvent share choose: touches
 * set it, drawing paints that row red, and lifting the finger resets it to -1. Because b is
 * static, every instance draws and reports the same letters. A change to b appears only at the
 * next redraw.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.tide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical strip of index letters beside a list. The letters are those in b, which the row
 * adapters fill with the first letter of each name; touching or dragging over a letter reports it.
 */
public class SideBar extends View {

    /**
     * The letters shown, top to bottom; shared by every side bar.
     */
    public static List<String> b = new ArrayList<>();

    /**
     * Receives the letter of the newly touched row. It is called only when the row changes, never
     * when the finger lifts.
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into b of the highlighted row, or -1 when no finger is down.
     */
    private int choose = -1;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (b.isEmpty()) {
            return;
        }
        // Integer division: a height of 500 pixels with 26 letters gives rows of 19 pixels, which
        // leaves 6 pixels unused at the bottom.
        int singleHeight = getHeight() / b.size();
        // Text is 80% of the smaller of the row height and the width, so a letter still fits in a
        // narrow bar.
        paint.setTextSize(Math.min(singleHeight, getWidth()) * 0.8f);
        for (int i = 0; i < b.size(); i++) {
            paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
            // Centres each letter horizontally by its measured width.
            float x = (getWidth() - paint.measureText(b.get(i))) / 2;
            // The baseline sits a quarter row above the row's bottom edge; for row 0 with 19-pixel
            // rows it is at y 14.25.
            canvas.drawText(b.get(i), x, singleHeight * (i + 1) - singleHeight / 4f, paint);
        }
    }

    /**
     * The letter under the finger is reported once each time it changes; lifting the finger
     * clears the highlight.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no letters or no height there is no row to map to, and the division would fail; the
        // event is still consumed.
        if (b.isEmpty() || getHeight() == 0) {
            return true;
        }
        // Maps the finger's fraction of the height to a row: y 250 of 500 with 26 letters gives
        // 13. Indices past either end are filtered out below.
        int index = (int) (event.getY() / getHeight() * b.size());
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
        } else if (index != choose && index >= 0 && index < b.size()) {
            // Reports only when the row changes, so holding still on a letter fires once.
            choose = index;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(b.get(index));
            }
        }
        // Redraws on every event so the highlight follows the finger.
        invalidate();
        return true;
    }
}
