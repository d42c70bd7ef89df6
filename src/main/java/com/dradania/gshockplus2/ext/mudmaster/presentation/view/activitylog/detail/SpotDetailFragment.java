/*
 * Shows a saved spot's title, date, time, location, altitude and memo, and lets the user edit the
 * title, altitude and memo in place. Each editable field pairs an output TextView with a
 * CustomEditText. Tapping an output calls switchEditText, which shows the edit text and sets
 * isInputMode. Done, the keyboard's back key, the overlay button, back or home then call
 * setViewMode. setViewMode runs save, which validates the text, copies it into the host's model
 * and persists it through the host; the outputs come back only when the save succeeds. Model data
 * arrives from the host through setMyPointModel.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDemoDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDeviceDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWUnitDataSource;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyPointModel;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.common.CustomEditText;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.InputChecker;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;
import com.dradania.gshockplus2.ext.mudmaster.util.Validation;

public class SpotDetailFragment
        extends SpotDetailBaseFragment
        implements
        View.OnClickListener {
    public static final String DEMO_MODE = "DemoMode";
    /**
     * True when the unit measure is "Miles"; altitude is then shown and typed in feet, otherwise
     * in meters.
     */
    private boolean isAltitudeFT;
    protected boolean isDemoMode;

    private ActionBar actionBar;
    private Button btnBackInput;
    private ImageButton back;

    //メモ用view
    private LinearLayout locationArea;
    private ImageView locationAreaUnderLineView;
    private TextView pointDetailTitle,
            memoOutput;
    private CustomEditText memoInput;

    //標高用view
    private TextView altitudeOutput,
            altitudeUnitText;
    private CustomEditText altitudeInput;


    //title用view
    private TextView titleOutput,
            dateInput,
            timeInput,
            locationInput;
    private CustomEditText titleInput;


    /**
     * True while edit texts are showing. switchEditText sets it, and only a setViewMode whose save
     * succeeds clears it; back and home presses read it.
     */
    private boolean isInputMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // get view first
        mView = inflater.inflate(R.layout.mdw_fragment_my_spot_detail, container, false);

        // 単位取得
        // ft/mかの判断用
        final String measure = MDWUnitDataSource.getUnit().getMeasure();
        // Example: a measure of "Miles" gives feet, and any other value, null included, gives
        // meters. It is set before initViews, which picks the unit label from it.
        if ("Miles".equals(measure)) {
            isAltitudeFT = true;
        } else {
            isAltitudeFT = false;
        }
        initViews();

        Log.d("class", "SpotDetailFragment");
        return mView;
    }

    private void initViews () {
        //title
        titleOutput = (TextView) mView.findViewById(R.id.title_output);
        titleInput = (CustomEditText) mView.findViewById(R.id.title_input);
        dateInput = (TextView) mView.findViewById(R.id.date_input);
        timeInput = (TextView) mView.findViewById(R.id.time_input);
        locationInput = (TextView) mView.findViewById(R.id.location_input);
        locationAreaUnderLineView = (ImageView) mView.findViewById(R.id.stampdetail_location_under_line);

        pointDetailTitle = (TextView) mView.findViewById(R.id.point_detail_title);

        //altitude
        altitudeOutput = (TextView) mView.findViewById(R.id.mdw_point_detail_altitude_output);
        altitudeInput = (CustomEditText) mView.findViewById(R.id.mdw_point_detail_altitude_input);

        //memo
        memoOutput = (TextView) mView.findViewById(R.id.memo_output);
        memoInput = (CustomEditText) mView.findViewById(R.id.memo_input);

        locationArea = (LinearLayout) mView.findViewById(R.id.location_area);

        // In China mode the location row and its divider line are hidden.
        if (MudMasterApplication.isChina()) {
            locationArea.setVisibility(View.GONE);
            mView.findViewById(R.id.stampdetail_line3).setVisibility(View.GONE);
        } else {
            locationArea.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.stampdetail_line3).setVisibility(View.VISIBLE);
        }


        final TextView textUnit = (TextView) mView.findViewById(R.id.mdw_point_detail_altitude_unit);
        altitudeUnitText = textUnit;
        // ft or mの設定
        if (isAltitudeFT) {
            textUnit.setText(R.string.mdw_point_memory_altitude_unit_ft);
        } else {
            textUnit.setText(R.string.mdw_point_memory_altitude_unit_m);
        }
        // The inputs get this listener too, but onClick acts only on the three output ids.
        titleOutput.setOnClickListener(this);
        titleInput.setOnClickListener(this);

        altitudeOutput.setOnClickListener(this);
        altitudeInput.setOnClickListener(this);

        memoOutput.setOnClickListener(this);
        memoInput.setOnClickListener(this);

        final Toolbar toolbar = (Toolbar) mView.findViewById(R.id.toolbar_stamp_detail);
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The fragment's own toolbar becomes the activity's action bar, with home and up hidden.
        activity.setSupportActionBar(toolbar);
        actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
        // Demo mode disables the edit texts, and switchEditText also refuses to start editing in
        // that mode.
        if (MDWDemoDataSource.isDemoMode()) {
            _Log.d("isDemo true");
            titleInput.setEnabled(false);
            memoInput.setEnabled(false);
            altitudeInput.setEnabled(false);
        } else {
            _Log.d("isDemo false : " + MDWDeviceDataSource.getActiveDeviceName());
        }
        btnBackInput = (Button) mView.findViewById(R.id.layout_view_button);
        btnBackInput.setOnTouchListener(new View.OnTouchListener() {
            // Runs for each motion event on the overlay button, not only for a completed tap; a
            // quick repeat reported by QuickClickChecker does nothing. Returning false leaves the
            // event to the button's normal handling.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (QuickClickChecker.isQuickBackButtonClick()) {
                    return false;
                }
                _Log.d("Button onTouch");
                killKeyboard();
                setViewMode();
                return false;
            }
        });

        back = (ImageButton) mView.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed returns true when it handled edit mode; false means no editing was
                // under way, so the activity finishes.
                if (onBackPressed() == false) {
                    spotDetailActivity.finish();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWPointDetail");
    }

    @Override
    public void onClick(View v) {
        // Quick repeated taps are dropped before any field switches.
        if (QuickClickChecker.isQuickClick()) {
            return;
        }

        int viewId = v.getId();
        // Each branch logs its own analytics screen name, then switches its pair into edit mode.
        if (viewId == R.id.title_output) { // Title
            MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWPointChangeTitle");
            switchEditText(titleOutput, titleInput);
        } else if (viewId == R.id.memo_output) { // MEMO
            MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWPointChangeMemo");
            switchEditText(memoOutput, memoInput);
        } else if (viewId == R.id.mdw_point_detail_altitude_output) {
            MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWPointChangeAltitude");
            switchEditText(altitudeOutput, altitudeInput);
        }
    }

    protected void setDemoMode () {
        titleOutput.setEnabled(false);
        memoOutput.setEnabled(false);
        altitudeOutput.setEnabled(false);
    }

    // textViewとeditTextに表示データ設定
    protected void setTextInputData(MyPointModel model) {
        String title = model.getTitle();
        // A null or empty title falls back to getTitleText for display, but titleInput gets the
        // raw title, so editing then starts from an empty field.
        if (title == null || title.length() == 0) {
            title = model.getTitleText();
        }

        pointDetailTitle.setText(title);
        titleOutput.setText(title);

        // titleのEditText初期化
        titleInput.setText(model.getTitle());
        // Puts the caret at the end of the loaded text; memo and altitude get the same treatment.
        titleInput.setSelection(titleInput.getText().length());

        //locationのText初期化
        locationInput.setText(model.getLocationText());

        //memoのEditText初期化
        memoInput.setText(model.getMemo());
        memoInput.setSelection(memoInput.getText().length());
        memoOutput.setText(model.getMemo());

        //日時のText初期化
        dateInput.setText(model.getDate());
        timeInput.setText(model.getTime());

        //標高のEditText初期化
        altitudeInput.setText(model.getAltitudeTextPointOneDigit(isAltitudeFT));
        altitudeInput.setSelection(altitudeInput.getText().length());
        // Both altitude views show one decimal place, in feet or meters according to isAltitudeFT.
        altitudeOutput.setText(model.getAltitudeTextPointOneDigit(isAltitudeFT));
    }

    protected void saveTemp() {
        // 入力データを一時保存する。
        MyPointModel model = spotDetailActivity.getMyPointModel();
        // Writes into the host's model object, which saveData then reads. Title and memo go in
        // with their spaces, unlike the stripped copies that save checks.
        model.setTitle(titleInput.getText().toString());
        model.setMemo(memoInput.getText().toString());

        // An unparsable field gives 0. In feet mode the value goes to setAltitudeMfromFT,
        // otherwise to setAltitude.
        double inputAltitude = getAltitudeFromInputText();
        if (isAltitudeFT) {
            model.setAltitudeMfromFT(inputAltitude);
        } else {
            model.setAltitude(inputAltitude);
        }
    }

    @Override
    public void setMyPointModel(final MyPointModel model) {
        // Views may only be touched on the UI thread; runOnUiThread runs the block at once when
        // already on it and posts it otherwise.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // データが無い場合はエラー表示
                if (model == null) {
                    // A null model shows the empty-data dialog and leaves every view unchanged.
                    Validation.showErrorDialog(getFragmentManager(), R.string.mdw_point_memory_detail_empty);
                    return;
                }
                // アクティビティ画面のテキストに設定する。
                setTextInputData(model);
                //ロケーション表示、非表示処理
                if(!model.allowLocationText() || model.isDisablePoint()){
                    // Nothing here shows these rows again, so once hidden they stay hidden for
                    // this view.
                    locationArea.setVisibility(View.GONE);
                    locationAreaUnderLineView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        _Log.d("onBackPressed");
        // Returns true in edit mode even when the save fails; the fields then stay in edit mode.
        if (isInputMode) {
            killKeyboard();
            setViewMode();
            return true;
        } else {
            return false;
        }
    }

    public void setViewMode() {
        // Hidden before saving, so the overlay button is hidden whether validation passes or
        // fails.
        btnBackInput.setVisibility(View.GONE);

        // A failed check or failed persist keeps edit mode and isInputMode set; save has already
        // shown its dialog.
        if (!save()) {
            return;
        }

        isInputMode = false;
        titleInput.setVisibility(View.GONE);
        titleOutput.setVisibility(View.VISIBLE);
        titleInput.clearComposingText();
        // Outputs take the text as typed, not the model's formatted values.
        titleOutput.setText(titleInput.getText());

        altitudeInput.setVisibility(View.GONE);
        altitudeOutput.setVisibility(View.VISIBLE);
        altitudeInput.clearComposingText();
        altitudeOutput.setText(altitudeInput.getText());
        memoInput.setVisibility(View.GONE);

        memoOutput.setVisibility(View.VISIBLE);
        memoInput.clearComposingText();
        memoOutput.setText(memoInput.getText());
        // Lets a long memo scroll inside its TextView.
        memoOutput.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void switchEditText(TextView textView, final CustomEditText editText) {
        // DEMO MODE は編集ガード
        if (MDWDemoDataSource.isDemoMode()) {
            // In demo mode the field stays in view mode and isInputMode is left as it was.
            return;
        }

        isInputMode = true;
        textView.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);

        editText.requestFocus();
        inputMethodManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

        // 編集状態からViewmodeに変更する。
        editText.setKeyImeChangeListener(new CustomEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                // A back key seen by the edit text means the keyboard is already closing, so only
                // setViewMode is needed.
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    //CustomEditTextからキーボードがなくなった状態
                    setViewMode();
                }
            }
        });
        // Each switch replaces the listeners set by an earlier switch on the same field. Done
        // hides the keyboard, then saves; returning false leaves the IME's default handling in
        // place.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                _Log.d("actionId:" + actionId);
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    killKeyboard();
                    setViewMode();
                }
                return false;
            }
        });
        btnBackInput.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onHomePressed() {
        _Log.d("onBackPressed");
        // Same handling as onBackPressed: in edit mode, hide the keyboard, try to save and return
        // true.
        if (isInputMode) {
            killKeyboard();
            setViewMode();
            return true;
        } else {
            return false;
        }
    }

    /*
       入力チェック
            ・未入力チェック
            ・文字数チェック　title 50文字まで,Memo 255文字まで
            ・全角又は半角スペースのみチェック
            ・絵文字チェック
     */
    private boolean save() {
        // Checks run in order, and the first true result from valid shows that rule's dialog and
        // returns false. Only when every check passes are the inputs copied into the model by
        // saveTemp and persisted.
        Validation validation = new Validation(getFragmentManager());
        //全角又は半角スペース削除
        String title = titleInput.getText().toString().replaceAll("[ 　]", "");
        // Every half-width and full-width space is removed before checking, so lengths exclude
        // spaces. "Mt Fuji" counts as 6 characters, and a title of only spaces becomes empty and
        // fails the empty-title check first.
        String memo = memoInput.getText().toString().replaceAll("[ 　]", "");
        double altitude = getAltitudeFromInputText();
        // 単位取得
        final String measure = MDWUnitDataSource.getUnit().getMeasure();
        // The unit is read again here to pick the meter or foot limit; the altitude is checked in
        // the unit it was typed in.
        boolean isAltitudeMFT = "Miles".equals(measure);

        // タイトル未入力
        if (validation.valid(R.string.mdw_validation_empty_title, title.length())) {
            validation.showErrorDialog();
            return false;
        }

        // タイトル MAX 50文字
        if (validation.valid(R.string.mdw_validation_50_characters_over, title.trim().length())) {
            validation.showErrorDialog();
            return false;
        }

        // メモ MAX 255文字
        if (validation.valid(R.string.mdw_validation_255_characters_over, memo.trim().length())) {
            validation.showErrorDialog();
            return false;
        }

        // タイトルのみ全角又は半角スペース
        if (validation.valid(R.string.mdw_validation_blank_only_title, title.length())) {
            validation.showErrorDialog();
            return false;
        }

        // 標高 m
        if (!isAltitudeMFT && validation.valid(R.string.mdw_validation_altitude_over_m, altitude)) {
            validation.showErrorDialog();
            return false;
        }

        // 標高 ft
        if (isAltitudeMFT && validation.valid(R.string.mdw_validation_altitude_over_ft, altitude)) {
            validation.showErrorDialog();
            return false;
        }

        // 絵文字チェック
        if (InputChecker.containsEmoji(title) || InputChecker.containsEmoji(memo)) {
            // The emoji check uses the stripped title and memo.
            validation.showErrorDialog(R.string.mdw_validation_use_emoji);
            return false;
        }

        // 入力データを一時保存する。
        saveTemp();
        // MyPointModelをデータベースに保存する。
        if (!spotDetailActivity.saveData(isAltitudeFT)) {
            // A false result from the host's saveData shows the update-failed dialog, and edit
            // mode is kept.
            validation.showErrorDialog(R.string.mdw_validation_update_failed);
            return false;
        }
        return true;
    }

    // 編集中の標高をdoubleに変換
    private double getAltitudeFromInputText() {
        double ret = 0;
        // Example: "1 234.5" becomes "1234.5" and parses to 1234.5; an empty or non-numeric field
        // throws NumberFormatException and gives 0.
        String altitudeText = altitudeInput.getText().toString().replaceAll("[ 　]", "");
        try {
            ret = Double.parseDouble(altitudeText);
        } catch (NumberFormatException ignored) {
        }
        return ret;
    }

}
