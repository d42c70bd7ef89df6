/*
 * Fills one week page of the activity detail screen with a date-range title, an optional route
 * map, a combined chart and step and calorie totals. The constructor finds and styles the views
 * once and uses ChinaCheckListener to pick a map path: an AMap TextureMapView that this class
 * draws on, or a MapViewPresenter that it hands the drawing to. initializeViews must be given a
 * listener with the same answer, because each path leaves the other path's objects null.
 * initializeViews loads an ActivityWeekModel for a date and keeps the drawn circles and their
 * cylinder data, which onMapClick later reads to move the highlight. getPage and getCalendar
 * convert between a date and a week page index.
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
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemDayGraphModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemMapModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemStepCalorieModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityWeekModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.MapCylinderModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.activity.ActivityDataUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.activity.detail.ActivityDetailUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalendarUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.ActivityCombinedChart;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.MapContainer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Registered as the AMap click listener only on the AMap path, so onMapClick never runs while
 * MapViewPresenter draws the map.
 */
public class ActivityDetailWeekSinglePresenter extends ActivityDetailItemWeekPresenter implements AMap.OnMapClickListener {
    public static final int PAGES = 5219;
    /**
     * Cylinder data for the week on show, kept in the same order as mCircle so that one index is
     * valid for both lists; it is empty when location is disabled.
     */
    private ArrayList<MapCylinderModel> cylinderList;
    /**
     * Assigned only on the AMap path and stays null otherwise, as does aMap.
     */
    public TextureMapView mapView;
    private final TextView mTitleView;
    private final ScrollView mScrollView;
    private final RelativeLayout mMapLayout;
    private final View mMapDeploy;
    private final View mMap3d;
    private TextView mStepCountView = null;
    private View mStepCountUnitView = null;
    private TextView mCalorieView = null;
    private View mCalorieUnitView = null;
    private MapContainer mapContainer = null;
    /**
     * Created only when isChina() is false; initializeViews then passes it the points and
     * cylinders to draw.
     */
    private MapViewPresenter mMapViewPresenter = null;
    private AMap aMap = null;
    private final ActivityCombinedChart mChart;
    private final View mShare;
    private final TextView mStepCountTotalView;
    private final TextView mStepCountTotalPercentView;
    private final TextView mStepCountAverageView;
    private final TextView mStepCountAverageUnitView;
    private final TextView mStepCountMaxView;
    private final TextView mStepCountMaxUnitView;
    private final TextView mStepCountAchievementCount;
    private final TextView mCalorieConsumedTotalView;
    private final TextView mCalorieConsumedAverageView;
    /**
     * Circles added by the latest initializeViews call on the AMap path; onMapClick scans them in
     * the order they were added.
     */
    private List<Circle> mCircle = new ArrayList();
    /**
     * Both colors stay 0 unless the AMap path loads them from resources in the constructor.
     */
    private int mNormalAreaColor = 0;
    private int mSelectedAreaColor = 0;

    /**
     * Looks up every view once, so the layout must contain all of these ids; only the share area
     * lookup is checked for null. Both map action buttons get the caller's click listener, and
     * initializeViews later stores the week's map model in their tags.
     */
    public ActivityDetailWeekSinglePresenter(View view, View.OnClickListener onClickListener, Handler handler, Bundle bundle, ChinaCheckListener chinaCheckListener, ViewPager viewPager) {
        super(view);
        ArrayList emptyCylinderList = new ArrayList();
        this.cylinderList = emptyCylinderList;
        TextView titleView = (TextView) view.findViewById(R.id.stw_fragment_activity_detail_common_title);
        this.mTitleView = titleView;
        FontUtil.setFont(titleView, 5);
        this.mScrollView = (ScrollView) view.findViewById(R.id.stw_fragment_activity_detail_common_scroll);
        this.mMapLayout = (RelativeLayout) view.findViewById(R.id.stw_view_activity_detail_map_layout);
        View mapDeployView = view.findViewById(R.id.stw_view_activity_detail_map_action_map_deploy);
        this.mMapDeploy = mapDeployView;
        mapDeployView.setOnClickListener(onClickListener);
        View map3dView = view.findViewById(R.id.stw_view_activity_detail_map_action_map_3d);
        this.mMap3d = map3dView;
        map3dView.setOnClickListener(onClickListener);
        TextView stepCountView = (TextView) view.findViewById(R.id.stw_view_activity_detail_map_steps);
        this.mStepCountView = stepCountView;
        FontUtil.setFont(stepCountView, 1);
        View stepCountUnitView = view.findViewById(R.id.stw_view_activity_detail_map_steps_unit);
        this.mStepCountUnitView = stepCountUnitView;
        FontUtil.setFont(stepCountUnitView, 1);
        TextView calorieView = (TextView) view.findViewById(R.id.stw_view_activity_detail_map_calorie);
        this.mCalorieView = calorieView;
        FontUtil.setFont(calorieView, 1);
        View calorieUnitView = view.findViewById(R.id.stw_view_activity_detail_map_calorie_unit);
        this.mCalorieUnitView = calorieUnitView;
        FontUtil.setFont(calorieUnitView, 1);
        MapContainer mapContainer = (MapContainer) view.findViewById(R.id.map_container);
        this.mapContainer = mapContainer;
        // MapContainer is given the pager and the scroll view that hold the map, and it is shown
        // on both map paths.
        mapContainer.setScrollViewAndViewPager(viewPager, this.mScrollView);
        this.mapContainer.setVisibility(View.VISIBLE);
        // Non-AMap path: it shows the no-image view and builds a MapViewPresenter over the map
        // layout and the same four step and calorie views, so both paths update the same labels.
        if (!chinaCheckListener.isChina()) {
            view.findViewById(R.id.stw_view_activity_detail_map_no_image).setVisibility(View.VISIBLE);
            this.mMapViewPresenter = new MapViewPresenter(view.getContext(), this.mMapLayout, this.mStepCountView, this.mStepCountUnitView, this.mCalorieView, this.mCalorieUnitView, handler);
        } else {
            TextureMapView textureMapView = (TextureMapView) view.findViewById(R.id.map);
            this.mapView = textureMapView;
            textureMapView.setVisibility(View.VISIBLE);
            // onCreate receives the saved state before getMap is called, which starts the map
            // view's lifecycle first.
            this.mapView.onCreate(bundle);
            AMap map = this.mapView.getMap();
            this.aMap = map;
            // Zoom and pan gestures stay on, while the zoom buttons, scale bar, rotation and tilt
            // are off, so the map stays north-up and flat.
            map.getUiSettings().setZoomControlsEnabled(false);
            this.aMap.getUiSettings().setScaleControlsEnabled(false);
            this.aMap.getUiSettings().setZoomGesturesEnabled(true);
            this.aMap.getUiSettings().setScrollGesturesEnabled(true);
            this.aMap.getUiSettings().setRotateGesturesEnabled(false);
            this.aMap.getUiSettings().setTiltGesturesEnabled(false);
            this.aMap.setOnMapClickListener(this);
            this.mSelectedAreaColor = view.getContext().getResources().getColor(R.color.stw_map_area_color_selected);
            this.mNormalAreaColor = view.getContext().getResources().getColor(R.color.stw_map_area_color_normal);
        }
        ActivityCombinedChart activityCombinedChart = (ActivityCombinedChart) view.findViewById(R.id.stw_view_activity_detail_graph);
        this.mChart = activityCombinedChart;
        View shareView = view.findViewById(R.id.stw_view_activity_detail_graph_button_share);
        this.mShare = shareView;
        // The share button is hidden, and its surrounding area is removed when the layout has one;
        // initializeViews still sets the button's tag.
        shareView.setVisibility(View.INVISIBLE);
        View shareAreaView = view.findViewById(R.id.stw_view_activity_detail_graph_button_share_area);
        if (shareAreaView != null) {
            shareAreaView.setVisibility(View.GONE);
        }
        View stepCountSubtitleView = view.findViewById(R.id.stw_view_activity_detail_common_day_subtitle_step_count);
        FontUtil.setFont(stepCountSubtitleView, 4);
        View calorieSubtitleView = view.findViewById(R.id.stw_view_activity_detail_common_day_subtitle_calorie);
        FontUtil.setFont(calorieSubtitleView, 4);
        TextView stepCountTotalView = (TextView) view.findViewById(R.id.stw_activity_detail_step_count_column_total);
        this.mStepCountTotalView = stepCountTotalView;
        FontUtil.setFont(stepCountTotalView, 5);
        this.mStepCountTotalPercentView = (TextView) view.findViewById(R.id.stw_activity_detail_step_count_column_total_percent);
        TextView stepCountAverageView = (TextView) view.findViewById(R.id.stw_activity_detail_step_count_column_average);
        this.mStepCountAverageView = stepCountAverageView;
        FontUtil.setFont(stepCountAverageView, 5);
        this.mStepCountAverageUnitView = (TextView) view.findViewById(R.id.stw_activity_detail_step_count_column_average_unit);
        TextView stepCountMaxView = (TextView) view.findViewById(R.id.stw_activity_detail_step_count_column_max);
        this.mStepCountMaxView = stepCountMaxView;
        FontUtil.setFont(stepCountMaxView, 5);
        this.mStepCountMaxUnitView = (TextView) view.findViewById(R.id.stw_activity_detail_step_count_column_max_unit);
        TextView achievementCountView = (TextView) view.findViewById(R.id.stw_activity_detail_step_count_column_achievement);
        this.mStepCountAchievementCount = achievementCountView;
        FontUtil.setFont(achievementCountView, 5);
        TextView calorieTotalView = (TextView) view.findViewById(R.id.stw_activity_detail_calorie_consumed_column_total);
        this.mCalorieConsumedTotalView = calorieTotalView;
        FontUtil.setFont(calorieTotalView, 5);
        TextView calorieAverageView = (TextView) view.findViewById(R.id.stw_activity_detail_calorie_consumed_column_average);
        this.mCalorieConsumedAverageView = calorieAverageView;
        FontUtil.setFont(calorieAverageView, 5);
    }

    /**
     * Scrolls the page back to the top and keeps the current horizontal scroll position.
     */
    public void clearItem() {
        ScrollView scrollView = this.mScrollView;
        if (scrollView != null) {
            scrollView.scrollTo(scrollView.getScrollX(), 0);
        }
    }

    /**
     * Rebuilds the whole page for the week that contains calendar, whose fields 1, 2 and 5 are
     * YEAR, MONTH and DAY_OF_MONTH. chinaCheckListener must answer as it did in the constructor,
     * or the map calls reach a null aMap or MapViewPresenter.
     */
    public void initializeViews(Context context, Calendar calendar, ChinaCheckListener chinaCheckListener) {
        String achievementText;
        ArrayList<LocationModel> locationList;
        ActivityWeekModel activityWeekModel = ActivityDataUseCase.getActivityWeekModel(calendar.get(1), calendar.get(2), calendar.get(5));
        String title = getTitle(context, activityWeekModel);
        this.mTitleView.setText(title);
        // Copies are taken so the week model's own lists are not shared. With location off, both
        // lists are empty, and that also leaves the graph model below with no locations.
        if (LocationDataSource.isEnableLocation()) {
            locationList = new ArrayList<>(activityWeekModel.getListLocation());
            this.cylinderList = new ArrayList<>(activityWeekModel.getListCylinder());
        } else {
            locationList = new ArrayList<>();
            this.cylinderList = new ArrayList<>();
        }
        if (LocationDataSource.isEnableLocation()) {
            this.mMapLayout.setVisibility(View.VISIBLE);
            // The same map model goes into the tags of both action buttons, so their click handler
            // can read the week's points and cylinders.
            ActivityDetailItemMapModel activityDetailItemMapModel = new ActivityDetailItemMapModel(VIEW_TYPE_MAP, title, locationList, this.cylinderList);
            this.mMapDeploy.setTag(activityDetailItemMapModel);
            this.mMap3d.setTag(activityDetailItemMapModel);
            if (!chinaCheckListener.isChina()) {
                this.mMapViewPresenter.createActivityMapView(activityDetailItemMapModel.getModelList(), activityDetailItemMapModel.getCylinderList(), this.mapContainer);
            } else {
                // A new list replaces the circles from any earlier call, so onMapClick matches
                // only this week's circles.
                this.mCircle = new ArrayList();
                // Nothing is drawn when there are no points; latLngList.get(0) further down is
                // reached only after this check.
                if (locationList.size() > 0) {
                    ArrayList latLngList = new ArrayList();
                    Iterator<LocationModel> locationIterator = locationList.iterator();
                    while (locationIterator.hasNext()) {
                        LocationModel location = locationIterator.next();
                        latLngList.add(new LatLng(location.getLatitude(), location.getLongitude()));
                    }
                    if (this.cylinderList.size() > 0) {
                        for (int i = 0; i < this.cylinderList.size(); i++) {
                            MapCylinderModel mapCylinderModel = this.cylinderList.get(i);
                            // The first cylinder starts selected and fills the step and calorie
                            // labels, the same result onMapClick gives after a tap inside it.
                            int areaColor = this.mNormalAreaColor;
                            if (i == 0) {
                                areaColor = this.mSelectedAreaColor;
                            }
                            Circle addCircle = this.aMap.addCircle(new CircleOptions().center(new LatLng(mapCylinderModel.getLat(), mapCylinderModel.getLon())).radius(mapCylinderModel.getRadius()).fillColor(areaColor).strokeColor(areaColor).strokeWidth(0.1f));
                            this.mCircle.add(addCircle);
                            if (i == 0) {
                                this.mStepCountView.setText(String.valueOf(mapCylinderModel.getSteps()));
                                this.mCalorieView.setText(String.valueOf(mapCylinderModel.getKcal()));
                                this.mStepCountView.setVisibility(View.VISIBLE);
                                this.mCalorieView.setVisibility(View.VISIBLE);
                                this.mStepCountUnitView.setVisibility(View.VISIBLE);
                                this.mCalorieUnitView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // The route joins the points in list order. The start marker goes on the first
                    // point and the end marker on the last, so a week with one point gets both
                    // markers at the same place.
                    this.aMap.addPolyline(new PolylineOptions().color(Color.rgb(227, 11, 32)).addAll(latLngList).useGradient(true).width(3.0f));
                    this.aMap.addMarker(new MarkerOptions().position((LatLng) latLngList.get(0)).icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(context, "qx_sa8_calender_icon_pointstart.png"))));
                    this.aMap.addMarker(new MarkerOptions().position((LatLng) latLngList.get(latLngList.size() - 1)).icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(context, "qx_sa8_calender_icon_pointend.png"))));
                    // The camera fits every point with 100 pixels of padding; with a single point
                    // the bounds cover just one location.
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (int index = 0; index < latLngList.size(); index++) {
                        builder.include((LatLng) latLngList.get(index));
                    }
                    this.aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                }
            }
            // On both map paths, the 3D button shows only when the week has at least one cylinder.
            // INVISIBLE keeps its layout space.
            if (activityDetailItemMapModel.getCylinderList().size() <= 0) {
                this.mMap3d.setVisibility(View.INVISIBLE);
            } else {
                this.mMap3d.setVisibility(View.VISIBLE);
            }
        } else {
            // With location off, the whole map block is removed and no map calls are made.
            this.mMapLayout.setVisibility(View.GONE);
        }
        ActivityDetailItemDayGraphModel activityDetailItemDayGraphModel = new ActivityDetailItemDayGraphModel(VIEW_TYPE_GRAPH, activityWeekModel.getStartDate(), activityWeekModel.getEndDate(), activityWeekModel.getDayList(), title, activityWeekModel.getStepCount(), locationList);
        this.mShare.setTag(activityDetailItemDayGraphModel);
        // The chart is filled from the graph model's date data, which is built from the week's day
        // list.
        setCombinedChartItem(context, this.mChart, activityDetailItemDayGraphModel.getDateDataList());
        ActivityDetailItemStepCalorieModel activityDetailItemStepCalorieModel = new ActivityDetailItemStepCalorieModel(VIEW_TYPE_DETAIL_STEP_CALORIE, activityWeekModel.getStepCount(), activityWeekModel.getAverageStepCount(), activityWeekModel.getMaxStepCount(), activityWeekModel.getCalorieConsumed(), activityWeekModel.getAverageCalorieConsumed(), activityWeekModel.getIntervalCount(), activityWeekModel.getStopWatchCount(), activityWeekModel.getDayList());
        String format = String.format(Locale.US, context.getString(R.string.stw_step_count), Long.valueOf(activityDetailItemStepCalorieModel.getTotalStepCount()));
        this.mStepCountTotalView.setText(format);
        // The percent view shows total steps as a share of this target. For example, 35000 steps
        // against 70000 gives 35000 * 100 / 70000 = 50, with long division dropping any fraction.
        // A target of 0 skips the division: the percent view shows the step unit and the
        // achievement view shows the no-data text.
        int targetSteps = ActivityDetailUseCase.getTargetSteps(2, 7.0f);
        if (targetSteps == 0) {
            format = context.getString(R.string.stw_unit_step);
            achievementText = context.getString(R.string.stw_activity_detail_no_data);
        } else {
            long percent = (activityDetailItemStepCalorieModel.getTotalStepCount() * 100) / targetSteps;
            format = String.format(Locale.US, context.getString(R.string.stw_step_count_percent), Long.valueOf(percent));
            // Counts the days whose step count reaches the getTargetSteps(1, 1.0f) result. For
            // example, days of 8000, 12000 and 10000 against 10000 count 2. A null day list shows
            // 0.
            List<ActivityDayModel> dayList = activityDetailItemStepCalorieModel.getDayList();
            if (dayList != null) {
                int dailyTargetSteps = ActivityDetailUseCase.getTargetSteps(1, 1.0f);
                Iterator<ActivityDayModel> dayIterator = dayList.iterator();
                int achievedDays = 0;
                while (dayIterator.hasNext()) {
                    if (dayIterator.next().getStepCount() >= dailyTargetSteps) {
                        achievedDays++;
                    }
                }
                achievementText = String.valueOf(achievedDays);
            } else {
                achievementText = "0";
            }
        }
        this.mStepCountTotalPercentView.setText(format);
        long averageStepCount = activityDetailItemStepCalorieModel.getAverageStepCount();
        long maxStepCount = activityDetailItemStepCalorieModel.getMaxStepCount();
        // Average and maximum use the same step format as the total, and their unit labels are set
        // on every call.
        String format2 = String.format(Locale.US, context.getString(R.string.stw_step_count), Long.valueOf(averageStepCount));
        this.mStepCountAverageView.setText(format2);
        this.mStepCountAverageUnitView.setText(context.getString(R.string.stw_unit_step));
        String format3 = String.format(Locale.US, context.getString(R.string.stw_step_count), Long.valueOf(maxStepCount));
        this.mStepCountMaxView.setText(format3);
        this.mStepCountMaxUnitView.setText(context.getString(R.string.stw_unit_step));
        this.mStepCountAchievementCount.setText(achievementText);
        int totalCalorieConsumed = activityDetailItemStepCalorieModel.getTotalCalorieConsumed();
        int averageCalorieConsumed = activityDetailItemStepCalorieModel.getAverageCalorieConsumed();
        // Total and average calories share the calorie format string and are formatted with
        // Locale.US, like every number on this page.
        String format4 = String.format(Locale.US, context.getString(R.string.stw_calorie_consumed), Integer.valueOf(totalCalorieConsumed));
        this.mCalorieConsumedTotalView.setText(format4);
        String format5 = String.format(Locale.US, context.getString(R.string.stw_calorie_consumed), Integer.valueOf(averageCalorieConsumed));
        this.mCalorieConsumedAverageView.setText(format5);
    }

    /**
     * Formats the week's start and end dates with CalendarUtil and joins them through the
     * date-to-date string resource. Being static, it can be called without a presenter.
     */
    public static String getTitle(Context context, ActivityWeekModel activityWeekModel) {
        Calendar startDate = activityWeekModel.getStartDate();
        Calendar endDate = activityWeekModel.getEndDate();
        return String.format(Locale.US, context.getResources().getString(R.string.stw_activity_detail_title_date_to_date), CalendarUtil.getActivityDetailTitleDisplayDate(context, startDate.getTime()), CalendarUtil.getActivityDetailTitleDisplayDate(context, endDate.getTime()));
    }

    // Week page index, counted in days from 2000-01-01
    public static int getPage(Calendar calendar) {
        // Fields 1 and 6 are YEAR and DAY_OF_YEAR. (yearsSince2000 - 1) / 4 adds one leap day per
        // leap year after 2000, and the +1 after 2000 adds the leap day of 2000 itself.
        int year = calendar.get(1);
        int yearsSince2000 = year - 2000;
        // For 2005 this gives 5 * 365 + 4 / 4 = 1826, plus 1 makes 1827 days before 2005-01-01.
        // For 2000 itself, (-1) / 4 truncates to 0 in Java.
        int days = yearsSince2000 * 365 + (yearsSince2000 - 1) / 4;
        int dayIndex = (year > 2000 ? days + 1 : days) + (calendar.get(6) - 1);
        // Index 0 (2000-01-01) is the only day on page 0, and index 1 starts page 1. So index 7
        // gives 6 / 7 + 1 = 1 and index 8 gives 7 / 7 + 1 = 2. Index 1 is 2000-01-02, a Sunday, so
        // every later page runs from Sunday to Saturday.
        if (dayIndex == 0) {
            return 0;
        }
        dayIndex--;
        return dayIndex / 7 + 1;
    }

    /**
     * Reverses getPage by moving from 2000-01-01 to a day inside the page's week, then back to
     * that week's Sunday, since DAY_OF_WEEK (field 7) is 1 on Sunday. For example, page 2 gives
     * offset 8, which is 2000-01-09, a Sunday, so it stays put. Page 0 gives 2000-01-01, a
     * Saturday, which moves back 6 days to 1999-12-26.
     */
    public static Calendar getCalendar(int page) {
        int dayOffset;
        if (page == 0) {
            dayOffset = 0;
        } else {
            dayOffset = (page - 1) * 7 + 1;
        }
        Calendar minimumCalendar = getMinimumCalendar();
        minimumCalendar.add(6, dayOffset);
        minimumCalendar.add(5, 1 - minimumCalendar.get(7));
        return minimumCalendar;
    }

    /**
     * Builds 2000-01-01 in a UTC zone whose raw offset is replaced by the stored time zone
     * setting, so page dates follow that setting and not the device zone. Only the year, month (0
     * is January) and day are set, so the time of day stays at the current time.
     */
    private static Calendar getMinimumCalendar() {
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.set(1, 2000);
        calendar.set(2, 0);
        calendar.set(5, 1);
        return calendar;
    }

    /**
     * Finds the first circle that contains the tap, scanning in the order the circles were added.
     * A tap outside every circle leaves i at -1, and the selection and labels stay as they were.
     * Otherwise the hit circle takes the selected color, every other circle takes the normal
     * color, and the labels show that cylinder's steps and kcal.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        int i = 0;
        while (true) {
            if (i >= this.mCircle.size()) {
                i = -1;
                break;
            } else if (this.mCircle.get(i).contains(latLng)) {
                break;
            } else {
                i++;
            }
        }
        if (i >= 0) {
            for (int j = 0; j < this.mCircle.size(); j++) {
                if (i == j) {
                    this.mCircle.get(j).setFillColor(this.mSelectedAreaColor);
                    this.mCircle.get(j).setStrokeColor(this.mSelectedAreaColor);
                    // The j index is valid for cylinderList because the circles were added in
                    // cylinderList order.
                    this.mStepCountView.setText(String.valueOf(this.cylinderList.get(j).getSteps()));
                    this.mCalorieView.setText(String.valueOf(this.cylinderList.get(j).getKcal()));
                    this.mStepCountView.setVisibility(View.VISIBLE);
                    this.mCalorieView.setVisibility(View.VISIBLE);
                    this.mStepCountUnitView.setVisibility(View.VISIBLE);
                    this.mCalorieUnitView.setVisibility(View.VISIBLE);
                } else {
                    this.mCircle.get(j).setFillColor(this.mNormalAreaColor);
                    this.mCircle.get(j).setStrokeColor(this.mNormalAreaColor);
                }
            }
        }
    }
}
