/*
 * Runs the screen for editing a tide point the user creates. It shows the point's name, country,
 * coordinates, UTC offset, DST flag, a date and a high-tide date and time, and on transfer copies
 * them into the presenter's static selectedModel. onCreateView takes the point model from the host
 * activity, builds and fills the views, then snapshots the starting values into the static
 * preSelectedModel so the back button can restore name and location. When the country code is "CN"
 * or "99", the coordinate row is hidden and map clicks set selectedModel's location directly. The
 * watch connection state decides whether the transfer button is enabled, and a time zone result
 * comes back through updateTimeZone.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.tide;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.view.ObbSwitchCompat;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMTidePointModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMWPortModel;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.tide.FMWTideGraphPresenter;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.xamarin.WatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.frogman.util.FMError;
import com.dradania.gshockplus2.ext.frogman.util.MapHelper;
import com.dradania.gshockplus2.ext.frogman.util.Validation;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fields such as mView, aMap and tideGraphNewPointActivity, and the onSingleTap hook, are not
 * declared here and so come from the base fragment; every click on this screen goes through the
 * single onClick dispatch on view ids.
 */
public class TideGraphNewPointFragment extends TideGraphNewPointBaseFragment implements View.OnClickListener {

  private Button               backBtn;
  private EditText             titleEditText;
  private EditText countryEditText;
  private LinearLayout latitudeLongitudeLayout;
  private EditText             latitudeEditText;
  private EditText             longitudeEditText;
  private EditText             newPointTimeZoneEditText;

  private TextView dateEditText;
  private View     datePickerLayout;
  private TextView datePickerCancel;
  private TextView datePickerOk;
  private DatePicker datePicker;

  private  View tideDatePickerLayout;
  private TextView tideDatePickerCancel;
  private TextView tideDatePickerOk;
  private DatePicker tideDatePicker;
  private TextView             tideHighTimeTextView;
  private TimePicker           tideTimePicker;
  private RelativeLayout       transferBtn;
  private ObbSwitchCompat dstCheckBox;
  private TextView             transferBtnText;
  private ScrollView           scrollView;
  /**
   * The point being edited, taken from the host activity. Its values fill the fields, and
   * updateTimeZone and the back button write into it.
   */
  private FMTidePointModel fMTidePointModel;
  /**
   * Set once a transfer passes its checks so repeated taps do nothing; onResume clears it, so one
   * more transfer is allowed after each resume.
   */
  private boolean              disableTransfer = false;
  /**
   * True when the sync country code is "CN" or "99"; it hides the coordinate row and makes
   * onResume register the map click listener.
   */
  private boolean isChina=false;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.fm_fragment_tide_graph_new_point, container, false);
    // The model must be fetched and isChina set before initView, which reads both; initData then
    // fills the views that initView looked up.
    fMTidePointModel = tideGraphNewPointActivity.getTidePointModel();
    isChina = (CountryCodeDataSource.getCountryCodeSync().equals("CN") || (CountryCodeDataSource.getCountryCodeSync().equals("99")));
    initView(mView);
    initData();
    return mView;
  }


  /**
   * 初始化 View
   *
   * @param v 當前 framgent View 的的實體
   */
  private void initView(View v) {

    backBtn = v.findViewById(R.id.back);
    backBtn.setOnClickListener(this);

    titleEditText = v.findViewById(R.id.new_point_title_input);
    titleEditText.setText(fMTidePointModel.getName());

    countryEditText = v.findViewById(R.id.new_point_country_input);
    // Country, coordinates, time zone and DST are display only; they change through geocoding,
    // showLocation and updateTimeZone, not typing.
    countryEditText.setEnabled(false);

    latitudeLongitudeLayout = v.findViewById(R.id.new_point_latitude_longitude_layout);
    if(isChina){
      latitudeLongitudeLayout.setVisibility(View.GONE);
    }
    else {
      latitudeLongitudeLayout.setVisibility(View.VISIBLE);
    }

    latitudeEditText = v.findViewById(R.id.new_point_latitude_input);
    latitudeEditText.setEnabled(false);

    longitudeEditText = v.findViewById(R.id.new_point_longitude_input);
    longitudeEditText.setEnabled(false);

    newPointTimeZoneEditText = v.findViewById(R.id.new_point_time_zone_input);
    newPointTimeZoneEditText.setEnabled(false);

    dstCheckBox = v.findViewById(R.id.dst_on_off_checkbox);
    dstCheckBox.setEnabled(false);

    dateEditText = v.findViewById(R.id.new_point_date_input);
    dateEditText.setOnClickListener(this);

    datePicker = v.findViewById(R.id.new_point_date_picker);
    datePickerLayout = v.findViewById(R.id.new_point_date_layout);
    datePickerLayout.setOnClickListener(this);

    datePickerCancel = v.findViewById(R.id.new_point_date_cancel);
    datePickerCancel.setOnClickListener(this);

    datePickerOk = v.findViewById(R.id.new_point_date_ok);
    datePickerOk.setOnClickListener(this);

    tideDatePicker = v.findViewById(R.id.new_point_tide_date_picker);
    tideDatePickerLayout = v.findViewById(R.id.new_point_tide_date_layout);
    tideDatePickerLayout.setOnClickListener(this);

    tideDatePickerCancel = v.findViewById(R.id.new_point_tide_date_cancel);
    tideDatePickerCancel.setOnClickListener(this);

    tideDatePickerOk = v.findViewById(R.id.new_point_tide_date_ok);
    tideDatePickerOk.setOnClickListener(this);

    // Each picker is resized once, before it is shown, by giving every NumberPicker found inside
    // it a fixed width and a 90 percent scale.
    resizeDatePikcer(tideDatePicker);

    tideHighTimeTextView = v.findViewById(R.id.new_point_tide_high_time_input);
    tideHighTimeTextView.setOnClickListener(this);

    tideTimePicker = v.findViewById(R.id.tide_high_time_timepicker);
    resizeTimePikcer(tideTimePicker);
    // With the 24-hour view the hour read back in setTideDatePicker runs from 0 to 23, with no
    // AM/PM to track.
    tideTimePicker.setIs24HourView(Boolean.TRUE);

    transferBtn = v.findViewById(R.id.transfer_btn);
    transferBtn.setOnClickListener(this);

    transferBtnText = v.findViewById(R.id.transfer_btn_text);

    scrollView = v.findViewById(R.id.new_point_scroll);

    titleEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFoucs) {
        // When the title gains focus, both picker panels are hidden.
        if (hasFoucs) {
          datePickerLayout.setVisibility(View.GONE);
          tideDatePickerLayout.setVisibility(View.GONE);
        }
      }
    });
    titleEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Every edit to the title re-runs updateTransferLayout, so the button color follows
        // whether the title is empty.
        updateTransferLayout(tideGraphNewPointActivity.isWatchConnect());
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });
  }

  /**
   * Copies the model into the views, then snapshots them into preSelectedModel; the snapshot reads
   * the title and country text just set, so it must run after those setText calls.
   */
  private void initData() {
    countryEditText.setText(fMTidePointModel.getCountry());
    showLocation(fMTidePointModel.getLatitude(), fMTidePointModel.getLongitude());
    newPointTimeZoneEditText.setText(timeZoneUCT(fMTidePointModel.getTimeTiff()));
    dstCheckBox.setChecked(fMTidePointModel.isDst());
    SimpleDateFormat sBuilder = new SimpleDateFormat("yyyy/MM/dd");
    dateEditText.setText(sBuilder.format(fMTidePointModel.getDate()));
    String hour = fMTidePointModel.getTideHour();
    String minute = fMTidePointModel.getTideMinute();
    String date = fMTidePointModel.getTideDate();
    // The high-tide text is date, a space, hour, a colon and minute; onClick later cuts it at
    // fixed positions 10 and 11, so this layout must match those substrings.
    if (!"".equals(date) || !"".equals(hour) || !"".equals(minute)){
      if (date != null || hour != null || minute != null){
        tideHighTimeTextView.setText(date + " " + hour + ":" + minute);
      }
      else {
        tideHighTimeTextView.setText("");
      }

    }else {
      tideHighTimeTextView.setText("");
    }

    // The button color depends on both the title and the high-tide text, so this runs after both
    // are set.
    updateTransferLayout(tideGraphNewPointActivity.isWatchConnect());
    // Static snapshot of the starting state; the back branch of onClick reads its name and
    // location to undo edits.
    FMWTideGraphPresenter.preSelectedModel = new FMWPortModel(
        fMTidePointModel.getPortId(),
        fMTidePointModel.getPortListId(),
        titleEditText.getText().toString(),
        countryEditText.getText().toString(),
        fMTidePointModel.getAreaName(),
        fMTidePointModel.getLocation().getLatitude(),
        fMTidePointModel.getLocation().getLongitude());
    FMWTideGraphPresenter.preSelectedModel.setDstStatus(fMTidePointModel.isDst());
    FMWTideGraphPresenter.preSelectedModel.setTimeZoneDiff(fMTidePointModel.getTimeTiff());
    FMWTideGraphPresenter.preSelectedModel.setTideHour(fMTidePointModel.getTideHour());
    FMWTideGraphPresenter.preSelectedModel.setTideMinute(fMTidePointModel.getTideMinute());
    FMWTideGraphPresenter.preSelectedModel.setTideDate(fMTidePointModel.getTideDate());
    FMWTideGraphPresenter.preSelectedModel.setDate(fMTidePointModel.getDate());
  }
  @Override
  public void onSingleTap(MotionEvent e) {
    // After the base class handles the tap, this refreshes the country and coordinate fields from
    // the model's latitude and longitude.
    super.onSingleTap(e);

    Geocoder geoc = new Geocoder(getActivity(), Locale.getDefault());
    try {
      // The lookup runs before the field is cleared, so on IOException the old country text stays;
      // with a null or empty result the field ends up empty.
      List<Address> addresses = geoc.getFromLocation(fMTidePointModel.getLatitude(), fMTidePointModel.getLongitude(), 1);
      countryEditText.setText("");
      if (addresses != null) {
        if (addresses.size() > 0) {
          Address address = addresses.get(0);
          countryEditText.setText(address.getCountryName());
        }
      }
    } catch (IOException err) {
      err.printStackTrace();
    }
    showLocation(fMTidePointModel.getLatitude(), fMTidePointModel.getLongitude());
    // The high-tide time zone is requested only with a watch connected; the result is applied
    // through updateTimeZone.
    if (tideGraphNewPointActivity.isWatchConnect()){
      FMWTideGraphPresenter.getHightTideTimezone(fMTidePointModel.getLatitude(), fMTidePointModel.getLongitude());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-enables transfer each time the screen returns to the front, before the map data is set
    // again.
    disableTransfer = false;
    setMapData();
    if (isChina){
      // In "CN"/"99" mode the map click listener is set on each resume; setting it again replaces
      // the previous one.
      onSingleATap();
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.back) {
      tideTimePicker.setVisibility(View.GONE);
      datePickerLayout.setVisibility(View.GONE);
      tideDatePickerLayout.setVisibility(View.GONE);
      // Back restores the name and location from the snapshot into both the model and
      // selectedModel, dropping unsent edits to those two values, then closes the activity.
      fMTidePointModel.setName(FMWTideGraphPresenter.preSelectedModel.getName());
      fMTidePointModel
          .setLatitude(FMWTideGraphPresenter.preSelectedModel.getLocation().getLatitude());
      fMTidePointModel
          .setLongitude(FMWTideGraphPresenter.preSelectedModel.getLocation().getLongitude());
      FMWTideGraphPresenter.selectedModel
          .setLocation(FMWTideGraphPresenter.preSelectedModel.getLocation());
      FMWTideGraphPresenter.selectedModel.setName(FMWTideGraphPresenter.preSelectedModel.getName());
      tideGraphNewPointActivity.finish();
    } else if (id == R.id.transfer_btn) {
      tideTimePicker.setVisibility(View.GONE);
      datePickerLayout.setVisibility(View.GONE);
      tideDatePickerLayout.setVisibility(View.GONE);

      // The transfer needs both a passing inputCheck, which shows its own error dialog, and no
      // earlier transfer since the last resume.
      if (inputCheck() && !disableTransfer) {
        FMWTideGraphPresenter.selectedModel.setName(titleEditText.getText().toString());
        FMWTideGraphPresenter.selectedModel
            .setCountory(countryEditText.getText().toString());
        FMWTideGraphPresenter.selectedModel.setDstStatus(fMTidePointModel.isDst());
        FMWTideGraphPresenter.selectedModel.setTimeZoneDiff(fMTidePointModel.getTimeTiff());
        SimpleDateFormat sBuilder = new SimpleDateFormat("yyyy/MM/dd");
        try {
          // The date field is parsed back with the same pattern it was shown with; on
          // ParseException selectedModel keeps its previous date.
          FMWTideGraphPresenter.selectedModel.setDate(sBuilder.parse(dateEditText.getText().toString()));
        } catch (ParseException e) {
          e.printStackTrace();
        }
        String hightTideHour = tideHighTimeTextView.getText().toString();

        if(!"".equals(hightTideHour)){
          // Expects a ten-character slash-separated date, one separator character, then
          // hour:minute, as written by setTideDatePicker or initData; the first part becomes the
          // tide date and the rest splits at the colon.
          FMWTideGraphPresenter.selectedModel.setTideDate(hightTideHour.substring(0, 10));
          String[] parts = hightTideHour.substring(11, hightTideHour.length()).split("\\:");
          FMWTideGraphPresenter.selectedModel.setTideHour(parts[0]);
          FMWTideGraphPresenter.selectedModel.setTideMinute(parts[1]);
        }

        // Only outside "CN"/"99" is the model's location copied; in that mode the map click
        // listener has already put the clicked location into selectedModel.
        if (!"CN".equals(CountryCodeDataSource.getCountryCodeSync()) && !("99".equals(CountryCodeDataSource.getCountryCodeSync()))) {
          FMWTideGraphPresenter.selectedModel.setLocation(fMTidePointModel.getLocation());
        }
        FMWTideGraphPresenter.selectedModel.setPointType(1);
        WatchIFReceptorPresenter.getWatchStatus();
        // After asking for watch status, the transfer is locked until the next resume, the point
        // is marked as user-made, and the activity is told a transfer was clicked.
        disableTransfer = true;
        FMWTideGraphPresenter.selectedModel.setPointByMe(true);
        tideGraphNewPointActivity.setClickTransfered(true);
      }
    } else if (id == R.id.new_point_date_input) {
      // Opening one picker panel hides the other, and tapping the same field again closes its
      // panel.
      tideDatePickerLayout.setVisibility(View.GONE);
      if (datePickerLayout.getVisibility() == View.VISIBLE) {
        datePickerLayout.setVisibility(View.GONE);
      } else {
        datePickerLayout.setVisibility(View.VISIBLE);
        dateEditText.requestFocus();
        killKeyboard();

        // Seeds the picker from the field's year/month/day text; DatePicker months start at 0, so
        // a month field of 3 is passed as 2.
        String dateArray[] = dateEditText.getText().toString().split("\\/");
        int dateYear = Integer.parseInt(dateArray[0]);
        int dateMonth = Integer.parseInt(dateArray[1]);
        int dateDay = Integer.parseInt(dateArray[2]);
        datePicker.init(dateYear,dateMonth -1,dateDay, null);

        // 自動捲動到下方
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            scrollView.fullScroll(View.FOCUS_DOWN);
          }
        }, 50);
      }
    } else if (id == R.id.new_point_date_cancel) {
      datePickerLayout.setVisibility(View.GONE);
    } else if (id == R.id.new_point_date_ok) {
      datePickerLayout.setVisibility(View.GONE);
      // Only OK copies the picker into the field; cancel just hides the panel and keeps the old
      // text.
      setDatePicker();
    } else if (id == R.id.new_point_tide_high_time_input) {
      datePickerLayout.setVisibility(View.GONE);
      if (tideDatePickerLayout.getVisibility() == View.VISIBLE) {
        tideDatePickerLayout.setVisibility(View.GONE);
      } else {
        tideDatePickerLayout.setVisibility(View.VISIBLE);
        tideHighTimeTextView.requestFocus();
        killKeyboard();

        String hightTideHour = tideHighTimeTextView.getText().toString();
        // With empty text the date and time pickers keep whatever values they already hold.
        if (!"".equals(hightTideHour)){
          String dateArray[] = hightTideHour.substring(0, 10).split("\\/");
          int dateYear = Integer.parseInt(dateArray[0]);
          int dateMonth = Integer.parseInt(dateArray[1]);
          int dateDay = Integer.parseInt(dateArray[2]);
          tideDatePicker.init(dateYear,dateMonth -1,dateDay, null);

          // Everything from index 11 on is hour:minute; the parsed hour and minute are loaded into
          // the 24-hour time picker.
          String hourMinteArray[] = hightTideHour.substring(11, hightTideHour.length()).split("\\:");
          int hour = Integer.parseInt(hourMinteArray[0]);
          int minute = Integer.parseInt(hourMinteArray[1]);
          tideTimePicker.setCurrentHour(hour);
          tideTimePicker.setCurrentMinute(minute);
        }
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            scrollView.fullScroll(View.FOCUS_DOWN);
          }
        }, 50);
      }
    } else if (id == R.id.new_point_tide_date_cancel) {
      tideDatePickerLayout.setVisibility(View.GONE);
    } else if (id == R.id.new_point_tide_date_ok) {
      tideDatePickerLayout.setVisibility(View.GONE);
      setTideDatePicker();
      // OK can turn an empty high-tide text into a filled one, so the button color is refreshed.
      updateTransferLayout(tideGraphNewPointActivity.isWatchConnect());
    }
  }

  private void setTideDatePicker(){
    // Month 從 0 開始，加 1
    int year = tideDatePicker.getYear();
    int month = tideDatePicker.getMonth()+1;
    int date = tideDatePicker.getDayOfMonth();
    // Date and time are formatted through the tide_date and stamp_time string resources and joined
    // with one space, which is the layout onClick parses back.
    String date_str = getString(R.string.tide_date, year, month ,date);
    int hour = tideTimePicker.getCurrentHour();
    int minute = tideTimePicker.getCurrentMinute();
    String time_str = getString(R.string.stamp_time, hour, minute);

    tideHighTimeTextView.setText(date_str + " " + time_str);


  }

  private void setDatePicker(){
    // Month 從 0 開始，加 1
    int year = datePicker.getYear();
    int month = datePicker.getMonth()+1;
    int date = datePicker.getDayOfMonth();
    // Uses the same tide_date resource as the high-tide text, and the result must split on "/"
    // into year, month and day when the picker is opened again.
    String date_str = getString(R.string.tide_date, year, month ,date);

    dateEditText.setText(date_str);
  }

  private boolean inputCheck(){
    Validation validation = new Validation(getFragmentManager());
    String title_str = titleEditText.getText().toString();
    String tideTime_str = tideHighTimeTextView.getText().toString();
    // Strips leading, then trailing, horizontal whitespace, so a title of only spaces counts as
    // empty.
    String title_new_str = title_str.replaceFirst("^[\\h]+", "");
    String tideTime_new_str = tideTime_str.replaceFirst("^[\\h]+", "");
    String r_title_new_str = title_new_str.replaceFirst("[\\h]+$", "");
    String r_tideTime_new_str = tideTime_new_str.replaceFirst("[\\h]+$", "");

    // Both empty shows a two-message dialog; an empty title alone shows ERR400_002; an empty
    // high-tide time alone shows ERR400_002_02; each case blocks the transfer.
    if("".equals(r_title_new_str) && ("".equals(r_tideTime_new_str))){
      validation.showErrorDialog2(FMError.ERR400_002_01, FMError.ERR400_002_02);
      return false;
    }
    else if("".equals(r_title_new_str)){
      validation.showErrorDialog(FMError.ERR400_002);
      return false;
    }
    else if("".equals(r_tideTime_new_str)){
      validation.showErrorDialog(FMError.ERR400_002_02);
      return false;
    }
    else {
      return true;
    }
  }

  /**
   * 更新地圖經緯度座標
   *
   * @param latitude 緯度(double)
   * @param longitude 經度(double)
   */
  private void showLocation(double latitude, double longitude) {
    // MapHelper's DMS text is split on " / " and read as two parts, latitude first and longitude
    // second.
    String[] pointLocation = MapHelper.getDMSString(latitude, longitude).split(" / ");

    latitudeEditText.setText(pointLocation[0]);
    longitudeEditText.setText(pointLocation[1]);
  }

  private void setPointImage(LatLng l, String imageName, boolean isClickable){
    DisplayMetrics metric = new DisplayMetrics();
    WindowManager windowManager = (WindowManager) this.getActivity()
        .getSystemService(Context.WINDOW_SERVICE);
    windowManager.getDefaultDisplay().getMetrics(metric);
    // 先把地圖上所有 maker 清除
    for (Marker marker: aMap.getMapScreenMarkers()) {
      marker.remove();
    }
    // 準備 BitmapDescriptor
    Bitmap bitmap = ObbUtil.getBitmapFromPath(getActivity(), imageName);
    BitmapDescriptor md = BitmapDescriptorFactory.fromBitmap(bitmap);
    MarkerOptions mo = new MarkerOptions();
    mo.position(l);
    mo.icon(md);
    Marker m = aMap.addMarker(mo);
    // Click state is set in both branches so the new marker follows isClickable.
    if (isClickable){
      m.setClickable(true);
    }
    else {
      m.setClickable(false);
    }
  }

  private void killKeyboard() {
    InputMethodManager inputManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Hides the soft keyboard for the view that currently has focus; with no focused view nothing
    // happens. Callers request focus on a field first.
    if (getActivity().getCurrentFocus() != null) {
      inputManager.hideSoftInputFromWindow(
          getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  private void onSingleATap(){
    aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
      @Override
      public void onMapClick(LatLng l) {
        Geocoder geoc = new Geocoder(getActivity(), Locale.getDefault());
        try {
          // Same lookup as onSingleTap but for the clicked point; on IOException the old country
          // stays, and with no result the field is left empty.
          List<Address> addresses = geoc.getFromLocation(l.latitude, l.longitude, 1);
          countryEditText.setText("");
          if (addresses != null) {
            if (addresses.size() > 0) {
              Address address = addresses.get(0);
              countryEditText.setText(address.getCountryName());
            }
          }
        } catch (IOException err) {
          err.printStackTrace();
        }
        Location location = new Location("");
        location.setLatitude(l.latitude);
        location.setLongitude(l.longitude);
        // In this mode the clicked point goes straight into selectedModel, and the model's
        // coordinates stay unchanged.
        FMWTideGraphPresenter.selectedModel.setLocation(location);
        // Replaces the on-screen markers with the tide point icon at the clicked position, left
        // clickable.
        setPointImage(l,"qx_mz1_tide_pointicon.png",true);

        if (tideGraphNewPointActivity.isWatchConnect()){
          FMWTideGraphPresenter.getHightTideTimezone(location.getLatitude(), location.getLongitude());
        }
      }
    });
  }


  /**
   * Shows the given hour offset and DST flag and stores them in the model, where the transfer
   * branch reads them through getTimeTiff and isDst.
   */
  public void updateTimeZone(int timezone,boolean IsDs) {
    newPointTimeZoneEditText.setText(timeZoneUCT(timezone));
    dstCheckBox.setChecked(IsDs);
    fMTidePointModel.setTimeTiff(timezone);
    fMTidePointModel.setDst(IsDs);
  }

  private String timeZoneUCT(int timezone) {
    // Whole hours only: 9 gives "UTC+9:00", 0 gives "UTC+0:00", and -5 is negated to print
    // "UTC-5:00".
    return timezone >= 0 ? String.format("UTC+%d:00", timezone) :
                           String.format("UTC-%d:00", 0 - timezone);
  }

  public void updateTransferLayout(boolean isWatchConnect) {
    // When connected, the button stays enabled even while gray; inputCheck then stops a transfer
    // with an empty title or time.
    if(isWatchConnect) {
      transferBtn.setEnabled(true);
      transferBtnText.setText(getResources().getText(R.string.rmw_tide_graph_msg_01));
      String title_str = titleEditText.getText().toString();
      String tideTime_str = tideHighTimeTextView.getText().toString();
      // Red only when both the title and the high-tide text are non-empty; the check here does not
      // trim whitespace.
      if(!"".equals(title_str) && !"".equals(tideTime_str)){
        transferBtn.setBackgroundColor(getResources().getColor(R.color.lineRed));
      }
      else {
        transferBtn.setBackgroundColor(getResources().getColor(R.color.fmw_gray_7f));
      }
    }
    else {
      // Without a watch the button is disabled and gray and shows the reconnect message in place
      // of the transfer text.
      transferBtn.setEnabled(false);
      transferBtn.setBackgroundColor(getResources().getColor(R.color.fmw_gray_7f));
      transferBtnText.setText(getResources().getText(R.string.re_connect_error));
    }
  }

  /**
   * Searches depth first and descends only into LinearLayout children. The first nested layout
   * that yields any NumberPicker returns its list at once; otherwise the pickers found directly at
   * this level are returned, and a null group gives an empty list.
   */
  private List<NumberPicker> findNumberPicker(ViewGroup viewGroup){
    List<NumberPicker> npList = new ArrayList<NumberPicker>();
    View child = null;
    if(null != viewGroup){
      for(int i = 0; i < viewGroup.getChildCount(); i++){
        child = viewGroup.getChildAt(i);
        if(child instanceof NumberPicker){
          npList.add((NumberPicker)child);
        }
        else if(child instanceof LinearLayout){
          // For example, with children [LinearLayout holding two pickers, NumberPicker], the two
          // nested pickers are returned and the direct picker is never reached.
          List<NumberPicker> result = findNumberPicker((ViewGroup)child);
          if(result.size() > 0){
            return result;
          }
        }
      }
    }
    return npList;
  }

  /**
   * 調整 DataPikcer 縮放
   *
   * @param picker 目標 DataPikcer
   */
  private void resizeDatePikcer(FrameLayout picker) {

    List<NumberPicker> npList = findNumberPicker(picker);
    for(NumberPicker np : npList) {
      // Sizes are raw pixels: each date picker column is 150 px wide with 15 px side margins,
      // scaled to 90 percent.
      LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
          150,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      pickerParams.setMargins(15, 0, 15, 0);
      np.setScaleX(0.9f);
      np.setScaleY(0.9f);
      np.setLayoutParams(pickerParams);
    }
  }

  /**
   * 調整 TimePikcer 縮放
   *
   * @param picker 目標 TimePikcer
   */
  private void resizeTimePikcer(FrameLayout picker) {

    List<NumberPicker> npList = findNumberPicker(picker);

    for(NumberPicker np : npList) {
      // Time picker columns are narrower than date columns, 100 px wide with 5 px side margins, at
      // the same 90 percent scale.
      LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
          100,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      pickerParams.setMargins(5, 0, 5, 0);
      np.setScaleX(0.9f);
      np.setScaleY(0.9f);
      np.setLayoutParams(pickerParams);
    }
  }
}
