/*
 * Callback contract through which a city-list source hands back the watch's city data entries.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource.worldtime;

import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.util.List;

public interface GVWWorldTimeCityListSourceOutput {
    void setCityDataList(List<WatchIFReceptor.CityData> cityDataList);
}
