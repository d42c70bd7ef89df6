/*
 * Hosts the map screen where a new point is chosen for one watch world-time slot, and plays the
 * transfer of that choice to the watch. The slot id and the full slot list arrive through the
 * Intent built by createIntent. The presenter's results come back through the Output methods here.
 * They are forwarded to whichever fragment last registered as ActivityCallback, and place lists
 * are cached in gVWPlaceModelList for reuse. Choosing a point builds before/after transfer data,
 * asks the watch interface for each side's time zone, and overlays an animated
 * GVWWorldTimeTransferView. Finishing the transfer closes the activity, while cancelling keeps it
 * open and shows an error dialog.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkDialogV4Fragment;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.worldtime.GVWWorldTimeInfoSourceOutput;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWHistoryModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPlaceModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWWorldTimeInfoModel;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.worldtime.GVWWorldTimeSelectPointTopOutput;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.worldtime.GVWWorldTimeSelectPointTopPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.BaseQxgv1Activity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime.GVWWorldTimeTransferView.GVWSTTransferData;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime.GVWWorldTimeTransferView.GVWSTTransferMapData;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime.GVWWorldTimeTransferView.GVWSTTransferObserver;
import com.dradania.gshockplus2.ext.qxgv1.util.Qxgv1Application;
import com.dradania.casiokeyboard_droid.WatchStringUtil;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor.EXTQxgv1WatchIFObserver;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor.WTData;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor.WTInfoData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GVWWorldTimeSelectPointTopActivity extends BaseQxgv1Activity
        implements GVWWorldTimeSelectPointTopOutput, GVWSTTransferObserver{

    /**
     * Public so callers can build or read the slot-id extra; onCreate reads it back with a default
     * of 1.
     */
    public static final String INTENT_EXTRA_WORLD_TIME_ID = "WORLD_TIME_ID";
    private static final String INTENT_EXTRA_WORLD_TIME_DATA_LIST = "WORLD_TIME_DATA_LIST";
    private static final String INTENT_EXTRA_REQUEST_TYPE = "REQUEST_TYPE";

    private static final int REQUEST_TYPE_NONE = -1;
    private static final int REQUEST_TYPE_WORLD_TIME_TOP = 0;

    /**
     * Holds -1 only until onCreate replaces it with the Intent value, or with 1 when the extra is
     * absent.
     */
    private int wtId = -1;

    private ArrayList<WTData> wtList;
    private List<GVWPlaceModel> gVWPlaceModelList;
    private ActivityCallback activityCallback;
    private GVWWorldTimeSelectPointTopPresenter gVWWorldTimeSelectPointTopPresenter;
    /**
     * Non-null while a transfer overlay is on screen; startGVWWorldTimeTransferActivity returns
     * early in that case, so a second transfer cannot start on top of the first.
     */
    private GVWWorldTimeTransferView mTransferView = null;

    public static final int TRANSFER_FAILS_ACTIVITY_RESULT_CODE = Activity.RESULT_FIRST_USER;

    /**
     * Implemented by the hosted fragments, which register through setActivityCallback; each
     * presenter result and map command below is passed on only if a callback is set.
     */
    public interface ActivityCallback extends Qxgv1ActivityCallback {
        void setGVWPlaceModelList(List<GVWPlaceModel> gVWPlaceModelList);
        void setLocation(Location location);
        void setGVWHistoryModelList(List<GVWHistoryModel> gVWHistoryModelList);
        void setGVWWorldTimeInfoModel(GVWWorldTimeInfoModel gVWWorldTimeInfoModel);
        void setTransferStartMapPosition(GVWSTTransferData data);
        void mapMoveTo(GVWSTTransferData data);
    }

    public static Intent createIntent(Context context, int wtId, ArrayList<WTData> wtDataArrayList) {

        // isSlideUpDown is used from this static method, so it is a static flag shared by every
        // instance; it is reset here before the activity starts.
        isSlideUpDown = false;

        Intent intent = new Intent(context, GVWWorldTimeSelectPointTopActivity.class);
        intent.putExtra("NO_TRANSITION_ANIMATION", true);
        intent.putExtra(INTENT_EXTRA_REQUEST_TYPE, REQUEST_TYPE_WORLD_TIME_TOP);
        intent.putExtra(INTENT_EXTRA_WORLD_TIME_ID, wtId);
        intent.putExtra(INTENT_EXTRA_WORLD_TIME_DATA_LIST, wtDataArrayList);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gvw_activity_world_time_select_point_top);

        Intent intent = getIntent();
        wtId = intent.getIntExtra(INTENT_EXTRA_WORLD_TIME_ID, 1);
        // The list travels as a Serializable extra, as put by createIntent, and every slot lookup
        // in getTopWTData searches it.
        wtList = (ArrayList<WTData>) intent.getSerializableExtra(INTENT_EXTRA_WORLD_TIME_DATA_LIST);

        // The presenter receives this activity as its Output, which is how setGVWPlaceModelList,
        // setLocation and the other setters get called.
        gVWWorldTimeSelectPointTopPresenter = new GVWWorldTimeSelectPointTopPresenter(this);

        startGVWWorldTimeMapDetailFragment();
    }

    public void startGVWWorldTimeMapDetailFragment() {
        // Replacing the container and adding a back-stack entry lets popBackStack return from this
        // fragment.
        GVWWorldTimeMapDetailFragment newFragment = new GVWWorldTimeMapDetailFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, newFragment)
                .addToBackStack(null)
                .commit();
    }

    public void popBackStack(){
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Despite its name, this shows an overlay view rather than starting an activity. "Before" is
     * the slot currently on the watch (found by wtId) and "after" is the chosen wtData; both names
     * become empty strings when null.
     */
    public void startGVWWorldTimeTransferActivity(WTData wtData){

        // Both sides start with time zone 0; the real value is filled in later, when the watch
        // interface answers.
        int nextTimeZone = 0;

        if (mTransferView != null){
            return;
        }

        final WTData beforeData = getTopWTData();
        _Log.d("beforeData:"+beforeData.cityNo+","+beforeData.lat+","+beforeData.lng+","+beforeData.name);

        GVWSTTransferData data = new GVWSTTransferData();

        if (beforeData.name != null){
            data.pointNameBefore = WatchStringUtil.getTexts(beforeData.name);
        }else{
            data.pointNameBefore = "";
        }
        if (wtData.name != null){
            data.pointNameAfter = WatchStringUtil.getTexts(wtData.name);
        }else{
            data.pointNameAfter = "";
        }

        GVWSTTransferMapData infoBefore = new GVWSTTransferMapData();
        data.infoBefore = infoBefore;
        infoBefore.latitude = beforeData.lat;
        infoBefore.longitude = beforeData.lng;
        infoBefore.timezone = nextTimeZone;

        // City number 0 discards the stored coordinates and uses the fixed position 50.0, -11.0
        // for the map.
        if (beforeData.cityNo == 0) {
            // 既定の位置
            infoBefore.latitude = 50.0;
            infoBefore.longitude = -11.0;
        }

        // The listener keeps a reference to infoBefore, which is the same object held in data. A
        // reply that arrives after the view is built still updates the data that view is holding.
        setGVWSTTransferMapDataTimeZone(beforeData, infoBefore);

        GVWSTTransferMapData afterInfo = new GVWSTTransferMapData();
        data.infoAfter = afterInfo;
        afterInfo.latitude = wtData.lat;
        afterInfo.longitude = wtData.lng;

        if (wtData.cityNo == 0) {
            // 既定の位置
            afterInfo.latitude = 50.0;
            afterInfo.longitude = -11.0;
        }

        afterInfo.timezone = nextTimeZone;

        setGVWSTTransferMapDataTimeZone(wtData, afterInfo);

        // sendData carries the chosen slot itself, alongside the map positions.
        data.sendData = wtData;

        // The map is moved to the before position first, so the animation starts from the current
        // point.
        setTransferStartMapPosition(data);  // 地図をbeforePosへ移動

        _Log.d("startGVWWorldTimeTransferActivity:");
        // Passing this as the observer routes onFinished and onCanceled back to this activity.
        mTransferView = new GVWWorldTimeTransferView(this, data, this);
        FrameLayout mainLayout = (FrameLayout)this.findViewById( R.id.mainLayout );
        mainLayout.addView(mTransferView);
        mTransferView.startAnimation();
    }

    // タイムゾーンを設定する
    private void setGVWSTTransferMapDataTimeZone(WTData wtData, final GVWSTTransferMapData transferMapData){

        // Without a watch interface observer nothing is registered or requested, so the time zone
        // keeps the value the caller set.
        final EXTQxgv1WatchIFObserver wifObser = Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver();
        if (wifObser == null){
            return;
        }

        // 結果を取得する
        Qxgv1Application.getInstance().setGVWWorldTimeInfoSourceOutput(new GVWWorldTimeInfoSourceOutput() {
            @Override
            public void onWorldTimeInfoResults(WTInfoData infoData) {
                // A null target is what onFinished and onCanceled pass in.
                if (transferMapData == null) {
                    _Log.d("startGVWWorldTimeTransferActivity transferMapData is null");
                    return;
                }
                _Log.d("startGVWWorldTimeTransferActivity setGVWSTTransferMapDataTimeZone:" + infoData.timeZoneMinute);
                transferMapData.timezone = infoData.timeZoneMinute;
            }
        });

        // The listener above is registered before this check, so a call with null wtData still
        // registers a listener but sends no request.
        if (wtData == null){
            _Log.d("startGVWWorldTimeTransferActivity wtDatais null");
            return;
        }

        // City number -1 marks a coordinate-based place, so the request uses latitude and
        // longitude; any other slot is looked up by its city number.
        if (wtData.cityNo == -1) {  // 場所変更
            wifObser.requestWorldTimeInfo(wtData.lat, wtData.lng, wtData.dstSetting);
        } else {  // 都市選択
            wifObser.requestWorldTimeInfo(wtData.cityNo, wtData.dstSetting);
        }
    }

    /**
     *
     * 転送の完了通知
     */
    @Override
    public void onFinished(boolean isSuccess) {
        // Registers a listener with a null target and sends no request. Any later result is only
        // logged and is not written into the transfer data.
        setGVWSTTransferMapDataTimeZone(null, null);

        FrameLayout mainLayout = (FrameLayout)this.findViewById(R.id.mainLayout );
        // Removing the view and clearing the field happen together, so the early return in
        // startGVWWorldTimeTransferActivity stops blocking.
        if (mainLayout != null && mTransferView != null){
            mainLayout.removeView(mTransferView);
            mTransferView = null;
        }

        this.finish();
    }

    /**
     *
     * 転送のキャンセル通知
     */
    @Override
    public void onCanceled(){
        // Registers a listener with a null target and sends no request. Any later result is only
        // logged and is not written into the transfer data.
        setGVWSTTransferMapDataTimeZone(null, null);

        FrameLayout mainLayout = (FrameLayout)this.findViewById(R.id.mainLayout );
        if (mainLayout != null && mTransferView != null) {
            mainLayout.removeView(mTransferView);
            mTransferView = null;
        }

        // Unlike onFinished, the activity stays open here, and because mTransferView has been
        // cleared another transfer can be started.
        CommonOkDialogV4Fragment.show(this.getSupportFragmentManager(), R.string.rmw_error_200_002, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        _Log.d( "requestCode:"+requestCode+",resultCode:"+resultCode);

        // Every returned result closes this screen, whatever its request or result code.
        this.finish();
    }
    
    /**
     * Reuses the cached list when there is one; otherwise the presenter loads it, and the list
     * arrives later through setGVWPlaceModelList.
     */
    public void loadPlaceData() {
        if (gVWPlaceModelList != null) {
            if (activityCallback != null) {
                activityCallback.setGVWPlaceModelList(gVWPlaceModelList);
            }
        } else {
            updatePlaceData();
        }
    }

    public void removePlaceModel(GVWPlaceModel gVWPlaceModel) {
        if (this.gVWPlaceModelList == null) {
            _Log.d("remove gVWPlaceModelList == null");
            return;
        }

        // This first pass only logs the coordinate-based entries (city number -1) and changes
        // nothing.
        Iterator<GVWPlaceModel> it = this.gVWPlaceModelList.iterator();
        while (it.hasNext()) {
            GVWPlaceModel model = it.next();
            if (model.getCityNo() == -1){
                _Log.d("remove1 "+model.getCityNo()+","+model.getLng()+","+model.getHistId());

            }
        }

        it = this.gVWPlaceModelList.iterator();
        while (it.hasNext()) {
            GVWPlaceModel model = it.next();
            // An entry is removed only when its history id equals the argument's and is not -1;
            // entries with history id -1 are never removed.
            if (model.getHistId() == gVWPlaceModel.getHistId() && model.getHistId() != -1){
                _Log.d("remove2 " + model.getCityNo() + "," + model.getLng()+","+model.getHistId());

                // The list is changed outside the iterator, so the loop must break straight away;
                // a further next() call would throw ConcurrentModificationException.
                this.gVWPlaceModelList.remove(model);
                break;
            }
        }
    }

    public void updatePlaceData() {
        gVWWorldTimeSelectPointTopPresenter.loadPlaceData();
    }

    public void loadHistoryData() {
        gVWWorldTimeSelectPointTopPresenter.loadHistoryData();
    }

    public void loadWorldTimeInfo(int cityNo, int dstSetting) {
        gVWWorldTimeSelectPointTopPresenter.loadWorldTimeInfo(cityNo, dstSetting);
    }

    public void loadWorldTimeInfo(final double latitude, final double longitude, final int dstSetting) {
        gVWWorldTimeSelectPointTopPresenter.loadWorldTimeInfo(latitude, longitude, dstSetting);
    }

    @Override
    public void setGVWPlaceModelList(List<GVWPlaceModel> gVWPlaceModelList) {
        _Log.d("setGVWPlaceModelList");

        // Caching here lets loadPlaceData and getTopPlaceModel work without reloading, even when
        // no fragment is registered yet.
        this.gVWPlaceModelList = gVWPlaceModelList;
        if (activityCallback != null) {
            activityCallback.setGVWPlaceModelList(gVWPlaceModelList);
        }else{
            _Log.d("no activityCallback");

        }
    }

    @Override
    public void setGVWHistoryModelList(List<GVWHistoryModel> gVWHistoryModelList) {
        if (activityCallback != null) {
            activityCallback.setGVWHistoryModelList(gVWHistoryModelList);
        }
    }

    @Override
    public void setGVWWorldTimeInfoModel(GVWWorldTimeInfoModel gVWWorldTimeInfoModel) {
        if (activityCallback != null) {
            activityCallback.setGVWWorldTimeInfoModel(gVWWorldTimeInfoModel);
        }
    }

    public int getWtId() {
        return wtId;
    }

    public void setActivityCallback(ActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
        // The same object is also handed to the base activity, so passing null clears both
        // registrations.
        setQxgv1ActivityCallback(activityCallback);
    }

    public void loadLocation() {
        gVWWorldTimeSelectPointTopPresenter.loadLocation();
    }

    @Override
    public void onChangeCountryCode() {
        // A country-code change reloads only when no list is cached; an existing cache is sent to
        // the fragment again as it is.
        loadPlaceData();
    }

    @Override
    public void setLocation(Location location) {
        if (activityCallback != null) {
            activityCallback.setLocation(location);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The cached lists and the overlay reference are dropped along with the activity.
        wtList = null;
        gVWPlaceModelList = null;
        mTransferView = null;
    }

    public ArrayList<WTData> getWTDataList() {
        return wtList;
    }

    /**
     * Linear search by wtId that returns the first match, or null when no slot has that id.
     */
    public WTData getTopWTData() {
        for (WTData wtData : wtList) {
            if (this.wtId == wtData.wtId) {
                return wtData;
            }
        }
        return null;
    }

    private void setTransferStartMapPosition(GVWSTTransferData data){
        _Log.d("setTransferStartMapPosition:");

        if (activityCallback != null) {
            activityCallback.setTransferStartMapPosition(data);
        }
    }

    @Override
    public void mapMoveTo(GVWSTTransferData data) {
        if (activityCallback != null) {
            activityCallback.mapMoveTo(data);
        }
    }

    /**
     * Matches the current slot to a loaded place. Coordinate slots (city number -1) match by exact
     * double equality, so a slot at 35.0, 139.0 matches only a place with exactly 35.0 and 139.0.
     * Other slots match by city number. The match is changed in place to carry the slot's
     * dstSetting. Returns null if the list is not loaded yet or nothing matches.
     */
    public GVWPlaceModel getTopPlaceModel() {
        GVWPlaceModel topPlaceModel = null;
        WTData wtData = getTopWTData();

        if (gVWPlaceModelList != null) {
            if (wtData.cityNo == -1) {
                for (GVWPlaceModel placeModel : gVWPlaceModelList) {
                    if (placeModel.getLat() == wtData.lat &&
                            placeModel.getLng() == wtData.lng) {
                        // 時計側のdstSettingで上書き
                        placeModel.setDstSetting(wtData.dstSetting);
                        return placeModel;
                    }
                }
            } else {
                for (GVWPlaceModel placeModel : gVWPlaceModelList) {
                    if (placeModel.getCityNo() == wtData.cityNo) {
                        // 時計側のdstSettingで上書き
                        placeModel.setDstSetting(wtData.dstSetting);
                        return placeModel;
                    }
                }
            }

        }
        return topPlaceModel;
    }
}
