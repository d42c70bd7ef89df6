/*
 * Runs the stamp detail screen, which has three states: a read-only detail view, an edit view and
 * a disabled demo view. Subclasses set mView, then call setTextView, the mode setters,
 * setTextInputData and setMapData. A single onClick routes every tap by view id. Edits are
 * checked, copied into the activity's MissionStampModel and saved on a worker thread. The map is
 * an AMap MapView when the device country code is "CN" or "99", otherwise an ArcGIS MapView from
 * the presenter, and the lifecycle callbacks are passed on to whichever one exists.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.view.ObbButton;
import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail.StampDetailFragmentOutput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail.StampDetailPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.CustomEditText;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.InputChecker;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.dialog.ErrorOkCancelDialogFragment;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.dialog.StampDetailDeleteDialogFragment;
import com.dradania.gshockplus2.ext.gravitymaster.util.DateFormatManager;
import com.dradania.gshockplus2.ext.gravitymaster.util.GDateFormat;
import com.dradania.gshockplus2.ext.gravitymaster.util.GMError;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;
import com.dradania.gshockplus2.ext.gravitymaster.util.Validation;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

import java.util.Date;
import java.util.Locale;

/**
 * Almost every method reads views through mView and calls stampDetailActivity, so both must be set
 * before any of them run. mView is never assigned in this class. stampDetailActivity is assigned
 * in onAttachContext.
 */
public class StampDetailBaseFragment extends Fragment  implements View.OnClickListener, StampDetailFragmentOutput {


    protected ObbImageButton btnMissionstampShare;
    /**
     * Set only when the attaching context is a StampDetailActivity. Otherwise it stays null and
     * every later call on it throws.
     */
    protected StampDetailActivity stampDetailActivity;
    protected Button btnEditCancel;
    protected Button btnEditCommit;
    /**
     * Root of the inflated layout. Every view lookup in this class goes through it, so it must not
     * be null once a setup method or a click handler runs.
     */
    protected View mView;
    protected TextView memoOutput;
    protected CustomEditText memoInput;
    protected TextView dateInput;
    protected TextView timeInput;
    protected CustomEditText titleInput;
    protected TextView locationInput;
    protected TextView titleOutput;
    protected Button btnMapdeployReturn;
    /**
     * Compared with the default locale's language in setTextView to choose mirrored arrow icons.
     */
    protected static final String CODE_ARABIA = "ar";
    protected RelativeLayout stampDetailActionBar;
    protected LinearLayout stampLocationEdit;
    protected LinearLayout missionstampDelete;
    protected String language;
    protected ImageView stampLocationIndicator;
    protected LinearLayout stampDetailMemoArea;
    protected ImageView arrow1;
    protected ImageView arrow2;
    protected TextView stampDetailTitle;
    protected Button btnStampEdit;
    protected ObbButton btnMapdeploy;
    protected MapView mapView;
    protected AMap aMap ;
    protected com.esri.arcgisruntime.mapping.view.MapView newMap;
    /**
     * Alpha given to the buttons that setDemoMode disables, so they look dimmed.
     */
    protected float inactiveAlpha = 0.5f;
    /**
     * Used as a horizontal scale to flip the arrow images left to right.
     */
    protected float reverse = -1f;
    protected InputMethodManager inputMethodManager;
    /**
     * Kept from onCreate because the AMap MapView is created later, in setMapData, and
     * mapView.onCreate needs the saved bundle at that point.
     */
    public Bundle mSavedInstanceStateAMap;
    /**
     * True when the device country code is "CN" or "99", as decided in setMapData. closePicker and
     * closePickerForBackKey read it so they do not show the action bar again, because
     * setTextInputData hides it for those codes.
     */
    private boolean modelIsPrc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle may be null on a first launch. mapView.onCreate receives it either way.
        mSavedInstanceStateAMap = savedInstanceState;
    }

    /**
     * Opens the location editor in place of this fragment.
     */
    public void startEditLocation() {
        stampDetailActivity.setEditLocationMode(true);
        // Copies the typed title into the shared model first, so the location editor and a later
        // reload see the unsaved title.
        stampDetailActivity.getMissionStampModel().setTitle("" + titleInput.getText());
        StampDetailEditLocationFragment stampDetailEditLocationFragment;
        stampDetailEditLocationFragment = new StampDetailEditLocationFragment();
        // Added to the back stack so that the back key returns to this screen.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container_single_detail, stampDetailEditLocationFragment).addToBackStack(null).commit();
    }

    // マップ拡大
    public void startMapDeploy() {
        // Sets map deploy mode on the activity before the swap. The mapdeploy_return tap clears it
        // again.
        stampDetailActivity.setMapDeployMode(true);
        StampDetailMapDeployFragment stampDetailMapDeployFragment;
        stampDetailMapDeployFragment = new StampDetailMapDeployFragment();
        getFragmentManager().beginTransaction().replace(R.id.fragment_container_single_detail, stampDetailMapDeployFragment).addToBackStack(null).commit();
    }

    // 編集モードを終了し、シングルモード画面に戻る。
    public void endEditMode() {
        Log.d("StampDetailBaseFragment", "____endEditMode:126");

        // Puts the title back into its TextView before the reload, so the reloaded text is what
        // the user sees.
        switchTitleToTextView();
        // Reloads the stamp through the activity and drops any unsaved edits shown on screen.
        stampDetailActivity.loadData();
    }

    // マップ拡大画面から、シングルモード画面へ戻る
    public void backToDetail() {
        // The new StampDetailFragment is also pushed onto the back stack, so each round trip
        // through the enlarged map adds one entry.
        StampDetailFragment stampDetailFragment = new StampDetailFragment();
        getFragmentManager().beginTransaction().replace(R.id.fragment_container_single_detail, stampDetailFragment).addToBackStack(null).commit();
    }

    @Override
    public void onClick(View quickView) {

        // Ignores a tap when QuickClickChecker reports it as a quick repeat. This keeps double
        // taps from starting two transactions or two saves.
        if (QuickClickChecker.isQuickClick() == true) {
            return;
        }

        int id = quickView.getId();
        // Switches the screen into edit mode without opening a keyboard or picker. The fields
        // become editable one by one when tapped.
        if (id == R.id.stamp_edit) {
            WatchIFReceptor.sendGoogleAnalyticsScreenName("FlightLogEditData");

            setEditAction();
            killKeyboard();

        } else if (id == R.id.action_mapdeploy) {
            // Hides the keyboard before the fragment is replaced, while the window that has focus
            // still exists.
            killKeyboard();
            startMapDeploy();

        } else if (id == R.id.stamp_edit_cancel) {
            // Cancel: closes any open editor or picker, returns to detail mode and reloads the
            // stored data, then replaces the fragment with a fresh StampDetailFragment. This
            // replace is not added to the back stack.
            closeInput();

            setDetailAction();
            endEditMode();
            StampDetailFragment stampDetailFragment = new StampDetailFragment();
            getFragmentManager().beginTransaction().replace(R.id.fragment_container_single_detail, stampDetailFragment).commit();

        } else if (id == R.id.stamp_edit_commit) {

            closeInput();

            // Looks up the two edit fields again from mView rather than relying on the cached
            // fields.
            titleInput = (CustomEditText) mView.findViewById(R.id.missionstamp_title_input);
            memoInput = (CustomEditText) mView.findViewById(R.id.missionstamp_memo_input);

            // One Validation collects the result of each check below, and showErrorDialog then
            // reports it.
            Validation validation = new Validation(getFragmentManager());

            // タイトルブランクの制限。
            String blankTitle = titleInput.getText().toString().replaceAll("[ 　]", "");

            // The blank checks depend on the title already stored in the model, not on the typed
            // text. blankTitle is the typed title with ASCII and full-width spaces removed, so a
            // title of only spaces has length 0 there.
            MissionStampModel model = stampDetailActivity.getMissionStampModel();
            Log.d("___", "____length"+model.getTitle().length());
            boolean isBlankTitle;
            if (model.getTitle().length() == 0) {
                isBlankTitle = true;
            }else{
                isBlankTitle = false;
            }

            // Each check gets a length. The length check and the blank-title check apply only when
            // the stored title is non-empty. The trimmed title and memo lengths are always
            // checked. If any check returns true, an error dialog is shown and nothing is saved.
            if (
                    (validation.valid(GMError.ERR400_002, titleInput.getText().toString().length()) && (isBlankTitle==false)) ||
                            (validation.valid(GMError.ERR400_001_1, titleInput.getText().toString().trim().length())) ||
                            (validation.valid(GMError.ERR400_001_2, memoInput.getText().toString().trim().length())) ||
                            (validation.valid(GMError.ERR400_003, blankTitle.length()) && (isBlankTitle==false))
                    ) {
                validation.showErrorDialog();
                return;
            }

            // Title and memo for saving are read from the activity's ViewHolder, not from the
            // titleInput and memoInput fields looked up above.
            StampDetailActivity.ViewHolder viewHolder = stampDetailActivity.getViewHolder();
            int stampId = stampDetailActivity.getStampId();
            GDateFormat format = DateFormatManager.getInstance().getSingleDetailEdit();

            String memo = "" + viewHolder.memoInput.getText();
            String title = "" + viewHolder.titleInput.getText();

            // Text that contains emoji is rejected with its own error, before any date parsing or
            // save.
            if (InputChecker.containsEmoji(title) || InputChecker.containsEmoji(memo)) {
                validation.showErrorDialog(GMError.ERR400_004);
                return;
            }

            // Position and country code are not editable here, so they are taken from the model as
            // it stands. The location editor may have changed them already. The local times holds
            // the longitude and is passed as the lon argument.
            double times  = model.getLon();
            double lat  = model.getLat();
            double ati  = model.getAti();
            String countryCode  = model.getCountryCode();

            // The date text and time text are joined with no separator and parsed with the edit
            // format. The result is saved as the stamp time.
            Date time = null;
            time = format.parse("" +
                    viewHolder.dateInput.getText() +
                    viewHolder.timeInput.getText()
            );

            // checkChinaData must run first because it sets activity.isChina, which the next lines
            // read. A value of 0 saves, 1 shows ERR999_996, and any other value does nothing.
            stampDetailActivity.checkChinaData(stampId, countryCode);

            int isChina = stampDetailActivity.isChina;

            if ( isChina == 0) saveData(stampId, title, time, memo, lat, times, ati, countryCode);
            else if(isChina == 1){
                validation.showErrorDialog(GMError.ERR999_996);
                return;
            }


        } else if (id == R.id.missionstamp_location_edit) {
            WatchIFReceptor.sendGoogleAnalyticsScreenName("FlightLogEditLocation");
            setEditState();
            killKeyboard();

            startEditLocation();

        } else if (id == R.id.missionstamp_share) {
            Log.d("おされた", "onClick:missionstamp_share:");
            WatchIFReceptor.sendGoogleAnalyticsScreenName("FlightLogGPX");

            stampDetailActivity.outputGPXfile();

        } else if (id == R.id.missionstamp_delete) {

            // Deleting a stamp that belongs to a group needs an extra confirmation with
            // ERR400_006. A stamp without a group uses the plain delete dialog.
            boolean hasGroup = StampDetailPresenter.existGroup(stampDetailActivity.getStampId());

            if (hasGroup) {

                // ErrorOkCancelDialogFragment
                ErrorOkCancelDialogFragment.newInstance(
                        GMError.ERR400_006,
                        new ErrorOkCancelDialogFragment.PositiveOnClickListener() {

                            @Override
                            public void onClick() {
                                // The stamp id is read again when the user confirms, not when the
                                // dialog opens. A successful delete closes the whole activity. A
                                // failed one shows ERR100_004 and leaves the screen open.
                                int stampId = stampDetailActivity.getStampId();
                                Log.d("DeleteDialog", "onClick:" + "stampId:" + stampId);
                                boolean result = StampDetailPresenter.deleteData(stampId);
                                if (result == true) {
                                    stampDetailActivity.finish();
                                } else {
                                    Validation validation = new Validation(getFragmentManager());
                                    validation.showErrorDialog(GMError.ERR100_004);
                                }
                            }
                        }
                ).show(getFragmentManager(), "errorDialogFragment");

            } else {
                StampDetailDeleteDialogFragment stampDetailDeleteDialogFragment;
                stampDetailDeleteDialogFragment = StampDetailDeleteDialogFragment.newInstance();
                stampDetailDeleteDialogFragment.show(getFragmentManager(), "comfirmDelete");
            }

        } else if (id == R.id.missionstamp_title_output) {
            // Tapping the title enters edit mode and input mode and opens the title editor with
            // the keyboard. Both pickers are hidden and closePicker shows the memo area and action
            // bar again.
            stampDetailActivity.setInputMode(true);
            setEditAction();
            switchTitleToEditText();

            TimePicker timePicker = (TimePicker)mView.findViewById(R.id.missionstamp_timepicker);
            timePicker.setVisibility(View.GONE);

            DatePicker datePicker = (DatePicker)mView.findViewById(R.id.missionstamp__datepicker);
            datePicker.setVisibility(View.GONE);

            closePicker();

        } else if (id == R.id.missionstamp_date_input) {
            // Tapping the date hides the keyboard and the memo and action bar areas, puts title
            // and memo back into their TextViews, and shows only the date picker.
            stampDetailActivity.setInputMode(true);
            setEditAction();
            killKeyboard();
            showPicker();

            dateInput.requestFocus();

            switchTitleToTextView();
            switchMemoToTextView();

            TimePicker timePicker = (TimePicker)mView.findViewById(R.id.missionstamp_timepicker);
            timePicker.setVisibility(View.GONE);

            DatePicker datePicker = (DatePicker)mView.findViewById(R.id.missionstamp__datepicker);
            datePicker.setVisibility(View.VISIBLE);

            // The displayed date is turned into the input format, which the split below expects as
            // month.day.year with dots. If parsing fails, the error is logged and the displayed
            // text is split as it is.
            Date nowDate = new Date();
            String nowDateStr = String.valueOf(dateInput.getText());
            GDateFormat beforeDateFmt = DateFormatManager.getInstance().getSingleDetailDate();
            GDateFormat afterDateFmt = DateFormatManager.getInstance().getSingleDetailDateInput();
            try{
                Date date = beforeDateFmt.parse(nowDateStr);
                nowDateStr = afterDateFmt.format(date);
            } catch (Exception e){
                Log.d("error：", e.getMessage());
            }

            String[] datePicker_nowDate = nowDateStr.split("\\.");
            int nowDateForMonth     = Integer.parseInt(datePicker_nowDate[0]);     //月
            int nowDateForDayOfMonth= Integer.parseInt(datePicker_nowDate[1]);     //日
            int nowDateForYear      = Integer.parseInt(datePicker_nowDate[2]);     //年

            // DatePicker months start at 0, so one is subtracted. For example "3.15.2021" becomes
            // updateDate(2021, 2, 15). A string with fewer than three parts, or with a part that
            // is not a number, throws here.
            datePicker.updateDate(nowDateForYear, (nowDateForMonth-1), nowDateForDayOfMonth);

            int datePickerYear = datePicker.getYear();
            int datePickerMonth = datePicker.getMonth();
            int datePickerDayOfMonth = datePicker.getDayOfMonth();

            // init installs the listener. The year, month and day passed in are the ones just read
            // back from the picker, so the selected date stays the same.
            datePicker.init(datePickerYear, datePickerMonth, datePickerDayOfMonth, new DatePicker.OnDateChangedListener(){
                @Override
                public void onDateChanged(DatePicker view, int year, int month, int day) {
                    TextView dateInputTemp = (TextView)mView.findViewById(R.id.missionstamp_date_input);

                    // Turns the picker value back into display text: the zero-based month gets one
                    // added, the stamp_date string builds the input-format date, and it is parsed
                    // and formatted with the display format. Only the TextView changes here. The
                    // model is updated later in setEditState or on commit.
                    String dateStr = getString(R.string.stamp_date, (month+1), day, year);
                    GDateFormat beforeDateFmt = DateFormatManager.getInstance().getSingleDetailDate();
                    GDateFormat afterDateFmt = DateFormatManager.getInstance().getSingleDetailDateInput();
                    try{
                        Date date = afterDateFmt.parse(dateStr);
                        dateStr = beforeDateFmt.format(date);
                        dateInputTemp.setText(dateStr);

                    } catch (Exception e){
                        Log.d("error：", e.getMessage());
                    }
                }
            });

        } else if (id == R.id.missionstamp_time_input) {
            // Tapping the time works like the date tap, but shows only the time picker, in 24-hour
            // view.
            stampDetailActivity.setInputMode(true);
            setEditAction();

            killKeyboard();
            showPicker();

            timeInput.requestFocus();

            switchTitleToTextView();
            switchMemoToTextView();

            DatePicker datePicker = (DatePicker)mView.findViewById(R.id.missionstamp__datepicker);
            datePicker.setVisibility(View.GONE);

            TimePicker timePicker = (TimePicker)mView.findViewById(R.id.missionstamp_timepicker);
            Boolean bool_obj = Boolean.TRUE;
            timePicker.setIs24HourView(bool_obj);
            timePicker.setVisibility(View.VISIBLE);

            String nowTimeStr = String.valueOf(timeInput.getText());
            // Expects the displayed time as hours:minutes. For example "09:05" sets hour 9 and
            // minute 5. Text without a colon throws.
            String[] timePicker_nowTime_arr = nowTimeStr.split(":");
            int timePicker_nowTime_arr_h = Integer.parseInt(timePicker_nowTime_arr[0]);
            int timePicker_nowTime_arr_m = Integer.parseInt(timePicker_nowTime_arr[1]);
            timePicker.setCurrentHour(timePicker_nowTime_arr_h);
            timePicker.setCurrentMinute(timePicker_nowTime_arr_m);

            // Each change writes the time back through the stamp_time string. Only the TextView is
            // updated.
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker timePickerlocal, int hourOfDay, int minute) {
                    TextView timeInputTemp = (TextView)mView.findViewById(R.id.missionstamp_time_input);
                    String timeStr = getString(R.string.stamp_time, hourOfDay, minute);
                    timeInputTemp.setText(timeStr);
                }
            });

        } else if (id == R.id.missionstamp_location_input || id == R.id.stamp_detail_location_indicator) {

            // setEditState copies the typed title, date, time and memo into the model before the
            // location editor replaces this fragment, so they survive the swap.
            setEditState();
            startEditLocation();

            killKeyboard();
        } else if (id == R.id.missionstamp_memo_output) {
            // Tapping the memo enters edit mode and opens the memo editor. The title editor and
            // the pickers are left as they are.
            stampDetailActivity.setInputMode(true);
            setEditAction();
            switchMemoToEditText();

        } else if (id == R.id.mapdeploy_return) {
            // Returns from the enlarged map to the detail screen.
            stampDetailActivity.setMapDeployMode(false);
            backToDetail();
        }
    }

    /**
     * Caches the text fields and routes their taps to onClick. It must run before
     * setTextInputData, which writes into these fields.
     */
    protected void setTextView() {

        titleOutput = (TextView) mView.findViewById(R.id.missionstamp_title_output);
        titleInput = (CustomEditText) mView.findViewById(R.id.missionstamp_title_input);
        dateInput = (TextView) mView.findViewById(R.id.missionstamp_date_input);
        timeInput = (TextView) mView.findViewById(R.id.missionstamp_time_input);
        locationInput = (TextView) mView.findViewById(R.id.missionstamp_location_input);
        memoOutput = (TextView) mView.findViewById(R.id.missionstamp_memo_output);
        memoInput = (CustomEditText) mView.findViewById(R.id.missionstamp_memo_input);

        titleOutput.setOnClickListener(this);
        titleInput.setOnClickListener(this);
        dateInput.setOnClickListener(this);
        timeInput.setOnClickListener(this);
        locationInput.setOnClickListener(this);
        memoOutput.setOnClickListener(this);
        memoInput.setOnClickListener(this);

        // When the device language is "ar", both arrow images are flipped horizontally.
        language = Locale.getDefault().getLanguage();

        arrow1 = (ImageView)mView.findViewById(R.id.stampdetail_locationimage);
        arrow2 = (ImageView) mView.findViewById(R.id.stamp_detail_location_indicator);

        if (CODE_ARABIA.equals(language)) {
            arrow1.setScaleX(reverse);
            arrow2.setScaleX(reverse);
        }
    }


    /**
     * Detail mode: transparent field backgrounds, an up button, and the edit, map and share
     * buttons. The delete, cancel, commit and location-edit controls are hidden.
     */
    protected void setDetailAction() {

        stampDetailActivity.setEditMode(false);
        Log.d("StampDetailBaseFragment", "____setDetailAction:441");

        // シングルディテール表示
        stampDetailTitle = (TextView) mView.findViewById(R.id.stamp_detail_title);
        stampDetailTitle.setText(R.string.single_detail_title);

        titleOutput = (TextView) mView.findViewById(R.id.missionstamp_title_output);
        dateInput = (TextView) mView.findViewById(R.id.missionstamp_date_input);
        timeInput = (TextView) mView.findViewById(R.id.missionstamp_time_input);

        memoOutput = (TextView) mView.findViewById(R.id.missionstamp_memo_output);

        // 透過色を付ける。
        titleOutput.setBackgroundColor(getResources().getColor(R.color.transparent));
        memoOutput.setBackgroundColor(getResources().getColor(R.color.transparent));
        dateInput.setBackgroundColor(getResources().getColor(R.color.transparent));
        timeInput.setBackgroundColor(getResources().getColor(R.color.transparent));


        // The toolbar is set as the support action bar again on each mode change, because detail
        // and edit mode differ in whether up navigation is shown.
        Toolbar toolbar = (Toolbar)mView.findViewById(R.id.toolbar_stamp_detail);

        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        // 戻るを有効化
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        // ボタン
        Log.d("StampDetailBaseFragment", "____setDetailAction:457");

        // The delete, cancel, commit and location controls are looked up here only so they can be
        // hidden. Their click listeners are added in setEditAction.
        btnStampEdit = (Button) mView.findViewById(R.id.stamp_edit);
        btnMapdeploy = (ObbButton) mView.findViewById(R.id.action_mapdeploy);
        btnMissionstampShare = (ObbImageButton) mView.findViewById(R.id.missionstamp_share);
        missionstampDelete = (LinearLayout) mView.findViewById(R.id.missionstamp_delete);

        btnEditCancel = (Button)mView.findViewById(R.id.stamp_edit_cancel);
        btnEditCommit = (Button)mView.findViewById(R.id.stamp_edit_commit);

        stampLocationEdit = (LinearLayout) mView.findViewById(R.id.missionstamp_location_edit);
        stampLocationIndicator = (ImageView) mView.findViewById(R.id.stamp_detail_location_indicator);

        btnStampEdit.setOnClickListener(this);
        btnMapdeploy.setOnClickListener(this);
        btnMissionstampShare.setOnClickListener(this);

        btnStampEdit.setVisibility(View.VISIBLE);
        btnMapdeploy.setVisibility(View.VISIBLE);
        btnMissionstampShare.setVisibility(View.VISIBLE);
        missionstampDelete.setVisibility(View.GONE);
        btnEditCancel.setVisibility(View.GONE);
        btnEditCommit.setVisibility(View.GONE);
        stampLocationEdit.setVisibility(View.GONE);
        stampLocationIndicator.setVisibility(View.GONE);

        // Lets a long memo scroll inside its TextView in detail mode.
        memoOutput.setMovementMethod(ScrollingMovementMethod.getInstance());
    }


    /**
     * Edit mode: bordered field backgrounds, no up button, and the edit, map and share buttons
     * swapped for delete, cancel, commit and the location controls.
     */
    protected void setEditAction() {

        stampDetailActivity.setEditMode(true);

        stampDetailTitle = (TextView) mView.findViewById(R.id.stamp_detail_title);
        stampDetailTitle.setText(R.string.single_detail_editmode_title);


        titleOutput = (TextView) mView.findViewById(R.id.missionstamp_title_output);
        dateInput = (TextView) mView.findViewById(R.id.missionstamp_date_input);
        timeInput = (TextView) mView.findViewById(R.id.missionstamp_time_input);

        memoOutput = (TextView) mView.findViewById(R.id.missionstamp_memo_output);
        stampLocationIndicator = (ImageView) mView.findViewById(R.id.stamp_detail_location_indicator);
        // 透過色を外す。
        titleOutput.setBackground(getResources().getDrawable(R.drawable.shape_edittext_input));
        memoOutput.setBackground(getResources().getDrawable(R.drawable.shape_edittext_input));
        dateInput.setBackground(getResources().getDrawable(R.drawable.shape_edittext_input));
        timeInput.setBackground(getResources().getDrawable(R.drawable.shape_edittext_input));

        // Up navigation is turned off so that, in edit mode, the screen is left only through
        // cancel, commit or delete.
        Toolbar toolbar = (Toolbar)mView.findViewById(R.id.toolbar_stamp_detail);

        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        // 戻るを無効化
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

        btnStampEdit = (Button) mView.findViewById(R.id.stamp_edit);
        btnMapdeploy = (ObbButton) mView.findViewById(R.id.action_mapdeploy);
        btnMissionstampShare = (ObbImageButton) mView.findViewById(R.id.missionstamp_share);
        missionstampDelete = (LinearLayout) mView.findViewById(R.id.missionstamp_delete);

        btnEditCancel = (Button)mView.findViewById(R.id.stamp_edit_cancel);
        btnEditCommit = (Button)mView.findViewById(R.id.stamp_edit_commit);
        stampLocationEdit = (LinearLayout) mView.findViewById(R.id.missionstamp_location_edit);

        btnStampEdit.setVisibility(View.GONE);
        btnMapdeploy.setVisibility(View.GONE);
        btnMissionstampShare.setVisibility(View.GONE);
        missionstampDelete.setVisibility(View.VISIBLE);
        btnEditCancel.setVisibility(View.VISIBLE);
        btnEditCommit.setVisibility(View.VISIBLE);
        stampLocationEdit.setVisibility(View.VISIBLE);
        stampLocationIndicator.setVisibility(View.VISIBLE);

        // The listeners are set each time edit mode is entered. Because they replace the previous
        // ones, there is still only one listener per view.
        stampLocationIndicator.setOnClickListener(this);
        missionstampDelete.setOnClickListener(this);
        btnEditCancel.setOnClickListener(this);
        btnEditCommit.setOnClickListener(this);
        stampLocationEdit.setOnClickListener(this);

    }

    /**
     * Demo mode looks like detail mode, but every field and action is disabled, and the edit, map
     * and share buttons are dimmed with inactiveAlpha. No click listeners are added here.
     */
    protected void setDemoMode() {

        stampDetailActivity.setEditMode(false);

        // シングルディテール
        stampDetailTitle = (TextView) mView.findViewById(R.id.stamp_detail_title);
        stampDetailTitle.setText(R.string.single_detail_title);

        titleOutput = (TextView) mView.findViewById(R.id.missionstamp_title_output);
        dateInput = (TextView) mView.findViewById(R.id.missionstamp_date_input);
        timeInput = (TextView) mView.findViewById(R.id.missionstamp_time_input);
        locationInput = (TextView) mView.findViewById(R.id.missionstamp_location_input);
        memoOutput = (TextView) mView.findViewById(R.id.missionstamp_memo_output);

        // 透過色を付ける。
        titleOutput.setBackgroundColor(getResources().getColor(R.color.transparent));
        memoOutput.setBackgroundColor(getResources().getColor(R.color.transparent));
        dateInput.setBackgroundColor(getResources().getColor(R.color.transparent));
        timeInput.setBackgroundColor(getResources().getColor(R.color.transparent));

        titleOutput.setEnabled(false);
        memoOutput.setEnabled(false);
        dateInput.setEnabled(false);
        timeInput.setEnabled(false);
        locationInput.setEnabled(false);

        Toolbar toolbar = (Toolbar)mView.findViewById(R.id.toolbar_stamp_detail);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        btnStampEdit = (Button) mView.findViewById(R.id.stamp_edit);
        btnMapdeploy = (ObbButton) mView.findViewById(R.id.action_mapdeploy);
        btnMissionstampShare = (ObbImageButton) mView.findViewById(R.id.missionstamp_share);
        missionstampDelete = (LinearLayout) mView.findViewById(R.id.missionstamp_delete);

        stampLocationEdit = (LinearLayout) mView.findViewById(R.id.missionstamp_location_edit);

        stampLocationIndicator = (ImageView) mView.findViewById(R.id.stamp_detail_location_indicator);

        btnStampEdit.setEnabled(false);
        btnStampEdit.setAlpha(inactiveAlpha);

        btnMapdeploy.setEnabled(false);
        btnMapdeploy.setAlpha(inactiveAlpha);

        btnMissionstampShare.setEnabled(false);
        btnMissionstampShare.setAlpha(inactiveAlpha);

        stampLocationEdit.setEnabled(false);

        stampLocationIndicator.setEnabled(false);

        btnStampEdit.setVisibility(View.VISIBLE);
        btnMapdeploy.setVisibility(View.VISIBLE);
        btnMissionstampShare.setVisibility(View.VISIBLE);
        missionstampDelete.setVisibility(View.GONE);
        btnEditCancel.setVisibility(View.GONE);
        btnEditCommit.setVisibility(View.GONE);
        stampLocationEdit.setVisibility(View.GONE);
        stampLocationIndicator.setVisibility(View.GONE);
    }

    /**
     * Only the enlarged map layout has mapdeploy_return. This wires it to the backToDetail branch
     * of onClick.
     */
    protected void setMapdeployAction() {
        btnMapdeployReturn = (Button)mView.findViewById(R.id.mapdeploy_return);
        btnMapdeployReturn.setOnClickListener(this);
    }

    /**
     * Fills the fields from the model. It expects setTextView to have cached them already.
     */
    protected void setTextInputData(MissionStampModel model) {
        String title = model.getTitle();
        // For country codes "CN" and "99", the location area and action bar are hidden and a blank
        // title is shown blank. Otherwise a blank title is shown as the degrees-minutes-seconds
        // text of the stamp position.
        if ("CN".equals(CountryCodeDataSource.getCountryCodeSync()) || "99".equals(CountryCodeDataSource.getCountryCodeSync())) {
            mView.findViewById(R.id.stampdetail_locationarea).setVisibility(View.GONE);
            stampDetailActionBar = (RelativeLayout) mView.findViewById(R.id.stampdetail_action_bar);
            stampDetailActionBar.setVisibility(View.GONE);
        } else {
            if (title == null || title.length() == 0) {
                title = MapHelper.getDMSString(model.getLat(), model.getLon());
            }
        }

        titleOutput.setText(title);
        // The editor gets the raw model title, not the DMS text, so committing without typing
        // keeps a blank title blank.
        titleInput.setText(model.getTitle());

        locationInput.setText(model.getLocationText());

        memoInput.setText(model.getMemo());
        memoOutput.setText(model.getMemo());

        Date time = model.getTime();

        // With no time stored, the date and time fields keep whatever text they had. Later parsing
        // in the date and time taps depends on that text.
        if (time == null) {
            return;
        }

        // The date and time are formatted separately, and commit joins the two strings again for
        // the edit format.
        GDateFormat dateFormat = DateFormatManager.getInstance().getSingleDetailDate();
        dateInput.setText(dateFormat.format(time));

        GDateFormat timeFormat = DateFormatManager.getInstance().getSingleDetailTime();
        timeInput.setText(timeFormat.format(time));
    }

    /**
     * Chooses the map engine by the device country code, not by where the stamp is.
     */
    protected void setMapData(MissionStampModel model) {

        if ("CN".equals(CountryCodeDataSource.getCountryCodeSync()) || "99".equals(CountryCodeDataSource.getCountryCodeSync())) {
            modelIsPrc = true;
        }else{
            modelIsPrc = false;
        }

        if (modelIsPrc) {
            mapView = (MapView)mView.findViewById(R.id.map);
            mapView.setVisibility(View.VISIBLE);

            // Must be called before getMap so that the AMap view is ready and can restore its
            // saved state.
            mapView.onCreate(mSavedInstanceStateAMap);

            aMap = mapView.getMap();

            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setScaleControlsEnabled(false);
            aMap.getUiSettings().setZoomGesturesEnabled(true);//设置支持缩放手势功能
            aMap.getUiSettings().setScrollGesturesEnabled(true);// 设置支持拖动手势功能
            aMap.getUiSettings().setRotateGesturesEnabled(false);//设置支持旋转手势功能
            aMap.getUiSettings().setTiltGesturesEnabled(false);//设置支持倾斜手势功能

            LatLng latLng = new LatLng(model.getLat(),model.getLon());
            // Centres the camera on the stamp at zoom level 10, and the marker below uses a bitmap
            // asset at the same point.
            CameraUpdate mUpdate = CameraUpdateFactory.newLatLngZoom(latLng,10);
            aMap.moveCamera(mUpdate);

            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);
            markerOption.icon(BitmapDescriptorFactory
                    .fromBitmap(ObbUtil.getBitmapFromPath(getActivity(),"qx_sb1_point_icon.png")));

            aMap.addMarker(markerOption);
        } else {
            // The no_image view is shown first, and the presenter also receives it. If the
            // presenter returns no map, this view is what stays visible.
            final ImageView noImageLayout = (ImageView) mView.findViewById(R.id.no_image);
            noImageLayout.setVisibility(View.VISIBLE);

            newMap = stampDetailActivity.getStampDetailPresenter().getMapView(stampDetailActivity, noImageLayout, model);
            if (newMap != null) {

                RelativeLayout mapFrameLayout = (RelativeLayout)mView.findViewById(R.id.baseMaplayout);
                LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

                // Index 0 puts the ArcGIS view beneath the other children of baseMaplayout, so
                // they are drawn on top of it.
                mapFrameLayout.addView(newMap, 0, lastParams);
            }
        }
    }

    /**
     * Resumes whichever map exists and then reloads the stamp each time the fragment comes back to
     * the foreground, for example when returning from the location editor.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (newMap != null) {
            newMap.resume();
        }

        if(mapView != null){
            mapView.onResume();
        }
        loadMissionStampData();
    }

    /**
     * Passes this fragment to the activity as the StampDetailFragmentOutput that the loaded data
     * is delivered to.
     */
    protected void loadMissionStampData() {
        stampDetailActivity.loadData(this);
    }

    public void killKeyboard() {

        inputMethodManager = (InputMethodManager)
                getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden through the window token of the focused view. With nothing
        // focused it is left as is.
        if (getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // TitleをEditTextに切り替える。
    public void switchTitleToEditText() {

        // ①.viewを取得
        titleOutput = (TextView) mView.findViewById(R.id.missionstamp_title_output);
        titleInput = (CustomEditText) mView.findViewById(R.id.missionstamp_title_input);

        // ②.viewを非表示にする
        titleOutput.setVisibility(View.GONE);

        // ③.viewを表示する
        titleInput.setVisibility(View.VISIBLE);

        // ④.inputにフォーカスを
        titleInput.requestFocus();

        // ⑤.キーボード表示
        inputMethodManager = (InputMethodManager)
                getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it. requestFocus above must come
        // first, because showSoftInput only works for the focused view.
        inputMethodManager.showSoftInput(titleInput, InputMethodManager.SHOW_IMPLICIT);

        // Enter closes all input instead of inserting a new line, which keeps the title to one
        // line.
        titleInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    closeInput();

                    return true;
                }
                return false;
            }
        });

        // The back key during IME input hides the keyboard and puts the title back into its
        // TextView, while staying in edit mode.
        titleInput.setKeyImeChangeListener(new CustomEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if(KeyEvent.KEYCODE_BACK == event.getKeyCode()){
                    killKeyboard();
                    switchTitleToTextView();
                }
            }
        });
    }

    // EditTextをTitleに切り替える。
    public void switchTitleToTextView() {

        // ①.viewを取得
        titleOutput = (TextView) mView.findViewById(R.id.missionstamp_title_output);
        titleInput = (CustomEditText) mView.findViewById(R.id.missionstamp_title_input);

        // ②.viewを非表示にする
        titleInput.setVisibility(View.GONE);

        // ③.viewを表示する
        titleOutput.setVisibility(View.VISIBLE);

        titleInput.clearComposingText();
        // Copies the typed title into the visible TextView. This is display only and the model is
        // not changed.
        titleOutput.setText(titleInput.getText());
    }

    // MemoをEditTextに切り替える。
    public void switchMemoToEditText() {

        // ①.viewを取得
        memoOutput = (TextView) mView.findViewById(R.id.missionstamp_memo_output);
        memoInput = (CustomEditText) mView.findViewById(R.id.missionstamp_memo_input);

        // ②.viewを非表示にする
        memoOutput.setVisibility(View.GONE);

        // ③.viewを表示する
        memoInput.setVisibility(View.VISIBLE);

        // ④.inputにフォーカスを
        memoInput.requestFocus();

        // ⑤.キーボード表示
        inputMethodManager = (InputMethodManager)
                getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        inputMethodManager.showSoftInput(memoInput, InputMethodManager.SHOW_IMPLICIT);
        // Back during memo input ends the memo editor the same way as for the title. The memo
        // editor has no Enter handler, so new lines are allowed.
        memoInput.setKeyImeChangeListener(new CustomEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if(KeyEvent.KEYCODE_BACK == event.getKeyCode()){
                    killKeyboard();


                    switchMemoToTextView();
                }
            }
        });
    }

    // EditTextをMemoに切り替える。
    public void switchMemoToTextView() {

        // ①.viewを取得
        memoOutput = (TextView) mView.findViewById(R.id.missionstamp_memo_output);
        memoInput = (CustomEditText) mView.findViewById(R.id.missionstamp_memo_input);

        // ②.viewを非表示にする
        memoInput.setVisibility(View.GONE);

        // ③.viewを表示する
        memoOutput.setVisibility(View.VISIBLE);

        // memoInputの内容をmemoOutputに反映する
        memoInput.clearComposingText();
        // Copies the typed memo into the visible TextView. The model is only updated by
        // setEditState or a save.
        memoOutput.setText(memoInput.getText());

        // The movement method is set again so the memo can still scroll after its text has been
        // replaced.
        memoOutput.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Hides the memo area and the action bar while a date or time picker is open. closePicker
     * shows them again.
     */
    public void showPicker() {

        // ①.viewを取得
        stampDetailMemoArea = (LinearLayout) mView.findViewById(R.id.stampdetail_memo_area);
        stampDetailActionBar = (RelativeLayout) mView.findViewById(R.id.stampdetail_action_bar);

        // ②.viewを非表示にする
        stampDetailMemoArea.setVisibility(View.GONE);

        // ③.viewを非表示にする
        stampDetailActionBar.setVisibility(View.GONE);
    }

    public void closePicker() {

        // ①.viewを取得
        stampDetailMemoArea = (LinearLayout) mView.findViewById(R.id.stampdetail_memo_area);
        stampDetailActionBar = (RelativeLayout) mView.findViewById(R.id.stampdetail_action_bar);

        // ②.viewを表示する
        if (stampDetailMemoArea.getVisibility() != View.VISIBLE) {
            stampDetailMemoArea.setVisibility(View.VISIBLE);
        }

        // ③.viewを表示する
        if (!modelIsPrc) {
            // The action bar is shown again only outside the "CN" and "99" case, matching
            // setTextInputData, which hides it for those codes.
            if (stampDetailActionBar.getVisibility() != View.VISIBLE) {
                stampDetailActionBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unlike closePicker, this also hides both pickers, and it sets visibility without first
     * checking the current state.
     */
    public void closePickerForBackKey() {

        TimePicker timePicker = (TimePicker)mView.findViewById(R.id.missionstamp_timepicker);
        timePicker.setVisibility(View.GONE);

        DatePicker datePicker = (DatePicker)mView.findViewById(R.id.missionstamp__datepicker);
        datePicker.setVisibility(View.GONE);

        stampDetailMemoArea = (LinearLayout) mView.findViewById(R.id.stampdetail_memo_area);
        stampDetailActionBar = (RelativeLayout) mView.findViewById(R.id.stampdetail_action_bar);

        stampDetailMemoArea.setVisibility(View.VISIBLE);
        if (!modelIsPrc) {
            stampDetailActionBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing in this class. The data for the screen is applied through setTextInputData and
     * setMapData.
     */
    @Override
    public void setMissionStampModel(MissionStampModel model) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // On API 23 and above the framework also calls onAttach(Context), so the setup here is
        // skipped to avoid running it twice. Older versions call only this overload.
        if (Build.VERSION.SDK_INT> 22){
            return;
        }
        onAttachContext(activity);
    }
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    /**
     * Stores the activity that hosts this fragment. A ClassCastException is swallowed, which
     * leaves stampDetailActivity as it was.
     */
    private void onAttachContext(Context context) {
        
        Log.d("StampDetailFragment", "onAttach");

        try {
            stampDetailActivity = (StampDetailActivity) context;
        }
        catch (ClassCastException e) {
        }
    }

    /**
     * Leaves input mode and puts every editor back to text. Title and memo copy their typed text
     * into the TextViews, both pickers are hidden, and the memo area and action bar are restored.
     */
    public void closeInput() {
        stampDetailActivity.setInputMode( false );

        killKeyboard();
        switchTitleToTextView();
        switchMemoToTextView();

        TimePicker timePicker = (TimePicker)mView.findViewById(R.id.missionstamp_timepicker);
        timePicker.setVisibility(View.GONE);

        DatePicker datePicker = (DatePicker)mView.findViewById(R.id.missionstamp__datepicker);
        datePicker.setVisibility(View.GONE);

        closePicker();
    }

    /**
     * Copies the typed title, the date and time joined and parsed with the edit format, and the
     * memo into the shared model. Nothing is saved. It is used so that these edits survive the
     * switch to the location editor.
     */
    protected void setEditState() {

        MissionStampModel model = stampDetailActivity.getMissionStampModel();
        model.setTitle( "" + titleInput.getText() );

        GDateFormat format = DateFormatManager.getInstance().getSingleDetailEdit();
        Date date = format.parse(
                  "" + dateInput.getText()
                + timeInput.getText()
        );

        model.setTime( date );
        model.setMemo ( "" + memoInput.getText() );

    }

    /**
     * Saves on a new thread and applies the result on the UI thread. Any exception, including one
     * from a fragment that is no longer attached, is only logged and no dialog is shown.
     */
    private void saveData(final int stampId,final String title, final Date time, final String memo, final double lat, final double lon, final double ati, final String countryCode) {

        final Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try{
                    // isChina is checked again on the worker thread. If it is no longer 0, nothing
                    // is saved and the UI is not touched.
                    if (stampDetailActivity.isChina == 0) {

                    Log.d("StampDetailBaseFragment", "____isChina:" + stampDetailActivity.isChina);

                    stampDetailActivity.saveData(stampId,title, time, memo, lat, lon, ati, countryCode);

                        // activity.saveData is called before isSaveOk is read on the UI thread, so
                        // the flag is expected to hold the result of this save.
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                // On success the screen returns to detail mode and reloads the
                                // stored data. On failure, edit mode stays and ERR100_005 is
                                // shown.
                                if( stampDetailActivity.isSaveOk )
                                {
                                    setDetailAction();
                                    endEditMode();
                                }
                                else{
                                    Validation validation = new Validation(getFragmentManager());
                                    validation.showErrorDialog(GMError.ERR100_005);
                                }
                            }
                        });
                    }

                }catch (final Exception e){
                    Log.d("StampDetailBaseFragment", "____Exception:" + e.getMessage());
                }

            }
        });

        thread.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // newMap is disposed and cleared so that a later onResume or onPause does not call into a
        // disposed map.
        if (newMap != null) {
            newMap.dispose();
            newMap = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * Pauses whichever map exists so it follows the fragment lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (newMap != null) {
            newMap.pause();
        }
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Destroys the AMap view again when the fragment itself is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * Stores the AMap state in the bundle that the next onCreate keeps in mSavedInstanceStateAMap.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (mapView != null) {
            mapView.onSaveInstanceState(bundle);
        }
    }
}
