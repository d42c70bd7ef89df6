/*
 * Shows one month of activity details on a single scrolling page rather than a list: the title,
 * the route map, a combined chart, and the step and calorie columns. The constructor finds the
 * views and picks the map renderer once, using MapViewPresenter when chinaCheckListener.isChina()
 * is false and otherwise an AMap TextureMapView that draws its own circles, route and markers.
 * initializeViews then loads the month's ActivityMonthModel and fills every section. It needs the
 * same isChina answer, because only the chosen renderer is created. onMapClick then selects an
 * area circle and shows that area's steps and calories, reading mCircle and cylinderList at
 * matching indices.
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
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityMonthModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.MapCylinderModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.activity.ActivityDataUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.activity.detail.ActivityDetailUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalendarUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.ActivityCombinedChart;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail.ActivityDetailFragmentItemListener;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.MapContainer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ActivityDetailMonthSinglePresenter extends ActivityDetailItemMonthPresenter
        implements AMap.OnMapClickListener{

	private final TextView mTitleView;
	private final ScrollView mScrollView;
	/**
	 * Created only outside China, and it stays null when the AMap branch is taken.
	 */
	private MapViewPresenter mMapViewPresenter;

    // Map
	private RelativeLayout mMapLayout;
    private View mMapDeploy;
    private View mMap3d;
    private TextView mStepCountView;
    private View mStepCountUnitView;
    private TextView mCalorieView;
    private View mCalorieUnitView;

    //GaodeMap
	public TextureMapView mapView;
	/**
	 * Set only in the China branch, from mapView.
	 */
	private AMap aMap;

    // Circles drawn for each map area
    private List<Circle> mCircle = new ArrayList<>();
	/**
	 * Both area colors are read from resources only in the China branch and stay 0 otherwise.
	 */
	private int mNormalAreaColor = 0;
	private int mSelectedAreaColor = 0;

	// Graph
    private ActivityCombinedChart mChart;
    private View mShare;

    // StepCount
    private TextView mStepCountTotalView;
    private TextView mStepCountTotalPercentView;
	private TextView mStepCountAverageView;
	private TextView mStepCountAverageUnitView;
	private TextView mStepCountMaxView;
	private TextView mStepCountMaxUnitView;
    private TextView mStepCountAchievementCount;

    // CalorieConsumed
    private TextView mCalorieConsumedTotalView;
	private TextView mCalorieConsumedAverageView;

	/**
	 * Replaced on each initializeViews call. onMapClick reads it at the same index as mCircle,
	 * since circles are added in this list's order.
	 */
	private ArrayList<MapCylinderModel> cylinderList = new ArrayList<>();

	// One page per month, 100 years starting from 2000
	public static final int PAGES = 1200;
	/**
	 * Given the pager and the scroll view here, and passed to MapViewPresenter when drawing
	 * outside China.
	 */
	private MapContainer mapContainer;

	public ActivityDetailMonthSinglePresenter(View view, View.OnClickListener listener, Handler handler, Bundle savInst, ChinaCheckListener chinaCheckListener, ViewPager viewPager) {
		super(view);
        mTitleView = view.findViewById(R.id.stw_fragment_activity_detail_common_title);
        FontUtil.setFont(mTitleView, 5);

		mScrollView = view.findViewById(R.id.stw_fragment_activity_detail_common_scroll);

		// Map
        mMapLayout = view.findViewById(R.id.stw_view_activity_detail_map_layout);

		mMapDeploy = view.findViewById(R.id.stw_view_activity_detail_map_action_map_deploy);
		// Both map action buttons report to the caller's listener, and initializeViews later tags
		// them with the map model.
		mMapDeploy.setOnClickListener(listener);

		mMap3d = view.findViewById(R.id.stw_view_activity_detail_map_action_map_3d);
		mMap3d.setOnClickListener(listener);

		mStepCountView = view.findViewById(R.id.stw_view_activity_detail_map_steps);
		FontUtil.setFont(mStepCountView, 1);
		mStepCountUnitView = view.findViewById(R.id.stw_view_activity_detail_map_steps_unit);
		FontUtil.setFont(mStepCountUnitView, 1);

		mCalorieView = view.findViewById(R.id.stw_view_activity_detail_map_calorie);
		FontUtil.setFont(mCalorieView, 1);
		mCalorieUnitView = view.findViewById(R.id.stw_view_activity_detail_map_calorie_unit);
		FontUtil.setFont(mCalorieUnitView, 1);

		mapContainer = view.findViewById(R.id.map_container);
		mapContainer.setScrollViewAndViewPager(viewPager, mScrollView);
		mapContainer.setVisibility(View.VISIBLE);

		// Outside China use MapViewPresenter, in China use GaodeMap
		if(!chinaCheckListener.isChina()){
			// Use MapPresenter
			mMapViewPresenter = new MapViewPresenter(view.getContext(), mMapLayout, mStepCountView, mStepCountUnitView, mCalorieView, mCalorieUnitView, handler);
		}else{
			// The AMap view's lifecycle starts here with the saved state, before the map object is
			// taken from it.
			mapView = (TextureMapView) view.findViewById(R.id.map);
			mapView.setVisibility(View.VISIBLE);
			mapView.onCreate(savInst);

			aMap = mapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false); // 不显示缩放按钮
			aMap.getUiSettings().setScaleControlsEnabled(false); // 不显示比例尺
			aMap.getUiSettings().setZoomGesturesEnabled(true); // 允许缩放手势
			aMap.getUiSettings().setScrollGesturesEnabled(true); // 允许通过手势滑动地图
			aMap.getUiSettings().setRotateGesturesEnabled(false); // 禁用旋转手势
			aMap.getUiSettings().setTiltGesturesEnabled(false); // 禁用倾斜手势
			aMap.setOnMapClickListener(this); // 点击事件
			mSelectedAreaColor = view.getContext().getResources().getColor(R.color.stw_map_area_color_selected);
			mNormalAreaColor = view.getContext().getResources().getColor(R.color.stw_map_area_color_normal);
		}

        // Graph
        mChart = view.findViewById(R.id.stw_view_activity_detail_graph);

        mShare = view.findViewById(R.id.stw_view_activity_detail_graph_button_share);
        // The share button stays hidden and its touch area is removed when the layout has one, so
        // this page offers no sharing even though initializeViews still tags mShare with the graph
        // model.
        mShare.setVisibility(View.INVISIBLE);
		View shareArea = view.findViewById(R.id.stw_view_activity_detail_graph_button_share_area);
		if (shareArea != null) {
			shareArea.setVisibility(View.GONE);
		}

        // StepCount
        TextView mStepCountTitleView = view.findViewById(R.id.stw_view_activity_detail_common_day_subtitle_step_count);
        FontUtil.setFont(mStepCountTitleView, 4);

        // CalorieConsumed
        TextView mCalorieConsumedTitleView = view.findViewById(R.id.stw_view_activity_detail_common_day_subtitle_calorie);
        FontUtil.setFont(mCalorieConsumedTitleView, 4);

        mStepCountTotalView = view.findViewById(R.id.stw_activity_detail_step_count_column_total);
        FontUtil.setFont(mStepCountTotalView, 5);
		mStepCountTotalPercentView = view.findViewById(R.id.stw_activity_detail_step_count_column_total_percent);
        mStepCountAverageView = view.findViewById(R.id.stw_activity_detail_step_count_column_average);
        FontUtil.setFont(mStepCountAverageView, 5);
        mStepCountAverageUnitView = view.findViewById(R.id.stw_activity_detail_step_count_column_average_unit);
		mStepCountMaxView = view.findViewById(R.id.stw_activity_detail_step_count_column_max);
		FontUtil.setFont(mStepCountMaxView, 5);
		mStepCountMaxUnitView = view.findViewById(R.id.stw_activity_detail_step_count_column_max_unit);
        mStepCountAchievementCount = view.findViewById(R.id.stw_activity_detail_step_count_column_achievement);
        FontUtil.setFont(mStepCountAchievementCount, 5);

        mCalorieConsumedTotalView = view.findViewById(R.id.stw_activity_detail_calorie_consumed_column_total);
        FontUtil.setFont(mCalorieConsumedTotalView, 5);
		mCalorieConsumedAverageView = view.findViewById(R.id.stw_activity_detail_calorie_consumed_column_average);
		FontUtil.setFont(mCalorieConsumedAverageView, 5);
    }

    public void clearItem() {
    	// 跳回最上面
		if (mScrollView != null) {
			// Keeps the horizontal scroll and resets only the vertical position to the top.
			mScrollView.scrollTo(mScrollView.getScrollX(), 0);
		}
	}

	public void initializeViews(Context context, Calendar calendar, ActivityDetailFragmentItemListener listener, ChinaCheckListener chinaCheckListener, Handler handler) {
		ActivityMonthModel activity = getActivityModel(calendar);
		
		// Title
		String title = getTitle(context, activity);
		mTitleView.setText(title);

		// Map
		ArrayList<LocationModel> locationList;
		// With location disabled both lists are empty, so the map section is hidden below and the
		// graph gets no locations. The copy constructors give this presenter its own lists,
		// separate from the model's.
		if (LocationDataSource.isEnableLocation()) {
			locationList = new ArrayList<>(activity.getListLocation());
			cylinderList = new ArrayList<>(activity.getListCylinder());
		} else {
			locationList = new ArrayList<>();
			cylinderList = new ArrayList<>();
		}
		if (LocationDataSource.isEnableLocation()) {
			mMapLayout.setVisibility(View.VISIBLE);
			// The same map model is attached to both action buttons, so their click handler can
			// read the lists from the view tag.
			ActivityDetailItemMapModel map = new ActivityDetailItemMapModel(VIEW_TYPE_MAP, title, locationList, cylinderList);

			mMapDeploy.setTag(map);
			mMap3d.setTag(map);

			if (!chinaCheckListener.isChina()) {// Use MapPresenter
				mMapViewPresenter.createActivityMapView(map.getModelList(), map.getCylinderList(), mapContainer);
			} else {							// use GaodeMap
				// Rebuilt on each call, so onMapClick only tests circles added by this call.
				mCircle = new ArrayList<>();	// Map List
				// Nothing is drawn without locations, because the markers and camera bounds need
				// at least one point.
				if (locationList.size() > 0) {	// If there are locations
					// get Map List
					List<LatLng> ll = new ArrayList<>();
					for (LocationModel mapModel : locationList) {
						ll.add(new LatLng(mapModel.getLatitude(), mapModel.getLongitude()));
					}

					if (cylinderList.size() > 0) {
						for (int i = 0; i < cylinderList.size(); i++) {
							int dotColor;
							MapCylinderModel circleModel = cylinderList.get(i);
							// The first area starts out selected: it gets the selected color and
							// its steps and kcal fill the overlay, just as a click on it would.
							if (i == 0) {
								dotColor = mSelectedAreaColor;// Set default Map area color
							} else {
								dotColor = mNormalAreaColor;
							}
							Circle circle = aMap.addCircle(new CircleOptions().center(new LatLng(circleModel.getLat(), circleModel.getLon()))
									.radius(circleModel.getRadius())// The unit is m
									.fillColor(dotColor).strokeColor(dotColor)// Set fill and stroke color
									.strokeWidth(0.1f));

							mCircle.add(circle);

							if (i == 0) {// Display first area
								mStepCountView.setText(String.valueOf(circleModel.getSteps()));
								mCalorieView.setText(String.valueOf(circleModel.getKcal()));
								mStepCountView.setVisibility(View.VISIBLE);
								mCalorieView.setVisibility(View.VISIBLE);
								mStepCountUnitView.setVisibility(View.VISIBLE);
								mCalorieUnitView.setVisibility(View.VISIBLE);
							}
						}
					}

					aMap.addPolyline(new PolylineOptions().color(Color.rgb(227, 11, 32))// Set route color
							.addAll(ll)
							.useGradient(true)// Show gradient line
							.width(3.0f));// Line thickness

					// With a single location the start and end markers share one point.
					aMap.addMarker(new MarkerOptions()// Set Start Position
							.position(ll.get(0))// Value is first location
							.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(context, "qx_sa8_calender_icon_pointstart.png"))));

					aMap.addMarker(new MarkerOptions()// Set End Position
							.position(ll.get(ll.size() - 1))// Value is last location
							.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(context, "qx_sa8_calender_icon_pointend.png"))));

					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					for (int i = 0; i < ll.size(); i++) {
						builder.include(ll.get(i));
					}
					// Fits the camera to every route point with a padding of 100.
					aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
				}
			}

			// The 3D button is shown only when the month has areas.
			if (map.getCylinderList().size() <= 0) {
				mMap3d.setVisibility(View.INVISIBLE);
			} else {
				mMap3d.setVisibility(View.VISIBLE);
			}
		} else {
			mMapLayout.setVisibility(View.GONE);
		}

		// Graph
		ActivityDetailItemDayGraphModel graph = new ActivityDetailItemDayGraphModel(VIEW_TYPE_GRAPH,
				activity.getStartDate(), activity.getEndDate(), activity.getDayList(), title, activity.getStepCount(), locationList);
		// The graph model gets the month's day list and the filtered location list, and the chart
		// is drawn from its date data.
		mShare.setTag(graph);
		setCombinedChartItem(mChart, graph.getDateDataList());

		// StepCount & CalorieConsumed
		ActivityDetailItemStepCalorieModel stepcalorie = new ActivityDetailItemStepCalorieModel(
				VIEW_TYPE_DETAIL_STEP_CALORIE,
				activity.getStepCount(),
				activity.getAverageStepCount(),
				activity.getMaxStepCount(),
				activity.getCalorieConsumed(),
				activity.getAverageCalorieConsumed(),
				activity.getIntervalCount(),
				activity.getStopWatchCount(),
				activity.getDayList().size(),
				activity.getDayList()
		);

		// StepCount
		String steps;
		long totalSteps = stepcalorie.getTotalStepCount();
		// The long total is formatted into the step-count pattern with Locale.US.
		steps = String.format(Locale.US, context.getString(R.string.stw_step_count), totalSteps);
		mStepCountTotalView.setText(steps);

		// Total Steps of percentage
		String totalPercent;
		String achievedCount;

		// A target of 0 means there is no target: the percent slot shows the step unit text and
		// the achievement slot shows the no-data string, which also stops the division below from
		// dividing by zero.
		int targetSteps = ActivityDetailUseCase.getTargetSteps(3, stepcalorie.getItemCount());
		if (targetSteps == 0) {
			totalPercent = context.getString(R.string.stw_unit_step);
			achievedCount = context.getString(R.string.stw_activity_detail_no_data);
		} else {
			// The percent is an integer and truncates: 150000 steps against a target of 300000
			// gives 15000000 / 300000 = 50.
			long percent = (stepcalorie.getTotalStepCount() * 100) / targetSteps;
			totalPercent = String.format(Locale.US, context.getString(R.string.stw_step_count_percent), percent);

			// Achievement count
			List<ActivityDayModel> dayList = stepcalorie.getDayList();
			if (dayList != null) {
				// targetSteps is reused for the per-day target, and each day whose step count
				// reaches it is counted, so days of 8000, 12000 and 10000 steps against 10000 give
				// 2.
				targetSteps = ActivityDetailUseCase.getTargetSteps(1, 1.0F);
				int count = 0;
				for (ActivityDayModel day : dayList) {
					if (targetSteps <= day.getStepCount()) {
						count++;
					}
				}
				achievedCount = String.valueOf(count);
			} else {
				// A null day list counts as no achieved days.
				achievedCount = "0";
			}
		}
		mStepCountTotalPercentView.setText(totalPercent);

		// Average steps
		long average = stepcalorie.getAverageStepCount();
		steps = String.format(Locale.US, context.getString(R.string.stw_step_count), average);
		mStepCountAverageView.setText(steps);

		String unit;
		// The average and max columns share the step unit text.
		unit = context.getString(R.string.stw_unit_step);
		mStepCountAverageUnitView.setText(unit);

		// Max steps
		long max = stepcalorie.getMaxStepCount();
		steps = String.format(Locale.US, context.getString(R.string.stw_step_count), max);
		mStepCountMaxView.setText(steps);

		unit = context.getString(R.string.stw_unit_step);
		mStepCountMaxUnitView.setText(unit);

		// Achievement count
		mStepCountAchievementCount.setText(achievedCount);

		// CalorieConsumed
		int totalCalories = stepcalorie.getTotalCalorieConsumed();
		int averageCalories = stepcalorie.getAverageCalorieConsumed();

		String consumedCalories = String.format(Locale.US, context.getString(R.string.stw_calorie_consumed), totalCalories);
		mCalorieConsumedTotalView.setText(consumedCalories);

		consumedCalories = String.format(Locale.US, context.getString(R.string.stw_calorie_consumed), averageCalories);
		mCalorieConsumedAverageView.setText(consumedCalories);
	}
    
	public static String getTitle(Context context, ActivityMonthModel activity) {
		Calendar startDate = activity.getStartDate();
		Calendar endDate = activity.getEndDate();

		CharSequence dateFromAsString = CalendarUtil.getActivityDetailTitleDisplayDate(context, startDate.getTime());
		CharSequence dateToAsString = CalendarUtil.getActivityDetailTitleDisplayDate(context, endDate.getTime());

		// Locale.US fixes how the pattern is filled, whatever the device locale.
		return String.format(Locale.US, context.getResources().getString(R.string.stw_activity_detail_title_date_to_date),
				dateFromAsString, dateToAsString);
	}

	private static ActivityMonthModel getActivityModel(Calendar calendar) {
		// The month is passed zero-based, as Calendar.MONTH returns it.
		return ActivityDataUseCase.getActivityMonthModel(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
	}

	public static int getPage(Calendar calendar) {
		int offset = calendar.get(Calendar.YEAR) - 2000;
		// Example: December 2001 gives 1 * 12 + 11 = 23.
		return (offset * 12) + calendar.get(Calendar.MONTH);
	}

	public static Calendar getCalendar(int page) {
		// Page 23 gives year 1 and month 11, which is December 2001 again.
		int year = page / 12;
		int month = page % 12;
		return getMonthCalendar(year + 2000, month);
	}

	private static Calendar getMonthCalendar(int year, int month) {
		// The raw offset from HomeSettingSource replaces the UTC offset, and the time of day is
		// left as it was when the instance was created.
		TimeZone tz = TimeZone.getTimeZone("UTC");
		tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
		Calendar calendar = Calendar.getInstance(tz);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// -1 marks a click outside every circle, in which case nothing changes and the previous
		// selection and overlay values stay.
		int selected = -1;
		for (int i = 0; i < mCircle.size(); i++) {          // Judge if the click is in the area
			// When circles overlap, the first circle that contains the point is chosen.
			if (mCircle.get(i).contains(latLng)) {
				selected = i;
				break;
			}
		}

		if (selected >= 0) {
			// Every circle is recolored, so only the clicked one keeps the selected color.
			for (int i = 0; i < mCircle.size(); i++) {      // If so, refresh the color of every area
				if (i == selected) {      // Highlight the area the click selects
					mCircle.get(i).setFillColor(mSelectedAreaColor);
					mCircle.get(i).setStrokeColor(mSelectedAreaColor);
					// cylinderList entry i matches circle i because initializeViews added the
					// circles in cylinderList order.
					mStepCountView.setText(String.valueOf(cylinderList.get(i).getSteps()));
					mCalorieView.setText(String.valueOf(cylinderList.get(i).getKcal()));
					mStepCountView.setVisibility(View.VISIBLE);
					mCalorieView.setVisibility(View.VISIBLE);
					mStepCountUnitView.setVisibility(View.VISIBLE);
					mCalorieUnitView.setVisibility(View.VISIBLE);
				} else {      // Other areas use the normal color
					mCircle.get(i).setFillColor(mNormalAreaColor);
					mCircle.get(i).setStrokeColor(mNormalAreaColor);
				}
			}
		}
	}
}
