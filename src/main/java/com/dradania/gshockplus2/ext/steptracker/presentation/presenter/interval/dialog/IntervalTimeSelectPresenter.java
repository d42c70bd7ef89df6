/*
 * Builds a minute and second picker for one interval. Two vertical roll views list minutes 00 to
 * 60 and seconds 00 to 59, and four selector buttons pick an interval kind. The constructor parses
 * the starting time, fills both lists, scrolls them to that time and highlights the starting kind.
 * Scrolling either roll updates mMinute and mSecond and reports both through
 * Listener.sendData(minute, second). Button clicks are forwarded by the caller to selectItem,
 * which reports the kind together with the current time. When the minute reaches 60, the second
 * roll is disabled and the second is pinned to its first entry.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.dialog;

import android.view.View;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting.ProfileSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.SelectPageVerticalRollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * インターバル設定時間選択のPresenter
 *
 */
public class IntervalTimeSelectPresenter {
    /**
     * Number of rows visible at once in each roll view; it is passed to setDataList for both
     * lists.
     */
    private static final int MAX_DISPLAY_ITEMS = 3;
    /**
     * Inclusive upper minute bound, so the minute list has 61 entries; selecting the last one
     * disables the second roll.
     */
    private static final int MAX_MIN = 60;
    private static final int MIN_MIN = 0;
    private static final int MAX_SEC = 59;
    private static final int MIN_SEC = 0;
    /**
     * Index in the second list used while the minute is at MAX_MIN; the second view also marks it
     * as its disabled position.
     */
    private static final int MAX_MIN_DISABLE_SEC_POSITION = 0;

    private final Listener mListener;
    /**
     * A list index equals the minute value because the list starts at MIN_MIN, which is zero.
     */
    private List<SettingSelectData> mMinuteList = null;
    private final SelectPageVerticalRollView mSecondView;
    private List<SettingSelectData> mSecondList = null;
    /**
     * Current display strings sent with every Listener call; they start empty and the constructor
     * sets them from the lists.
     */
    private String mMinute = "";
    private String mSecond = "";
    private View mSelectorWorkA = null;
    private View mSelectorWorkB = null;
    private View mSelectorRush = null;
    private View mSelectorRest = null;

    /**
     * リストアイテム選択時のイベントリスナー
     */
    private SelectPageVerticalRollView.OnChangedPageListener mMinuteChangeListener =
            new SelectPageVerticalRollView.OnChangedPageListener() {

                @Override
                public void onChangedPage(int position) {
                    // Positions map directly to minutes, so position 60 is the last entry.
                    mMinute = mMinuteList.get(position).getDisplay();

                    // The second listener is detached while the second view is enabled or
                    // disabled, so a page change reported meanwhile cannot run
                    // mSecondChangeListener and overwrite mSecond; it is attached again below.
                    mSecondView.setOnChangedPageListener(null);
                    if (position >= MAX_MIN) {
                        mSecondView.setEnabled(false);
                        // At 60 minutes only the first second entry is allowed, so mSecond is
                        // forced to it although the roll itself is not scrolled here.
                        mSecond = mSecondList.get(MAX_MIN_DISABLE_SEC_POSITION).getDisplay();
                    } else {
                        mSecondView.setEnabled(true);
                    }
                    mSecondView.setOnChangedPageListener(mSecondChangeListener);

                    // Reports the pair after every minute change, including any forced second
                    // value.
                    mListener.sendData(mMinute, mSecond);
                }
            };

    /**
     * リストアイテム選択時のイベントリスナー
     */
    private SelectPageVerticalRollView.OnChangedPageListener mSecondChangeListener =
            new SelectPageVerticalRollView.OnChangedPageListener() {

        @Override
        public void onChangedPage(int position) {
            // Only the second is updated; the minute kept from the last minute change or from the
            // constructor is sent with it.
            mSecond = mSecondList.get(position).getDisplay();

            mListener.sendData(mMinute, mSecond);
        }
    };

    /**
     * コンストラクタ
     *
     * @param type         インターバルタイプ
     * @param view         対象となるView
     * @param selectedTime 選択時間
     * @param selectId     選択ID
     * @param dataListener リスナー
     * @param clickListener
     */
    public IntervalTimeSelectPresenter(int type, View view, String selectedTime, int selectId, Listener dataListener,
            View.OnClickListener clickListener) {
        // Callback that receives every time change and kind change.
        mListener = dataListener;

        int minutePosition;
        int secondPosition;
        // "00:00" becomes positions zero without parsing. Any other value must have the form
        // minutes:seconds within the list ranges, because split and parseInt throw on other input
        // and out-of-range numbers fail at the list lookups below. For "05:30" the minute position
        // is 5 and the second position is 30.
        if ("00:00".equals(selectedTime)) {
            minutePosition = 0;
            secondPosition = 0;
        } else {
            String[] param = selectedTime.split(":");
            minutePosition = Integer.parseInt(param[0]);
            secondPosition = Integer.parseInt(param[1]);
        }

        TextView typeView = (TextView)view.findViewById(R.id.stw_fragment_interval_time_select_type);
        String intervalLabel = view.getContext().getResources().getString(R.string.stw_label_interval);
        // Shows the interval label, a space and the type number; type 2 gives the label followed
        // by " 2".
        typeView.setText(intervalLabel + " " + String.valueOf(type));

        FontUtil.setFont(typeView, 5);
        FontUtil.setFont(view.findViewById(R.id.stw_fragment_interval_time_select_minute_unit),
                4);
        FontUtil.setFont(view.findViewById(R.id.stw_fragment_interval_time_select_second_unit),
                4);

        // 分リスト選択
        SelectPageVerticalRollView minuteView =
                (SelectPageVerticalRollView)view.findViewById(R.id.stw_fragment_interval_time_select_minute);
        mMinuteList = new ArrayList<>();
        // Fills 61 entries, each with a two-digit string such as "07" and a value from
        // ProfileSettingUseCase.formattedData; Locale.US keeps the digits ASCII.
        for (int min = MIN_MIN; min <= MAX_MIN; min++) {
            mMinuteList.add(new SettingSelectData(String.format(Locale.US, "%02d", min),
                    ProfileSettingUseCase.formattedData(min)));
        }
        minuteView.setDataList(mMinuteList, MAX_DISPLAY_ITEMS);
        minuteView.setFirstScrollPosition(minutePosition);
        // Seeds mMinute from the starting position, so a second change before any minute change
        // still sends a valid minute.
        mMinute = mMinuteList.get(minutePosition).getDisplay();
        minuteView.setOnChangedPageListener(mMinuteChangeListener);

        // 秒リスト選択
        mSecondView = (SelectPageVerticalRollView)view.findViewById(R.id.stw_fragment_interval_time_select_second);
        // Marks the first second entry as the disabled position before the enabled state is
        // chosen.
        mSecondView.setDisabledPosition(MAX_MIN_DISABLE_SEC_POSITION);
        // A starting minute of 60 disables the second roll and resets the second, so "60:15" opens
        // at 60:00.
        if (minutePosition >= MAX_MIN) {
            mSecondView.setEnabled(false);
            secondPosition = MIN_SEC;
        }

        mSecondList = new ArrayList<>();
        for (int sec = MIN_SEC; sec <= MAX_SEC; sec++) {
            mSecondList.add(new SettingSelectData(String.format(Locale.US, "%02d", sec),
                    ProfileSettingUseCase.formattedData(sec)));
        }
        mSecondView.setDataList(mSecondList, MAX_DISPLAY_ITEMS);
        mSecondView.setFirstScrollPosition(secondPosition);
        // Seeds mSecond after any reset above, so it matches the scrolled position.
        mSecond = mSecondList.get(secondPosition).getDisplay();
        mSecondView.setOnChangedPageListener(mSecondChangeListener);

        // The four kind buttons share the caller's click listener, which passes the clicks on to
        // selectItem.
        View workAButton = view.findViewById(R.id.stw_fragment_interval_time_select_id_work_a);
        workAButton.setOnClickListener(clickListener);
        View workBButton = view.findViewById(R.id.stw_fragment_interval_time_select_id_work_b);
        workBButton.setOnClickListener(clickListener);
        View rushButton = view.findViewById(R.id.stw_fragment_interval_time_select_id_rush);
        rushButton.setOnClickListener(clickListener);
        View restButton = view.findViewById(R.id.stw_fragment_interval_time_select_id_rest);
        restButton.setOnClickListener(clickListener);

        // The selector views are looked up before setSelectId runs, because it needs all four.
        mSelectorWorkA = view.findViewById(R.id.stw_fragment_interval_time_select_id_work_a_selector);
        mSelectorWorkB = view.findViewById(R.id.stw_fragment_interval_time_select_id_work_b_selector);
        mSelectorRush = view.findViewById(R.id.stw_fragment_interval_time_select_id_rush_selector);
        mSelectorRest = view.findViewById(R.id.stw_fragment_interval_time_select_id_rest_selector);

        setSelectId(selectId);
    }

    /**
     * 選択されたアイテムに対して処理する
     * @param id 選択されたアイテムのID
     */
    public void selectItem(int id) {
        // With no listener the click is ignored and the highlight does not change.
        if (mListener == null) {
            return;
        }

        // Maps button ids to kinds 1 to 4, in the order setSelectId uses; any other id returns
        // without a report.
        int selectId;
        if (id == R.id.stw_fragment_interval_time_select_id_work_a) {
            selectId = 1;
        } else if (id == R.id.stw_fragment_interval_time_select_id_work_b) {
            selectId = 2;
        } else if (id == R.id.stw_fragment_interval_time_select_id_rush) {
            selectId = 3;
        } else if (id == R.id.stw_fragment_interval_time_select_id_rest) {
            selectId = 4;
        } else {
            return;
        }

        // The listener is told first, and then the highlight moves to the chosen button.
        mListener.sendData(selectId, mMinute, mSecond);
        setSelectId(selectId);
    }

    /**
     * Highlights exactly one of the four selector views for kinds 1 to 4; any other value leaves
     * all four unchanged.
     */
    private void setSelectId(int selectId) {
        switch (selectId) {
            case 1:
                mSelectorWorkA.setSelected(true);
                mSelectorWorkB.setSelected(false);
                mSelectorRush.setSelected(false);
                mSelectorRest.setSelected(false);
                break;
            case 2:
                mSelectorWorkA.setSelected(false);
                mSelectorWorkB.setSelected(true);
                mSelectorRush.setSelected(false);
                mSelectorRest.setSelected(false);
                break;
            case 3:
                mSelectorWorkA.setSelected(false);
                mSelectorWorkB.setSelected(false);
                mSelectorRush.setSelected(true);
                mSelectorRest.setSelected(false);
                break;
            case 4:
                mSelectorWorkA.setSelected(false);
                mSelectorWorkB.setSelected(false);
                mSelectorRush.setSelected(false);
                mSelectorRest.setSelected(true);
                break;
        }
    }

    /**
     * 選択情報の取得リスナー
     *
     */
    public interface Listener {
        /**
         * 選択後呼び出す処理
         * @param id　選択されたID
         * @param  selectedMin　分
         * @param  selectedSec  秒
         */
        void sendData(int id, String selectedMin, String selectedSec);

        /**
         * 時間選択イベント
         * @param minute
         * @param second
         */
        void sendData(String minute, String second);
    }

}
