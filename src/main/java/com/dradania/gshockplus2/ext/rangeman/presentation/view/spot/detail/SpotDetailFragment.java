/*
 * Point detail screen showing the title, memo, date, time, location and map, with tap-to-edit for
 * the title and memo. Tapping an output TextView swaps it for its CustomEditText and shows the
 * keyboard. Leaving edit mode goes through setViewMode, which validates and saves through the
 * activity and returns to display mode only when the save succeeds. The overlay button, editor
 * action 6, the IME back key, Back and Home all lead there. Data arrives in setMyPointModel and is
 * applied on the UI thread. The map button replaces this fragment with
 * SpotDetailMapExpandFragment.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.spot.detail;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbButton;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.CustomEditText;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.InputChecker;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;
import com.dradania.gshockplus2.ext.rangeman.util.RMError;
import com.dradania.gshockplus2.ext.rangeman.util.Validation;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

/**
 * Fragment class that controls the My Point detail screen in RANGEMAN.
 */
public class SpotDetailFragment
        extends SpotDetailBaseFragment implements View.OnClickListener {

    /** ActionBar */
    private ActionBar actionBar;
    private ObbButton btnMapdeploy;
    /**
     * True from switchEditText until a successful setViewMode; Back and Home check it to decide
     * whether they are consumed.
     */
    private boolean isInputMode = false;
    protected boolean isDemoMode;
    public static final String DEMO_MODE = "DemoMode";
    // The MyPoint name display
    private TextView pointDetailTitle;
    /** Memo input */
    private CustomEditText memoInput;
    /** Memo output */
    private TextView memoOutput;
    /** Title input */
    private CustomEditText titleInput;
    /** Title output */
    private TextView titleOutput;
    /** Date */
    private TextView dateInput;
    /** Time */
    private TextView timeInput;
    /** Location */
    private TextView locationInput;
    /** Location area */
    private LinearLayout locationArea;
    /** Back button */
    private ObbButton back;
    /**
     * Overlay button that is visible only while editing; touching it ends edit mode.
     */
    private Button btnBackInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Assigned before initViews because the view lookups there, and the map code in the base
        // class, read mView.
        mView = inflater.inflate(R.layout.rm_fragment_my_spot_detail, container, false);
        initViews();
        Log.d("class", "SpotDetailFragment");
        return mView;
    }

    private void initViews() {

        titleOutput = (TextView) mView.findViewById(R.id.title_output);
        titleInput = (CustomEditText) mView.findViewById(R.id.title_input);
        dateInput = (TextView) mView.findViewById(R.id.date_input);
        timeInput = (TextView) mView.findViewById(R.id.time_input);
        locationInput = (TextView) mView.findViewById(R.id.location_input);
        pointDetailTitle = (TextView) mView.findViewById(R.id.point_detail_title);
        memoOutput = (TextView) mView.findViewById(R.id.memo_output);
        memoInput = (CustomEditText) mView.findViewById(R.id.memo_input);
        locationArea = (LinearLayout) mView.findViewById(R.id.location_area);

        titleOutput.setOnClickListener(this);
        titleInput.setOnClickListener(this);
        memoOutput.setOnClickListener(this);
        memoInput.setOnClickListener(this);

        Toolbar toolbar = (Toolbar) mView.findViewById(R.id.toolbar_stamp_detail);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        btnMapdeploy = (ObbButton) mView.findViewById(R.id.action_mapdeploy);
        btnMapdeploy.setOnClickListener(this);

        // In demo mode both inputs are disabled, and switchEditText also refuses to enter edit
        // mode.
        if (WatchIFReceptor.getInstance().isDemoMode()) {
            _Log.d("isDemo true");
            titleInput.setEnabled(false);
            memoInput.setEnabled(false);
        } else {
            _Log.d("isDemo false : " + RMWSettingSource.getInstance().getDeviceName());
        }

        btnBackInput = (Button) mView.findViewById(R.id.layout_view_button);
        btnBackInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A quick repeated touch is ignored. Returning false lets the touch continue to
                // the button's own handling.
                if (QuickClickChecker.isQuickBackButtonClick()) return false;

                _Log.d("Button onTouch");
                killKeyboard();
                setViewMode();
                return false;
            }
        });

        back = (ObbButton) mView.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When onBackPressed consumes the event (edit mode), the fragment stays; otherwise
                // the activity finishes.
                if (onBackPressed()) {
                    // nop
                } else {
                    spotDetailActivity.finish();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base onResume has requested the data, and reports this screen's name
        // through WatchIFReceptor.
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWPointDetail");
    }

    /** Click Listener */
    @Override
    public void onClick(final View v) {

        // Debounces rapid clicks across all listened views.
        if (QuickClickChecker.isQuickClick()) {
            return;
        }

        // Only the map button and the two output views act; clicks on the input fields fall
        // through with no effect.
        int viewId = v.getId();
        if (viewId == R.id.action_mapdeploy) {
            killKeyboard();
            startMapDeploy();
        } else if (viewId == R.id.title_output) {
            WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWPointChangeTitle");
            switchEditText(titleOutput, titleInput);
        } else if (viewId == R.id.memo_output) {
            WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWPointChangeMemo");
            switchEditText(memoOutput, memoInput);
        }
    }

    /**
     * Disables the title and memo output views so that tapping them cannot start editing.
     */
    protected void setDemoMode() {

        {
            titleOutput.setEnabled(false);
            memoOutput.setEnabled(false);
        }
    }

    protected void setTextInputData(final MyPointModel model) {

        // The fallback text is used only for the headings. The title input receives the raw title,
        // so with an empty title and a title text of "X" the headings show "X" while the input
        // stays empty.
        String titleStr = model.getTitle();
        if (titleStr == null || titleStr.length() == 0) {

            titleStr = model.getTitleText();
        }

        pointDetailTitle.setText(titleStr);
        titleOutput.setText(titleStr);
        titleInput.setText(model.getTitle());
        // Puts the cursor at the end of the loaded text; the memo input gets the same treatment
        // below.
        titleInput.setSelection(titleInput.getText().length());

        locationInput.setText(model.getLocationText());

        memoInput.setText(model.getMemo());
        memoInput.setSelection(memoInput.getText().length());
        memoOutput.setText(model.getMemo());

        dateInput.setText(model.getDate());
        timeInput.setText(model.getTime());

    }

    /**
     * Copies the current input text into the activity's cached model, which saveData reads. It
     * requires a model to have been delivered.
     */
    protected void saveTemp() {

        MyPointModel model = spotDetailActivity.getMyPointModel();

        model.setTitle(titleInput.getText().toString());
        model.setMemo(memoInput.getText().toString());
    }

    public void startMapDeploy() {
        // The flag is set before the replacement so the activity knows the expanded map is
        // showing.
        spotDetailActivity.setMapDeployMode(true);

        SpotDetailMapExpandFragment spotDetailFragment = new SpotDetailMapExpandFragment();

        // フラグメントの登録
        FragmentTransaction mapdepFragmentTransaction = getFragmentManager().beginTransaction();

        // Because the transaction is on the back stack, Back returns to this fragment. Its
        // onResume then reloads from the activity's cached model.
        mapdepFragmentTransaction.replace(R.id.fragment_container_single_detail, spotDetailFragment)
                .addToBackStack(null)
                .commit();

    }

    @Override
    public void setMyPointModel(final MyPointModel model) {
        // Delivery may come from another thread, so the views are touched only inside this
        // UI-thread runnable.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null model shows error ERR100_009 and leaves the views unchanged.
                if (model == null) {
                    Validation.showErrorDialog(getFragmentManager(), RMError.ERR100_009);
                } else {
                    SpotDetailFragment.this.setMapData(model);
                    SpotDetailFragment.this.setTextInputData(model);


                    // The location row is hidden when location text is not allowed or the point is
                    // disabled; nothing in this class shows it again.
                    if (!model.allowLocationText() || model.isDisablePoint()) {
                        locationArea.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    @Override
    public boolean onBackPressed() {
        // While editing, Back ends edit mode and is reported as consumed.
        if (isInputMode) {
            killKeyboard();
            setViewMode();
            return true;
        }
        return false;
    }

    @Override
    public boolean onHomePressed() {
        _Log.d("onBackPressed");
        if (isInputMode) {
            killKeyboard();
            setViewMode();
            return true;
        }
        return false;
    }

    /**
     * The overlay is hidden before saving, even when the save then fails. On failure the error
     * dialog appears and the inputs stay visible with isInputMode still true.
     */
    public void setViewMode() {

        btnBackInput.setVisibility(View.GONE);
        if (! save()) {return;}
        isInputMode = false;
        titleInput.setVisibility(View.GONE);
        titleOutput.setVisibility(View.VISIBLE);
        titleInput.clearComposingText();
        titleOutput.setText(titleInput.getText());
        memoInput.setVisibility(View.GONE);
        memoOutput.setVisibility(View.VISIBLE);
        memoInput.clearComposingText();
        memoOutput.setText(memoInput.getText());
        // Lets a long memo scroll inside its output view.
        memoOutput.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Checks run in order and the first failure is reported. The chain tests the stripped title
     * length, the title and memo lengths after trimming, and the title length again; then either
     * text containing emoji gives ERR300_004. Only then are the inputs copied into the model and
     * saved.
     */
    private boolean save() {

        Validation validation = new Validation(getFragmentManager());
        // Removes both ASCII spaces and ideographic spaces (U+3000) before checking, so a title of
        // "a b" counts as length 2 and one made only of spaces counts as 0.
        String titleStr = titleInput.getText().toString().replaceAll("[ 　]", "");
        String memoStr = memoInput.getText().toString().replaceAll("[ 　]", "");
        Log.i("titleStr", "titleStr:"+titleStr+" memoStr:"+titleInput.getText().toString());
        if (validation.valid(RMError.ERR300_002, titleStr.length())
                || validation.valid(RMError.ERR300_001_1, titleStr.trim().length())
                || validation.valid(RMError.ERR300_001_2, memoStr.trim().length())
                || validation.valid(RMError.ERR300_003, titleStr.length())) {
            validation.showErrorDialog();
            return false;
        }else {
            if (InputChecker.containsEmoji(titleStr) || InputChecker.containsEmoji(memoStr)) {
                validation.showErrorDialog(RMError.ERR300_004);
                return false;
            } else {
                saveTemp();
                spotDetailActivity.saveData();
            }
        }

        // The result of this call decides success; false shows ERR100_002 and keeps edit mode.
        boolean saveChk = spotDetailActivity.saveData();
        if (!saveChk) {
            validation.showErrorDialog(RMError.ERR100_002);
            return false;
        }

        return true;

    }

    public void switchEditText(TextView textView, CustomEditText editText) {

        // In demo mode this returns before any view changes.
        if (WatchIFReceptor.getInstance().isDemoMode()) {return;}
        isInputMode = true;
        textView.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        editText.requestFocus();
        inputMethodManager =
                (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

        // The IME back key leaves edit mode through setViewMode, so the text is validated and
        // saved there too.
        editText.setKeyImeChangeListener( new CustomEditText.KeyImeChange() {
            @Override
            public void onKeyIme(final int keyCode, final KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    setViewMode();
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                _Log.d("actionId:" + actionId);
                // Only editor action id 6 hides the keyboard and saves. Returning false leaves the
                // rest of the editor's handling in place.
                if (actionId == 6) {
                    killKeyboard();
                    setViewMode();
                }
                return false;
            }
        });

        // The overlay appears last, so touching it becomes the way to finish editing.
        btnBackInput.setVisibility(View.VISIBLE);
    }

}
