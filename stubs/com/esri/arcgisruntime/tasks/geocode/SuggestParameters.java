/* Stand-in for ArcGIS Runtime's SuggestParameters. */
package com.esri.arcgisruntime.tasks.geocode;

public class SuggestParameters {
}
