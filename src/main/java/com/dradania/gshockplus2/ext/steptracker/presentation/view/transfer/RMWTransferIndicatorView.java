/*
 * Drives a transfer indicator inside a supplied FrameLayout. execute starts a background AsyncTask
 * that publishes a 0 to 24 counter every 50 ms. On the UI thread, each step of that counter
 * rotates the base image. closeAnimation fades and shrinks the indicator while fading in a
 * completion figure. When the fade-in ends, the task is stopped, the completion text is shown, and
 * after one second callback.onCompleted is called. execute must be called before cancel or
 * closeAnimation, since both use the task it creates.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.transfer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.ArrayList;
import java.util.List;

public class RMWTransferIndicatorView {
    private View mView;

    private ImageView newloadingIndicator;
    private ImageView figureNewloadingFix;
    private TextView transferMessage;

    private TransferIndicatorCallback callback;
    private AsyncProgress asyncProgress;
    private List<ImageView> indicatorList;
    private boolean indicatorVisible = true;
    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so the view must
     * be constructed on the UI thread for the posted text update to run there.
     */
    private final Handler mHandler = new Handler();

    public interface TransferIndicatorCallback {
        void onCompleted();
    }

    public RMWTransferIndicatorView(Context context, View view, TransferIndicatorCallback callback) {
        this.callback = callback;
        this.mView = view;

        newloadingIndicator = (ImageView) view.findViewById(R.id.newloading_indicatorbase);
        figureNewloadingFix = (ImageView) view.findViewById(R.id.figure_newloading_fix);
        // The completion figure stays hidden until its fade-in starts in startAlphaAnimation.
        figureNewloadingFix.setVisibility(View.INVISIBLE);
        transferMessage = (TextView) view.findViewById(R.id.transfer_msg);
        FrameLayout frameLayout = (FrameLayout) view;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        indicatorList = new ArrayList<>();
    }

    public void execute() {
        asyncProgress = new AsyncProgress();
        // THREAD_POOL_EXECUTOR is used so the endless ticking task is not queued behind other
        // AsyncTasks on the default serial executor.
        asyncProgress.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void closeAnimation() {
        startAlphaAnimation();
    }

    public void cancel() {
        // cancel(true) interrupts the worker. Its sleep then throws InterruptedException, which
        // ends the loop.
        asyncProgress.cancel(true);
    }

    private class AsyncProgress extends AsyncTask<Integer, Integer, Integer> {


        @Override
        protected Integer doInBackground(Integer... params) {
            int prog = 0;

            try {
                // The counter runs 0, 1, ... 24, then wraps: after 24 is published it becomes 25,
                // which the check resets to 0. One cycle is therefore 25 ticks, about 1250 ms.
                while (!isCancelled()) {
                    Thread.sleep(50);
                    if (prog > 24) {
                        prog = 0;
                    }
                    publishProgress(prog);
                    prog++;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only 24 exceeds 23. That frame dims every indicator image to 0.2 and resets the
            // rotation. Values 0 to 23 rotate by value times 15 degrees, from 0 to 345, so 24
            // steps make one full turn.
            if (values[0] > 23) {
                if (indicatorVisible) {
                    for (ImageView imageView : indicatorList) {
                        imageView.setAlpha(0.2f);
                    }
                }
                newloadingIndicator.setRotation(0);
            } else {
                // The index is bounded by the list size. Once closing has begun, indicatorVisible
                // is false and progress updates no longer change image alpha.
                if (indicatorVisible && indicatorList.size() > values[0]) {
                    indicatorList.get(values[0]).setAlpha(1.0f);
                }
                newloadingIndicator.setRotation(values[0] * 15);
            }
        }
    }


    private void startAlphaAnimation() {
        // Alpha animation (indicator to)
        indicatorVisible = false;
        for (ImageView view : indicatorList) {
            view.setAlpha(0f);
        }
        // The base indicator fades from 1 to 0 over 1000 ms, and fillAfter keeps it invisible
        // afterwards.
        Animation alphaAnime = new AlphaAnimation(1f, 0f);
        alphaAnime.setInterpolator(new DecelerateInterpolator());
        alphaAnime.setDuration(1000);
        alphaAnime.setFillAfter(true);

        // Scale animation (finish)
        Animation scaleAnime = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The base indicator also shrinks to 90 percent about its center over the same 1000 ms,
        // and keeps that size.
        scaleAnime.setInterpolator(new DecelerateInterpolator());
        scaleAnime.setDuration(1000);
        scaleAnime.setFillAfter(true);

        // Alpha animation (figure)
        Animation alphaAnime2 = new AlphaAnimation(0f, 1f);
        alphaAnime2.setInterpolator(new DecelerateInterpolator());
        // The figure fade starts 500 ms in and lasts 1000 ms, ending at 1500 ms, after the
        // indicator fade has finished.
        alphaAnime2.setStartOffset(500);
        alphaAnime2.setDuration(1000);

        alphaAnime2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                figureNewloadingFix.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The ticking task is stopped only once the completion figure is fully shown.
                asyncProgress.cancel(true);
                // Without a message view, the callback is called immediately, with no one-second
                // pause.
                if (transferMessage == null) {
                    if (callback != null) {
                        callback.onCompleted();
                    }
                    return;
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        transferMessage.setText(R.string.stw_setting_completed);

                        // The one-second wait runs on a new thread so the UI thread is not
                        // blocked; onCompleted is therefore called from that background thread.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (callback != null) {
                                    callback.onCompleted();
                                }
                            }
                        }.start();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Passing false lets each child keep its own interpolator. The fade and the scale run
        // together on the base image, while the figure fade runs on its own view.
        AnimationSet animeSet = new AnimationSet(false);
        animeSet.addAnimation(alphaAnime);
        animeSet.addAnimation(scaleAnime);
        animeSet.setFillAfter(true);
        newloadingIndicator.startAnimation(animeSet);
        figureNewloadingFix.startAnimation(alphaAnime2);
    }

}
