/*
 * Shows a full-screen animated sequence while a world time setting is sent to a watch, and reports
 * the outcome to a GVWSTTransferObserver. The constructor builds and hides the layout, starts a
 * background request for the watch's status and prepares a fade-in. startAnimation then runs a
 * chain of stages, where each animation listener or delayed Runnable on the main-looper Handler
 * starts the next. Two gates join the chain with the watch replies: checkMoveTo waits for a
 * positive status reply and the end of the third stage, and checkClose waits for the send result,
 * the final stage and the stepped clock. The counters mAnimationState and mSendState and the
 * per-stage animation fields (null once an animation ends) are shared under ANIMATION_LOCK, and a
 * send state of -1 stops later stages. A "CN" or "99" country code picks a second layout with a
 * shorter path that skips the third stage.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWHistorySource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWSettingSource;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.worldtime.GVWWorldTimeTransferOutput;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin.GVWWatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.qxgv1.util.GVWWatchStatusListener;
import com.dradania.gshockplus2.ext.qxgv1.util.Qxgv1Application;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Registers itself with Qxgv1Application both as a watch-status listener and as the world-time
 * transfer output, so the two reply methods below are called from outside this view rather than by
 * its own animations.
 */
public class GVWWorldTimeTransferView extends FrameLayout implements GVWWatchStatusListener, GVWWorldTimeTransferOutput {
    /**
     * Holds the before and after points, which supply the clock range, the names shown, and the
     * sendData that goes to the watch and into history.
     */
    private final GVWSTTransferData mTransferData;
    /**
     * Receives mapMoveTo when the move stage starts, onCanceled after a negative status reply, and
     * onFinished with the send outcome.
     */
    private final GVWSTTransferObserver mObserver;
    /**
     * Bound to the main looper, so every delayed stage and every text update posted through it
     * runs on the UI thread, whichever thread posted it.
     */
    private final Handler mHandler;

    /**
     * True for the country codes "CN" and "99". It picks the alternate layout and the shorter path
     * in checkAndStartThirdAnimation, moveTo, startFifthAnimation and checkClose. It is read once
     * in the constructor and never changes afterwards.
     */
    private boolean mIsCn;

    // MAIN
    private View mMain = null;

    // MAIN > WAIT MESSAGE
    private TextView mWaitMessageTextView = null;
    // MAIN > COMP MESSAGE
    private TextView mCompMessageTextView = null;

    // MAIN > TARGET AREA
    private View mTargetDateView = null; // for anim
    private TextView mTargetDayView = null; // Day
    private TextView mTargetTimeView = null; // Time
    private View mTargetNameArea = null; // for anim
    private TextView mTargetNameView = null; // text

    // MAIN > INDICATOR AREA
    private static final int INDICATOR_RES_IDS[] = {
        R.id.gvw_world_time_transferring_indicator_01,
        R.id.gvw_world_time_transferring_indicator_02,
        R.id.gvw_world_time_transferring_indicator_03,
        R.id.gvw_world_time_transferring_indicator_04,
        R.id.gvw_world_time_transferring_indicator_05,
        R.id.gvw_world_time_transferring_indicator_06,
        R.id.gvw_world_time_transferring_indicator_07,
        R.id.gvw_world_time_transferring_indicator_08,
        R.id.gvw_world_time_transferring_indicator_09,
        R.id.gvw_world_time_transferring_indicator_10,
        R.id.gvw_world_time_transferring_indicator_11,
        R.id.gvw_world_time_transferring_indicator_12
    };
    /**
     * The centre piece and four corner pieces. The corners share one image turned by 0, 90, 180
     * and 270 degrees in the constructor, are pushed 5dp outward in the third stage and are pulled
     * back in the sixth.
     */
    private View mIndicatorCenter = null;
    private View mIndicatorCenterRt = null;
    private View mIndicatorCenterRb = null;
    private View mIndicatorCenterLb = null;
    private View mIndicatorCenterLt = null;
    /**
     * Parent of the twelve indicator dashes; it fades in during the second stage and is scaled out
     * and hidden in the sixth.
     */
    private View mIndicatorArea = null;
    /**
     * One ImageView per INDICATOR_RES_IDS entry, in the same order, so index i matches column i of
     * ALPHA_SETTINGS.
     */
    private ImageView [] mIndicator = null;


    /**
     * Callbacks to the screen's owner: mapMoveTo when the move stage begins, onCanceled after a
     * negative status reply, and onFinished with false on a failed send or save, or with true 4400
     * ms after the completion message appears.
     */
    public interface GVWSTTransferObserver {
        void onFinished(boolean success);
        void onCanceled();
        void mapMoveTo(GVWSTTransferData transferData);
    }


    /**
     * Inflates and hides the parts, fixes the clock range and immediately starts the status
     * request. The watch reply can therefore arrive before startAnimation is called; the gates in
     * checkMoveTo and checkClose accept the replies and the animations in either order.
     */
    public GVWWorldTimeTransferView(Context context,
                                    GVWSTTransferData transferData, GVWSTTransferObserver observer) {
        super(context);
        mTransferData = transferData;
        mObserver = observer;
        mHandler = new Handler(Looper.getMainLooper());


        String countryCode = CountryCodeDataSource.getAndRefreshCountryCode(false);
        mIsCn = (("CN".equals(countryCode))
                    || ("99".equals(countryCode)));

        if (mIsCn) {
            mMain = LayoutInflater.from(context).inflate(R.layout.gvw_activity_world_time_transfer_cn, null);
        } else {
            mMain = LayoutInflater.from(context).inflate(R.layout.gvw_activity_world_time_transfer, null);
        }
        // The root is inflated with no parent, so its own layout params are not applied; it is
        // added here with MATCH_PARENT in both directions instead.
        addView(mMain, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Every animated part starts INVISIBLE, and each listener's onAnimationStart makes its
        // view VISIBLE as the fade-in begins, so nothing shows before its animation.
        mWaitMessageTextView = (TextView)mMain.findViewById(R.id.gvw_world_time_transferring_message_wait);
        mWaitMessageTextView.setVisibility(View.INVISIBLE);
        mCompMessageTextView = (TextView)mMain.findViewById(R.id.gvw_world_time_transferring_message_comp);
        mCompMessageTextView.setVisibility(View.INVISIBLE);

        mTargetDateView = mMain.findViewById(R.id.gvw_world_time_transferring_target_date);
        mTargetDateView.setVisibility(InVisible);
        mTargetDayView = (TextView)mMain.findViewById(R.id.gvw_world_time_transferring_target_day);
        mTargetTimeView = (TextView)mMain.findViewById(R.id.gvw_world_time_transferring_target_time);
        FontUtil.setFont(mTargetTimeView, 4);

        mTargetNameArea = mMain.findViewById(R.id.gvw_world_time_transferring_target_name_area);
        mTargetNameArea.setVisibility(InVisible);
        mTargetNameView = (TextView)mMain.findViewById(R.id.gvw_world_time_transferring_target_name_view);

        mIndicatorCenter = mMain.findViewById(R.id.gvw_world_time_transferring_indicator_center);
        mIndicatorCenter.setVisibility(InVisible);
        mIndicatorCenterRt = mMain.findViewById(R.id.gvw_world_time_transferring_indicator_center_right_top);
        mIndicatorCenterRt.setVisibility(InVisible);
        mIndicatorCenterRb = mMain.findViewById(R.id.gvw_world_time_transferring_indicator_center_right_bottom);
        // Rotating the shared corner image by 90, 180 and 270 degrees turns it for the
        // lower-right, lower-left and upper-left corners; the upper-right piece keeps rotation 0.
        mIndicatorCenterRb.setRotation(90);
        mIndicatorCenterRb.setVisibility(InVisible);
        mIndicatorCenterLb = mMain.findViewById(R.id.gvw_world_time_transferring_indicator_center_left_bottom);
        mIndicatorCenterLb.setRotation(180);
        mIndicatorCenterLb.setVisibility(InVisible);
        mIndicatorCenterLt = mMain.findViewById(R.id.gvw_world_time_transferring_indicator_center_left_top);
        mIndicatorCenterLt.setRotation(270);
        mIndicatorCenterLt.setVisibility(InVisible);
        mIndicatorArea = mMain.findViewById(R.id.gvw_world_time_transferring_indicator);
        // Starts the spinner on row 0, so the first tick of mIndicatorRunnable moves it to row 1.
        mIndicatorAlphaState = ALL_BRIGHT;
        mIndicator = new ImageView[INDICATOR_RES_IDS.length];
        for (int i=0; i<INDICATOR_RES_IDS.length; ++i) {
            mIndicator[i] = (ImageView) mMain.findViewById(INDICATOR_RES_IDS[i]);
            // Twelve dashes at -30 degrees each cover the full circle: index 11 sits at -330
            // degrees, one step short of index 0.
            mIndicator[i].setRotation(-30*i);
            // ALPHA_SETTINGS is an instance field declared further down, but instance initialisers
            // run before the constructor body, so row 0 is ready here. The same holds for
            // ANIMATION_LOCK and the listener fields.
            mIndicator[i].setAlpha(ALPHA_SETTINGS[0][i]);
        }

        mIndicatorArea.setVisibility(InVisible);

        // Registered before the status request so that a transfer reply can reach this view;
        // onWatchStatusResults registers it again right before sending.
        Qxgv1Application.getInstance().setGVWWorldTimeTransferOutput(this);

        GVWSTTransferMapData before = transferData.infoBefore;
        GVWSTTransferMapData after = transferData.infoAfter;
        _Log.d("before.timezone:"+before.timezone+",after.timezone:"+after.timezone);

        // Both formatters use UTC on purpose. The times below already include the zone offset, so
        // formatting them in UTC shows the wall-clock time at each point. "E.M/dd" in Locale.US
        // gives text such as Mon.3/05.
        dfDate = new SimpleDateFormat("E.M/dd", Locale.US);
        dfDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        dfMin = new SimpleDateFormat("H:mm", Locale.US);
        dfMin.setTimeZone(TimeZone.getTimeZone("UTC"));

        // timezone is in minutes. With before = 540 and after = -300, startTime is now plus 9 h
        // and endTime is now minus 5 h, so the clock runs from UTC+9 wall time down to UTC-5. The
        // int product fits for offsets up to 35791 minutes.
        long nowTime = System.currentTimeMillis();
        startTime = nowTime + before.timezone*60*1000;
        endTime = nowTime + after.timezone*60*1000;
        // animatedTime is the value currently shown; startDateUpDown steps it toward endTime.
        animatedTime = startTime;

        // The first frame shows the starting point's name and time. startDateUpDown and the
        // fourth-stage listener replace them later.
        mTargetDayView.setText(dfDate.format(new Date(startTime)));
        mTargetTimeView.setText(dfMin.format(new Date(startTime)));

        mTargetNameView.setText(mTransferData.pointNameBefore);

        // ここからが処理開始
        Qxgv1Application.getInstance().addWatchStatusListener(this);
        // The status request runs on its own thread. mSendState becomes 1 under the lock just
        // before the request, so the reply, which sets 2, always comes after it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                _Log.d("###requestWatchStatus");
                synchronized (ANIMATION_LOCK) {
                    mSendState = 1;
                }
                Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver().requestWatchStatus(GVWSettingSource.getInstance().getDeviceName());
            }
        }).start();

        // FirstAnim
        mFirstAnimation = new AlphaAnimation(0f, 1f);
        // A 600 ms fade-in of the whole screen, held at full opacity by setFillAfter; its listener
        // schedules the second stage.
        mFirstAnimation.setDuration(600);
        mFirstAnimation.setFillAfter(true);
        mFirstAnimation.setAnimationListener(mFirstAnimationListener);

        // Reports the screen name through the presenter's static analytics call.
        GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1WorldTimeTransfer");
    }

    /**
     * Starts the chain; the constructor only prepares it. The first animation runs on mMain, and
     * mAnimationState moves from 0 to 1 under the lock.
     */
    public void startAnimation() {
        mMain.startAnimation(mFirstAnimation);
        _Log.d("###startAnimation");
        synchronized (ANIMATION_LOCK) {
            mAnimationState = 1;
        }
    }

    // LOCK
    static final private int InVisible = View.INVISIBLE;
    /**
     * Compared by order, not by equality: checkMoveTo needs at least 3, mIndicatorRunnable stops
     * at 6 or more, and the non-CN branch of checkClose needs 6. The CN path never sets 3; moveTo
     * takes it from 2 to 4.
     */
    private int mAnimationState = 0;  // アニメーションステータス(0:StartWaiting 1:First,2:Second,3:Third,4:Forth,5:Fifth,6:Sixth)
    /**
     * Also read by order. Any negative value stops mIndicatorRunnable and
     * checkAndStartThirdAnimation, while the second-, third-, move- and fifth-stage start
     * runnables check for exactly -1. checkMoveTo needs 2 or more and checkClose needs 3 or more.
     */
    private int mSendState = 0;  // 送信ステータス(0:StartWaiting 1:PresenceCheck-Send,2:PresenceCheck-OK,3:TransferCompleted,-1:Cancel)
    /**
     * Guards the two counters and the per-stage animation fields, which are written both from
     * main-looper callbacks and from the watch reply methods. Java monitors are reentrant, so a
     * listener that runs inside a locked block can take the lock again.
     */
    private final Object ANIMATION_LOCK = new Object();

    /** 開始位置 */
    private long startTime = 0;
    /** 終了位置 */
    private long endTime = 0;
    /** 現在位置 */
    private long animatedTime = 0;

    private DateFormat dfDate;
    private DateFormat dfMin;

    // 0.First
    private AlphaAnimation mFirstAnimation = null;
    /**
     * On a normal end the field is cleared, so the cancel path finds nothing to cancel. Once
     * mSendState is -1, the 200 ms pause before the second stage is not scheduled.
     */
    private Animation.AnimationListener mFirstAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mMain.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mFirstAnimation#onAnimationEnd:" + mSendState);
                if (mSendState != -1) {
                    mFirstAnimation = null;
                    mHandler.postDelayed(mSecondAnimationStartRunnable, 200);
                }
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    // 1.Second
    private Runnable mSecondAnimationStartRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mSecondAnimationStartRunnable:" + mSendState);
                if (mSendState != -1) {
                    startSecondAnimation();
                }
            }
        }
    };
    /**
     * Each second-stage field is non-null from startSecondAnimation until its own listener clears
     * it; checkAndStartThirdAnimation treats these fields as the set of animations still running.
     */
    private AnimationSet mSecondAnimationWaitMessage = null;
    private AlphaAnimation mSecondAnimationTargetDate = null;
    private AlphaAnimation mSecondAnimationTargetName = null;
    private AlphaAnimation mSecondAnimationIndicatorArea = null;
    private AlphaAnimation mSecondAnimationIndicatorCenter = null;
    private AlphaAnimation mSecondAnimationIndicatorCenterRt = null;
    private AlphaAnimation mSecondAnimationIndicatorCenterRb = null;
    private AlphaAnimation mSecondAnimationIndicatorCenterLb = null;
    private AlphaAnimation mSecondAnimationIndicatorCenterLt = null;
    /**
     * Row index into ALPHA_SETTINGS where each cycle restarts.
     */
    private static final int ALL_BRIGHT = 0;
    private int mIndicatorAlphaState = ALL_BRIGHT;
    /**
     * Seven frames of alpha for the twelve dashes. Columns i and i+6 always match, so two dashes
     * 180 degrees apart are lit alike. Neighbouring values differ by 0.116, from 1 down to .304.
     * The brightest pair sits at index 0 in row 0, is dimmed in row 1, then steps to 5, 4, 3, 2
     * and 1 across rows 2 to 6.
     */
    private final float ALPHA_SETTINGS[][] = {
        // 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11
        {  1,.884f,.768f,.652f,.536f,.420f,   1,.884f,.768f,.652f,.536f,.420f},
        {.884f,.768f,.652f,.536f,.420f,.304f,.884f,.768f,.652f,.536f,.420f,.304f},
        {.768f,.652f,.536f,.420f,.304f,   1,.768f,.652f,.536f,.420f,.304f,   1},
        {.652f,.536f,.420f,.304f,   1,.884f,.652f,.536f,.420f,.304f,   1,.884f},
        {.536f,.420f,.304f,   1,.884f,.768f,.536f,.420f,.304f,   1,.884f,.768f},
        {.420f,.304f,   1,.884f,.768f,.652f,.420f,.304f,   1,.884f,.768f,.652f},
        {.304f,   1,.884f,.768f,.652f,.536f,.304f,   1,.884f,.768f,.652f,.536f}
    };
    /**
     * Drives the indicator spin, one row per 100 ms tick, wrapping from row 6 back to 0. Removing
     * any pending copy of itself first keeps a single chain alive even if it was posted twice. The
     * chain ends once mSendState is negative or mAnimationState reaches 6; the cancel path and
     * startSixthAnimation also remove it.
     */
    private Runnable mIndicatorRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);

            synchronized (ANIMATION_LOCK) {
                _Log.d("##mIndicatorRunnable:"+mSendState+"/"+mAnimationState);
                if(mSendState < 0 || mAnimationState >= 6) {
                    return;
                }
            }

            // Example: at row 6 the increment gives 7, which equals ALPHA_SETTINGS.length, so the
            // next frame is row 0.
            ++mIndicatorAlphaState;
            if (mIndicatorAlphaState >= ALPHA_SETTINGS.length) {
                mIndicatorAlphaState = ALL_BRIGHT;
            }

            for (int i=0; i<mIndicator.length; ++i) {
                mIndicator[i].setAlpha(ALPHA_SETTINGS[mIndicatorAlphaState][i]);
            }

            mHandler.postDelayed(this, 100);
        }
    };
    /**
     * This listener and the eight below share one pattern: onAnimationStart shows the view hidden
     * in the constructor, and onAnimationEnd clears its own field under the lock and asks
     * checkAndStartThirdAnimation whether the whole second stage is done.
     */
    private Animation.AnimationListener mSecondAnimationWaitMessageListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mWaitMessageTextView.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mSecondAnimationWaitMessageListener:");
                mSecondAnimationWaitMessage = null;
                checkAndStartThirdAnimation();
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private Animation.AnimationListener mSecondAnimationTargetDateListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mTargetDateView.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mSecondAnimationTargetDateListener:");
                mSecondAnimationTargetDate = null;
                checkAndStartThirdAnimation();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * The name area's fade counts toward the non-CN wait only; the CN branch of
     * checkAndStartThirdAnimation ignores this field.
     */
    private Animation.AnimationListener mSecondAnimationTargetNameListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mTargetNameArea.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mSecondAnimationTargetNameListener:");
                mSecondAnimationTargetName = null;
                checkAndStartThirdAnimation();
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    /**
     * Ends the fade of the indicator parent; the spinner ticks were already started by
     * startSecondAnimation and do not wait for this.
     */
    private Animation.AnimationListener mSecondAnimationIndicatorAreaListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mIndicatorArea.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mSecondAnimationIndicatorAreaListener:");
                mSecondAnimationIndicatorArea = null;
                checkAndStartThirdAnimation();
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private Animation.AnimationListener mSecondAnimationIndicatorCenterListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mIndicatorCenter.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mSecondAnimationIndicatorCenterListener:");
                mSecondAnimationIndicatorCenter = null;
                checkAndStartThirdAnimation();
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    /**
     * A corner piece's fade-in also counts toward the second stage, before the third stage moves
     * the piece outward.
     */
    private Animation.AnimationListener mSecondAnimationIndicatorCenterRtListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mIndicatorCenterRt.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mSecondAnimationIndicatorCenterRtListener:");
                mSecondAnimationIndicatorCenterRt = null;
                checkAndStartThirdAnimation();
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private Animation.AnimationListener mSecondAnimationIndicatorCenterRbListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mIndicatorCenterRb.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mSecondAnimationIndicatorCenterRbListener:");
                mSecondAnimationIndicatorCenterRb = null;
                checkAndStartThirdAnimation();
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private Animation.AnimationListener mSecondAnimationIndicatorCenterLbListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mIndicatorCenterLb.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mSecondAnimationIndicatorCenterLbListener:");
                mSecondAnimationIndicatorCenterLb = null;
                checkAndStartThirdAnimation();
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private Animation.AnimationListener mSecondAnimationIndicatorCenterLtListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mIndicatorCenterLt.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mSecondAnimationIndicatorCenterLtListener:");
                mSecondAnimationIndicatorCenterLt = null;
                checkAndStartThirdAnimation();
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };


    /**
     * Builds nine 300 ms fade-ins, one per part, and starts them together, then starts the spinner
     * ticks. It is called only from mSecondAnimationStartRunnable, already under ANIMATION_LOCK,
     * so its state change and field writes cannot interleave with a status reply.
     */
    private void startSecondAnimation() {
        // 1.
        float baseDp = getResources().getDisplayMetrics().density;

        // パターン１
        AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
        // The wait message starts 10dp above its place and slides down to it while fading in.
        // setDuration on the AnimationSet applies the 300 ms to both children.
        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,  Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, -10*baseDp,  Animation.ABSOLUTE, 0f);
        mSecondAnimationWaitMessage = new AnimationSet(false);
        mSecondAnimationWaitMessage.addAnimation(alphaAnim);
        mSecondAnimationWaitMessage.addAnimation(translateAnim);
        mSecondAnimationWaitMessage.setDuration(300);
        mSecondAnimationWaitMessage.setFillAfter(true);
        mSecondAnimationWaitMessage.setAnimationListener(mSecondAnimationWaitMessageListener);

        // パターン２
        mSecondAnimationTargetDate = new AlphaAnimation(0f, 1f);
        mSecondAnimationTargetDate.setDuration(300);
        mSecondAnimationTargetDate.setFillAfter(true);
        mSecondAnimationTargetDate.setAnimationListener(mSecondAnimationTargetDateListener);

        // パターン３
        mSecondAnimationTargetName = new AlphaAnimation(0f, 1f);
        mSecondAnimationTargetName.setDuration(300);
        mSecondAnimationTargetName.setFillAfter(true);
        mSecondAnimationTargetName.setAnimationListener(mSecondAnimationTargetNameListener);

        // パターン４
        mSecondAnimationIndicatorArea = new AlphaAnimation(0f, 1f);
        mSecondAnimationIndicatorArea.setDuration(300);
        mSecondAnimationIndicatorArea.setFillAfter(true);
        mSecondAnimationIndicatorArea.setAnimationListener(mSecondAnimationIndicatorAreaListener);

        // パターン４-１
        mSecondAnimationIndicatorCenter = new AlphaAnimation(0f, 1f);
        mSecondAnimationIndicatorCenter.setDuration(300);
        mSecondAnimationIndicatorCenter.setFillAfter(true);
        mSecondAnimationIndicatorCenter.setAnimationListener(mSecondAnimationIndicatorCenterListener);
        // パターン４-２
        mSecondAnimationIndicatorCenterRt = new AlphaAnimation(0f, 1f);
        mSecondAnimationIndicatorCenterRt.setDuration(300);
        mSecondAnimationIndicatorCenterRt.setFillAfter(true);
        mSecondAnimationIndicatorCenterRt.setAnimationListener(mSecondAnimationIndicatorCenterRtListener);
        // パターン４-３
        mSecondAnimationIndicatorCenterRb = new AlphaAnimation(0f, 1f);
        mSecondAnimationIndicatorCenterRb.setDuration(300);
        mSecondAnimationIndicatorCenterRb.setFillAfter(true);
        mSecondAnimationIndicatorCenterRb.setAnimationListener(mSecondAnimationIndicatorCenterRbListener);
        // パターン４-４
        mSecondAnimationIndicatorCenterLb = new AlphaAnimation(0f, 1f);
        mSecondAnimationIndicatorCenterLb.setDuration(300);
        mSecondAnimationIndicatorCenterLb.setFillAfter(true);
        mSecondAnimationIndicatorCenterLb.setAnimationListener(mSecondAnimationIndicatorCenterLbListener);
        // パターン４-５
        mSecondAnimationIndicatorCenterLt = new AlphaAnimation(0f, 1f);
        mSecondAnimationIndicatorCenterLt.setDuration(300);
        mSecondAnimationIndicatorCenterLt.setFillAfter(true);
        mSecondAnimationIndicatorCenterLt.setAnimationListener(mSecondAnimationIndicatorCenterLtListener);


        mAnimationState = 2;

        mWaitMessageTextView.startAnimation(mSecondAnimationWaitMessage); // パターン１
        mTargetDateView.startAnimation(mSecondAnimationTargetDate); // パターン２
        mTargetNameArea.startAnimation(mSecondAnimationTargetName); // パターン３
        // パターン４
        mIndicatorArea.startAnimation(mSecondAnimationIndicatorArea); // パターン４-0
        mIndicatorCenter.startAnimation(mSecondAnimationIndicatorCenter); // パターン４-1
        mIndicatorCenterRt.startAnimation(mSecondAnimationIndicatorCenterRt); // パターン４-2
        mIndicatorCenterRb.startAnimation(mSecondAnimationIndicatorCenterRb); // パターン４-3
        mIndicatorCenterLb.startAnimation(mSecondAnimationIndicatorCenterLb); // パターン４-4
        mIndicatorCenterLt.startAnimation(mSecondAnimationIndicatorCenterLt); // パターン４-5

        // The spinner starts with the second stage and keeps ticking through the third, move and
        // fifth stages until startSixthAnimation removes it.
        mHandler.postDelayed(mIndicatorRunnable, 100);

        _Log.d("###startSecondAnimation:"+mSendState);
    }
    /**
     * Cancels and clears each listed second-stage animation that is still set. Fields that are
     * already null are skipped, so a second call does nothing more.
     */
    private void cancelSecondAnimation() {
        if (mSecondAnimationWaitMessage != null) {
            mSecondAnimationWaitMessage.cancel();
            mSecondAnimationWaitMessage = null;
        }
        if (mSecondAnimationTargetDate != null) {
            mSecondAnimationTargetDate.cancel();
            mSecondAnimationTargetDate = null;
        }
        if (mSecondAnimationTargetName != null) {
            mSecondAnimationTargetName.cancel();
            mSecondAnimationTargetName = null;
        }
        if (mSecondAnimationIndicatorCenter != null) {
            mSecondAnimationIndicatorCenter.cancel();
            mSecondAnimationIndicatorCenter = null;
        }
        if (mSecondAnimationIndicatorCenterRt != null) {
            mSecondAnimationIndicatorCenterRt.cancel();
            mSecondAnimationIndicatorCenterRt = null;
        }
        if (mSecondAnimationIndicatorCenterRb != null) {
            mSecondAnimationIndicatorCenterRb.cancel();
            mSecondAnimationIndicatorCenterRb = null;
        }
        if (mSecondAnimationIndicatorCenterLb != null) {
            mSecondAnimationIndicatorCenterLb.cancel();
            mSecondAnimationIndicatorCenterLb = null;
        }
        if (mSecondAnimationIndicatorCenterLt != null) {
            mSecondAnimationIndicatorCenterLt.cancel();
            mSecondAnimationIndicatorCenterLt = null;
        }
    }
    /**
     * Called from every second-stage listener under the lock. It returns until the awaited fields
     * are all null, so only a call that finds them cleared posts the next step. Non-CN waits for
     * all nine fades and pauses 1200 ms before the third stage. CN waits only for the wait message
     * and date fades and posts the move stage after 100 ms, skipping the third stage and the
     * status gate in checkMoveTo.
     */
    private void checkAndStartThirdAnimation() {
        // After a negative status reply, any animation that still ends lands here, and this return
        // keeps the chain stopped.
        if (mSendState < 0) { return; }
        if (mIsCn) {
            if ((mSecondAnimationWaitMessage != null) || (mSecondAnimationTargetDate != null)) { return; }
            mHandler.postDelayed(mMoveToStartRunnable, 100);
        } else {
            if ((mSecondAnimationWaitMessage != null) || (mSecondAnimationTargetDate != null)
             || (mSecondAnimationTargetName != null)
             || (mSecondAnimationIndicatorArea != null)
             || (mSecondAnimationIndicatorCenter != null)
             || (mSecondAnimationIndicatorCenterRt != null) || (mSecondAnimationIndicatorCenterRb != null)
             || (mSecondAnimationIndicatorCenterLb != null) || (mSecondAnimationIndicatorCenterLt != null)
            ) { return; }
            mHandler.postDelayed(mThirdAnimationStartRunnable, 1200);
        }
    }
    // 2.Third(Start5dpSet)
    private Runnable mThirdAnimationStartRunnable = new Runnable() {
        @Override
        public void run() {
            _Log.d("###mThirdAnimationStartRunnable");
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mThirdAnimationStartRunnable:"+mSendState);
                if (mSendState != -1) {
                    startThirdAnimation();
                }
            }
        }
    };
    /**
     * Non-null while each corner piece moves outward; checkMoveTo waits until all four are null.
     */
    private TranslateAnimation mThirdAnimationIndicatorCenterRt = null;
    private TranslateAnimation mThirdAnimationIndicatorCenterRb = null;
    private TranslateAnimation mThirdAnimationIndicatorCenterLb = null;
    private TranslateAnimation mThirdAnimationIndicatorCenterLt = null;
    /**
     * This listener and the next three each clear their own field and call checkMoveTo, so the
     * last corner to finish is the one that can open the gate.
     */
    private Animation.AnimationListener mThirdAnimationIndicatorCenterRtListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mIndicatorCenterRt.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            _Log.d("###mThirdAnimationIndicatorCenterRtListener");
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mThirdAnimationIndicatorCenterRtListener:");
                mThirdAnimationIndicatorCenterRt = null;
                checkMoveTo();
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private Animation.AnimationListener mThirdAnimationIndicatorCenterRbListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mIndicatorCenterRb.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            _Log.d("###mThirdAnimationIndicatorCenterRbListener");
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mThirdAnimationIndicatorCenterRbListener:");
                mThirdAnimationIndicatorCenterRb = null;
                checkMoveTo();
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private Animation.AnimationListener mThirdAnimationIndicatorCenterLbListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mIndicatorCenterLb.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            _Log.d("###mThirdAnimationIndicatorCenterLbListener");
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mThirdAnimationIndicatorCenterLbListener:");
                mThirdAnimationIndicatorCenterLb = null;
                checkMoveTo();
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private Animation.AnimationListener mThirdAnimationIndicatorCenterLtListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mIndicatorCenterLt.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            _Log.d("###mThirdAnimationIndicatorCenterLtListener");
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mThirdAnimationIndicatorCenterLtListener:");
                mThirdAnimationIndicatorCenterLt = null;
                checkMoveTo();
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    /**
     * Moves each corner piece 5dp diagonally away from the centre over 300 ms and holds it there
     * with setFillAfter: right-top goes right and up, right-bottom right and down, left-bottom
     * left and down, left-top left and up. At density 2 each offset is 10 px. Setting
     * mAnimationState to 3 before the starts lets checkMoveTo pass its animation check once these
     * finish.
     */
    private void startThirdAnimation() {
        float baseDp = getResources().getDisplayMetrics().density;

        mThirdAnimationIndicatorCenterRt = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,  Animation.ABSOLUTE, 5*baseDp,
                Animation.ABSOLUTE, 0f,  Animation.ABSOLUTE, -5*baseDp);
        mThirdAnimationIndicatorCenterRt.setDuration(300);
        mThirdAnimationIndicatorCenterRt.setFillAfter(true);
        mThirdAnimationIndicatorCenterRt.setAnimationListener(mThirdAnimationIndicatorCenterRtListener);
        mThirdAnimationIndicatorCenterRb = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,  Animation.ABSOLUTE, 5*baseDp,
                Animation.ABSOLUTE, 0f,  Animation.ABSOLUTE, 5*baseDp);
        mThirdAnimationIndicatorCenterRb.setDuration(300);
        mThirdAnimationIndicatorCenterRb.setFillAfter(true);
        mThirdAnimationIndicatorCenterRb.setAnimationListener(mThirdAnimationIndicatorCenterRbListener);
        mThirdAnimationIndicatorCenterLb = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,  Animation.ABSOLUTE, -5*baseDp,
                Animation.ABSOLUTE, 0f,  Animation.ABSOLUTE, 5*baseDp);
        mThirdAnimationIndicatorCenterLb.setDuration(300);
        mThirdAnimationIndicatorCenterLb.setFillAfter(true);
        mThirdAnimationIndicatorCenterLb.setAnimationListener(mThirdAnimationIndicatorCenterLbListener);
        mThirdAnimationIndicatorCenterLt = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,  Animation.ABSOLUTE, -5*baseDp,
                Animation.ABSOLUTE, 0f,  Animation.ABSOLUTE, -5*baseDp);
        mThirdAnimationIndicatorCenterLt.setDuration(300);
        mThirdAnimationIndicatorCenterLt.setFillAfter(true);
        mThirdAnimationIndicatorCenterLt.setAnimationListener(mThirdAnimationIndicatorCenterLtListener);

        mAnimationState = 3;

        mIndicatorCenterRt.startAnimation(mThirdAnimationIndicatorCenterRt); // パターン４-1
        mIndicatorCenterRb.startAnimation(mThirdAnimationIndicatorCenterRb); // パターン４-2
        mIndicatorCenterLb.startAnimation(mThirdAnimationIndicatorCenterLb); // パターン４-3
        mIndicatorCenterLt.startAnimation(mThirdAnimationIndicatorCenterLt); // パターン４-4
    }

    // 3.(branch)
    @Override
    public void onWatchStatusResults(boolean status) {
        Qxgv1Application.getInstance().removeWatchStatusListener(this);

        if (status == false) {
            // Posting to mHandler moves the cancel work onto the main looper, where the animations
            // and the handler queue live.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    _Log.d("###onWatchStatusResults:false");
                    synchronized (ANIMATION_LOCK) {
                        _Log.d("###onWatchStatusResults:"+mSendState);
                        // キャンセル状態にし、他のタイミングでチェックして、キャンセルが発生していれば何もしない様に。。
                        mSendState = -1; // cancel

                        // -1 is set before any cancel, so a listener that a cancel may fire finds
                        // the stopped state and starts nothing.
                        if (mFirstAnimation  != null) { mFirstAnimation.cancel(); mFirstAnimation = null; }

                        // Removes the second-stage start if it is still inside its 200 ms delay.
                        mHandler.removeCallbacks(mSecondAnimationStartRunnable);
                        cancelSecondAnimation();

                        mHandler.removeCallbacks(mIndicatorRunnable);

                    }
                    // The observer is called after the lock is released, so its own work does not
                    // hold ANIMATION_LOCK.
                    if (mObserver != null) { mObserver.onCanceled(); }
                }
            });
            return;
        }

        synchronized (ANIMATION_LOCK) {
            _Log.d("###onWatchStatusResults:" + mSendState);
            mSendState = 2;


            // Registers as the output again right before the send, so the reply to
            // sendWorldTimeSetting reaches onWorldTimeSettingResults.
            Qxgv1Application.getInstance().setGVWWorldTimeTransferOutput(this);
            // The send runs on its own thread. Its answer comes back later through
            // onWorldTimeSettingResults, which sets mSendState to 3.
            new Thread() {
                @Override
                public void run() {
                    Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver().sendWorldTimeSetting(mTransferData.sendData);
                }
            }.start();


            // If the third stage has already finished, this call opens the move gate; otherwise
            // the last third-stage listener does.
            checkMoveTo();
        }
    }
    /**
     * Joins the status reply and the third stage. The move stage is posted only when the status
     * was positive (mSendState 2 or more), the third stage has begun (mAnimationState 3 or more)
     * and all four outward moves have ended. If the reply comes first, its call stops at the
     * animation checks and the last corner listener posts the move. If the animation finishes
     * first, the last listener stops at the send-state check and the reply's call posts it.
     */
    private void checkMoveTo() {
        _Log.d("###checkMoveTo:"+mSendState+", "+mAnimationState+", "+mThirdAnimationIndicatorCenterRt+", "+mThirdAnimationIndicatorCenterRb+", "+mThirdAnimationIndicatorCenterLb+", "+mThirdAnimationIndicatorCenterLt);

        if (mSendState < 2) { return; }
        if (mAnimationState < 3) { return; }
        if (mThirdAnimationIndicatorCenterRt != null) { return; }
        if (mThirdAnimationIndicatorCenterRb != null) { return; }
        if (mThirdAnimationIndicatorCenterLb != null) { return; }
        if (mThirdAnimationIndicatorCenterLt != null) { return; }

        // A 100 ms pause before the move stage; mMoveToStartRunnable checks for -1 again.
        mHandler.postDelayed(mMoveToStartRunnable, 100);
    }
    // 4.MoveTo
    private Runnable mMoveToStartRunnable = new Runnable() {
        @Override
        public void run() {
            _Log.d("###mMoveToStartRunnable");
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mMoveToStartRunnable:"+mSendState);
                if (mSendState != -1) {
                    moveTo();
                }
            }
        }
    };
    /**
     * Non-null while the wait message and the old name fade out; checkAndStartFifthAnimation waits
     * for both to clear.
     */
    private AnimationSet mForthAnimationWaitMessage = null;
    private AlphaAnimation mForthAnimationTargetName = null;
    /**
     * Hides the wait message only after its fade ends; setFillAfter alone keeps the view faded out
     * but leaves it VISIBLE.
     */
    private Animation.AnimationListener mForthAnimationWaitMessageListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            mWaitMessageTextView.setVisibility(InVisible);
            _Log.d("###mForthAnimationWaitMessageListener");
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mForthAnimationWaitMessageListener:");
                mForthAnimationWaitMessage = null;
                checkAndStartFifthAnimation();
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    /**
     * When the old name has faded, the name area is hidden and its text is swapped to
     * pointNameAfter, so the fifth stage fades in the new name. In the CN path the fade ran on the
     * name view itself, but it is still the area that is hidden here.
     */
    private Animation.AnimationListener mForthAnimationTargetNameListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            mTargetNameArea.setVisibility(InVisible);
            mTargetNameView.setText(mTransferData.pointNameAfter);
            _Log.d("###mForthAnimationTargetNameListener");
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mForthAnimationTargetNameListener:");
                mForthAnimationTargetName = null;
                checkAndStartFifthAnimation();
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    /**
     * Fourth stage: tells the observer to move the map to the new point, fades out the wait
     * message over 900 ms while it rises 10dp back into place, and fades out the old name over 300
     * ms. It runs on the main looper under ANIMATION_LOCK, called from mMoveToStartRunnable.
     */
    private void moveTo() {
        mAnimationState = 4;

        final GVWSTTransferMapData after = mTransferData.infoAfter;
        // 地図の移動をさせる
        if (mObserver != null) {
            mObserver.mapMoveTo(mTransferData);
        }

        // 文字を消す
        // パターン１
        float baseDp = getResources().getDisplayMetrics().density;

        AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,  Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 10*baseDp,  Animation.ABSOLUTE, 0f);
        mForthAnimationWaitMessage = new AnimationSet(false);
        mForthAnimationWaitMessage.addAnimation(alphaAnim);
        mForthAnimationWaitMessage.addAnimation(translateAnim);
        mForthAnimationWaitMessage.setDuration(900);
        mForthAnimationWaitMessage.setFillAfter(true);
        mForthAnimationWaitMessage.setAnimationListener(mForthAnimationWaitMessageListener);

        // パターン３
        mForthAnimationTargetName = new AlphaAnimation(1f, 0f);
        mForthAnimationTargetName.setDuration(300);
        mForthAnimationTargetName.setFillAfter(true);
        mForthAnimationTargetName.setAnimationListener(mForthAnimationTargetNameListener);

        mWaitMessageTextView.startAnimation(mForthAnimationWaitMessage);
        // CN animates the name text view; other layouts animate the whole name area.
        if (mIsCn) {
            mTargetNameView.startAnimation(mForthAnimationTargetName);
        } else {
            mTargetNameArea.startAnimation(mForthAnimationTargetName);
        }
    }
    /**
     * Called from both fourth-stage listeners; the second one to finish posts the fifth stage
     * after a 400 ms pause.
     */
    private void checkAndStartFifthAnimation() {
        if (mForthAnimationWaitMessage != null) { return; }
        if (mForthAnimationTargetName != null) { return; }

        mHandler.postDelayed(mFifthAnimationStartRunnable, 400);
    }
    // 5.Fifth(TargetNameIn)
    private Runnable mFifthAnimationStartRunnable = new Runnable() {
        @Override
        public void run() {
            _Log.d("###mFifthAnimationStartRunnable");
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mFifthAnimationStartRunnable:"+mSendState);
                if (mSendState != -1) {
                    startFifthAnimation();
                }
            }
        }
    };
    private AlphaAnimation mFifthAnimationTargetName = null;
    /**
     * Once the new name has faded in, the sixth stage is posted at once, with no delay.
     */
    private Animation.AnimationListener mFifthAnimationTargetNameListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mTargetNameArea.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mFifthAnimationTargetNameListener:");
                mFifthAnimationTargetName = null;
                mHandler.post(mSixthAnimationStartRunnable);
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    /**
     * Fifth stage: fades the new name in over 300 ms on the same view the fourth stage faded out,
     * and sets mAnimationState to 5.
     */
    private void startFifthAnimation() {
        mAnimationState = 5;

        mFifthAnimationTargetName = new AlphaAnimation(0f, 1f);
        mFifthAnimationTargetName.setDuration(300);
        mFifthAnimationTargetName.setFillAfter(true);
        mFifthAnimationTargetName.setAnimationListener(mFifthAnimationTargetNameListener);

        if (mIsCn) {
            mTargetNameView.startAnimation(mFifthAnimationTargetName);
        } else {
            mTargetNameArea.startAnimation(mFifthAnimationTargetName);
        }
    }
    // 6.Sixth(Close)
    private Runnable mSixthAnimationStartRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mSixthAnimationStartRunnable:");
                startSixthAnimation();
            }
        }
    };
    /**
     * Non-null while each corner piece returns; the non-CN branch of checkClose waits until these
     * four and mSixthAnimationIndicator are all null.
     */
    private TranslateAnimation mSixthAnimationIndicatorCenterRt = null;
    private TranslateAnimation mSixthAnimationIndicatorCenterRb = null;
    private TranslateAnimation mSixthAnimationIndicatorCenterLb = null;
    private TranslateAnimation mSixthAnimationIndicatorCenterLt = null;
    /**
     * This listener and the next three each clear their own field and retry checkClose.
     */
    private Animation.AnimationListener mSixthAnimationIndicatorCenterRtListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mIndicatorCenterRt.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mSixthAnimationIndicatorCenterRtListener:");
                mSixthAnimationIndicatorCenterRt = null;
                checkClose();
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private Animation.AnimationListener mSixthAnimationIndicatorCenterRbListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mIndicatorCenterRb.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mSixthAnimationIndicatorCenterRbListener:");
                mSixthAnimationIndicatorCenterRb = null;
                checkClose();
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private Animation.AnimationListener mSixthAnimationIndicatorCenterLbListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mIndicatorCenterLb.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mSixthAnimationIndicatorCenterLbListener:");
                mSixthAnimationIndicatorCenterLb = null;
                checkClose();
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private Animation.AnimationListener mSixthAnimationIndicatorCenterLtListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mIndicatorCenterLt.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mSixthAnimationIndicatorCenterLtListener:");
                mSixthAnimationIndicatorCenterLt = null;
                checkClose();
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    /**
     * The indicator collapse set. It has no duration of its own; each child carries 500 ms.
     */
    private AnimationSet mSixthAnimationIndicator = null;
    private Animation.AnimationListener mSixthAnimationIndicatorListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            mIndicatorArea.setVisibility(InVisible);
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mSixthAnimationIndicatorListener:");
                mSixthAnimationIndicator = null;
                checkClose();
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Sixth stage: pulls the four corner pieces from their 5dp offsets back to the centre over 300
     * ms, enlarges the indicator fourfold while fading and shifting it over 500 ms, stops the
     * spinner and starts the clock stepping. It is reached from mSixthAnimationStartRunnable under
     * the lock.
     */
    private void startSixthAnimation() {
        mAnimationState = 6;

        // パターン４

        float baseDp = getResources().getDisplayMetrics().density;

        mSixthAnimationIndicatorCenterRt = new TranslateAnimation(
                Animation.ABSOLUTE, 5*baseDp,  Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, -5*baseDp,  Animation.ABSOLUTE, 0f);
        mSixthAnimationIndicatorCenterRt.setDuration(300);
        mSixthAnimationIndicatorCenterRt.setFillAfter(true);
        mSixthAnimationIndicatorCenterRt.setAnimationListener(mSixthAnimationIndicatorCenterRtListener);
        mSixthAnimationIndicatorCenterRb = new TranslateAnimation(
                Animation.ABSOLUTE, 5*baseDp,  Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 5*baseDp,  Animation.ABSOLUTE, 0f);
        mSixthAnimationIndicatorCenterRb.setDuration(300);
        mSixthAnimationIndicatorCenterRb.setFillAfter(true);
        mSixthAnimationIndicatorCenterRb.setAnimationListener(mSixthAnimationIndicatorCenterRbListener);
        mSixthAnimationIndicatorCenterLb = new TranslateAnimation(
                Animation.ABSOLUTE, -5*baseDp,  Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 5*baseDp,  Animation.ABSOLUTE, 0f);
        mSixthAnimationIndicatorCenterLb.setDuration(300);
        mSixthAnimationIndicatorCenterLb.setFillAfter(true);
        mSixthAnimationIndicatorCenterLb.setAnimationListener(mSixthAnimationIndicatorCenterLbListener);
        mSixthAnimationIndicatorCenterLt = new TranslateAnimation(
                Animation.ABSOLUTE, -5*baseDp,  Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, -5*baseDp,  Animation.ABSOLUTE, 0f);
        mSixthAnimationIndicatorCenterLt.setDuration(300);
        mSixthAnimationIndicatorCenterLt.setFillAfter(true);
        mSixthAnimationIndicatorCenterLt.setAnimationListener(mSixthAnimationIndicatorCenterLtListener);

        // インジケータ全体を拡大しながらフェードアウト
        ScaleAnimation scaleAnim = new ScaleAnimation(1f, 4f, 1f, 4f);
        scaleAnim.setDuration(500);
        scaleAnim.setFillAfter(true);
        AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
        alphaAnim.setDuration(500);
        alphaAnim.setFillAfter(true);
        // ScaleAnimation with four arguments pivots on the top-left corner, so a 4x scale alone
        // would move the centre from w/2 to 2w. The AnimationSet applies the shift after the
        // scale, and -1.5w brings the centre back to w/2 at every frame, so the indicator grows
        // about its own centre.
        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,  Animation.ABSOLUTE, -mIndicatorArea.getWidth()*1.5f,
                Animation.ABSOLUTE, 0f,  Animation.ABSOLUTE, -mIndicatorArea.getHeight()*1.5f);
        translateAnim.setDuration(500);
        translateAnim.setFillAfter(true);
        mSixthAnimationIndicator = new AnimationSet(false);
        mSixthAnimationIndicator.addAnimation(scaleAnim);
        mSixthAnimationIndicator.addAnimation(alphaAnim);
        mSixthAnimationIndicator.addAnimation(translateAnim);
        mSixthAnimationIndicator.setAnimationListener(mSixthAnimationIndicatorListener);

        // Repeats the value set at the top; mIndicatorRunnable would also stop on its own once it
        // sees 6.
        mAnimationState = 6;

        mHandler.removeCallbacks(mIndicatorRunnable);
        mIndicatorCenterRt.startAnimation(mSixthAnimationIndicatorCenterRt); // パターン４-1
        mIndicatorCenterRb.startAnimation(mSixthAnimationIndicatorCenterRb); // パターン４-2
        mIndicatorCenterLb.startAnimation(mSixthAnimationIndicatorCenterLb); // パターン４-3
        mIndicatorCenterLt.startAnimation(mSixthAnimationIndicatorCenterLt); // パターン４-4
        mIndicatorArea.startAnimation(mSixthAnimationIndicator); // パターン４-5

        // The clock stepping runs alongside the 300 ms and 500 ms collapse animations; in the
        // non-CN layout checkClose waits for both.
        startDateUpDown();
    }
    /**
     * Runs on the main looper. The first call comes from startSixthAnimation, and each later one
     * from a fresh Runnable posted 100 ms after the previous frame.
     */
    private void startDateUpDown() {
        // Steps the shown time one hour per 100 ms from startTime toward endTime. An offset that
        // is not a whole number of hours overshoots by one step. Going from 0 to 330 minutes, the
        // view shows 6:00, and the next call clamps animatedTime to endTime without redrawing. That is
        // why checkClose writes the endTime text again.
        if(startTime < endTime) {
            // Reaching endTime is the only way this chain stops. It is also what lets checkClose
            // go on, because checkClose waits for animatedTime == endTime in both layouts.
            if(animatedTime >= endTime) {
                synchronized (ANIMATION_LOCK) {
                    animatedTime = endTime;
                    checkClose();
                }
                return;
            }
            // Example: before = 0, after = 180 minutes. Calls 1 to 3 show the start time plus 1, 2
            // and 3 hours. Call 4 finds animatedTime equal to endTime, so the chain takes about
            // 300 ms.
            animatedTime += 60 * 60 * 1000;
        } else {
            // This branch is also taken when startTime equals endTime: the first call then clamps
            // at once and goes straight to checkClose, showing no steps. Otherwise it counts down
            // one hour per step, for a move to a zone with a smaller offset.
            if(animatedTime <= endTime) {
                synchronized (ANIMATION_LOCK) {
                    animatedTime = endTime;
                    checkClose();
                }
                return;
            }
            animatedTime -= 60 * 60 * 1000;
        }

        mTargetDayView.setText(dfDate.format(new Date(animatedTime)));
        mTargetTimeView.setText(dfMin.format(new Date(animatedTime)));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startDateUpDown();
            }
        }, 100);
    }
    // 6.Sixth(branch)
    @Override
    public void onWorldTimeSettingResults(boolean success) {
        boolean result = success;

        if (success && !GVWSettingSource.getInstance().isDemoMode()) {
            result = GVWHistorySource.save(mTransferData.sendData.name, mTransferData.sendData.lat, mTransferData.sendData.lng, mTransferData.sendData.cityNo, mTransferData.sendData.wtId, mTransferData.sendData.dstSetting);
        }

        synchronized (ANIMATION_LOCK) {
            _Log.d("###onWorldTimeSettingResults:");
            // mSendResult changes from null to a value only here, and a value is the first
            // condition checkClose needs.
            mSendResult = result;

            mSendState = 3;

            // If the final animations and the clock have already finished, this call closes the
            // sequence; otherwise the last of them does.
            checkClose();

        }
    }
    /**
     * null means no send answer yet; a Boolean rather than a boolean keeps that third state.
     */
    private Boolean mSendResult = null;
    // 6.Sixth(Close)
    public void checkClose() {
        _Log.d("checkClose");
        if(mSendResult == null) {
            _Log.d("mSendResult == null");
            return;
        }

        // 完了状態でなければ抜ける
        if (mSendState < 3 ) {
            _Log.d("mSendState="+mSendState);
            return;
        }

        // 送信失敗の場合
        if (mSendResult == false) {
            _Log.d("!mSendResult");
            // Marks the run as stopped before the cancels, so that gates and listeners that still
            // run return early.
            mSendState = -1;
            cancelSecondAnimation();
            mObserver.onFinished(false);
            return;
        }

        // アニメーションの途中か、中国の場合アニメーション中
        if(mIsCn) {
            if (animatedTime != endTime) {
                _Log.d("tmpTime != endTime");
                return;
            }
        } else {
            // アニメーションの途中ならチェックしない
            if ((mSixthAnimationIndicatorCenterRt != null)
             || (mSixthAnimationIndicatorCenterRb != null)
             || (mSixthAnimationIndicatorCenterLb != null)
             || (mSixthAnimationIndicatorCenterLt != null)
             || (mSixthAnimationIndicator != null)
             || (mAnimationState < 6)
             || (animatedTime != endTime)
            ) {
                _Log.d("mSendResult mAnimationState ");
                return;
            }
        }

        // 日時の差戻し
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTargetDayView.setText(dfDate.format(new Date(endTime)));
                mTargetTimeView.setText(dfMin.format(new Date(endTime)));
            }
        });

        // 送信完了アニメーションに進める
        mHandler.post(mCompleteAnimationStartRunnable);
    }
    // 7.Completed
    private Runnable mCompleteAnimationStartRunnable = new Runnable() {
        @Override
        public void run() {
            startCompleteAnimation();
        }
    };
    private AnimationSet mCompleteAnimationCompMessage = null;
    /**
     * Once the completion message has faded in, it stays on screen for 4400 ms before the observer
     * hears onFinished(true).
     */
    private Animation.AnimationListener mCompleteAnimationCompMessageListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mCompMessageTextView.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            _Log.d("###mCompleteAnimationCompMessageListener");
            synchronized (ANIMATION_LOCK) {
                _Log.d("###mCompleteAnimationCompMessageListener:");
                mCompleteAnimationCompMessage = null;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mObserver.onFinished(true);
                    }
                }, 4400);
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    /**
     * Completion stage: the finished message fades in while sliding 10dp down into place over 300
     * ms, the same motion the wait message used in the second stage.
     */
    private void startCompleteAnimation() {
        float baseDp = getResources().getDisplayMetrics().density;

        AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,  Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, -10*baseDp,  Animation.ABSOLUTE, 0f);
        mCompleteAnimationCompMessage = new AnimationSet(false);
        mCompleteAnimationCompMessage.addAnimation(alphaAnim);
        mCompleteAnimationCompMessage.addAnimation(translateAnim);
        mCompleteAnimationCompMessage.setDuration(300);
        mCompleteAnimationCompMessage.setFillAfter(true);
        mCompleteAnimationCompMessage.setAnimationListener(mCompleteAnimationCompMessageListener);

        mCompMessageTextView.startAnimation(mCompleteAnimationCompMessage);
    }



    /**
     * 世界時計のデータ（地図側に渡すデータ用）
     */
    public static class GVWSTTransferMapData implements Serializable {
        public double latitude;
        public double longitude;
        public int timezone;
    }
    /**
     * 世界時計のデータ（SendData含む）
     */
    public static class GVWSTTransferData implements Serializable {
        public String pointNameBefore;
        public String pointNameAfter;
        public GVWSTTransferMapData infoBefore;
        public GVWSTTransferMapData infoAfter;
        public WatchIFReceptor.WTData sendData;
    }

}
