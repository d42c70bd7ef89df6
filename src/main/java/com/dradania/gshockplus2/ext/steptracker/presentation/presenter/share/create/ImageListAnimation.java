/*
 * Animates a view's layout height in a straight line from startHeight to startHeight + addHeight
 * over 100 ms. Each frame it writes the new height into the view's layout params and requests a
 * layout. It reports that it changes bounds.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.create;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ImageListAnimation extends Animation {

  private static final long DURATION_MS = 100L;

  private final View mView;

  private final int mAddHeight;

  private final int mStartHeight;

  public ImageListAnimation(final View view, final int addHeight, final int startHeight) {
    mView = view;
    mAddHeight = addHeight;
    mStartHeight = startHeight;
    setDuration(DURATION_MS);
  }

  @Override
  protected void applyTransformation(final float interpolatedTime, final Transformation t) {
    // Example: start 900 and add -900 give a height of 450 at interpolatedTime 0.5 and 0 at the
    // end.
    final int newHeight = (int) (mStartHeight + mAddHeight * interpolatedTime);
    mView.getLayoutParams().height = newHeight;
    mView.requestLayout();
  }

  @Override
  public void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
    super.initialize(width, height, parentWidth, parentHeight);
  }

  @Override
  public boolean willChangeBounds() {
    return true;
  }
}
