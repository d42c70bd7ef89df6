/*
 * Static entry points that open Rangeman screens or start background work on request. Three screen
 * launchers build an explicit intent with NEW_TASK and CLEAR_TOP, while the walkthrough launcher
 * sets no flags. The other methods each spawn a new thread. One runs a country lookup and reports
 * a visibility flag through a callback. The rest forward a request to an observer held in a static
 * field of WatchIFReceptor and skip it when that observer is null.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.xamarin;

import android.content.Context;
import android.content.Intent;

import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GeoDataSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.GeoDataSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.list.SpotListActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.list.RouteListActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.tide.RMWTideGraphActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.walkthrough.RMWWalkThroughPagerActivity;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

public class WatchIFReceptorPresenter {

    public static void showActivityAllData(Context context){
        Intent intent = new Intent(context, SpotListActivity.class);
        // NEW_TASK lets a non-Activity context, such as the application context, start the screen.
        // CLEAR_TOP reuses an existing instance in the task and drops any activities stacked above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void showRouteAllData(Context context){
        Intent intent = new Intent(context, RouteListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void showTideSetting(Context context){
        Intent intent = new Intent(context, RMWTideGraphActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    /**
     * The answer arrives later through output, from the lookup callback, not as a return value, so
     * the flag is not yet set when this method returns.
     */
    public static void isDisplayed(final WatchIFReceptor.IsDisplayedOutput output){

        new Thread(new Runnable() {
            @Override
            public void run() {
                GeoDataSource.getGeoData(new GeoDataSourceOutput() {
                    @Override
                    public void onSuccessGetGeoData(String countryCode) {
                        // The flag is true for every code except "CN": "JP" gives true, "CN" gives
                        // false.
                        boolean isDisplayed = true;
                        if (countryCode.equals("CN")) {
                            isDisplayed = false;
                        }
                        output.setIsDisplayed(isDisplayed);
                    }

                    @Override
                    public void onErrorGetGeoData(String countryCode) {
                        // A failed lookup falls back to showing the item rather than hiding it.
                        output.setIsDisplayed(true);
                    }
                });
            }
        }).start();
    }

    public static void importData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWWatchDataUptake");
                // The observer is a static field that may not be registered yet; when it is null
                // the import request is dropped without notice, though the analytics screen name
                // has already been sent.
                if(WatchIFReceptor.eXTRangemanLogGroupHeaderDataObserver != null){
                    WatchIFReceptor.eXTRangemanLogGroupHeaderDataObserver.getLogGroupHeaderData();
                }
            }
        }).start();
    }

    public static void getWatchStatus(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(WatchIFReceptor.eXTRangemanWatchStatusObserver != null){
                    // The device name is read from the settings singleton on the worker thread, at
                    // the time of the request.
                    WatchIFReceptor.eXTRangemanWatchStatusObserver.getWatchStatus(RMWSettingSource.getInstance().getDeviceName());
                        }
                    }
        }).start();
    }

    public static void showWalkThrough(Context context, String temp){

        Intent intent = new Intent(context, RMWWalkThroughPagerActivity.class);
        context.startActivity(intent);
    }

    public static void getSettingData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(WatchIFReceptor.eXTRangemanSettingObserver != null){
                    WatchIFReceptor.eXTRangemanSettingObserver.getSettingData(RMWSettingSource.getInstance().getDeviceName());
                }
            }
        }).start();
    }

}
