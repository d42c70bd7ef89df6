/*
 * Drives a diving-log search screen that offers either a free-text keyword search or a date-range
 * search by whole year, whole month or custom day span, and opens a results fragment for the
 * chosen criteria. onCreateView inflates the layout, wires the keyword box, and calls
 * initSearchFromDate, which installs the tab listeners and either restores the activity's saved
 * SearchData or falls back to the no-time tab. The tab handlers and initSearchYear,
 * initSearchMonth and initSearchDays share searchType and write the range into the startDay and
 * endDay labels, which the OK button reads back as strings. closeSearchInput and the root view's
 * focus requests take the screen out of keyword-editing mode.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.search;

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

import com.dradania.gshockplus2.ext.common.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.common.util.DateFormatManager;
import com.dradania.gshockplus2.ext.common.util.GDateFormat;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.Calendar;
import java.util.Date;

public class FMSearchListFragment extends BaseFMSearchListFragment {

    /**
     * アラビア語コード
     */
    protected static final String CODE_ARABIA  = "ar";

    protected float reverse         = -1f;

    protected String language ;

    /**
     * Search mode handed to the results fragment: 0 for a keyword search, 1 year, 2 month, 3 day
     * range. The tab handlers and init methods set it, and the OK button reads it.
     */
    private int searchType = 0;

    private ImageView blackblock;
    private LinearLayout yearSearchPickers;
    private LinearLayout monthSearchPickers;
    private LinearLayout daySearchPickers;

    /**
     * Layout that hideSearchPickers shows and initSearchNoTime hides.
     */
    private LinearLayout baseSearchBtn;

    private ImageButton backBtn;

    private EditText inputSearchText;
    private Button inputCancelBtn;
    private View inputClearBtn;
    private ImageView inputIcon;

    private Button okBtn;

    private TextView startDay;
    private DatePicker startDatePicker;
    private TextView endDay;
    private DatePicker endDatePicker;
    private Button cancelBtn;
    private View mView;

    /**
     * Whether the day-range tab shows the start picker (true) or the end picker (false).
     * initSearchDays never resets it, so reopening the day tab keeps the side last chosen.
     */
    private boolean isStartTab = true;
    /**
     * Loaded by initSearchDays: fgTextColor is for the selected side's text, and bgTextColor with
     * bgBgColor is for the unselected side. switchDatePickerTab relies on them being loaded first.
     */
    private int fgTextColor;
    private int bgTextColor;
    private int bgBgColor;

    public static FMSearchListFragment newInstance() {
        return new FMSearchListFragment();
    }

    /**
     * Replaces the list container with a results fragment built from these criteria and adds the
     * transaction to the back stack, so Back returns to this screen. The keyword path passes null
     * dates and type 0, and the OK button passes a null query with the label strings.
     */
    public void searchSubmit(final String query, final String startDate, final String endDate, int type) {

        FMResultSearchDivingFragment fragment = FMResultSearchDivingFragment.newInstance(
                query,
                startDate,
                endDate,
                type);

        this.getFragmentManager().beginTransaction().replace(R.id.fragment_container_frogman_search_list, fragment)
                .addToBackStack(null).commit();



    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_search_list, container, false);
        backBtn = mView.findViewById(R.id.barbutton_back);
        cancelBtn = mView.findViewById(R.id.cancel_btn);
        inputCancelBtn = mView.findViewById(R.id.input_search_cancel);
        okBtn = mView.findViewById(R.id.ok_btn);
        inputSearchText = mView.findViewById(R.id.input_search_text);
        inputClearBtn = mView.findViewById(R.id.search_input_clear);
        blackblock = mView.findViewById(R.id.black_block);
        inputIcon = mView.findViewById(R.id.search_input_icon);

        // Starts in browse mode, with the back button and the black_block overlay shown. The
        // cancel and clear buttons stay hidden until the text box is touched.
        backBtn.setVisibility(View.VISIBLE);
        blackblock.setVisibility(View.VISIBLE);
        inputCancelBtn.setVisibility(View.GONE);
        inputClearBtn.setVisibility(View.GONE);

        backBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When QuickClickChecker reports a quick click the tap is ignored, and
                        // every click handler in this document starts with this guard.
                        if (QuickClickChecker.isQuickClick()) {
                            return;
                        }

                        // Back closes the whole search activity, not only this fragment.
                        searchListActivity.finish();
                    }
                });

        inputCancelBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (QuickClickChecker.isQuickClick()) {
                            return;
                        }

                        // Leaving editing mode also drops the typed keyword, so the box is empty
                        // when it is next opened.
                        killKeyboard(view);

                        closeSearchInput();
                        inputSearchText.setText("");
                    }
                });

        inputClearBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (QuickClickChecker.isQuickClick()) {
                            return;
                        }

                        inputSearchText.setText("");
                    }
                });

        inputSearchText.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        // Only the finger-up of a tap enters editing mode. It hides the back
                        // button and overlay, shows cancel, and shows clear only if text is
                        // already present. Returning false lets the EditText still handle the
                        // touch itself, taking focus and placing the cursor.
                        if(MotionEvent.ACTION_UP == motionEvent.getAction()){
                            backBtn.setVisibility(View.GONE);
                            blackblock.setVisibility(View.GONE);
                            inputCancelBtn.setVisibility(View.VISIBLE);
                            if(inputSearchText.getText().length() > 0) {
                                inputClearBtn.setVisibility(View.VISIBLE);
                            }
                        }

                        return false;
                    }
                });
        inputSearchText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                        // Here count is the number of characters about to be replaced.
                        // onTextChanged runs afterwards and overrides whatever is decided here.
                        if (count > 0) {
                            inputClearBtn.setVisibility(View.VISIBLE);
                        } else {
                            inputClearBtn.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // Here count is the number of characters just inserted, and this decision
                        // is the one that stays. Typing "a" into an empty box gives count 1 and
                        // shows the button, while deleting a character gives count 0 and hides it.
                        if (count > 0) {
                            inputClearBtn.setVisibility(View.VISIBLE);
                        } else {
                            inputClearBtn.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

        inputSearchText.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

                        // Only an Enter key event can trigger a search. A null event, which is
                        // what an IME action alone delivers, returns false so the default editor
                        // action runs. Both Enter down and Enter up return true, but only the up
                        // searches, so one keystroke searches once.
                        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                String keyWord =textView.getText().toString();
                                // On Enter-up an empty keyword does nothing and returns false,
                                // leaving the event unconsumed.
                                if("".equals(keyWord)){
                                    return false; //検索不要
                                }

                                Log.d("onEditorAction", keyWord);
                                killKeyboard(textView);

                                closeSearchInput();

                                Log.d("onEditorAction", "check");
                                // A keyword search carries no date range and uses type 0.
                                searchSubmit(keyWord,null,null,0);
                            }
                        } else {
                            return false;
                        }

                        return true;
                    }
                });

        inputSearchText.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        // Focus is lost when closeSearchInput or a drag on the root view moves it
                        // to mView, and that ends editing mode. Gaining focus clears the
                        // activity's saved SearchData first, so initSearchFromDate finds none and
                        // resets the date area to the no-time tab.
                        if (!hasFocus) {
                            killKeyboard(view);
                            closeSearchInput();
                        }else {
                            searchListActivity.setSearchData(null);
                            initSearchFromDate();
                        }
                    }
                });
        initSearchFromDate();
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A drag anywhere on the root moves focus off the text box, and its focus listener
                // then closes editing mode. Returning true consumes every touch that reaches the
                // root view.
                if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    mView.requestFocus();
                }
                return true;
            }
        });
        okBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (QuickClickChecker.isQuickClick()) {
                            return;
                        }



                        // The labels already hold the range formatted by the year, month or day
                        // setup. The dates are therefore sent as display strings, together with
                        // the current searchType.
                        String startDate = (String)startDay.getText();
                        String endDate = (String)endDay.getText();

                        searchSubmit(null,startDate,endDate,searchType);

                    }
                });
        cancelBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (QuickClickChecker.isQuickClick()) {
                            return;
                        }
                        // Cancel reruns the no-time tab's click handler, which hides every picker
                        // panel and then the base_search_btn layout.
                        mView.findViewById(R.id.base_notime_tab).callOnClick();

                    }
                });

        return mView;
    }


    /**
     * Makes the tab whose resource names start with type look selected, by toggling its active and
     * inactive variants under date_tab_parent.
     */
    private void switchDateTab(String type) {

        setChildTabStyle((ViewGroup)mView.findViewById(R.id.date_tab_parent),type);

    }
    /**
     * Walks the views under parent and treats each RelativeLayout as a tab variant, identified by
     * its resource entry name. For type "month", a RelativeLayout named "month…" that ends in
     * "active" is shown and one without that suffix is hidden; for any other prefix the active one
     * is hidden and the plain one shown. Other ViewGroups are searched recursively, but
     * RelativeLayouts are not descended into.
     */
    private void setChildTabStyle(ViewGroup parent,String type) {

        for(int i=0; i<parent.getChildCount(); i++){
            View v = parent.getChildAt(i);

            if(v instanceof RelativeLayout) {
                int id = v.getId();
                String idStr = searchListActivity.getResources().getResourceEntryName(id);

                if(idStr.startsWith(type)) {
                    if(idStr.endsWith("active")) {
                        v.setVisibility(View.VISIBLE);
                    }else {
                        v.setVisibility(View.GONE);
                    }
                }else {
                    if(idStr.endsWith("active")) {
                        v.setVisibility(View.GONE);
                    }else {
                        v.setVisibility(View.VISIBLE);
                    }
                }
            }else if(v instanceof ViewGroup) {
                setChildTabStyle((ViewGroup)v,type);
            }

        }
    }

    /**
     * Looks up the picker panels and date labels again and reinstalls the four tab click listeners
     * each time it runs. Because setOnClickListener replaces the old listener, calling it again
     * from the focus listener does not stack handlers.
     */
    public void initSearchFromDate() {


        yearSearchPickers =  mView.findViewById(R.id.year_search_pickers);
        monthSearchPickers = mView.findViewById(R.id.month_search_pickers);
        daySearchPickers = mView.findViewById(R.id.day_search_pickers);
        baseSearchBtn = mView.findViewById(R.id.base_search_btn);

        startDay = mView.findViewById(R.id.startDay);
        endDay = mView.findViewById(R.id.endDay);

        // Every picker panel starts hidden. Each tab handler hides them all again before showing
        // its own, so at most one panel is visible.
        hideSearchPickers();

        mView.findViewById(R.id.base_notime_tab).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (QuickClickChecker.isQuickClick()) {
                            return;
                        }

                        hideSearchPickers();


                        switchDateTab("notime");
                        initSearchNoTime();
                    }
                });

        mView.findViewById(R.id.base_year_tab).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (QuickClickChecker.isQuickClick()) {
                            return;
                        }

                        // The year and month handlers pass null, so their picker starts at
                        // whatever date it already shows.
                        searchType = 1;

                        hideSearchPickers();


                        switchDateTab("year");
                        initSearchYear(null);
                    }
                });

        mView.findViewById(R.id.base_month_tab).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (QuickClickChecker.isQuickClick()) {
                            return;
                        }

                        searchType = 2;
                        hideSearchPickers();

                        switchDateTab("month");
                        initSearchMonth(null);
                    }
                });

        mView.findViewById(R.id.base_day_tab).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (QuickClickChecker.isQuickClick()) {
                            return;
                        }

                        searchType = 3;
                        hideSearchPickers();

                        switchDateTab("day");
                        // With no calendars, the start picker keeps its current date and the end
                        // picker starts at the start picker's date.
                        initSearchDays(null,null);
                    }
                });
        // Restores the last search kept by the activity, if any. The focus listener sets it to
        // null before calling here, which forces the no-time tab.
        FMSearchListActivity.SearchData data = searchListActivity.getSearchData();
        if(data != null) {
            setDefaultSearchData(data);
        }else {

            switchDateTab("notime");
            initSearchNoTime();
        }
    }


    /**
     * Sets up a custom range in which each side's label row acts as a tab that switches the
     * visible picker. Both pickers are initialised from the given calendars, and their change
     * listeners write search_input_date strings into startDay and endDay. Months are zero-based,
     * so 5 March (month 2) is formatted with 3. The colours must be loaded before
     * switchDatePickerTab runs, because it uses them.
     */
    public void initSearchDays(Calendar startCalendar, Calendar endCalendar) {

        searchType = 3;

        daySearchPickers.setVisibility(View.VISIBLE);

        fgTextColor = ContextCompat.getColor(searchListActivity,R.color.pager_font_foreground_color);
        bgBgColor = ContextCompat.getColor(searchListActivity,R.color.contentsbackground);
        bgTextColor= ContextCompat.getColor(searchListActivity,R.color.pager_font_background_color);

        // The grandparent of each label is the tappable row for that side; switchDatePickerTab
        // finds the same rows the same way.
        ViewGroup startParent = (ViewGroup)startDay.getParent().getParent();
        startParent.setClickable(true);
        startParent.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (QuickClickChecker.isQuickClick()) {
                            return;
                        }
                        Log.d("SearchListFragment","startParent");

                        // Tapping the side that is already selected does nothing.
                        if(isStartTab) {
                            return;
                        }
                        isStartTab = true;
                        switchDatePickerTab();
                    }
                });
        ViewGroup endParent = (ViewGroup)endDay.getParent().getParent();
        endParent.setClickable(true);
        endParent.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (QuickClickChecker.isQuickClick()) {
                            return;
                        }

                        Log.d("SearchListFragment","endParent");

                        if(!isStartTab) {
                            return;
                        }
                        isStartTab = false;
                        switchDatePickerTab();
                    }
                });


        startDatePicker = (DatePicker) mView.findViewById(R.id.search_list_start_datepicker);
        int year,month,date;

        // Calendar.MONTH is zero-based like the DatePicker month, so the value passes through
        // unchanged.
        if(startCalendar != null) {
            year = startCalendar.get(Calendar.YEAR);
            month = startCalendar.get(Calendar.MONTH);
            date = startCalendar.get(Calendar.DAY_OF_MONTH);
        }else {
            year = startDatePicker.getYear();
            month = startDatePicker.getMonth();
            date = startDatePicker.getDayOfMonth();
        }
        Log.d("SearchData","year:" + year);
        startDatePicker.init(year,month, date,
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker datePicker, int year, int month, int date) { // year month date

                        String txt = getString(R.string.search_input_date, year,month + 1,date);

                        //TextViewにセットする
                        startDay.setText(txt);
                    }
                });
        // The label is filled directly after init, so it matches the picker before the user
        // changes anything.
        String txt = getString(R.string.search_input_date, startDatePicker.getYear(),startDatePicker.getMonth() + 1,startDatePicker.getDayOfMonth());
        //TextViewにセットする
        startDay.setText(txt);

        endDatePicker = (DatePicker) mView.findViewById(R.id.search_list_end_datepicker);

        // without an end date, the end picker starts at the start picker's date
        if(endCalendar != null) {
            year = endCalendar.get(Calendar.YEAR);
            month = endCalendar.get(Calendar.MONTH);
            date = endCalendar.get(Calendar.DAY_OF_MONTH);
        }else {
            year = startDatePicker.getYear();
            month = startDatePicker.getMonth();
            date = startDatePicker.getDayOfMonth();
        }
        endDatePicker.init(year,month, date,
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker datePicker, int year, int month, int date) { // year month date

                        String txt = getString(R.string.search_input_date, year,month + 1,date);

                        //TextViewにセットする
                        endDay.setText(txt);
                    }
                });
        txt = getString(R.string.search_input_date, endDatePicker.getYear(),endDatePicker.getMonth() + 1,endDatePicker.getDayOfMonth());
        //TextViewにセットする
        endDay.setText(txt);

        switchDatePickerTab();
    }

    /**
     * Styles the selected side with fgTextColor and no background, and the other side with
     * bgTextColor on bgBgColor. It shows only the selected side's picker.
     */
    private void switchDatePickerTab() {

        ViewGroup startParent = (ViewGroup)startDay.getParent().getParent();
        ViewGroup endParent = (ViewGroup)endDay.getParent().getParent();

        if(isStartTab) {
            setChildTextViewColor(startParent,fgTextColor);
            startParent.setBackground(null);

            setChildTextViewColor(endParent,bgTextColor);
            endParent.setBackgroundColor(bgBgColor);

            startDatePicker.setVisibility(View.VISIBLE);
            endDatePicker.setVisibility(View.GONE);

        }else {
            setChildTextViewColor(endParent,fgTextColor);
            endParent.setBackground(null);

            setChildTextViewColor(startParent,bgTextColor);
            startParent.setBackgroundColor(bgBgColor);

            startDatePicker.setVisibility(View.GONE);
            endDatePicker.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Sets color on every TextView below parent, at any depth of nesting.
     */
    private void setChildTextViewColor(ViewGroup parent, int color) {

        for(int i=0; i<parent.getChildCount(); i++){
            View v = parent.getChildAt(i);

            if(v instanceof TextView) {
                ((TextView)v).setTextColor(color);

            }else if(v instanceof ViewGroup) {
                setChildTextViewColor((ViewGroup)v,color);
            }

        }
    }


    /**
     * Hides all three picker panels and shows base_search_btn; initSearchNoTime is the only method
     * here that hides that layout again.
     */
    private void hideSearchPickers() {
        yearSearchPickers.setVisibility(View.GONE);
        monthSearchPickers.setVisibility(View.GONE);
        daySearchPickers.setVisibility(View.GONE);
        baseSearchBtn.setVisibility(View.VISIBLE);
    }

    /**
     * In year mode the range runs from 1 January of the chosen year to 1 January of the next.
     * Picking 2019 writes year 2019, month 1, day 1 and year 2020, month 1, day 1. Only the year
     * comes from `from`; the picker keeps its current month and day.
     */
    private void initSearchYear(Calendar from) {

        searchType = 1;

        yearSearchPickers.setVisibility(View.VISIBLE);
        // hide the system day and month spinners so only the year can be picked
        int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
        int monthSpinnerId = Resources.getSystem().getIdentifier("month", "id", "android");

        DatePicker datePicker = (DatePicker) mView.findViewById(R.id.search_list_year_picker);

        datePicker.findViewById(daySpinnerId).setVisibility(View.GONE);
        datePicker.findViewById(monthSpinnerId).setVisibility(View.GONE);

        datePicker.setVisibility(View.VISIBLE);

        int year = 0;
        if(from != null) {
            year = from.get(Calendar.YEAR);
        }else {
            year = datePicker.getYear();
        }
        datePicker.init(year ,datePicker.getMonth(), datePicker.getDayOfMonth(),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker datePicker, int year, int month, int date) { // year month date

                        String txt = getString(R.string.search_input_date,year,1,1);

                        //TextViewにセットする
                        startDay.setText(txt);


                        //TextViewにセットする
                        String endTxt = getString(R.string.search_input_date,year + 1 ,1,1);

                        endDay.setText(endTxt);

                        Log.d("initSearch",txt + ":" + startDay.getText());
                        Log.d("initSearch",endTxt + ":" + endDay.getText());

                    }
                });

        String txt = getString(R.string.search_input_date, datePicker.getYear(),1,1);

        //TextViewにセットする
        startDay.setText(txt);

        txt = getString(R.string.search_input_date, datePicker.getYear()+ 1,1,1);

        //TextViewにセットする
        endDay.setText(txt);

    }

    /**
     * In month mode the range runs from the first of the chosen month to the first of the
     * following month, and the picker's day is pinned to 1.
     */
    private void initSearchMonth(Calendar from) {

        searchType = 2;

        monthSearchPickers.setVisibility(View.VISIBLE);
        // hide the system day spinner so only year and month can be picked
        int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
        DatePicker datePicker = (DatePicker) mView.findViewById(R.id.search_list_month_picker);

        datePicker.findViewById(daySpinnerId).setVisibility(View.GONE);
        datePicker.setVisibility(View.VISIBLE);

        int year = 0;
        int month = 0;
        if(from != null) {
            year = from.get(Calendar.YEAR);
            month = from.get(Calendar.MONTH);
        }else {
            year = datePicker.getYear();
            month = datePicker.getMonth();
        }
        datePicker.init(year ,month, 1,
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker datePicker, int year, int month, int date) { // year month date

                        // The term (month + 1) / 12 carries into the next year only for December.
                        // Month 11 of 2019 gives 2020 and (12 % 12) + 1 = 1, so the range is
                        // 2019/12/1 to 2020/1/1, while May (month 4) gives 5/1 to 6/1 in the same
                        // year.
                        String txt = getString(R.string.search_input_date,year,month + 1,1);

                        //TextViewにセットする
                        startDay.setText(txt);


                        //TextViewにセットする
                        String endTxt = getString(R.string.search_input_date,year + (month + 1) / 12,(month + 1) % 12 + 1,1);

                        endDay.setText(endTxt);

                        Log.d("initSearch",txt + ":" + startDay.getText());
                        Log.d("initSearch",endTxt + ":" + endDay.getText());

                    }
                });

        String txt = getString(R.string.search_input_date, datePicker.getYear(),datePicker.getMonth() + 1,1);

        //TextViewにセットする
        startDay.setText(txt);

        // The initial labels use the same next-month arithmetic as the change listener.
        txt = getString(R.string.search_input_date, datePicker.getYear() + (datePicker.getMonth() + 1) / 12,(datePicker.getMonth() + 1) % 12 + 1,1);

        //TextViewにセットする
        endDay.setText(txt);

    }

    /**
     * No-time mode hides the base_search_btn layout and shows no picker panel.
     */
    private void initSearchNoTime() {

        baseSearchBtn.setVisibility(View.GONE);

    }




    @Override
    public void onResume() {
        super.onResume();

        // Each resume returns to browse mode and moves focus to the root view, away from the text
        // box.
        closeSearchInput();

    }
    /**
     * Parses the saved start and end strings with the search-day format into Calendars; each stays
     * null when its string is null. It then selects the tab matching type. Year and month use only
     * the start date, and type 0 puts the saved keyword back in the text box. A type outside 0 to
     * 3 switches no tab.
     */
    private void setDefaultSearchData(FMSearchListActivity.SearchData search) {

        GDateFormat formatter = DateFormatManager.getInstance().getSearchDay();
        Calendar from = null;
        Calendar to = null;

        if(search.startDate != null){// start Calendar;
            Date date = formatter.parse(search.startDate);
            from = Calendar.getInstance();
            from.setTime(date);
        }

        if(search.endDate != null){// end Calendar;
            Date date = formatter.parse(search.endDate);
            to = Calendar.getInstance();
            to.setTime(date);
        }


        switch (search.type) {
            case 0: // notime
                switchDateTab("notime");
                initSearchNoTime();
                inputSearchText.setText(search.query);
                break;
            case 1: //year
                switchDateTab("year");
                initSearchYear(from);
                break;
            case 2: //month
                switchDateTab("month");
                initSearchMonth(from);
                break;
            case 3: //day
                switchDateTab("day");
                initSearchDays(from,to);
                break;
        }
    }
    /**
     * Returns to browse mode. Requesting focus on mView takes focus from the text box, whose focus
     * listener then hides the keyboard.
     */
    private void closeSearchInput() {
        backBtn.setVisibility(View.VISIBLE);
        blackblock.setVisibility(View.VISIBLE);
        inputCancelBtn.setVisibility(View.GONE);
        inputClearBtn.setVisibility(View.GONE);
        mView.requestFocus();

    }
}
