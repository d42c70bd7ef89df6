/*
 * Drives a circular transfer indicator inside a FrameLayout. A ring of 24 tick images shows
 * determinate progress through setProgress, while a background AsyncTask started by execute spins
 * the newloading_indicatorbase image in 15-degree steps. closeAnimation ends the run: it hides the
 * ticks, fades and shrinks the spinner while fading in the figure_newloading_fix image, then stops
 * the task and calls TransferIndicatorCallback.onCompleted. execute must be called before cancel
 * or closeAnimation, because only execute creates the task they cancel.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.common;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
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

public class MDWTransferIndicatorView {
    private List<ImageView> indicatorList;
    /**
     * Cleared by closeAnimation, so a later setProgress(0) does not bring the dimmed ticks back.
     */
    private boolean indicatorVisible = true;

    private ImageView newloadingIndicator;
    private ImageView figureNewloadingFix;
    private AsyncProgress asyncProgress;
    private TransferIndicatorCallback callback;
    private View mView;

    public MDWTransferIndicatorView(Context context, View view, TransferIndicatorCallback cb) {
        callback = cb;
        mView = view;
        newloadingIndicator = view.findViewById(R.id.newloading_indicatorbase);
        figureNewloadingFix = view.findViewById(R.id.figure_newloading_fix);

        figureNewloadingFix.setVisibility(View.GONE);

        // The passed view itself must be a FrameLayout, since the ticks are added straight to it.
        // All ticks share one centred WRAP_CONTENT params object.
        FrameLayout baseFrame = (FrameLayout) view;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;

        indicatorList = new ArrayList<>();

        for (int i = 0; i < 24; ++i) {
            ImageView nielement = new ObbImageView(context);
            ((ObbImageView) nielement).setImgFile("cmn_figure_newloading_indicator.png");
            // 24 ticks at 15 degrees each make 360 degrees, so the ticks form a full ring.
            nielement.setRotation(i * 15);
            nielement.setAlpha(0.2f);
            nielement.setLayoutParams(params);
            indicatorList.add(nielement);
            baseFrame.addView(nielement);
        }
    }

    public void execute() {
        asyncProgress = new AsyncProgress();
        // Runs on the thread pool executor. On the default serial executor, this loop, which only
        // ends on cancellation, would hold up other AsyncTasks.
        asyncProgress.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void closeAnimation() {
        startAlphaAnimation();
    }

    public void cancel() {
        asyncProgress.cancel(true);
    }

    private void startAlphaAnimation() {
        // Ticks vanish at once, then the animations run for about 1.5 s. The spinner fades and
        // shrinks to 90% around its centre over 1 s, and the fix image fades in over 1 s starting
        // after 500 ms.
        indicatorVisible = false;
        for (ImageView iv : indicatorList) {
            iv.setAlpha(0.0f);
        }

        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);

        Animation scaleAnimation = new ScaleAnimation(1.0f, 9.f / 10.f, 1.0f, 9.f / 10.f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        scaleAnimation.setDuration(1000);
        scaleAnimation.setFillAfter(true);

        Animation fixAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        fixAlphaAnimation.setInterpolator(new DecelerateInterpolator());
        fixAlphaAnimation.setStartOffset(500);
        fixAlphaAnimation.setDuration(1000);
        fixAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                figureNewloadingFix.setVisibility(View.VISIBLE);
            }

            // Completion is tied to the fix image's fade, which ends last, so the task is stopped
            // and the callback fires only after both animations are done.
            public void onAnimationEnd(Animation animation) {
                asyncProgress.cancel(true);
                if (callback != null) {
                    callback.onCompleted();
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        AnimationSet baseAnimation = new AnimationSet(false);
        baseAnimation.addAnimation(alphaAnimation);
        baseAnimation.addAnimation(scaleAnimation);
        baseAnimation.setFillAfter(true);
        newloadingIndicator.startAnimation(baseAnimation);
        figureNewloadingFix.startAnimation(fixAlphaAnimation);
    }

    public void setProgress(float progress) {
        // progress is a fraction from 0 to 1. Zero dims every tick unless the close animation has
        // started. Otherwise idx = (int)(progress * 24) and ticks 0 to idx are lit: 0.5 gives idx
        // 12 and lights 13 ticks, 1.0 gives 24 and lights all 24, and anything below 1/24 still
        // lights tick 0.
        if (progress == 0.0f) {
            if (indicatorVisible) {
                for (ImageView iv : indicatorList) {
                    iv.setAlpha(0.2f);
                }
            }
        } else {
            int idx = (int) (progress * 24);
            _Log.d("progress:" + progress + ",idx:" + idx);
            for (ImageView iv : indicatorList) {
                if (idx >= indicatorList.indexOf(iv)) {
                    iv.setAlpha(1.0f);
                } else {
                    iv.setAlpha(0.2f);
                }
            }
        }

    }


    private class AsyncProgress extends AsyncTask<Integer, Integer, Integer> {

        protected Integer doInBackground(Integer... params) {
            // Publishes 0 to 24 at 50 ms intervals, so one turn takes 25 steps, about 1.25 s.
            // cancel(true) interrupts the sleep, and the caught InterruptedException also ends the
            // loop.
            int idx = 0;
            try {
                while (true) {
                    if (isCancelled()) {
                        break;
                    }
                    Thread.sleep(50);
                    if (idx > 24) {
                        idx = 0;
                    }
                    publishProgress(idx);
                    ++idx;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onProgressUpdate(Integer... values) {
            // The value 24 shows rotation 0, the same as value 0, so the spinner rests at 0
            // degrees for two steps per turn.
            if (values[0] > 23) {
                if (indicatorVisible) {
                }

                newloadingIndicator.setRotation(0);
            } else {
                if (indicatorVisible) {
                }
                newloadingIndicator.setRotation(values[0] * 15);
            }
        }

        protected void onPostExecute(Integer result) {
        }
    }

    public interface TransferIndicatorCallback {
        void onCompleted();
    }
}
