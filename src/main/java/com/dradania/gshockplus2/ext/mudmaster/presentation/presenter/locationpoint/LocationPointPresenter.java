/*
 * Presents one recorded location point. initViews binds the date, time and location TextViews,
 * shows or hides the location row by region and routes the back, map-deploy and clear buttons to
 * one click listener. The point data is stored in and read back from LocationPointUseCase.
 * setTextData parses the point's UTC timestamp, shifts it by MDWHomeSettingSource offsets, formats
 * the date and time through CalendarUtil and turns latitude and longitude into a DMS string
 * through MapManager. initViews must run before setTextData, because setTextData writes to the
 * TextViews it assigns.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.locationpoint;

import android.view.View;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbButton;
import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.common.view.ObbLinearLayout;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MDWLocationPointData;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.locationpoint.LocationPointUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.CalendarUtil;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LocationPointPresenter {

    // 出力項目
    private ObbButton clearLocationPointBtn;//位置情報書き込みクリア
    /**
     * Created once in the constructor; it keeps the current MDWLocationPointData between
     * setLocationPointData and getLocationPointData.
     */
    private LocationPointUseCase locationPointUseCase;//操作ロジック
    private ObbLinearLayout location_area;
    private ObbImageView locationpoint_line2;


    public LocationPointPresenter() {
        locationPointUseCase = new LocationPointUseCase();
    }

    //画面構成
    public void initViews(View v, View.OnClickListener l) {
        // These three fields are declared at the end of the class. They stay null until this
        // method runs.
        dateOutputView = v.findViewById(R.id.date_output);
        timeOutputView = v.findViewById(R.id.time_output);
        locationOutputView = v.findViewById(R.id.location_output);

        clearLocationPointBtn = v.findViewById(R.id.clear_locationpoint_button);
        location_area = v.findViewById(R.id.location_area);
        locationpoint_line2 = v.findViewById(R.id.locationpoint_line2);

        //地点情報非表示
        if(MudMasterApplication.isChina()){
            // When MudMasterApplication.isChina() is true, both the location area and its divider
            // line are removed from layout.
            location_area.setVisibility(View.GONE);
            locationpoint_line2.setVisibility(View.GONE);
        }else{
            location_area.setVisibility(View.VISIBLE);
            locationpoint_line2.setVisibility(View.VISIBLE);
        }

        //back
        ObbImageButton backButton = v.findViewById(R.id.back);
        // The back, map-deploy and clear buttons all share listener l, so the caller tells them
        // apart by view id.
        backButton.setOnClickListener(l);

        //action
        ObbButton actionButton = (ObbButton) v.findViewById(R.id.action_mapdeploy);
        actionButton.setOnClickListener(l);
        //clear
        clearLocationPointBtn.setOnClickListener(l);
    }

    //setData
    public void setLocationPointData(MDWLocationPointData data) {locationPointUseCase.setMDWLocationPointData(data);}

    //getData
    public MDWLocationPointData getLocationPointData() {
        // Returns whatever was last stored through setLocationPointData, through the use case.
        return locationPointUseCase.getMDWLocationPointData();
    }

    /**
     * 表示内容更新
     *
     * @param locationData location data
     */
    public void setTextData(MDWLocationPointData locationData) {
        //日付算出-start
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        // The point's date string is read as 14 digits, year through second, in UTC, independent
        // of the device zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // This value is the fallback. If parsing fails, the current time is shown instead and the
        // error is only logged.
        long locationLong = System.currentTimeMillis();
        try {
            Date test = dateFormat.parse(locationData.getDate());
            locationLong = test.getTime();
        } catch (ParseException e) {
            _Log.d("LocationPointPresenter.setTextData() => ERROR");
            _Log.d("LocationPointPresenter.setTextData() => " + e.getMessage());
            e.printStackTrace();
        }
        TimeZone setTimeZone = TimeZone.getTimeZone("UTC");
        // The raw offset comes from the home-setting time zone in milliseconds, cast to int for
        // TimeZone.
        setTimeZone.setRawOffset((int)MDWHomeSettingSource.getTimeZoneMilliseconds());
        Calendar calendar = Calendar.getInstance(setTimeZone);
        // The shown instant is the parsed time minus MDWHomeSettingSource.getDiffTime(), in
        // milliseconds. For example, a difference of 3,600,000 moves the time one hour earlier.
        calendar.setTimeInMillis(locationLong - MDWHomeSettingSource.getDiffTime());
        Date test = calendar.getTime();
        //日付算出-end

        //日付表示
        String dateValue = CalendarUtil.getLocationPointDateDisplayDate(MudMasterApplication.getApplicationContext(), test).toString();
        //時間表示
        String timeValue = CalendarUtil.getLocationPointTimeDisplayDate(MudMasterApplication.getApplicationContext(), test).toString();

        //日付情報表示
        dateOutputView.setText(dateValue);

        //時間情報表示
        timeOutputView.setText(timeValue);

        //緯度経度算出表示-start
        String locationValue = MapManager.getInstance().getDMSString(locationData.getLatitude(), locationData.getLongitude());
        //緯度経度算出表示-end
        locationOutputView.setText(locationValue);
    }

    //日付項目
    private TextView dateOutputView;
    //時間項目
    private TextView timeOutputView;
    //地点項目
    private TextView locationOutputView;
}
