/*
 * Drives a circular progress indicator inside a FrameLayout. The constructor adds 24 copies of one
 * tick image, rotated 15° apart and stacked at the center; setProgress lights them from the first
 * tick onward. execute starts a background task that publishes a counter every 50 ms, and each
 * update turns the base indicator image by 15°. closeAnimation hides the ticks, fades and shrinks
 * the base indicator, fades in a fixed figure, and when that fade ends cancels the task and calls
 * onCompleted. execute must run before cancel or closeAnimation, because asyncProgress is null
 * until then.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.common;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.ArrayList;
import java.util.List;

public class RMWTransferIndicatorView {

  private TransferIndicatorCallback callback;

  private ImageView newloadingIndicator;

  private ImageView figureNewloadingFix;

  private List<ImageView> indicatorList;

  /**
   * Cleared by closeAnimation so that setProgress(0) no longer resets the ticks to dim; nonzero
   * progress still changes them.
   */
  private boolean indicatorVisible = true;

  private AsyncProgress asyncProgress;

  private View mView;

  /**
   * The view is cast to FrameLayout, so it must be one and must contain both indicator image ids.
   */
  public RMWTransferIndicatorView(Context context, View view, TransferIndicatorCallback c) {
    callback = c;
    mView = view;

    newloadingIndicator = (ImageView) view.findViewById(R.id.newloading_indicatorbase);

    figureNewloadingFix = (ImageView) view.findViewById(R.id.figure_newloading_fix);
    // The fixed figure stays hidden until its fade-in starts in startAlphaAnimation.
    figureNewloadingFix.setVisibility(View.INVISIBLE);

    ViewGroup base = ((FrameLayout) view);

    // 24 ticks at 15° each cover the full 360°.
    int count = 24;

    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.gravity = Gravity.CENTER;

    indicatorList = new ArrayList<ImageView>();

    for (int i = 0; i < count; i++) {
      ObbImageView img = new ObbImageView(context);
      img.setImgFile("cmn_figure_newloading_indicator.png");
      img.setRotation(15 * i);
      // An alpha of 0.2 marks a tick as not yet reached; setProgress raises reached ticks to 1.
      img.setAlpha(0.2f);
      img.setLayoutParams(lp);

      indicatorList.add(img);
      base.addView(img);
    }
  }

  public void execute() {
    asyncProgress = new AsyncProgress();
    // The task runs on the thread pool instead of the default serial executor, so other queued
    // AsyncTasks do not delay it.
    asyncProgress.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  public void closeAnimation() {
    startAlphaAnimation();
  }

  public void cancel() {
    // cancel(true) interrupts the sleeping worker, and the resulting InterruptedException ends its
    // loop.
    asyncProgress.cancel(true);
  }

  /**
   * The ticks vanish at once. The base indicator fades out and shrinks to 90% around its center
   * over 1 s, with fill-after holding that end state. The figure fades in from 500 ms to 1500 ms,
   * so onCompleted runs about 1.5 s after the call.
   */
  private void startAlphaAnimation() {
    indicatorVisible = false;

    for (ImageView indicator : indicatorList) {
      indicator.setAlpha(0);
    }

    Animation alphaAnimation = new AlphaAnimation(1, 0);
    alphaAnimation.setInterpolator(new DecelerateInterpolator());
    alphaAnimation.setDuration(1000);
    alphaAnimation.setFillAfter(true);

    Animation scaleAnimation = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    scaleAnimation.setInterpolator(new DecelerateInterpolator());
    scaleAnimation.setDuration(1000);
    scaleAnimation.setFillAfter(true);

    Animation figureNewLoadingAnimation = new AlphaAnimation(0, 1);
    figureNewLoadingAnimation.setInterpolator(new DecelerateInterpolator());
    figureNewLoadingAnimation.setStartOffset(500);
    figureNewLoadingAnimation.setDuration(1000);
    figureNewLoadingAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        figureNewloadingFix.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Stops the spinning task before reporting completion.
        asyncProgress.cancel(true);

        if (callback != null) {
          callback.onCompleted();
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });

    // Passing false lets each child animation keep its own interpolator.
    AnimationSet animationSet = new AnimationSet(false);
    animationSet.addAnimation(alphaAnimation);
    animationSet.addAnimation(scaleAnimation);
    animationSet.setFillAfter(true);
    newloadingIndicator.startAnimation(animationSet);

    figureNewloadingFix.startAnimation(figureNewLoadingAnimation);
  }

  private class AsyncProgress extends AsyncTask<Integer, Integer, Integer> {
    @Override
    protected Integer doInBackground(Integer... params) {
      try {
        int i = 0;

        // The counter runs from 0 to 24 and wraps when it would pass 24, so each cycle publishes
        // 25 values, one every 50 ms.
        while (!isCancelled()) {
          Thread.sleep(50);

          if (i > 24) {
            i = 0;
          }

          publishProgress(i++);
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
      int done = values[0].intValue();

      // Value 24 is treated like 0, so the sequence of angles is 0, 15, …, 345, 0, 0, and the 0°
      // position holds for two updates in each cycle.
      if (done > 23) {
        newloadingIndicator.setRotation(0);
      } else {
        newloadingIndicator.setRotation(values[0] * 15);
      }
    }

    @Override
    protected void onPostExecute(Integer integer) {

    }
  }

  /**
   * progress is a fraction from 0 to 1. Every tick whose index is at most 24 × progress is lit:
   * 0.5 gives idx 12 and lights ticks 0–12, 0.01 lights tick 0 alone, and 1 lights all of them.
   */
  public void setProgress(float progress) {
    if (progress == 0) {
      if (indicatorVisible) {
        for (ImageView indicator : indicatorList) {
          indicator.setAlpha(0.2f);
        }
      }
    } else {
      int idx = (int) (24 * progress);

      _Log.d("progress:" + progress + ",idx:" + idx);

      // 24個のインジケータを表示
      for (ImageView indicator : indicatorList) {
        if (idx >= indicatorList.indexOf(indicator)) {
          indicator.setAlpha(1);
        } else {
          indicator.setAlpha(0.2f);
        }
      }
    }
  }

  public interface TransferIndicatorCallback {
    void onCompleted();
  }
}
