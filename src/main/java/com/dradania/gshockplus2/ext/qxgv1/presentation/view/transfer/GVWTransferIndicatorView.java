/*
 * Runs a transfer-progress indicator over a supplied background view. A background ProgressThread
 * ticks every 50 ms. Each tick posts an update to the handler's thread, which rotates the
 * indicator image in 15-degree steps and raises the alpha of entries in indicatorList.
 * closeAnimation fades and shrinks the indicator while a fixed figure fades in. When that fade-in
 * ends, the ticking stops, a completion message is shown, and one second later the callback's
 * onCompleted runs. execute must be called before cancel or closeAnimation, because progress stays
 * null until then.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.transfer;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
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
import android.widget.TextView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.util.ArrayList;
import java.util.List;

public class GVWTransferIndicatorView {

    //インジケータ表示制御用フラグ
    private boolean indicatorVisible = true;

    private Context mContext;
    private View backGroundView;

    private ImageView newloadingIndicator;
    private ImageView figureNewloadingFix;
    private TextView transferMessage;
    private TextView waitingMsgText;
    private List<ImageView> indicatorList;
    private ProgressThread progress;
    private TransferIndicatorCallback callback;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * construct it on the UI thread; every posted update and the completion message run there.
     */
    private final Handler mHandler = new Handler();

    public GVWTransferIndicatorView(Context context, View backGroundview, TransferIndicatorCallback cb){
        callback = cb;

        backGroundView = backGroundview;
        mContext = context;

        newloadingIndicator = backGroundview.findViewById(R.id.newloading_indicatorbase);
        figureNewloadingFix = backGroundview.findViewById(R.id.figure_newloading_fix);
        waitingMsgText = backGroundview.findViewById(R.id.waiting_msg);
        // The fixed figure stays hidden until the finalFigure animation starts in
        // startAlphaAnimation.
        figureNewloadingFix.setVisibility(View.INVISIBLE);
        transferMessage = backGroundview.findViewById(R.id.transfer_msg);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        indicatorList = new ArrayList<>();

        // Comparing from the literal side means a null watch name just skips the theme change
        // instead of throwing.
        if("GST-B400".equals(WatchIFReceptor.nowWatchName)){
            changeThemeByWatch();
        }
    }

    /**
     * Switches to a dark theme: black background with white waiting text.
     */
    private void changeThemeByWatch(){
        Resources res = mContext.getResources();
        backGroundView.setBackgroundColor(res.getColor(R.color.gvw_black));
        waitingMsgText.setTextColor(res.getColor(R.color.white));
    }

    /**
     * Starts a new ticking thread; the field keeps the latest one, which cancel and the close
     * animation stop.
     */
    public void execute(){
        progress = new ProgressThread();
        progress.start();
    }

    public void closeAnimation(){
        startAlphaAnimation();
    }

    /**
     * Only raises the thread's flag; the loop exits after its current 50 ms sleep, and an update
     * already posted may still run.
     */
    public void cancel(){
        progress.cancel();
    }

    /**
     * Timeline: the indicator fades from 1 to 0 and scales to 90% over 0–1000 ms, the figure fades
     * in over 500–1500 ms, and completion handling starts when the figure's fade ends.
     */
    private void startAlphaAnimation(){

        indicatorVisible = false;
        for (ImageView img : indicatorList){
            img.setAlpha(0.0f);
        }

        Animation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setInterpolator(new DecelerateInterpolator());
        // setFillAfter keeps the indicator transparent once the fade finishes, instead of snapping
        // back to full alpha.
        alpha.setDuration(1000);
        alpha.setFillAfter(true);
        //アニメーションの縮小率
        float mScaleRate = 0.9f;
        // Pivots of 0.5 relative to self shrink the indicator toward its own centre.
        Animation scaleInAnimation = new ScaleAnimation(
                1.0f,mScaleRate,
                1.0f,mScaleRate ,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        scaleInAnimation.setInterpolator(new DecelerateInterpolator());
        scaleInAnimation.setDuration(1000);
        scaleInAnimation.setFillAfter(true);
        Animation finalFigure = new AlphaAnimation(0.0f, 1.0f);
        finalFigure.setInterpolator(new DecelerateInterpolator());
        // A 500 ms offset starts the figure's fade-in halfway through the indicator's 1000 ms
        // fade-out.
        finalFigure.setStartOffset(500);
        finalFigure.setDuration(1000);
        finalFigure.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                figureNewloadingFix.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Stops the rotation ticks so the indicator no longer changes after the figure is
                // shown.
                progress.cancel();

                if(transferMessage != null){
                    // In this branch onCompleted runs on a new background thread, but in the else
                    // branch it runs on the animation's thread; callbacks must not assume the UI
                    // thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            transferMessage.setText(R.string.stw_setting_completed);
                            Thread th = new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        // Keeps the completion text on screen for one second
                                        // before the callback fires.
                                        sleep(1000L);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if(callback != null){
                                        callback.onCompleted();
                                    }
                                }
                            };
                            th.start();
                        }
                    });

                }else{
                    if(callback != null){
                        callback.onCompleted();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Passing false lets each child keep its own DecelerateInterpolator instead of sharing the
        // set's.
        AnimationSet closeAnimationSet = new AnimationSet(false);
        closeAnimationSet.addAnimation(alpha);
        closeAnimationSet.addAnimation(scaleInAnimation);
        closeAnimationSet.setFillAfter(true);
        newloadingIndicator.startAnimation(closeAnimationSet);
        figureNewloadingFix.startAnimation(finalFigure);

    }

    /**
     * Produces tick indices 0..24, one every 50 ms, so one full cycle of 25 ticks takes 1250 ms.
     */
    private class ProgressThread extends Thread {
        /**
         * Latest tick index, written by the thread and read by mProgressUpdate on the handler's
         * thread.
         */
        private int mParams = 0;
        private final Object PARAMS_LOCK = new Object();

        /**
         * Stop flag, read and written only under CANCEL_LOCK.
         */
        private boolean mIsCanceled = false;
        private final Object CANCEL_LOCK = new Object();

        public void cancel() {
            synchronized (CANCEL_LOCK) {
                mIsCanceled = true;
            }
        }

        private boolean isCancelled() {
            synchronized (CANCEL_LOCK) {
                return mIsCanceled;
            }
        }

        @Override
        public void run() {

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            int count = 0;
            while (!isCancelled()) {

                // Wraps after 24, so the posted values run 0, 1, …, 24, 0, …
                if (count > 24){
                    count = 0;
                }

                synchronized (PARAMS_LOCK) {
                    mParams = count;
                }

                // Removing before posting keeps at most one update queued; if the UI thread lags,
                // stale ticks are dropped and the update reads the newest mParams.
                mHandler.removeCallbacks(mProgressUpdate);
                mHandler.post(mProgressUpdate);

                count++;

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private Runnable mProgressUpdate = new Runnable() {
            @Override
            public void run() {
                // Only tick 24 exceeds 23. It resets the cycle: list entries dim to 0.2 and
                // rotation returns to 0.
                if (mParams > 23){

                    if(indicatorVisible) {

                        for (ImageView window : indicatorList) {
                            window.setAlpha(0.2f);
                        }
                    }

                    newloadingIndicator.setRotation(0);
                }else{

                    if(indicatorVisible) {
                        // The bounds check lights an entry only when the list has that many items,
                        // so a short or empty list is never indexed past its end.
                        if (indicatorList.size() > mParams){
                            indicatorList.get(mParams).setAlpha(1.0f);
                        }
                    }
                    // For example, tick 6 gives 90 degrees and tick 23 gives 345, so ticks 0..23
                    // cover one full turn.
                    newloadingIndicator.setRotation(mParams * 15);
                }
            }
        };
    }

    /**
     * onCompleted is called once, after the close animation's figure fade ends, and possibly from
     * a background thread.
     */
    public interface TransferIndicatorCallback {
        void onCompleted();
    }
}
