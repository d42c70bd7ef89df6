/*
 * Shows the watch's home-city time and daylight-saving data on a map, and lets the user pick a new
 * DST mode and send it to the watch. A Handler ticker asks GVWHomeTimeSettingPresenter for home
 * time info every 200 ms. Each result arrives in onHomeTimeInfoResults, which refreshes the clock,
 * city, DST term and time-zone text and then passes the same data to setMapData to build or show
 * one of three map views. The first result fixes initDstSetting, and the transfer button appears
 * only while the user's choice in dstSetting differs from it. Sending is a chain (watch status
 * request, onWatchStatusResults, sendHomeTimeDSTSetting, onHomeTimeDSTSettingResults, close), with
 * a progress overlay shown throughout.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dradania.casiomap.WorldMapView;
import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkDialogV4Fragment;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWSettingSource;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.worldtime.GVWHomeTimeSettingOutput;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.worldtime.GVWHomeTimeSettingPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin.GVWWatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.BaseQxgv1Activity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.transfer.GVWTransferIndicatorView;
import com.dradania.gshockplus2.ext.qxgv1.util.GVWWatchStatusListener;
import com.dradania.gshockplus2.ext.qxgv1.util.Qxgv1Application;
import com.dradania.casiokeyboard_droid.WatchStringUtil;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as the presenter's output for home time and DST send results, and as a watch status
 * listener that is registered only while a transfer is under way.
 */
public class GVWHomeTimeSettingActivity extends BaseQxgv1Activity implements GVWHomeTimeSettingOutput, GVWWatchStatusListener {


    /**
     * Esri map view, created by gVWHomeTimeSettingEsriMapView the first time setMapData runs with
     * isEsri set; after that it is only shown or hidden.
     */
    private com.esri.arcgisruntime.mapping.view.MapView mMapView;
    /**
     * Dot-style world map, created in the non-PRC branch of setMapData and refreshed through
     * updateMapView on later results.
     */
    private WorldMapView mDotMapView;
    /**
     * AMap view, used only when isPrc is true; it is created once, and its city marker is placed
     * only at creation.
     */
    private MapView mAMapView;
    private AMap aMap;

    private ObbImageButton btnDt;
    private ObbImageButton btnEsri;

    private ObbImageButton back;

    private ObbImageView dstIcon;

    private TextView clockMinutes;
    private TextView clockDate;
    private TextView clockTimezone;
    private TextView clockSeconds;

    private GVWHomeTimeSettingDotMapView gVWHomeTimeSettingDotMapView;

    private GVWHomeTimeSettingEsriMapView gVWHomeTimeSettingEsriMapView;

    private LinearLayout layoutTransferring;

    private RelativeLayout mRelativeLayout;

    private GVWTransferIndicatorView mTransferIndicatorView;

    private TextView cityName;
    private TextView countryName;
    private TextView transferSummerTimeTerm;

    private RelativeLayout transferBtn;
    private LinearLayout dstSettingBtn;
    private TextView dstBtnTitle;

    private GVWHomeTimeSettingPresenter gVWHomeTimeSettingPresenter;

    /**
     * Shared by every map view added to mRelativeLayout so that each one fills the container.
     */
    final LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

    /**
     * Selects the Esri branch in setMapData. The two switch buttons only flip this flag, so the
     * visible map changes on the next setMapData call.
     */
    private boolean isEsri = false;

    /**
     * Kept because the AMap view is created later, from setMapData, and its onCreate still needs
     * the saved state.
     */
    private Bundle mSavedInstanceState;

    /**
     * The user's chosen DST mode: 0, 1 or 2 from the popup menu, or -1 until the first home time
     * result supplies the watch's value.
     */
    private int dstSetting = -1;
    /**
     * The watch's DST mode taken from the first result; it is compared with dstSetting to decide
     * whether anything needs sending.
     */
    private int initDstSetting = -1;

    /**
     * All four formatters use UTC because callers pass times that already include the watch's zone
     * offset; formatting in the device zone would shift them a second time.
     */
    private DateFormat dfMin;
    private DateFormat dfSec;
    private DateFormat dfDate;
    private DateFormat dfTerm;

    private Handler mHandler = null;
    private Runnable mTicker;
    /**
     * Checked at the start of each tick. onDestroy sets it to end the loop, and onResume clears it
     * before restarting the loop.
     */
    private boolean mTickerStopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gvw_activity_home_time_setting);
        mSavedInstanceState = savedInstanceState;

        mRelativeLayout = (RelativeLayout) findViewById(R.id.baseMaplayout);

        gVWHomeTimeSettingPresenter = new GVWHomeTimeSettingPresenter(this);
        gVWHomeTimeSettingDotMapView = new GVWHomeTimeSettingDotMapView(this);
        gVWHomeTimeSettingEsriMapView = new GVWHomeTimeSettingEsriMapView(this);

        layoutTransferring = (LinearLayout) findViewById(R.id.include_transferring_layout);

        btnDt = findViewById(R.id.btn_dot);
        btnDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isEsri) return;
                isEsri = false;
            }
        });
        btnEsri = findViewById(R.id.btn_esri);
        btnEsri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isEsri) return;
                isEsri = true;
            }
        });

        dstIcon = (ObbImageView) findViewById(R.id.dst_icon);

        // The clock, city and DST views sit inside the included transferring layout, so they are
        // looked up from that layout rather than from the activity.
        clockMinutes = (TextView)layoutTransferring.findViewById(R.id.time);
        FontUtil.setFont(clockMinutes,4);
        dfMin = new SimpleDateFormat("H:mm", Locale.US);
        dfMin.setTimeZone(TimeZone.getTimeZone("UTC"));
        clockDate = (TextView)layoutTransferring.findViewById(R.id.date);
        dfDate = new SimpleDateFormat("E.M/dd", Locale.US);
        dfDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        clockSeconds = (TextView)layoutTransferring.findViewById(R.id.seconds);
        FontUtil.setFont(clockSeconds,4);
        dfSec = new SimpleDateFormat("ss", Locale.US);
        dfSec.setTimeZone(TimeZone.getTimeZone("UTC"));
        clockTimezone = (TextView)layoutTransferring.findViewById(R.id.timezone);

        cityName = (TextView)layoutTransferring.findViewById(R.id.city_name);
        FontUtil.setFont(cityName,16);
        countryName = (TextView)layoutTransferring.findViewById(R.id.countory_name);
        FontUtil.setFont(countryName,16);
        clockTimezone = (TextView)layoutTransferring.findViewById(R.id.timezone);
        transferSummerTimeTerm = (TextView)layoutTransferring.findViewById(R.id.transfer_summer_time_term);

        back = (ObbImageButton)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GVWHomeTimeSettingActivity.this.finish();
            }
        });

        transferBtn = layoutTransferring.findViewById(R.id.transfer_btn);
        // Starts the send chain. This activity listens for the watch status reply, the status
        // request runs off the UI thread, and the progress overlay covers the screen until the
        // chain ends in close or onWatchStatusResults.
        transferBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Qxgv1Application.getInstance().addWatchStatusListener(GVWHomeTimeSettingActivity.this);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver().requestWatchStatus(GVWSettingSource.getInstance().getDeviceName());
                    }
                }).start();
                showProgress();
            }
        });

        dstSettingBtn = layoutTransferring.findViewById(R.id.dst_setting_btn);
        dstSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing an item only stores dstSetting. The next tick passes it to the
                // presenter, and the button title and transfer button follow when
                // onHomeTimeInfoResults next runs. Items other than the three ids leave dstSetting
                // unchanged.
                PopupMenu popupmenu = new PopupMenu(GVWHomeTimeSettingActivity.this,dstSettingBtn);
                MenuInflater inflater = popupmenu.getMenuInflater();
                inflater.inflate(R.menu.gvw_dst_menu,popupmenu.getMenu());
                popupmenu.show();
                popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        _Log.d(item.getTitle().toString()+","+item.getItemId()+","+item.getOrder());
                        if(item.getItemId() == R.id.gvw_dst_item0){
                            dstSetting = 0;
                        }else if(item.getItemId() == R.id.gvw_dst_item1){
                            dstSetting = 1;
                        }else if(item.getItemId() == R.id.gvw_dst_item2){
                            dstSetting = 2;
                        }
                        return true;
                    }
                });
            }
        });

        dfTerm = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dfTerm.setTimeZone(TimeZone.getTimeZone("UTC"));
        dstBtnTitle = layoutTransferring.findViewById(R.id.dst_btn_title);
    }

    /**
     * The Handler posts to the thread that calls this method, which is the UI thread when called
     * from onResume. Clearing pending callbacks first keeps only one ticker loop alive when
     * onResume runs again.
     */
    private void initClock() {
        if (mHandler == null) {
            mHandler = new Handler();
        }else{
            mHandler.removeCallbacksAndMessages(null);
        }

        // Each tick asks for fresh home time info, sends a keep-alive and then reschedules itself.
        mTicker = new Runnable() {
            public void run() {
                if (mTickerStopped) return;
                updateClockView();
                // Example: at uptime 1234 ms the remainder is 34, so the next run is at 1400. At
                // exactly 1400 the remainder is 0, so it schedules 1600, and a tick never
                // reschedules with zero delay.
                final long start = SystemClock.uptimeMillis();
                long now = start;
                //次の200ms境界で再実行
                long next = now + (200 - now % 200);
                GVWWatchIFReceptorPresenter.requestKeepAlive();
                mHandler.postAtTime(mTicker, next);
            }
        };
        // The first tick runs immediately instead of waiting for a 200 ms boundary.
        mTicker.run();
    }

    private void updateClockView() {
        // While dstSetting is -1 the presenter is asked without a DST mode. Once a mode is known,
        // it is passed so that the results reflect it.
        if(dstSetting == -1){
            gVWHomeTimeSettingPresenter.requestHomeTimeInfo();
        }else{
            gVWHomeTimeSettingPresenter.requestHomeTimeInfo(dstSetting);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        _Log.d("requestCode:"+requestCode+",resultCode:"+resultCode);

        // Any returning child activity closes this screen, whatever the result code.
        finish();
    }

    @Override
    public void onHomeTimeInfoResults(WatchIFReceptor.WTInfoData weatherInfoData) {
        gVWHomeTimeSettingPresenter.setCityLocation(weatherInfoData);

        // Only the first result fixes the baseline; later results keep the user's pending choice.
        if(initDstSetting == -1){
            initDstSetting = dstSetting = weatherInfoData.dstSetting;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int offset_min = weatherInfoData.timeZoneMinute;
                // Example: a timeZoneMinute of 540 gives 32,400,000 ms, so a UTC time of 12:00
                // prints as 21:00 through the UTC formatters.
                long offset_millis = offset_min * 60 * 1000;

                if(weatherInfoData.utcDate != null) {
                    long millis = weatherInfoData.utcDate.getTime() + offset_millis;
                    clockMinutes.setText(dfMin.format(millis));
                    clockDate.setText(dfDate.format(millis));
                    clockSeconds.setText(dfSec.format(millis));
                }

                //1.都市情報エリア更新
                if(weatherInfoData.cityNo>0){
                    cityName.setText(weatherInfoData.cityName);
                    countryName.setText(weatherInfoData.countryName);
                }else {
                    // A city number of zero or less means there is no catalogue city. The name
                    // then comes from the raw bytes through WatchStringUtil, or is empty, and the
                    // country is blanked.
                    if (weatherInfoData.cityNameBinary != null) {
                        cityName.setText(WatchStringUtil.getTexts(weatherInfoData.cityNameBinary));
                    } else {
                        cityName.setText("");
                    }
                    countryName.setText("");
                }
                //2.dst表示の更新
                transferSummerTimeTerm.setText(getDstTermString(weatherInfoData.dstStartDate,weatherInfoData.dstEndDate));
                if(weatherInfoData.dstStartDate == null || weatherInfoData.dstEndDate == null){
                    //DST無しの場合は半透明表示
                    transferSummerTimeTerm.setAlpha(0.5f);
                }else{
                    //DST有りの場合は通常表示
                    transferSummerTimeTerm.setAlpha(1f);
                }
                //3.タイムゾーン表示の更新
                String tzStr;
                // Integer division truncates toward zero and the number carries its own minus
                // sign: -330 gives "UTC-5" and 345 gives "UTC+5".
                if (offset_min < 0) {
                    tzStr = "UTC" + (offset_min / 60);
                }else{
                    tzStr = "UTC+" + (offset_min / 60);
                }
                // The remaining minutes are appended without a sign: -330 % 60 is -30, which is
                // flipped to 30 to give "UTC-5:30"; 345 gives "UTC+5:45".
                int under_min = offset_min%60;
                if(under_min ==0){
                    //in hr pattern
                }else{
                    //in dot minute
                    if (under_min < 0) {
                        under_min = under_min*-1;
                    }

                    tzStr += ":"+under_min;
                }
                clockTimezone.setText(tzStr);

                //DST icon
                if(weatherInfoData.dstStatus == 1) {
                    dstIcon.setVisibility(View.VISIBLE);
                }else{
                    dstIcon.setVisibility(View.GONE);
                }

                // The value -1 matches no case in setMenuTitle, so the title stays as laid out
                // until a mode is known.
                setMenuTitle(dstSetting);
                handleTransferBtn();
            }
        });

        //マップデータの設定
        setMapData(weatherInfoData);
    }

    @Override
    public void onHomeTimeDSTSettingResults(boolean result) {
        // Reached after sendHomeTimeDSTSetting; the result decides between closing the progress
        // overlay and showing an error dialog.
        close(result);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the stop flag before initClock lets a resumed screen tick again.
        mTickerStopped = false;
        initClock();

        if(gVWHomeTimeSettingDotMapView !=null){
            gVWHomeTimeSettingDotMapView.onResume();
        }
        if(gVWHomeTimeSettingEsriMapView !=null){
            gVWHomeTimeSettingEsriMapView.unPause();
        }

        if(mAMapView !=null){
            mAMapView.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if(gVWHomeTimeSettingDotMapView !=null){
            gVWHomeTimeSettingDotMapView.onPause();
        }
        if(gVWHomeTimeSettingEsriMapView !=null){
            gVWHomeTimeSettingEsriMapView.pause();
        }

        if(mAMapView !=null){
            mAMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(gVWHomeTimeSettingDotMapView !=null){
            gVWHomeTimeSettingDotMapView.destroy();
        }
        if(gVWHomeTimeSettingEsriMapView !=null){
            gVWHomeTimeSettingEsriMapView.destroy();
        }

        // Stops the ticker at its next run; a tick that is already posted still runs once and
        // returns early.
        mTickerStopped = true;

        if(mAMapView !=null){
            mAMapView.onDestroy();
        }
    }


    protected void setMapData(WatchIFReceptor.WTInfoData dataOutput){
        if(dataOutput == null) return;

        _Log.d("setMapData");
        if(isEsri){
            if(mDotMapView!=null){
                mDotMapView.setVisibility(View.GONE);
            }
            if(mMapView==null){
                mMapView = gVWHomeTimeSettingEsriMapView.createMapView(dataOutput);
                // Detaching the view first avoids the exception that addView throws for a child
                // that already has a parent.
                if(mMapView.getParent() !=null){
                    ((ViewGroup)mMapView.getParent()).removeView(mMapView);
                }
                // Index 0 places the map at the bottom of mRelativeLayout's drawing order, under
                // the buttons and overlays that are drawn after it.
                mRelativeLayout.addView(mMapView,0,layoutparams);
            }else{
                mMapView.setVisibility(View.VISIBLE);
            }
            btnDt.setVisibility(View.VISIBLE);
            btnEsri.setVisibility(View.GONE);
        }else{
            if(mMapView!=null){
                mMapView.setVisibility(View.GONE);
            }
            btnDt.setVisibility(View.GONE);
            // In the PRC branch neither switch button is shown, so the AMap view is the only map.
            if(BaseQxgv1Activity.isPrc()){
                btnEsri.setVisibility(View.GONE);
                if(mAMapView == null) {
                    mAMapView = new MapView(this);
                    // AMap needs its lifecycle calls forwarded; onResume, onPause and onDestroy
                    // below do this for the later stages.
                    mAMapView.onCreate(mSavedInstanceState);// 此方法必须重写
                    mRelativeLayout.addView(mAMapView,0,layoutparams);

                    aMap = mAMapView.getMap();
                    aMap.getUiSettings().setZoomControlsEnabled(false);
                    aMap.getUiSettings().setScaleControlsEnabled(false);
                    aMap.getUiSettings().setZoomGesturesEnabled(true);
                    aMap.getUiSettings().setScrollGesturesEnabled(true);
                    aMap.getUiSettings().setRotateGesturesEnabled(false);
                    aMap.getUiSettings().setTiltGesturesEnabled(false);

                    // The marker is placed only here, so later results with a different city do
                    // not move it.
                    setPointImage(dataOutput);
                }
            }else {
                if(mDotMapView==null){
                    mDotMapView = gVWHomeTimeSettingDotMapView.createMapView(dataOutput);
                    if(mDotMapView.getParent() !=null){
                        ((ViewGroup)mDotMapView.getParent()).removeView(mDotMapView);
                    }
                    mRelativeLayout.addView(mDotMapView,0,layoutparams);
                }else{
                    mDotMapView.setVisibility(View.VISIBLE);
                    gVWHomeTimeSettingDotMapView.updateMapView(dataOutput);
                }
                btnEsri.setVisibility(View.VISIBLE);

                // The placeholder views for a missing map are hidden only in this branch, once the
                // dot map is in place.
                findViewById(R.id.gvw_activity_home_time_no_map_background).setVisibility(View.GONE);
                findViewById(R.id.gvw_activity_home_time_no_map).setVisibility(View.GONE);
            }
        }
    }

    /**
     * If either date is missing, the no-DST text is returned; otherwise both dates print in UTC as
     * year-month-day, joined by " / ".
     */
    private String getDstTermString(Date startDate, Date endDate){
        if(startDate == null || endDate == null ){
            return getResources().getString(R.string.gvw_world_time_no_dst);
        }else{
            return dfTerm.format(startDate)+" / "+dfTerm.format(endDate);
        }
    }
    /**
     * Converts GPS coordinates into AMap's coordinate system so the marker lines up with the AMap
     * base map.
     */
    private LatLng convertToGaode(LatLng sourceLatLng) {
        // 初始化 CoordinateConverter 类
        CoordinateConverter converter  = new CoordinateConverter(this);
        // 设置需要转换的类型
        converter.from(CoordinateConverter.CoordType.GPS);
        // 设置需要转换的坐标
        converter.coord(sourceLatLng);
        // 调用 convert 方法执行转换
        return converter.convert();
    }


    public void centerAt(LatLng dataPoint){
        // The zoom level of 5.5 is fixed, and the camera is animated rather than moved at once.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(dataPoint, 5.5f));
    }
    private void setPointImage(final WatchIFReceptor.WTInfoData param) {

        LatLng location = convertToGaode(new LatLng(param.lat,param.lng));
        Bitmap bitmapImage = blendBitmap(param.cityNo, param.cityName,param.cityNameBinary,true,1.5f,"map_select.png",60);

        Marker marker = aMap.addMarker(new MarkerOptions()
                .position(location)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmapImage)));
        marker.setClickable(false);

        // Centers on the unconverted latitude minus 3.5 degrees, so the view sits south of the
        // city and the marker shows above the middle.
        centerAt(new LatLng(param.lat-3.5,param.lng));
    }

    /**
     * Builds the marker image: the city label on top and the scaled icon from imagePath below it,
     * centered in a square bitmap so that a 0.5/0.5 anchor puts the icon's middle on the location.
     */
    private Bitmap blendBitmap(int cityMno, String cityName, byte[] cityBinary,boolean isSelect, float borderHpx, String imagePath, int resize){

        //topimage:地點圖標
        int resizeValue=resize;
        float resizescale = getResources().getDisplayMetrics().density;
        BitmapDrawable overlay2;
        // A null label (city number zero) becomes a 1x1 transparent bitmap so the layout math
        // below still works.
        overlay2 = createBitmapDrawable(cityMno, cityName,cityBinary, isSelect,borderHpx);
        //BitmapDrawable を Bitmap に変換する
        Bitmap overlayBmp2 = overlay2 != null ? overlay2.getBitmap() : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        //bottomImage:指南針
        Bitmap contentBmp = ObbUtil.getBitmapFromPath(this, imagePath);
        // The icon's side is resize in dp, so 60 at density 3 gives 180 px.
        Bitmap bm = Bitmap.createScaledBitmap(contentBmp, (int) (resizeValue * resizescale), (int) (resizeValue * resizescale), true);
        //C. Create Drawables from our images
        BitmapDrawable overlay1 = new BitmapDrawable(getResources(), bm);
        //D. Convert Drawable to Bitmap.
        Bitmap overlayBmp1 = overlay1.getBitmap();

        //EG：Bitmapの大きさが取得
        int topWitdh = overlayBmp2.getWidth();
        int topHeight =overlayBmp2.getHeight();

        int bottomWitdh = overlayBmp1.getWidth();
        int bottomHeight =overlayBmp1.getHeight();

        int combinedWidth = topWitdh > bottomWitdh ? topWitdh : bottomWitdh;
        // The height reserves room for the label twice so the square can keep the icon centered
        // with the label above it.
        int combinedHeight = topHeight*2 + bottomHeight;

        combinedWidth = combinedWidth > combinedHeight ? combinedWidth : combinedHeight;

        // Example: a 90x30 label and a 180x180 icon give a width of 180 and a height of 30*2+180 =
        // 240, so the square is 240 px.
        Bitmap combinedBitmap = Bitmap.createBitmap(combinedWidth, combinedWidth, Bitmap.Config.ARGB_8888);
        //キャンバス作成
        Canvas canvas = new Canvas(combinedBitmap);

        // Continuing the example: topX is 75, topY 0, bottomX 30 and bottomY 30, so the label
        // covers rows 0 to 30 and the icon rows 30 to 210, centered in 240. The division is done
        // on ints before the float cast, so an odd difference loses half a pixel.
        float topX = (float) ((combinedWidth - topWitdh)/2);
        float bottomX = (float) ((combinedWidth - bottomWitdh)/2);
        float topY = (float) ((combinedWidth - combinedHeight)/2);
        float bottomY = (float) ((combinedWidth - bottomHeight)/2);

        canvas.drawBitmap(overlayBmp2, topX, topY, null);
        canvas.drawBitmap(overlayBmp1, bottomX, bottomY, null);

        return combinedBitmap;
    }

    private BitmapDrawable createBitmapDrawable(int cityMno, String cityName,byte[] cityBinary, boolean isSelect, float borderHpx) {

        GVWWorldTimeAMapView.PointLabel label;
        // Positive numbers are named cities and zero draws nothing. Negative numbers use the
        // user-defined name decoded from bytes, with the second PointLabel argument set to true.
        if(cityMno>0){
            label = new GVWWorldTimeAMapView.PointLabel(getApplicationContext(), false,cityName);
        }else if(cityMno == 0){
            //未定義の場合は表示させず
            return null;
        }else{
            String label_str;
            if(cityBinary !=null){
                label_str = WatchStringUtil.getTexts(cityBinary);
            }else{
                label_str = "";
            }
            label = new GVWWorldTimeAMapView.PointLabel(getApplicationContext(), true, label_str);
        }
        if(isSelect) label.setSelected(true);
        float scale = getResources().getDisplayMetrics().density;
        // The bitmap size and the canvas scale both use density times borderHpx, so the label
        // draws in its own units and is enlarged; for example, 1.5 at density 2 gives a factor of
        // 3.
        Bitmap bitmap = Bitmap.createBitmap((int) (label.getCanvasWidth() * scale * borderHpx), (int) (label.getCanvasHeight() * scale * borderHpx), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.scale((scale * borderHpx), (scale * borderHpx));
        label.draw(c);
        return new BitmapDrawable(getApplicationContext().getResources(), bitmap);
    }
    /**
     * Runs when the indicator reports completion. It closes the overlay and leaves the screen, and
     * is skipped once the activity is finishing or destroyed.
     */
    private GVWTransferIndicatorView.TransferIndicatorCallback mProgressCallback = new GVWTransferIndicatorView.TransferIndicatorCallback() {
        @Override
        public void onCompleted() {
            if(!isDestroyed() && !isFinishing()){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closedProgress();
                        //3)転送完了したので前画面に戻る
                        GVWHomeTimeSettingActivity.this.finish();
                    }
                });
            }
        }
    };
    /**
     * Consumes every touch so that nothing beneath the progress overlay reacts during a transfer.
     */
    private View.OnTouchListener mProgressTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };
    private void showProgress() {
        // An existing indicator means an overlay is already showing, so repeated taps do not stack
        // overlays.
        if (mTransferIndicatorView != null) {
            return;
        }
        final View progressView = findViewById(R.id.gvw_activity_progress);
        if (progressView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressView.setOnTouchListener(mProgressTouchListener);
                    progressView.setVisibility(View.VISIBLE);
                    mTransferIndicatorView = new GVWTransferIndicatorView(GVWHomeTimeSettingActivity.this, progressView, mProgressCallback);
                    mTransferIndicatorView.execute();
                }
            });
        }
    }

    /**
     * Used on success: the indicator ends through its closing animation rather than being
     * cancelled.
     */
    private void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTransferIndicatorView == null) {
                    return;
                }
                mTransferIndicatorView.closeAnimation();
                mTransferIndicatorView = null;
            }
        });
    }

    /**
     * Used on failure or abort: cancels the indicator and hides the overlay at once, with no
     * animation. Repeat calls do nothing extra because both steps check for null.
     */
    protected void closedProgress() {

        View progressView = findViewById(R.id.gvw_activity_progress);
        if(mTransferIndicatorView !=null) {
            mTransferIndicatorView.cancel();
            mTransferIndicatorView = null;
        }
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Each transfer tap registers this listener once, so it is removed first and only one status
     * reply is handled per tap.
     */
    @Override
    public void onWatchStatusResults(boolean isActive) {
        //1)リスナーの削除
        Qxgv1Application.getInstance().removeWatchStatusListener(this);
        if(isActive == false){
            //2)転送プログレスを非表示にして処理やめる、前画面に戻る
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //転送進捗ダイアログステップ2を非表示
                    closedProgress();
                    GVWHomeTimeSettingActivity.this.finish();
                }
            });
        }else{
            //3)DST設定を送信
            Qxgv1Application.getInstance().setGVWHomeTimeSettingOutput(this);
            // Registering as the output before sending routes the send result back to
            // onHomeTimeDSTSettingResults in this activity.
            Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver().sendHomeTimeDSTSetting(dstSetting);
        }
    }

    public void close(final boolean result) {
        _Log.d("close:" + result);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    //成功した場合はダイアログを閉じる
                    dismissProgress();
                } else {
                    //転送失敗のダイアログを表示
                    closedProgress();
                    // The error dialog appears after the overlay is gone, and the screen stays
                    // open so that the user can try again.
                    CommonOkDialogV4Fragment.show(getSupportFragmentManager(), R.string.gvw_error_200_002, true);
                }
            }
        });
    }

    /**
     * Maps 0, 1 and 2 to the On, Off and Auto titles; any other value leaves the title as it was.
     */
    private void setMenuTitle(int setting){
        switch(setting){
            case 0:
                dstBtnTitle.setText(R.string.gvw_on);
                break;
            case 1:
                dstBtnTitle.setText(R.string.gvw_off);
                break;
            case 2:
                dstBtnTitle.setText(R.string.gvw_auto);
                break;
        }
    }

    private void handleTransferBtn(){
        // Example: if the watch reported 2 and the user picks 0, the button slides in; picking 2
        // again hides it.
        if(dstSetting == initDstSetting){
            transferBtn.setVisibility(View.GONE);
        }else{
            // Sliding in only from GONE avoids restarting the animation on every 200 ms result.
            if(transferBtn.getVisibility() == View.GONE) slideOnView(transferBtn);
        }
    }

    private void slideOnView(final View view){
        view.setVisibility(View.VISIBLE);
        // Returns translation and alpha to their resting values over 100 ms.
        view.animate().translationY(0).alpha(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }
}
