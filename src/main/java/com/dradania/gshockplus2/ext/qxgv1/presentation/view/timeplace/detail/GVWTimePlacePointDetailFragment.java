/*
 * Shows and edits one saved time-and-place point on a detail screen with title, date, time,
 * location and memo, which switches between a read-only view and an edit form. onCreateView binds
 * and wires the views, fixes the time zone and formatters, and sends every mode change through the
 * hosting activity's setEditMode, while changeEditMode swaps the views between the two layouts.
 * setGVWPointModel fills the views and the shared calendar from a point model. Edits stay in the
 * views until editCommit validates them, copies them into the activity's model through saveTemp
 * and asks the activity to save. Deletion goes through a confirmation dialog and closes the
 * activity on success.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.detail;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkCancelDialogV4Fragment;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbButton;
import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.CustomEditText;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.InputChecker;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWSettingSource;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin.GVWWatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.BaseQxgv1Activity;
import com.dradania.gshockplus2.ext.qxgv1.util.GVWError;
import com.dradania.gshockplus2.ext.qxgv1.util.Validation;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GVWTimePlacePointDetailFragment extends GVWTimePlacePointDetailBaseFragment {
    private ScrollView scrollView;
    /**
     * Bottom edge of the map container in pixels, refreshed on every global layout pass; it stays
     * 0 until the first pass.
     */
    private int mapViewBottom = 0;
    private LinearLayout location_area;

    private ObbImageView locationArrowImg;
    private TextView detailTitle;
    private Button edit;
    private Button cancel;
    private Button commit;
    private ObbImageButton back;
    private Button layoutViewButton;
    private ObbButton actionMapdeploy;
    private TextView titleOutput;
    private TextView locationOutput;
    private LinearLayout locationEdit;
    private LinearLayout dateArea;
    private TextView dateText;
    private TextView dateOutput;
    private DatePicker datepicker;
    private LinearLayout timeArea;
    private TextView timeText;
    private TextView timeOutput;
    private TimePicker timepicker;
    private CustomEditText titleInput;
    /**
     * Holds the point's date and time in timeZone. It is created in setGVWPointModel, which is
     * also where the date listener is attached, so that listener always finds it set.
     */
    private Calendar calendar;
    private TimeZone timeZone;
    /**
     * tdf formats the time and ddf the date, both with resource patterns, Locale.US and timeZone;
     * saveTemp parses their joined output back into one Date.
     */
    private DateFormat tdf;
    private DateFormat ddf;
    private CustomEditText memoInput;
    private TextView memoOutput;
    private RelativeLayout detailAllBackGround;
    private Toolbar toolBar;
    private LinearLayout titleArea;
    private TextView titleText;
    private LinearLayout memoArea;
    private TextView latitudeText;
    private TextView longitudeText;
    private TextView memoText;
    private LinearLayout inputArea;
    private View layoutBottomSpace;
    private RelativeLayout LayoutDelete;
    private TextView deleteBtnText;
    /**
     * Divider images that are recolored only by the dark theme.
     */
    private ImageView gap1,gap2,gap3;
    private View deleteBtnGap;

    /**
     * Alpha given to the edit button in demo mode to show that it takes no taps.
     */
    protected static final float inactiveAlpha = 0.5F;
    protected static final float activeAlpha = 1.0F;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound in the order they are first needed. The click listeners read datepicker
        // and timepicker only when tapped, so binding the pickers further down is enough.
        mView = inflater.inflate(R.layout.gvw_fragment_time_place_point_detail, container, false);
        scrollView = mView.findViewById(R.id.scroll_view);
        layoutBottomSpace = mView.findViewById(R.id.layout_bottom_space);
        detailTitle = mView.findViewById(R.id.detail_title);
        titleOutput = mView.findViewById(R.id.title_output);
        // Tapping the read-only title only closes both pickers and asks the activity to enter edit
        // mode; the activity decides how the layout changes.
        titleOutput.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                datepicker.setVisibility(View.GONE);
                timepicker.setVisibility(View.GONE);
                gVWTimePlacePointDetailActivity.setEditMode(true);
            }
        });
        memoOutput = mView.findViewById(R.id.memo_output);
        memoOutput.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                datepicker.setVisibility(View.GONE);
                timepicker.setVisibility(View.GONE);
                gVWTimePlacePointDetailActivity.setEditMode(true);
            }
        });
        locationOutput = mView.findViewById(R.id.location_output);
        // Tapping the location text, or the arrow beside it, enters edit mode and opens the
        // location editor fragment.
        locationOutput.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gVWTimePlacePointDetailActivity.setEditMode(true);
                datepicker.setVisibility(View.GONE);
                timepicker.setVisibility(View.GONE);
                gVWTimePlacePointDetailActivity.startTimePlacePointDetailEditLocationFragment();
            }
        });
        locationArrowImg = mView.findViewById(R.id.location_arrow_img);
        locationArrowImg.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gVWTimePlacePointDetailActivity.setEditMode(true);
                datepicker.setVisibility(View.GONE);
                timepicker.setVisibility(View.GONE);
                gVWTimePlacePointDetailActivity.startTimePlacePointDetailEditLocationFragment();
            }
        });
        dateOutput = mView.findViewById(R.id.date_output);
        // Shows only the date picker and hides the keyboard so it does not cover the picker. The
        // scroll is posted so it runs after the picker's new visibility has been laid out;
        // scrolling at once would measure the old content height.
        dateOutput.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gVWTimePlacePointDetailActivity.setEditMode(true);
                datepicker.setVisibility(View.VISIBLE);
                timepicker.setVisibility(View.GONE);

                hideKeyboard(v);
                scrollView.post(new Runnable() {
                    @Override public void run() {
                        scrollToBottom();
                        datepicker.requestFocus();
                    }
                });
            }
        });

        // The pickers come in two layouts. The dark pair is used only when
        // WatchIFReceptor.nowWatchName equals this exact model string, matching the dark theme in
        // changeThemeByWatch and setEditMode.
        if("GST-B400".equals(WatchIFReceptor.nowWatchName)){
            datepicker = mView.findViewById(R.id.datepicker_dark);
            timepicker = mView.findViewById(R.id.timepicker_dark);
        }else {
            datepicker = mView.findViewById(R.id.datepicker);
            timepicker = mView.findViewById(R.id.timepicker);
        }
        // In 24-hour view, hourOfDay in the time listener runs from 0 to 23 and goes into
        // gvw_date_time unchanged.
        timepicker.setIs24HourView(true);
        timeOutput = mView.findViewById(R.id.time_output);
        timeOutput.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gVWTimePlacePointDetailActivity.setEditMode(true);
                datepicker.setVisibility(View.GONE);
                timepicker.setVisibility(View.VISIBLE);

                hideKeyboard(v);
                scrollView.post(new Runnable() {
                    @Override public void run() {
                        scrollToBottom();
                        timepicker.requestFocus();
                    }
                });
            }
        });
        titleInput = mView.findViewById(R.id.title_input);
        // A tap on the title field closes the pickers. The focus listener below also covers focus
        // that arrives without a tap, such as keyboard navigation.
        titleInput.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                datepicker.setVisibility(View.GONE);
                timepicker.setVisibility(View.GONE);
            }
        });
        titleInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    datepicker.setVisibility(View.GONE);
                    timepicker.setVisibility(View.GONE);
                }
            }
        });
        titleInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME next action moves focus to the memo field. Returning false lets the
                // default handling run as well.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    _Log.d("onEditorAction IME_ACTION_NEXT");
                    memoInput.requestFocus();
                }
                return false;
            }
        });

        memoInput = mView.findViewById(R.id.memo_input);
        // The memo field sits low in the form, so a tap or gained focus closes the pickers and
        // scrolls to the bottom after layout, bringing the field into view.
        memoInput.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                datepicker.setVisibility(View.GONE);
                timepicker.setVisibility(View.GONE);
                scrollView.post(new Runnable() {
                    @Override public void run() {
                        scrollToBottom();
                    }
                });
            }
        });
        memoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    datepicker.setVisibility(View.GONE);
                    timepicker.setVisibility(View.GONE);
                    scrollView.post(new Runnable() {
                        @Override public void run() {
                            scrollToBottom();
                        }
                    });
                }
            }
        });
        locationEdit = mView.findViewById(R.id.location_edit);
        locationEdit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gVWTimePlacePointDetailActivity.setEditMode(true);
                datepicker.setVisibility(View.GONE);
                timepicker.setVisibility(View.GONE);
                gVWTimePlacePointDetailActivity.startTimePlacePointDetailEditLocationFragment();
            }
        });

        // The delete row starts hidden. setEditMode and the keyboard listener below show it, and
        // setViewMode hides it.
        LayoutDelete = mView.findViewById(R.id.LayoutDelete);
        LayoutDelete.setVisibility(View.GONE);
        LayoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                _Log.d("deleteCommit:");
                deleteCommit();
            }
        });


        layoutViewButton = mView.findViewById(R.id.layout_view_button);
        layoutViewButton.setVisibility(View.GONE);

        // Commit runs validation and saving through editCommit; edit only asks for edit mode.
        commit = mView.findViewById(R.id.commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                _Log.d("commit:");
                editCommit();
            }
        });

        edit = mView.findViewById(R.id.edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                _Log.d("edit:");
                gVWTimePlacePointDetailActivity.setEditMode(true);
            }
        });

        actionMapdeploy = mView.findViewById(R.id.action_mapdeploy);
        // Opens the expanded map fragment in either mode.
        actionMapdeploy.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gVWTimePlacePointDetailActivity.startTimePlacePointDetailMapExpandFragment();
            }
        });

        mView.findViewById(R.id.location_edit).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gVWTimePlacePointDetailActivity.startTimePlacePointDetailEditLocationFragment();
            }
        });

        back = mView.findViewById(R.id.back);
        // Back and cancel follow one rule: onBackPressed leaves edit mode and returns true,
        // otherwise the activity is finished.
        back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!onBackPressed()) gVWTimePlacePointDetailActivity.finish();
            }
        });

        cancel = mView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!onBackPressed()) gVWTimePlacePointDetailActivity.finish();
            }
        });

        RelativeLayout mRelativeLayout = mView.findViewById(R.id.baseMaplayout);
        // Records the map container's bottom after every layout pass, because the value is only
        // known once the view has been measured.
        mRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mapViewBottom = mRelativeLayout.getBottom();
            }
        });

        //画面状態反映
        gVWTimePlacePointDetailActivity.setEditMode(gVWTimePlacePointDetailActivity.isEditMode());

        // Starts from UTC, which has no daylight rules, and replaces its raw offset with the user
        // setting, so every conversion uses one fixed offset. For example, a setting of 32400000
        // ms shows a noon UTC time as 21:00.
        timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset((int)GVWSettingSource.getInstance().getTimeZoneMilliseconds());

        // In demo mode the output views, the location views and the edit button stop taking taps,
        // and the edit button is dimmed, so tapping here cannot enter edit mode.
        if (GVWSettingSource.getInstance().isDemoMode()) {
            titleOutput.setClickable(false);
            timeOutput.setClickable(false);
            memoOutput.setClickable(false);
            dateOutput.setClickable(false);
            locationEdit.setClickable(false);
            locationOutput.setClickable(false);
            locationArrowImg.setClickable(false);
            edit.setClickable(false);
            edit.setAlpha(inactiveAlpha);
        }

        // Date and time are formatted separately with patterns from resources. Locale.US keeps
        // digits and names independent of the device locale, which saveTemp relies on when it
        // parses them back.
        ddf = new SimpleDateFormat(
                getString(R.string.date_format_single_detail_date),
                Locale.US);
        ddf.setTimeZone(timeZone);
        tdf = new SimpleDateFormat(
                getString(R.string.date_format_single_detail_time),
                Locale.US);
        tdf.setTimeZone(timeZone);

        // Treats a shrinking visible window frame as the soft keyboard opening and hides the
        // delete row. When the frame grows back, the row shows again only in edit mode.
        // lastVisibleHeight starts at 0, so the first layout counts as a grow.
        final View activityRootView = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private float lastVisibleHeight = 0;
            private final Rect r = new Rect();

            @Override
            public void onGlobalLayout() {
                activityRootView.getWindowVisibleDisplayFrame(r);
                if (lastVisibleHeight != r.height()) {
                    // The delete row is touched only when the height changes, so repeated layouts
                    // at the same height leave it as the mode switch last set it.
                    if (lastVisibleHeight > r.height()) {
                        LayoutDelete.setVisibility(View.GONE);
                    }else if(gVWTimePlacePointDetailActivity.isEditMode()){
                        LayoutDelete.setVisibility(View.VISIBLE);
                    }
                    lastVisibleHeight = r.height();
                }
            }
        });


        // initializeView binds the remaining views and may retheme them. It must run after every
        // view the theme touches has been bound above.
        initializeView();
        return mView;
    }

    /**
     * Binds the containers, labels and dividers that only theming and the location toggle use,
     * then applies the dark theme for the matching watch name.
     */
    private void initializeView(){
        location_area = mView.findViewById(R.id.location_area);
        detailAllBackGround = mView.findViewById(R.id.detail_all_backGround);
        inputArea = mView.findViewById(R.id.input_area);
        toolBar = mView.findViewById(R.id.toolbar);
        titleArea = mView.findViewById(R.id.title_area);
        titleText = mView.findViewById(R.id.title);
        dateArea = mView.findViewById(R.id.date_area);
        dateText = mView.findViewById(R.id.date_text);
        timeArea = mView.findViewById(R.id.time_area);
        timeText = mView.findViewById(R.id.time_text);
        latitudeText = mView.findViewById(R.id.latitude_text);
        longitudeText = mView.findViewById(R.id.longitude_text);
        memoArea = mView.findViewById(R.id.memo_area);
        memoText = mView.findViewById(R.id.memo_text);

        deleteBtnGap = mView.findViewById(R.id.delete_btn_gap);
        deleteBtnText = mView.findViewById(R.id.delete_btn_text);
        gap1 = mView.findViewById(R.id.detail_gap1);
        gap2 = mView.findViewById(R.id.detail_gap2);
        gap3 = mView.findViewById(R.id.detail_gap3);

        if("GST-B400".equals(WatchIFReceptor.nowWatchName)){
            changeThemeByWatch();
        }
    }

    /**
     * Recolors the whole screen dark: white text on black and dark-gray areas, gray labels, dark
     * input backgrounds and matching image files for the back button and location arrow. It needs
     * every view field, including those bound in onCreateView.
     */
    private void changeThemeByWatch(){
        Resources resources = getContext().getResources();
        back.setImgFile("cmn_barbutton_back.png");
        int white = R.color.white;
        int gvw_black = R.color.gvw_black;
        int gvw_gray_77 = R.color.gvw_gray_77;
        int gst_black_202020 = R.color.gst_black_202020;
        int gst_gray_8044 = R.color.gst_gray_8044;
        int gst_edit_input = R.drawable.gst_edit_input;
        edit.setTextColor(resources.getColor(white));
        commit.setTextColor(resources.getColor(white));
        cancel.setTextColor(resources.getColor(white));
        detailTitle.setTextColor(resources.getColor(white));
        detailAllBackGround.setBackgroundResource(gvw_black);
        toolBar.setBackgroundResource(gvw_black);
        inputArea.setBackgroundResource(gst_black_202020);
        titleArea.setBackgroundResource(gst_black_202020);
        titleText.setTextColor(resources.getColor(gvw_gray_77));
        titleOutput.setTextColor(resources.getColor(white));
        titleInput.setTextColor(resources.getColor(white));
        titleInput.setBackground(resources.getDrawable(gst_edit_input));
        dateArea.setBackgroundResource(gst_black_202020);
        dateText.setTextColor(resources.getColor(gvw_gray_77));
        dateOutput.setTextColor(resources.getColor(white));
        timeArea.setBackgroundResource(gst_black_202020);
        timeText.setTextColor(resources.getColor(gvw_gray_77));
        timeOutput.setTextColor(resources.getColor(white));
        location_area.setBackgroundResource(gst_black_202020);
        latitudeText.setTextColor(resources.getColor(gvw_gray_77));
        longitudeText.setTextColor(resources.getColor(gvw_gray_77));
        locationOutput.setTextColor(resources.getColor(white));
        locationArrowImg.setImgFile("cmn_cell_disclosure_indicator.png");
        memoArea.setBackgroundResource(gst_black_202020);
        memoText.setTextColor(resources.getColor(gvw_gray_77));
        memoOutput.setTextColor(resources.getColor(white));
        memoInput.setTextColor(resources.getColor(white));
        memoInput.setBackground(resources.getDrawable(gst_edit_input));
        layoutBottomSpace.setBackgroundResource(gst_gray_8044);
        LayoutDelete.setBackgroundResource(gst_black_202020);
        deleteBtnText.setTextColor(resources.getColor(white));
        deleteBtnGap.setBackgroundResource(gst_gray_8044);
        gap1.setImageResource(gst_gray_8044);
        gap2.setImageResource(gst_gray_8044);
        gap3.setImageResource(gst_gray_8044);
    }

    /**
     * Hides the soft keyboard for v's window, and does nothing when the fragment has no activity
     * or the service is missing.
     */
    private void hideKeyboard(View v) {
        final Activity activity = getActivity();
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Scrolls so that the bottom of the last child plus the bottom padding meets the bottom of the
     * visible area. For example, bottom 2000, scrollY 500 and height 1200 give a delta of 300. A
     * negative delta scrolls up, and ScrollView clamps the scroll at its ends.
     */
    private void scrollToBottom() {
        View lastChild = scrollView.getChildAt(scrollView.getChildCount() - 1);
        int bottom = lastChild.getBottom() + scrollView.getPaddingBottom();
        int sy = scrollView.getScrollY();
        int sh = scrollView.getHeight();
        int delta = bottom - (sy + sh);

        scrollView.smoothScrollBy(0, delta);
    }

    @Override
    public void setGVWPointModel(final GVWPointModel gVWPointModel) {
        // The update is posted onto the UI thread so callers on any thread can deliver the model.
        // A null model leaves every view untouched.
        getActivity().runOnUiThread(new Runnable() {
        @Override public void run() {
            if (gVWPointModel == null) return;

            setMapData(gVWPointModel);

            Date datetime = gVWPointModel.getDatetime();
            calendar = Calendar.getInstance(timeZone);
            calendar.setTime(datetime);
            // In PRC mode the location area is hidden and an empty title leaves the title views as
            // they were. Otherwise an empty title is replaced by the location text, which is
            // written into the model as well.
            if (BaseQxgv1Activity.isPrc()) {
                location_area.setVisibility(View.GONE);
                if (gVWPointModel.getTitle() != null && gVWPointModel.getTitle().length() != 0) {
                    titleInput.setText(gVWPointModel.getTitle());
                    titleInput.setSelection(gVWPointModel.getTitle().length());
                    titleOutput.setText(gVWPointModel.getTitle());
                }
            } else {
                location_area.setVisibility(View.VISIBLE);

                // Without a title, the location text is used as the default title
                if (gVWPointModel.getTitle() != null && gVWPointModel.getTitle().length() != 0) {
                    titleInput.setText(gVWPointModel.getTitle());
                    titleInput.setSelection(gVWPointModel.getTitle().length());
                    titleOutput.setText(gVWPointModel.getTitle());
                } else {
                    titleOutput.setText(gVWPointModel.getLocationText());
                    titleInput.setText(gVWPointModel.getLocationText());
                    titleInput.setSelection(gVWPointModel.getLocationText().length());
                    gVWPointModel.setTitle(gVWPointModel.getLocationText());
                }
            }
            // The memo must be non-null, because its length places the cursor at the end.
            memoOutput.setText(gVWPointModel.getMemo());
            memoInput.setText(gVWPointModel.getMemo());
            memoInput.setSelection(gVWPointModel.getMemo().length());
            // The location text is cleared here and set again as the last step of this update.
            locationOutput.setText("");
            // Picker months are zero-based like Calendar.MONTH, so the calendar fields pass
            // straight through; init also attaches the date listener.
            datepicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), mDatePickerChangedListener);
            // The time listener is attached before the hour and minute are set, so those calls can
            // rewrite timeOutput through gvw_date_time. The tdf text set a few lines below then
            // replaces it.
            timepicker.setOnTimeChangedListener(mTimePickerChangedListener);
            timepicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timepicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            dateOutput.setText(ddf.format(datetime));
            timeOutput.setText(tdf.format(datetime));
            locationOutput.setText(gVWPointModel.getLocationText());
        }});
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume requests a keep-alive and reports this screen's name to analytics.
        GVWWatchIFReceptorPresenter.requestKeepAlive();
        GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1TimeAndPlaceDetail");
    }

    /**
     * Changes only the date fields of the shared calendar, keeping its hour and minute, and shows
     * the new date through ddf.
     */
    private DatePicker.OnDateChangedListener mDatePickerChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(year, monthOfYear, dayOfMonth);
            dateOutput.setText(ddf.format(calendar.getTime()));
        }
    };

    /**
     * Shows the picked time through the gvw_date_time resource rather than tdf, and leaves the
     * calendar unchanged. saveTemp parses timeOutput with the tdf pattern, so both must produce
     * text of the same shape.
     */
    private TimePicker.OnTimeChangedListener mTimePickerChangedListener = new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            final String date_time = GVWTimePlacePointDetailFragment.this.getString(R.string.gvw_date_time, hourOfDay, minute);
            timeOutput.setText(date_time);
        }
    };

    @Override
    public void changeEditMode(boolean isEdit) {
        _Log.d("changeEditMode:" + isEdit);

        if (isEdit) {
            setEditMode();
        } else {
            setViewMode();
        }
    }

    /**
     * Also reports the edit screen to analytics, and picks the dark or light input background for
     * date and time to match the picker theme.
     */
    public void setEditMode() {
        GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1TimeAndPlaceDetailEdit");
        actionMapdeploy.setVisibility(View.GONE);
        detailTitle.setVisibility(View.VISIBLE);
        locationEdit.setVisibility(View.VISIBLE);
        titleOutput.setVisibility(View.GONE);
        titleInput.setVisibility(View.VISIBLE);
        memoOutput.setVisibility(View.GONE);
        memoInput.setVisibility(View.VISIBLE);
        commit.setVisibility(View.VISIBLE);
        edit.setVisibility(View.GONE);
        if("GST-B400".equals(WatchIFReceptor.nowWatchName)){
            dateOutput.setBackgroundResource(R.drawable.gst_edit_input);
            timeOutput.setBackgroundResource(R.drawable.gst_edit_input);
        } else {
            dateOutput.setBackgroundResource(R.drawable.gvw_edit_input);
            timeOutput.setBackgroundResource(R.drawable.gvw_edit_input);
        }

        LayoutDelete.setVisibility(View.VISIBLE);
        layoutBottomSpace.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.VISIBLE);
        back.setVisibility(View.GONE);
    }

    /**
     * Closes the keyboard and both pickers and clears the date and time backgrounds, so no field
     * looks editable in view mode.
     */
    public void setViewMode() {
        actionMapdeploy.setVisibility(View.VISIBLE);
        killKeyboard();
        detailTitle.setVisibility(View.GONE);
        locationEdit.setVisibility(View.GONE);
        titleOutput.setVisibility(View.VISIBLE);
        titleInput.setVisibility(View.GONE);
        memoOutput.setVisibility(View.VISIBLE);
        memoInput.setVisibility(View.GONE);
        commit.setVisibility(View.GONE);
        edit.setVisibility(View.VISIBLE);
        dateOutput.setBackground(null);
        timeOutput.setBackground(null);
        LayoutDelete.setVisibility(View.GONE);
        datepicker.setVisibility(View.GONE);
        timepicker.setVisibility(View.GONE);
        layoutBottomSpace.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        back.setVisibility(View.VISIBLE);
    }

    /**
     * Checks are made on title and memo with ASCII and ideographic spaces removed, so text made
     * only of spaces counts as empty. saveTemp still stores the raw field texts, not the stripped
     * ones.
     */
    public void editCommit() {

        killKeyboard();
        Validation validation = new Validation(getFragmentManager());

        String strippedTitle = titleInput.getText().toString().replaceAll("[ 　]", "");
        String strippedMemo = memoInput.getText().toString().replaceAll("[ 　]", "");

        // With ||, the first valid call that returns true stops the chain before later checks run,
        // and showErrorDialog is then called without a code.
        if (validation.valid(GVWError.ERR300_002, strippedTitle.length())
                ||
                validation.valid(GVWError.ERR300_001_1, strippedTitle.trim().length())  // ﾀｲﾄﾙが未入力
                ||
                validation.valid(GVWError.ERR300_001_2, strippedMemo.trim().length())   // ﾒﾓが未入力
                ||
                validation.valid(GVWError.ERR300_003, strippedTitle.length())
                ) {
            validation.showErrorDialog();
            return;
        }
        // The emoji check also uses the stripped text, and either field triggers ERR300_004.
        if (InputChecker.containsEmoji(strippedTitle) || InputChecker.containsEmoji(strippedMemo)) {
            validation.showErrorDialog(GVWError.ERR300_004);
            return;
        }

        // The model is updated before saveData runs. On a failed save it keeps the edited values
        // while the screen stays in edit mode.
        saveTemp();
        if (!gVWTimePlacePointDetailActivity.saveData()) {
            validation.showErrorDialog(GVWError.ERR100_002);
            return;
        }
        // After a successful save the activity refreshes its data and leaves edit mode.
        gVWTimePlacePointDetailActivity.updateData();
        gVWTimePlacePointDetailActivity.setEditMode(false);
    }

    /**
     * Copies title and memo unchanged into the activity's model. The datetime is rebuilt by
     * parsing the joined dateOutput and timeOutput text with the joined patterns in timeZone. If
     * parsing fails, the stack trace is printed and the old datetime stays.
     */
    protected void saveTemp() {
        GVWPointModel model = gVWTimePlacePointDetailActivity.getGVWPointModel();
        model.setTitle(titleInput.getText().toString());
        model.setMemo(memoInput.getText().toString());
        DateFormat df = new SimpleDateFormat(
                getString(R.string.date_format_single_detail_date) + getString(R.string.date_format_single_detail_time),
                Locale.US);
        df.setTimeZone(timeZone);
            try {
                model.setDatetime(df.parse(dateOutput.getText().toString() + timeOutput.getText().toString()));
            } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the press is consumed by leaving edit mode, after updateData has been
     * called. Returning false tells the caller to close the screen.
     */
    @Override
    public boolean onBackPressed() {
        killKeyboard();
        if (gVWTimePlacePointDetailActivity.isEditMode()) {
            gVWTimePlacePointDetailActivity.setEditMode(false);
            gVWTimePlacePointDetailActivity.updateData();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks for confirmation first; deleteData runs only from the dialog's positive button.
     */
    private void deleteCommit() {
        CommonOkCancelDialogV4Fragment.show(getFragmentManager(), R.string.action_delete, R.string.gvw_msg_100_002, new CommonOkCancelDialogV4Fragment.PositiveOnClickListener() {
            @Override
            public void onClick() {
                _Log.d("CommonOkDialogV4Fragment onClick");
                deleteData();
            }
        });
    }

    /**
     * On failure it shows ERR100_002 and keeps the screen open; on success it finishes the
     * activity.
     */
    public void deleteData() {

        Validation validation = new Validation(getFragmentManager());
        if (!gVWTimePlacePointDetailActivity.deleteData()) {
            _Log.d("deleteData failed");
            validation.showErrorDialog(GVWError.ERR100_002);
            return;
        }
        gVWTimePlacePointDetailActivity.finish();
    }
}
