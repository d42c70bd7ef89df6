/*
 * Requests home-time information from the watch through the application-wide observer, and fills
 * in coordinates for a home-time record that lacks them. The constructor registers the output with
 * the application singleton, so results arrive through that shared registration rather than
 * through this object. setCityLocation blocks the calling thread until the world-time city list
 * arrives, then matches the record's tag against entries numbered below 1000. lat, lng, cityNo and
 * cachedTag keep the last match, so a repeat lookup for the same tag skips the request.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.worldtime;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.worldtime.GVWWorldTimeCityListSourceOutput;
import com.dradania.gshockplus2.ext.qxgv1.util.Qxgv1Application;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class GVWHomeTimeSettingPresenter {
    /**
     * Coordinates and city number of the last match found by setCityLocation; lat and lng both 0
     * mean nothing is cached yet.
     */
    private double  lat = 0;
    private double  lng = 0;
    private int cityNo = 0;
    /**
     * Tag of the cached match; a record with a null or different tag forces a new lookup.
     */
    private String cachedTag = null;


    public GVWHomeTimeSettingPresenter(GVWHomeTimeSettingOutput output) {
        //Create a handle
        Qxgv1Application.getInstance().setGVWHomeTimeSettingOutput(output);
    }

    //Get Home watch  information
    public void requestHomeTimeInfo() {
        Qxgv1Application.getInstance().
                getEXTQxgv1WatchIFObserver().
                requestHomeTimeInfo();
    }

    //Get Home watch  information with cityNo
    public void requestHomeTimeInfo(int cityNo) {
        Qxgv1Application.getInstance().
                getEXTQxgv1WatchIFObserver().
                requestHomeTimeInfo(cityNo);
    }

    //Get the latitude and longitude of a specified location
    public void setCityLocation(WatchIFReceptor.WTInfoData wtInfoData) {
        // Only records with lat and lng both exactly 0 and a city number other than -1 are filled;
        // every other record is left untouched.
        if ((wtInfoData.lat == 0) && (wtInfoData.lng == 0) && (wtInfoData.cityNo != -1)) {
            // The first lookup caches coordinates and city number in this presenter; later calls
            // with the same tag copy the cache instead of requesting the city list again.
            if ((lat == 0 && lng == 0) || wtInfoData.tag == null || !wtInfoData.tag.equals(cachedTag)) {

                _Log.d("no location");
                final CountDownLatch cdl = new CountDownLatch(1);
                //Using countdown latches when using asynchronous processing
                Qxgv1Application.getInstance().setWorldTimeCityListSourceOutput(new GVWWorldTimeCityListSourceOutput() {
                    @Override
                    public void setCityDataList(List<WatchIFReceptor.CityData> result) {
                        for (WatchIFReceptor.CityData data : result) {
                            // The scan stops at the first entry numbered 1000 or more, so only the
                            // leading run below 1000 is searched. For example, with entries 12,
                            // 1003, 40, a tag that belongs to entry 40 is never reached.
                            if (wtInfoData.tag != null && wtInfoData.tag.equals(data.tag) && data.cityNo < 1000 ) {
                                lat = data.lat;
                                lng = data.lng;
                                cityNo = data.cityNo;
                                cachedTag = data.tag;
                                wtInfoData.lat = lat;
                                wtInfoData.lng = lng;
                                wtInfoData.cityNo = cityNo;
                                _Log.d("set location : " + lat + ",cityNo:" + cityNo);
                                break;
                            } else {
                                if (data.cityNo >= 1000){
                                   break;
                                }
                                continue;
                            }
                        }
                        // Released after the scan whether or not a match was found, so the waiting
                        // thread always wakes once the list arrives.
                        cdl.countDown();

                    }

                });
                //All city list acquisition
                Qxgv1Application.getInstance().
                        getEXTQxgv1WatchIFObserver().
                        requestWorldTimeCityList();
                try {
                    // Waits with no timeout, so the caller stays blocked until the city list
                    // callback runs; if interrupted, the error is only logged and the record may
                    // keep 0/0.
                    cdl.await();
                    _Log.d("cdl.await : " + lat);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    _Log.d("error : " + e.getMessage());
                }
            } else {
                // Cache hit: the stored match is copied into the record without requesting the
                // city list.
                wtInfoData.lat = lat;
                wtInfoData.lng = lng;
                wtInfoData.cityNo = cityNo;
                _Log.d("lat != 0 || lng != 0 : " + lat + ",cityNo:" + cityNo);
            }
        }
    }

}
