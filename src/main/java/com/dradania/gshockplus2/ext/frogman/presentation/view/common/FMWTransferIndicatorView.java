/*
 * Draws a ring-shaped loading indicator and its completion animation over a FrameLayout. The
 * constructor adds 24 faint segment images around the centre, 15 degrees apart. setProgress lights
 * segments in proportion to a fraction, while execute starts a background task that rotates a
 * separate base indicator one step every 50 ms. closeAnimation hides the segments, fades and
 * shrinks the base indicator, and fades in a finish figure; when that fade ends, it stops the
 * rotation task and notifies the callback. execute must run before cancel or closeAnimation, since
 * only execute creates the task those methods cancel.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.common;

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

/**
 * ProgressView
 */
public class FMWTransferIndicatorView {
    private android.view.View mView;
    private List<ImageView> indicatorList;
    private ImageView newloadingIndicator;
    private ImageView figureNewloadingFix;
    private AsyncProgress asyncProgress;
    /**
     * Cleared by the close animation, so a later setProgress(0) no longer restores the faint
     * segments.
     */
    private boolean indicatorVisible = true;
    private TransferIndicatorCallback callback;

    /**
     * コンストラクタ
     * @param context・・・context
     * @param rootView・・・Progressを表示するview
     */
    public FMWTransferIndicatorView(Context context, View rootView, TransferIndicatorCallback callback) {
        this.callback = callback;
        this.mView = rootView;
        this.newloadingIndicator = (ImageView) rootView.findViewById(R.id.newloading_indicatorbase);
        this.figureNewloadingFix = (ImageView) rootView.findViewById(R.id.figure_newloading_fix);
        // Stays hidden until the close animation's fade-in starts.
        this.figureNewloadingFix.setVisibility(View.INVISIBLE);
        // rootView must be a FrameLayout, otherwise this cast throws ClassCastException.
        FrameLayout rootLayout = (FrameLayout) rootView;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        this.indicatorList = new ArrayList<>();
        // 24 segments at 15 degrees each cover a full 360-degree ring; all of them share one
        // centred LayoutParams.
        for(int i = 0 ; i < 24 ; i++) {
            ObbImageView imageView = new ObbImageView(context);
            imageView.setImgFile("cmn_figure_newloading_indicator.png");
            imageView.setRotation(i * 15);
            imageView.setAlpha(0.2f);
            imageView.setLayoutParams(layoutParams);
            this.indicatorList.add(imageView);
            rootLayout.addView(imageView);
        }
    }

    /**
     * Progress 実行
     */
    public void execute() {
        // Creates a fresh task on each call and runs it on the shared thread pool, so it does not
        // queue behind serial AsyncTasks.
        asyncProgress = new AsyncProgress();
        asyncProgress.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void closeAnimation() {
        startAlphaAnimation();
    }

    public void cancel() {
        asyncProgress.cancel(true);
    }

    private void startAlphaAnimation() {
        indicatorVisible = false;

        // The segments vanish at once. The base indicator then fades out over 1000 ms while
        // shrinking to 90% about its centre, and fillAfter keeps it in that final state.
        for (ImageView view : indicatorList) {
            view.setAlpha(0f);
        }
        Animation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        Animation scaleAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        scaleAnimation.setDuration(1000);
        scaleAnimation.setFillAfter(true);

        Animation alphaCompleteAnimation = new AlphaAnimation(0f, 1f);
        alphaCompleteAnimation.setInterpolator(new DecelerateInterpolator());
        // Starts 500 ms in, so the finish figure fades in while the base indicator is still fading
        // out; the whole sequence ends about 1500 ms after the call.
        alphaCompleteAnimation.setStartOffset(500);
        alphaCompleteAnimation.setDuration(1000);
        alphaCompleteAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                figureNewloadingFix.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Stops the rotation loop only after the finish figure is fully shown, then
                // reports completion if a callback was given.
                asyncProgress.cancel(true);
                if(callback != null) {
                    callback.onCompleted();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AnimationSet closeAnimationSet = new AnimationSet(false);
        closeAnimationSet.addAnimation(alphaAnimation);
        closeAnimationSet.addAnimation(scaleAnimation);
        closeAnimationSet.setFillAfter(true);
        newloadingIndicator.startAnimation(closeAnimationSet);
        figureNewloadingFix.startAnimation(alphaCompleteAnimation);
    }

    public void setProgress(float progress) {
        // progress is a fraction of the ring; 0 resets every segment to faint unless the close
        // animation has already run.
        if (progress == 0) {
            if (indicatorVisible) {
                for (ImageView view : indicatorList) {
                    view.setAlpha(0.2f);
                }
            }
        } else {
            // Example: progress 0.5 gives idx 12, lighting segments 0 to 12 (13 of 24), and
            // progress 1.0 gives idx 24, lighting all of them. The value is truncated, so 0.04
            // gives idx 0 and lights only the first segment.
            int idx = (int) (24 * progress);
            _Log.d("progress:" + progress + ",idx:" + idx);
            for (ImageView view : indicatorList ) {
                if(idx >= indicatorList.indexOf(view)) {
                    view.setAlpha(1.0f);
                } else {
                    view.setAlpha(0.2f);
                }
            }
        }
    }

    private class AsyncProgress extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            // idx cycles from 0 to 24 with one tick every 50 ms, so a full cycle takes 25 ticks.
            // cancel(true) interrupts the sleep, and the loop then ends through the catch.
            int idx = 0;
            try {
                while (!isCancelled()) {
                    Thread.sleep(50);
                    if(idx > 24) {
                        idx = 0;
                    }
                    publishProgress(idx);
                    idx++;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int idx = values[0];
            // Tick 24 would be 360 degrees, so rotation is set to 0 explicitly; ticks 0 to 23
            // rotate in 15-degree steps.
            if(idx > 23) {
                // 回転をリセット
                newloadingIndicator.setRotation(0f);
            } else {
                newloadingIndicator.setRotation(values[0] * 15);
            }
        }

        @Override
        protected void onPostExecute(Integer result) {

        }
    }

    /**
     * アニメーション終了後に呼び出される
     */
    public interface TransferIndicatorCallback {
        void onCompleted();
    }
}
