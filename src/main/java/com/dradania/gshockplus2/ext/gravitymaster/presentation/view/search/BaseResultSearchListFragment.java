/*
 * Builds the shared screen for search results: it inflates a mirrored layout for Arabic and an
 * ordinary one otherwise, and it wires a keyword box that moves between a resting state and an
 * editing state. The search conditions travel as a Bundle made by putQueryBundle, and
 * setSearchParams reads them into the fields and hands them to the hosting activity. The field
 * type then decides whether the header shows the editable keyword or a fixed title. It also
 * decides how setResultText words the summary line. Pressing Enter with a non-empty keyword stores
 * it and reloads the list through mListPager.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.search;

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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.ListPager;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.gravitymaster.util.DateFormatManager;
import com.dradania.gshockplus2.ext.gravitymaster.util.GDateFormat;

import java.util.Date;
import java.util.Locale;

/**
 * 検索結果一覧のスーパークラス
 */
public class BaseResultSearchListFragment extends BaseSearchListFragment {
    /**
     * Bundle keys that putQueryBundle writes and setSearchParams reads back. The two date keys
     * hold strings that are later parsed with the search-day format.
     */
    public static final String ARG_PARAM1 = "query";
    public static final String ARG_PARAM2 = "startDate";
    public static final String ARG_PARAM3 = "endDate";
    public static final String ARG_PARAM4 = "type";
    protected static final String CODE_ARABIA = "ar";

    protected Date startDate;
    protected Date endDate;
    protected String query;
    /**
     * Going by the formatters in setResultText, 0 is a keyword search, 1 a year, 2 a month and 3 a
     * day range. Only 0 shows the editable text field.
     */
    protected int type;
    protected int totalNum = 0;
    /**
     * Passing -1 to setScaleX mirrors the back button horizontally for right-to-left display.
     */
    protected float reverse = -1;
    protected String language;

    /**
     * @param param1 query
     * @param param2 estFrm
     * @param param3 estTo
     * @param param4 search type
     * @return the arguments bundle holding the search conditions
     */
    protected static Bundle putQueryBundle(String param1, String param2, String param3, int param4) {
        // Null date strings may be stored, because setSearchParams skips parsing when a value is
        // null.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putInt(ARG_PARAM4, param4);
        return args;
    }

    // ベースの一覧画面
    protected LinearLayout baseGroupLayout;
    // 検索結果なし表示
    protected LinearLayout resultNoData;
    private TextView searchResultTitle;
    private EditText inputSearchText;
    protected ImageButton barbuttonBack;
    private ImageView blackblock;
    private Button inputCancelBtn;
    private Button inputClearBtn;
    private ImageView inputIcon;
    private TextView resultText;
    private LinearLayout pager; // インデックスバー
    protected SearchView mSearchView;

    protected View mView;
    protected ListPager mListPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        language = Locale.getDefault().getLanguage();
        // The language code "ar" selects the mirrored layout, and every other language gets the
        // default one.
        if (CODE_ARABIA.equals(language)) {
            mView = inflater.inflate(R.layout.fragment_search_result_arabia, container, false);
        } else {
            mView = inflater.inflate(R.layout.fragment_search_result, container, false);
        }

        //baseGroupLayoutの取得
        this.baseGroupLayout = (LinearLayout) mView.findViewById(R.id.base_group_layout);
        baseGroupLayout.setVisibility(View.VISIBLE);

        //resultNoDataLayoutの取得
        this.resultNoData = (LinearLayout) mView.findViewById(R.id.result_nodata_layout);
        resultNoData.setVisibility(View.GONE);

        this.searchResultTitle = (TextView) mView.findViewById(R.id.search_result_title);
        this.inputSearchText = (EditText) mView.findViewById(R.id.input_search_text_result);
        this.barbuttonBack = (ImageButton) mView.findViewById(R.id.barbutton_back);
        this.blackblock = (ImageView) mView.findViewById(R.id.black_block_result);
        this.inputCancelBtn = (Button) mView.findViewById(R.id.input_search_cancel_result);
        this.inputClearBtn = (Button) mView.findViewById(R.id.search_input_clear_result);
        this.inputIcon = (ImageView) mView.findViewById(R.id.search_input_icon_result);

        language = Locale.getDefault().getLanguage();
        if (CODE_ARABIA.equals(language)) {
            // The mirrored layout alone does not flip the arrow image, so the arrow is flipped
            // here.
            barbuttonBack.setScaleX(reverse);
        }

        // Starts in the resting state: back button and block shown, cancel and clear hidden.
        // closeSearchInput restores the same state.
        this.barbuttonBack.setVisibility(View.VISIBLE);
        this.blackblock.setVisibility(View.VISIBLE);
        this.inputCancelBtn.setVisibility(View.GONE);
        this.inputClearBtn.setVisibility(View.GONE);

        // 戻るボタンをタップ
        barbuttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) return;
                // Back does not pop the stack. It asks the activity to open a fresh search screen
                // for the same group or single mode.
                searchListActivity.startSearch(isGroup);
            }
        });

        // キャンセルボタンタップ
        inputCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) return;
                killKeyboard(v);
                closeSearchInput();
                // The text is cleared after leaving edit mode. The text watcher then hides the
                // clear button again, because the new text has zero characters.
                inputSearchText.setText("");
            }
        });

        // クリアボタンタップ
        inputClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) return;
                inputSearchText.setText("");
            }
        });

        inputSearchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The switch to edit mode happens only when the finger lifts. The clear button
                // appears only if there is already text to clear.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    barbuttonBack.setVisibility(View.GONE);
                    blackblock.setVisibility(View.GONE);
                    inputCancelBtn.setVisibility(View.VISIBLE);
                    if (inputSearchText.getText().length() > 0) {
                        inputClearBtn.setVisibility(View.VISIBLE);
                    }
                }
                // Returning false lets the EditText still handle the touch, so it takes focus and
                // opens the keyboard.
                return false;
            }
        });

        inputSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // The clear button's visibility follows the count reported for each edit. Deleting
                // the last character reports 0, which hides it.
                if (count > 0){
                    inputClearBtn.setVisibility(View.VISIBLE);
                } else {
                    inputClearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (count > 0){
                    inputClearBtn.setVisibility(View.VISIBLE);
                } else {
                    inputClearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // キーボードが表示されている状態でソフトウェアキーボードの
        // 決定またはReturnをタップ
        inputSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only hardware or soft Enter key events are handled here. An IME action that
                // comes without a KeyEvent falls through and returns false.
                if (event != null &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        killKeyboard(v);
                        closeSearchInput();
                        Log.d("onEditorAction", "check");
                        String qry = v.getText().toString();
                        // An empty keyword leaves edit mode but keeps the old query and list. For
                        // example, "run" followed by Enter sets query to "run" and reloads.
                        if ("".equals(qry)) return false;
                        Log.d("onEditorAction", qry);
                        query = qry;
                        loadData();
                    }
                    // Both the down and up Enter events are consumed, so the down event does
                    // nothing else.
                    return true;
                }
                return false;
            }
        });

        inputSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus, for example when the root view grabs it, ends edit mode and hides
                // the keyboard.
                if (!hasFocus) {
                    killKeyboard(v);
                    closeSearchInput();
                }
            }
        });

        // type must already be set when the view is created, so setSearchParams has to run before
        // this point.
        if (type == 0) {
            inputSearchText.setVisibility(View.VISIBLE);
            this.searchResultTitle.setVisibility(View.GONE);
            inputSearchText.setText(query);
        } else {
            this.inputSearchText.setVisibility(View.GONE);
            this.searchResultTitle.setVisibility(View.VISIBLE);
        }

        this.resultText = (TextView) mView.findViewById(R.id.result_text);

        this.pager = (LinearLayout) mView.findViewById(R.id.pager_layout_include);
        pager.setVisibility(View.VISIBLE);

        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging anywhere on the root moves focus to it, which takes focus from the text
                // field and closes edit mode.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    mView.requestFocus();
                }
                // Returning true consumes every touch that reaches the root, so nothing behind it
                // receives them.
                return true;
            }
        });

        return mView;
    }

    /**
     * Uses the fields set by setSearchParams and the current totalNum. For example, type 3 with 12
     * hits gives the day format filled with both dates and 12. Types 1 and 2 format startDate
     * only.
     */
    protected void setResultText() {
        // 結果テキスト設定
        String resultText;
        GDateFormat fmt;
        switch(type){
            case 3:
                fmt = DateFormatManager.getInstance().getSearchDayOutput();
                resultText = searchListActivity.getResources().getString(R.string.search_list_result_format_day, fmt.format(startDate), fmt.format(endDate), totalNum);
                break;
            case 2:
                fmt = DateFormatManager.getInstance().getSearchMonthOutput();
                resultText = searchListActivity.getResources().getString(R.string.search_list_result_format_year, fmt.format(startDate), totalNum);
                break;
            case 1:
                fmt = DateFormatManager.getInstance().getSearchYear();
                resultText = searchListActivity.getResources().getString(R.string.search_list_result_format_year, fmt.format(startDate), totalNum);
                break;
            case 0:
                resultText = searchListActivity.getResources().getString(R.string.search_list_result_format_words, totalNum);
                break;
            default:
                // An unknown type passes null, so the summary text is cleared.
                resultText = null;
                break;
        }
        this.resultText.setText(resultText);
    }

    protected void loadData() {
        // Loading is delegated to mListPager, which must be assigned before any Enter search.
        mListPager.loadData();
    }

    /**
     * Without arguments, the fields keep their defaults: type 0 and a null query and dates.
     */
    protected void setSearchParams() {
        // 検索条件設定
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_PARAM4);
            query = getArguments().getString(ARG_PARAM1);
            String estFrmStr = getArguments().getString(ARG_PARAM2);
            // Both date strings are parsed with the same search-day format that putQueryBundle's
            // callers are expected to use.
            GDateFormat fmt = DateFormatManager.getInstance().getSearchDay();
            if (estFrmStr != null) {
                startDate = fmt.parse(estFrmStr);
            }
            String estToStr = getArguments().getString(ARG_PARAM3);
            if (estToStr != null) {
                endDate = fmt.parse(estToStr);
            }
            // The activity gets the raw date strings, not the parsed Dates, so it can store them
            // as they arrived.
            searchListActivity.setSearchData(isGroup, query, estFrmStr, estToStr, type);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen resets the header to the resting state, even if editing was in
        // progress.
        closeSearchInput();
    }

    private void closeSearchInput() {
        this.barbuttonBack.setVisibility(View.VISIBLE);
        this.blackblock.setVisibility(View.VISIBLE);
        this.inputCancelBtn.setVisibility(View.GONE);
        this.inputClearBtn.setVisibility(View.GONE);
        // Taking focus on the root removes it from the text field, which triggers the focus
        // listener's keyboard hiding.
        mView.requestFocus();
    }
}
