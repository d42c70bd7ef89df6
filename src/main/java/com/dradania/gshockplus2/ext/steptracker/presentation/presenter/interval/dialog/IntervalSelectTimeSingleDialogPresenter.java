/*
 * Presents a dialog for editing one of five interval steps, each holding a type from 1 to 4 and a
 * minute:second time. Two vertical roll views list minutes 00 to 60 and seconds 00 to 59. showPage
 * reads the step's time and type from the entity, scrolls the rolls and highlights the type
 * selector. Roll changes and type-button clicks report the step number, type, minute and second
 * through Listener.sendData, and the prev and next buttons cycle through steps 1 to 5. Seconds are
 * disabled and held at the first entry whenever 60 minutes is chosen.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting.ProfileSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.SelectPageVerticalRollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IntervalSelectTimeSingleDialogPresenter {

    private View mPageNext = null;
    private View mPagePrev = null;
    private TextView mTitle = null;
    private SelectPageVerticalRollView mMinuteView = null;
    private SelectPageVerticalRollView mSecondView = null;

    private IntervalEntity mEntity;
    private Listener mListener = null;

    /**
     * Step numbers run from 1 to PAGES, and prev and next wrap around within this range.
     */
    private static final int PAGES = 5; //ページ数

    /**
     * Receives every edit: item is the 1-based step number, mode is the type 1 to 4, and min and
     * sec are the display strings of the selected roll entries.
     */
    public interface Listener {
        void sendData(int item, int mode, String min, String sec);
    }
    /**
     * Number of the step on screen, 1 to PAGES, set only by showPage; the entity is indexed with
     * this value minus one.
     */
    private int mCurrentType;

    // 画面の表示項目数（アイテムの表示数）
    private static final int MAX_DISPLAY_ITEMS = 3;

    // 設定データ
    private static final int MIN_MIN = 0; // 設定可能な最小の分
    private static final int MAX_MIN = 60; // 設定可能な最大の分
    private static final int MIN_SEC = 0; // 設定可能な最小の秒
    private static final int MAX_SEC = 59; // 設定可能な最大の秒
    private static final int MAX_MIN_DISABLE_SEC_POSITION = 0; // 分が最大の時に秒を無効化するポジション
    private List<SettingSelectData> mMinuteList = null;
    private List<SettingSelectData> mSecondList = null;
    /**
     * Display strings of the current minute and second selections, kept current by showPage and
     * the roll listeners and sent with every sendData.
     */
    private String mMinute = "";
    private String mSecond = "";
    /**
     * Label prefix with a trailing space, so step 3 shows as the label, a space and 3.
     */
    private String mPreTitle = "";

    private View mSelectorWorkA = null;
    private View mSelectorWorkB = null;
    private View mSelectorRush = null;
    private View mSelectorRest = null;

    public IntervalSelectTimeSingleDialogPresenter(
            View rootView,
            int id,
            IntervalEntity entity,
            Listener listener,
            View.OnClickListener clickListener) {

        mEntity = entity;
        mListener = listener;

        // 画面部品の取得
        // 現在設工程定中のラベル
        mPreTitle = rootView.getContext().getResources().getString(R.string.stw_label_interval) + " ";
        mTitle = rootView.findViewById(R.id.stw_fragment_interval_time_select_type);
        FontUtil.setFont(mTitle, 5);

        FontUtil.setFont(rootView.findViewById(R.id.stw_fragment_interval_time_select_minute_unit), 4);
        FontUtil.setFont(rootView.findViewById(R.id.stw_fragment_interval_time_select_second_unit), 4);

        // 分の表示を設定
        mMinuteView = rootView.findViewById(R.id.stw_fragment_interval_time_select_minute);
        mMinuteList = new ArrayList<>();
        // Entry i is minute i because the list starts at MIN_MIN = 0, so a parsed minute doubles
        // as its roll position (61 entries, 0 through 60). Locale.US keeps the two-digit labels in
        // ASCII digits whatever the device locale.
        for (int i = MIN_MIN; i <= MAX_MIN; i++) {
            mMinuteList.add(new SettingSelectData(String.format(Locale.US, "%02d", i), ProfileSettingUseCase.formattedData(i)));
        }
        mMinuteView.setDataList(mMinuteList, MAX_DISPLAY_ITEMS);
        // The listener fields are already set at this point, since Java runs field initializers
        // before the constructor body.
        mMinuteView.setOnChangedPageListener(mMinuteChangeListener);
        // 秒の表示を設定
        mSecondView = rootView.findViewById(R.id.stw_fragment_interval_time_select_second);
        // 分が最大の時は秒のScrollを無効化
        mSecondView.setDisabledPosition(MAX_MIN_DISABLE_SEC_POSITION);
        mSecondList = new ArrayList<>();
        // Same layout as the minutes: entry i is second i, 60 entries from 0 to 59.
        for (int i = MIN_SEC; i <= MAX_SEC; i++) {
            mSecondList.add(new SettingSelectData(String.format(Locale.US, "%02d", i), ProfileSettingUseCase.formattedData(i)));
        }
        mSecondView.setDataList(mSecondList, MAX_DISPLAY_ITEMS);
        mSecondView.setOnChangedPageListener(mSecondChangeListener);

        // 工程設定ボタン
        rootView.findViewById(R.id.stw_fragment_interval_time_select_id_work_a).setOnClickListener(clickListener);
        rootView.findViewById(R.id.stw_fragment_interval_time_select_id_work_b).setOnClickListener(clickListener);
        rootView.findViewById(R.id.stw_fragment_interval_time_select_id_rush).setOnClickListener(clickListener);
        rootView.findViewById(R.id.stw_fragment_interval_time_select_id_rest).setOnClickListener(clickListener);

        mSelectorWorkA = rootView.findViewById(R.id.stw_fragment_interval_time_select_id_work_a_selector);
        mSelectorWorkB = rootView.findViewById(R.id.stw_fragment_interval_time_select_id_work_b_selector);
        mSelectorRush = rootView.findViewById(R.id.stw_fragment_interval_time_select_id_rush_selector);
        mSelectorRest = rootView.findViewById(R.id.stw_fragment_interval_time_select_id_rest_selector);

        mPagePrev = rootView.findViewById(R.id.stw_fragment_interval_type_page_prev);
        mPagePrev.setOnClickListener(clickListener);
        mPageNext = rootView.findViewById(R.id.stw_fragment_interval_type_page_next);
        mPageNext.setOnClickListener(clickListener);
        // ルートビューへのタッチはすべてここで消費する
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Runs last because it needs the title, both lists and the four selectors obtained above.
        showPage(entity, id);
    }

    private SelectPageVerticalRollView.OnChangedPageListener mMinuteChangeListener = new SelectPageVerticalRollView.OnChangedPageListener() {
        @Override
        public void onChangedPage(int index) {
            // index is the minute itself. Index 60, the last entry, disables seconds and sets
            // mSecond to the first second entry, so 60 minutes goes out with zero seconds. The
            // second listener is detached around setEnabled, so any page change that causes is not
            // reported as an edit of its own.
            mMinute = mMinuteList.get(index).getDisplay();
            mSecondView.setOnChangedPageListener(null);
            if (index >= MAX_MIN) {
                // 分の表示位置が最大の場合だけ秒を無効化 00はリストに表示させておく
                mSecondView.setEnabled(false);
                mSecond = mSecondList.get(MIN_SEC).getDisplay();
            } else {
                mSecondView.setEnabled(true);
            }
            mSecondView.setOnChangedPageListener(mSecondChangeListener);

            // Sends the step's type as read from mEntity at index mCurrentType - 1, together with
            // both current strings.
            mListener.sendData(mCurrentType, getItemType(mEntity, mCurrentType - 1), mMinute, mSecond);
        }
    };

    private SelectPageVerticalRollView.OnChangedPageListener mSecondChangeListener = new SelectPageVerticalRollView.OnChangedPageListener() {
        @Override
        public void onChangedPage(int index) {
            mSecond = mSecondList.get(index).getDisplay();
            mListener.sendData(mCurrentType, getItemType(mEntity, mCurrentType - 1), mMinute, mSecond);
        }
    };


    private void showPage(IntervalEntity entity, int id) {
        mCurrentType = id;

        String timeValStr = getItemVal(entity, id - 1);

        String[] strings;
        int minuteScrollPosition;
        int secondScrollPosition;

        // Expects the stored value as mm:ss with minutes 0 to 60 and seconds 0 to 59. A null value
        // fails at split, a value without a colon or with non-digits throws, and out-of-range
        // numbers fail at the list lookups below. 00:00 maps to position 0 for both, the same as
        // parsing would give.
        if ("00:00".equals(timeValStr)) {
            // データが無い：00:00 が設定される、場合もある
            minuteScrollPosition = MIN_MIN;
            secondScrollPosition = MIN_SEC;
        } else {
            strings = timeValStr.split(":");
            minuteScrollPosition = Integer.parseInt(strings[0]);
            secondScrollPosition = Integer.parseInt(strings[1]);
        }

        // 選択中の工程名
        mTitle.setText(mPreTitle + String.valueOf(id));

        // タイプの選択状態を設定
        setSelectId(getItemType(entity, id - 1));

        // 分を表示
        mMinuteView.setOnChangedPageListener(null);
        // The minute listener is detached during the first scroll so positioning the page is not
        // reported as an edit; mMinute is filled from the list instead.
        mMinuteView.setFirstScrollPosition(minuteScrollPosition);
        mMinute = mMinuteList.get(minuteScrollPosition).getDisplay();
        mMinuteView.setOnChangedPageListener(mMinuteChangeListener);

        // 秒を表示
        mSecondView.setOnChangedPageListener(null);
        // For example, 05:30 scrolls minutes to position 5 and seconds to 30, while 60:15 scrolls
        // minutes to 60 and seconds to 0 with the roll disabled.
        int secondPosition = MIN_SEC;
        if (minuteScrollPosition >= MAX_MIN) {
            // 分の表示位置が最大の場合だけ秒を無効化 00はリストに表示させておく
            mSecondView.setEnabled(false);
        } else {
            mSecondView.setEnabled(true);
            secondPosition = secondScrollPosition;
        }
        mSecondView.setFirstScrollPosition(secondPosition);
        mSecond = mSecondList.get(secondPosition).getDisplay();
        mSecondView.setOnChangedPageListener(mSecondChangeListener);

    }

    /**
     * Maps a 0-based step index 0 to 4 onto the type of entity item 1 to 5. Any other index throws
     * IllegalArgumentException, so callers pass mCurrentType - 1.
     */
    private static int getItemType(IntervalEntity entity, int itemId){

        switch (itemId){
            case 0:
                return entity.getItem1Id();
            case 1:
                return entity.getItem2Id();
            case 2:
                return entity.getItem3Id();
            case 3:
                return entity.getItem4Id();
            case 4:
                return entity.getItem5Id();
            default:
                throw new IllegalArgumentException();
        }

    }

    /**
     * Same mapping as getItemType, applied to the stored time string of items 1 to 5.
     */
    private static String getItemVal(IntervalEntity entity, int itemId){

        switch (itemId){
            case 0:
                return entity.getItem1Val();
            case 1:
                return entity.getItem2Val();
            case 2:
                return entity.getItem3Val();
            case 3:
                return entity.getItem4Val();
            case 4:
                return entity.getItem5Val();
            default:
                throw new IllegalArgumentException();
        }

    }

    /**
     * Selects exactly one of the four type selectors for ids 1 to 4; any other id leaves the
     * previous selection as it was.
     */
    private void setSelectId(int selectId){

        switch (selectId){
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
            default:
                break;
        }
    }

    public void selectView(int id) {
        // Prev and next wrap: from step 1 prev goes to step 5, and from step 5 next goes to step
        // 1. Type buttons keep the step and send the clicked type with the current time before
        // updating the highlight.
        int currentPage = mCurrentType;
        if(id == R.id.stw_fragment_interval_type_page_prev) {
            currentPage--;
            if(currentPage < 1){
                currentPage = PAGES;
            }
            // Both lists are bound again before showPage scrolls the rolls to the new step's
            // stored time.
            mMinuteView.setDataList(mMinuteList, MAX_DISPLAY_ITEMS);
            mSecondView.setDataList(mSecondList, MAX_DISPLAY_ITEMS);
            showPage(mEntity, currentPage);

        } else if(id == R.id.stw_fragment_interval_type_page_next) {
            currentPage++;
            if(currentPage > PAGES){
                currentPage = 1;
            }
            mMinuteView.setDataList(mMinuteList, MAX_DISPLAY_ITEMS);
            mSecondView.setDataList(mSecondList, MAX_DISPLAY_ITEMS);
            showPage(mEntity, currentPage);

        } else if(id == R.id.stw_fragment_interval_time_select_id_work_a) {
            // currentPage still equals mCurrentType here, since only the prev and next branches
            // change it.
            mListener.sendData(currentPage, 1, mMinute, mSecond);
            setSelectId(1);

        } else if(id == R.id.stw_fragment_interval_time_select_id_work_b) {
            mListener.sendData(currentPage, 2, mMinute, mSecond);
            setSelectId(2);

        } else if(id == R.id.stw_fragment_interval_time_select_id_rush) {
            mListener.sendData(currentPage, 3, mMinute, mSecond);
            setSelectId(3);

        } else if(id == R.id.stw_fragment_interval_time_select_id_rest) {
            mListener.sendData(currentPage, 4, mMinute, mSecond);
            setSelectId(4);

        }
    }

}
