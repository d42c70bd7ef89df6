/*
 * Runs the route-point and pass-point steps of a route-creation wizard, working on a
 * CreateRouteModel and a step number that both live in the host activity. The stored location
 * country code picks the map: for "CN" or "99" the fragment builds an AMap view and does its own
 * taps, pins and lines; otherwise RouteCreateFromMyActivityPointMapView does the map work through
 * callbacks. Each onResume prepares the map and calls goStep, which redraws the map for the
 * current status and then sets up the title and buttons. In step 2, map taps append route points.
 * In step 3, taps on route pins toggle them as pass points (up to 9, kept in sort-key order), and
 * the complete button saves through RouteCreatePresenter.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.myactivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkCancelDialogFragment;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbButton;
import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRouteModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRoutePointModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.newroute.RouteCreatePresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.RouteCreateBaseFragment;
import com.dradania.gshockplus2.ext.rangeman.util.ImageLineChartRenderer;
import com.dradania.gshockplus2.ext.rangeman.util.RMError;
import com.dradania.gshockplus2.ext.rangeman.util.Validation;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.geometry.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * ルート作成_地点設定フラグメント
 *
 */
public class RouteCreateFromMyActivityPointFragment
        extends RouteCreateBaseFragment
        implements RouteCreateFromMyActivityPointMapView.MapViewCallback, RouteCreateFromMyActivity.CloseCallback,
        BaseRangemanActivity.RangemanActivityCallback, AMap.OnMapClickListener {

    // mapView
    private com.esri.arcgisruntime.mapping.view.MapView mMapView;

    /**
     * Helper map view, created only when isChina is false, so every use of it sits behind a
     * !isChina check.
     */
    private RouteCreateFromMyActivityPointMapView routeCreateFromMyActivityPointMapView;
    /**
     * Host activity, set in onAttachContext; it owns the wizard status and the route model that
     * every draw method reads.
     */
    private RouteCreateFromMyActivity routeCreateFromMyActivity;
    /**
     * Kept so the AMap view, which is built later in onResume rather than here, can still be given
     * the saved state in its onCreate.
     */
    private Bundle mSavedInstanceState;

    /**
     * True for country codes "CN" and "99"; it selects the AMap path for the whole life of the
     * fragment.
     */
    private boolean isChina;

    /**
     * Wizard step values stored as the activity status; next and back move by plus or minus one,
     * so the numbers must stay consecutive.
     */
    public final static int SET_START_POINT = 1;
    public final static int SET_ROUTE_POINT = 2;
    public final static int SET_PASS_POINT = 3;
    public final static int SET_COMPLETED = 4;
    /**
     * Created lazily on the first onResume of the AMap path and set to null in onDestroy, so a
     * later onResume builds a fresh one.
     */
    private MapView mAMapView;

    /**
     * step3ForChina compares with "greater than", so a list holding exactly 3600 points still
     * accepts one more tap.
     */
    public static final int ROUTE_POINT_MAX_NUM = 3600;

    private TextView createRouteUndo;
    private ObbButton btnCreateRoutUndoClose;
    private LinearLayout layoutCreateRoutUndo;
    /**
     * Set when the user closes the undo bar; while true, the AMap path does not show the bar
     * again. setStep3 resets it to false.
     */
    private boolean isUndoClose = false;

    private LinearLayout layoutButtonNext;
    private LinearLayout layoutButtonReturn;
    private LinearLayout layoutButtonComplete;
    /**
     * Shows how many pass points are chosen out of 9, the same limit that markerClickListener
     * enforces.
     */
    private TextView textPointCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView and textTitle are inherited from the base fragment; setUI below fills them from
        // this layout.
        mView = inflater.inflate(R.layout.rm_fragment_route_create_set_point, container, false);
        // The country code is read twice, and only these two exact values turn on the AMap path.
        isChina = RMWSettingSource.getInstance().getLocationCountryCode().equals("CN")
                || RMWSettingSource.getInstance().getLocationCountryCode().equals("99");
        mSavedInstanceState = savedInstanceState;

        // The helper gets this fragment as its callback so onSingleTap can refresh the pass-point
        // count after the helper handles a tap.
        if (!isChina) {
            routeCreateFromMyActivityPointMapView = new RouteCreateFromMyActivityPointMapView(getActivity());
            routeCreateFromMyActivityPointMapView.setMapViewCallback(this);
        }

        // Must run before the listeners below, because it looks up the views they are attached to.
        setUI();
        Log.d("class", "RouteCreateFromMyActivityPointFragment");

        // Undo on the AMap path removes the newest route point from the model and rebuilds the
        // whole map. Pins are not linked to model entries, so removing one pin on its own is not
        // possible.
        createRouteUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isChina) {
                    routeCreateFromMyActivityPointMapView.pointUndo();
                } else if (isChina) {
                    List<CreateRoutePointModel> routes = routeCreateFromMyActivity.getCreateRouteModel().getRoutes();
                    if (routes == null || routes.size() < 1) {
                        return;
                    }
                    // Points are appended in tap order, so the last entry is the most recent tap.
                    routes.remove(routes.size() - 1);
                    if (routes.size() < 1) {
                        if (layoutCreateRoutUndo != null) {
                            layoutCreateRoutUndo.setVisibility(View.GONE);
                        }
                    } else {
                        if (layoutCreateRoutUndo != null && !isUndoClose) {
                            layoutCreateRoutUndo.setVisibility(View.VISIBLE);
                        }
                    }
                    // drawStartAndGoalPoint clears the map again, so the view is rebuilt from the
                    // model alone.
                    mAMapView.getMap().clear();
                    drawStartAndGoalPoint();

                    // Draw order: wide sample line, route line ending at the last point without
                    // reaching the goal, then the route pins on top.
                    drawSampleLine();
                    drawRouteLine(false);
                    drawRoutePoint();
                }
            }
        });

        if (!isChina) {
            // Gives the helper the undo bar so it can show and hide the bar itself on the helper
            // path.
            routeCreateFromMyActivityPointMapView.setUndoBtn(layoutCreateRoutUndo);
        }

        // Hiding the bar also records the choice, so later taps or undos in step 2 don't bring it
        // back until step 3 resets the flag.
        btnCreateRoutUndoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutCreateRoutUndo.setVisibility(View.GONE);
                isUndoClose = true;

                if (!isChina) {
                    routeCreateFromMyActivityPointMapView.setUndoClose(isUndoClose);
                }
            }
        });

        layoutButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 次のステップへ
                int nowStep = routeCreateFromMyActivity.getStatus() + 1;
                // Raising the status and then calling goStep makes goStep the only place that
                // turns a status into a screen; from step 2 this leads to step 3.
                routeCreateFromMyActivity.setStatus(nowStep);
                goStep();
            }
        });
        layoutButtonReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 前のステップへ
                returnToPreviousStep();
            }
        });
        // Completion asks for confirmation first and saves only on the positive button.
        layoutButtonComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ルート作成完了
                CommonOkCancelDialogFragment.show(getFragmentManager(),
                        R.string.rmw_route_create_confirm,
                        R.string.rmw_msg_100_003,
                        new CommonOkCancelDialogFragment.PositiveOnClickListener() {
                            @Override
                            public void onClick() {
                                // 保存に成功したら状況遷移
                                int routeId = save();

                                // A route ID of 0 counts as a failed save: an error dialog appears
                                // and the wizard stays on this step with the model unchanged.
                                if (routeId == 0) {
                                    Validation.showErrorDialog(getFragmentManager(), RMError.ERR100_004);
                                    return;
                                }
                                // The completion fragment is opened before the status is set to
                                // SET_COMPLETED.
                                routeCreateFromMyActivity.startRouteCreateFromMyActivityCompleteFragment(routeId);
                                routeCreateFromMyActivity.setStatus(SET_COMPLETED);
                            }
                        });
            }
        });
        // Registers this fragment so the activity passes back, close and home key presses to the
        // handlers at the end of this class.
        routeCreateFromMyActivity.setRangemanActivityCallback(this);
        return mView;
    }

    /**
     * 画面部品を取得し初期表示を設定する
     */
    public void setUI() {
        // Looks up the wizard title, the three step buttons and the undo bar. The undo bar starts
        // hidden.
        textTitle = (TextView) mView.findViewById(R.id.create_route_wizard_title);
        layoutButtonNext = (LinearLayout) mView.findViewById(R.id.create_route_next);
        layoutButtonReturn = (LinearLayout) mView.findViewById(R.id.create_route_return);
        layoutButtonComplete = (LinearLayout) mView.findViewById(R.id.create_route_complete);
        layoutButtonNext.setVisibility(View.GONE);
        layoutButtonReturn.setVisibility(View.VISIBLE);
        layoutButtonComplete.setVisibility(View.VISIBLE);
        layoutCreateRoutUndo = (LinearLayout) mView.findViewById(R.id.create_route_undo_layout);
        layoutCreateRoutUndo.setVisibility(View.GONE);
        btnCreateRoutUndoClose = (ObbButton) mView.findViewById(R.id.create_route_undo_close);
        createRouteUndo = (TextView) mView.findViewById(R.id.create_route_undo);

        // Hides all three buttons again, overriding the visibility set just above; goStep later
        // shows the right ones for the step.
        layoutButtonNext.setVisibility(View.GONE);
        layoutButtonReturn.setVisibility(View.GONE);
        layoutButtonComplete.setVisibility(View.GONE);
        textPointCount = (TextView) mView.findViewById(R.id.create_route_pass_point_count);
        // The pass-point counter starts at "0 of 9"; updateTransitCount rewrites it with the same
        // resource and limit.
        textPointCount.setText(getResources().getString(
                R.string.rmw_route_create_pass_point_count, 0, 9));
    }

    /**
     * ひとつ前のステップへ変更
     */

    public void returnToPreviousStep() {
        // From step 3 this returns to step 2. From step 2 it becomes SET_START_POINT, which goStep
        // turns into a return to the start-selection fragment.
        int nowStep = routeCreateFromMyActivity.getStatus() - 1;
        routeCreateFromMyActivity.setStatus(nowStep);
        goStep();
    }

    /**
     * 現在のステップの表示へ変更
     */
    public void goStep() {
        // The map side is updated first, through the helper or setStepForChina, and only then the
        // title and buttons.
        int step = routeCreateFromMyActivity.getStatus();

        if (!isChina) {
            if (routeCreateFromMyActivityPointMapView != null) {
                routeCreateFromMyActivityPointMapView.setStep(step);
            }
        } else {
            setStepForChina(step);
        }

        _Log.d("step:" + step);
        // Any status outside 1 to 3, including 0 and SET_COMPLETED, finishes the activity. Because
        // onResume always calls goStep, resuming with such a status also finishes it.
        switch (step) {
            case SET_START_POINT:
                // スタートに戻る場合
                routeCreateFromMyActivity.setStatus(1);
                routeCreateFromMyActivity.returnToStartCreateRouteFromDataFragment();
                break;
            case SET_ROUTE_POINT:
                setStep2();
                break;
            case SET_PASS_POINT:
                setStep3();
                break;
            default:
                routeCreateFromMyActivity.finish();
                break;
        }
    }

    private void setStepForChina(int step) {
        // Does nothing until the activity holds a route model.
        CreateRouteModel route = routeCreateFromMyActivity.getCreateRouteModel();
        if (route == null) {
            return;
        }
        switch (step) {

            case SET_ROUTE_POINT:
                // Going back to step 2 drops every chosen pass point, so step 3 always starts with
                // an empty selection.
                List<CreateRoutePointModel> transits = route.getTransitRoutes();
                if (transits != null && transits.size() > 0) {
                    transits.clear();
                }
                List<CreateRoutePointModel> routes = route.getRoutes();
                // The undo bar follows whether any route points exist, but stays hidden if the
                // user closed it.
                if (routes == null || routes.size() < 1) {
                    if (layoutCreateRoutUndo != null) {
                        layoutCreateRoutUndo.setVisibility(View.GONE);
                    }
                } else {
                    if (layoutCreateRoutUndo != null && !isUndoClose) {
                        layoutCreateRoutUndo.setVisibility(View.VISIBLE);
                    }
                }

                // Full rebuild for step 2: start and goal pins, a route line that stops at the
                // last tapped point, then the route pins.
                mAMapView.getMap().clear();
                drawStartAndGoalPoint();

                drawRouteLine(false);
                drawRoutePoint();

                if (step == 2) {
                    if (route.getStart() != null && route.getStart().getPoint() != null) {
                        // Throughout this file a point's X holds the latitude and Y the longitude,
                        // matching how onMapClick builds points.
                        LatLng startPoint = new LatLng(route.getStart().getPoint().getX(), route.getStart().getPoint()
                                .getY());
                        // The stored start is converted from GPS coordinates to the map's own
                        // coordinate system before the camera is centered on it.
                        CoordinateConverter converter = new CoordinateConverter(getActivity());

                        converter.from(CoordinateConverter.CoordType.GPS);
                        converter.coord(startPoint);
                        LatLng desLatLng = converter.convert();

                        mAMapView.getMap().moveCamera(com.amap.api.maps.CameraUpdateFactory.changeLatLng(desLatLng));
                    }
                }
                // Drawn after the camera move; it then animates the camera to fit the whole sample
                // route, so the final view shows the full route.
                drawSampleLine();
                break;

            case SET_PASS_POINT:
                // Step 3 adds a line that continues to the goal, on top of whatever is already
                // drawn, without clearing the map.
                drawRouteLine(true);
                break;

            default:
                break;
        }
    }

    private void setStep2() {
        // The step 2 screen has back and next, but no complete button and no counter.
        textTitle.setText(R.string.rmw_route_create_wizard_title_3);
        textPointCount.setVisibility(View.GONE);
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteCreateActivity");
        layoutButtonReturn.setVisibility(View.VISIBLE);
        layoutButtonNext.setVisibility(View.VISIBLE);
        layoutButtonComplete.setVisibility(View.GONE);

        // Status is set to 2 again even when it is already 2, so entering through goStep and
        // calling directly end in the same state.
        routeCreateFromMyActivity.setStatus(SET_ROUTE_POINT);

        CreateRouteModel route = routeCreateFromMyActivity.getCreateRouteModel();
        // On this path the undo bar depends only on whether route points exist; isUndoClose is not
        // checked here.
        if (route.getRoutes() != null && route.getRoutes().size() > 0) {
            layoutCreateRoutUndo.setVisibility(View.VISIBLE);
        } else {
            layoutCreateRoutUndo.setVisibility(View.GONE);
        }

    }

    private void setStep3() {
        // The helper has to learn about the goal before the step 3 screen is shown.
        if (!isChina) {
            routeCreateFromMyActivityPointMapView.setGoal();
        }
        textTitle.setText(R.string.rmw_route_create_wizard_title_4);
        textPointCount.setVisibility(View.VISIBLE);
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteCreateActivityStopover");
        layoutButtonReturn.setVisibility(View.VISIBLE);
        layoutButtonNext.setVisibility(View.GONE);
        layoutButtonComplete.setVisibility(View.VISIBLE);
        // Undo is not available in step 3. The closed flag is reset so the bar can appear again
        // after returning to step 2, and the helper is told too.
        layoutCreateRoutUndo.setVisibility(View.GONE);
        isUndoClose = false;
        if (!isChina) {
            routeCreateFromMyActivityPointMapView.setUndoClose(isUndoClose);
        }

        routeCreateFromMyActivity.setStatus(SET_PASS_POINT);
    }

    /**
     * Used only on the helper path. The first call builds the map view and inserts it; later
     * calls, one per resume, only push the current model to it.
     */
    protected void setMapData() {
        ImageView noImageView = (ImageView) mView.findViewById(R.id.no_image);
        CreateRouteModel route = routeCreateFromMyActivity.getCreateRouteModel();

        if (mMapView == null) {
            _Log.d("setMapData null");
            mMapView = routeCreateFromMyActivityPointMapView.createMapView(route, noImageView);
            RelativeLayout mapLayout = (RelativeLayout) mView.findViewById(R.id.baseMaplayout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Index 0 places the map beneath the layout's other children, so they stay visible
            // above it.
            mapLayout.addView(mMapView, 0, params);

        } else {
            _Log.d("setMapData not null");
            routeCreateFromMyActivityPointMapView.updateMapView(route);
        }
    }

    @Override
    public void onAttachContext(Context context) {
        Log.d("RouteCreateReturnAlert", "onAttach");
        try {
            // If the context is not a RouteCreateFromMyActivity, the exception is swallowed and
            // the field keeps its previous value.
            routeCreateFromMyActivity = (RouteCreateFromMyActivity) context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The helper path creates or updates its own map. The AMap path builds its view here
        // rather than in onCreateView.
        if (!isChina) {
            setMapData();
        } else {
            if (mAMapView == null) {
                // An AMap view must receive the host's lifecycle calls; onCreate is passed the
                // state saved in onCreateView, and onPause and onDestroy below do the same.
                mAMapView = new MapView(getActivity());
                mAMapView.onCreate(mSavedInstanceState);
                RelativeLayout mapLayout = (RelativeLayout) mView.findViewById(R.id.baseMaplayout);
                ImageView noImageView = (ImageView) mView.findViewById(R.id.no_image);
                noImageView.setVisibility(View.INVISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mapLayout.addView(mAMapView, 0, params);

                AMap aMap = mAMapView.getMap();
                UiSettings uiSettings = aMap.getUiSettings();
                // Zoom buttons, compass, rotation, tilt and scale bar are all turned off, leaving
                // pan, pinch zoom and taps.
                uiSettings.setZoomControlsEnabled(false);
                uiSettings.setCompassEnabled(false);
                uiSettings.setRotateGesturesEnabled(false);
                uiSettings.setTiltGesturesEnabled(false);
                uiSettings.setScaleControlsEnabled(false);
                aMap.setOnMapClickListener(this);
                // Map taps add route points in step 2, and marker taps toggle pass points in step
                // 3.
                aMap.setOnMarkerClickListener(markerClickListener);
            } else {
                // Resuming an existing view only forwards onResume; the map content is redrawn by
                // goStep just below.
                mAMapView.onResume();
            }
        }
        // Called on every resume, so the map and screen are rebuilt from the model each time the
        // fragment returns.
        goStep();
    }

    /**
     * ルート全体の仮ラインを描画
     */
    private void drawSampleLine() {

        // Sample route points come from the model; nothing is drawn when there are none.
        CreateRouteModel route = routeCreateFromMyActivity.getCreateRouteModel();

        List<CreateRoutePointModel> sampleRoutes = route.getSampleRoutes();
        if (sampleRoutes == null) {
            return;
        }

        // 表示範囲
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        // The line runs start, sample points in list order, then goal, and every vertex is added
        // to the camera bounds.
        List<LatLng> points = new ArrayList<LatLng>();

        // スタート地点を追加
        CreateRoutePointModel startModel = route.getStart();
        // The start is optional, but the goal below is used without a check, so the model needs a
        // goal whenever sample routes exist.
        if (startModel != null) {
            LatLng startPoint = new LatLng(startModel.getPoint().getX(), startModel.getPoint().getY());

            points.add(startPoint);
            boundsBuilder.include(startPoint);
        }

        // ルートポイントを追加
        for (int i = 0; i < sampleRoutes.size(); i++) {
            // Each sample point adds one vertex and widens the bounds.
            CreateRoutePointModel routePoint = sampleRoutes.get(i);
            LatLng sampleLatLng = new LatLng(routePoint.getPoint().getX(), routePoint.getPoint().getY());

            points.add(sampleLatLng);
            // 表示領域追加
            boundsBuilder.include(sampleLatLng);
        }
        CreateRoutePointModel goalModel = route.getGoal();
        LatLng goalPoint = new LatLng(goalModel.getPoint().getX(),
                goalModel.getPoint().getY());
        points.add(goalPoint);
        boundsBuilder.include(goalPoint);
        // ARGB colour with alpha 0xa0 (160 of 255, about 63% opaque) and width 25, so it reads as
        // a wide translucent band under the thin route line.
        mAMapView.getMap().addPolyline(new PolylineOptions().addAll(points)
                .width(25).color(Color.parseColor("#a0e30b20"))
                .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
                .lineCapType(PolylineOptions.LineCapType.LineCapRound));

        // カメラ位置設定
        LatLngBounds bounds = boundsBuilder.build();

        // Fits the camera to all vertices, with the last two padding arguments set to 100 pixels
        // to keep the route away from those edges.
        mAMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, 0, 0, 100, 100));
    }

    /**
     * Orders route points by ascending sort key, for example keys 5 then 2 become 2 then 5. This
     * keeps pass points in route order instead of tap order.
     */
    public class CreateRoutePointComparator implements Comparator<CreateRoutePointModel> {

        @Override
        public int compare(CreateRoutePointModel lhs, CreateRoutePointModel rhs) {
            int lsort = lhs.getSort();
            int rsort = rhs.getSort();
            if (lsort > rsort) {
                return 1;
            } else if (lsort == rsort) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * 地点Pinを描画
     */
    private void drawRoutePointAndTransit() {
        // Draws every route point, using a pass-point icon where it is selected and a plain circle
        // pin otherwise. It draws nothing if either list is missing.
        CreateRouteModel route = routeCreateFromMyActivity.getCreateRouteModel();

        List<CreateRoutePointModel> routes = route.getRoutes();
        if (routes == null) {
            return;
        }
        List<CreateRoutePointModel> transitRoutes = route.getTransitRoutes();
        if (transitRoutes == null) {
            return;
        }

        for (int i = 0; i < routes.size(); i++) {
            boolean isDraw = false;
            CreateRoutePointModel routePoint = routes.get(i);
            for (int j = 0; j < transitRoutes.size(); j++) {
                CreateRoutePointModel transitRoutePoint = transitRoutes.get(j);
                // Matching is by exact coordinate equality, which works because pass points are
                // the same model objects taken from the route list.
                if (routePoint.getPoint().getX() == transitRoutePoint.getPoint().getX()
                        && routePoint.getPoint().getY() == transitRoutePoint.getPoint().getY()) {
                    LatLng point = new LatLng(transitRoutePoint.getPoint().getX(), transitRoutePoint.getPoint().getY());
                    MarkerOptions makerOptions = new MarkerOptions();
                    makerOptions.position(point);
                    makerOptions.draggable(false);
                    // The icon is picked by the index j in the sorted pass-point list, so index 0
                    // is the earliest pass point along the route.
                    Bitmap bitmap = ObbUtil.getBitmapFromPath(getActivity(),
                            ImageLineChartRenderer.setTransitPointImage(j));
                    makerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    makerOptions.anchor((float) 0.5, (float) 0.8);
                    Marker marker = mAMapView.getMap().addMarker(makerOptions);
                    // Stays clickable so tapping a selected pass point removes it again.
                    marker.setClickable(true);

                    isDraw = true;
                    break;
                }
            }

            // Not a pass point: the same circle pin and anchor used by drawRoutePoint.
            if (!isDraw) {
                LatLng point = new LatLng(routePoint.getPoint().getX(), routePoint.getPoint().getY());
                MarkerOptions makerOptions = new MarkerOptions();
                makerOptions.position(point);
                makerOptions.draggable(false);
                ObbImageView img = new ObbImageView(getActivity());
                img.setImgFile("qx_gx7_pin_circle.png");
                img.setPadding(20, 20, 20, 20);
                makerOptions.icon(BitmapDescriptorFactory.fromView(img));
                makerOptions.anchor((float) 0.5, (float) 0.6);
                Marker marker = mAMapView.getMap().addMarker(makerOptions);
                marker.setClickable(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause only if the AMap view was created, which happens only on the AMap
        // path.
        if (mAMapView != null) {
            mAMapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After onDestroy the reference is cleared, so the next onResume creates a new map view.
        if (mAMapView != null) {
            mAMapView.onDestroy();
            mAMapView = null;
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Map taps only add points in step 2. The latitude goes into X and the longitude into Y,
        // the layout every draw method expects.
        if (routeCreateFromMyActivity.getStatus() == SET_ROUTE_POINT) {
            step3ForChina(new Point(latLng.latitude, latLng.longitude));
        }
    }

    private void step3ForChina(Point pointMap) {
        CreateRouteModel route = routeCreateFromMyActivity.getCreateRouteModel();
        // Creates the route list on the first tap and stores it in the model, so later code and
        // undo see the same list.
        List<CreateRoutePointModel> routes = route.getRoutes();
        if (routes == null) {
            routes = new ArrayList<CreateRoutePointModel>();
            route.setRoutes(routes);
        }

        // Ignores the tap once the list already holds more than ROUTE_POINT_MAX_NUM points.
        if (routes.size() > ROUTE_POINT_MAX_NUM) {
            return;
        }

        // ソートキーを設定
        int sortNo = routes.size() - 1;
        // Sort keys are the size before adding minus one: the first tap gets -1, and with three
        // points already stored the next gets 2. Keys therefore rise by one per tap, in tap order.
        CreateRoutePointModel routePoint = new CreateRoutePointModel(pointMap);
        routePoint.setSort(sortNo);
        routes.add(routePoint);

        // The full route line is drawn again over the earlier ones without clearing, then only the
        // new point's pin is added.
        drawRouteLine(false);
        drawRoutePoint(pointMap);

        if (routes == null || routes.size() < 1) {
            if (layoutCreateRoutUndo != null) {
                layoutCreateRoutUndo.setVisibility(View.GONE);
            }
        } else {
            // Shows the undo bar after a successful add, unless the user has closed it.
            if (layoutCreateRoutUndo != null && !isUndoClose) {
                layoutCreateRoutUndo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * スタート/ゴールPinを描画
     */
    private void drawStartAndGoalPoint() {

        // Clears every marker and line. Each full redraw on the AMap path starts here, so it must
        // come first in any redraw sequence.
        mAMapView.getMap().clear();
        CreateRouteModel route = routeCreateFromMyActivity.getCreateRouteModel();

        if (route.getStart() != null) {
            Point startModel = route.getStart().getPoint();
            LatLng startPoint = new LatLng(startModel.getX(), startModel.getY());
            MarkerOptions makerOptions = new MarkerOptions();
            makerOptions.position(startPoint);
            makerOptions.draggable(false);
            // Start and goal pins use bitmap icons anchored near their base.
            Bitmap bitmap = ObbUtil.getBitmapFromPath(getActivity(), "qx_gx7_pin_start.png");
            makerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            makerOptions.anchor((float) 0.5, (float) 0.8);
            Marker startMarker = mAMapView.getMap().addMarker(makerOptions);
            // Not clickable, so markerClickListener ignores taps on the start and goal pins.
            startMarker.setClickable(false);
        }

        if (route.getGoal() != null) {
            Point goalModel = route.getGoal().getPoint();
            LatLng goalPoint = new LatLng(goalModel.getX(), goalModel.getY());
            MarkerOptions makerOptions = new MarkerOptions();
            makerOptions.position(goalPoint);
            makerOptions.draggable(false);
            Bitmap bitmap = ObbUtil.getBitmapFromPath(getActivity(), "qx_gx7_pin_goal.png");
            makerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            makerOptions.anchor((float) 0.5, (float) 0.8);
            Marker goalMarker = mAMapView.getMap().addMarker(makerOptions);
            goalMarker.setClickable(false);
        }

    }

    /**
     * ルートPoint追加Pinを描画
     *
     * @param addedPoint : ルート追加地点
     */
    private void drawRoutePoint(Point addedPoint) {

        // Adds one pin for a newly tapped point with the same icon, padding and anchor as the full
        // redraw, so new and redrawn pins look alike.
        LatLng point = new LatLng(addedPoint.getX(), addedPoint.getY());
        MarkerOptions makerOptions = new MarkerOptions();
        makerOptions.position(point);
        makerOptions.draggable(false);
        ObbImageView img = new ObbImageView(getActivity());
        img.setImgFile("qx_gx7_pin_circle.png");
        img.setPadding(20, 20, 20, 20);
        makerOptions.icon(BitmapDescriptorFactory.fromView(img));
        makerOptions.anchor((float) 0.5, (float) 0.6);
        Marker marker = mAMapView.getMap().addMarker(makerOptions);
        marker.setClickable(true);
    }

    /**
     * 全ルートPointのPinを描画
     */
    private void drawRoutePoint() {
        // Redraws a pin for every stored route point without clearing the map, so callers clear
        // first through drawStartAndGoalPoint.
        List<CreateRoutePointModel> routes = routeCreateFromMyActivity.getCreateRouteModel().getRoutes();
        if (routes == null) {
            return;
        }

        for (int i = 0; i < routes.size(); i++) {
            CreateRoutePointModel routePoint = routes.get(i);
            LatLng point = new LatLng(routePoint.getPoint().getX(), routePoint.getPoint().getY());
            MarkerOptions makerOptions = new MarkerOptions();
            makerOptions.position(point);
            makerOptions.draggable(false);
            // The marker title holds the point's sort key; markerClickListener turns off the info
            // window on tap.
            makerOptions.title("" + routePoint.getSort());
            ObbImageView img = new ObbImageView(getActivity());
            img.setImgFile("qx_gx7_pin_circle.png");
            img.setPadding(20, 20, 20, 20);
            makerOptions.icon(BitmapDescriptorFactory.fromView(img));
            makerOptions.anchor((float) 0.5, (float) 0.6);
            Marker marker = mAMapView.getMap().addMarker(makerOptions);
            marker.setClickable(true);
        }
    }

    /**
     * ルート表示
     *
     * @param isDrawLine2Goal : ゴール地点まで表示を行うかのフラグ
     */

    private void drawRouteLine(boolean isDrawLine2Goal) {
        // No route list means no line at all, even if a start and goal exist.
        CreateRouteModel route = routeCreateFromMyActivity.getCreateRouteModel();

        List<CreateRoutePointModel> routes = route.getRoutes();
        if (routes == null) {
            return;
        }

        List<LatLng> points = new ArrayList<LatLng>();

        // スタート地点を追加
        CreateRoutePointModel startModel = route.getStart();
        // The line starts at the start point if there is one, then follows the route points in
        // list order, which is tap order.
        if (startModel != null) {
            LatLng startPoint = new LatLng(startModel.getPoint().getX(), startModel.getPoint().getY());
            points.add(startPoint);
        }

        // ルートポイントを追加
        for (int i = 0; i < routes.size(); i++) {
            CreateRoutePointModel routePoint = routes.get(i);
            LatLng latLng = new LatLng(routePoint.getPoint().getX(), routePoint.getPoint().getY());
            points.add(latLng);
        }

        // ゴール地点まで描画を行う場合のみ処理
        if (isDrawLine2Goal) {
            // Drawn only when the flag is set; in that case the goal must be present.
            CreateRoutePointModel goalModel = route.getGoal();
            LatLng goalPoint = new LatLng(goalModel.getPoint().getX(), goalModel.getPoint().getY());
            points.add(goalPoint);
        }
        // Thin opaque red, the same hue as the translucent sample line.
        mAMapView.getMap().addPolyline(new PolylineOptions().addAll(points)
                .width(8).color(Color.parseColor("#e30b20"))
                .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
                .lineCapType(PolylineOptions.LineCapType.LineCapRound));
    }

    /**
     * MapViewCallback - delegate for MapView
     */
    @Override
    public void onSingleTap(float px, float py) {
        // Called by the helper map after a tap; on the helper path it only refreshes the
        // pass-point counter.
        updateTransitCount();
    }

    private void updateTransitCount() {
        // The count is 0 when no pass-point list exists yet; 9 is shown as the limit.
        CreateRouteModel route = routeCreateFromMyActivity.getCreateRouteModel();
        int routeCount = 0;
        if (route.getTransitRoutes() != null) {
            routeCount = route.getTransitRoutes().size();
        }
        _Log.d("onSingleTap routeCount:" + routeCount);
        textPointCount.setText(getResources().getString(R.string.rmw_route_create_pass_point_count,
                routeCount, 9));
    }

    /**
     * 保存
     *
     * @return ルートＩＤ
     */
    private int save() {
        // isChina is passed through so the presenter knows which map path built the model; the
        // caller treats a return of 0 as failure.
        return RouteCreatePresenter.save(routeCreateFromMyActivity.getCreateRouteModel(), isChina);
    }

    /**
     * CloseButton - a delegate method called when close button is pressed.
     */
    @Override
    public boolean onClosePressed() {
        // Closing asks for confirmation and finishes the activity only on the positive button;
        // cancelling leaves the wizard as it was.
        CommonOkCancelDialogFragment.show(getFragmentManager(),
                R.string.rmw_route_create_finish,
                R.string.rmw_msg_100_005,
                new CommonOkCancelDialogFragment.PositiveOnClickListener() {
                    @Override
                    public void onClick() {
                        routeCreateFromMyActivity.finish();
                    }
                });
        return false;
    }

    /**
     * BackButton - a delegate method called when back key is pressed.
     */
    @Override
    public boolean onBackPressed() {
        // Back moves one wizard step back instead of leaving the screen, and returns true.
        returnToPreviousStep();
        return true;
    }

    /**
     * HomeButton - a delegate method called when home key is pressed.
     */
    @Override
    public boolean onHomePressed() {
        // 未処理
        return false;
    }

    /**
     * マーカクリックリスナー
     */
    AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        // Only step 3 changes anything, and every path returns true so the map does not run its
        // default marker-tap behaviour.
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Start and goal pins are not clickable and are ignored here.
            if (!marker.isClickable()) {
                return true;
            }
            // Turns off the info window that would otherwise show the sort key stored as the
            // marker title.
            marker.setInfoWindowEnable(false);

            if (routeCreateFromMyActivity.getStatus() == 3) {
                boolean isExist = false;
                CreateRouteModel route = routeCreateFromMyActivity.getCreateRouteModel();
                List<CreateRoutePointModel> routes = route.getRoutes();
                if (routes == null) {
                    return true;
                }
                List<CreateRoutePointModel> transitRoutes = route.getTransitRoutes();
                if (transitRoutes == null) {
                    transitRoutes = new ArrayList<CreateRoutePointModel>();
                    route.setTransitRoutes(transitRoutes);
                }
                // The loop searches the pass points for one at the marker's exact position; idx
                // keeps the match so it can be removed below.
                int idx = 0;
                for (idx = 0; idx < transitRoutes.size(); idx++) {
                    CreateRoutePointModel pointModel = transitRoutes.get(idx);
                    if (pointModel.getPoint().getY() == marker.getOptions().getPosition().longitude
                            && pointModel.getPoint().getX() == marker.getOptions().getPosition().latitude) {

                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    // Adding is refused once 9 pass points are chosen; removing still works, so a
                    // full selection of 9 can drop to 8 and accept a new one.
                    if (transitRoutes.size() >= 9) {
                        return true;
                    }
                    // The pass point added is the route's own model object found by coordinates,
                    // so its sort key and identity are preserved.
                    for (int i = 0; i < routes.size(); i++) {
                        CreateRoutePointModel pointModel = routes.get(i);

                        if (pointModel.getPoint().getY() == marker.getOptions().getPosition().longitude
                                && pointModel.getPoint().getX() == marker.getOptions().getPosition().latitude) {
                            transitRoutes.add(pointModel);
                            break;
                        }
                    }
                } else {
                    transitRoutes.remove(idx);
                }

                // Sorting by sort key keeps the pass-point icons numbered in route order, whatever
                // order they were tapped in.
                if (transitRoutes.size() != 0) {
                    Collections.sort(transitRoutes, new CreateRoutePointComparator());
                }
                // Full rebuild: clear and draw start and goal, the line to the goal, pins with
                // pass-point icons, the sample band, then the counter.
                drawStartAndGoalPoint();
                drawRouteLine(true);
                drawRoutePointAndTransit();
                drawSampleLine();
                updateTransitCount();
                return true;
            } else {
                return true;
            }
        }
    };
}
