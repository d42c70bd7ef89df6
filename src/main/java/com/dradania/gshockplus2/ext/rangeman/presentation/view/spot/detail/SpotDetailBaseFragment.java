/*
 * Base fragment for the point detail screens that picks one of two map back ends and drives its
 * lifecycle. onCreate reads the country code synchronously. For "CN" or "99" it uses the AMap
 * MapView in the layout; otherwise it builds an ArcGIS map view through SpotDetailMapView.
 * onAttach stores the host activity, onCreate registers this fragment as the activity's
 * SpotDetailCallback, and onResume calls loadData. Subclasses therefore receive the model in
 * setMyPointModel and can pass it to setMapData. onDestroy releases whichever map was created.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.spot.detail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;

public class SpotDetailBaseFragment extends Fragment implements SpotDetailActivity.SpotDetailCallback {
    /**
     * Root view that a subclass inflates in onCreateView. The map code here looks up views in it,
     * so it must be set before onResume.
     */
    protected View mView;
    /**
     * ArcGIS map view, created on the first setMapData call outside China mode and disposed in
     * onDestroy.
     */
    protected com.esri.arcgisruntime.mapping.view.MapView mMapView;
    /** Activity this fragment is attached to */
    protected SpotDetailActivity spotDetailActivity;
    /** Map view helper */
    protected SpotDetailMapView spotDetailMapView;
    protected float inactiveAlpha = 0.5f;
    protected InputMethodManager inputMethodManager;

    /** AMap display class */
    protected MapView mAMapView;                    // AMap display class
    private AMap aMap;                              // AMap use class
    /**
     * Set once in onCreate from the country code; it decides between AMap and ArcGIS in every
     * method below.
     */
    private boolean mIsChina = false;               // 中国仕様モードを保持
    /**
     * Kept because AMap's MapView.onCreate runs later, in showAMap, after this fragment's own
     * onCreate has returned.
     */
    private Bundle mSavedInstanceState;             // AMap start variable

    /** Overriding method to assign the view content. Note, the method is automatically called by UI thread. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("class", "SpotDetailBaseFragment");

        // ２バイトコードを保持
        final String countryCodeString = CountryCodeDataSource.getCountryCodeSync();
        // 判定用フラグを保持
        mIsChina = "CN".equals(countryCodeString) || "99".equals(countryCodeString);

        // バンドルを保持 Fragment復帰時に使用
        mSavedInstanceState = savedInstanceState;
        spotDetailMapView = new SpotDetailMapView(getActivity());
        // Relies on onAttach having already stored spotDetailActivity, since attachment precedes
        // onCreate. Registration is therefore in place before onResume triggers loadData.
        spotDetailActivity.setSpotDetailCallback(this);
    }

    /** Saves the AMap state. */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The AMap view exists only after a model has been shown in China mode, hence the null
        // check.
        if (mAMapView != null) {
            mAMapView.onSaveInstanceState(bundle);
        }
    }

    /** Called when the fragment is visible to the user and actively running */
    @Override
    public void onResume() {
        super.onResume();

        // In China mode, resumes the AMap view if it was created and hides the placeholder image;
        // both branches then load the data.
        if (mIsChina) {
            if (mAMapView != null) {
                mAMapView.onResume();
            }
            ((ImageView) (mView.findViewById(R.id.no_image))).setVisibility(View.INVISIBLE);
            spotDetailActivity.loadData();
        } else {
            spotDetailActivity.loadData();
        }
    }

    // Pauses the AMap view together with the fragment
    @Override
    public void onPause() {
        super.onPause();

        // Only the AMap view needs the pause forwarded.
        if (mAMapView != null) {
            mAMapView.onPause();
        }
    }

    /**
     * Called for each model delivered in China mode. Each call shows one marker at the model's
     * location.
     */
    private void showAMap(MyPointModel model) {

        ((ImageView) (mView.findViewById(R.id.no_image))).setVisibility(View.INVISIBLE);
        // The first call binds the layout's map view and hands it the saved state; later calls
        // reuse it.
        if (mAMapView == null) {
            mAMapView = (MapView) mView.findViewById(R.id.map);
            mAMapView.onCreate(mSavedInstanceState);
        }
        mAMapView.setVisibility(View.VISIBLE);
        // Of the gestures, only pinch zoom and scrolling stay enabled; the zoom buttons and scale
        // bar are hidden.
        aMap = mAMapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false); //拡大縮小ボタンを非表示
        aMap.getUiSettings().setScaleControlsEnabled(false); //スケール（縮尺）を非表示
        aMap.getUiSettings().setZoomGesturesEnabled(true); //ピンチズーム
        aMap.getUiSettings().setScrollGesturesEnabled(true); //画面スクロール
        aMap.getUiSettings().setRotateGesturesEnabled(false); //画面回転
        aMap.getUiSettings().setTiltGesturesEnabled(false); //上下左右方向へのチルトによる視点変更

        int iconA = model.getIcon();
        String iconName = getIconResourceId(iconA);

        LatLng latLng = new LatLng(model.getLocation().getLatitude(), model.getLocation().getLongitude());

        // Clearing first leaves exactly one marker, so repeated deliveries replace the marker
        // rather than adding more.
        aMap.clear();

        // The marker bitmap is loaded by ObbUtil.getBitmapFromPath from the file name chosen by
        // getIconResourceId.
        aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(model.getTitleText())
                .icon(BitmapDescriptorFactory
                        .fromBitmap(
                                ObbUtil.getBitmapFromPath(getActivity(), iconName))));

        // Centres the camera on the point at zoom level 12 without animation.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
    }

    /**
     * In China mode every call goes to showAMap, whatever the map deploy mode. Otherwise, the
     * first call creates the ArcGIS view using the placeholder image and inserts it into
     * baseMaplayout; later calls only update the existing view.
     */
    protected void setMapData(MyPointModel model) {

        if (mIsChina) {

            if (!spotDetailActivity.isMapDeployMode) {
                showAMap(model);
            } else {
                showAMap(model);
            }
        } else {
            if (mMapView == null) {
                ImageView imageView = (ImageView) (mView.findViewById(R.id.no_image));
                mMapView = spotDetailMapView.createMapView(model, imageView);
                RelativeLayout baseMapView = (RelativeLayout) mView.findViewById(R.id.baseMaplayout);

                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);

                // Index 0 places the map beneath the layout's other children in drawing order.
                baseMapView.addView(mMapView, 0, params);

            } else {
                spotDetailMapView.updateMapView(model);
            }
        }
    }

    /**
     * This event is fired when this fragment is released from its activity. This is the last
     * event is called before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {

        // China mode only destroys the AMap view. The other mode disposes the ArcGIS view and also
        // drops the references to the root view, the activity and the helper.
        if (mIsChina) {
            if (mAMapView != null) {
                mAMapView.onDestroy();
                mAMapView = null;
            }

        } else {
            if (mMapView != null && mMapView !=null) {
                mMapView.dispose();
                mMapView = null;
            }

            mView = null;
            spotDetailActivity = null;
            spotDetailMapView = null;
        }

        super.onDestroy();
    }

    /**
     * Hides the soft keyboard from the focused view's window, and does nothing when no view has
     * focus. It also stores the manager in inputMethodManager.
     */
    public void killKeyboard() {
        inputMethodManager =
                (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** Called when a fragment is first attached to its activity. */
    // API22以下対応
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 on, onAttach(Context) below does the work, so returning here keeps
        // onAttachContext from running twice.
        if (Build.VERSION.SDK_INT > 22) {
            return;
        }
        onAttachContext(activity);
    }

    /** Called when a fragment is first attached to its activity. */
    // API23以上対応
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    /**
     * If the host is not a SpotDetailActivity, the cast exception is caught and spotDetailActivity
     * keeps its previous value.
     */
    private void onAttachContext(Context context) {
        Log.d("SpotDetailFragment", "onAttach");
        try {
            spotDetailActivity = (SpotDetailActivity) context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public boolean onBackPressed() {
        // Base Back handling closes the activity and reports the event as not consumed.
        spotDetailActivity.finish();
        return false;
    }

    @Override
    public boolean onHomePressed() {
        return false;
    }

    @Override
    public void setMyPointModel(final MyPointModel model) {}

    /**
     * コードからドローアブル名の指定
     * @param iconCode ポイントに設定されていたアイコンコード
     * @return 画像パス
     */
    private String getIconResourceId(final int iconCode) {

        String imageName = "";

        switch (iconCode) {
            case 0:
                imageName = "qx_gx7_pointicon56_00.png";
                break;
            case 1:
                imageName = "qx_gx7_pointicon56_01.png";
                break;
            case 2:
                imageName = "qx_gx7_pointicon56_02.png";
                break;
            case 3:
                imageName = "qx_gx7_pointicon56_03.png";
                break;
            case 4:
                imageName = "qx_gx7_pointicon56_04.png";
                break;
            case 5:
                imageName = "qx_gx7_pointicon56_05.png";
                break;
            case 6:
                imageName = "qx_gx7_pointicon56_06.png";
                break;
            case 7:
                imageName = "qx_gx7_pointicon56_07.png";
                break;
            case 8:
                imageName = "qx_gx7_pointicon56_08.png";
                break;
            case 9:
                imageName = "qx_gx7_pointicon56_09.png";
                break;
            case 10:
                imageName = "qx_gx7_pointicon56_10.png";
                break;
            case 11:
                imageName = "qx_gx7_pointicon56_11.png";
                break;
            case 12:
                imageName = "qx_gx7_pointicon56_12.png";
                break;
            case 13:
                imageName = "qx_gx7_pointicon56_13.png";
                break;
            case 14:
                imageName = "qx_gx7_pointicon56_14.png";
                break;
            case 15:
                imageName = "qx_gx7_pointicon56_15.png";
                break;
            case 16:
                imageName = "qx_gx7_pointicon56_16.png";
                break;
            case 17:
                imageName = "qx_gx7_pointicon56_17.png";
                break;
            case 18:
                imageName = "qx_gx7_pointicon56_18.png";
                break;
            case 19:
                imageName = "qx_gx7_pointicon56_19.png";
                break;
            case 20:
                imageName = "qx_gx7_pointicon56_20.png";
                break;
            case 21:
                imageName = "qx_gx7_pointicon56_21.png";
                break;
            case 22:
                imageName = "qx_gx7_pointicon56_22.png";
                break;
            case 23:
                imageName = "qx_gx7_pointicon56_23.png";
                break;
            default:
                imageName = "qx_gx7_pointicon56_00.png";
                break;
        }

        return imageName;
    }
}
