/*
 * Passes fixed demo arrays to RMWDemoDataBase under the group title Mountain Loop. The altitude
 * climbs from 1800.0 to 2696.9 at course indices 9 and 10 and mirrors back down. The times span 19
 * steps of ten minutes, or 190 minutes. The one point memory sits at the high point, course index
 * 10.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource.demo;

/**
 * Demo mountain walk: 20 course points and one point memory, no photo.
 */
public class RMWDemoData3 extends RMWDemoDataBase {
    private static final double[] lon = new double[]{
            -117.05, -117.047737, -117.045624, -117.04378, -117.042262, -117.041058,
            -117.040084, -117.039207, -117.038274, -117.037141, -117.03571, -117.033949,
            -117.031898, -117.029661, -117.027383, -117.025217, -117.023293, -117.021687,
            -117.020405, -117.019382
    };

    private static final double[] lat = new double[]{
            34.201, 34.203038, 34.204951, 34.206765, 34.208518, 34.210258,
            34.212035, 34.213891, 34.215861, 34.217963, 34.220196, 34.222545,
            34.224976, 34.227445, 34.229905, 34.232306, 34.23461, 34.236789,
            34.238835, 34.240754
    };

    /**
     * Symmetric profile: index i and index 19 - i hold the same altitude.
     */
    private static final double[] alt = new double[]{
            1800.0, 1948.1, 2092.2, 2228.4, 2352.8, 2462.2,
            2553.4, 2624.2, 2672.5, 2696.9, 2696.9, 2672.5,
            2624.2, 2553.4, 2462.2, 2352.8, 2228.4, 2092.2,
            1948.1, 1800.0
    };

    /** Epoch seconds, one course point every ten minutes. */
    private static final long[] time = new long[]{
            1521340000, 1521340600, 1521341200, 1521341800, 1521342400, 1521343000,
            1521343600, 1521344200, 1521344800, 1521345400, 1521346000, 1521346600,
            1521347200, 1521347800, 1521348400, 1521349000, 1521349600, 1521350200,
            1521350800, 1521351400
    };

    /**
     * Equal to lon[10]; the matching lat and alt are 34.220196 and 2696.9.
     */
    private static final double[] pLon = new double[]{
            -117.03571
    };

    private static final double[] pLat = new double[]{
            34.220196
    };

    private static final double[] pAlt = new double[]{
            2696.9
    };

    /** Epoch seconds; each point memory is taken two minutes after the course point it sits on. */
    private static final long[] pTime = new long[]{
            1521346120
    };

    /**
     * An empty array rather than null, so getPhotoPaths returns a zero-length array and the single
     * memory has no photo.
     */
    private static final String[] photoPaths = new String[]{

    };

    private static final String[] titles = new String[]{
            "Pass"
    };

    private static final String[] memos = new String[]{
            "hurry up.."
    };

    /**
     * One icon number, at the same index as the single title.
     */
    private static final int[] pIcon = new int[]{
            20
    };

    public RMWDemoData3() {
        super("Mountain Loop", lon, lat, alt, time, pLon, pLat, pAlt, pTime, photoPaths, titles, memos, pIcon);
    }
}
