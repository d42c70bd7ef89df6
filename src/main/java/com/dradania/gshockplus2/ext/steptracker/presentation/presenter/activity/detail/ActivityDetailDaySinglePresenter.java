/*
 * Fills a single day's detail screen: a map of the day's track and activity areas, an hourly
 * chart, and step and calorie totals. The constructor looks up the views and, depending on
 * isChina(), either creates a MapViewPresenter or sets up an AMap TextureMapView and registers
 * this class as its click listener. initializeViews then loads the day's model and draws the map
 * when location is enabled. It also stores models as view tags for the shared click listener and
 * fills the chart and totals. onMapClick depends on initializeViews having filled mCircle and
 * cylinderList in the same index order, because circle i stands for area i. getPage and
 * getCalendar convert between dates and day counts since 1 January 2000.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.LocationDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemHourGraphModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemMapModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemStepCalorieModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.MapCylinderModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.shared.SharedStepTrackerModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.activity.ActivityDataUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.activity.detail.ActivityDetailUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting.ProfileSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.shared.SharedUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalendarUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalorieUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.ActivityCombinedChart;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.MapContainer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ActivityDetailDaySinglePresenter extends ActivityDetailItemDayPresenter implements AMap.OnMapClickListener {
    public static final int PAGES = 36524;
    private final TextView mTitleView;
    private final ScrollView mScrollView;

    private final RelativeLayout mMapLayout;
    private final View mMapDeploy;
    private final View mMap3d;
    private final View mCantUseMapView;
    private TextView mStepCountView;
    private View mStepCountUnitView;
    private TextView mCalorieView;
    private View mCalorieUnitView;
    private MapContainer mapContainer;
    private MapViewPresenter mMapViewPresenter;

    public TextureMapView mapView;
    private AMap aMap;

    private final ActivityCombinedChart mChart;
    private final View mShare;
    private final View mShareArea;
    private final TextView mStepCountTotalView;
    private final TextView mStepCountTotalPercentView;
    private final TextView mCalorieConsumedTotalView;
    /**
     * Activity areas for the shown day. Index i matches mCircle index i, and onMapClick reads
     * steps and kcal from here by the circle's index.
     */
    private ArrayList<MapCylinderModel> cylinderList = new ArrayList<>();
    /**
     * Circles drawn on the AMap map, in the same order as cylinderList. The list stays empty when
     * the AMap branch is not used, so onMapClick then selects nothing.
     */
    private List<Circle> mCircle = new ArrayList<>();
    /**
     * Both area colours are read only in the AMap branch of the constructor; otherwise they stay
     * 0.
     */
    private int mNormalAreaColor = 0;
    private int mSelectedAreaColor = 0;

    public ActivityDetailDaySinglePresenter(@NonNull View daySingleView, View.OnClickListener clickListener, Handler handler, Bundle bundle, ChinaCheckListener chinaListener, ViewPager vpIndex) {
        super(daySingleView);
        mTitleView = daySingleView.findViewById(R.id.stw_fragment_activity_detail_common_title);
        FontUtil.setFont(mTitleView, 5);

        mScrollView = daySingleView.findViewById(R.id.stw_fragment_activity_detail_common_scroll);

        mMapLayout = daySingleView.findViewById(R.id.stw_view_activity_detail_map_layout);

        mMapDeploy = daySingleView.findViewById(R.id.stw_view_activity_detail_map_action_map_deploy);
        mMapDeploy.setOnClickListener(clickListener);

        mMap3d = daySingleView.findViewById(R.id.stw_view_activity_detail_map_action_map_3d);
        mMap3d.setOnClickListener(clickListener);

        mCantUseMapView = daySingleView.findViewById(R.id.stw_view_activity_detail_map_cant_use);

        mStepCountView = daySingleView.findViewById(R.id.stw_view_activity_detail_map_steps);
        FontUtil.setFont(mStepCountView, 1);

        mStepCountUnitView = daySingleView.findViewById(R.id.stw_view_activity_detail_map_steps_unit);
        FontUtil.setFont(mStepCountUnitView, 1);

        mCalorieView = daySingleView.findViewById(R.id.stw_view_activity_detail_map_calorie);
        FontUtil.setFont(mCalorieView, 1);

        mCalorieUnitView = daySingleView.findViewById(R.id.stw_view_activity_detail_map_calorie_unit);
        FontUtil.setFont(mCalorieUnitView, 1);

        mapContainer = daySingleView.findViewById(R.id.map_container);
        mapContainer.setScrollViewAndViewPager(vpIndex, mScrollView);
        mapContainer.setVisibility(View.VISIBLE);

        // Only one map path is set up. If isChina() is false, mapView and aMap stay null, and if
        // it is true, mMapViewPresenter stays null. initializeViews must branch on the same
        // listener result.
        if (!chinaListener.isChina()) {
            daySingleView.findViewById(R.id.stw_view_activity_detail_map_no_image).setVisibility(View.VISIBLE);
            mMapViewPresenter = new MapViewPresenter(daySingleView.getContext(), mMapLayout, mStepCountView, mStepCountUnitView, mCalorieView, mCalorieUnitView, handler);
        } else {
            mapView = daySingleView.findViewById(R.id.map);
            mapView.setVisibility(View.VISIBLE);
            // The TextureMapView receives the saved state through onCreate before getMap() is used
            // to configure it.
            mapView.onCreate(bundle);
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setScaleControlsEnabled(false);
            aMap.getUiSettings().setZoomGesturesEnabled(true);
            aMap.getUiSettings().setScrollGesturesEnabled(true);//设置滑动手势
            aMap.getUiSettings().setRotateGesturesEnabled(false);//设置旋转手势
            aMap.getUiSettings().setTiltGesturesEnabled(false);//设置倾斜手势
            // Map taps go to onMapClick, which changes the selected activity area.
            aMap.setOnMapClickListener(this);
            mSelectedAreaColor = daySingleView.getContext().getResources().getColor(R.color.stw_map_area_color_selected);
            mNormalAreaColor = daySingleView.getContext().getResources().getColor(R.color.stw_map_area_color_normal);
        }



        mChart = daySingleView.findViewById(R.id.stw_view_activity_detail_graph);

        mShare = daySingleView.findViewById(R.id.stw_view_activity_detail_graph_button_share);
        FontUtil.setFont(mShare, 4);
        mShare.setOnClickListener(clickListener);

        mShareArea = daySingleView.findViewById(R.id.stw_view_activity_detail_graph_button_share_area);

        // The share button is hidden in the same case where the AMap map is used.
        if (chinaListener.isChina()) {
            mShare.setVisibility(View.GONE);
        }

        FontUtil.setFont(daySingleView.findViewById(R.id.stw_view_activity_detail_common_day_subtitle_step_count), 4);
        FontUtil.setFont(daySingleView.findViewById(R.id.stw_view_activity_detail_common_day_subtitle_calorie), 4);

        mStepCountTotalView = daySingleView.findViewById(R.id.stw_activity_detail_step_count_column_total);
        FontUtil.setFont(mStepCountTotalView, 5);

        mStepCountTotalPercentView = daySingleView.findViewById(R.id.stw_activity_detail_step_count_column_total_percent);

        mCalorieConsumedTotalView = daySingleView.findViewById(R.id.stw_activity_detail_calorie_consumed_column_total);
        FontUtil.setFont(mCalorieConsumedTotalView, 5);

        FontUtil.setFont(daySingleView.findViewById(R.id.stw_activity_detail_step_count_column_average), 5);
        FontUtil.setFont(daySingleView.findViewById(R.id.stw_activity_detail_step_count_column_max), 5);
        FontUtil.setFont(daySingleView.findViewById(R.id.stw_activity_detail_step_count_column_achievement), 5);
        FontUtil.setFont(daySingleView.findViewById(R.id.stw_activity_detail_calorie_consumed_column_average), 5);
    }

    public void clearItem() {
        if (mScrollView != null) {
            mScrollView.scrollTo(mScrollView.getScrollX(), 0);
        }
    }

    /**
     * Draws the map only when location is enabled and always fills the chart and totals. The
     * chinaListener must give the same answer as in the constructor, or the branch below uses a
     * null map object.
     */
    public void initializeViews(Context context, Calendar calendar, ChinaCheckListener chinaListener) {
        CharSequence title = CalendarUtil.getActivityDetailTitleDisplayDate(context, calendar.getTime());
        mTitleView.setText(title);
        ActivityDayModel activityDayModel = ActivityDataUseCase.getActivityDayModel(
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)
        );

        ArrayList<LocationModel> entityList;
        // Both lists are copied into new ArrayLists. When location is off, both are empty, so the
        // share model gets no locations and onMapClick gets no areas.
        if (LocationDataSource.isEnableLocation()) {
            entityList = new ArrayList<>(activityDayModel.getListLocation());
            cylinderList = new ArrayList<>(activityDayModel.getListCylinder());
        } else {
            entityList = new ArrayList<>();
            cylinderList = new ArrayList<>();
        }

        if (LocationDataSource.isEnableLocation()){
            mMapLayout.setVisibility(View.VISIBLE);
            ActivityDetailItemMapModel mapModel = new ActivityDetailItemMapModel(VIEW_TYPE_MAP, title.toString(), entityList, cylinderList);
            // Both map buttons carry the same map model. The click listener passed to the
            // constructor receives these views and can read the model from their tag.
            mMapDeploy.setTag(mapModel);
            mMap3d.setTag(mapModel);
            if (!chinaListener.isChina()){
                mMapViewPresenter.createActivityMapView(mapModel.getModelList(), mapModel.getCylinderList(), mapContainer);
                mCantUseMapView.setVisibility(View.INVISIBLE);
                mMapDeploy.setVisibility(View.VISIBLE);
            } else{
                mCantUseMapView.setVisibility(View.INVISIBLE);
                mMapDeploy.setVisibility(View.VISIBLE);
                // Clearing the map and replacing mCircle removes the previous day's overlays. This
                // keeps onMapClick from matching circles that no longer belong to cylinderList.
                aMap.clear();
                mCircle = new ArrayList<Circle>();
                // With no location points, nothing is drawn, not even the area circles, and the
                // camera stays where it was. The check also guarantees that latLngs.get(0) below
                // has an element.
                if(entityList.size() > 0){
                    List<LatLng> latLngs = new ArrayList<LatLng>();
                    for (LocationModel model: entityList) {
                        latLngs.add(new LatLng(model.getLatitude(),model.getLongitude()));
                    }

                    //绘制活动区域
                    if(cylinderList.size() > 0){
                        for (int i = 0; i < cylinderList.size(); i++) {
                            MapCylinderModel model = cylinderList.get(i);
                            int color;
                            // The first area starts out selected, with its steps and kcal shown,
                            // which matches how onMapClick highlights a tapped area.
                            if (i == 0){
                                color = mSelectedAreaColor;
                            }else{
                                color = mNormalAreaColor;
                            }
                            Circle circle = aMap.addCircle(new CircleOptions()
                                    .center(new LatLng(model.getLat(), model.getLon()))
                                    .radius(model.getRadius())
                                    .fillColor(color)
                                    .strokeColor(color)
                                    .strokeWidth(0.1f));
                            mCircle.add(circle);
                            if (i == 0){
                                mStepCountView.setText(String.valueOf(model.getSteps()));
                                mCalorieView.setText(String.valueOf(model.getKcal()));
                                mStepCountView.setVisibility(View.VISIBLE);
                                mCalorieView.setVisibility(View.VISIBLE);
                                mStepCountUnitView.setVisibility(View.VISIBLE);
                                mCalorieUnitView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    //绘制轨迹
                    aMap.addPolyline(new PolylineOptions()
                            .color(Color.rgb(227,11,32))
                            .addAll(latLngs)
                            .useGradient(true)
                            .width(3f));

                    //添加起点和终点marker
                    aMap.addMarker(new MarkerOptions().position(latLngs.get(0))
                            .icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(context, "qx_sa8_calender_icon_pointstart.png"))));
                    // The end marker uses the last point. With a single point, both markers sit on
                    // the same position.
                    aMap.addMarker(new MarkerOptions().position(latLngs.get(latLngs.size()-1))
                            .icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(context, "qx_sa8_calender_icon_pointend.png"))));

                    //计算zoom
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // Including every track point makes the bounds cover the whole track.
                    for (int i=0;i<latLngs.size();i++){
                        builder.include(latLngs.get(i));
                    }


                    // The camera animates to fit the track bounds, leaving 100 of padding on each
                    // side.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                }

            }
            // This runs in both map branches. The 3D button appears only when the day has at least
            // one activity area.
            if (mapModel.getCylinderList().size() <= 0){
                mMap3d.setVisibility(View.INVISIBLE);
            }else{
                mMap3d.setVisibility(View.VISIBLE);
            }
        } else{
            // With location disabled, the whole map section is hidden, and the map button tags are
            // left as they were.
            mMapLayout.setVisibility(View.GONE);
        }

        long targetStep = ActivityDetailUseCase.getTargetSteps(1, 1.0f);

        ProfileEntity entity = ProfileSettingUseCase.getProfileData();
        // Float.parseFloat throws NumberFormatException if the stored weight text is not a number.
        float weightKg = Float.parseFloat(ProfileSettingUseCase.getWeightKg(entity));
        float basalMetabolismCalorie = CalorieUtil.getHalfHourBaseCalorie(entity, weightKg);

        // The share model bundles the day, title, target, weight-based calorie inputs, locations
        // and totals. It then travels inside graphModel, which is the tag on the share button.
        SharedStepTrackerModel shareModel = SharedUseCase.getSharedModel(activityDayModel.getDay(), title.toString(), targetStep, weightKg, basalMetabolismCalorie, entityList, activityDayModel.getStepCount(), activityDayModel.getCalorieConsumed());
        ActivityDetailItemHourGraphModel graphModel = new ActivityDetailItemHourGraphModel(VIEW_TYPE_GRAPH, activityDayModel.getDay(), activityDayModel.getHourDataList(), title.toString(), activityDayModel.getStepCount(), entityList, shareModel);
        mShare.setTag(graphModel);
        mShareArea.setVisibility(View.VISIBLE);
        setCombinedChartItem(context, mChart, graphModel.getHourDataList());

        ActivityDetailItemStepCalorieModel stepCalorieModel = new ActivityDetailItemStepCalorieModel(VIEW_TYPE_DETAIL_STEP_CALORIE, activityDayModel.getStepCount(), activityDayModel.getCalorieConsumed());

        // Locale.US keeps the digits and separators the same whatever the device locale is.
        String totalStepCount = String.format(Locale.US, context.getString(R.string.stw_step_count), stepCalorieModel.getTotalStepCount());
        mStepCountTotalView.setText(totalStepCount);

        String stepCountTotalPercent;
        // A target of 0 would divide by zero, so the step unit text is shown instead of a
        // percentage.
        if (targetStep == 0) {
            stepCountTotalPercent = context.getString(R.string.stw_unit_step);
        } else {
            // Integer division truncates: 7499 steps against a target of 10000 gives 749900 /
            // 10000 = 74 percent.
            long percent = (stepCalorieModel.getTotalStepCount() * 100) / targetStep;
            stepCountTotalPercent = String.format(Locale.US, context.getString(R.string.stw_step_count_percent), percent);
        }
        mStepCountTotalPercentView.setText(stepCountTotalPercent);

        String calorieTotal = String.format(Locale.US, context.getString(R.string.stw_calorie_consumed), stepCalorieModel.getTotalCalorieConsumed());
        mCalorieConsumedTotalView.setText(calorieTotal);

    }

    /**
     * Same day count as used for paging. For 1 January 2001: 365 + 1/4 (which is 0) gives 365,
     * 2001 has no leap day, and adding day-of-year 1 gives 366.
     */
    public static int getPage(@NonNull Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int diff = year - 2000;
        int addLeapYearDays = diff / 4;
        int diffDays = (diff * 365) + addLeapYearDays;

        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
        Calendar currentYearCalendar = Calendar.getInstance(timeZone);
        currentYearCalendar.set(Calendar.YEAR, year);
        currentYearCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
        currentYearCalendar.set(Calendar.DATE, 31);
        int days = currentYearCalendar.get(Calendar.DAY_OF_YEAR);
        // A leap target year gets its extra day through DAY_OF_YEAR, so one day is taken off the
        // quarter-year count.
        if (days > 365) {
            diffDays--;
        }

        diffDays = diffDays + calendar.get(Calendar.DAY_OF_YEAR);

        return diffDays;
    }

    /**
     * Page 366 is 1 January 2000 plus 366 days, which is 1 January 2001.
     */
    public static Calendar getCalendar(int page) {
        Calendar calendar = getMinimumCalendar();
        calendar.add(Calendar.DAY_OF_YEAR, page);
        return calendar;
    }

    @NonNull
    private static Calendar getMinimumCalendar() {
        // Only the date fields are set, so the time of day stays at the current time in the offset
        // zone.
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.set(Calendar.YEAR, 2000);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DATE, 1);
        return calendar;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Stays at -1 when no circle contains the tap, and in that case the current highlight and
        // shown numbers are left unchanged.
        int index = -1;
        //判断点击点是否在圆形区域内
        for (int i = 0; i < mCircle.size();i ++){
            // The first containing circle in list order wins, so where areas overlap the earlier
            // one is selected.
            if (mCircle.get(i).contains(latLng)){
                index = i;
                break;
            }
        }
        if(index >= 0){
            for (int i = 0; i < mCircle.size();i ++){
                if(index == i){
                    mCircle.get(i).setFillColor(mSelectedAreaColor);
                    mCircle.get(i).setStrokeColor(mSelectedAreaColor);
                    // The index i found in mCircle is used to read cylinderList. Both lists were
                    // filled in the same loop in initializeViews.
                    mStepCountView.setText(String.valueOf(cylinderList.get(i).getSteps()));
                    mCalorieView.setText(String.valueOf(cylinderList.get(i).getKcal()));
                    mStepCountView.setVisibility(View.VISIBLE);
                    mCalorieView.setVisibility(View.VISIBLE);
                    mStepCountUnitView.setVisibility(View.VISIBLE);
                    mCalorieUnitView.setVisibility(View.VISIBLE);
                } else{
                    mCircle.get(i).setFillColor(mNormalAreaColor);
                    mCircle.get(i).setStrokeColor(mNormalAreaColor);
                }
            }
        }
    }
}
