/* Stand-in for ArcGIS Runtime's Basemap: its base layers, loaded with it. */
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.LoadableBase;

import java.util.ArrayList;
import java.util.List;

public class Basemap extends LoadableBase {
    private static final String ONLINE = "https://services.arcgisonline.com/ArcGIS/rest/services/";

    private final List<Layer> baseLayers = new ArrayList<>();

    public Basemap() {}

    public Basemap(Layer baseLayer) {
        baseLayers.add(baseLayer);
    }

    public static Basemap createTopographic() {
        return new Basemap(new ArcGISTiledLayer(ONLINE + "World_Topo_Map/MapServer"));
    }

    public static Basemap createStreets() {
        return new Basemap(new ArcGISTiledLayer(ONLINE + "World_Street_Map/MapServer"));
    }

    public List<Layer> getBaseLayers() {
        return baseLayers;
    }

    @Override
    public void loadAsync() {
        super.loadAsync();
        for (Layer layer : baseLayers) {
            layer.loadAsync();
        }
    }
}
