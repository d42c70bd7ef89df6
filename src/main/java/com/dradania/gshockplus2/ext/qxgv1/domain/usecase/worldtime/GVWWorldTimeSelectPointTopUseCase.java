/*
 * Builds the world-time place selection by merging the city list from the watch interface with
 * locally stored history. It also loads history rows capped at twenty and forwards world-time info
 * replies. The constructor registers this instance with the application singleton as the output
 * for city lists and world-time info. loadPlaceData asks the observer for the city list, and
 * setCityDataList does the merge. The isIntercept flag and InterceptPlaceModel send any world-time
 * info that comes in during that merge to the history-only place instead of to the output.
 */
package com.dradania.gshockplus2.ext.qxgv1.domain.usecase.worldtime;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.worldtime.GVWWorldTimeCityListSourceOutput;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.worldtime.GVWWorldTimeHistoryListSource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.worldtime.GVWWorldTimeHistoryListSourceOutput;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.worldtime.GVWWorldTimeInfoSourceOutput;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWHistoryModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPlaceModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWWorldTimeInfoModel;
import com.dradania.gshockplus2.ext.qxgv1.util.Qxgv1Application;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.util.ArrayList;
import java.util.List;

public class GVWWorldTimeSelectPointTopUseCase implements GVWWorldTimeHistoryListSourceOutput,GVWWorldTimeCityListSourceOutput,GVWWorldTimeInfoSourceOutput {
    /**
     * Upper bound on the history models passed to the output; entries beyond it are dropped.
     */
    private static int  MAX_HISTORY_ROW = 20;
    private GVWWorldTimeSelectPointTopUseCaseOutput callback;
    /**
     * While true, onWorldTimeInfoResults attaches incoming info to InterceptPlaceModel instead of
     * forwarding it to the output.
     */
    private boolean isIntercept = false;
    /**
     * The place most recently built from a history entry with a negative city number; each such
     * entry overwrites it.
     */
    private GVWPlaceModel InterceptPlaceModel;

    public GVWWorldTimeSelectPointTopUseCase(GVWWorldTimeSelectPointTopUseCaseOutput callback) {
        this.callback = callback;
        Qxgv1Application.getInstance().setWorldTimeCityListSourceOutput( this);
        Qxgv1Application.getInstance().setGVWWorldTimeInfoSourceOutput(this);
    }

    /////////////////////////////////////////
    //GVWWorldTimeCityListSourceOutput
    //////////////////////////////////////////

    @Override
    public void setCityDataList(List<WatchIFReceptor.CityData> cityDataList) {
        // 応答をInterceptPlaceModelに振り分ける
        isIntercept = true;
        List<GVWPlaceModel> placeModelList = new ArrayList<>();
        // A null list, which loadPlaceData sends when there is no observer, still goes through the
        // history merge, starting from an empty place list.
        if (cityDataList != null) {
            for (WatchIFReceptor.CityData cityData : cityDataList) {
                placeModelList.add(new GVWPlaceModel(cityData));
            }
        }
        // UpdateHist
        List<GVWHistoryEntity> histList = GVWWorldTimeHistoryListSource.getHistoryEntityList();
        // For example, a history entry with cityNo 5 sets its id on the place numbered 5. An entry
        // with a negative cityNo matches no watch city and becomes a new place of its own.
        if(histList!=null){
            for (GVWHistoryEntity h : histList) {
                if(h.getCityNo()>=0){
                    for (GVWPlaceModel p : placeModelList) {
                        if(h.getCityNo()==p.getCityNo()){
                            // Numbers of 1000 and above don't take the id themselves. It goes to
                            // the first place with the same tag and a number below 1000, and the
                            // break stops after that one.
                            if(h.getCityNo()>=1000){
                                // 同じタグで番号が1000未満の地点に履歴IDを設定
                                for (GVWPlaceModel pc : placeModelList) {
                                    if(pc.getTag().equals(p.getTag()) && pc.getCityNo()<1000){
                                        pc.setHistId(h.getId());
                                        _Log.d("p.getCityNo():"+p.getCityNo()+","+pc.getCityNo());
                                        break;
                                    }
                                }
                            }else{
                                p.setHistId(h.getId());
                                _Log.d("getDstSetting:"+h.getDstSetting());
                            }
                        }
                    }
                }else{
                    // The place is appended outside the loop over placeModelList, so no running
                    // iteration over that list is disturbed.
                    InterceptPlaceModel = new GVWPlaceModel(h);
                    // プロキシに要求
                    loadWorldTimeInfo(h.getLat(),h.getLng(),InterceptPlaceModel.getDstSetting());
                    placeModelList.add(InterceptPlaceModel);
                }
            }
        }

        // Reset before the list goes out, so later info replies reach the output directly.
        isIntercept = false;
        if(callback != null) {
            callback.setGVWPlaceModelList(placeModelList);
        }
}

    ////////////////////////////////////////
    //Placeデータを取得
    ///////////////////////////////////////
    public void loadPlaceData (){
        // With no observer, the merge runs at once on an empty city list, so the output gets only
        // the places built from negative-numbered history entries.
        WatchIFReceptor.EXTQxgv1WatchIFObserver observer = Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver();
        if (observer != null) {
            observer.requestWorldTimeCityList();
        }else{
            setCityDataList(null);

        }
    }

    ////////////////////////////////////////
    //Historyデータを取得(ローカル)
    ///////////////////////////////////////
    public void loadHistoryData (){
        // Reads history locally; the entities arrive in setGVWHistoryEntityList.
        GVWWorldTimeHistoryListSource source = new GVWWorldTimeHistoryListSource(this);
        source.loadHistoryData();
    }

    /////////////////////////////////////////
    //GVWWorldTimeHistoryListSourceOutput
    /////////////////////////////////////////

    @Override
    public void setGVWHistoryEntityList(List<GVWHistoryEntity> historyEntityList) {
        // 件数がMAX_HISTORY_ROWに達したらモデルに追加しないようにする。
        List<GVWHistoryModel> modelList = new ArrayList<>();
        // For example, 25 entities give 20 models, because the loop stops once the counter reaches
        // MAX_HISTORY_ROW. A null list throws.
        int insert_cnt =0;
            for (GVWHistoryEntity historyEntity:historyEntityList) {
                if(insert_cnt>=MAX_HISTORY_ROW){
                    break;
                }
                modelList.add(new GVWHistoryModel(historyEntity));
                insert_cnt++;
        }
        if(callback != null) {
            callback.setGVWHistoryModelList(modelList);
        }
    }


    /**
     * Integer-coordinate request; nothing happens if no observer is registered.
     */
    public void loadWorldTimeInfo(int latitude,int longitude) {
        WatchIFReceptor.EXTQxgv1WatchIFObserver observer = Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver();
        if (observer != null) {
            observer.requestWorldTimeInfo(latitude,longitude);
        }
    }

    /**
     * This overload is used by the history merge and passes the entry's DST setting; it also does
     * nothing when there is no observer.
     */
    public void loadWorldTimeInfo(double latitude,double longitude,int dstSetting) {
        WatchIFReceptor.EXTQxgv1WatchIFObserver observer = Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver();
        if (observer != null) {
            observer.requestWorldTimeInfo(latitude,longitude,dstSetting);
        }
    }

    /////////////////////////////////////////////
    // GVWWorldTimeInfoSourceOutput
    ////////////////////////////////////////////
    @Override
    public void onWorldTimeInfoResults(WatchIFReceptor.WTInfoData wtInfoData) {
        // With no callback, nothing is stored or forwarded, even while intercepting. While
        // intercepting with no InterceptPlaceModel yet, the reply is dropped.
        if(callback != null) {
            if(isIntercept){
                if(InterceptPlaceModel != null) {
                    InterceptPlaceModel.setGVWWorldTimeInfoModel(new GVWWorldTimeInfoModel(wtInfoData));
                }
            }else{
                callback.setGVWWorldTimeInfoModel(new GVWWorldTimeInfoModel(wtInfoData));
            }
        }
    }


}
