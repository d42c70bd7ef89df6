/*
 * Shows a route on an offline map screen and picks the map by location country code. For "CN" or
 * "99" it builds an AMap MapView and draws the start and goal points; otherwise routeDetailMapView
 * supplies an offline map view, created on the first call and updated on later calls. The
 * re-download button is hidden in the AMap case; elsewhere it checks the network and starts
 * RouteDetailMapDownloadActivity with the current extent bundle. Route data arrives through
 * setRouteSummaryModel, which posts setMapData to the UI thread, and each resume asks the host
 * activity to load data. Back, home and the back icon all replace the container with a new
 * RouteDetailFragment.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.dradania.gshockplus2.ext.common.util.NetworkStatus;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;
import com.dradania.gshockplus2.ext.rangeman.util.RMError;
import com.dradania.gshockplus2.ext.rangeman.util.Validation;

/**
 * オフライン地図なし
 */
public class RouteDetailMapOfflineFragment extends RouteDetailBaseFragment{
    private ActionBar actionBar;

    private RelativeLayout reDownloadBtn;
    private ObbImageButton back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Google map 用Actionbar
        setHasOptionsMenu(true);

        mView = inflater.inflate(R.layout.rm_fragment_map_offline, container, false);

        // The layout's toolbar becomes the activity's support action bar, which requires the host
        // to be an AppCompatActivity; the home and up icons are then hidden.
        Toolbar toolbar = (Toolbar)mView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        actionBar =((AppCompatActivity) getActivity()).getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);


        //地図DLボタンを設定
        reDownloadBtn = (RelativeLayout) mView.findViewById(R.id.offline_download_btn);
        // The same country codes select AMap in setMapData, so in that case the download button is
        // hidden and the download screen can be opened here only for the non-AMap map.
        if(RMWSettingSource.getInstance().getLocationCountryCode().equals("CN") || RMWSettingSource.getInstance().getLocationCountryCode().equals("99")){
            reDownloadBtn.setVisibility(View.GONE);
        }

        reDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Validation validation = new Validation(getFragmentManager());
                // With no connection, an error dialog appears and nothing starts; the download
                // screen opens only while online.
                if (!NetworkStatus.getInstance().isConnected()) {
                    // Online判定 オフライン時、HTPエラー
                    validation.showErrorDialog(RMError.ERR200_001);
                    return;
                }else{
                    startMapDownLoadActivity();
                }

            }
        });

        // リターンボタン
        back = (ObbImageButton) mView.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon follows the same path as the system back key.
                onBackPressed();
            }
        });


        return mView;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        _Log.d("Selected Item: " + item.getItemId());
        // Only logs; returning false leaves the menu item unhandled here.
        return false;
    }

    /**
     * Pushes a fresh RouteDetailFragment onto the back stack instead of popping this fragment.
     */
    public void backToDetail() {

        RouteDetailFragment next = new RouteDetailFragment();

        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_detail,next)
                .addToBackStack(null)
                .commit();
    }





    @Override
    public void setRouteSummaryModel(RouteSummaryModel routeSummaryModel) {
        _Log.d("setRouteSummaryModel:"+routeSummaryModel.getId());
        // Posted so that setMapData runs on the UI thread, whatever thread calls this method.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setMapData(routeSummaryModel);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume.
        routeDetailActivity.loadData();

    }



    @Override
    public boolean onBackPressed() {
        _Log.d("onBackPressed");
        backToDetail();
        return true;
    }



    @Override
    protected void setMapData(RouteSummaryModel routeSummaryModel) {

        //CNが使うMap、AMapを処理
        ImageView noImage = (ImageView) mView.findViewById(R.id.no_image);//地図情報が無い時みの背景、表示offlineMap、非表示 AMap
        boolean isAMap = RMWSettingSource.getInstance().getLocationCountryCode().equals("CN") || RMWSettingSource.getInstance().getLocationCountryCode().equals("99");//CN
        if (isAMap){
            // The AMap view is built and drawn only on the first call; once the view exists, later
            // calls change nothing, including the drawn route.
            if (null == mAMapView){
                mAMapView = new MapView(getActivity());
                // The map view receives the saved state held by the base fragment before its map
                // is used.
                mAMapView.onCreate(mSavedInstanceState);

                ViewGroup layout = (RelativeLayout) mView.findViewById(R.id.baseMaplayout);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                noImage.setVisibility(View.INVISIBLE);
                // Index 0 places the map beneath the layout's existing children.
                layout.addView(mAMapView, 0, params);
                AMap amap = mAMapView.getMap();

                UiSettings settings = amap.getUiSettings();


                // All on-map controls plus the rotate and tilt gestures are turned off; other
                // gestures are left unchanged here.
                settings.setZoomControlsEnabled(false);//展示zoomController
                settings.setCompassEnabled(false);// 显示指南针
                settings.setRotateGesturesEnabled(false);// 是否使能旋转手势
                settings.setTiltGesturesEnabled(false);// 是否使能倾斜手势
                settings.setScaleControlsEnabled(false);
                //地図描く
                drawStartAndGoalPoint(routeSummaryModel);

            }

        }else {

            // fragmentが同じ画面を再表示された時、他の画面から戻ってきた時、Mapviewが再描写呼ばれない
            // Mapviewがなし、生成必要
            // Mapviewがある時、戻って来た処理と見なす
            if (mMapView == null) {
                // noImage goes to the factory here, whereas the AMap branch hides it directly.
                mMapView = routeDetailMapView.createOfflineMapView(routeSummaryModel, noImage);
                ViewGroup layout = (RelativeLayout) mView.findViewById(R.id.baseMaplayout);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layout.addView(mMapView, 0, params);

            } else {
                routeDetailMapView.updateOfflineMapView(routeSummaryModel);
            }

        }

    }

    @Override
    public boolean onHomePressed() {
        // A home press goes to the detail fragment, as the back key does, and always returns true.
        backToDetail();
        return true;
    }

    private void startMapDownLoadActivity(){
        // 表示範囲の情報を渡して地図ダウンロード画面を起動
        Intent intent = new Intent(getActivity(), RouteDetailMapDownloadActivity.class);
        // The extent bundle comes from routeDetailMapView; the download activity reads its extent
        // and scale from these extras when no "isChina" list is present.
        intent.putExtras(routeDetailMapView.getExtentBundle());
        startActivity(intent);
    }



}
