/*
 * Supplies a two-point demo set in the same parallel-array form as GVWDemoData1, and each getter
 * returns the shared static array. The first entry has an empty title and a memo. The second has a
 * title and an empty memo. Code that filters on an empty title therefore picks a different entry
 * than code that filters on a non-empty one.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource.demo;

public class GVWDemoData2 implements GVWDemoDataOutput {
    private static final double[] lon = new double[]{
            7.588666666666667,
            -73.98838828679605
    };

    private static final double[] lat = new double[]{
            47.558277777777775,
            40.72344979528040
    };

    private static final long[] time = new long[]{
            1521343800,
            1633489260,
    };

    private static final String[] titles = new String[]{
            "",
            "Dining Manhattan"
    };

    private static final String[] memos = new String[]{
            "Very cold",
            ""
    };

    /**
     * Unlike GVWDemoData1, the two entries carry different country codes.
     */
    private static final String[] countory = new String[]{
            "JP","US"
    };

    @Override
    public double[] getLon() {
        return lon;
    }

    @Override
    public double[] getLat() {
        return lat;
    }

    @Override
    public long[] getDateTime() {
        return time;
    }

    @Override
    public String[] getAddress() {
        return countory;
    }

    @Override
    public String[] getTitle() {
        return titles;
    }

    @Override
    public String[] getCountoryCode() {
        return countory;
    }

    @Override
    public String[] getMemos() {
        return memos;
    }

}
