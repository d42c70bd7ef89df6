package com.dradania.gshockplus2.ext.qxgv1.data.datasource.worldtime;

import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

/**
 * ワールドタイム情報取得データソースアウトプット
 */
public interface GVWWorldTimeInfoSourceOutput {

    /** ワールドタイム情報取得結果 */
    void onWorldTimeInfoResults(WatchIFReceptor.WTInfoData data);

}
