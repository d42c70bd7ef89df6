/*
 * Row of radio buttons that serves as the walkthrough page dots. setCount rebuilds the dots and
 * gives the first three click handlers that step the pager one page through the callback.
 * setCurrentPosition records the raw position and checks the dot at the clamped index; as a
 * RadioGroup, it keeps only one dot checked.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.walkthrough;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradania.gshockplus2.ext.gravitymaster.R;

public class WalkThroughIndicator extends RadioGroup {
	/**
	 * Holds the unclamped value last given to setCurrentPosition, which is -1 right after
	 * setCount; the click handlers switch on this value.
	 */
	protected int currentPosition;
	private int mCount;
	CurrentPositionCallback callback;

	/**
	 * Only the XML constructor sets horizontal orientation and centre gravity; this one keeps the
	 * RadioGroup defaults.
	 */
	public WalkThroughIndicator(Context context) {
		super(context);
	}

	public WalkThroughIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/**
	 * The click handlers dereference callback without a null check, so it must be set before any
	 * dot can be clicked.
	 */
	public void setCallback(CurrentPositionCallback callback) {
		this.callback = callback;
	}

	public void setCount(int count) {
		mCount = count;
		RadioButton child;

		// Existing dots are removed first, so calling setCount again replaces them rather than
		// adding more.
		this.removeAllViews();
		for (int i = 0; i < mCount; i++) {
			child = new RadioButton(getContext());
			Drawable d = getResources().getDrawable(R.drawable.walkthrough_indicator);
			child.setFocusable(false);
			child.setClickable(false);
			child.setButtonDrawable(d);
			addView(child);

			// Clicks move at most one page: dot 0 goes from 1 to 0 or from 2 to 1; dot 1 always
			// goes to 1; dot 2 goes from 0 or -1 to 1, and from 1 to 2. Dots past index 2 get no
			// handler.
			switch (i) {
			case 0:
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (currentPosition) {
						case 1:
							callback.setCurrentPosition(0);
							break;

						case 2:
							callback.setCurrentPosition(1);
							break;

						default:
							break;
						}
					}
				});
				break;

			case 1:
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.setCurrentPosition(1);
					}
				});
				break;

			case 2:
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (currentPosition) {
						case 0:
						case -1:
							callback.setCurrentPosition(1);
							break;

						case 1:
							callback.setCurrentPosition(2);
							break;

						case 2:
							break;

						default:
							break;
						}
					}
				});
				break;

			default:
				break;
			}
		}

		// Resetting to -1 checks the first dot through clamping, because the pager does not report
		// its initial page.
		setCurrentPosition(-1);
	}


	/**
	 * The dot index is clamped to [0, mCount-1]. With mCount 3, position 5 checks dot 2 and
	 * position -1 checks dot 0. With mCount 0, nPos becomes -1 and nothing is checked, but
	 * currentPosition still stores the raw value.
	 */
	public void setCurrentPosition(int position) {
		currentPosition = position;

		int nPos = position;

		if (nPos >= mCount) {
			nPos = mCount - 1;
		}

		if (nPos < 0) {
			nPos = (mCount > 0) ? 0 : -1;
		}

		if (0 <= nPos && nPos < mCount) {
			RadioButton child = (RadioButton) getChildAt(nPos);
			child.setChecked(true);
		}
	}


	/**
	 * Implemented by the host so that a dot click can change the pager's page.
	 */
	public interface CurrentPositionCallback {
		void setCurrentPosition(int position);
	}
}
