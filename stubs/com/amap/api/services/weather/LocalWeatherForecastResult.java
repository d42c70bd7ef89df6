/* Stand-in for the AMap SDK's LocalWeatherForecastResult: named only by a listener the app implements. */
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
}
