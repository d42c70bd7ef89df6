/*
 * Passes fixed demo arrays to RMWDemoDataBase under the group title Desert Trail. The altitude
 * climbs from 700.0 to a plateau of 1119.0 at course indices 11 and 12, then falls back along the
 * same values. The times span 23 steps of ten minutes, or 230 minutes. Each point memory copies
 * the coordinates and altitude of one course point.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource.demo;

/**
 * Demo hike in the Mojave desert: 24 course points and three point memories, two with photos.
 */
public class RMWDemoData1 extends RMWDemoDataBase {
    /**
     * Longitudes of the course, parallel to lat, alt and time.
     */
    private static final double[] lon = new double[]{
            -116.6662, -116.661715, -116.657316, -116.653077, -116.649048, -116.645245,
            -116.641652, -116.638221, -116.634879, -116.631539, -116.628115, -116.624533,
            -116.620743, -116.616726, -116.612499, -116.608107, -116.603625, -116.599137,
            -116.594732, -116.590482, -116.58644, -116.582624, -116.57902, -116.575582
    };

    private static final double[] lat = new double[]{
            35.27968, 35.281808, 35.283848, 35.285813, 35.287722, 35.289599,
            35.291471, 35.293367, 35.295311, 35.297325, 35.299424, 35.301614,
            35.303894, 35.306255, 35.308678, 35.311142, 35.313619, 35.316082,
            35.318504, 35.320862, 35.323139, 35.325326, 35.327422, 35.329434
    };

    /**
     * Altitude rises and falls symmetrically: index i and index 23 - i hold the same value.
     */
    private static final double[] alt = new double[]{
            700.0, 757.2, 813.3, 867.3, 918.2, 965.1,
            1007.0, 1043.1, 1072.9, 1095.7, 1111.2, 1119.0,
            1119.0, 1111.2, 1095.7, 1072.9, 1043.1, 1007.0,
            965.1, 918.2, 867.3, 813.3, 757.2, 700.0
    };

    /** Epoch seconds, one course point every ten minutes. */
    private static final long[] time = new long[]{
            1512720000, 1512720600, 1512721200, 1512721800, 1512722400, 1512723000,
            1512723600, 1512724200, 1512724800, 1512725400, 1512726000, 1512726600,
            1512727200, 1512727800, 1512728400, 1512729000, 1512729600, 1512730200,
            1512730800, 1512731400, 1512732000, 1512732600, 1512733200, 1512733800
    };

    /**
     * Equal to lon at course indices 4, 12 and 20; pLat and pAlt match the same indices.
     */
    private static final double[] pLon = new double[]{
            -116.649048, -116.620743, -116.58644
    };

    private static final double[] pLat = new double[]{
            35.287722, 35.303894, 35.323139
    };

    private static final double[] pAlt = new double[]{
            918.2, 1119.0, 867.3
    };

    /** Epoch seconds; each point memory is taken two minutes after the course point it sits on. */
    private static final long[] pTime = new long[]{
            1512722520, 1512727320, 1512732120
    };

    /**
     * Two paths for three memories: by shared index the photos take pTime 1512722520 and
     * 1512727320, and the third memory has none.
     */
    private static final String[] photoPaths = new String[]{
            "/demo/rm_demo_photo_1.png", "/demo/rm_demo_photo_2.png"
    };

    private static final String[] titles = new String[]{
            "Trailhead view", "Summit", "Dry lake"
    };

    /**
     * The third memo is empty.
     */
    private static final String[] memos = new String[]{
            "Clear sky", "Windy on top", ""
    };

    /**
     * One icon number per point memory, at the same index as titles.
     */
    private static final int[] pIcon = new int[]{
            1, 5, 9
    };

    public RMWDemoData1() {
        super("Desert Trail", lon, lat, alt, time, pLon, pLat, pAlt, pTime, photoPaths, titles, memos, pIcon);
    }
}
