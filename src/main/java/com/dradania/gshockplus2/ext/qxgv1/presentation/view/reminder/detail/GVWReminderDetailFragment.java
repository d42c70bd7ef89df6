/*
 * Edits one watch reminder and sends it to the connected watch. onCreate reads the reminder from
 * the arguments as the base record (mBaseData) and makes an editable copy (mCustomData). The
 * on/off switch, the title keyboard, the three mode tabs and the pickers write into that copy, and
 * the send button is shown only while isEqualData finds the copy different from the base. A send
 * tap validates the copy, shows progress and asks for the watch status on a background thread.
 * onWatchStatusResults then either reports an error or sends the copy, and
 * onReminderSettingResults makes the sent copy the new base. onCreateView must bind every view in
 * setContents before refreshViews reads them, and the change listeners are detached while
 * refreshViews fills the controls.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.reminder.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkDialogV4Fragment;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWSettingSource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.reminder.detail.GVWReminderDataSourceOutput;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.reminder.detail.GVWReminderDetailPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin.GVWWatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.BaseQxgv1Activity;
import com.dradania.gshockplus2.ext.qxgv1.util.CustomKeyboardController;
import com.dradania.gshockplus2.ext.qxgv1.util.GVWError;
import com.dradania.gshockplus2.ext.qxgv1.util.GVWWatchStatusListener;
import com.dradania.gshockplus2.ext.qxgv1.util.Qxgv1Application;
import com.dradania.gshockplus2.ext.qxgv1.util.Validation;
import com.dradania.casiokeyboard_droid.WatchStringUtil;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as click listener, watch-status listener, reminder-send result sink and back-key handler at
 * once, so callbacks from the application object and from the hosting activity all land on the
 * same mBaseData/mCustomData pair and the same views.
 */
public class GVWReminderDetailFragment
    extends Fragment
    implements BaseQxgv1Activity.Qxgv1ActivityCallback, GVWWatchStatusListener, View.OnClickListener, GVWReminderDataSourceOutput {
    // region:static

    public static final String ARGS_KEY_RMDATA = "ARGS_KEY_RMDATA";

    /**
     * Lower bound for every date picker; setContents turns it into the first day of this year at
     * local midnight and passes it to setMinDate.
     */
    private static final int PICKER_YEAR_MIN = 2000;
    /**
     * Upper bound year; setContents derives the last selectable day as the first day of the
     * following year minus one day, which is the last day of this year.
     */
    private static final int PICKER_YEAR_MAX = 2099;

    /**
     * Indexed by a Calendar day constant minus one: Calendar.SUNDAY is 1 and maps to index 0,
     * Calendar.SATURDAY is 7 and maps to index 6. selectTabWeek depends on this order when it
     * turns wDays values into labels.
     */
    private static final int WEEK_RES_IDS[] = {
        R.string.gvw_week_sunday,
        R.string.gvw_week_monday,
        R.string.gvw_week_tuesday,
        R.string.gvw_week_wednesday,
        R.string.gvw_week_thursday,
        R.string.gvw_week_friday,
        R.string.gvw_week_saturday
    };

    // endregion:static

    // region:field
    private WatchIFReceptor.RMData mBaseData = null; // 初期値
    /**
     * Edited copy that every listener and tab click writes into. It is saved in
     * onSaveInstanceState and restored in onCreate, while mBaseData always comes from the
     * arguments, so unsent edits survive recreation and are still compared against the last sent
     * state.
     */
    private WatchIFReceptor.RMData mCustomData = null; // 表示データ
    /**
     * Created in onCreateView on the main thread; callbacks from the watch side post their UI work
     * through it, some with a 100 ms delay.
     */
    private Handler mHandler = null;

    /**
     * Only restyled in changeThemeByWatch; nothing else reads it.
     */
    private LinearLayout titleBottomLayout;

    /** 通知有効無効スイッチ */
    private SwitchCompat mOnOff = null;

    /** タイトルテキスト入力 */
    private EditText titleInput;

    /** カスタムキーボードコントローラ */
    private CustomKeyboardController mCustomKeyboardController = null;

    /** メインタブ記念日 */
    private TextView mTabDate = null;

    /** メインタブ記念日下線 */
    private View mTabDateBar = null;

    /** メインタブ期間 */
    private TextView mTabPeriod = null;

    /** メインタブ期間下線 */
    private View mTabPeriodBar = null;

    /** メインタブ曜日 */
    private TextView mTabWeek = null;

    /** メインタブ曜日下線 */
    private View mTabWeekBar = null;

    /** メインタブ送信ボタン */
    private View mSendDataButton = null;

    /** メインタブ送信ボタン入アニメーション */
    private Animation mSendDataButtonInAnimation = null;

    /** メインタブ送信ボタン出アニメーション */
    private Animation mSendDataButtonOutAnimation = null;

    /** 記念日コンテンツ */
    private View mContentsDate = null;

    /** 記念日設定日付表示 */
    private TextView mDateSetDateTextView = null;

    /** 記念日設定繰り返し表示 */
    private TextView mDateSetRepeatTextView = null;

    /** 記念日設定日付ピッカー */
    private DatePicker mDateSetDatePicker = null;

    /** 記念日設定繰り返しピッカー */
    private NumberPicker mDateSetRepeatPicker = null;

    /** 記念日日付ピッカーエリア */
    private View mDateSetDatePickerArea = null;

    /** 記念日繰り返しピッカーエリア */
    private View mDateSetRepeatPickerArea = null;

    /** 期間コンテンツ */
    private View mContentsPeriod = null;

    /** 期間開始日付表示 */
    private TextView mPeriodStartDateTextView = null;

    /** 期間終了日付表示 */
    private TextView mPeriodEndDateTextView = null;

    /** 期間開始日付ピッカー */
    private DatePicker mPeriodStartDatePicker = null;

    /** 期間終了日付ピッカー */
    private DatePicker mPeriodEndDatePicker = null;

    /** 期間開始日付ピッカーエリア */
    private View mPeriodStartDatePickerArea = null;

    /** 期間終了日付ピッカーエリア */
    private View mPeriodEndDatePickerArea = null;

    /** 曜日コンテンツ */
    private View mContentsWeek = null;

    /** 曜日曜日表示 */
    private TextView mWeekSetWeekTextView = null;

    /** 繰り返し設定 */
    private String[] mRepeatSettings = null;

    /** 送信ボタン入アニメーションリスナ */
    private Animation.AnimationListener mSendDataButtonInAnimationListener =
        new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // Nothing to do when the slide-in ends, because refreshSendDataButton makes the button
            // VISIBLE before it starts this animation.
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

    /** 送信ボタン出アニメーションリスナ */
    private Animation.AnimationListener mSendDataButtonOutAnimationListener =
        new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The button is hidden only after the slide-out has played, so it can be seen
                // moving out; until then getVisibility still reports VISIBLE.
                mSendDataButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

    /**
     * 通知有効無効スイッチリスナ
     */
    private CompoundButton.OnCheckedChangeListener mOnOffChangeListener =
        new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean enable) {
                // The switch state goes straight into the edited copy; refreshSendDataButton then
                // decides whether the copy now differs from the base.
                mCustomData.status = enable;

                refreshSendDataButton();
            }
        };

    /**
     * タイトル変更リスナ
     */
    private CustomKeyboardController.OnTextChangedListener mTitleChangeListener =
        new CustomKeyboardController.OnTextChangedListener() {
            @Override
            public void onTextChanged(boolean isInitialize, String text) {
                // An empty field stores null rather than an empty array; the send check treats
                // null and zero length the same, and isEqualData matches null against a null base
                // title.
                if(text.length() == 0) {
                    mCustomData.title = null;
                }
                else {
                    // The text is stored as watch character codes, so isEqualData compares the
                    // title byte for byte, not as a String.
                    byte[] buff = WatchStringUtil.getCodes(text);
                    mCustomData.title = buff;
                }

                refreshSendDataButton();
            }

            @Override
            public void onKeyboardOpen() {
                // Opening the title keyboard collapses all four picker areas so a picker and the
                // keyboard are never open together.
                mDateSetDatePickerArea.setVisibility(View.GONE);
                mDateSetRepeatPickerArea.setVisibility(View.GONE);
                mPeriodStartDatePickerArea.setVisibility(View.GONE);
                mPeriodEndDatePickerArea.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardClose() {
            }
        };

    /**
     * 日付設定ピッカー変更リスナ
     */
    private DatePicker.OnDateChangedListener mSetDatePickerChangedListener =
        new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker,
                                      int selectYear,
                                      int selectMonthOfYear,
                                      int selectDayOfMonth) {
                // Builds and shows the date in UTC with a zero raw offset, so the stored Date is
                // the same instant whatever the device time zone is.
                TimeZone timeZone = TimeZone.getTimeZone("UTC");
                timeZone.setRawOffset(0);

                // The display pattern comes from a string resource and is formatted with
                // Locale.US, so digits and month names do not follow the device language.
                DateFormat format = new SimpleDateFormat(getString(R.string.gvw_reminder_date), Locale.US);
                format.setTimeZone(timeZone);

                Calendar calendar = Calendar.getInstance(timeZone);
                // DatePicker months are zero-based and are passed on unchanged: month index 2
                // means the third month. Calendar.getInstance holds the current time of day, which
                // the next four lines clear.
                calendar.set(selectYear, selectMonthOfYear, selectDayOfMonth);
                // Zeroing hour, minute, second and millisecond makes two picks of the same day
                // give equal Dates; Date.equals in isEqualData compares milliseconds, so leftover
                // time would count as a change.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                Date date = calendar.getTime();
                // Only the anniversary date field changes; the period and weekly fields of the
                // copy are left as they were.
                mCustomData.dDate = date;

                mDateSetDateTextView.setText(format.format(date));

                refreshSendDataButton();
            }
        };

    /**
     * 繰り返しピッカー変更リスナ
     */
    private NumberPicker.OnValueChangeListener mRepeatPickerChangeListener =
        new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // newVal is the picker index 0..2 set up in setContents, used directly as dRepeat
                // and as the index into mRepeatSettings for the label.
                mCustomData.dRepeat = newVal;
                mDateSetRepeatTextView.setText(mRepeatSettings[newVal]);

                refreshSendDataButton();
            }
        };

    /**
     * 期間開始ピッカー変更リスナ
     */
    private DatePicker.OnDateChangedListener mPeriodStartPickerChangedListener =
        new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker,
                                      int selectYear,
                                      int selectMonthOfYear,
                                      int selectDayOfMonth) {
                // Same UTC midnight construction as the anniversary picker, so start dates compare
                // equal in isEqualData when the same day is picked again.
                TimeZone timeZone = TimeZone.getTimeZone("UTC");
                timeZone.setRawOffset(0);

                DateFormat format = new SimpleDateFormat(getString(R.string.gvw_reminder_date), Locale.US);
                format.setTimeZone(timeZone);

                Calendar calendar = Calendar.getInstance(timeZone);
                calendar.set(selectYear, selectMonthOfYear, selectDayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                Date date = calendar.getTime();
                // No check against tEnd happens here; the start/end order is checked only when the
                // send button is tapped.
                mCustomData.tStart = date;

                mPeriodStartDateTextView.setText(format.format(date));

                refreshSendDataButton();
            }
        };

    /**
     * 期間終了ピッカー変更リスナ
     */
    private DatePicker.OnDateChangedListener mPeriodEndPickerChangedListener =
        new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker,
                                      int selectYear,
                                      int selectMonthOfYear,
                                      int selectDayOfMonth) {
                // Same UTC midnight construction as the start picker, which lets the
                // tStart.after(tEnd) check in onClick compare whole days.
                TimeZone timeZone = TimeZone.getTimeZone("UTC");
                timeZone.setRawOffset(0);

                DateFormat format = new SimpleDateFormat(getString(R.string.gvw_reminder_date), Locale.US);
                format.setTimeZone(timeZone);

                Calendar calendar = Calendar.getInstance(timeZone);
                calendar.set(selectYear, selectMonthOfYear, selectDayOfMonth);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                Date date = calendar.getTime();
                // Stored without checking it against tStart; an end before the start is rejected
                // later with ERR100_007 when sending.
                mCustomData.tEnd = date;

                mPeriodEndDateTextView.setText(format.format(date));

                refreshSendDataButton();
            }
        };

    /**
     * The views from here down are bound in setContents. Most are only restyled by
     * changeThemeByWatch; the pull-down rows also get this fragment as click listener.
     */
    private TextView titleTextView;
    private RelativeLayout reminderSettingContentsDatePullDownDate;
    private RelativeLayout reminderSettingContentsDatePullDownRepeat;
    private RelativeLayout reminderSettingContentsPeriodPullDownStart;
    private RelativeLayout reminderSettingContentsPeriodPullDownEnd;
    private RelativeLayout reminderSettingContentsWeekNext;
    private RelativeLayout reminderDetailBackGround;
    private View reminderSettingOnoffView;
    private TextView reminderSettingOnoffTextView;
    private View reminderSettingInputView;
    private TextView reminderSettingInputTextView;
    private FrameLayout reminderSettingNotificationView;
    private TextView reminderSettingNotificationTextView;
    private View reminderSettingInputBottom;
    private View reminderSettingInputBottomLeft;
    private View tab_gap1;
    private View tab_gap2;
    private View title_bottom;
    private LinearLayout reminderSettingInputBottomLayout;
    private LinearLayout reminderSettingTabLayout;
    private ObbImageButton backBtn;

    private TextView dateTitleText;
    private ObbImageView reminderSettingContentsDatePullDownDateImage;
    private View datePickerAreaSelectBackGround;
    private View dateGap;

    private TextView repeatTitleText;
    private ObbImageView reminderSettingContentsDatePullDownRepeatImage;
    private View repeatPickerAreaSelectBackGround;

    private TextView periodStartTitleText;
    private ObbImageView periodPullDownStartImage;
    private TextView periodSetStartText;
    private TextView periodEndTitleText;
    private ObbImageView periodPullDownEndImage;
    private TextView periodSetEndText;
    private View periodGap;
    private View startPickerAreaSelectBackGround;
    private View endPickerAreaSelectBackGround;

    private TextView contentsWeekTitleText;
    private ObbImageView contentsWeekNextImg;

    private ObbImageView sendBtnImg;

    // endregion:field
    /**
     * コンストラクタ
     */
    public GVWReminderDetailFragment() {
    } // end GVWReminderDetailFragment constructor

    /**
     * Registering on attach and removing on detach means watch status results reach this fragment
     * only while it is attached to an activity.
     */
    @Override // Fragmentオーバーライド
    public void onAttach(Context context) {
        super.onAttach(context);

        Qxgv1Application.getInstance().addWatchStatusListener(this);
    } // end onAttach

    @Override // Fragmentオーバーライド
    public void onDetach() {
        super.onDetach();

        // Unregisters before the fragment loses its activity; results that arrive late are also
        // guarded by the getActivity null checks.
        Qxgv1Application.getInstance().removeWatchStatusListener(this);
    } // end onDetach



    @Override // GVWWatchStatusListener
    public void onWatchStatusResults(final boolean result) {
        // A result that arrives after the fragment was detached is dropped.
        final Activity activity = getActivity();
        if(activity == null) {
            return;
        }

        // The button update runs on the UI thread because the status result may arrive on another
        // thread; the rest of this method keeps running on the caller's thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view may not be created yet when an early status result arrives.
                if(mSendDataButton == null) {
                    return;
                }
                // The selected state marks that the watch answered with a positive status. onClick
                // ignores send taps while it is false, and setContents starts it as false.
                mSendDataButton.setSelected(result);
            }
        });

        // The progress screen is shown only after a valid send tap, so the status check from
        // onCreateView just updates the button, while the check started by a send tap goes on to
        // send or to the error.
        if(GVWReminderDetailActivity.isShownProgress(getActivity())) {
            if(result == false) {
                // A negative status ends the send attempt: the progress is cancelled and
                // ERR200_002 is shown through mHandler 100 ms later.
                GVWReminderDetailActivity.cancelProgress(getActivity());

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Validation valid = new Validation(getFragmentManager());
                        valid.showErrorDialog(GVWError.ERR200_002, false);
                    }
                }, 100);
            }
            else {
                // Debug-only dump of the record about to be sent; it does not change mCustomData.
                if(_Log.DEBUG) {
                    _Log.d("sendReminderSetting");
                    String title = "null";
                    if(mCustomData.title == null) {
                        title = "null";
                    }
                    else if(mCustomData.title.length > 0) {
                        // Builds a hex list and cuts the trailing comma: bytes 0x41 and 0x42 give
                        // "[0x41,0x42," and then "[0x41,0x42]". An empty array is written as "[]"
                        // by the else branch, so substring never runs on an empty list.
                        title = "[";
                        for(byte data : mCustomData.title) {
                            title += String.format("0x%x,", data);
                        }
                        title = title.substring(0, title.length() - 1) + "]";
                    }
                    else {
                        title = "[]";
                    }

                    String wDays = "null";
                    if(mCustomData.wDays == null) {
                        wDays = "null";
                    }
                    else if(mCustomData.wDays.length > 0) {
                        // Same list building for the weekday numbers: {1,7} gives "[1,7," and then
                        // "[1,7]".
                        wDays = "[";
                        for(int data : mCustomData.wDays) {
                            wDays += String.format("%d,", data);
                        }
                        wDays = wDays.substring(0, wDays.length() - 1) + "]";
                    }
                    else {
                        wDays = "[]";
                    }

                    _Log.d("reminder[" + mCustomData.rmId + ", " +
                        mCustomData.status + ", " +
                        title + ", " +
                        mCustomData.notificationSetting + ", " +
                        mCustomData.dDate + ", " +
                        mCustomData.dRepeat + ", " +
                        mCustomData.tStart + ", " +
                        mCustomData.tEnd + ", " +
                        wDays + "]");
                } // end if

                // ツール タグ
                GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1ReminderTransfer");

                //ウォッチへリマインダー送信
                Qxgv1Application.getInstance().setReminderDataSourceOutput(this);
                // This fragment is registered as the data-source output just before sending, so
                // the send result comes back through onReminderSettingResults.
                Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver().sendReminderSetting(mCustomData);
            }
        }



    }

    // end onWatchStatusResults


    @Override
    public void onReminderSettingResults(final boolean results) {

        // The send result is dropped when the fragment has no activity, and no progress screen is
        // touched.
        if(getActivity() == null) {
            return;
        }

        // On success the sent copy becomes the new base, both in memory and in the arguments. A
        // recreated fragment then starts from the sent state, and the refreshViews call below
        // finds base and copy equal, so it hides the send button.
        if (results) {
            //データの更新
            mBaseData = GVWReminderDetailPresenter.copyData(mCustomData);
            getArguments().putSerializable(ARGS_KEY_RMDATA, mBaseData);
        }


        // View and dialog work is posted to the main thread through mHandler, since this callback
        // may come from the watch side's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //データの再設定
                refreshViews(mCustomData);

                if (results) {
                    GVWReminderDetailActivity.dismissProgress(getActivity());
                } else {
                    // On failure the progress is cancelled, the edits stay in mCustomData, and
                    // ERR200_002 is shown, so the user can tap send again.
                    GVWReminderDetailActivity.cancelProgress(getActivity()); //進捗画面表示終了
                    Validation valid = new Validation(getFragmentManager());
                    valid.showErrorDialog(GVWError.ERR200_002, false);


                }

            }
        });

    } // end onReminderSettingResults

    /**
     * Public hook for the hosting side. After 100 ms it shows the completion dialog and refreshes
     * the send button against the base that onReminderSettingResults has already updated.
     */
    public void onDismissedProgress() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonOkDialogV4Fragment.show(getFragmentManager(), R.string.stw_comp_set_message, false);
                refreshSendDataButton();
            }
        },100);

    }//onDismissedProgress





    @Override // Fragmentオーバーライド
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must contain the reminder under ARGS_KEY_RMDATA; the cast expects a
        // WatchIFReceptor.RMData.
        mBaseData = (WatchIFReceptor.RMData)getArguments().getSerializable(ARGS_KEY_RMDATA);
        if(mBaseData != null) {
            // Stored titles longer than 18 bytes are cut to their first 18 bytes, the same limit
            // isEqualData applies; for example a 20-byte title keeps bytes 0..17.
            if(mBaseData.title != null && mBaseData.title.length > 18) {
                mBaseData.title = Arrays.copyOf(mBaseData.title, 18);
            }
        }

        // A fresh start edits a copy of the base; after recreation the saved edited copy is
        // restored instead, so unsent edits are kept while the base again comes from the
        // arguments.
        if(savedInstanceState == null) {
            if(mBaseData != null) {
                mCustomData = GVWReminderDetailPresenter.copyData(mBaseData);
            }
        }
        else {
            mCustomData = (WatchIFReceptor.RMData)savedInstanceState.getSerializable(ARGS_KEY_RMDATA);
        }

    } // end onCreate

    @Override //Fragmentオーバーライド
    public void onResume() {
        // Each time the screen resumes, it reports the edit screen name and sends a keep-alive
        // request.
        super.onResume();

        // ツール タグ
        GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1ReminderEdit");
        GVWWatchIFReceptorPresenter.requestKeepAlive();
    } // end onResume

    /**
     * 2つのリマインダのデータ比較する
     * @param data1 リマインダ
     * @param data2 リマインダ
     * @return 一緒:true 違う:false
     */
    private static boolean isEqualData(WatchIFReceptor.RMData data1, WatchIFReceptor.RMData data2) {

        // Compares id, on/off state and the title, then only the fields of data1's notification
        // mode. Fields of the other modes are ignored, so tStart left over from visiting the
        // period tab does not matter once the date mode is selected again.
        if(data1.rmId != data2.rmId) {
            // IDが違う
            return false;
        }
        if(data1.status != data2.status) {
            //ON OFFが違う
            return false;
        }

        byte[] titleBytes1 = null;
        // Both titles are cut to 18 bytes before comparing, matching the cut in onCreate.
        // Arrays.equals treats two nulls as equal and a null against an array as different.
        if(data1.title != null && data1.title.length > 18) {
            //タイトルを18バイトにしている
            titleBytes1 = Arrays.copyOf(data1.title, 18);
        }
        else {
            titleBytes1 = data1.title;
        }

        byte[] titleBytes2 = null;
        if(data2.title != null && data2.title.length > 18) {
            //タイトルを18バイトにしている
            titleBytes2 = Arrays.copyOf(data2.title, 18);
        }
        else {
            titleBytes2 = data2.title;
        }
        if (!Arrays.equals(titleBytes1, titleBytes2)) {
            //タイトルが違う
            return false;
        }

        // Mode 0 compares repeat and date, mode 1 compares start and end, mode 2 compares
        // weekdays. A record in one mode never equals a record in another mode.
        switch(data1.notificationSetting) {
            case 0:
                if(data2.notificationSetting != 0) {
                    //1つめが日付設定で2つ目が日付設定じゃない
                    return false;
                }
                // dRepeat -1 and 0 count as different here, even though selectTabDate shows -1 as
                // the first label and sending turns -1 into 0.
                if(data1.dRepeat != data2.dRepeat) {
                    //繰り返し設定が違う
                    return false;
                }
                // Null-safe date comparison: both null are equal, one null is a difference,
                // otherwise Date.equals compares the exact millisecond.
                if(data1.dDate == null) {
                    if(data2.dDate != null) {
                        return false;
                    }
                }
                else {
                    if(data1.dDate.equals(data2.dDate) == false) {
                        //選んでいる日付が違う
                        return false;
                    } // if
                }
                break;

            case 1:
                if(data2.notificationSetting != 1) {
                    //1つめが期間で2つ目が期間じゃない
                    return false;
                }

                // Same null-safe rule for the period start; the pickers store midnight UTC, so
                // picking the same day again gives an equal value.
                if(data1.tStart == null) {
                    if(data2.tStart != null) {
                        return false;
                    }
                }
                else {
                    if(data1.tStart.equals(data2.tStart) == false) {
                        //選んでる開始日時が違う
                        return false;
                    } //if
                }

                if(data1.tEnd == null) {
                    if(data2.tEnd != null) {
                        return false;
                    }
                }
                else {
                    if(data1.tEnd.equals(data2.tEnd) == false) {
                        // 選んでいる終了日付が違う
                        return false;
                    }
                } // if

                break;

            case 2:
                if(data2.notificationSetting != 2) {
                    //1つめが毎週で2つ目が毎週じゃない
                    return false;
                } //if

                // The weekday arrays are compared element by element in order, so {1,2} and {2,1}
                // count as different.
                if(data1.wDays == null) {
                    if(data2.wDays != null) {// 毎週の選択曜日を確認
                        return false;
                    }
                }
                else {
                    if(Arrays.equals(data1.wDays, data2.wDays) == false) {
                        //毎週の選択曜日が一緒ではない
                        return false;
                    } // if
                } // if
                break;

            // Any mode value other than 0, 1 or 2 never compares equal, so refreshSendDataButton
            // shows the send button for such a record.
            default:
                // 不明な通知設定
                return false;
        }//switch

        return true;
    } // end isEqualData

    @Override // Fragmentオーバーライド
    public void onSaveInstanceState(Bundle outState) {
        // The edited copy is saved under the same key the arguments use; onCreate reads it back
        // from the saved state.
        super.onSaveInstanceState(outState);

        // リマインダ更新データ
        outState.putSerializable(ARGS_KEY_RMDATA, mCustomData);
    } // end onSaveInstanceState

    @Override // Fragmentオーバーライド
    public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) {
        // mHandler must exist before setContents, because the keyboard controller receives it, and
        // setContents must bind every view before refreshViews reads them.
        View thisView = i.inflate(R.layout.gvw_fragment_reminder_detail, c, false);

        // 非同期処理
        mHandler = new Handler();

        // コンテンツ設定
        setContents(thisView, mHandler);

        // データ表示
        refreshViews(mCustomData);

        // The status check runs on every view creation. Its result only sets the send button's
        // selected state, because no progress screen is shown yet.
        checkWatchStatus();

        return thisView;
    } // end onCreateView


    /**
     * The watch status request runs on a new thread so it does not block the UI; the answer comes
     * back asynchronously through onWatchStatusResults.
     */
    private void checkWatchStatus() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Debug log of the device name used for the request.
                _Log.d("requestWatchStatus_" + GVWSettingSource.getInstance().getDeviceName());
                // デバイス接続確認
                Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver().requestWatchStatus(GVWSettingSource.getInstance().getDeviceName());
            }
        }).start();

    } //checkWatchStatus

    /**
     * コンテンツ設定
     *
     * @param thisView    対象ビュー
     * @param mainHandler 画面メインハンドラ
     */
    private void setContents(View thisView, Handler mainHandler) {
        // 日付最小値計算
        Calendar cal = Calendar.getInstance();
        // The bounds are computed in the device's default time zone, unlike the UTC dates the
        // listeners store. Calendar.set with fields does not clear milliseconds, so minMills keeps
        // the milliseconds of the current time.
        cal.set(PICKER_YEAR_MIN, 0/*1月*/, 1/*1日*/, 0, 0, 0);
        long minMills = cal.getTimeInMillis();

        // 日付最大値計算
        cal.set(PICKER_YEAR_MAX + 1, 0/*1月*/, 1/*1日*/, 0, 0, 0);
        // Stepping back one day from the first day after PICKER_YEAR_MAX gives the last day of
        // PICKER_YEAR_MAX whatever the month lengths are.
        cal.add(Calendar.DAY_OF_MONTH, -1); // 一日戻し
        long maxMills = cal.getTimeInMillis();

        // 1.ON/OFF切り替えボタン
        mOnOff = thisView.findViewById(R.id.reminder_setting_on_off_switch);

        // 1.タイトル入力
        titleInput = thisView.findViewById(R.id.reminder_setting_title_input);

        //GST 変更
        //背景
        reminderDetailBackGround = thisView.findViewById(R.id.reminder_detail_backGround);
        //タイトル
        titleTextView = thisView.findViewById(R.id.title);

        //1 オンオフ
        reminderSettingOnoffView = thisView.findViewById(R.id.reminder_setting_on_off);
        reminderSettingOnoffTextView = thisView.findViewById(R.id.reminder_setting_on_off_subtitle);

        //2 タイトル
        reminderSettingInputView = thisView.findViewById(R.id.reminder_setting_input);
        reminderSettingInputTextView = thisView.findViewById(R.id.reminder_setting_input_subtitle);

        //3 通知の方法設定
        reminderSettingNotificationView = thisView.findViewById(R.id.reminder_setting_notification_subtitle);
        reminderSettingNotificationTextView = thisView.findViewById(R.id.reminder_setting_notification_text_view);

        // ######################################
        reminderSettingInputBottom = thisView.findViewById(R.id.reminder_setting_input_bottom);
        reminderSettingInputBottomLeft = thisView.findViewById(R.id.reminder_setting_input_bottom_left);
        tab_gap1 = thisView.findViewById(R.id.tab_gap1);
        tab_gap2 = thisView.findViewById(R.id.tab_gap2);
        titleBottomLayout = thisView.findViewById(R.id.title_bottom_layout);
        title_bottom = thisView.findViewById(R.id.title_bottom);
        reminderSettingInputBottomLayout = thisView.findViewById(R.id.reminder_setting_input_bottom_layout);
        sendBtnImg = thisView.findViewById(R.id.send_btn_img);

        // キーボード コントローラ設定

        mCustomKeyboardController = new
            CustomKeyboardController(titleInput, thisView, R.id.custom_keyboard_area,
            mainHandler, mTitleChangeListener);

        // 2.メインタブ
        reminderSettingTabLayout = thisView.findViewById(R.id.reminder_setting_tab);

        // 2.メインタブ
        // 2-1.記念日
        mTabDate = thisView.findViewById(R.id.reminder_setting_tab_date);
        mTabDateBar = thisView.findViewById(R.id.reminder_setting_tab_date_bar);
        // 2-2.期間
        mTabPeriod = thisView.findViewById(R.id.reminder_setting_tab_period);
        mTabPeriodBar = thisView.findViewById(R.id.reminder_setting_tab_period_bar);
        // 2-3.曜日
        mTabWeek = thisView.findViewById(R.id.reminder_setting_tab_weeks);
        mTabWeekBar = thisView.findViewById(R.id.reminder_setting_tab_weeks_bar);

        // 2-4.送信ボタン
        mSendDataButton = thisView.findViewById(R.id.reminder_setting_send_data);

        // 3.サブタブ コンテンツ
        if(WatchIFReceptor.nowWatchName.equals("GST-B400")) {
            // 3-1-1.記念日-日付
            mPeriodStartDatePicker = thisView.findViewById(R.id.reminder_setting_contents_period_set_start_picker_dark);
            // For the GST-B400 the dark-styled picker widgets are bound. Either branch fills the
            // same four fields, so the rest of the class works with whichever set is in use.
            mPeriodEndDatePicker = thisView.findViewById(R.id.reminder_setting_contents_period_set_end_picker_dark);
            mDateSetDatePicker = thisView.findViewById(R.id.reminder_setting_contents_date_set_date_picker_dark);
            mDateSetRepeatPicker = thisView.findViewById(R.id.reminder_setting_contents_date_set_repeat_picker_dark);

        } else {
            // 3-1-1.記念日-日付
            mPeriodStartDatePicker = thisView.findViewById(R.id.reminder_setting_contents_period_set_start_picker);
            mPeriodEndDatePicker = thisView.findViewById(R.id.reminder_setting_contents_period_set_end_picker);
            mDateSetDatePicker = thisView.findViewById(R.id.reminder_setting_contents_date_set_date_picker);
            mDateSetRepeatPicker = thisView.findViewById(R.id.reminder_setting_contents_date_set_repeat_picker);
        } // end if

        // 3-1.記念日コンテンツ
        mContentsDate = thisView.findViewById(R.id.reminder_setting_contents_date);
        mDateSetDateTextView = thisView.findViewById(R.id.reminder_setting_contents_date_set_date);
        mDateSetRepeatTextView = thisView.findViewById(R.id.reminder_setting_contents_date_set_repeat);
        // 記念日ピッカー設定
        mDateSetDatePicker.setMinDate(minMills); // 最小値
        mDateSetDatePicker.setMaxDate(maxMills); // 最大値
        // Clears the backgrounds of every child inside the pickers, not the picker view itself, so
        // the surrounding area colour shows through.
        setChildBackgroundTransparent(mDateSetDatePicker);      // 背景透過の設定
        setChildBackgroundTransparent(mDateSetRepeatPicker);    // 背景透過の設定
        mDateSetDatePickerArea = thisView.findViewById(R.id.reminder_setting_contents_date_set_date_picker_area);
        mDateSetRepeatPickerArea = thisView.findViewById(R.id.reminder_setting_contents_date_set_repeat_picker_area);

        // 3-2.期間コンテンツ
        mContentsPeriod = thisView.findViewById(R.id.reminder_setting_contents_period);
        mPeriodStartDateTextView = thisView.findViewById(R.id.reminder_setting_contents_period_set_start);
        mPeriodEndDateTextView = thisView.findViewById(R.id.reminder_setting_contents_period_set_end);
        // 期間ピッカー設定
        mDateSetDatePicker.setVisibility(View.VISIBLE);
        mDateSetRepeatPicker.setVisibility(View.VISIBLE);
        // The pickers themselves stay visible; showing and hiding is done on their enclosing
        // areas, which start GONE further down and are toggled in onClick.
        mPeriodStartDatePicker.setVisibility(View.VISIBLE);
        mPeriodEndDatePicker.setVisibility(View.VISIBLE);
        mPeriodStartDatePicker.setMinDate(minMills);
        mPeriodStartDatePicker.setMaxDate(maxMills);
        mPeriodEndDatePicker.setMinDate(minMills);
        mPeriodEndDatePicker.setMaxDate(maxMills);
        setChildBackgroundTransparent(mPeriodStartDatePicker);      // 背景透過の設定
        setChildBackgroundTransparent(mPeriodEndDatePicker);        // 背景透過の設定
        mPeriodStartDatePickerArea = thisView.findViewById(R.id.reminder_setting_contents_period_set_start_picker_area);
        mPeriodEndDatePickerArea = thisView.findViewById(R.id.reminder_setting_contents_period_set_end_picker_area);

        // 3-3.曜日コンテンツ
        mContentsWeek = thisView.findViewById(R.id.reminder_setting_contents_week);
        mWeekSetWeekTextView = thisView.findViewById(R.id.reminder_setting_contents_week_select_week);

        // リスナ設定
        // 戻るボタン
        backBtn = thisView.findViewById(R.id.back);
        // All taps go to onClick, which picks the action by view id.
        backBtn.setOnClickListener(this);
        // 送信ボタン
        thisView.findViewById(R.id.reminder_setting_send_data).setOnClickListener(this);

        // 記念日-日付選択
        reminderSettingContentsDatePullDownDate = thisView.findViewById(R.id.reminder_setting_contents_date_pull_down_date);
        reminderSettingContentsDatePullDownDate.setOnClickListener(this);

        // 記念日-繰り返し選択
        reminderSettingContentsDatePullDownRepeat = thisView.findViewById(R.id.reminder_setting_contents_date_pull_down_repeat);
        reminderSettingContentsDatePullDownRepeat.setOnClickListener(this);

        // 期間-開始日付選択
        reminderSettingContentsPeriodPullDownStart = thisView.findViewById(R.id.reminder_setting_contents_period_pull_down_start);
        reminderSettingContentsPeriodPullDownStart.setOnClickListener(this);

        // 期間-終了日付選択
        reminderSettingContentsPeriodPullDownEnd = thisView.findViewById(R.id.reminder_setting_contents_period_pull_down_end);
        reminderSettingContentsPeriodPullDownEnd.setOnClickListener(this);

        // 曜日-週選択
        reminderSettingContentsWeekNext = thisView.findViewById(R.id.reminder_setting_contents_week_next);
        reminderSettingContentsWeekNext.setOnClickListener(this);

        // 2.メインタブ
        // 2-1.記念日タブ リスナ設定
        thisView.findViewById(R.id.reminder_setting_tab_date).setOnClickListener(this);
        // 2-2.期間タブ リスナ設定
        thisView.findViewById(R.id.reminder_setting_tab_period).setOnClickListener(this);
        // 2-3.曜日タブ リスナ設定
        thisView.findViewById(R.id.reminder_setting_tab_weeks).setOnClickListener(this);



        //############ 記念日コンテンツ ############################
        //タイトル
        dateTitleText = thisView.findViewById(R.id.date_title_text);
        //プルダウン部品
        reminderSettingContentsDatePullDownDateImage = thisView.findViewById(R.id.reminder_setting_contents_date_pull_down_date_image);
        //プルダウンタップ背景
        datePickerAreaSelectBackGround = thisView.findViewById(R.id.date_picker_area_select_backGround);
        //タイトル・プルダウンセパレーター（線）
        dateGap = thisView.findViewById(R.id.date_gap);

        //############ 繰り返しコンテンツ############################
        //タイトル
        repeatTitleText = thisView.findViewById(R.id.repeat_title_text);
        //プルダウン部品
        reminderSettingContentsDatePullDownRepeatImage = thisView.findViewById(R.id.reminder_setting_contents_date_pull_down_repeat_image);
        //プルダウンタップ背景
        repeatPickerAreaSelectBackGround = thisView.findViewById(R.id.repeat_picker_area_select_backGround);

        //############ 開始コンテンツ ############################
        //タイトル
        periodStartTitleText = thisView.findViewById(R.id.period_start_title_text);
        //プルダウン部品
        periodPullDownStartImage = thisView.findViewById(R.id.reminder_setting_contents_period_pull_down_start_image);
        //アラームタイム
        periodSetStartText = thisView.findViewById(R.id.reminder_setting_contents_period_set_start);

        //############ 終了コンテンツ ############################
        //タイトル
        periodEndTitleText = thisView.findViewById(R.id.period_end_title_text);
        //プルダウン部品
        periodPullDownEndImage = thisView.findViewById(R.id.reminder_setting_contents_period_pull_down_end_image);
        //アラームタイム
        periodSetEndText = thisView.findViewById(R.id.reminder_setting_contents_period_set_end);
        //繋ぎ目
        periodGap  = thisView.findViewById(R.id.period_gap);
        //pickerタップ時
        startPickerAreaSelectBackGround = thisView.findViewById(R.id.start_picker_area_select_backGround);
        endPickerAreaSelectBackGround = thisView.findViewById(R.id.end_picker_area_select_backGround);

        //############ リマインダー　通知設定　毎週選択 ############################
        //タイトル
        contentsWeekTitleText = thisView.findViewById(R.id.reminder_setting_contents_week_title_text);
        //右三角部品
        contentsWeekNextImg = thisView.findViewById(R.id.reminder_setting_contents_week_next_image);



        // 記念日ピッカー
        mDateSetDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        // 記念日-繰り返しピッカー
        mRepeatSettings = new String[3]; // 設定を格納
        // The order of these labels defines the stored dRepeat values: 0 one time, 1 every year, 2
        // every month.
        mRepeatSettings[0] = getString(R.string.gvw_reminder_repeat_one_time);
        mRepeatSettings[1] = getString(R.string.gvw_reminder_repeat_every_year);
        mRepeatSettings[2] = getString(R.string.gvw_reminder_repeat_every_month);
        // The 0..2 range gives three values, one per entry of mRepeatSettings, which
        // setDisplayedValues needs in order to label them.
        mDateSetRepeatPicker.setMinValue(0);
        mDateSetRepeatPicker.setMaxValue(2);
        mDateSetRepeatPicker.setDisplayedValues(mRepeatSettings);
        // 選択値の表示文字列
        mDateSetRepeatPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Maps a picker value to its label; values outside 0..2 would index past the
                // array, and the min/max set above keep them out.
                return mRepeatSettings[value];
            }
        });
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // value changes only by scrolling.
        mDateSetRepeatPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // 期間ピッカー
        mPeriodStartDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        mPeriodEndDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        // 初期表示設定
        mTabDate.setSelected(false);
        // Every tab, picker area and the send button start hidden or unselected; refreshViews then
        // selects one tab from the data.
        mTabDateBar.setVisibility(View.INVISIBLE);
        mTabPeriod.setSelected(false);
        mTabPeriodBar.setVisibility(View.INVISIBLE);
        mTabWeek.setSelected(false);
        mTabWeekBar.setVisibility(View.INVISIBLE);
        mSendDataButton.setSelected(false);
        // The send button starts GONE, so it appears only when an edit differs from the base, and
        // unselected, so taps are ignored until the watch status is positive.
        mSendDataButton.setVisibility(View.GONE);

        mContentsDate.setVisibility(View.GONE);
        mDateSetDatePickerArea.setVisibility(View.GONE);
        mDateSetRepeatPickerArea.setVisibility(View.GONE);

        mContentsPeriod.setVisibility(View.GONE);
        mPeriodStartDatePickerArea.setVisibility(View.GONE);
        mPeriodEndDatePickerArea.setVisibility(View.GONE);

        mContentsWeek.setVisibility(View.GONE);

        // アニメーション
        mSendDataButtonInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.gvw_slide_button_in);
        // The listeners are attached here; only the slide-out listener does work, hiding the
        // button when the animation ends.
        mSendDataButtonInAnimation.setAnimationListener(mSendDataButtonInAnimationListener);
        mSendDataButtonOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.gvw_slide_button_out);
        mSendDataButtonOutAnimation.setAnimationListener(mSendDataButtonOutAnimationListener);


        //GST-B400の場合はスタイルを変更する
        if(WatchIFReceptor.nowWatchName.equals("GST-B400")) {
            // The dark restyle runs after all views are bound, because it touches most of them.
            changeThemeByWatch();
        } // end if

    } // end setContents

    /**
     * Recolours the bound views into a dark scheme and swaps several images for white variants;
     * nothing undoes it, so it runs only for the GST-B400 from setContents.
     */
    private void changeThemeByWatch() {
        Resources resource = getContext().getResources();

        // ######################################
        backBtn.setImgFile("cmn_barbutton_back.png");
        // ######################################
        reminderDetailBackGround.setBackgroundResource(R.color.gvw_black);

        titleTextView.setTextColor(resource.getColor(R.color.white));

        reminderSettingOnoffView.setBackgroundResource(R.color.gst_black_202020);
        reminderSettingInputView.setBackgroundResource(R.color.gst_black_202020);
        reminderSettingNotificationView.setBackgroundResource(R.color.gst_black_202020);

        reminderSettingOnoffTextView.setTextColor(resource.getColor(R.color.gst_gray_73999999));
        reminderSettingInputTextView.setTextColor(resource.getColor(R.color.gst_gray_73999999));
        reminderSettingNotificationTextView.setTextColor(resource.getColor(R.color.gst_gray_73999999));

        titleInput.setHintTextColor(resource.getColor(R.color.gst_4dwhite));
        titleInput.setTextColor(resource.getColor(R.color.white));
        titleInput.setBackground(resource.getDrawable(R.drawable.gst_input_text_background));


        // ######################################
        titleBottomLayout.setBackgroundResource(R.color.gst_black_202020);
        title_bottom.setBackgroundResource(R.color.gst_gray_44);
        // Separators get a grey background at half opacity instead of their layout colour.
        title_bottom.setAlpha(0.5f);
        reminderSettingInputBottomLayout.setBackgroundResource(R.color.gst_black_202020);
        reminderSettingInputBottom.setBackgroundResource(R.color.gst_gray_44);
        reminderSettingInputBottom.setAlpha(0.5f);
        reminderSettingInputBottomLeft.setBackgroundResource(R.color.gst_black_202020);

        reminderSettingTabLayout.setBackgroundResource(R.color.gst_black_202020);
        mTabDate.setBackground(resource.getDrawable(R.drawable.gst_reminder_tab_background));
        mTabPeriod.setBackground(resource.getDrawable(R.drawable.gst_reminder_tab_background));
        mTabWeek.setBackground(resource.getDrawable(R.drawable.gst_reminder_tab_background));

        // A colour state list lets the tab text colour follow the selected state that the
        // selectTab methods toggle.
        mTabDate.setTextColor(resource.getColorStateList(R.color.gst_reminder_tab_text_color));
        mTabPeriod.setTextColor(resource.getColorStateList(R.color.gst_reminder_tab_text_color));
        mTabWeek.setTextColor(resource.getColorStateList(R.color.gst_reminder_tab_text_color));

        datePickerAreaSelectBackGround.setBackgroundResource(R.color.transparent);
        repeatPickerAreaSelectBackGround.setBackgroundResource(R.color.transparent);

        tab_gap1.setBackgroundResource(R.color.gst_gray_44);
        tab_gap1.setAlpha(0.5f);
        tab_gap2.setBackgroundResource(R.color.gst_gray_44);
        tab_gap2.setAlpha(0.5f);

        reminderSettingContentsDatePullDownDate.setBackgroundResource(R.color.gvw_black);
        reminderSettingContentsDatePullDownRepeat.setBackgroundResource(R.color.gvw_black);

        dateTitleText.setTextColor(resource.getColor(R.color.gst_gray_73999999));
        repeatTitleText.setTextColor(resource.getColor(R.color.gst_gray_73999999));

        reminderSettingContentsDatePullDownDateImage.setImgFile("cmn_cell_pulldown_wh.png");
        reminderSettingContentsDatePullDownRepeatImage.setImgFile("cmn_cell_pulldown_wh.png");
        mDateSetDateTextView.setTextColor(resource.getColor(R.color.white));
        mDateSetRepeatTextView.setTextColor(resource.getColor(R.color.white));
        dateGap.setBackgroundResource(R.color.gst_gray_8044);

        reminderSettingContentsPeriodPullDownStart.setBackgroundResource(R.color.gvw_black);
        reminderSettingContentsPeriodPullDownEnd.setBackgroundResource(R.color.gvw_black);

        periodStartTitleText.setTextColor(resource.getColor(R.color.gst_gray_73999999));
        periodEndTitleText.setTextColor(resource.getColor(R.color.gst_gray_73999999));

        periodPullDownStartImage.setImgFile("cmn_cell_pulldown_wh.png");
        periodPullDownEndImage.setImgFile("cmn_cell_pulldown_wh.png");

        periodSetStartText.setTextColor(resource.getColor(R.color.white));
        periodSetEndText.setTextColor(resource.getColor(R.color.white));

        periodGap.setBackgroundResource(R.color.gst_gray_8044);

        startPickerAreaSelectBackGround.setBackgroundResource(R.color.transparent);
        endPickerAreaSelectBackGround.setBackgroundResource(R.color.transparent);

        reminderSettingContentsWeekNext.setBackgroundResource(R.color.gvw_black);
        contentsWeekTitleText.setTextColor(resource.getColor(R.color.gst_gray_73999999));
        mWeekSetWeekTextView.setTextColor(resource.getColor(R.color.white));
        contentsWeekNextImg.setImgFile("cmn_cell_disclosure_indicator_wh.png");


        // ######################################
        sendBtnImg.setImgFile("cmn_button_icon_send_watch_analog.png");

    } // end changeThemeByWatch

    /**
     * 子背景透過再帰関数
     *
     * @param parent 親コントロール
     */
    private void setChildBackgroundTransparent(ViewGroup parent) {
        // Recurses depth-first into nested groups, so every descendant at any depth gets a
        // transparent background.
        for(int i = 0, n = parent.getChildCount(); i < n; i++) {
            View view = parent.getChildAt(i);
            view.setBackgroundColor(Color.TRANSPARENT);
            if(view instanceof ViewGroup) {
                setChildBackgroundTransparent((ViewGroup)view);
            }
        } // for
    } // end setChildBackgroundTransparent

    /**
     * 送信ボタンの状態を更新する
     */
    private void refreshSendDataButton() {
        // Listeners and callbacks can run before onCreateView has bound the button; then there is
        // nothing to update.
        if(mSendDataButton == null) {
            return;
        }
        // Equal data slides the button out only if it is showing; different data makes it visible
        // and slides it in only if it was hidden. Turning the switch on and off again first shows
        // the button and then hides it.
        if(GVWReminderDetailFragment.isEqualData(mBaseData, mCustomData) == true) {
            if(mSendDataButton.getVisibility() == View.VISIBLE) {
                mSendDataButton.startAnimation(mSendDataButtonOutAnimation);
            }
        } // end if
        else {
            if(mSendDataButton.getVisibility() != View.VISIBLE) {
                mSendDataButton.setVisibility(View.VISIBLE);
                mSendDataButton.startAnimation(mSendDataButtonInAnimation);
            }
        } // end if
    } // end refreshSendDataButton

    /**
     * スイッチ設定値再表示
     *
     * @param data リマインダデータ
     */
    private void refreshViews(WatchIFReceptor.RMData data) {
        // Removes the switch and repeat listeners so the programmatic setChecked and setValue
        // below do not write back into the data or re-run refreshSendDataButton halfway through;
        // they are attached again at the end.
        mOnOff.setOnCheckedChangeListener(null);
        mDateSetRepeatPicker.setOnValueChangedListener(null);

        // ON-OFF
        mOnOff.setChecked(data.status);


        // タイトル
        if(data.title == null) {
            // A null title shows an empty field; otherwise getTexts turns the stored watch codes
            // back into text for the keyboard controller.
            mCustomKeyboardController.setInitialize("");
        } // end if
        else {
            String title = WatchStringUtil.getTexts(data.title);
            mCustomKeyboardController.setInitialize(title);
        } // end if

        //通知方法タブを選択する
        switch(data.notificationSetting) {
            case 1:
                selectTabPeriod(data);
                break;

            case 2:
                selectTabWeek(data);
                break;

            default:
                selectTabDate(data);
                break;
        }//switch

        // イベント復活
        mOnOff.setOnCheckedChangeListener(mOnOffChangeListener);
        mDateSetRepeatPicker.setOnValueChangedListener(mRepeatPickerChangeListener);

        // 送信ボタン更新
        refreshSendDataButton();
    } // end refreshViews

    /**
     * 記念日タブを選択して項目表示
     *
     * @param data リマインダデータ
     */
    private void selectTabDate(WatchIFReceptor.RMData data) {
        // ツール タグ
        GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1ReminderEditTabDaily");

        // 色変え
        mTabDate.setSelected(true);
        // Exactly one tab is shown selected with its underline; the other two are deselected and
        // their underlines are INVISIBLE, so they keep their space.
        mTabDateBar.setVisibility(View.VISIBLE);
        mTabPeriod.setSelected(false);
        mTabPeriodBar.setVisibility(View.INVISIBLE);
        mTabWeek.setSelected(false);
        mTabWeekBar.setVisibility(View.INVISIBLE);

        // コンテンツ表示
        mContentsDate.setVisibility(View.VISIBLE);
        mContentsPeriod.setVisibility(View.GONE);
        mContentsWeek.setVisibility(View.GONE);

        // ピッカー表示
        mDateSetDatePickerArea.setVisibility(View.GONE);
        // Both pickers start collapsed each time the tab is shown.
        mDateSetRepeatPickerArea.setVisibility(View.GONE);

        // The date is shown in UTC to match what the listeners store. With no dDate the calendar
        // keeps the current instant, so the picker and label show today while dDate stays null
        // until a pick or the send tap fills it.
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset(0);
        DateFormat timeFormat = new SimpleDateFormat(getString(R.string.gvw_reminder_date), Locale.US);
        timeFormat.setTimeZone(timeZone);

        // 日付ピッカー
        Calendar calendar = Calendar.getInstance(timeZone);
        if(data.dDate != null) {
            calendar.setTime(data.dDate);
        }
        // init sets the picker to the stored day, with a zero-based month as DatePicker expects,
        // and installs the listener that writes future picks into the edited copy.
        mDateSetDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), mSetDatePickerChangedListener);

        // 日付表示
        mDateSetDateTextView.setText(timeFormat.format(calendar.getTime()));

        // 繰り返しピッカー
        if (data.dRepeat == -1) {
            // dRepeat -1 is shown as the first label without changing the data; the send tap turns
            // -1 into 0 before sending.
            mDateSetRepeatPicker.setValue(0);
            mDateSetRepeatTextView.setText(mRepeatSettings[0]);

        } else {
            mDateSetRepeatPicker.setValue(data.dRepeat);
            mDateSetRepeatTextView.setText(mRepeatSettings[data.dRepeat]);
        }
        // Forces a redraw so the picker shows the value set above.
        mDateSetRepeatPicker.invalidate();
    } // end selectTabDate

    /**
     * 期間タブ選択して項目表示
     *
     * @param data リマインダデータ
     */
    private void selectTabPeriod(WatchIFReceptor.RMData data) {
        // ツール タグ
        GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1ReminderEditTabTerm");

        // 色変え
        mTabDate.setSelected(false);
        mTabDateBar.setVisibility(View.INVISIBLE);
        mTabPeriod.setSelected(true);
        mTabPeriodBar.setVisibility(View.VISIBLE);
        mTabWeek.setSelected(false);
        mTabWeekBar.setVisibility(View.INVISIBLE);

        // コンテンツ表示
        mContentsDate.setVisibility(View.GONE);
        mContentsPeriod.setVisibility(View.VISIBLE);
        mContentsWeek.setVisibility(View.GONE);

        // ピッカー表示
        mPeriodStartDatePickerArea.setVisibility(View.GONE);
        mPeriodEndDatePickerArea.setVisibility(View.GONE);

        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset(0);
        DateFormat timeFormat = new SimpleDateFormat(getString(R.string.gvw_reminder_date), Locale.US);
        timeFormat.setTimeZone(timeZone);

        // 開始日付ピッカー
        Calendar calendar = Calendar.getInstance(timeZone);
        // A null start date shows the current UTC day without writing it into the data.
        if(data.tStart != null) {
            calendar.setTime(data.tStart);
        }
        mPeriodStartDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), mPeriodStartPickerChangedListener);

        // 開始日付表示
        mPeriodStartDateTextView.setText(timeFormat.format(calendar.getTime()));

        // 終了日付ピッカー
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The calendar goes back to the current time before reading the end date, so a null tEnd
        // shows today and not the start date just used.
        if(data.tEnd != null) {
            calendar.setTime(data.tEnd);
        }
        // The end picker gets its own listener; the start/end order is not checked until the send
        // tap.
        mPeriodEndDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), mPeriodEndPickerChangedListener);

        // 終了日付表示
        mPeriodEndDateTextView.setText(timeFormat.format(calendar.getTime()));
    } // end selectTabPeriod

    /**
     * 曜日タブ選択して項目表示
     *
     * @param data リマインダデータ
     */
    private void selectTabWeek(WatchIFReceptor.RMData data) {
        // ツール タグ
        GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1ReminderEditTabWeekly");

        // 色変え
        mTabDate.setSelected(false);
        // Same tab highlighting as the other two tabs, with the weekly tab selected.
        mTabDateBar.setVisibility(View.INVISIBLE);
        mTabPeriod.setSelected(false);
        mTabPeriodBar.setVisibility(View.INVISIBLE);
        mTabWeek.setSelected(true);
        mTabWeekBar.setVisibility(View.VISIBLE);

        // コンテンツ表示
        mContentsDate.setVisibility(View.GONE);
        mContentsPeriod.setVisibility(View.GONE);
        mContentsWeek.setVisibility(View.VISIBLE);

        // 曜日選択
        String weeks = "";
        // wDays holds Calendar day numbers; the loop goes Sunday to Saturday, so labels follow
        // that order whatever the array order is. For example {3,1} gives the WEEK_RES_IDS[0]
        // label, a space, then the WEEK_RES_IDS[2] label, and values outside 1..7 are ignored.
        if(data.wDays != null) {
            List<Integer> days = new ArrayList<Integer>();
            for(int day : data.wDays) {
                days.add(Integer.valueOf(day));
            }
            // Boxed Integers are used because List.contains compares with equals against the boxed
            // values added above.
            for(Integer day = 1; day <= Calendar.SATURDAY; day++) {
                if(days.contains(day)) {
                    if(weeks.length() > 0) {
                        weeks += " ";
                    }
                    weeks += getString(WEEK_RES_IDS[day - 1]);
                }
            }
        }
        // 未選択の場合
        if(weeks.length() == 0) {
            // A null array, an empty array or one with no value in 1..7 all leave the string empty
            // and show the no-data text.
            mWeekSetWeekTextView.setText(R.string.gvw_no_data);
        }
        else {
            // 選択された曜日が表示
            mWeekSetWeekTextView.setText(weeks);
        }
    } // end selectTabWeek

    @Override // View.OnClickListener
    public void onClick(View v) {
        // アイドルタイマーリセット
        GVWWatchIFReceptorPresenter.requestKeepAlive();

        // Each tap first requests a keep-alive, then is handled by view id.
        final int id = v.getId();

        // 戻る
        if(id == R.id.back) {
            // キーボード表示中の場合
            if(mCustomKeyboardController.isVisible()) {
                // Back first closes the title keyboard if it is open; only a second back, with the
                // keyboard closed, finishes the activity.
                mCustomKeyboardController.close();
            } // end if

            // リマインダ一覧に戻る
            else {
                Activity activity = getActivity();
                if(activity == null) {
                    return;
                } // end if

                // Finishing discards unsent edits; nothing is saved back to the list screen here.
                activity.finish();
            } // end if
        } // end if

        // キーボード背景
        else if(id == R.id.custom_keyboard_area) {
            // キーボードを隠す
            mCustomKeyboardController.close();
        } // end if

        // 送信ボタン
        else if(id == R.id.reminder_setting_send_data) {

            //ボタン押した際の処理
            if(mSendDataButton.isSelected() == false) {
                // An unselected button means no positive watch status has arrived yet, so the tap
                // does nothing.
                return;
            } // end if

            // 未入力
            if(mCustomData.title == null || mCustomData.title.length == 0) {
                // An empty or null title is rejected with ERR300_002, and the keyboard is opened
                // so the user can type one.
                Validation valid = new Validation(getFragmentManager());
                valid.showErrorDialog(GVWError.ERR300_002);

                // キーボードを開く
                mCustomKeyboardController.open();
                return;
            } // end if
            // WatchStringUtil.isSpace checks each stored watch code; a title of only spaces is
            // rejected with ERR300_003.
            boolean isAllSpace = true;

            for(byte data : mCustomData.title) {
                if (WatchStringUtil.isSpace(data) == false) {
                    isAllSpace = false;
                    break;
                }
            } // for

            if (isAllSpace) {
                Validation valid = new Validation(getFragmentManager());
                valid.showErrorDialog(GVWError.ERR300_003);

                // キーボードを開く
                mCustomKeyboardController.open();
                return;
            } // if

            // 入力チェック
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            // Today at midnight UTC is the default for any missing date below; it is computed in
            // UTC, so near midnight it can differ from the local calendar day.
            timeZone.setRawOffset(0);
            Calendar calendar = Calendar.getInstance(timeZone);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date date = calendar.getTime();

            // Missing fields of the active mode are filled with defaults before sending; these
            // fills change mCustomData, so a cancelled send still keeps them.
            switch(mCustomData.notificationSetting) {
                case 0: // 繰り返し
                    {
                        if(mCustomData.dRepeat == -1) {
                            mCustomData.dRepeat = 0;
                        } // end if
                        if(mCustomData.dDate == null) {
                            mCustomData.dDate = date;
                        } // end if
                    }
                    break;

                case 1: // 期間
                    {
                        if(mCustomData.tStart == null) {
                            mCustomData.tStart = date;
                        } // end if
                        if(mCustomData.tEnd == null) {
                            mCustomData.tEnd = date;
                        } // end if
                        // The check runs after the defaults are filled, so both dates exist. A
                        // start after the end is rejected with ERR100_007, while a start equal to
                        // the end passes.
                        if(mCustomData.tStart.after(mCustomData.tEnd) == true) {
                            Validation valid = new Validation(getFragmentManager());
                            valid.showErrorDialog(GVWError.ERR100_007);

                            // キーボードを開く
                            mCustomKeyboardController.open();
                            return;
                        } // end if
                    }
                    break;

                case 2: // 毎週
                    {
                        // A weekly reminder needs at least one day; null and empty both give
                        // ERR100_006.
                        if(mCustomData.wDays == null || mCustomData.wDays.length == 0) {
                            Validation valid = new Validation(getFragmentManager());
                            valid.showErrorDialog(GVWError.ERR100_006);
                            mCustomKeyboardController.open();
                            return;
                        } // end if
                    }

                    break;

                default: // 日付
                    {
                        // An unknown mode is turned into the anniversary mode and given the same
                        // defaults as case 0, matching the tab refreshViews shows for it.
                        mCustomData.notificationSetting = 0;

                        if(mCustomData.dRepeat == -1) {
                            mCustomData.dRepeat = 0;
                        } // end if
                        if(mCustomData.dDate == null) {
                            mCustomData.dDate = date;
                        } // end if
                    }
                    break;
            }//switch

            if(getActivity() == null) {
                return;
            }
            // The progress screen must be shown before the status check, because
            // onWatchStatusResults sends only while progress is shown.
            GVWReminderDetailActivity.showProgress(getActivity()); //進捗画面表示

            // The actual send happens later, in onWatchStatusResults, after a positive status
            // answer.
            checkWatchStatus();

        } // end if

        // 2.メインタブ
        // 2-1.記念日
        else if(id == R.id.reminder_setting_tab_date) {
            // Switching tabs changes only the mode; the fields of the other modes stay in
            // mCustomData and are sent with it, though isEqualData ignores them.
            mCustomData.notificationSetting = 0;
            selectTabDate(mCustomData);

            refreshSendDataButton();
        } // end if

        // 2-2.期間
        else if(id == R.id.reminder_setting_tab_period) {
            mCustomData.notificationSetting = 1;
            selectTabPeriod(mCustomData);

            refreshSendDataButton();
        } // end if

        // 2-3.曜日
        else if(id == R.id.reminder_setting_tab_weeks) {
            mCustomData.notificationSetting = 2;
            selectTabWeek(mCustomData);

            refreshSendDataButton();
        } // end if

        // 3-1.記念日
        // 3-1-1.日付
        else if(id == R.id.reminder_setting_contents_date_pull_down_date) {
            // Tapping a row toggles its own picker area and closes its sibling, so at most one
            // picker of the tab is open.
            if(mDateSetDatePickerArea.getVisibility() != View.VISIBLE) {
                mDateSetDatePickerArea.setVisibility(View.VISIBLE);
            } // end if
            else {
                mDateSetDatePickerArea.setVisibility(View.GONE);
            } // end if
            mDateSetRepeatPickerArea.setVisibility(View.GONE);
        } // end if

        // 3-1-2.繰り返し
        else if(id == R.id.reminder_setting_contents_date_pull_down_repeat) {
            mDateSetDatePickerArea.setVisibility(View.GONE);
            if(mDateSetRepeatPickerArea.getVisibility() != View.VISIBLE) {
                mDateSetRepeatPickerArea.setVisibility(View.VISIBLE);
            } // end if
            else {
                mDateSetRepeatPickerArea.setVisibility(View.GONE);
            } // end if
        } // end if

        // 3-2.期間
        // 3-2-1.開始
        else if(id == R.id.reminder_setting_contents_period_pull_down_start) {
            if(mPeriodStartDatePickerArea.getVisibility() != View.VISIBLE) {
                mPeriodStartDatePickerArea.setVisibility(View.VISIBLE);
            } // end if
            else {
                mPeriodStartDatePickerArea.setVisibility(View.GONE);
            } // end if
            mPeriodEndDatePickerArea.setVisibility(View.GONE);
        } // end if

        // 3-2-2.終了
        else if(id == R.id.reminder_setting_contents_period_pull_down_end) {
            mPeriodStartDatePickerArea.setVisibility(View.GONE);
            if(mPeriodEndDatePickerArea.getVisibility() != View.VISIBLE) {
                mPeriodEndDatePickerArea.setVisibility(View.VISIBLE);
            } // end if
            else {
                mPeriodEndDatePickerArea.setVisibility(View.GONE);
            } // end if
        } // end if

        // 3-3.曜日
        // 3-3-1.週へ
        else if(id == R.id.reminder_setting_contents_week_next) {
            Activity activity = getActivity();
            if(activity == null) {
                return;
            } // end if
            // Day selection happens in a separate activity that receives the current wDays array;
            // the chosen days are applied to this fragment through setWeek.
            Intent intent = new Intent(activity, GVWReminderDetailWeekActivity.class);
            intent.putExtra("START_KEY_WEEK", mCustomData.wDays);
            activity.startActivityForResult(intent, GVWReminderDetailActivity.START_ACTIVITY_TYPE_SELECT_WEEK);
        } // end if
    } // end onClick

    /**
     * 曜日の設定を変更
     *
     * @param week 設定曜日
     */
    public void setWeek(int[] week) {
        // Null or empty input is stored as null, so an empty selection shows the no-data text and
        // fails the weekly send check.
        if(week == null || week.length == 0) {
            mCustomData.wDays = null;
        } // end if
        else {
            // Arrays.copyOf keeps the caller's array apart from the edited copy.
            mCustomData.wDays = Arrays.copyOf(week, week.length);
        } // end if

        // A full refreshViews redraws the active tab and refreshes the send button against the
        // base.
        refreshViews(mCustomData);
    } // end setWeek

    /**
     * Returning true tells the activity the back key was used to close the keyboard; false lets
     * the activity handle it.
     */
    @Override // Qxgv1ActivityCallback
    public boolean onBackPressed() {
        // キーボード表示中の場合
        if(mCustomKeyboardController.isVisible()) {
            mCustomKeyboardController.close();
            return true;
        }
        return false;
    } // end onBackPressed

} // end GVWReminderDetailFragment
