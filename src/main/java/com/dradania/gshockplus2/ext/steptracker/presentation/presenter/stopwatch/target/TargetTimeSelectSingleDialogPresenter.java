/*
 * Drives a dialog page where the user picks an hour, minute and second for one of ten numbered
 * target-time slots, whose stored values are read from a TargetTimeEntity. The constructor builds
 * three value lists (0–23, 0–59, 0–59), binds them to three roll views, hands the prev/next
 * buttons to a caller-supplied click listener, and then shows the starting slot. Each roll change
 * refreshes that column's cached display string and reports all three strings, plus the current
 * slot number, through Listener.sendData. Slot switching happens only through selectView, which
 * wraps between slots 1 and 10, rebinds the lists and calls showPage; showPage parses the stored
 * value and ends with Listener.changePage.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.target;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting.ProfileSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.SelectPageVerticalRollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TargetTimeSelectSingleDialogPresenter {

    /**
     * Number of slots. selectView wraps the slot number within 1..PAGES, and getItemVal maps slots
     * 1..10 to item1..item10 of the entity.
     */
    private static final int PAGES = 10;

    /**
     * Row count passed to every setDataList call on the three roll views.
     */
    private static final int MAX_DISPLAY_ITEMS = 3;

    public interface Listener {

        /**
         * Called after every roll change with the 1-based slot number and the current hour, minute
         * and second display strings.
         */
        void sendData(int index, String hour, String minute, String second);

        /**
         * Called at the end of every showPage, including the first one run from the constructor.
         */
        void changePage(int index);

    }

    private final Listener mListener;

    /**
     * Read on every page switch to get the stored value of the chosen slot; this class never
     * writes to it.
     */
    private TargetTimeEntity  mEntity;

    private List<SettingSelectData> mHourList = null;

    private List<SettingSelectData> mMinuteList = null;

    private List<SettingSelectData> mSecondList = null;

    /**
     * 1-based slot number; getItemVal receives it minus one, so it must stay within 1..PAGES or
     * getItemVal throws.
     */
    private int mCurrentType;

    /**
     * Display strings of the last selected rows, kept so that a change in one column can still
     * report all three values together.
     */
    private String mHour   = "";

    private String mMinute = "";

    private String mSecond = "";

    private TextView mTitle = null;

    private View mPageNext = null;

    private View mPagePrev = null;

    private SelectPageVerticalRollView mHourView = null;

    private SelectPageVerticalRollView mMinuteView = null;

    private SelectPageVerticalRollView mSecondView = null;

    /**
     * A position past the end of the list is clamped to the last entry, so position 30 in the
     * 24-entry hour list yields the display of 23.
     */
    private SelectPageVerticalRollView.OnChangedPageListener mHourChangeListener = new SelectPageVerticalRollView.OnChangedPageListener() {
        @Override
        public void onChangedPage(int position) {
            if (mHourList.size() > position) {
                mHour = mHourList.get(position).getDisplay();
            } else {
                mHour = mHourList.get(mHourList.size() - 1).getDisplay();
            }
            mListener.sendData(mCurrentType, mHour, mMinute, mSecond);
        }
    };

    private SelectPageVerticalRollView.OnChangedPageListener mMinuteChangeListener = new SelectPageVerticalRollView.OnChangedPageListener() {
        @Override
        public void onChangedPage(int position) {
            if (mMinuteList.size() > position) {
                mMinute = mMinuteList.get(position).getDisplay();
            } else {
                mMinute = mMinuteList.get(mMinuteList.size() - 1).getDisplay();
            }
            mListener.sendData(mCurrentType, mHour, mMinute, mSecond);
        }
    };

    private SelectPageVerticalRollView.OnChangedPageListener mSecondChangeListener = new SelectPageVerticalRollView.OnChangedPageListener() {
        @Override
        public void onChangedPage(int position) {
            if (mSecondList.size() > position) {
                mSecond = mSecondList.get(position).getDisplay();
            } else {
                mSecond = mSecondList.get(mSecondList.size() - 1).getDisplay();
            }
            mListener.sendData(mCurrentType, mHour, mMinute, mSecond);
        }
    };

    /**
     * コンストラクタ
     *
     * @param view     View
     * @param type     現在のページ
     * @param entity   対象時間エンティティ
     * @param listener リスナー
     * @param tab      ページ切替クリックリスナー
     */
    public TargetTimeSelectSingleDialogPresenter(
        View view,
        int type,
        TargetTimeEntity entity,
        Listener listener,
        View.OnClickListener tab) {

        mEntity = entity;
        mListener = listener;

        mTitle = (TextView) view.findViewById(R.id.stw_fragment_target_time_select_type);
        FontUtil.setFont(mTitle, 1);

        View hourTypeSuffix = view.findViewById(
            R.id.stw_fragment_target_time_select_hour_unit);
        FontUtil.setFont(hourTypeSuffix, 4);

        View minuteTypeSuffix = view.findViewById(
            R.id.stw_fragment_target_time_select_minute_unit);
        FontUtil.setFont(minuteTypeSuffix, 4);

        View secondTypeSuffix = view.findViewById(
            R.id.stw_fragment_target_time_select_second_unit);
        FontUtil.setFont(secondTypeSuffix, 4);

        // 時
        mHourView = (SelectPageVerticalRollView) view.findViewById(
            R.id.stw_fragment_target_time_select_hour);
        // Hour labels are space-padded, so 5 becomes " 5"; minute and second labels below use zero
        // padding, so 5 becomes "05".
        mHourList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // List index equals the numeric value, which lets showPage use a parsed hour directly
            // as an index.
            mHourList.add(new SettingSelectData(String.format(Locale.US, "%2d", i),
                ProfileSettingUseCase.formattedData(i)));
        }
        mHourView.setDataList(mHourList, MAX_DISPLAY_ITEMS);
        mHourView.setOnChangedPageListener(this.mHourChangeListener);

        // 分
        mMinuteView = (SelectPageVerticalRollView) view.findViewById(
            R.id.stw_fragment_target_time_select_minute);
        mMinuteList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            mMinuteList.add(new SettingSelectData(String.format(Locale.US, "%02d", i),
                ProfileSettingUseCase.formattedData(i)));
        }
        mMinuteView.setDataList(mMinuteList, MAX_DISPLAY_ITEMS);
        mMinuteView.setOnChangedPageListener(this.mMinuteChangeListener);

        // 秒
        mSecondView = (SelectPageVerticalRollView) view.findViewById(
            R.id.stw_fragment_target_time_select_second);
        mSecondList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            mSecondList.add(new SettingSelectData(String.format(Locale.US, "%02d", i),
                ProfileSettingUseCase.formattedData(i)));
        }
        mSecondView.setDataList(mSecondList, MAX_DISPLAY_ITEMS);
        mSecondView.setOnChangedPageListener(this.mSecondChangeListener);

        // left/rightキー
        this.mPagePrev = view.findViewById(R.id.stw_fragment_target_time_type_page_prev);
        this.mPagePrev.setOnClickListener(tab);
        this.mPageNext = view.findViewById(R.id.stw_fragment_target_time_type_page_next);
        this.mPageNext.setOnClickListener(tab);

        // ダイアログ表示中は操作を禁止する
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // イベントをConsume
                return true;
            }
        });

        // 表示ページ
        showPage(entity, type);
    }

    /**
     * 選択画面のセット
     *
     * @param entity エンティティ
     * @param type   最初に選択状態とするタイプ
     */
    private void showPage(TargetTimeEntity entity, int type) {

        mCurrentType = type;

        // Slot number is shifted to a zero-based index here; a type outside 1..10 makes getItemVal
        // throw IllegalArgumentException.
        String display = getItemVal(entity, mCurrentType - 1);
        int hour = 0;
        int minute = 0;
        int second = 0;
        // "----" marks a slot without a value, and all three columns then start at zero. Otherwise
        // spaces are stripped and the text is split on colons, so " 1:05:30" becomes "1:05:30" and
        // yields 1, 5 and 30. The parsed numbers are used directly as list indices, so each must
        // be within its list's range.
        if (!"----".equals(display)) {

            // "時:分:秒" を分解
            display = display.replaceAll(" ", "");
            String[] splitAry = display.split(":");
            hour = Integer.parseInt(splitAry[0]);
            minute = Integer.parseInt(splitAry[1]);
            second = Integer.parseInt(splitAry[2]);
        }

        // The title shows the 1-based slot number.
        mTitle.setText(String.valueOf(type));

        // 再表示をしないよう、ChangePageListenerをoffにする

        mHourView.setOnChangedPageListener(null);
        mHourView.setFirstScrollPosition(hour);
        // The cache is set straight from the list because the detached listener cannot update it;
        // as a result, no sendData fires while the page is switching.
        mHour = mHourList.get(hour).getDisplay();
        mHourView.setOnChangedPageListener(mHourChangeListener);

        mMinuteView.setOnChangedPageListener(null);
        mMinuteView.setFirstScrollPosition(minute);
        mMinute = mMinuteList.get(minute).getDisplay();
        mMinuteView.setOnChangedPageListener(mMinuteChangeListener);

        mSecondView.setOnChangedPageListener(null);
        mSecondView.setFirstScrollPosition(second);
        mSecond = mSecondList.get(second).getDisplay();
        mSecondView.setOnChangedPageListener(mSecondChangeListener);

        // Runs only after all three cached strings have been updated for the new slot.
        mListener.changePage(mCurrentType);
    }

    /**
     * Maps a zero-based index 0..9 to the matching item getter; any other index throws
     * IllegalArgumentException.
     */
    private String getItemVal(TargetTimeEntity entity, int type) {
        String displayValue;
        switch (type) {
            case 0:
                displayValue = entity.getItem1Val();
                break;
            case 1:
                displayValue = entity.getItem2Val();
                break;
            case 2:
                displayValue = entity.getItem3Val();
                break;
            case 3:
                displayValue = entity.getItem4Val();
                break;
            case 4:
                displayValue = entity.getItem5Val();
                break;
            case 5:
                displayValue = entity.getItem6Val();
                break;
            case 6:
                displayValue = entity.getItem7Val();
                break;
            case 7:
                displayValue = entity.getItem8Val();
                break;
            case 8:
                displayValue = entity.getItem9Val();
                break;
            case 9:
                displayValue = entity.getItem10Val();
                break;
            default:
                throw new IllegalArgumentException();
        }
        return displayValue;
    }

    /**
     * Ids other than the prev and next buttons are ignored.
     */
    public void selectView(int id) {
        if (id == R.id.stw_fragment_target_time_type_page_prev) {

            // 1つ前の表示に変更
            int index = mCurrentType - 1;
            // Wraps backwards from the first slot: on slot 1, prev gives 0, which becomes 10.
            if (index < 1) {
                index = PAGES;
            }
            // The lists are rebound to the roll views before showPage sets each starting scroll
            // position.
            mHourView.setDataList(mHourList, MAX_DISPLAY_ITEMS);
            mMinuteView.setDataList(mMinuteList, MAX_DISPLAY_ITEMS);
            mSecondView.setDataList(mSecondList, MAX_DISPLAY_ITEMS);
            showPage(mEntity, index);

        } else if (id == R.id.stw_fragment_target_time_type_page_next) {

            // 1つ先の表示に変更
            int index = mCurrentType + 1;
            // Wraps forwards from the last slot: on slot 10, next gives 11, which becomes 1.
            if (index > PAGES) {
                index = 1;
            }
            mHourView.setDataList(mHourList, MAX_DISPLAY_ITEMS);
            mMinuteView.setDataList(mMinuteList, MAX_DISPLAY_ITEMS);
            mSecondView.setDataList(mSecondList, MAX_DISPLAY_ITEMS);
            showPage(mEntity, index);
        }
    }
}
