package com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.xamarin;

import android.content.Context;
import android.content.Intent;

import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.WatchIFReceptorUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.WatchIFReceptorUseCaseOutput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list.StampListActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.setting.UnitSettingActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail.StampDetailActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.walkthrough.WalkThroughPagerActivity;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

import java.util.Date;

/**
 * Watch Interface Receptor Presenter
 *
 */

public class WatchIFReceptorPresenter {
    /**
     * Replaced on every sendHomeMenuData call. The callback reads this field when it fires, so a
     * later call redirects a still pending result to the newer output.
     */
    private WatchIFReceptor.WatchIFReceptorOutput mOutput;

    /**
     * Send data to main menu.
     */
    public void sendHomeMenuData(String prcFlg, WatchIFReceptor.WatchIFReceptorOutput output) {
        // Stored before the use case runs, so the callback can reach it even if it fires
        // synchronously.
        mOutput = output;
        WatchIFReceptorUseCase useCase = new WatchIFReceptorUseCase();
        useCase.sendHomeMenuData(prcFlg, new WatchIFReceptorUseCaseOutput() {
            @Override
            public void setMissionStamp(WatchIFReceptor.MissionStamp ms) {
                mOutput.setMissionStamp(ms);
            }
        });
    }

    public String sendLastPointCountryCode(String prcFlg){
       // The country code is returned directly, not through a callback.
       return new WatchIFReceptorUseCase().sendLastPointCountryCode(prcFlg);
    }

    /**
     * Receive stamp data from the watch.
     *
     * @param ft Watch stamp data date list
     */
    public void receptacleMissionStamp(WatchIFReceptor.MissionStampDateList ft) {
        WatchIFReceptorUseCase useCase = new WatchIFReceptorUseCase();
        useCase.receptacleMissionStamp(ft);
    }

    /**
     * A request to display the latest stamp detail screen has been received from the watch.
     *
     * @param context Current context
     */
    public void showMissionDetail(Context context) {
        WatchIFReceptorUseCase useCase = new WatchIFReceptorUseCase();
        // An id of 0 is treated as no stamp, so no screen is opened.
        int lastStampId = useCase.getLastStampId();
        if (lastStampId == 0) {
            return;
        }
        Intent intent = new Intent(context, StampDetailActivity.class);
        // Unlike StampListPresenter.goDetail, no "DemoMode" extra is added here.
        intent.putExtra("stampId", lastStampId);
        context.startActivity(intent);
    }

    /**
     * A request to display the stamp list screen has been received from your watch.
     *
     * @param context Current context
     */
    public void showMissionAllData(Context context) {
        WatchIFReceptorUseCase useCase = new WatchIFReceptorUseCase();
        boolean isGroupExists = useCase.existsGroup();
        Intent intent;
        if (isGroupExists) {
            intent = new Intent(context, StampListActivity.class);
        } else {
            intent = new Intent(context, StampListActivity.class);
        }
        context.startActivity(intent);
    }

    public void showWalkThrough( Context context,  String watchName){
        Intent intent = new Intent(context, WalkThroughPagerActivity.class);
        // The "WatchName" key must match the key WalkThroughPagerActivity reads.
        intent.putExtra("WatchName", watchName);
        context.startActivity(intent);

    }

    /**
     * Data transfer from the watch to the app has been requested.
     *
     * @param dt Date and time data transmitted from the watch
     * @param altitude watch data transmitted altitude
     */
    public void sendAppDate(Date dt, double altitude) {
        WatchIFReceptorUseCase useCase = new WatchIFReceptorUseCase();
        useCase.sendAppDate(dt, altitude);
    }

    public void isDisplayed(WatchIFReceptor.WatchIFReceptorOutput output) {
        WatchIFReceptorUseCase useCase = new WatchIFReceptorUseCase();
        // The answer reaches output through the use case, not as a return value.
        useCase.isDisplayed(output);
    }

    /**
     * @param geocodingObserver Geocoding observer.
     * @param prcFlg prcFlg sent from watch.
     */
    public void unknownDatafix(WatchIFReceptor.EXTGravityMasterGeocodingObserver geocodingObserver, String prcFlg) {
        WatchIFReceptorUseCase useCase = new WatchIFReceptorUseCase();
        useCase.unknownDatafix(geocodingObserver, prcFlg);
    }

    /**
     * Transition to Set standard unit screen.
     *
     * @param context Current Context
     */
    public void showUnitSetting(Context context) {
        Intent intent = new Intent(context, UnitSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * set demo mode.
     *
     * @param demoMode true or false
     */
    public void setDemoMode(boolean demoMode){
        // The constructor runs before the static setter, and the instance is not kept. The flag
        // therefore belongs to the use case class, not to this instance.
        new WatchIFReceptorUseCase();
        WatchIFReceptorUseCase.setDemoMode(demoMode);
    }
    public void setDeviceName(String deviceName){
        WatchIFReceptorUseCase useCase = new WatchIFReceptorUseCase();
        useCase.setDeviceName(deviceName);
    }

    /**
     * get demo mode.
     */
    public boolean getDemoMode(){
       // Each getter and setter here builds a new use case, so nothing is cached in this
       // presenter.
       return new WatchIFReceptorUseCase().getDemoMode();
    }

    /**
     * set first time
     * @param firstTime true or false
     */
    public void setFirstTime(boolean firstTime){
        new WatchIFReceptorUseCase().setFirstTime(firstTime);
    }

    /**
     * get first time
     */
    public boolean isFirstTime(){
        return new WatchIFReceptorUseCase().isFirstTime();
    }

    public void initializeDemoData(){ new WatchIFReceptorUseCase().initializeDemoData();}
}
