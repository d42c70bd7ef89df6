/*
 * Shows a day's walking track and its areas on a map, taking one of two paths chosen by
 * StepTrackerApplication.isChina(). When that is false, onCreateView reveals a no-image view and
 * hands the view and data to ActivityDetailDeployMapPresenter, which then does the map display in
 * onResume and handles clicks. When it is true, onCreateView draws the track, start and end pins
 * and one circle per cylinder itself with the AMap SDK. The MapView lifecycle is then forwarded
 * from onResume, onPause, onSaveInstanceState and onDestroyView. Each callback checks isChina
 * again, so the fields it touches exist only if that value stays the same for the life of the
 * fragment.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityHourModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.MapCylinderModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityDetailDeployMapPresenter;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetailDeployMapFragment extends Fragment implements View.OnClickListener,
        AMap.OnMapClickListener {

    private static final String ARGS_KEY_MODEL_LIST = "model_list";
    private static final String ARGS_KEY_CYLINDER_LIST = "cylinder_list";
    private static final String ARGS_KEY_HOUR_LIST = "hour_list";
    /**
     * Set only in the non-China branch of onCreateView. onResume and onClick call it in that
     * branch without a null check.
     */
    private ActivityDetailDeployMapPresenter mPresenter = null;

    /**
     * 中国用開始
     */

    private MapView mapView;
    /**
     * Map object taken from mapView.getMap(). It is used to add the circles, polyline and markers,
     * and it delivers taps to onMapClick.
     */
    private AMap aMap;

    /**
     * Circles kept in the same order as mCylinderList, so index i in one matches index i in the
     * other. onMapClick depends on this to look up the steps and calories for a tapped circle.
     */
    private List<Circle> mCircle = new ArrayList<>();

    /**
     * Fill and stroke colours read from resources in onCreateView. Both stay 0 in the non-China
     * branch.
     */
    private int mNormalAreaColor = 0;
    private int mSelectedAreaColor = 0;

    private TextView mStepCountView;
    private View mStepCountUnitView;
    private TextView mCalorieView;
    private View mCalorieUnitView;
    /**
     * Replaced by the cylinder list from the arguments in onCreateView, so the initial empty list
     * matters only until then.
     */
    ArrayList<MapCylinderModel> mCylinderList = new ArrayList<>();

    private ArrayList<LocationModel> modelList;
    private ArrayList<MapCylinderModel> cylinderList;
    private ArrayList<ActivityHourModel> hourList;

    /**
     * Stores both lists as serializable arguments so they survive fragment recreation.
     * onCreateView reads them back under the same keys.
     */
    public static ActivityDetailDeployMapFragment newInstance(ArrayList<LocationModel> modelList, ArrayList<MapCylinderModel> cylinderList) {

        Bundle args = new Bundle();
        ActivityDetailDeployMapFragment fragment = new ActivityDetailDeployMapFragment();
        args.putSerializable(ARGS_KEY_MODEL_LIST, modelList);
        args.putSerializable(ARGS_KEY_CYLINDER_LIST, cylinderList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Handler bound to the thread running onCreateView, which is the main thread. It is passed
        // to the presenter in the non-China branch.
        Handler handler = new Handler();
        Bundle args = getArguments();
        ArrayList<LocationModel> modelList = (ArrayList<LocationModel>)args.getSerializable(
                ARGS_KEY_MODEL_LIST);

        mCylinderList = (ArrayList<MapCylinderModel>) args.getSerializable(
            ARGS_KEY_CYLINDER_LIST);

        View view = inflater.inflate(R.layout.stw_fragment_activity_detail_deploy_map, null);

        if (StepTrackerApplication.isChina()==false) {
            // 日本用
            // 画像が無い事を表す表示を行う
            View v = view.findViewById(R.id.stw_activity_detail_deploy_map_no_image);
            v.setVisibility(View.VISIBLE);

            // プレゼンターの生成
            mPresenter = new ActivityDetailDeployMapPresenter(view,modelList, mCylinderList, this, handler);
        }else{
            // 中国用
            // 歩数・カロリーのフォントを設定
            mStepCountView = (TextView) view.findViewById(R.id.stw_activity_detail_deploy_map_steps);
            FontUtil.setFont(mStepCountView, 1);
            mStepCountUnitView = view.findViewById(R.id.stw_activity_detail_deploy_map_steps_unit);
            FontUtil.setFont(mStepCountUnitView, 1);
            mCalorieView = (TextView) view.findViewById(R.id.stw_activity_detail_deploy_map_calorie);
            FontUtil.setFont(mCalorieView, 1);
            mCalorieUnitView = view.findViewById(R.id.stw_activity_detail_deploy_map_calorie_unit);
            FontUtil.setFont(mCalorieUnitView, 1);

            // 戻るボタンのクリック設定
            view.findViewById(R.id.stw_activity_detail_deploy_map_return).setOnClickListener(this);

            //実例化MapView
            mapView = view.findViewById(R.id.map);
            // 地図を表示
            mapView.setVisibility(View.VISIBLE);
            //在onCreate方法中创建地图
            mapView.onCreate(savedInstanceState);
            //初始化AMap对象
            aMap = mapView.getMap();

            // Google Maps風のUIコントロール Enable/Disable
            UiSettings setting = aMap.getUiSettings();
            setting.setZoomControlsEnabled(false);//縮尺コントローラ表示 Enable
            setting.setScaleControlsEnabled(false);//スケール表示 Enable
            setting.setZoomGesturesEnabled(true);//ジェスチャーでズーム操作
            setting.setScrollGesturesEnabled(true);//ジェスチャーで水平方向に移動
            setting.setRotateGesturesEnabled(false);//ジェスチャーでキャンパスを回転させる
            setting.setTiltGesturesEnabled(false);//地図を傾ける操作

            // Routes map taps to onMapClick, which handles circle selection.
            aMap.setOnMapClickListener(this);

            // 円の塗りつぶし色を取得取得
            mSelectedAreaColor = view.getContext().getResources().getColor(R.color.stw_map_area_color_selected);
            mNormalAreaColor = view.getContext().getResources().getColor(R.color.stw_map_area_color_normal);

            // 円のList初期化
            mCircle = new ArrayList();

            // 地図の軌跡と、範囲を表す円の描画
            if (modelList.size() > 0) {

                //地図の軌跡
                //軌跡座標リストを作成
                List<LatLng> latLngList = new ArrayList<LatLng> ();
                for(LocationModel location : modelList){
                    latLngList.add(new LatLng(location.getLatitude(),location.getLongitude()));
                }
                //マトリックス範囲の描画
                if(mCylinderList.size() > 0){
                    // Circle i is drawn for cylinder i and appended to mCircle in the same order.
                    // Only the first circle starts in the selected colour and fills the step and
                    // calorie text, so with three cylinders the screen opens showing cylinder 0's
                    // numbers.
                    for(int i=0; i < mCylinderList.size(); i++) {
                        MapCylinderModel cylinder = mCylinderList.get(i);

                        //円の描画
                        int mAreaColor = 0;
                        if(i == 0){
                            // 初期描画のみ選択色
                            mAreaColor = mSelectedAreaColor;
                        } else {
                            mAreaColor = mNormalAreaColor;
                        }
                        Circle mCircleSingle = aMap.addCircle(new CircleOptions().
                                center(new LatLng(cylinder.getLat(), cylinder.getLon())).
                                radius(cylinder.getRadius()).fillColor(mAreaColor).
                                strokeColor(mAreaColor).strokeWidth(0.1f)
                        );

                        mCircle.add(mCircleSingle);

                        if(i == 0){
                            mStepCountView.setText(String.valueOf(cylinder.getSteps()));
                            mCalorieView.setText(String.valueOf(cylinder.getKcal()));
                            mStepCountView.setVisibility(View.VISIBLE);
                            mCalorieView.setVisibility(View.VISIBLE);
                            mStepCountUnitView.setVisibility(View.VISIBLE);
                            mCalorieUnitView.setVisibility(View.VISIBLE);
                        }

                    }
                }

                //轨迹
                aMap.addPolyline(new PolylineOptions().
                        color(Color.rgb(227, 11, 32)).//軌跡色
                        addAll(latLngList).//軌跡座標群
                        useGradient(true).//軌跡グラデーション　true
                        width(3f));

                //地図ピン
                //地図に点（起点）を落とす
                Bitmap bmpstart = ObbUtil.getBitmapFromPath(getActivity(),"qx_sa8_calender_icon_pointstart.png");
                BitmapDescriptor bitmapStart = BitmapDescriptorFactory.fromBitmap(bmpstart);
                // With a single location the start and end pins land on the same point, because
                // index 0 and size - 1 are both 0.
                aMap.addMarker(new MarkerOptions().position(latLngList.get(0)).
                        icon(bitmapStart));//ピン

                //地図に点（終点）を落とす
                Bitmap bmpend = ObbUtil.getBitmapFromPath(getActivity(),"qx_sa8_calender_icon_pointend.png");
                BitmapDescriptor bitmapEnd = BitmapDescriptorFactory.fromBitmap(bmpend);

                aMap.addMarker(new MarkerOptions().position(latLngList.get(latLngList.size() - 1)).
                        icon(bitmapEnd));//ピン

                // The camera fits the track points only; circle radii are not part of these
                // bounds.
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                for (int i = 0; i < latLngList.size(); i++) {
                    boundsBuilder.include(latLngList.get(i));
                }
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 200));// Moves with a 200px margin
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // In the non-China branch, displayMap runs on every resume, not only after creation.
        if(StepTrackerApplication.isChina()==false){
            //日本用
            //マップの表示
            mPresenter.displayMap();
        }else {
            //中国用
            //在activity执行onResume时执行mMapView.onResume (),实现地图生命周期管理
            mapView.onResume();
        }
        // 画面名送信
        StepTrackerApplication.sendGoogleAnalyticsScreenName("STWStepTrackerActivityDetailMapAll");
        // タイマーの開放
        StepTrackerApplication.keepConnection();
    }

    /**
     * 中国用開始
     */
    @Override
    public void onPause() {
        super.onPause();
        if(StepTrackerApplication.isChina()){
            //在activity执行onPause时执行mMapView.onPause (),实现地图生命周期管理
            mapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(StepTrackerApplication.isChina()){
            //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The MapView is destroyed in onDestroyView because mapView belongs to the view lifecycle.
        // A recreated view gets a new MapView from onCreateView.
        if(StepTrackerApplication.isChina()){
            //在onDestroyView时执行mMapView.onDestroy()，实现地图生命周期管理
            mapView.onDestroy();
        }
    }

    /**
     * 中国用終了
     */

    @Override
    public void onClick(View view) {
        // In the non-China branch every click goes to the presenter along with the hosting
        // activity. In the China branch only the return button was given this listener, and it
        // behaves like the back key.
        if(StepTrackerApplication.isChina()==false){
            //日本用
            // ボタン押下の処理
            mPresenter.selectItem(view, getActivity());
        }else {
            //中国用
            if(view.getId() == R.id.stw_activity_detail_deploy_map_return){
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * マップのタップ時に呼び出される
     */
    @Override
    public void onMapClick(LatLng latLng) {
        //タップ位置が円内かどうかの判定
        // タップした円のIndexを値として持つ変数
        int tapIndex = -1;
        // Scans circles in drawing order and stops at the first one that contains the tap, so
        // where circles overlap the lower index wins. For example, a tap inside both circles 1 and
        // 2 selects circle 1.
        for(int i = 0; i < mCircle.size(); i++){
            if (mCircle.get(i).contains(latLng)) {
                tapIndex = i;
                break;
            }
        }
        // 円内の場合に処理
        if (tapIndex >= 0){
            //fillColor・strokeColor再設定
            for(int j = 0; j < mCircle.size(); j++){
                // A tap outside every circle leaves the previous selection and numbers unchanged.
                // Otherwise only the tapped circle ends up in the selected colour, and its
                // cylinder's steps and calories replace the shown values.
                if(tapIndex == j){
                    mCircle.get(j).setFillColor(mSelectedAreaColor);
                    mCircle.get(j).setStrokeColor(mSelectedAreaColor);
                    // Index j in mCylinderList matches circle j because onCreateView added one
                    // circle per cylinder, in order.
                    mStepCountView.setText(String.valueOf(mCylinderList.get(j).getSteps()));
                    mCalorieView.setText(String.valueOf(mCylinderList.get(j).getKcal()));
                    mStepCountView.setVisibility(View.VISIBLE);
                    mCalorieView.setVisibility(View.VISIBLE);
                    mStepCountUnitView.setVisibility(View.VISIBLE);
                    mCalorieUnitView.setVisibility(View.VISIBLE);
                } else{
                    mCircle.get(j).setFillColor(mNormalAreaColor);
                    mCircle.get(j).setStrokeColor(mNormalAreaColor);
                }
            }
        }
    }

}
