/*
 * Drives the screen that creates or edits one interval entity: it binds the layout's views, shows
 * the entity's five timed items, set count and totals, and turns clicks into edits, saves and
 * deletes. initializeViews must run first, because it picks the given entity or a default one and
 * hands it to refreshViews, which stores it as the current entity that every later handler reads
 * and mutates. Clicks from all registered views arrive at selectItem, which dispatches by view id.
 * refreshIntervalData applies a new type and time to one item, recomputes totals and redraws. Save
 * and delete persist through the use case, put a result on the activity and finish it.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.interval.IntervalSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.ImageLayoutUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.IntervalContents;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.ConfirmDialogFragment;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.ErrorDialogFragment;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.IntervalPieChartView;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.dialog.IntervalSelectTimeSingleDialogFragment;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

public class EditIntervalDetailPresenter {

    /**
     * Tag used for the error and confirm dialogs and for the time picker fragment added into the
     * embedded dialog area.
     */
    private static final String FRAGMENT_TAG_DIALOG = "dialog";
    /**
     * Ten digit asset names in order 00 to 09; both ImageLayoutUtil instances below take this same
     * list for the total time digits and the set count digits.
     */
    private static final String[] TIME_SET_IMAGE_RESOURCE_IDS = {"qx_sa8_interval_number_00.png", "qx_sa8_interval_number_01.png", "qx_sa8_interval_number_02.png", "qx_sa8_interval_number_03.png", "qx_sa8_interval_number_04.png", "qx_sa8_interval_number_05.png", "qx_sa8_interval_number_06.png",
            "qx_sa8_interval_number_07.png", "qx_sa8_interval_number_08.png", "qx_sa8_interval_number_09.png"};

    /**
     * Indexed by interval type id, in the same order as IntervalContents.INTERVAL_COLOR and the
     * stw_interval_type_names array; index 0 is the skip type and holds 0, so no drawable is set
     * for it.
     */
    private static final int[] INTERVAL_LABEL_RESOURCE_IDS = {
            0, // スキップ
            R.drawable.stw_interval_icon_work_a,
            R.drawable.stw_interval_icon_work_b,
            R.drawable.stw_interval_icon_rush,
            R.drawable.stw_interval_icon_rest  // レスト
    };

    private final ImageLayoutUtil mTimeLabelLayoutUtil;
    private final ImageLayoutUtil mSetLabelLayoutUtil;
    private final IntervalPieChartView mPieChart;
    private final TextView mTotalTimeView;
    private final TextView mSetCountView;

    /**
     * The five arrays below are parallel: slot i belongs to interval item i + 1 in the entity, and
     * setItems writes one slot of each.
     */
    private final ImageView[] mItemTypeImageView;
    private final TextView[] mItemTypeName;
    private final TextView[] mItemTime;
    private final View[] mSkipLabel;
    private final View[] mIntervalDetailItemArea;

    private final TextView mTitleView;
    private final TextView mActionNameView;

    private final EditText mInputTitleView;

    private final View mDialogBackgroundView;
    private final View mDialogFragmentArea;

    private final View mMenuSave;

    /**
     * Display names per interval type id, read once from resources; setItems and the pie chart
     * both index into it with the item's type id.
     */
    private final String[] mIntervalTypeNames;

    /**
     * Current entity being edited; null until initializeViews runs, after which refreshViews keeps
     * it set and all edits mutate this same object.
     */
    private IntervalEntity mIntervalData = null;
    /**
     * True when initializeViews received null and built a default entity; decides the title, the
     * action button's label and whether that button saves or deletes.
     */
    private boolean mNewInterval;

    /**
     * Binds every view once. The same listener is attached to each clickable view, so selectItem
     * must tell them apart by view id; the returned close and action button views are not kept
     * because only their click listener matters.
     */
    public EditIntervalDetailPresenter(View fragmentView, View.OnClickListener listener) {
        Context context = fragmentView.getContext();
        mIntervalTypeNames = context.getResources().getStringArray(R.array.stw_interval_type_names);

        mTitleView = fragmentView.findViewById(R.id.stw_fragment_edit_interval_detail_title);

        getTargetView(fragmentView, R.id.stw_fragment_edit_interval_detail_action_close, listener);
        mMenuSave = getTargetView(fragmentView, R.id.stw_fragment_edit_interval_list_action_save, listener);

        mInputTitleView = fragmentView.findViewById(R.id.stw_fragment_edit_interval_detail_name_input);

        getTargetView(fragmentView, R.id.stw_fragment_edit_interval_detail_set_minus, listener);
        getTargetView(fragmentView, R.id.stw_fragment_edit_interval_detail_set_plus, listener);
        mSetCountView = fragmentView.findViewById(R.id.stw_fragment_edit_interval_detail_set_count);
        FontUtil.setFont(mSetCountView, 5);

        mPieChart = fragmentView.findViewById(R.id.stw_fragment_edit_interval_detail_pie_chart);
        mTotalTimeView = fragmentView.findViewById(R.id.stw_fragment_edit_interval_detail_total_time);
        FontUtil.setFont(mTotalTimeView, 1);

        // Digit views for the total time in display order: one hour digit, then tens and ones of
        // minutes, then tens and ones of seconds.
        ObbImageView[] targetViews = {
                fragmentView.findViewById(R.id.stw_fragment_edit_interval_detail_time_hour_1),
                fragmentView.findViewById(R.id.stw_fragment_edit_interval_detail_time_minute_10),
                fragmentView.findViewById(R.id.stw_fragment_edit_interval_detail_time_minute_1),
                fragmentView.findViewById(R.id.stw_fragment_edit_interval_detail_time_second_10),
                fragmentView.findViewById(R.id.stw_fragment_edit_interval_detail_time_second_1),
        };
        // Each digit view above is paired with the entry at the same index here, so the hour digit
        // goes with 0 and the seconds ones digit with 6; positions 1 and 4 have no view.
        Integer[] numberTextPositionNumbers = {0, 2, 3, 5, 6,};
        mTimeLabelLayoutUtil = new ImageLayoutUtil(targetViews, numberTextPositionNumbers, TIME_SET_IMAGE_RESOURCE_IDS);

        targetViews = new ObbImageView[]{
                fragmentView.findViewById(R.id.stw_fragment_edit_interval_detail_set_10),
                fragmentView.findViewById(R.id.stw_fragment_edit_interval_detail_set_1)
        };
        // Two views paired with positions 0 and 1, which is why every set count string handed to
        // this helper is padded to two characters.
        numberTextPositionNumbers = new Integer[]{0, 1};
        mSetLabelLayoutUtil = new ImageLayoutUtil(targetViews, numberTextPositionNumbers, TIME_SET_IMAGE_RESOURCE_IDS);
        FontUtil.setFont(fragmentView.findViewById(R.id.stw_fragment_edit_interval_detail_set_unit), 4);

        mItemTypeImageView = new ImageView[]{
                fragmentView.findViewById(R.id.stw_edit_interval_detail_item1_type_image),
                fragmentView.findViewById(R.id.stw_edit_interval_detail_item2_type_image),
                fragmentView.findViewById(R.id.stw_edit_interval_detail_item3_type_image),
                fragmentView.findViewById(R.id.stw_edit_interval_detail_item4_type_image),
                fragmentView.findViewById(R.id.stw_edit_interval_detail_item5_type_image)
        };

        mItemTypeName = new TextView[]{
                fragmentView.findViewById(R.id.stw_edit_interval_detail_item1_type_name),
                fragmentView.findViewById(R.id.stw_edit_interval_detail_item2_type_name),
                fragmentView.findViewById(R.id.stw_edit_interval_detail_item3_type_name),
                fragmentView.findViewById(R.id.stw_edit_interval_detail_item4_type_name),
                fragmentView.findViewById(R.id.stw_edit_interval_detail_item5_type_name)
        };

        for (TextView textView : mItemTypeName) {
            FontUtil.setFont(textView, 1);
        }

        mItemTime = new TextView[]{
                fragmentView.findViewById(R.id.stw_edit_interval_detail_item1_set_time),
                fragmentView.findViewById(R.id.stw_edit_interval_detail_item2_set_time),
                fragmentView.findViewById(R.id.stw_edit_interval_detail_item3_set_time),
                fragmentView.findViewById(R.id.stw_edit_interval_detail_item4_set_time),
                fragmentView.findViewById(R.id.stw_edit_interval_detail_item5_set_time)
        };

        for (TextView textView : mItemTime) {
            FontUtil.setFont(textView, 4);
        }

        mSkipLabel = new View[]{
                fragmentView.findViewById(R.id.stw_edit_interval_detail_item1_label_skip),
                fragmentView.findViewById(R.id.stw_edit_interval_detail_item2_label_skip),
                fragmentView.findViewById(R.id.stw_edit_interval_detail_item3_label_skip),
                fragmentView.findViewById(R.id.stw_edit_interval_detail_item4_label_skip),
                fragmentView.findViewById(R.id.stw_edit_interval_detail_item5_label_skip)
        };

        mIntervalDetailItemArea = new View[]{
                getTargetView(fragmentView, R.id.stw_edit_interval_detail_item1_area, listener),
                getTargetView(fragmentView, R.id.stw_edit_interval_detail_item2_area, listener),
                getTargetView(fragmentView, R.id.stw_edit_interval_detail_item3_area, listener),
                getTargetView(fragmentView, R.id.stw_edit_interval_detail_item4_area, listener),
                getTargetView(fragmentView, R.id.stw_edit_interval_detail_item5_area, listener)
        };


        getTargetView(fragmentView, R.id.stw_fragment_edit_interval_detail_action_button, listener);
        mActionNameView = fragmentView.findViewById(R.id.stw_fragment_edit_interval_detail_action_button_name);

        mDialogBackgroundView = getTargetView(fragmentView, R.id.stw_fragment_edit_interval_detail_dialog_background, listener);
        mDialogFragmentArea = fragmentView.findViewById(R.id.stw_fragment_edit_interval_detail_dialog_fragment);

        // Touches on this area hide the soft keyboard on ACTION_DOWN; returning false leaves the
        // touch unconsumed so other handlers still receive it.
        fragmentView.findViewById(R.id.stw_fragment_edit_interval_detail_ime_check).setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // タッチされたらソフトキーボードを閉じる
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            try {
                                InputMethodManager imm = (InputMethodManager) mInputTitleView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(mInputTitleView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            } catch (Exception e) {
                            }
                        }
                        return false;
                    }
                }
        );

        // Keeps the keyboard tied to the title field: it is hidden when the field loses focus or
        // while the picker's dialog background is showing, and requested otherwise.
        mInputTitleView.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        try {
                            InputMethodManager imm
                                    = (InputMethodManager) mInputTitleView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The visibility check stops the keyboard from opening over the picker
                            // when focus lands on the title field while the dialog is up.
                            if (!hasFocus || mDialogBackgroundView.getVisibility() == View.VISIBLE) {
                                imm.hideSoftInputFromWindow(mInputTitleView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            } else {
                                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
        );
    }

    /**
     * A null item means a new entry: a default entity is created and the save menu hidden, because
     * the bottom action button saves instead. An existing item shows its title in both the header
     * and the input, and the action button becomes delete.
     */
    public void initializeViews(IntervalEntity item) {
        if (item == null) {
            item = IntervalSettingUseCase.createDefaultIntervalData();
            mNewInterval = true;
        } else {
            mNewInterval = false;
        }

        if (mNewInterval) {
            mTitleView.setText(R.string.stw_edit_interval_detail_new_title);
            mInputTitleView.setText("");

            mActionNameView.setText(R.string.stw_label_save);

            mMenuSave.setVisibility(View.INVISIBLE);
        } else {
            String name = item.getTitle();
            mTitleView.setText(name);
            mInputTitleView.setText(name);

            mActionNameView.setText(R.string.stw_edit_interval_detail_item_label_delete);

            mMenuSave.setVisibility(View.VISIBLE);
        }
        // Stores the chosen entity as mIntervalData; every other handler depends on this having
        // run.
        refreshViews(item);
    }

    /**
     * Routes a click by view id. Item areas 1 to 5 open the picker for the matching one-based item
     * number, and the action button follows mNewInterval, matching the label set in
     * initializeViews.
     */
    public void selectItem(View view, FragmentActivity activity, Fragment fragment) {
        int id = view.getId();
        if (id == R.id.stw_fragment_edit_interval_detail_action_close) {
            back(activity);
        } else if (id == R.id.stw_fragment_edit_interval_list_action_save) {
            save(activity);
        } else if (id == R.id.stw_fragment_edit_interval_detail_set_minus) {
            decrementSetCount();
        } else if (id == R.id.stw_fragment_edit_interval_detail_set_plus) {
            incrementSetCount();
        } else if (id == R.id.stw_fragment_edit_interval_detail_action_button) {
            if (mNewInterval) {
                save(activity);
            } else {
                remove(activity);
            }
        } else if (id == R.id.stw_edit_interval_detail_item1_area) {
            showIntervalSelectTimeDialog(fragment, 1, mIntervalData);
        } else if (id == R.id.stw_edit_interval_detail_item2_area) {
            showIntervalSelectTimeDialog(fragment, 2, mIntervalData);
        } else if (id == R.id.stw_edit_interval_detail_item3_area) {
            showIntervalSelectTimeDialog(fragment, 3, mIntervalData);
        } else if (id == R.id.stw_edit_interval_detail_item4_area) {
            showIntervalSelectTimeDialog(fragment, 4, mIntervalData);
        } else if (id == R.id.stw_edit_interval_detail_item5_area) {
            showIntervalSelectTimeDialog(fragment, 5, mIntervalData);
        } else if (id == R.id.stw_fragment_edit_interval_detail_dialog_background) {
            dismissDialog(fragment);
        }
    }

    /**
     * The dialog background's visibility serves as the open flag for the picker, shared with the
     * show and dismiss methods under the same lock.
     */
    public synchronized boolean isDialogVisible() {
        return mDialogBackgroundView.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns early if the background is already visible, so rapid repeated taps add only one
     * picker fragment. Both the background and the fragment area are shown before the fragment is
     * added into that area through the child fragment manager.
     */
    private synchronized void showIntervalSelectTimeDialog(Fragment fragment, int selectedItemIndex, IntervalEntity intervalItem) {
        if (mDialogBackgroundView.getVisibility() == View.VISIBLE) {
            return;
        }
        mDialogBackgroundView.setVisibility(View.VISIBLE);
        mDialogFragmentArea.setVisibility(View.VISIBLE);

        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        StepTrackerApplication.sendGoogleAnalyticsScreenName("STWStopwatchTargetTimeSettings");
        StepTrackerApplication.keepConnection();

        IntervalSelectTimeSingleDialogFragment intervalSelectTimeDialogFragment =
                IntervalSelectTimeSingleDialogFragment.newInstance(selectedItemIndex, intervalItem);

        // Added under the dialog tag and recorded on the child back stack, so findFragmentById in
        // dismissDialog locates it by the area's id.
        fragmentTransaction.add(mDialogFragmentArea.getId(), intervalSelectTimeDialogFragment, FRAGMENT_TAG_DIALOG);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Always hides the background, which clears the open flag; the fragment area is hidden only
     * when a fragment was found in it and a remove transaction was committed.
     */
    public synchronized void dismissDialog(Fragment fragment) {
        mDialogBackgroundView.setVisibility(View.GONE);

        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        Fragment dialogFragment = fragmentManager.findFragmentById(mDialogFragmentArea.getId());
        if (dialogFragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(dialogFragment).commit();
            mDialogFragmentArea.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the whole screen from one entity and makes it the current one. Item times go to the
     * pie chart through DataConverter.getTime, to the rows through getIntervalTimeToMs, and the
     * totals come from the entity's own gross and total time values.
     */
    private void refreshViews(IntervalEntity data) {
        mIntervalData = data;

        mPieChart.setIntervalData(
                data.getItem1Id(), data.getItem2Id(), data.getItem3Id(), data.getItem4Id(), data.getItem5Id(),
                DataConverter.getTime(data.getItem1Val()), DataConverter.getTime(data.getItem2Val()),
                DataConverter.getTime(data.getItem3Val()), DataConverter.getTime(data.getItem4Val()),
                DataConverter.getTime(data.getItem5Val()), mIntervalTypeNames);
        mPieChart.setEnableSelectChart(true);
        mTotalTimeView.setText(data.getGrossTime());
        // Total time goes to the digit images, whose characters are picked by the position mapping
        // set in the constructor; the gross time only fills the text view.
        mTimeLabelLayoutUtil.setImages(data.getTotalTime());

        // The text view gets the plain count while the digit images get a padded copy: a count of
        // 5 becomes "5 " so both set digit views receive a character, while 12 is passed
        // unchanged.
        String count = String.valueOf(data.getSetCount());
        mSetCountView.setText(count);
        if (count.length() < 2) {
            count += " ";
        }
        mSetLabelLayoutUtil.setImages(count);

        int[] itemValues = {
                data.getItem1Id(),
                data.getItem2Id(),
                data.getItem3Id(),
                data.getItem4Id(),
                data.getItem5Id()
        };
        String[] itemTimeValues = {
                DataConverter.getIntervalTimeToMs(data.getItem1Val()),
                DataConverter.getIntervalTimeToMs(data.getItem2Val()),
                DataConverter.getIntervalTimeToMs(data.getItem3Val()),
                DataConverter.getIntervalTimeToMs(data.getItem4Val()),
                DataConverter.getIntervalTimeToMs(data.getItem5Val())
        };

        int intervalItemCount = itemValues.length;
        // Row i receives the type id and converted time of item i + 1.
        for (int i = 0; i < intervalItemCount; i++) {
            setItems(i, itemValues[i], itemTimeValues[i]);
        }
    }

    /**
     * Item numbers are one-based, 1 to 5; any other value changes no item, yet totals are still
     * recomputed and the screen redrawn. Requires initializeViews to have run, since it writes
     * into mIntervalData.
     */
    public void refreshIntervalData(int item, int typeId, String time) {
        switch(item){
            case 1:
                mIntervalData.setItem1Id(typeId);
                mIntervalData.setItem1Val(time);
                break;
            case 2:
                mIntervalData.setItem2Id(typeId);
                mIntervalData.setItem2Val(time);
                break;
            case 3:
                mIntervalData.setItem3Id(typeId);
                mIntervalData.setItem3Val(time);
                break;
            case 4:
                mIntervalData.setItem4Id(typeId);
                mIntervalData.setItem4Val(time);
                break;
            case 5:
                mIntervalData.setItem5Id(typeId);
                mIntervalData.setItem5Val(time);
                break;
        }
        // Totals must be recomputed before the redraw, because refreshViews reads the gross and
        // total time straight from the entity.
        IntervalSettingUseCase.adjustTotal(mIntervalData);
        refreshViews(mIntervalData);
    }

    /**
     * Looks up a view, attaches the shared click listener and returns it, so callers can keep the
     * view or ignore the result.
     */
    private static View getTargetView(View fragmentView, int id, View.OnClickListener onClickListener) {
        View view = fragmentView.findViewById(id);
        view.setOnClickListener(onClickListener);
        return view;
    }

    /**
     * typeIndex indexes both the icon array and the type names. A time equal to SKIP_TIME_MS marks
     * the row as skipped: the row is still filled but disabled, and the skip label is shown;
     * otherwise the label is only made invisible, keeping its layout space.
     */
    private void setItems(int index, int typeIndex, String timeValue) {
        if (IntervalContents.SKIP_TIME_MS.equals(timeValue)) {
            mItemTypeImageView[index].setImageResource(INTERVAL_LABEL_RESOURCE_IDS[typeIndex]);
            mItemTypeImageView[index].setEnabled(false);
            mItemTypeName[index].setText(mIntervalTypeNames[typeIndex]);
            mItemTypeName[index].setEnabled(false);
            mItemTime[index].setText(IntervalContents.SKIP_TIME_MS);
            mItemTime[index].setEnabled(false);
            mSkipLabel[index].setVisibility(View.VISIBLE);
        } else {
            mItemTypeImageView[index].setImageResource(INTERVAL_LABEL_RESOURCE_IDS[typeIndex]);
            mItemTypeImageView[index].setEnabled(true);
            mItemTypeName[index].setText(mIntervalTypeNames[typeIndex]);
            mItemTypeName[index].setEnabled(true);
            mItemTime[index].setText(timeValue);
            mItemTime[index].setEnabled(true);
            mSkipLabel[index].setVisibility(View.INVISIBLE);
        }
    }

    private void back(FragmentActivity activity) {
        activity.finish();
    }

    /**
     * An empty title stops the save with an error dialog and leaves nothing persisted. Otherwise
     * the title from the input is copied in, the entity is stored, returned to the caller under
     * the "new_item" extra with RESULT_OK, and the activity finishes.
     */
    private void save(FragmentActivity activity) {
        if (mInputTitleView.getText().length() <= 0) {
            ErrorDialogFragment.newInstance(activity.getString(R.string.error_400_002), false).show(activity.getSupportFragmentManager(), FRAGMENT_TAG_DIALOG);
            return;
        }

        // 送信済みデータが変更された場合は新しいIDで別データとして保存する
        if (!mNewInterval) {
            if (mIntervalData.isSendDataFlag()) {
                // The stored copy is read by the current id; if none exists the entity keeps its
                // id and flag and is saved as is.
                IntervalEntity original = IntervalSettingUseCase.getIntervalData(mIntervalData.getIntervalId());
                if (original != null) {
                    if (isChanged(original, mIntervalData)) {
                        // The new id is taken from a freshly built default entity, and clearing
                        // the send flag marks the renamed copy as not yet sent.
                        mIntervalData.setIntervalId(IntervalSettingUseCase.createDefaultIntervalData().getIntervalId());
                        mIntervalData.setSendDataFlag(false);
                    }
                }
            }
        }

        mIntervalData.setTitle(mInputTitleView.getText().toString());
        IntervalSettingUseCase.setIntervalData(mIntervalData);

        Intent intent = new Intent();
        intent.putExtra("new_item", mIntervalData);
        activity.setResult(Activity.RESULT_OK, intent);

        back(activity);
    }

    /**
     * Compares set count, the five type ids and the five time values; the title is not compared,
     * so renaming a sent entry without other changes keeps its id.
     */
    private static boolean isChanged(IntervalEntity one, IntervalEntity other) {
        return (one.getSetCount() != other.getSetCount())
                || (one.getItem1Id() != other.getItem1Id())
                || (one.getItem2Id() != other.getItem2Id())
                || (one.getItem3Id() != other.getItem3Id())
                || (one.getItem4Id() != other.getItem4Id())
                || (one.getItem5Id() != other.getItem5Id())
                || !one.getItem1Val().equals(other.getItem1Val())
                || !one.getItem2Val().equals(other.getItem2Val())
                || !one.getItem3Val().equals(other.getItem3Val())
                || !one.getItem4Val().equals(other.getItem4Val())
                || !one.getItem5Val().equals(other.getItem5Val());
    }

    /**
     * Reads the count back from the text view, subtracts one and floors at 1: "1" gives 0, clamped
     * to 1; "7" gives 6. If the text is not a number the count falls back to 1. The entity, the
     * text, the padded digit images and the totals are all updated.
     */
    private void decrementSetCount() {
        int count = 1;
        try {
            count = Integer.parseInt(mSetCountView.getText().toString()) - 1;
            if (count < 1) {
                count = 1;
            }
        } catch (NumberFormatException nfe) {
        }
        mIntervalData.setSetCount(count);
        String countText = String.valueOf(count);
        mSetCountView.setText(countText);
        if (countText.length() < 2) {
            countText += " ";
        }
        mSetLabelLayoutUtil.setImages(countText);
        refreshTotalCounts();
    }

    /**
     * Mirror of decrementSetCount with a ceiling of 20: "19" gives 20, "20" gives 21, clamped to
     * 20; unparsable text falls back to 20.
     */
    private void incrementSetCount() {
        int count = 20;
        try {
            count = Integer.parseInt(mSetCountView.getText().toString()) + 1;
            if (count > 20) {
                count = 20;
            }
        } catch (NumberFormatException nfe) {
        }
        mIntervalData.setSetCount(count);
        String countText = String.valueOf(count);
        mSetCountView.setText(countText);
        if (countText.length() < 2) {
            countText += " ";
        }
        mSetLabelLayoutUtil.setImages(countText);
        refreshTotalCounts();
    }

    /**
     * Recomputes totals after a set count change and redraws only the two total displays, leaving
     * the pie chart and rows as they are.
     */
    private void refreshTotalCounts() {
        IntervalSettingUseCase.adjustTotal(mIntervalData);
        mTimeLabelLayoutUtil.setImages(mIntervalData.getTotalTime());
        mTotalTimeView.setText(mIntervalData.getGrossTime());
    }

    /**
     * An entry whose send flag is set cannot be deleted and gets an error dialog; otherwise a
     * delete confirmation dialog is shown and nothing is removed yet.
     */
    private void remove(FragmentActivity activity) {
        if (mIntervalData.isSendDataFlag()) {
            // 削除不可のときはエラーダイアログ表示
            ErrorDialogFragment.newInstance(activity.getString(R.string.stw_failed_send_watch_data_message), false).show(activity.getSupportFragmentManager(), FRAGMENT_TAG_DIALOG);
        } else {
            // 削除可なら確認ダイアログ表示
            ConfirmDialogFragment.newDeleteConfirmDialogInstance(activity).show(activity.getSupportFragmentManager(), FRAGMENT_TAG_DIALOG);
        }
    }

    /**
     * Removes the current entity from storage, reports "deleted" as true with RESULT_OK, and
     * finishes the activity.
     */
    public void onConfirmDelete(FragmentActivity activity) {
        IntervalSettingUseCase.removeIntervalData(mIntervalData);

        Intent intent = new Intent();
        intent.putExtra("deleted", true);
        activity.setResult(Activity.RESULT_OK, intent);

        back(activity);
    }

    /**
     * Changes only the entity's countdown flag; nothing on screen is redrawn, and the value is
     * stored along with the rest of the entity when save runs.
     */
    private void toggleCountdown(boolean enable) {
        mIntervalData.setCountdownFlag(enable);
    }
}
