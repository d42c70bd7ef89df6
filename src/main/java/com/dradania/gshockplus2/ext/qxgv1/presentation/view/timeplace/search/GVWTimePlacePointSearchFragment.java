/*
 * Builds the search form: a keyword field and a start/end date range, picked through two
 * DatePickers that are shown one at a time like tabs. Dates are handled in a UTC-based zone whose
 * raw offset comes from GVWSettingSource, and both pickers start at today in that zone. The two
 * date listeners share one Calendar and write startDate and endDate. OK trims both dates to
 * midnight and hands them, with the keyword, to the host activity, which opens the list screen. A
 * dark theme is applied when the current watch name is "GST-B400".
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.search;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.common.view.ObbButton;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWSettingSource;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.mapping.view.MapView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GVWTimePlacePointSearchFragment extends GVWTimePlacePointSearchBaseFragment {

    private DatePicker          mPeriodStartDatePicker          = null;         // 期間入力日付(開始)
    private DatePicker          mPeriodEndDatePicker            = null;         // 期間入力日付(終了)
    private boolean             isStartTab = true;                  // true:開始日 / false:終了日
    private ViewGroup startParent;
    private ViewGroup endParent;
    private Drawable unActiveDrawable;
    private Drawable activeDrawable;
    private int bgTextColor;
    private int fgTextColor;
    private int fgBgColor;
    private LinearLayout allBackground;
    private LinearLayout searchDateLayout;

    private ObbImageView searchInputIcon;
    private ObbButton searchInputClear;
    private EditText inputSearchText;
    private TextView connectMark;
    private TextView searchDateText;
    private TextView startLeftBracket;
    private TextView startRightBracket;
    private TextView endLeftBracket;
    private TextView endRightBracket;
    private Button okBtn;
    private Button cancelBtn;
    private TextView mPeriodStartDateTextView;
    private TextView mPeriodEndDateTextView;
    private TextView startDayText;
    private TextView endDayText;
    private TimeZone timeZone;
    /**
     * Shared by both date listeners. Each set() overwrites year, month and day but keeps the time
     * of day from when the Calendar was created.
     */
    private Calendar calendar;
    /**
     * Null until the start listener fires. DatePicker.init does not call the listener, so an
     * untouched picker leaves this null and OK sends a null start.
     */
    private Date startDate;
    /**
     * Same as startDate, for the end picker.
     */
    private Date endDate;
    private SimpleDateFormat dateFormat;
    protected MapView mMapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    mView = inflater.inflate(R.layout.gvw_fragment_time_place_search, container, false);

	    searchInputIcon = mView.findViewById(R.id.search_input_icon);
	    searchInputClear = mView.findViewById(R.id.search_input_clear);
	    inputSearchText = mView.findViewById(R.id.input_search_text);
	    connectMark = mView.findViewById(R.id.connect_mark);
		fgBgColor = ContextCompat.getColor(getActivity(),R.color.white);

        // GST-B400 uses the dark picker ids in the layout and other watches use the normal ones;
        // every later step works on whichever pair is found here.
        if (WatchIFReceptor.nowWatchName.equals("GST-B400")) {
            unActiveDrawable = getResources().getDrawable(R.drawable.gst_time_place_date_background_unactive);
            bgTextColor = ContextCompat.getColor(getActivity(),R.color.gst_gray_73999999);
            mPeriodStartDatePicker  = mView.findViewById(R.id.search_list_start_datepicker_dark);
            mPeriodEndDatePicker  = mView.findViewById(R.id.search_list_end_datepicker_dark);
            activeDrawable = getResources().getDrawable(R.drawable.gst_time_place_date_background);
            fgTextColor = ContextCompat.getColor(getActivity(),R.color.white);
        } else {
            unActiveDrawable = getResources().getDrawable(R.drawable.gvw_time_place_date_background_unactive);
            bgTextColor = ContextCompat.getColor(getActivity(),R.color.gvw_gray_1a_a45);
            mPeriodStartDatePicker  = mView.findViewById(R.id.search_list_start_datepicker);
            mPeriodEndDatePicker  = mView.findViewById(R.id.search_list_end_datepicker);
            activeDrawable = getResources().getDrawable(R.drawable.gvw_time_place_date_background);
            fgTextColor = ContextCompat.getColor(getActivity(),R.color.gvw_gray_1a);
        }

	    // Recursively clears the background of every nested child, so the picker's inner views
	    // show the parent's background.
	    setChildBackgroundTransparent(mPeriodStartDatePicker);
		setChildBackgroundTransparent(mPeriodEndDatePicker);
		mPeriodStartDatePicker.setVisibility(View.VISIBLE);

	    allBackground = mView.findViewById(R.id.all_background);
	    searchDateText = mView.findViewById(R.id.text_search_date);
	    searchDateLayout = mView.findViewById(R.id.day_search_pickers);
	    startLeftBracket = mView.findViewById(R.id.start_left_bracket);
	    startRightBracket = mView.findViewById(R.id.start_right_bracket);
	    endLeftBracket = mView.findViewById(R.id.end_left_bracket);
	    endRightBracket = mView.findViewById(R.id.end_right_bracket);
	    startDayText = mView.findViewById(R.id.startDayText);
	    endDayText = mView.findViewById(R.id.endDayText);

        // Blocking descendant focus stops the pickers' inner fields from taking focus when they
        // are touched.
        mPeriodStartDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		mPeriodEndDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

		mPeriodStartDateTextView = mView.findViewById(R.id.startDay);
		mPeriodEndDateTextView = mView.findViewById(R.id.endDay);

		// Starts from UTC and overrides the raw offset with the stored milliseconds, e.g. 32400000
		// gives UTC+9. The display format, the Calendar and the OK trimming all use this zone, so
		// displayed and sent dates agree.
		timeZone = TimeZone.getTimeZone("UTC");
		timeZone.setRawOffset((int) GVWSettingSource.getInstance().getTimeZoneMilliseconds());
		// Locale.US keeps the formatted digits and month names fixed whatever the device locale
		// is.
		dateFormat = new SimpleDateFormat(getString(R.string.gvw_search_date), Locale.US);
		dateFormat.setTimeZone(timeZone);
		calendar = Calendar.getInstance(timeZone);

		// Calendar months are zero-based, which is what DatePicker.init expects, so no adjustment
		// is needed.
		mPeriodStartDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), mPeriodStartPickerChangedListener);
		mPeriodEndDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), mPeriodEndPickerChangedListener);

		// The tab is the grandparent of the date TextView, and this cast depends on that layout
		// nesting.
		startParent = (ViewGroup) mPeriodStartDateTextView.getParent().getParent();
		startParent.setBackground(activeDrawable);

		endParent = (ViewGroup) mPeriodEndDateTextView.getParent().getParent();

		startParent.setClickable(true);

		startParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rapid repeat taps are ignored, and tapping the tab that is already active does
				// nothing.
				if (QuickClickChecker.isQuickClick()) {
					return;
				}
				if (isStartTab) {
					return;
				}
				isStartTab = true;
				switchDatePickerTab();
			}
		});

		endParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (QuickClickChecker.isQuickClick()) {
					return;
				}
				if (!isStartTab) {
					return;
				}
				isStartTab = false;
				switchDatePickerTab();
			}
		});
		// The first call applies the start-tab state, because isStartTab starts as true.
		switchDatePickerTab();

	    okBtn = mView.findViewById(R.id.ok_btn);
	    cancelBtn = mView.findViewById(R.id.cancel_btn);

	    cancelBtn.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    // Cancel goes through onBackPressed, which finishes the host activity.
			    onBackPressed();
		    }
	    });

	    okBtn.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    // An empty keyword is passed on as an empty string.
			    String keysearch = inputSearchText.getText().toString();

			    Date outStartDate = null;
			    Date outEndDate = null;

			    // 時刻を取り除いた日付を取得
			    SimpleDateFormat outdatef = new SimpleDateFormat("yyyy/MM/dd 00:00:00", Locale.US);
			    // Formatting with a literal 00:00:00 and parsing the result back gives midnight of
			    // the same day in the custom zone; for example, 14:20 on some day becomes 00:00:00
			    // on that day.
			    outdatef.setTimeZone(timeZone);

			    try {
				    if (startDate != null) {
					    String startDateFormatted = outdatef.format(startDate);
					    outStartDate = outdatef.parse(startDateFormatted);
				    }
				    if (endDate != null) {
					    String endDateFormatted = outdatef.format(endDate);
					    outEndDate = outdatef.parse(endDateFormatted);
				    }
			    } catch (ParseException e) {
				    // A parse failure is only printed. Any date not yet converted stays null, and
				    // the search still starts.
				    e.printStackTrace();
			    }

			    // 期間検索一覧画面へ遷移
			    gVWTimePlacePointSearchActivity.startTimePlacePointListActivity(keysearch, outStartDate, outEndDate);
		    }
	    });

		searchInputClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears only the keyword; the picked dates are kept.
				inputSearchText.setText("");
			}
		});

        // Runs after every view has been looked up, because changeThemeByWatch uses them.
        if (WatchIFReceptor.nowWatchName.equals("GST-B400")) {
            changeThemeByWatch();
        }
	    return mView;
    }

    /**
     * Recolors the search bar, backgrounds, the cancel button and the start-side labels for the
     * dark theme. TextViews inside either tab are recolored again whenever switchDatePickerTab
     * runs.
     */
    private void changeThemeByWatch() {
		Resources resource = getResources();

            // イメージ変更
            searchInputIcon.setImgFile("qx_sb1_ms_search_icon.png");
            searchInputClear.setImgFile("cmn_icon_close_search.png");

            // 背景色変更
            connectMark.setTextColor(resource.getColor(R.color.white));
            inputSearchText.setHintTextColor(resource.getColor(R.color.gst_4dwhite));
            inputSearchText.setTextColor(resource.getColor(R.color.white));
            inputSearchText.setBackground(resource.getDrawable(R.drawable.gst_world_time_searchview_input));

            allBackground.setBackgroundResource(R.color.gvw_black);
            searchDateText.setTextColor(resource.getColor(R.color.gst_gray_aa));
            cancelBtn.setBackground(resource.getDrawable(R.drawable.gst_search_list_btn_cancel));

            searchDateLayout.setBackgroundResource(R.color.gvw_black);
            startLeftBracket.setTextColor(resource.getColor(R.color.white));
            startRightBracket.setTextColor(resource.getColor(R.color.white));
            mPeriodStartDateTextView.setTextColor(resource.getColor(R.color.white));
            startDayText.setTextColor(resource.getColor(R.color.white));

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public boolean onBackPressed() {
		// Finishes the host activity and returns true to mark back as handled. This depends on
		// gVWTimePlacePointSearchActivity having been set at attach.
		gVWTimePlacePointSearchActivity.finish();
        return true;
    }

    private DatePicker.OnDateChangedListener mPeriodStartPickerChangedListener = new DatePicker.OnDateChangedListener(){

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)  {
	        // monthOfYear is zero-based as the picker supplies it. The time of day is left
	        // unchanged here and is trimmed to midnight later, by the OK handler.
	        calendar.set(year, monthOfYear, dayOfMonth);
	        startDate = calendar.getTime();
            mPeriodStartDateTextView.setText(dateFormat.format(startDate));
        }
    };

	private DatePicker.OnDateChangedListener mPeriodEndPickerChangedListener = new DatePicker.OnDateChangedListener(){

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)  {
			// Shares calendar with the start listener. Each listener reads getTime right after its
			// own set, so the two dates do not mix.
			calendar.set(year, monthOfYear, dayOfMonth);
			endDate = calendar.getTime();
            mPeriodEndDateTextView.setText(dateFormat.format(endDate));
		}
	};


	/**
	 * Walks the whole subtree depth-first, including groups nested at any level.
	 */
	private void setChildBackgroundTransparent(ViewGroup parentView) {
		int cnt = parentView.getChildCount();
		for (int i = 0; i < cnt; i++) {
			View view = parentView.getChildAt(i);
			view.setBackgroundColor(Color.TRANSPARENT);
			if (view instanceof ViewGroup) {
				setChildBackgroundTransparent(((ViewGroup) view));
			}
		}
	}

	/**
	 * Gives the active style to the tab that isStartTab selects and the inactive style to the
	 * other, and shows only that tab's picker, so exactly one picker is visible.
	 */
	private void switchDatePickerTab() {
	    if (isStartTab) {
			setChildTextViewColor(startParent, fgTextColor);
			startParent.setBackground(activeDrawable);
		    setChildTextViewColor(endParent, bgTextColor);
		    endParent.setBackground(unActiveDrawable);
		    mPeriodStartDatePicker.setVisibility(View.VISIBLE);
		    mPeriodEndDatePicker.setVisibility(View.GONE);
	    } else {
		    setChildTextViewColor(endParent, fgTextColor);
		    endParent.setBackground(activeDrawable);
		    setChildTextViewColor(startParent, bgTextColor);
		    startParent.setBackground(unActiveDrawable);
		    mPeriodStartDatePicker.setVisibility(View.GONE);
		    mPeriodEndDatePicker.setVisibility(View.VISIBLE);
	    }
	}

	/**
	 * Recurses into nested groups. A TextView subclass such as Button is recolored too, and is not
	 * descended into.
	 */
	private void setChildTextViewColor(ViewGroup parentView, int color) {
		for (int i = 0; i < parentView.getChildCount(); i++) {
			View view = parentView.getChildAt(i);
			if (view instanceof TextView) {
				((TextView) view).setTextColor(color);
			} else if (view instanceof ViewGroup) {
				setChildTextViewColor(((ViewGroup) view), color);
			}
		}
	}

}
