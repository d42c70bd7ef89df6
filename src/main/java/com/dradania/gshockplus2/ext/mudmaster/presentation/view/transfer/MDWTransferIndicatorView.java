/*
 * Drives the transfer progress indicator: execute starts a background loop that ticks every 50 ms
 * and publishes a step from 0 to 24, which the UI thread turns into a rotation of the loading
 * image. closeAnimation fades and shrinks that image while a fixed figure fades in, then stops the
 * loop, shows a completed message and reports through TransferIndicatorCallback.onCompleted.
 * indicatorVisible links the two parts: once the close animation starts, progress updates stop
 * changing the indicator list.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.transfer;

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

public class MDWTransferIndicatorView {

    private ImageView newloadingIndicator;
    private ImageView figureNewloadingFix;
    private TextView transferMessage;
    private View mView;
    private List<ImageView> indicatorList;
    private AsyncProgress asyncProgress;
    /**
     * Read by onProgressUpdate on the UI thread and cleared by startAlphaAnimation.
     */
    private boolean indicatorVisible = true;
    private TransferIndicatorCallback callback;
    /**
     * Created with the object, so it posts to the thread that built this view, the main thread
     * when built in an activity's onCreate.
     */
    private final Handler mHandler = new Handler();

    /**
     * コンストラクタ
     */
    public MDWTransferIndicatorView(Context context, View view, TransferIndicatorCallback callback) {
        this.callback = callback;
        this.mView = view;

        newloadingIndicator = (ImageView) view.findViewById(R.id.newloading_indicatorbase);
        figureNewloadingFix = (ImageView) view.findViewById(R.id.figure_newloading_fix);
        figureNewloadingFix.setVisibility(View.INVISIBLE);
        transferMessage = (TextView) view.findViewById(R.id.transfer_msg);

        // The root view must be a FrameLayout; any other type makes this cast throw
        // ClassCastException.
        FrameLayout frameLayout = (FrameLayout) view;

        // インジケータの線の配置を設定
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        indicatorList = new ArrayList<ImageView>();
    }

    /**
     * 非同期スレッドの実行
     */
    public void execute() {

        asyncProgress = new AsyncProgress();
        // Runs on the shared thread pool, so the loop does not wait behind other AsyncTasks on the
        // serial executor.
        asyncProgress.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void closeAnimation(){
        startAlphaAnimation();
    }

    public void cancel() {
        // cancel(true) interrupts the loop's sleep, ending it; execute must have run first,
        // because asyncProgress is only assigned there.
        asyncProgress.cancel(true);
    }

    /**
     * アニメーションの開始
     */
    private void startAlphaAnimation() {

        // Stops progress updates from resetting indicator alphas while the close animation plays.
        indicatorVisible = false;
        for(ImageView indicator : indicatorList) {
            indicator.setAlpha(0f);
        }

        // アルファアニメーション
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(1000);
        // Fill-after keeps the faded, shrunk state at the end instead of snapping back.
        alphaAnimation.setFillAfter(true);

        // 縮尺アニメーション
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 0.9f,
                1.0f, 0.9f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f
        );
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        scaleAnimation.setDuration(1000);
        scaleAnimation.setFillAfter(true);

        // アルファアニメーション
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation2.setInterpolator(new DecelerateInterpolator());
        // The fixed figure starts fading in 500 ms after the spinner begins fading out and ends at
        // 1500 ms, so onAnimationEnd fires half a second after the spinner has vanished.
        alphaAnimation2.setStartOffset(500);
        alphaAnimation2.setDuration(1000);
        alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation arg0) {
                figureNewloadingFix.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(final Animation arg0) {

                // dummy stub
            }

            @Override
            public void onAnimationEnd(final Animation arg0) {
                // Ends the spinner loop now that the indicator is hidden; the interrupt from
                // cancel(true) is caught inside doInBackground.
                asyncProgress.cancel(true);

                // Without a message view there is nothing to show, so completion is reported at
                // once.
                if(transferMessage == null) {
                    if (callback != null) {
                        callback.onCompleted();
                    }
                    return;
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        transferMessage.setText(R.string.mdw_setting_completed);

                        Thread thread = new Thread(){
                            @Override
                            public void run() {
                                try {
                                    // Leaves the completed message visible for about one second
                                    // before onCompleted, which then runs on this worker thread,
                                    // not the UI thread.
                                    sleep(1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (callback != null) {
                                    callback.onCompleted();
                                }
                            }
                        };
                        thread.start();
                    }
                });
            }
        });

        // false lets each animation in the set keep its own decelerate interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setFillAfter(true);
        newloadingIndicator.startAnimation(animationSet);
        figureNewloadingFix.startAnimation(alphaAnimation2);
    }

    /**
     * アニメーションの終了コールバックインタフェース
     */
    public interface TransferIndicatorCallback {

        /**
         * アニメーションの終了通知
         */
        void onCompleted();
    }

    /**
     * 非同期スレッドのクラス
     */
    private class AsyncProgress extends AsyncTask<Integer, Integer, Integer> {

        /**
         * {@inheritDoc}
         */
        @Override
        protected Integer doInBackground(final Integer... param) {

            try {
                int loadingCount = 0;
                while (!isCancelled()) {
                    Thread.sleep(50);
                    // Wraps at 25, so published steps run 0 to 24 and one full turn takes 25
                    // ticks, about 1250 ms.
                    if(loadingCount > 24){
                        loadingCount = 0;
                    }
                    publishProgress(loadingCount);
                    loadingCount++;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onProgressUpdate(final Integer... param) {

            // Step 24 resets the rotation to 0 and dims the indicators to 0.2; steps 0 to 23
            // rotate by 15 degrees each, so step 23 is 345 degrees, and light the indicator at
            // that index if the list is that long.
            if(param[0] > 23){
                if(indicatorVisible) {
                    for(ImageView indicator : indicatorList){
                        indicator.setAlpha(0.2f);
                    }
                }
                newloadingIndicator.setRotation(0);
            }else {
                if(indicatorVisible && indicatorList.size() > param[0]){
                    indicatorList.get(param[0]).setAlpha(1f);
                }
                newloadingIndicator.setRotation(param[0] * 15);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(final Integer result) {
            // ignore
        }
    }
}
