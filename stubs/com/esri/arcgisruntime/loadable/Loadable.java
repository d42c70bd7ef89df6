/* Stand-in for ArcGIS Runtime's Loadable. */
package com.esri.arcgisruntime.loadable;

public interface Loadable {
    LoadStatus getLoadStatus();

    void addDoneLoadingListener(Runnable listener);

    void loadAsync();
}
