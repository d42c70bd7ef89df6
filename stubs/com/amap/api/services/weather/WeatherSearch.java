/* Stand-in for the AMap SDK's WeatherSearch: only its listener type is used. */
package com.amap.api.services.weather;

public class WeatherSearch {
    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }
}
