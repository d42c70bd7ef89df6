/* Stand-in for ArcGIS Runtime's ArcGISRuntimeEnvironment: keeps the licence string that the app sets; no licence server is asked. */
package com.esri.arcgisruntime;

public final class ArcGISRuntimeEnvironment {
    private static String license;

    private ArcGISRuntimeEnvironment() {}

    public static void setLicense(String licenseString) {
        license = licenseString;
    }
}
