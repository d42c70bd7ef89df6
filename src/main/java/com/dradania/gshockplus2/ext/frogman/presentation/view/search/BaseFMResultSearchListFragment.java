/*
 * Base for search-result fragments. A subclass calls setSearchParams in onCreate, which reads the
 * query, dates and type from the arguments and hands them to the host activity. onCreateView
 * inflates the Arabic or the default layout. It wires a search box that switches between a closed
 * state (back button and block visible) and an editing state (cancel and clear buttons). For type
 * 0 it shows the editable query, for other types a title. Subclasses must assign mListPager.
 * loadData delegates to it, and setResultText turns totalNum and the dates into the count line.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.search;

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
import android.widget.SearchView;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.presentation.view.common.ListPager;
import com.dradania.gshockplus2.ext.common.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.common.util.DateFormatManager;
import com.dradania.gshockplus2.ext.common.util.GDateFormat;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.Date;
import java.util.Locale;

public class BaseFMResultSearchListFragment extends BaseFMSearchListFragment {

    /**
     * Argument keys shared by putQueryBundle, which writes them, and setSearchParams, which reads
     * them.
     */
    public final static String ARG_PARAM1 = "query";    // query
    public final static String ARG_PARAM2 = "startDate";// startDate
    public final static String ARG_PARAM3 = "endDate";  // endDate
    public final static String ARG_PARAM4 = "type";     // type

    /**
     * Parsed with the search-day format in setSearchParams. They stay null when the arguments lack
     * them.
     */
    protected Date startDate, endDate;
    protected String query;
    protected String language;
    protected static final String CODE_ARABIA = "ar";

    /**
     * Selects the result text in setResultText: 0 query words, 1 year, 2 month, 3 day range.
     */
    protected int type;

    //search
    protected View mView;
    protected SearchView mSearchView;
    protected View resultNoData;
    /**
     * Set by the subclass from the search result before setResultText and the pager use it.
     */
    protected int totalNum = 0;

    // ui
    protected LinearLayout baseGroupLayout;
    protected ImageButton barbuttonBack;
    private TextView searchResultTitle;
    private EditText inputSearchText;
    private ImageView blackblock;
    private Button inputCancelBtn;
    private Button inputClearBtn;
    private ImageView inputIcon;
    /**
     * Used as scaleX to mirror the back arrow horizontally for Arabic.
     */
    protected float reverse = -1f;

    //result area
    private TextView resultText;
    private LinearLayout pager;
    /**
     * Created by a subclass in its onCreateView. It must exist before loadData runs.
     */
    protected ListPager mListPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String currentLang = Locale.getDefault().getLanguage();
        language = currentLang;

        int layoutRootID = 0;
        //アラビア文字に判断す
        if(CODE_ARABIA.equals(currentLang)){
            layoutRootID = R.layout.fm_fragment_search_result_arabia;
        }else{
            layoutRootID = R.layout.fm_fragment_search_result;
        }

        //layout
        mView = inflater.inflate(layoutRootID, container, false);

        baseGroupLayout = (LinearLayout) mView.findViewById(R.id.base_group_layout);
        baseGroupLayout.setVisibility(View.VISIBLE);

        //bind
        resultNoData = mView.findViewById(R.id.result_nodata_layout);
        resultNoData.setVisibility(View.GONE);
        searchResultTitle = (TextView) mView.findViewById(R.id.search_result_title);
        inputSearchText = (EditText) mView.findViewById(R.id.input_search_text_result);
        barbuttonBack = (ImageButton) mView.findViewById(R.id.barbutton_back);
        blackblock = (ImageView) mView.findViewById(R.id.black_block_result);
        inputCancelBtn = (Button) mView.findViewById(R.id.input_search_cancel_result);
        inputClearBtn = (Button) mView.findViewById(R.id.search_input_clear_result);
        inputIcon = (ImageView) mView.findViewById(R.id.search_input_icon_result);

        //アラビア文字に判断す
        currentLang = Locale.getDefault().getLanguage();
        language = currentLang;
        if(CODE_ARABIA.equals(currentLang)){
            // Mirrors the back arrow so it points the right way in right-to-left text.
            barbuttonBack.setScaleX(reverse);
        }

        // Starts in the closed state, the same state closeSearchInput restores.
        barbuttonBack.setVisibility(View.VISIBLE);
        blackblock.setVisibility(View.VISIBLE);
        inputCancelBtn.setVisibility(View.GONE);
        inputClearBtn.setVisibility(View.GONE);

        barbuttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Quick反応制御
                if(QuickClickChecker.isQuickClick()) {
                    return;
                }

                // The activity replaces this fragment with a new search list fragment on the back
                // stack.
                searchListActivity.startSearch();
            }
        });

        inputCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Quick反応制御
                if(QuickClickChecker.isQuickClick()) {
                    return;
                }

                // Order: hide the keyboard, restore the closed state, then empty the text.
                killKeyboard(v);
                closeSearchInput();
                inputSearchText.setText("");
            }
        });

        inputClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Quick反応制御
                if(QuickClickChecker.isQuickClick()) {
                    return;
                }
                inputSearchText.setText("");
            }
        });

        inputSearchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // On touch release the box enters the editing state. Clear appears only if there
                // is text. Returning false lets the EditText still take focus and place the
                // cursor.
                if ( MotionEvent.ACTION_UP == event.getAction() ) {
                    barbuttonBack.setVisibility(View.GONE);
                    blackblock.setVisibility(View.GONE);
                    inputCancelBtn.setVisibility(View.VISIBLE);
                    if(inputSearchText.getText().length() > 0) {
                        inputClearBtn.setVisibility(View.VISIBLE);
                    }
                }

                return false;
            }
        });

        inputSearchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged( CharSequence s, int start,
                                           int count, int after) {

                // Here count is the number of characters about to be replaced. onTextChanged runs
                // next with the number of characters inserted, and its result is the one left
                // showing. Deleting a character therefore gives 0 and hides clear even if other
                // text remains.
                if( count > 0 ) {
                    inputClearBtn.setVisibility(View.VISIBLE);
                }else{
                    inputClearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged( CharSequence s, int start,
                                       int before, int count) {

                if( count > 0 ) {
                    inputClearBtn.setVisibility(View.VISIBLE);
                }else{
                    inputClearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        inputSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Enter key is handled. Its ACTION_DOWN is consumed so the search runs
                // once, on key-up. An editor action with no key event returns false.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if(event.getAction() != KeyEvent.ACTION_UP){
                        return true;
                    }

                    killKeyboard(v);
                    closeSearchInput();
                    Log.d("onEditorAction", "check");

                    String text = v.getText().toString();
                    // An empty entry keeps the previous query and does not reload.
                    if ("".equals(text)) {
                        return false;
                    }
                    Log.d("onEditorAction", text);

                    // The new query replaces the argument query, and the pager reloads with it.
                    query = text;
                    loadData();
                    return true;
                }
                return false;
            }
        });

        inputSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus, for example from a drag on the root view, returns to the closed
                // state.
                if (!hasFocus) {
                    killKeyboard(v);
                    closeSearchInput();
                }
            }
        });

        // type is already set here only because the subclass called setSearchParams in onCreate,
        // before this view was built.
        if (type == 0) {
            inputSearchText.setVisibility(View.VISIBLE);
            searchResultTitle.setVisibility(View.GONE);

            inputSearchText.setText(query);
        } else {
            inputSearchText.setVisibility(View.GONE);
            searchResultTitle.setVisibility(View.VISIBLE);
        }

        //result row
        resultText = (TextView) mView.findViewById(R.id.result_text);

        //pager
        pager = (LinearLayout) mView.findViewById(R.id.pager_layout_include);
        pager.setVisibility(View.VISIBLE);

        // A drag on the root asks for focus, which takes it from the EditText and triggers the
        // focus listener above. Returning true consumes all touches on the root.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    mView.requestFocus();
                }
                return true;
            }
        });
        return mView;

    }

    /**
     * create bundle
     *
     * @param query     query
     * @param startDate startDate
     * @param endDate   endDate
     * @param type      type
     * @return bundle
     */
    protected static Bundle putQueryBundle(String query, String startDate, String endDate, int type) {
        // Dates travel as strings and are parsed later with the search-day format in
        // setSearchParams.
        Bundle args = new Bundle();
        args.putString(BaseFMResultSearchListFragment.ARG_PARAM1, query);
        args.putString(BaseFMResultSearchListFragment.ARG_PARAM2, startDate);
        args.putString(BaseFMResultSearchListFragment.ARG_PARAM3, endDate);
        args.putInt(BaseFMResultSearchListFragment.ARG_PARAM4, type);
        return args;
    }

    /**
     * 検索結果の件数テキストを設定する
     **/
	protected void setResultText() {

	    String showText = null;
	    // Any type outside 0–3 leaves showText null, so the result line shows empty.
	    switch (type) {
		    case 0:
			    // query
                showText = searchListActivity.getResources().getString( R.string.search_list_result_format_words, totalNum);
			    break;
            case 1:
                // year
                GDateFormat stFormat = DateFormatManager.getInstance().getSearchYear();
                showText = searchListActivity.getResources().getString( R.string.search_list_result_format_year, stFormat.format(this.startDate), totalNum);
                break;
            case 2:
                // month
                stFormat = DateFormatManager.getInstance().getSearchMonthOutput();
                // Month reuses the year resource string. Only the date format differs from case 1.
                showText = searchListActivity.getResources().getString( R.string.search_list_result_format_year, stFormat.format(this.startDate), totalNum);
                break;
            case 3:
                // day
                stFormat = DateFormatManager.getInstance().getSearchDayOutput();
                // Start and end use the same day format to fill the range text.
                GDateFormat etFormat = stFormat;
                showText = searchListActivity.getResources().getString( R.string.search_list_result_format_day, stFormat.format(this.startDate), etFormat.format(this.endDate), totalNum);
            break;
	    }

        resultText.setText(showText);

	}

    protected void loadData() {
        mListPager.loadData();
    }

    /**
     * serach parms
     */
    protected void setSearchParams() {
        String startDate = null;
        String endDate = null;
        Bundle args = getArguments();
        if (args != null) {
            // Both dates are parsed with the same search-day format. A null date string leaves the
            // matching field unchanged.
            type = getArguments().getInt(ARG_PARAM4);
            query = getArguments().getString(ARG_PARAM1);
            startDate = getArguments().getString(ARG_PARAM2);
            GDateFormat stFormat = DateFormatManager.getInstance().getSearchDay();
            if (startDate != null) {
                this.startDate = stFormat.parse(startDate);
            }
            endDate = getArguments().getString(ARG_PARAM3);
            if (endDate != null) {
                this.endDate = stFormat.parse(endDate);
            }

            //save parm to activity
            searchListActivity.setSearchData(query, startDate, endDate, type);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // 検索入力を閉じる
        closeSearchInput();
    }

    private void closeSearchInput() {

        barbuttonBack.setVisibility(View.VISIBLE);
        blackblock.setVisibility(View.VISIBLE);
        inputCancelBtn.setVisibility(View.GONE);
        inputClearBtn.setVisibility(View.GONE);
        // Focus moves to the root view, so the EditText does not stay in editing mode.
        mView.requestFocus();

    }

}
