/*
 * Draws a row of radio buttons as page dots and reports dot taps through CurrentPositionCallback.
 * setCount rebuilds the dots and installs per-dot listeners that step relative to currentPosition.
 * setCurrentPosition stores the position and checks the dot, clamping it into range. Dots with
 * index 0, 1 or 2 get listeners; higher indices get none.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.walkthrough;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradania.gshockplus2.ext.gravitymaster.R;

public class WalkThroughIndicator extends RadioGroup {
    private int mCount;
    /**
     * This holds the value passed to setCurrentPosition before clamping, so it can be -1 or past
     * the last dot while a valid dot is checked.
     */
    protected int currentPosition;

    public WalkThroughIndicator(Context context) {
        super(context);
    }

    public WalkThroughIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this XML constructor sets horizontal, centred layout; the one-argument constructor
        // keeps RadioGroup's defaults.
        this.setOrientation(RadioGroup.HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    CurrentPositionCallback callback;

    public void setCallback(CurrentPositionCallback callback) {
        this.callback = callback;
    }

    public void setCount(int count) {
        this.mCount = count;
        removeAllViews();
        for (int i = 0; i < count; i++) {
            RadioButton rb = new RadioButton(getContext());
            Drawable drawable = getResources().getDrawable(R.drawable.walkthrough_indicator);
            rb.setFocusable(false);
            // The setOnClickListener calls below make a view clickable again, so taps still reach
            // the listeners on dots 0 to 2.
            rb.setClickable(false);
            rb.setButtonDrawable(drawable);

            addView(rb);

            switch (i) {
                case 0:
                    rb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dot 0 moves one step back. From 1 it goes to 0, from 2 to 1, and
                            // from 0 or -1 it does nothing.
                            if (currentPosition == 1) {
                                callback.setCurrentPosition(0);
                            } else if (currentPosition == 2) {
                                callback.setCurrentPosition(1);
                            }
                        }
                    });
                    break;
                case 1:
                    rb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dot 1 always requests position 1, whatever the current position is.
                            callback.setCurrentPosition(1);
                        }
                    });
                    break;
                case 2:
                    rb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dot 2 moves one step forward. From 1 it goes to 2, from 0 or -1 to
                            // 1, and from 2 it does nothing.
                            if (currentPosition == 1) {
                                callback.setCurrentPosition(2);
                            } else if (currentPosition == 0 || currentPosition == -1) {
                                callback.setCurrentPosition(1);
                            }
                        }
                    });
                    break;
            }
        }
        // Passing -1 stores -1 but checks the first dot, so dot 2 still treats the start as
        // position 0.
        setCurrentPosition(-1);
    }

    public void setCurrentPosition(int position) {
        // The position is stored before clamping, and only the checked dot uses the clamped value.
        this.currentPosition = position;
        // With two dots, 5 clamps to 1 and -1 clamps to 0. With no dots, -1 stays -1 and nothing
        // is checked.
        if (position >= mCount)
            position = mCount - 1;
        if (position < 0)
            position = mCount > 0 ? 0 : -1;

        // RadioGroup unchecks the previously checked dot, so exactly one dot shows as current.
        if (position >= 0 && position < mCount) {
            ((RadioButton) getChildAt(position)).setChecked(true);
        }
    }

    public interface CurrentPositionCallback {
        public void setCurrentPosition(int position);
    }
}
