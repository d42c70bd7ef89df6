/*
 * Presenter for choosing a world-time point. Load calls go straight to a use case created with
 * this presenter as its output. The use case's results come back through the setter methods, which
 * forward them to the view callback when it is not null. Location requests go to a LocationSource
 * that reports directly to the same callback. The static setModifyCityData rewrites world-time
 * entries numbered 1000 or more to the entry below 1000 that shares their tag, blocking until the
 * watch's city list arrives.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.worldtime;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.worldtime.GVWWorldTimeCityListSourceOutput;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWHistoryModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPlaceModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWWorldTimeInfoModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.usecase.worldtime.GVWWorldTimeSelectPointTopUseCase;
import com.dradania.gshockplus2.ext.qxgv1.domain.usecase.worldtime.GVWWorldTimeSelectPointTopUseCaseOutput;
import com.dradania.gshockplus2.ext.qxgv1.util.Qxgv1Application;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.LocationSource;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class GVWWorldTimeSelectPointTopPresenter implements GVWWorldTimeSelectPointTopUseCaseOutput {
    private GVWWorldTimeSelectPointTopUseCase gVWWorldTimeSelectPointTopUseCase;
    private GVWWorldTimeSelectPointTopOutput callback;
    private LocationSource locationSource;

    public GVWWorldTimeSelectPointTopPresenter(GVWWorldTimeSelectPointTopOutput output) {
        callback = output;
        gVWWorldTimeSelectPointTopUseCase = new GVWWorldTimeSelectPointTopUseCase(this);
        // The callback, not this presenter, receives location results, which is why the output
        // interface extends LocationSourceOutput.
        locationSource = new LocationSource(callback);
    }

    @Override
    public void setGVWPlaceModelList(List<GVWPlaceModel> result) {
        _Log.d("setGVWPlaceModelList");
        if(callback != null) {
            callback.setGVWPlaceModelList(result);
        }
    }

    @Override
    public void setGVWHistoryModelList(List<GVWHistoryModel> result) {
        if(callback != null) {
            callback.setGVWHistoryModelList(result);
        }
    }

    @Override
    public void setGVWWorldTimeInfoModel(GVWWorldTimeInfoModel result) {
        if (callback != null) {
            callback.setGVWWorldTimeInfoModel(result);
        }
    }

    public void loadPlaceData() {
        gVWWorldTimeSelectPointTopUseCase.loadPlaceData();
    }

    public void loadHistoryData() {
        gVWWorldTimeSelectPointTopUseCase.loadHistoryData();
    }

    /**
     * Both overloads pass homeCity through unchanged; one selects by city number, the other by
     * coordinates.
     */
    public void loadWorldTimeInfo(int cityNum, int homeCity) {
        gVWWorldTimeSelectPointTopUseCase.loadWorldTimeInfo(cityNum, homeCity);
    }

    public void loadWorldTimeInfo(double lat, double lng, int homeCity) {
        gVWWorldTimeSelectPointTopUseCase.loadWorldTimeInfo(lat, lng, homeCity);
    }

    public void loadLocation(){
        locationSource.loadLocation();
    }

    public static void setModifyCityData(List<WatchIFReceptor.WTData> wtList){
        // With nothing to rewrite, the city list is not requested and the method returns without
        // blocking.
        if(wtList == null || wtList.size() == 0){
            return;
        }
        _Log.d("setModifyCityData:");
        final CountDownLatch cdl = new CountDownLatch(1);
        // CityList data is traversed to modify the value of WTData
        Qxgv1Application.getInstance().setWorldTimeCityListSourceOutput(new GVWWorldTimeCityListSourceOutput() {
            @Override
            public void setCityDataList(List<WatchIFReceptor.CityData> result) {
                // Entries are changed in place inside the caller's list, so the caller sees the
                // rewritten values after this method returns.
                for (WatchIFReceptor.WTData data : wtList) {
                    //WTData cityNo is smaller than 1000 continue
                    if (data.cityNo<1000) {
                        continue;
                    }

                    // The first pass finds the tag of the city-list entry with the same number,
                    // and the second pass finds the first entry below 1000 with that tag. For
                    // example, if entry 1005 is tagged T and entry 17 is also tagged T, data
                    // becomes cityNo 17 with entry 17's coordinates and name.
                    String tag = null;
                    for (WatchIFReceptor.CityData cityData : result) {
                        if (data.cityNo == cityData.cityNo) {
                            tag = cityData.tag;
                            break;
                        }
                    }
                    // No city-list entry has this number, so this entry stays unchanged.
                    if (tag == null){
                        continue;
                    }
                    for (WatchIFReceptor.CityData cityData : result) {
                        if (cityData.cityNo <1000){
                            if (tag.equals(cityData.tag)){
                                data.cityNo = cityData.cityNo;
                                data.lat = cityData.lat;
                                data.lng = cityData.lng;
                                // A null city name keeps the existing name bytes; getBytes encodes
                                // with the platform default charset.
                                if (cityData.cityName != null){
                                    data.name =  cityData.cityName.getBytes();
                                }
                                break;
                            }
                        }else {
                            continue;
                        }
                    }
                }
                // Released after every entry is processed, even when none changed, so the waiting
                // caller always resumes once the list arrives.
                cdl.countDown();
            }
        });
        // Get a list of all cities
        Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver().requestWorldTimeCityList();
        try {
            // Blocks without a timeout until the city list callback runs; an interrupt is only
            // logged, so entries may come back unmodified.
            cdl.await();
            _Log.d("cdl.await : ");
        } catch (InterruptedException e) {
            e.printStackTrace();
            _Log.d("error : " + e.getMessage());
        }
    }
}
