/*
 * Passes fixed demo arrays to RMWDemoDataBase under the group title Jura Ridge. The altitude
 * climbs from 300.0 to 817.8 at course indices 8 and 9 and mirrors back down. The times span 17
 * steps of ten minutes, or 170 minutes. Both point memories copy a course point's position.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource.demo;

/**
 * Demo walk in the hills above Basel: 18 course points and two point memories, one with a photo.
 */
public class RMWDemoData2 extends RMWDemoDataBase {
    private static final double[] lon = new double[]{
            7.5746, 7.57771, 7.580614, 7.583159, 7.585293, 7.587077,
            7.588665, 7.590268, 7.592091, 7.594279, 7.596876, 7.599817,
            7.60294, 7.606034, 7.608897, 7.611388, 7.613471, 7.615218
    };

    private static final double[] lat = new double[]{
            47.5722, 47.57094, 47.569527, 47.568, 47.566418, 47.564849,
            47.563358, 47.561998, 47.5608, 47.559767, 47.558875, 47.558077,
            47.557309, 47.556504, 47.555598, 47.554547, 47.55333, 47.551954
    };

    /**
     * Symmetric profile: index i and index 17 - i hold the same altitude.
     */
    private static final double[] alt = new double[]{
            300.0, 395.5, 487.8, 573.7, 650.3, 715.0,
            765.5, 800.1, 817.8, 817.8, 800.1, 765.5,
            715.0, 650.3, 573.7, 487.8, 395.5, 300.0
    };

    /** Epoch seconds, one course point every ten minutes. */
    private static final long[] time = new long[]{
            1509850000, 1509850600, 1509851200, 1509851800, 1509852400, 1509853000,
            1509853600, 1509854200, 1509854800, 1509855400, 1509856000, 1509856600,
            1509857200, 1509857800, 1509858400, 1509859000, 1509859600, 1509860200
    };

    /**
     * Equal to lon at course indices 6 and 14; pLat and pAlt match the same indices.
     */
    private static final double[] pLon = new double[]{
            7.588665, 7.608897
    };

    private static final double[] pLat = new double[]{
            47.563358, 47.555598
    };

    private static final double[] pAlt = new double[]{
            765.5, 573.7
    };

    /** Epoch seconds; each point memory is taken two minutes after the course point it sits on. */
    private static final long[] pTime = new long[]{
            1509853720, 1509858520
    };

    /**
     * The single photo takes pTime[0], the Lookout memory; Farm cafe has none.
     */
    private static final String[] photoPaths = new String[]{
            "/demo/rm_demo_photo_3.png"
    };

    private static final String[] titles = new String[]{
            "Lookout", "Farm cafe"
    };

    private static final String[] memos = new String[]{
            "Very cold", "Complete"
    };

    /**
     * Icon numbers, one per point memory, in the same order as titles.
     */
    private static final int[] pIcon = new int[]{
            3, 12
    };

    public RMWDemoData2() {
        super("Jura Ridge", lon, lat, alt, time, pLon, pLat, pAlt, pTime, photoPaths, titles, memos, pIcon);
    }
}
