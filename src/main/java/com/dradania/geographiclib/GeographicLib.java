package com.dradania.geographiclib;

import com.dradania.casiolib.util.Log;

import java.io.File;

/**
 * Utility class to access GeographicLib(native).
 *
 */
public final class GeographicLib {
    /**
     * Log tag.
     */
    private static final String TAG = Log.Tag.OTHER.getTag();

    static {
        // Loaded once when the class is first used; the native getGeoidHeight overload cannot run
        // before this library is loaded.
        System.loadLibrary("geographiclib");
    }

    /**
     * Constructor.
     */
    private GeographicLib() {
        //Do nothing.
    }


    /**
     * Get the height of the geoid above the ellipsoid.
     *
     * <p>The geoid name passed to the native side is the file name without its extension.</p>
     *
     * @param geoidData File of geoid data.
     * @param latitude Latitude in degree.
     * @param longitude Longitude in degree.
     *
     * @return geoid's height above the ellipsoid, or 0.0 if the file is missing.
     */
    public static double getGeoidHeight(final File geoidData, final double latitude, final double longitude) {

        // Stays 0.0 when the file is null or missing, so callers cannot tell that case from a real
        // height of zero.
        double geoidHeight = 0.0;

        if ((geoidData != null) && geoidData.exists()) {
            final String geoidName = geoidData.getName();
            // Cuts at the first dot, not the last. For example, "egm96-5.pgm" gives "egm96-5", but
            // "a.b.pgm" gives "a". With index > 0, a name such as ".pgm" is passed whole.
            final int index = geoidName.indexOf(".");
            // The native side gets the bare name and the parent directory separately, never the
            // full file path.
            geoidHeight = getGeoidHeight(
                (index > 0) ? geoidName.substring(0, index) : geoidName,
                geoidData.getParent(),
                latitude, longitude);
        }

        return geoidHeight;
    }


    /**
     * Get the height of the geoid above the ellipsoid(Native).
     *
     * @param geoidName Name of the geoid.
     * @param path Path of the directory holding the geoid data file.
     * @param latitude Latitude in degree.
     * @param longitude Longitude in degree.
     * @return Height of the geoid.
     */
    private static native double getGeoidHeight(final String geoidName, final String path, final double latitude, final double longitude);
}
