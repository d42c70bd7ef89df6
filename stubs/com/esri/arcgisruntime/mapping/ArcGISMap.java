/* Stand-in for ArcGIS Runtime's ArcGISMap: its basemap and initial viewpoint; loading it loads the basemap. */
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadableBase;

public class ArcGISMap extends LoadableBase {
    private Basemap basemap;
    private Viewpoint initialViewpoint;
    private Runnable changeListener;

    public ArcGISMap() {
        this(new Basemap());
    }

    public ArcGISMap(Basemap basemap) {
        this.basemap = basemap;
    }

    public Basemap getBasemap() {
        return basemap;
    }

    public void setBasemap(Basemap basemap) {
        this.basemap = basemap;
        if (getLoadStatus() != LoadStatus.NOT_LOADED) {
            basemap.loadAsync();
        }
        if (changeListener != null) {
            changeListener.run();
        }
    }

    public Viewpoint getInitialViewpoint() {
        return initialViewpoint;
    }

    public void setInitialViewpoint(Viewpoint initialViewpoint) {
        this.initialViewpoint = initialViewpoint;
    }

    /** Set by the MapView that shows this map, so that a new basemap is drawn. */
    public void setChangeListener(Runnable changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void loadAsync() {
        super.loadAsync();
        basemap.loadAsync();
    }
}
