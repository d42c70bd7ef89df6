/*
 * Builds the search screen for a flight-log list: a free-text box and date-range tabs (none, year,
 * month, day) whose pickers fill two labels, startDay and endDay, with the range bounds. Both a
 * word search and a date search end in searchSubmit, which swaps in a group or stamp result
 * fragment depending on the isGroup flag read from the arguments. initSearchFromDate binds the tab
 * listeners and restores the activity's saved SearchData when there is one, otherwise selecting
 * the no-time tab. The year, month and day initialisers set searchType to 1, 2 and 3 and must run
 * after initSearchFromDate has looked up the picker containers and labels. Opening the text box
 * clears the saved SearchData and resets the date tabs, and closeSearchInput puts the toolbar back
 * to its idle state.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.search;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.gravitymaster.util.DateFormatManager;
import com.dradania.gshockplus2.ext.gravitymaster.util.GDateFormat;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SearchListFragment extends BaseSearchListFragment {

    /**
     * Bundle key for the boolean that onCreate copies into isGroup; newInstance is the only place
     * shown that writes it.
     */
    public static final String ARG_PARAM1 = "isGroup";
    /**
     * Compared against the default locale's language code to pick the alternate layout and flip
     * the back button.
     */
    protected static final String CODE_ARABIA = "ar";

    /**
     * Creates the fragment with isGroup in its arguments, so the flag is read again in onCreate
     * when the system recreates the fragment from its Bundle.
     */
    public static SearchListFragment newInstance(boolean isGroup) {
        SearchListFragment fragment = new SearchListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, isGroup);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True while the start date picker is the active one in day mode; it keeps its value across
     * calls to initSearchDays, so reopening the day tab shows the side that was last chosen.
     */
    private boolean isStartTab = true;
    private LinearLayout yearSearchPickers, monthSearchPickers, daySearchPickers, baseSearchBtn;
    /**
     * Search granularity passed to searchSubmit: 0 none, 1 year, 2 month, 3 day. The tab listeners
     * and the init methods set it.
     */
    private int searchType = 0;

    /**
     * Text and background colours used by switchDatePickerTab; they are only loaded in
     * initSearchDays, so that method must run before switchDatePickerTab is called.
     */
    private int fgTextColor, bgBgColor, bgTextColor;
    private DatePicker startDatePicker, endDatePicker;
    private TextView startDay, endDay;
    private Button cancelBtn, okBtn, inputCancelBtn;
    private EditText inputSearchText;
    private LinearLayout inputClearBtn;
    private ImageView blackblock, inputIcon;
    private ImageButton backBtn;
    protected String language;
    private View mView;

    /**
     * 検索実行
     *
     * @param searchWord
     * @param start
     * @param end
     */
    public void searchSubmit(String searchWord, String start, String end, int type) {

        // isGroup picks the result list type; both results take the same four values, so word and
        // date searches go through one path.
        BaseResultSearchListFragment searchResultFragment;
        if (isGroup) {
            searchResultFragment = SearchResultGroupFragment.newInstance(searchWord, start, end, type);
        } else {
            searchResultFragment = SearchResultStampFragment.newInstance(searchWord, start, end, type);
        }

        // Replacing the container and adding the transaction to the back stack lets Back pop the
        // result and show this search screen again.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container_search_list, searchResultFragment);
        // adding to back stack
        transaction.addToBackStack(null);
        // change complete
        transaction.commit();
    }

    public SearchListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null only when the fragment was built without newInstance; isGroup then
        // keeps the value it already has.
        if (getArguments() != null) {
            isGroup = getArguments().getBoolean(ARG_PARAM1);
        }
    }

    /**
     * Passed to setScaleX, so a value of -1 mirrors the back button horizontally under the "ar"
     * locale.
     */
    protected float reverse = -1; // アラビア語の時に反転させる

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // The locale is checked on each view creation, so a language change takes effect the next
        // time the view is inflated.
        language = Locale.getDefault().getLanguage();
        if (CODE_ARABIA.equals(language)) {
            mView = inflater.inflate(R.layout.fragment_search_list_arabia, container, false);
        } else {
            mView = inflater.inflate(R.layout.fragment_search_list, container, false);
        }

        // The Arabic layout must declare the same view ids, because every lookup below is shared
        // by both layouts.
        backBtn = (ImageButton) mView.findViewById(R.id.barbutton_back);
        cancelBtn = (Button) mView.findViewById(R.id.cancel_btn);
        inputCancelBtn = (Button) mView.findViewById(R.id.input_search_cancel);
        okBtn = (Button) mView.findViewById(R.id.ok_btn);
        inputSearchText = (EditText) mView.findViewById(R.id.input_search_text);
        inputClearBtn = (LinearLayout) mView.findViewById(R.id.search_input_clear);
        blackblock = (ImageView) mView.findViewById(R.id.black_block);
        inputIcon = (ImageView) mView.findViewById(R.id.search_input_icon);

        language = Locale.getDefault().getLanguage();
        if (CODE_ARABIA.equals(language)) {
            backBtn.setScaleX(reverse);
        }

        // 基本の表示状態を設定
        backBtn.setVisibility(View.VISIBLE);
        blackblock.setVisibility(View.VISIBLE);
        inputCancelBtn.setVisibility(View.GONE);
        inputClearBtn.setVisibility(View.GONE);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap for which QuickClickChecker.isQuickClick() returns true is dropped;
                // every button listener in this class opens with the same check.
                if (QuickClickChecker.isQuickClick()) return;
                searchListActivity.finish();
            }
        });
        inputCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard and the editing controls before clearing the text, so the
                // text watcher's visibility changes run after the clear button is already hidden.
                if (QuickClickChecker.isQuickClick()) return;

                killKeyboard(v);
                closeSearchInput();

                // 入力されたテキストをクリア
                inputSearchText.setText("");

            }
        });
        inputClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) return;
                // 入力されたテキストをクリア
                inputSearchText.setText("");
            }
        });

        inputSearchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The layout switches to editing mode on the finger-up event. Returning false
                // leaves the touch unconsumed, so the EditText still takes focus and places the
                // cursor.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    backBtn.setVisibility(View.GONE);
                    blackblock.setVisibility(View.GONE);
                    inputCancelBtn.setVisibility(View.VISIBLE);
                    // The clear button only appears when there is existing text to clear, for
                    // example when the query was restored from saved data.
                    if (inputSearchText.getText().length() > 0) {
                        inputClearBtn.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });

        inputSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Both callbacks show the clear button when count is positive and hide it
                // otherwise, so its visibility follows the size of the latest edit rather than the
                // total text length.
                if (count > 0) {
                    inputClearBtn.setVisibility(View.VISIBLE);
                } else {
                    inputClearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    inputClearBtn.setVisibility(View.VISIBLE);
                } else {
                    inputClearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        inputSearchText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Enter key events are handled. A null event, as sent for some IME actions,
                // returns false and the default handling applies.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Enter is consumed on both key down and key up, but the search only runs on
                    // key up, so a single press submits once.
                    if (event.getAction() == KeyEvent.ACTION_UP) {

                        WatchIFReceptor.sendGoogleAnalyticsScreenName("FlightLogSearchWord");

                        String position = v.getText().toString();
                        // An empty query is not submitted. Returning false here lets the editor
                        // treat the key normally.
                        if ("".equals(position))    return false;
                        Log.d("onEditorAction", position);

                        killKeyboard(v);
                        closeSearchInput();
                        Log.d("onEditorAction", "check");

                        // 検索実行
                        searchSubmit(position, null, null, 0);
                    }

                    return true;
                }
                return false;
            }
        });

        inputSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus, for example when the root view takes it, closes the editing
                // controls. Gaining focus drops any saved search so the date tabs reset to no
                // time.
                if (!hasFocus) {
                    killKeyboard(v);
                    closeSearchInput();
                } else {
                    // With SearchData cleared, the call below falls through to the no-time tab
                    // instead of restoring an earlier date search.
                    searchListActivity.setSearchData(null);
                    initSearchFromDate();
                }
            }
        });

        // Must run after the views above are bound, because it looks up the pickers and labels
        // that the date listeners and the OK button read.
        initSearchFromDate();

        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Dragging on the background moves focus to the root view, which can take focus
                // away from the text box and trigger its close handling. Returning true consumes
                // every touch that reaches the root.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE)  {
                    mView.requestFocus();
                }
                return true;
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) return;

                WatchIFReceptor.sendGoogleAnalyticsScreenName("FlightLogSearchDate");

                // The labels hold the formatted range bounds written by the picker listeners;
                // searchType comes from the last date tab or init method that ran.
                String start = (String) startDay.getText();
                String end = (String) endDay.getText();

                // 検索実行
                searchSubmit(null, start, end, searchType);
            }
        });

        // キャンセル→日時なしに戻る
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) return;

                // Performs a click on the no-time tab so its listener hides the pickers, switches
                // the tab styling and hides the range button.
                mView.findViewById(R.id.base_notime_tab).callOnClick();
            }
        });

        return mView;
    }

    private void switchDateTab(String tabName) {

        // The tab styling is applied to every RelativeLayout found anywhere below date_tab_parent.
        ViewGroup baseTabParent = mView.findViewById(R.id.date_tab_parent);
        setChildTabStyle(baseTabParent, tabName);
    }

    private void setChildTabStyle(ViewGroup items, String tabName) {
        // Recurses into nested groups. For each RelativeLayout, an entry name that starts with
        // tabName shows the view ending in "active" and hides the others, and for all other tabs
        // the reverse holds. With "month", a view named month…active is shown, while day…active is
        // hidden and its inactive twin shown.
        for (int i = 0; i < items.getChildCount(); i++) {

            View v = items.getChildAt(i);
            if (v instanceof RelativeLayout) {
                int resourceId = v.getId();
                Resources res = searchListActivity.getResources();
                // getResourceEntryName throws Resources.NotFoundException for a view without an
                // id, so every RelativeLayout under the tab parent needs one.
                String resourceName = res.getResourceEntryName(resourceId);
                if (resourceName.startsWith(tabName)) {
                    // tab表示・非表示
                    if (resourceName.endsWith("active")) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                } else {
                    if (resourceName.endsWith("active")) {
                        v.setVisibility(View.GONE);
                    } else {
                        v.setVisibility(View.VISIBLE);
                    }
                }
            } else if (v instanceof ViewGroup) {
                setChildTabStyle((ViewGroup) v, tabName);
            }
        }
    }

    /**
     * Called from onCreateView and again whenever the text box gains focus, so the lookups and tab
     * listeners are bound again on each call.
     */
    public void initSearchFromDate() {

        yearSearchPickers = (LinearLayout) mView.findViewById(R.id.year_search_pickers);
        monthSearchPickers = (LinearLayout) mView.findViewById(R.id.month_search_pickers);
        daySearchPickers = (LinearLayout) mView.findViewById(R.id.day_search_pickers);
        baseSearchBtn = (LinearLayout) mView.findViewById(R.id.base_search_btn);
        startDay = (TextView) mView.findViewById(R.id.startDay);
        endDay = (TextView) mView.findViewById(R.id.endDay);


        // picker退避
        hideSearchPickers();

        // 日付検索やめる
        mView.findViewById(R.id.base_notime_tab).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) return;

                // picker退避
                hideSearchPickers();

                // The no-time tab does not reset searchType; it hides the range button instead of
                // opening a picker.
                switchDateTab("notime");

                initSearchNoTime();
            }
        });

        // 年
        mView.findViewById(R.id.base_year_tab).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) return;

                searchType = 1;

                // picker退避
                hideSearchPickers();

                switchDateTab("year");

                // A null default makes the year picker keep its current year.
                initSearchYear(null);
            }
        });

        // 月
        mView.findViewById(R.id.base_month_tab).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) return;

                searchType = 2;

                // picker退避
                hideSearchPickers();

                switchDateTab("month");

                initSearchMonth(null);
            }
        });

        // 日
        mView.findViewById(R.id.base_day_tab).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) return;

                searchType = 3;

                // picker退避
                hideSearchPickers();

                switchDateTab("day");

                // Null defaults make the start picker keep its current date and the end picker
                // copy the start picker's date.
                initSearchDays(null, null);
            }
        });

        // Saved data takes priority; without it the screen starts on the no-time tab.
        SearchListActivity.SearchData sd = searchListActivity.getSearchData();
        if (null != sd) {
            setDefaultSearchData(sd);
        } else {
            switchDateTab("notime");
            initSearchNoTime();
        }
    }

    /**
     * Day mode: the start and end pickers share one area, and tapping a label's grandparent view
     * chooses which picker is shown. The labels are filled at once, and the pickers' listeners
     * refresh them on every change.
     */
    public void initSearchDays(Calendar defaultStartDay, Calendar defaultEndDay) {
        searchType = 3;
        daySearchPickers.setVisibility(View.VISIBLE);

        fgTextColor = ContextCompat.getColor(searchListActivity, R.color.pager_font_foreground_color);
        bgBgColor = ContextCompat.getColor(searchListActivity, R.color.contentsbackground);
        bgTextColor = ContextCompat.getColor(searchListActivity, R.color.pager_font_background_color);

        ViewGroup parentLayout;
        // The clickable area is two levels above the label, and switchDatePickerTab styles the
        // same grandparent, so the layout nesting must match in both places.
        parentLayout = (ViewGroup) startDay.getParent().getParent();
        parentLayout.setClickable(true);
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) return;

                Log.d("SearchListFragment", "startParent");
                // Tapping the side that is already active does nothing, which avoids needless
                // restyling.
                if (isStartTab) return;
                isStartTab = true;
                switchDatePickerTab();
            }
        });
        parentLayout = (ViewGroup) endDay.getParent().getParent();
        parentLayout.setClickable(true);
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) return;

                Log.d("SearchListFragment", "endParent");
                if (!isStartTab) return;
                isStartTab = false;
                switchDatePickerTab();
            }
        });

        startDatePicker = (DatePicker) mView.findViewById(R.id.search_list_start_datepicker);

        int year, month, day;
        // A saved start date takes priority; otherwise the picker's current values are used.
        // Calendar.MONTH is 0-based like DatePicker, so no adjustment is needed.
        if (null != defaultStartDay) {
            year = defaultStartDay.get(Calendar.YEAR);
            month = defaultStartDay.get(Calendar.MONTH);
            day = defaultStartDay.get(Calendar.DAY_OF_MONTH);
        } else {
            year = startDatePicker.getYear();
            month = startDatePicker.getMonth();
            day = startDatePicker.getDayOfMonth();
        }

        Log.d("SearchData", "year:" + year);
        startDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are 0-based, so the month is increased by 1 for display; the
                // 15 March callback passes 2 and the label shows 3.
                String date = getString(R.string.search_input_date
                        , year
                        , monthOfYear + 1
                        , dayOfMonth);
                startDay.setText(date);
            }
        });

        // The change listener only covers later changes, so the label is written here from the
        // picker's current date.
        String date = getString(R.string.search_input_date
                , startDatePicker.getYear()
                , startDatePicker.getMonth() + 1
                , startDatePicker.getDayOfMonth());
        startDay.setText(date);

        endDatePicker = (DatePicker) mView.findViewById(R.id.search_list_end_datepicker);

        int endYear, endMonth, endDayOfMonth;
        if (null != defaultEndDay) {
            endYear = defaultEndDay.get(Calendar.YEAR);
            endMonth = defaultEndDay.get(Calendar.MONTH);
            endDayOfMonth = defaultEndDay.get(Calendar.DAY_OF_MONTH);
        } else {
            // With no saved end date, the end picker opens on the start picker's date, giving a
            // one-day range until the user changes it.
            endYear = startDatePicker.getYear();
            endMonth = startDatePicker.getMonth();
            endDayOfMonth = startDatePicker.getDayOfMonth();
        }

        endDatePicker.init(endYear, endMonth, endDayOfMonth, new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String date = getString(R.string.search_input_date
                        , year
                        , monthOfYear + 1
                        , dayOfMonth);
                SearchListFragment.this.endDay.setText(date);
            }
        });

        date = getString(R.string.search_input_date
                , endDatePicker.getYear()
                , endDatePicker.getMonth() + 1
                , endDatePicker.getDayOfMonth());
        SearchListFragment.this.endDay.setText(date);

        // Applies the colours and picker visibility for the current value of isStartTab.
        switchDatePickerTab();
    }

    /**
     * The active side gets the foreground text colour and no background, the inactive side the
     * background colour and its text colour, and only the active side's picker is visible.
     */
    private void switchDatePickerTab() {

        ViewGroup startParent = (ViewGroup) startDay.getParent().getParent();
        ViewGroup endParent = (ViewGroup) endDay.getParent().getParent();

        if (isStartTab) {
            setChildTextViewColor(startParent, fgTextColor);
            startParent.setBackground(null);
            setChildTextViewColor(endParent, bgTextColor);
            endParent.setBackgroundColor(bgBgColor);
            startDatePicker.setVisibility(View.VISIBLE);
            endDatePicker.setVisibility(View.GONE);
        } else {
            setChildTextViewColor(endParent, fgTextColor);
            endParent.setBackground(null);
            setChildTextViewColor(startParent, bgTextColor);
            startParent.setBackgroundColor(bgBgColor);
            startDatePicker.setVisibility(View.GONE);
            endDatePicker.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recolours every TextView at any depth below the group, so nested labels change together.
     */
    private void setChildTextViewColor(ViewGroup items, int color) {
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setTextColor(color);
            } else if (v instanceof ViewGroup) {
                setChildTextViewColor((ViewGroup) v, color);
            }
        }
    }

    /**
     * Leaves the range button visible; only initSearchNoTime hides it again.
     */
    private void hideSearchPickers() {
        yearSearchPickers.setVisibility(View.GONE);
        monthSearchPickers.setVisibility(View.GONE);
        daySearchPickers.setVisibility(View.GONE);
        // 検索範囲を選択するためのボタンを表示するようにする
        baseSearchBtn.setVisibility(View.VISIBLE);
    }


    /**
     * Year mode: the range runs from 1 January of the chosen year to 1 January of the next. With
     * 2020 the labels are built from (2020, 1, 1) and (2021, 1, 1).
     */
    private void initSearchYear(Calendar defaultDay) {

        searchType = 1;
        yearSearchPickers.setVisibility(View.VISIBLE);

        // Looks up the framework ids of the DatePicker's day and month fields so they can be
        // hidden, leaving only the year visible. This requires the picker to contain views with
        // these ids.
        int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
        int monthSpinnerId = Resources.getSystem().getIdentifier("month", "id", "android");

        DatePicker dp = (DatePicker) mView.findViewById(R.id.search_list_year_picker);
        dp.findViewById(daySpinnerId).setVisibility(View.GONE);
        dp.findViewById(monthSpinnerId).setVisibility(View.GONE);
        dp.setVisibility(View.VISIBLE);

        int year = dp.getYear();
        if (null != defaultDay) {
            year = defaultDay.get(Calendar.YEAR);
        }

        // Month and day are kept as they are, because only the year is read back in the listener
        // and below.
        dp.init(year, dp.getMonth(), dp.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String date = getString(R.string.search_input_date
                        , year
                        , 1
                        , 1);
                SearchListFragment.this.startDay.setText(date);
                date = getString(R.string.search_input_date
                        , year + 1
                        , 1
                        , 1);
                SearchListFragment.this.endDay.setText(date);

                Log.d("initSearch", SearchListFragment.this.startDay.getText() + ":" + SearchListFragment.this.startDay.getText());
                Log.d("initSearch", SearchListFragment.this.endDay.getText() + ":" + SearchListFragment.this.endDay.getText());

            }
        });
        String date = getString(R.string.search_input_date
                , dp.getYear()
                , 1
                , 1);
        SearchListFragment.this.startDay.setText(date);
        date = getString(R.string.search_input_date
                , dp.getYear() + 1
                , 1
                , 1);
        SearchListFragment.this.endDay.setText(date);
        return;
    }


    /**
     * Month mode: the range runs from the 1st of the chosen month to the 1st of the following
     * month, with the day field hidden.
     */
    private void initSearchMonth(Calendar defaultDay) {

        searchType = 2;
        monthSearchPickers.setVisibility(View.VISIBLE);

        int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");

        DatePicker dp = (DatePicker) mView.findViewById(R.id.search_list_month_picker);
        dp.findViewById(daySpinnerId).setVisibility(View.GONE);
        dp.setVisibility(View.VISIBLE);

        int year = dp.getYear();
        int month = dp.getMonth();
        if (null != defaultDay) {
            year = defaultDay.get(Calendar.YEAR);
            month = defaultDay.get(Calendar.MONTH);
        }

        // The day is forced to 1; the picker's day is never read back in this mode.
        dp.init(year, month, 1, new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String date = getString(R.string.search_input_date
                        , year
                        , monthOfYear + 1
                        , 1);
                SearchListFragment.this.startDay.setText(date);
                // monthOfYear is 0-based: the end is the following month, and December wraps to
                // January of the next year, e.g. March (2) gives start 3/1 and end 4/1.
                date = getString(R.string.search_input_date
                        , year + (monthOfYear + 1) / 12
                        , (monthOfYear + 1) % 12 + 1
                        , 1);
                SearchListFragment.this.endDay.setText(date);

                Log.d("initSearch", SearchListFragment.this.startDay.getText() + ":" + SearchListFragment.this.startDay.getText());
                Log.d("initSearch", SearchListFragment.this.endDay.getText() + ":" + SearchListFragment.this.endDay.getText());

            }
        });
        String date = getString(R.string.search_input_date
                , dp.getYear()
                , dp.getMonth() + 1
                , 1);
        SearchListFragment.this.startDay.setText(date);
        // December (month 11) gives year + 12 / 12 = year + 1 and 12 % 12 + 1 = 1, so December
        // 2020 ends on 1 January 2021.
        date = getString(R.string.search_input_date
                , dp.getYear() + (dp.getMonth() + 1) / 12
                , (dp.getMonth() + 1) % 12 + 1
                , 1);
        SearchListFragment.this.endDay.setText(date);
        return;
    }


    /**
     * Hiding the range button is all the no-time mode does; searchType keeps its earlier value.
     */
    private void initSearchNoTime() {
        // 検索範囲を選択するためのボタンを非表示にする
        baseSearchBtn.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to the fragment, for example after popping the result off the back stack,
        // resets the toolbar to idle and moves focus to the root view.
        closeSearchInput();
    }

    /**
     * Restores a saved search: the dates are parsed with the search-day format from
     * DateFormatManager, and a null string leaves its Calendar null, which the init methods treat
     * as "keep the picker's value".
     */
    private void setDefaultSearchData(SearchListActivity.SearchData sd) {

        GDateFormat df = DateFormatManager.getInstance().getSearchDay();
        Calendar startDate = null, endDate;
        if (sd.startDate != null) {
            Date strStart = df.parse(sd.startDate);
            startDate = Calendar.getInstance();
            startDate.setTime(strStart);
        }

        if (sd.endDate != null) {
            Date strEnd = df.parse(sd.endDate);
            endDate = Calendar.getInstance();
            endDate.setTime(strEnd);
        } else {
            endDate = null;
        }

        // Types 1 and 2 use only the start date; type 0 restores the query text instead. Any other
        // value matches no case and leaves the pickers hidden with no tab styled.
        switch (sd.type) {
            case 0:
                switchDateTab("notime");
                initSearchNoTime();
                inputSearchText.setText(sd.query);
                break;
            case 1:
                switchDateTab("year");
                initSearchYear(startDate);
                break;
            case 2:
                switchDateTab("month");
                initSearchMonth(startDate);
                break;
            case 3:
                switchDateTab("day");
                initSearchDays(startDate, endDate);
                break;
        }
    }

    /**
     * Requesting focus for the root view takes focus away from the text box, so its focus listener
     * can run the close handling as well.
     */
    private void closeSearchInput() {
        // 基本の表示状態を設定（再設定）
        backBtn.setVisibility(View.VISIBLE);
        blackblock.setVisibility(View.VISIBLE);
        inputCancelBtn.setVisibility(View.GONE);
        inputClearBtn.setVisibility(View.GONE);

        mView.requestFocus();
    }
}
