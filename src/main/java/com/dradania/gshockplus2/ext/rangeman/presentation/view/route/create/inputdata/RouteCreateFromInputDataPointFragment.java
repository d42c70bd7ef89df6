/*
 * Drives steps two and three of a wizard that builds a route over a sample track loaded from a GPX
 * file. In step two the user taps route points on the map; in step three the user picks up to nine
 * of those points as pass points and then saves. The current step lives in the host activity's
 * status: next, return and back change that number and call goStep, which sets up the map, the
 * controls and the title for it. When the location country code is CN or 99 the map is an AMap
 * view that this class draws and handles; otherwise drawing and taps go through
 * RouteCreateFromInputDataPointMapView on an ArcGIS map. Start, goal, sample track, route points
 * and pass points all sit in one CreateRouteModel shared with the activity, and the drawing code
 * expects the activity from onAttachContext and the model delivered after onResume.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.inputdata;

import android.app.Fragment;
import android.content.Context;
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
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.inputdata.RouteCreateFromInputDataPointOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.inputdata.RouteCreateFromInputDataPointPresenter;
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
 * Serves as the presenter's output, as the ArcGIS helper's tap callback, as the activity's close
 * and key callbacks, and as the AMap map click listener for step two.
 */
public class RouteCreateFromInputDataPointFragment extends RouteCreateBaseFragment
        implements RouteCreateFromInputDataPointOutput, RouteCreateFromInputDataPointMapView.MapViewCallback,
        RouteCreateFromInputDataActivity.CloseCallback, BaseRangemanActivity.RangemanActivityCallback,
        AMap.OnMapClickListener {
    /**
     * Step numbers stored in the activity's status. goStep sends 1 back to the start point page,
     * sets up this fragment for 2 and 3, and finishes the activity for any other value it reads,
     * such as 0.
     */
    public static final int SET_START_POINT = 1;
    public static final int SET_ROUTE_POINT = 2;
    public static final int SET_PASS_POINT = 3;
    public static final int SET_COMPLETED = 4;
    /**
     * Upper bound on tapped route points, checked in step3ForChina before each add.
     */
    public static final int ROUTE_POINT_MAX_NUM = 3600;

    /**
     * Helper that owns the ArcGIS map. It is created in onCreateView only when isChina is false,
     * so it is null on the AMap path.
     */
    private RouteCreateFromInputDataPointMapView routeCreateFromInputDataPointMapView;
    /**
     * ArcGIS view returned by the helper on the first setMapData call and kept, so that later
     * loads only update it.
     */
    private com.esri.arcgisruntime.mapping.view.MapView mMapView;
    /**
     * Host activity, set in onAttachContext. It holds the step status, the GPX path and the shared
     * model, and this class uses it throughout.
     */
    private RouteCreateFromInputDataActivity routeCreateFromInputDataActivity;
    private RouteCreateFromInputDataPointPresenter routeCreateFromInputDataPointPresenter;
    /**
     * Shared model with start, goal, sample track, tapped route points and selected pass points.
     * Each setCreateRouteModel call replaces it.
     */
    private CreateRouteModel createRouteModel;
    private TextView textPointCount;
    private LinearLayout layoutButtonReturn;
    private LinearLayout layoutButtonNext;
    private LinearLayout layoutButtonComplete;
    private LinearLayout layoutCreateRoutUndo;
    private ObbButton btnCreateRoutUndoClose;

    /**
     * Chooses AMap (true) or ArcGIS (false) for every draw and tap path. It is fixed when the view
     * is created.
     */
    private boolean isChina;
    private TextView createRouteUndo ;
    /**
     * AMap view, built lazily the first time a valid model arrives on the CN or 99 path, and
     * cleared in onDestroy.
     */
    private MapView mAMapView; //step2
    /**
     * Once the user closes the undo bar it stays hidden while points are added or undone; setStep3
     * resets it to false.
     */
    private boolean isUndoClose = false;
    /**
     * Kept from onCreateView because the AMap view is only created later, in setCreateRouteModel,
     * and needs this bundle for its own onCreate.
     */
    private Bundle mSavedInstanceState;

    // Amap 标记点击: 第三步时切换经过地点
    AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        // Toggles a route point in or out of the pass point list in step three, then redraws the
        // whole map. Start and goal pins are added as non-clickable, so only route point markers
        // pass the isClickable check. Points are matched by exact equality of the marker position
        // with the stored X (latitude) and Y (longitude). Every path returns true, so AMap treats
        // the click as handled.
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (marker.isClickable()) {
                // 不显示信息窗口
                marker.setInfoWindowEnable(false);
                // Marker clicks in step two do nothing; in that step, taps on the map add points
                // through onMapClick instead.
                if(routeCreateFromInputDataActivity.getStatus() == SET_PASS_POINT) {
                    List<CreateRoutePointModel> routePointModelList =  createRouteModel.getRoutes();
                    if (routePointModelList == null) {
                        return true;
                    }

                    // Creates and stores an empty pass list on first use, so the toggle below and
                    // drawRoutePointAndTransit can rely on it.
                    List<CreateRoutePointModel> transiteModelList =   createRouteModel.getTransitRoutes();
                    if(transiteModelList==null){
                        transiteModelList = new ArrayList<CreateRoutePointModel>();
                        createRouteModel.setTransitRoutes(transiteModelList);
                    }

                    boolean isHadTransit = false ;
                    int transiteIndex = 0 ;

                    // Looks for an existing pass point at the clicked position; a match means this
                    // click deselects it.
                    for (int i = 0; i < transiteModelList.size(); i++) {
                        CreateRoutePointModel transiteModel =transiteModelList.get(i);
                        if(transiteModel.getPoint().getY() == marker.getOptions().getPosition().longitude && transiteModel.getPoint().getX() == marker.getOptions().getPosition().latitude){
                            isHadTransit =true ;
                            transiteIndex = i ;
                            break;
                        }
                    }

                    // A new selection is refused once nine pass points exist, the same 9 that the
                    // counter label shows. Removal has no such limit.
                    if(isHadTransit==false){
                        // 经过地点最多9个
                        if(transiteModelList.size() >= 9){
                            return true ;
                        }
                        // The list gets the route point object itself, so the pass entry carries
                        // the same sort value used for ordering.
                        for (int i = 0; i < routePointModelList.size(); i++) {
                            CreateRoutePointModel model = routePointModelList.get(i);
                            if(model.getPoint().getY() == marker.getOptions().getPosition().longitude && model.getPoint().getX() == marker.getOptions().getPosition().latitude){
                                transiteModelList.add(model);
                                break ;
                            }
                        }
                    }else{
                        transiteModelList.remove(transiteIndex);
                    }

                    // Orders pass points by their route sort value, not by selection order. For
                    // example, selecting sort 5 and then sort 2 gives [2, 5], so point 2 gets the
                    // first transit icon.
                    if(transiteModelList.size()!=0){
                        Collections.sort(transiteModelList,new CreateRoutePointComparator());
                    }

                    // 的开始和目标点
                    drawStartAndGoalPoint();
                    // // 点之间的线
                    drawRouteLine(true);//分别连接起点，路径和目标点
                    // 路径点和经过地点
                    drawRoutePointAndTransit();
                    ///绘制样本

                    drawSampleLine();
                    // Refreshes the "n of 9" label after the redraw above. That redraw starts with
                    // drawStartAndGoalPoint clearing the map, then adds back the closed route
                    // line, the markers and the sample track.
                    updateTransitCount();

                }

            }

            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, decides the map provider, binds the controls and wires the buttons. No
     * map is built here; that waits for the first loaded model. setUI and setCloseCallback use
     * routeCreateFromInputDataActivity, so onAttachContext must already have run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.rm_fragment_route_create_set_point,
                container, false);

        // Country code CN or 99 selects the AMap path; any other code uses ArcGIS.
        isChina = RMWSettingSource.getInstance().getLocationCountryCode().equals("CN")
                        || RMWSettingSource.getInstance().getLocationCountryCode()
                        .equals("99");
        mSavedInstanceState = savedInstanceState;
        setUI();
        _Log.d("RouteCreateFromInputDataPointFragment");
        // Registers for the activity's close button, which is handled by onClosePressed.
        routeCreateFromInputDataActivity.setCloseCallback(this);

        // 撤销 一步
        createRouteUndo.setOnClickListener(new View.OnClickListener() {
            // Undo removes the most recently added route point. On ArcGIS the helper does it. On
            // AMap the last list entry is dropped and the whole map is rebuilt from the model,
            // because no references to earlier markers or lines are kept here.
            @Override
            public void onClick(View v) {
                if(!isChina){
                    routeCreateFromInputDataPointMapView.pointUndo();
                }else{
                    List<CreateRoutePointModel> routes = createRouteModel.getRoutes() ;
                    // There is nothing to undo when the list is empty or absent.
                    if(routes == null || routes.size() < 1){
                        return;
                    }
                    routes.remove(routes.size() -1 );
                    // Hides the undo bar when the last point is gone; otherwise it stays visible
                    // unless the user has closed it.
                    if(routes.size() < 1){
                        if (layoutCreateRoutUndo != null) {
                            layoutCreateRoutUndo.setVisibility(View.GONE);
                        }
                    }else{
                        if (layoutCreateRoutUndo != null && !isUndoClose) {
                            layoutCreateRoutUndo.setVisibility(View.VISIBLE);
                        }
                    }
                    // Redraw order is: clear, start and goal pins, sample track, route line
                    // without the goal (this is still step two), then one circle per remaining
                    // point.
                    mAMapView.getMap().clear();

                    drawStartAndGoalPoint();

                    //跟新图上的样线,中转点,路线.
                    drawSampleLine();
                    drawRouteLine(false);
                    drawRoutePoint();
                }
            }
        });
        //关闭 撤销图标
        btnCreateRoutUndoClose.setOnClickListener(new View.OnClickListener() {
            // Hides the undo bar, remembers that choice in isUndoClose, and passes it to the
            // ArcGIS helper so that path keeps the bar hidden too.
            @Override
            public void onClick(View v) {
                layoutCreateRoutUndo.setVisibility(View.GONE);
                isUndoClose = true ;
                if(!isChina){
                    routeCreateFromInputDataPointMapView.setUndoClose(isUndoClose);
                }
            }
        });

        // 下一页 Button
        layoutButtonNext.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            // Moves forward by incrementing the activity status. For example, 2 becomes 3 and
            // goStep then shows the pass point view.
            int status = routeCreateFromInputDataActivity.getStatus();
            // 向下一页传达步骤变化
            routeCreateFromInputDataActivity.setStatus(++status);
            goStep();
            }
        });
        // 返回上一页
        layoutButtonReturn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Steps back one status value through the shared returnToPreviousStep path, the
                // same one the back key uses.
                returnToPreviousStep();
            }
        });
        //完成按钮
        layoutButtonComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before saving. On OK the model is saved and, if that
                // succeeds, this page is replaced by the completion page.
                CommonOkCancelDialogFragment.show(
                        getFragmentManager(),
                        R.string.rmw_route_create_confirm,
                        R.string.rmw_msg_100_003,
                        new CommonOkCancelDialogFragment.PositiveOnClickListener() {
                            @Override
                            public void onClick() {
                                // save returns the new custom route ID. A value of 0 counts as
                                // failure: ERR100_004 is shown and the wizard stays on step three.
                                int customRouteID = save();
                                // 保存失败
                                if(0 == customRouteID) {

                                    // 显示错误消息
                                    Validation.showErrorDialog(
                                            getFragmentManager(),
                                            RMError.ERR100_004);
                                    return;
                                }

                                // 创建路由完成Fragment Transition
                                startRouteCreateFromInputDataCompleteFragment(customRouteID);
                                // 向下一页传达步骤变化
                            routeCreateFromInputDataActivity.setStatus(SET_COMPLETED);
                            }
                        });
            }
        });

        // The presenter gets this fragment as its output. Loading starts only from onResume.
        routeCreateFromInputDataPointPresenter = new RouteCreateFromInputDataPointPresenter(
                this);
        // 非中国时使用 ArcGIS 地图视图
        if(!isChina){
            routeCreateFromInputDataPointMapView = new RouteCreateFromInputDataPointMapView(
                    getActivity());
            routeCreateFromInputDataPointMapView.setMapViewCallback(this);
            routeCreateFromInputDataPointMapView.setUndoBtn(layoutCreateRoutUndo);
        }

        return mView;
    }

    /**
     * Looks up the views, starts the pass counter at 0 of 9, and hides the step buttons and the
     * undo bar until setStep2 or setStep3 reveals the right ones. It also registers this fragment
     * for the activity's back and home keys.
     */
    public void setUI() {
        textPointCount = (TextView)mView
                .findViewById(R.id.create_route_pass_point_count);
        textPointCount.setText(getResources().getString(
                R.string.rmw_route_create_pass_point_count, 0,
                9));

        textTitle = (TextView)mView
                .findViewById(R.id.create_route_wizard_title);
        // 下一页 Button
        layoutButtonNext = (LinearLayout)mView.findViewById(R.id.create_route_next);
        // 返回上一页 Button
        layoutButtonReturn = (LinearLayout)mView.findViewById(R.id.create_route_return);
        // 完成按钮
        layoutButtonComplete =(LinearLayout) mView.findViewById(R.id.create_route_complete);

        // 撤销 一步
        layoutCreateRoutUndo = (LinearLayout) mView.findViewById(R.id.create_route_undo_layout);
        layoutCreateRoutUndo.setVisibility(View.GONE);
        //关闭 撤销图标
        btnCreateRoutUndoClose = (ObbButton)mView.findViewById(R.id.create_route_undo_close);
        // 撤销
        createRouteUndo = (TextView) mView.findViewById(R.id.create_route_undo) ;

        // 下一页 Button
        layoutButtonNext.setVisibility(View.GONE);
        // 返回上一页
        layoutButtonReturn.setVisibility(View.GONE);
        //完成按钮
        layoutButtonComplete.setVisibility(View.GONE);

        routeCreateFromInputDataActivity.setRangemanActivityCallback(this); //父 Activity 的Call back
    }

    /**
     * 步骤2路线作成
     */
    private void setStep2() {

        // 设置标题
        textTitle.setText(R.string.rmw_route_create_wizard_title_3);
        // A/R通过点隐藏标志
        textPointCount.setVisibility(View.GONE);
        // 关于map的GA通知
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteCreateExternal");

        // 下一页 Button
        layoutButtonNext.setVisibility(View.VISIBLE);
        // 隐藏完成按钮
        layoutButtonComplete.setVisibility(View.GONE);
        // 返回上一页
        layoutButtonReturn.setVisibility(View.VISIBLE);

        // 向下一页传达步骤变化
     routeCreateFromInputDataActivity.setStatus(SET_ROUTE_POINT);

        // Shows the undo bar when route points already exist, for example after coming back from
        // step three. goStep runs this after setStepForChina, so on the AMap path it decides the
        // final visibility.
        CreateRouteModel model = routeCreateFromInputDataActivity.getCreateRouteModel();
        if (model.getRoutes() != null && model.getRoutes().size() > 0) {
            layoutCreateRoutUndo.setVisibility(View.VISIBLE);
        }else {
            layoutCreateRoutUndo.setVisibility(View.GONE);
        }
    }

    /**
     * 步骤3停点登录
     */
    private void setStep3() {

      // On ArcGIS, asks the helper to set the goal before pass point selection begins.
      if(!isChina){
          // 设置Map View的目标
          routeCreateFromInputDataPointMapView.setGoal();

      }
        // 设置标题
        textTitle.setText(R.string.rmw_route_create_wizard_title_4);
        // A/R通过点显示标志
        textPointCount.setVisibility(View.VISIBLE);
        // 关于map的GA通知
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteCreateExternalStopover");

        // 返回上一页
        layoutButtonReturn.setVisibility(View.VISIBLE);
        // 完成按钮显示
        layoutButtonComplete.setVisibility(View.VISIBLE);

        // 下一页 Button
        layoutButtonNext.setVisibility(View.GONE);

        // Entering step three clears the closed state of the undo bar and hides the bar, so it is
        // not shown during pass point selection.
        isUndoClose = false ;
        if(!isChina){
            routeCreateFromInputDataPointMapView.setUndoClose(isUndoClose);
        }

        // Hidden explicitly here, because step two may have left it visible.
        layoutCreateRoutUndo.setVisibility(View.GONE);

        // 向下一页传达步骤变化
        routeCreateFromInputDataActivity.setStatus(SET_PASS_POINT);
    }

    @Override
    public void onAttachContext(Context context) {
        Log.d("RouteCreateReturnAlert", "onAttach");
        try {
            routeCreateFromInputDataActivity = (RouteCreateFromInputDataActivity) context;
        } catch (ClassCastException e) {
        }
    }

    /**
     * ArcGIS path only. The first call builds the map view through the helper, passing the
     * placeholder image, and inserts it at index 0 of baseMaplayout so the controls already in
     * that layout draw over it. Later calls reuse the view and only pass it the new model.
     */
    protected void setMapData(CreateRouteModel createRouteModel) {

        ImageView imageNoMap =(ImageView) mView.findViewById(R.id.no_image);
        if(mMapView == null){
            _Log.d("setMapData null");
            mMapView = routeCreateFromInputDataPointMapView.createMapView(createRouteModel,imageNoMap);
            ViewGroup relativeLayout = (RelativeLayout)this.mView.findViewById(R.id.baseMaplayout);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            relativeLayout.addView(mMapView,0,param);
        }else{
            _Log.d("setMapData not null");
            routeCreateFromInputDataPointMapView.updateMapView(createRouteModel);
        }
    }

    /**
     * Replaces this wizard page with the completion page and passes the saved route ID under the
     * key RMWCustomRouteID.
     */
    public void startRouteCreateFromInputDataCompleteFragment(int customRouteID){
        removeCurrentFragment();
        Fragment fg = new RouteCreateFromInputDataCompleteFragment();
        Bundle args = new Bundle();
        args.putInt("RMWCustomRouteID", customRouteID);
        fg.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.fragment_container_create_route,fg).commit();
    }

    /**
     * Removes whatever fragment occupies the route container; on the completion path that is this
     * one.
     */
    public void removeCurrentFragment(){
        getFragmentManager().beginTransaction().remove(
                getFragmentManager().findFragmentById(
                        R.id.fragment_container_create_route)).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mAMapView != null){
            mAMapView.onResume();
        }

        routeCreateFromInputDataPointPresenter.loadData(routeCreateFromInputDataActivity.getGpxFilePath());
    }

    @Override
    public void setCreateRouteModel(final CreateRouteModel createRouteModel) {
        this.createRouteModel = createRouteModel;
        routeCreateFromInputDataActivity.setCreateRouteModel(createRouteModel);

         getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 创建时使用样本路径验证两个或多个点
                // 如果没有经过两个或两个以上的点创建过程错误屏幕移位
                if(!validSampleRoutes()) {
                    // 输入错误
                    Validation validation = new Validation(getFragmentManager());
                    // A sample track with fewer than two points cannot be drawn as a line, so an
                    // error is shown and the wizard steps back one. For example, from status 2 it
                    // returns to the start point page.
                    validation.showErrorDialog(
                            RMError.ERR400_001);

                    returnToPreviousStep();

                }else{

                    // ArcGIS path: builds or updates the map through setMapData.
                    if(!isChina){
                        setMapData(createRouteModel);

                    }else{

                        // AMap path: the view is built only once; later loads keep it and rely on
                        // goStep to redraw.
                        if (mAMapView == null) {
                            mAMapView = new MapView(getActivity());
                            // AMap's MapView must receive onCreate with the saved state before
                            // use; onResume, onPause and onDestroy are forwarded in the lifecycle
                            // methods.
                            mAMapView.onCreate(mSavedInstanceState);// 此方法必须重写
                            ViewGroup relativeLayout = (RelativeLayout) mView.findViewById(R.id.baseMaplayout);
                            ImageView image = (ImageView) mView.findViewById(R.id.no_image);
                            // The placeholder image is hidden once a real AMap view is in place.
                            image.setVisibility(View.INVISIBLE);
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            // Index 0 keeps the map beneath the wizard controls in the same
                            // layout.
                            relativeLayout.addView(mAMapView, 0, param);
                            AMap aMap = mAMapView.getMap();

                            // Turns off the zoom buttons, the compass, rotate and tilt gestures
                            // and the scale bar; other gestures stay at their defaults.
                            UiSettings mUiSettings = aMap.getUiSettings();
                            //缩放按钮
                            mUiSettings.setZoomControlsEnabled(false);
                            //指南针
                            mUiSettings.setCompassEnabled(false);
                            //旋转手势
                            mUiSettings.setRotateGesturesEnabled(false);
                            // 是否启用地图倾斜手势。
                            mUiSettings.setTiltGesturesEnabled(false);

                            //显示比例尺控件
                            mUiSettings.setScaleControlsEnabled(false);

                            // Marker clicks drive pass point selection and map clicks add route
                            // points; each handler checks the step first.
                            aMap.setOnMarkerClickListener(markerClickListener);
                            aMap.setOnMapClickListener(RouteCreateFromInputDataPointFragment.this);

                        }
                    }
                    // Applies the current step after every successful load, so the map and
                    // controls reflect the new model.
                    goStep();
                }
            }
        });
    }

    public void returnToPreviousStep() {
        // Decrements the activity status and applies it. From 2 goStep goes to the start page;
        // from 1 the value becomes 0, which finishes the activity.
        int stepNo = routeCreateFromInputDataActivity.getStatus();
        routeCreateFromInputDataActivity.setStatus(--stepNo);
        goStep();
    }

    public void goStep() {
        // Applies the activity's status in two stages: first the map side (ArcGIS helper or
        // setStepForChina), then the buttons and title for that step.
        int stepNo = routeCreateFromInputDataActivity.getStatus();
        if(!isChina){
            if (routeCreateFromInputDataPointMapView != null) {
                routeCreateFromInputDataPointMapView.setStep(stepNo);
            }
        }else{
            setStepForChina(stepNo);
        }

        _Log.d("step:" + stepNo);
        switch (stepNo) {
            case SET_START_POINT:
                routeCreateFromInputDataActivity.returnToStartCreateRouteFromDataFragment();
                break;
            case SET_ROUTE_POINT:
                setStep2();
                break;
            case SET_PASS_POINT:
                setStep3();
                break;
            default:
                routeCreateFromInputDataActivity.finish();
        }
    }

    /**
     * 设置路线图
     */
    private void drawSampleLine(){
        // Draws the sample track as one wide polyline from the start, through every sample point,
        // to the goal. It then animates the camera to fit all of them with 100 px padding on each
        // side. Without a sample list, nothing is drawn and the camera does not move.
        List<CreateRoutePointModel> routePointModelList = createRouteModel.getSampleRoutes();

        if(routePointModelList == null){
            return;
        }

        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();

        //设置线
        List<LatLng> lineLatLngs = new ArrayList<LatLng>();
        LatLng latLng;

        CreateRoutePointModel createRoutePointModel = createRouteModel.getStart();
        if(createRoutePointModel != null){
            latLng = new LatLng(createRoutePointModel.getPoint().getX(),createRoutePointModel.getPoint().getY());
            lineLatLngs.add(latLng);
            latLngBounds.include(latLng);//自动缩放
        }

        // 計算経路の元タグ 出力
        for (int i = 0; i < routePointModelList.size(); i++) {
            CreateRoutePointModel createRoutePointTempModel = routePointModelList.get(i);
            latLng = new LatLng(createRoutePointTempModel.getPoint().getX(), createRoutePointTempModel.getPoint().getY());
            lineLatLngs.add(latLng);
            latLngBounds.include(latLng);//自动缩放
        }

        createRoutePointModel = createRouteModel.getGoal();
        latLng = new LatLng(createRoutePointModel.getPoint().getX(), createRoutePointModel.getPoint().getY());
        lineLatLngs.add(latLng);
        latLngBounds.include(latLng);//自动缩放

        // Width 25 with an alpha part in the colour, wider than the 8-wide route line from
        // drawRouteLine; round joins and caps smooth the corners.
        PolylineOptions mPolylinOptions = new PolylineOptions().addAll(lineLatLngs).width(25f)
                .color(Color.parseColor("#a0e30b20")).lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
                .lineCapType(PolylineOptions.LineCapType.LineCapRound) ;
        mAMapView.getMap().addPolyline(mPolylinOptions);

        mAMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds.build(),100,100,100,100));

    }
    /**
     * Step three marker pass. A route point whose coordinates exactly match a pass point gets the
     * transit icon for its index j in the sorted pass list; for example, the first pass point uses
     * index 0. Every other route point gets the plain circle. If either list is null, no markers
     * are drawn. All markers stay clickable, so a second click deselects.
     */
    private void drawRoutePointAndTransit(){
        List<CreateRoutePointModel> routePointModelList = createRouteModel.getRoutes();
        if(routePointModelList==null){
            return ;
        }
        List<CreateRoutePointModel> transitModelList = createRouteModel.getTransitRoutes();
        if(transitModelList==null){
            return ;
        }

        for (int i = 0; i < routePointModelList.size(); i++) {
            CreateRoutePointModel model = routePointModelList.get(i);

            boolean done = false ;

            for (int j = 0; j < transitModelList.size(); j++) {
                CreateRoutePointModel transitModel = transitModelList.get(j);
                if(model.getPoint().getX() == transitModel.getPoint().getX() && model.getPoint().getY() == transitModel.getPoint().getY()){

                    LatLng latLng = new LatLng(transitModel.getPoint().getX(),transitModel.getPoint().getY());
                    //设置mark
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.draggable(false);
                    // The icon path comes from ImageLineChartRenderer for index j, so the order of
                    // the sorted pass list decides each marker's image.
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(getActivity(), ImageLineChartRenderer.setTransitPointImage(j))));
                    markerOptions.anchor(0.5f,0.8f);
                    Marker transitMarker = mAMapView.getMap().addMarker(markerOptions);
                    transitMarker.setClickable(true);
                    done = true ;
                    break ;
                }

            }
            if(done == false){
                LatLng latLng = new LatLng(model.getPoint().getX(),model.getPoint().getY());
                //设置mark
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.draggable(false);

                // The circle is rendered from an ObbImageView with 20 px padding on every side and
                // then turned into a marker icon.
                ObbImageView wTemplateBitmap = new ObbImageView(getActivity());
                wTemplateBitmap.setImgFile("qx_gx7_pin_circle.png");
                wTemplateBitmap.setPadding(20,20,20,20);
                //显示模板bitmap
                markerOptions.icon(BitmapDescriptorFactory.fromView(wTemplateBitmap));
                markerOptions.anchor(0.5f,0.6f);

               Marker marker = mAMapView.getMap().addMarker(markerOptions);
               marker.setClickable(true);

            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards pause to the AMap view when one exists; the ArcGIS view is not handled here.
        if (mAMapView != null) {
            mAMapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the AMap view and clears the field, so a later load would build a new one.
        if (mAMapView != null) {
            mAMapView.onDestroy();
            mAMapView = null;
        }
    }

    private void drawStartAndGoalPoint(){
        // Clears every overlay on the AMap map, then adds the start and goal pins, each skipped
        // when null. Because of this clear, callers draw their other overlays afterwards. Both
        // pins are non-clickable, so marker clicks never treat them as route points.
        mAMapView.getMap().clear();

        if(createRouteModel.getStart() != null) {
            Point point = createRouteModel.getStart().getPoint();
            LatLng latLng = new LatLng(point.getX(), point.getY());
            //设置mark
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.draggable(false);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(getActivity(), "qx_gx7_pin_start.png")));
            markerOptions.anchor(0.5f,0.8f);
            Marker startMarker =  mAMapView.getMap().addMarker(markerOptions);
            startMarker.setClickable(false);
        }

        if(createRouteModel.getGoal() != null) {
            Point point = createRouteModel.getGoal().getPoint();
            LatLng latLng = new LatLng(point.getX(), point.getY());
            //设置mark
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.draggable(false);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ObbUtil.getBitmapFromPath(getActivity(), "qx_gx7_pin_goal.png")));
            markerOptions.anchor(0.5f,0.8f);
            Marker goalMarker = mAMapView.getMap().addMarker(markerOptions);
            goalMarker.setClickable(false);
        }

    }

    /**
     * Adds one circle marker for a newly tapped point without touching the existing markers. It
     * looks the same as the circles drawn by drawRoutePoint() for the whole list.
     */
    private void drawRoutePoint( Point mapPoint){

        LatLng latLng = new LatLng(mapPoint.getX(),mapPoint.getY());
        //设置mark
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.draggable(false);

        ObbImageView wTemplateBitmap = new ObbImageView(getActivity());
        wTemplateBitmap.setImgFile("qx_gx7_pin_circle.png");
        wTemplateBitmap.setPadding(20,20,20,20);
        //显示模板bitmap
        markerOptions.icon(BitmapDescriptorFactory.fromView(wTemplateBitmap));
        markerOptions.anchor(0.5f,0.6f);

        Marker routMarker =   mAMapView.getMap().addMarker(markerOptions);
        routMarker.setClickable(true);
    }

    /**
     * Adds a circle marker for every route point, titled with its sort value. It is used after a
     * map clear, when all markers must be rebuilt.
     */
    private void drawRoutePoint(){

        List<CreateRoutePointModel> routePointModelList = createRouteModel.getRoutes();

        if (routePointModelList == null) {
            return;
        }

        for (int i = 0; i < routePointModelList.size(); i++) {
            CreateRoutePointModel model =  routePointModelList.get(i);

            LatLng latLng = new LatLng(model.getPoint().getX() ,model.getPoint().getY());
            //设置mark
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.draggable(false);
            markerOptions.title(model.getSort()+"");

            ObbImageView wTemplateBitmap = new ObbImageView(getActivity());
            wTemplateBitmap.setImgFile("qx_gx7_pin_circle.png");
            wTemplateBitmap.setPadding(20,20,20,20);
            //显示模板bitmap
            markerOptions.icon(BitmapDescriptorFactory.fromView(wTemplateBitmap));
            markerOptions.anchor(0.5f,0.6f);

            Marker routMarker =  mAMapView.getMap().addMarker(markerOptions);
            routMarker.setClickable(true);
        }
    }

    /**
     * Adds one 8-wide polyline from the start through all route points, and joins it to the goal
     * only when isGoal is true, as in step three. The map is not cleared here, so the new full
     * line is laid over whatever is already drawn.
     */
    private void drawRouteLine(boolean isGoal){
        List<CreateRoutePointModel> routePointModelList = createRouteModel.getRoutes();
        List<LatLng> lineLatLngs = new ArrayList<LatLng>();
        CreateRoutePointModel createRoutePointModel = createRouteModel.getStart();
        if(createRoutePointModel != null){
            lineLatLngs.add(new LatLng(createRoutePointModel.getPoint().getX(),
                    createRoutePointModel.getPoint().getY()));
        }

        if(routePointModelList != null){
            for (int i = 0; i < routePointModelList.size(); i++) {
                CreateRoutePointModel createRoutePointTempModel = routePointModelList.get(i);
                lineLatLngs.add(new LatLng(createRoutePointTempModel.getPoint().getX(),
                        createRoutePointTempModel.getPoint().getY()));
            }
        }

        if(isGoal){
            createRoutePointModel = createRouteModel.getGoal();
            lineLatLngs.add(new LatLng(createRoutePointModel.getPoint().getX(),
                    createRoutePointModel.getPoint().getY()));
        }

        PolylineOptions polylineOptions = new PolylineOptions().addAll(lineLatLngs).width(8f).color(Color.parseColor("#e30b20"))
                .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound).lineCapType(PolylineOptions.LineCapType.LineCapRound);
        mAMapView.getMap().addPolyline(polylineOptions);

    }

    /**
     * Amap API 流程导航
     * @param step
     */
    private void setStepForChina(int step){
        // AMap side of a step change, skipped until a model exists. Step two drops any pass points
        // and rebuilds the map for route editing, so going back from step three discards the pass
        // selection. Step three only adds the route line that joins the goal.
        if(createRouteModel == null){
            return;
        }

        switch(step){
            case SET_ROUTE_POINT:
                List<CreateRoutePointModel> transiteModel = createRouteModel.getTransitRoutes() ;
                if (transiteModel != null && transiteModel.size() > 0) {
                    // 清除经过地点
                    transiteModel.clear();
                }

                // After the clear the list is empty or null, so this branch always hides the undo
                // bar. setStep2, which goStep runs next, shows the bar again if route points
                // exist.
                if (transiteModel == null || transiteModel.size() < 1) {
                    if (layoutCreateRoutUndo != null) {
                        layoutCreateRoutUndo.setVisibility(View.GONE);
                    }

                } else {
                    if (layoutCreateRoutUndo != null && !isUndoClose) {
                        layoutCreateRoutUndo.setVisibility(View.VISIBLE);
                    }
                }

                // Full rebuild for route editing. The route line stops at the last point because
                // the goal is not joined in step two.
                mAMapView.getMap().clear();
                drawStartAndGoalPoint();
                drawRouteLine(false);
                drawRoutePoint();
                drawSampleLine();

                break ;
            case SET_PASS_POINT:

                drawRouteLine(true);
                break ;
            default:
                break ;
        }


    }

    @Override
    public void onSingleTap(float x, float y) {
        // ArcGIS tap callback; it refreshes the pass point counter from the shared model.
        updateTransitCount();
    }

    private void updateTransitCount() {
        // Shows the number of pass points out of the fixed 9; a null list counts as 0.
        int routeCount = 0;

        if (createRouteModel.getTransitRoutes() != null) {
            routeCount = createRouteModel.getTransitRoutes().size();

        }
        _Log.d("onSingleTap routeCount:" + routeCount);
        // 经过点数显示信息
        textPointCount.setText(getResources().getString(
                R.string.rmw_route_create_pass_point_count, routeCount,
                9));
    }

    /**
     * 保存数据库数据
     *
     * @return
     */
    private int save() {
        // Delegates to RouteCreatePresenter.save with the provider flag; the complete button
        // treats a returned 0 as failure.
        return RouteCreatePresenter.save(createRouteModel,isChina);
    }

    @Override
    public boolean onClosePressed() {
        // Close button: asks for confirmation and finishes the activity only on OK.
        CommonOkCancelDialogFragment.show(
                getFragmentManager(),
                R.string.rmw_route_create_finish,
                R.string.rmw_msg_100_005,
                new CommonOkCancelDialogFragment.PositiveOnClickListener() {
                    @Override
                    public void onClick() {
                        routeCreateFromInputDataActivity.finish();
                    }
                });
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // 返回到上一个页面处理
        returnToPreviousStep();
        return true;
    }

    @Override
    public boolean onHomePressed(){
        return false;
    }

    @Override
    public void closeInput(){

    }

    /**
     * 样本路径验证码
     * @return
     */
    private boolean validSampleRoutes() {
        // At least two sample points are required. For example, a track with one point fails and
        // steps back.
        List<CreateRoutePointModel> samplePoints = createRouteModel.getSampleRoutes();
        int sampleSize = samplePoints.size();
        if(sampleSize > 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * pointModel 的sort比较器
     * @see java.util.Comparator
     */
    public class CreateRoutePointComparator implements Comparator<CreateRoutePointModel> {
        @Override
        public int compare(CreateRoutePointModel p1, CreateRoutePointModel p2) {
            // Ascending by sort. Equal sort values compare as 0, and Collections.sort is stable,
            // so such entries keep their list order.
            int sort1 = p1.getSort();
            int sort2 = p2.getSort();
            if (sort1 > sort2) {
                return 1;
            } else if (sort1 == sort2) {
                return 0;
            } else {
                return -1;
            }

        }
    }

    // Amap 地图视图 点击事件(只需要第二页处理点击事件)
    @Override
    public void onMapClick(LatLng latLng) {
        // Only step two adds points; in step three markers handle the taps instead. The Point is
        // built as (latitude, longitude), so X holds latitude and Y longitude, matching how LatLng
        // is rebuilt from X and Y everywhere else.
        if (routeCreateFromInputDataActivity.getStatus() == SET_ROUTE_POINT) {
            //  路径点登录
            Point mapPoint = new Point(latLng.latitude,latLng.longitude);
            step3ForChina(mapPoint);
        }
    }

    private void step3ForChina(Point mapPoint){

        // Appends a tapped point to the route list, creating the list if needed. It then draws the
        // updated line and the new circle, and shows the undo bar unless the user closed it.
        List<CreateRoutePointModel> routePointModelList = createRouteModel.getRoutes() ;
        if(routePointModelList == null){
            routePointModelList = new ArrayList<CreateRoutePointModel>();
            createRouteModel.setRoutes(routePointModelList);
        }
        if(routePointModelList.size() > ROUTE_POINT_MAX_NUM){
            return ;
        }

        // sort is the list size minus one, taken before the add: the first point gets -1, the
        // second 0, and so on. Sort therefore rises with tap order, and the comparator orders pass
        // points the same way.
        int index = routePointModelList.size() - 1 ;
        CreateRoutePointModel  model = new CreateRoutePointModel(mapPoint);
        model.setSort(index) ;
        routePointModelList.add(model);

        // Draws without clearing: the full line is added again and only the new point's marker is
        // added.
        drawRouteLine(false);
        drawRoutePoint(mapPoint);

        //地图触摸,更新布局
        if (routePointModelList.size() < 1) {
            if (layoutCreateRoutUndo != null) {
                layoutCreateRoutUndo.setVisibility(View.GONE);
            }
        } else {
            if (layoutCreateRoutUndo != null && !isUndoClose) {
                layoutCreateRoutUndo.setVisibility(View.VISIBLE);
            }
        }
    }

}
