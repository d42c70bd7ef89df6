/* Stand-in for ArcGIS Runtime's Symbol: what a graphic is drawn with. */
package com.esri.arcgisruntime.symbology;

public interface Symbol {
}
