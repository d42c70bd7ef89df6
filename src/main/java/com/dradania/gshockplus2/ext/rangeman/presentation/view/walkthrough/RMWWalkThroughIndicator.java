/*
 * Shows a horizontal row of radio buttons that marks the current walkthrough page. setCount
 * rebuilds one button per page and resets the position to -1, which checks the first button.
 * setCurrentPosition stores the raw position but clamps it when choosing which button to check.
 * The first three buttons turn taps into page requests through CurrentPositionCallback, which the
 * host must set before any tap arrives.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.walkthrough;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradania.gshockplus2.ext.gravitymaster.R;

/**
 * A indicator of the screen that previews the selection item
 */
public class RMWWalkThroughIndicator extends RadioGroup {

    /**
     * The number of buttons, used to clamp positions to a valid child index.
     */
    private int mCount;

    /**
     * The last position passed in, unclamped, so it can be -1 or past the end; the tap listeners
     * read it to decide which page to request.
     */
    protected int currentPosition;

    /**
     * Must be set before any listener-bearing button is tapped, because the listeners call it
     * without a check.
     */
    CurrentPositionCallback callback;

    public interface CurrentPositionCallback {
        void setCurrentPosition(int position);
    }

    /**
     * Constructor
     * @param context
     */
    public RMWWalkThroughIndicator(Context context) {
        super(context);
    }

    /**
     * Constructor
     * @param context
     * @param attrs
     */
    public RMWWalkThroughIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor, the one used when inflating from XML, sets the horizontal centred
        // row; the one-argument constructor keeps the RadioGroup defaults.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setCallback(CurrentPositionCallback callback) {
        this.callback = callback;
    }

    /**
     * Determining the count of indicator
     * @param count
     */
    public void setCount(int count) {

        mCount = count;

        // Clearing the old buttons first means a repeated call replaces the row instead of
        // appending to it.
        removeAllViews();

        for (int i = 0; i < count; i++) {

            RadioButton rb = new RadioButton(getContext());
            Drawable drawable = getResources().getDrawable(R.drawable.walkthrough_indicator);
            // setOnClickListener makes a view clickable again, so buttons 0 to 2 still take taps
            // and only the later ones stay unclickable.
            rb.setFocusable(false);
            rb.setClickable(false);
            rb.setButtonDrawable(drawable);
            addView(rb);

            // Only indexes 0 to 2 get listeners; with a count of 5, buttons 3 and 4 react to
            // nothing.
            switch (i) {
                case 0:
                    rb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int currentPosition = RMWWalkThroughIndicator.this.currentPosition;
                            // From position 1 this goes to page 0, and from position 2 to page 1,
                            // so each tap steps back one page; at 0 or -1 nothing happens.
                            if (currentPosition == 1) {
                                callback.setCurrentPosition(0);
                            }
                            else if (currentPosition == 2) {
                                callback.setCurrentPosition(1);
                            }
                        }
                    });
                    break;
                case 1:
                    rb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This button always requests page 1, whatever the current position.
                            callback.setCurrentPosition(1);
                        }
                    });
                    break;
                case 2:
                    rb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int currentPosition = RMWWalkThroughIndicator.this.currentPosition;
                            // Steps forward one page: from -1 or 0 it goes to page 1, and from 1
                            // to page 2; at 2 or later nothing happens.
                            if (currentPosition==0 || currentPosition == -1) {
                                callback.setCurrentPosition(1);
                            }
                            else if (currentPosition == 1) {
                                callback.setCurrentPosition(2);
                            }
                        }
                    });
                    break;
            }
        }

        // -1 is clamped below to 0, so a non-empty row starts with its first button checked.
        setCurrentPosition(-1);
    }

    /**
     * Determining the position of indicator
     * @param current
     */
    public void setCurrentPosition(int current) {

        currentPosition = current;

        // For example, with mCount 5 and current 7, button 4 is checked while currentPosition
        // keeps 7.
        if (current >= mCount) {
            current = mCount - 1;
        }
        if (current < 0) {
            // With no buttons the value becomes -1, so the check below skips it and nothing is
            // checked.
            current = (mCount > 0 ? 0 : -1);
        }

        // Checking one RadioButton in a RadioGroup unchecks the others, so exactly one button
        // shows as current.
        if ((current >= 0) && (current < mCount)) {
            ((RadioButton) getChildAt(current)).setChecked(true);
        }
    }
}
