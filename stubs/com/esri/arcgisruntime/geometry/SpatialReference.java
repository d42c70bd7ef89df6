/* Stand-in for ArcGIS Runtime's SpatialReference: a well-known ID; 4326 is WGS 84, 3857/102100 Web Mercator. */
package com.esri.arcgisruntime.geometry;

public final class SpatialReference {
    private final int wkid;

    private SpatialReference(int wkid) {
        this.wkid = wkid;
    }

    public static SpatialReference create(int wkid) {
        return new SpatialReference(wkid);
    }

    public int getWkid() {
        return wkid;
    }

    public boolean isGeographic() {
        // Only 4326 counts here, while the SDK reports any geographic WKID, such as 4269, as
        // geographic.
        return wkid == 4326;
    }

    boolean isWebMercator() {
        return wkid == 3857 || wkid == 102100 || wkid == 102113 || wkid == 900913;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SpatialReference && (((SpatialReference) o).wkid == wkid
                || (isWebMercator() && ((SpatialReference) o).isWebMercator()));
    }

    @Override
    public int hashCode() {
        return isWebMercator() ? 3857 : wkid;
    }
}
