/*
 * Shows the point's map in an expanded layout with a single return button. The return button and
 * the back key both replace this fragment with a new detail fragment. The map content comes from
 * setMapData in the base fragment when setGVWPointModel is called. It also reports a screen name,
 * restyles the button for one watch model, and requests keep-alive on resume.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.detail;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin.GVWWatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

/**
 * 画面設定-マップ画面の拡大画面
 */
public class GVWTimePlacePointDetailMapExpandFragment extends GVWTimePlacePointDetailBaseFragment {

    /**
     * Kept as a field so changeThemeByWatch can restyle it after onCreateView looks it up.
     */
    private Button returnBtn;
    
    public GVWTimePlacePointDetailMapExpandFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.gvw_fragment_time_place_point_detail_map_expand, container, false);
        Log.d("class", "SpotDetailMapExpandFragment");
        returnBtn = (Button) mView.findViewById(R.id.map_expand_return);
        //戻るボタン
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToDetail();
            }
        });
        GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1TimeAndPlaceDetailDeployMap");
        //腕時計によってテーマ切り替え
        if ("GST-B400".equals(WatchIFReceptor.nowWatchName)) {
            changeThemeByWatch();
        }
        return mView;
    }

    //腕時計によってテーマ切り替え
    private void changeThemeByWatch() {
        Resources resources = getContext().getResources();
        //背景色、文字色
        returnBtn.setTextColor(resources.getColor(R.color.white));
        returnBtn.setBackgroundColor(resources.getColor(R.color.gst_black_202020));
    }

    /**
     * A new detail fragment replaces the container's content, and the transaction goes onto the
     * back stack.
     */
    public void backToDetail() {
        GVWTimePlacePointDetailFragment gVWTimePlacePointDetailFragment = new GVWTimePlacePointDetailFragment();
        FragmentTransaction ft=gVWTimePlacePointDetailActivity.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, gVWTimePlacePointDetailFragment).addToBackStack(null);
        ft.commit();
    }

    @Override
    public void setGVWPointModel(final GVWPointModel model) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setMapData(model);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        this.backToDetail();
        return true;
    }

    /**
     * 画面復帰をしたらバックグランドをタイマー開始する
     */
    @Override
    public void onResume() {
        super.onResume();
        GVWWatchIFReceptorPresenter.requestKeepAlive();
    }
    
}
