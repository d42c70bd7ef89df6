/*
 * Builds a two-wheel picker for height or weight: one wheel for the whole-number part and one for
 * the decimal part. Both wheels are SelectPageVerticalRollViews, filled from
 * MDWProfileSettingUseCase lists chosen by type. The constructor finds each wheel's start position
 * from the incoming values, pads the integer labels, picks font sizes and attaches the listeners.
 * When the decimal list is empty, the decimal wheel and dot are hidden and the integer wheel is
 * widened. Each wheel's listener updates its own field and reports the pair to
 * SettingsItemSelectListener, combining its new value with the other wheel's latest value.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.setting;

import android.view.MotionEvent;
import android.view.View;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWProfileSettingUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom.SettingSelectData;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.custom.SelectPageVerticalRollView;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.dialog.SettingsItemSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter: 身長・体重選択
 */
public class HeightWeightSelectPresenter {
    // 最大表示数
    private static final int MAX_DISPLAY_ITEMS = 5;

    // 種別
    public static final int HEIGHT_WEIGHT_SELECTION_TYPE_HEIGHT = 0;
    /**
     * The type decides both the source lists and whether selectHeight or selectWeight is called.
     */
    public static final int HEIGHT_WEIGHT_SELECTION_TYPE_WEIGHT = 1;

    private final int mType;
    private final SettingsItemSelectListener mListener;

    /**
     * These are the latest chosen values. Each listener writes one and reads the other, so a
     * change on either wheel reports a complete pair.
     */
    private SettingSelectData mSetting;
    private SettingSelectData mDecimal;

    private final List<SettingSelectData> mSettingList;
    private final List<SettingSelectData> mDecimalList;

    private SelectPageVerticalRollView.OnChangedPageListener mDataChangeListener = new SelectPageVerticalRollView.OnChangedPageListener() {
        @Override
        public void onChangedPage(int pos) {
            // pos is used directly as an index into mSettingList.
            SettingSelectData setting = mSettingList.get(pos);
            mSetting = setting;
            switch (mType) {
                case HEIGHT_WEIGHT_SELECTION_TYPE_HEIGHT:
                    mListener.selectHeight(setting, mDecimal);
                    break;
                case HEIGHT_WEIGHT_SELECTION_TYPE_WEIGHT:
                    mListener.selectWeight(setting, mDecimal);
                    break;
            }
        }
    };

    private SelectPageVerticalRollView.OnChangedPageListener mDecimalChangeListener = new SelectPageVerticalRollView.OnChangedPageListener() {
        @Override
        public void onChangedPage(int pos) {
            // pos is used directly as an index into mDecimalList; the integer value comes from the
            // last mSetting.
            SettingSelectData decimal = mDecimalList.get(pos);
            mDecimal = decimal;
            switch (mType) {
                case HEIGHT_WEIGHT_SELECTION_TYPE_HEIGHT:
                    mListener.selectHeight(mSetting, decimal);
                    break;
                case HEIGHT_WEIGHT_SELECTION_TYPE_WEIGHT:
                    mListener.selectWeight(mSetting, decimal);
                    break;
            }
        }
    };

    public HeightWeightSelectPresenter(int type, View view, SettingSelectData setting, SettingSelectData decimal, SettingsItemSelectListener listener) {
        mType = type;
        mListener = listener;
        mSetting = setting;
        mDecimal = decimal;

        // 種別判断
        switch (type) {
            case HEIGHT_WEIGHT_SELECTION_TYPE_HEIGHT:
                mSettingList = MDWProfileSettingUseCase.getHeightList();
                mDecimalList = MDWProfileSettingUseCase.getDecimalHeightList();
                break;
            case HEIGHT_WEIGHT_SELECTION_TYPE_WEIGHT:
                mSettingList = MDWProfileSettingUseCase.getWeightList();
                mDecimalList = MDWProfileSettingUseCase.getDecimalWeightList();
                break;
            // An unknown type leaves both lists empty and returns before any wheel, font or
            // listener is set up.
            default:
                // 本来ありえない処理
                mSettingList = new ArrayList<>();
                mDecimalList = new ArrayList<>();
                return;
        }

        // 初期位置
        int settingPos = mSettingList.size() - 1;
        // decimalPos is -1 only for an empty decimal list, and that choice sets the single-wheel
        // layout below. With 0 or 1 items the loop body never runs, so decimal is not read.
        int decimalPos = mDecimalList.size() - 1;
        for (int i = 0; i < settingPos; i++) {
            if (mSettingList.get(i).getData().equals(setting.getData())) {
                settingPos = i;
                break;
            }
        }
        for (int i = 0; i < decimalPos; i++) {
            if (mDecimalList.get(i).getData().equals(decimal.getData())) {
                decimalPos = i;
                break;
            }
        }

        // The font size is 17 for the single-wheel layout and 21 when a decimal wheel is shown.
        int fontSize = 17;
        if (decimalPos >= 0) {
            // Left-pads every label to the longest length so the numbers line up right. For
            // example, labels "99" and "100" give max 3, so "99" becomes " 99". The padding
            // changes the SettingSelectData objects in place.
            int max = 0;
            for (SettingSelectData data : mSettingList) {
                if (max < data.getDisplay().length()) {
                    max = data.getDisplay().length();
                }
            }
            for (SettingSelectData data : mSettingList) {
                while (max > data.getDisplay().length()) {
                    data.setDisplay(" " + data.getDisplay());
                }
            }

            fontSize = 21;
        }

        // スクロール
        SelectPageVerticalRollView settingRoll = (SelectPageVerticalRollView) view.findViewById(R.id.mdw_vertical_roll_selection_integer);
        // The integer wheel shows 5 rows, with the selected item in the middle row.
        settingRoll.setDataList(mSettingList, MAX_DISPLAY_ITEMS, fontSize);
        settingRoll.setFirstScrollPosition(settingPos);
        settingRoll.setOnChangedPageListener(mDataChangeListener);

        SelectPageVerticalRollView decimalRoll = (SelectPageVerticalRollView) view.findViewById(R.id.mdw_vertical_roll_selection_decimal);
        if (decimalPos >= 0) {
            // The dot between the wheels gets the Oswald medium font, and the decimal wheel uses
            // size 19.
            FontUtil.setFont(view.findViewById(R.id.mdw_vertical_roll_dot_text), FontUtil.OSWALD_MEDIUM);
            decimalRoll.setDataList(mDecimalList, MAX_DISPLAY_ITEMS, 19);
            decimalRoll.setFirstScrollPosition(decimalPos);
            decimalRoll.setOnChangedPageListener(mDecimalChangeListener);
            // 後の書き込み、key入力ができないようする
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consumes touches that reach the root view so they do not fall through
                    // beneath the dialog.
                    return true;
                }
            });
        } else {
            // Without a decimal wheel, the integer wheel's width is scaled by 80/48 using integer
            // math. A width of 48 becomes 80, and 60 becomes 100.
            settingRoll.getLayoutParams().width = settingRoll.getLayoutParams().width * 80 / 48;// 48->80
            decimalRoll.setVisibility(View.GONE);
            view.findViewById(R.id.mdw_vertical_roll_dot).setVisibility(View.GONE);
        }

        // 後の書き込み、key入力ができないようする
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This registration applies in both layouts. In the decimal layout it replaces the
                // identical listener set above, since a view holds one touch listener.
                return true;
            }
        });

    }
}
