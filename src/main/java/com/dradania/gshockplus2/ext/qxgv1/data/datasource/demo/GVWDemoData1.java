/*
 * Supplies a fixed set of demo points as parallel static arrays, one array per field, exposed
 * through the GVWDemoDataOutput getters. lon, lat and time each hold ten entries, and an index
 * into them picks one point. Every getter returns the static array itself, not a copy. A caller
 * that writes into a returned array therefore changes it for every later caller of any instance.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource.demo;

public class GVWDemoData1 implements GVWDemoDataOutput {
    /**
     * Longitudes in decimal degrees, negative west of Greenwich; index i pairs with lat[i] and
     * time[i].
     */
    private static final double[] lon = new double[]{
            -116.66620000000001,
            -116.07266,
            -115.63142000000002,
            7.5745600000000003,
            7.5641799999999998,
            7.6099199999999998,
            7.5977800000000002,
            -73.975050999999994,
            -74.01488900000001,
            -74.011509999999987
    };

    private static final double[] lat = new double[]{
            35.278680000000009,
            35.40327,
            35.801730000000006,
            47.571159999999999,
            47.565459999999995,
            47.554090000000009,
            47.573710000000005,
            40.717188000000004,
            40.704443,
            40.72689100000001
    };

    /**
     * One long value per coordinate pair, in the same order as lon and lat.
     */
    private static final long[] time = new long[]{
            1512686400,//12/8
            1512694800,//12/8
            1512708780,//12/8
            1509851862,//11/5
            1509852142,//11/5
            1509853272,//11/5
            1509854452,//11/5
            1510221812,//11/9
            1510228692,//11/9
            1510232692,//11/9
    };

    private static final String[] titles = new String[]{
            "Fort Irwin",
            "Baker",
            "Sandy Valley",
            "Fort Irwin",
            "Baker",
            "Sandy Valley",
            "Fort Irwin",
            "Baker",
            "Sandy Valley",
            "Fort Irwin",
            "Baker",
            "Sandy Valley"
    };

    private static final String[] memos = new String[]{
            "Very cold",
            "hurry up..",
            "Complete",
            "Very cold",
            "hurry up..",
            "Complete",
            "Very cold",
            "hurry up..",
            "Complete",
            "Very cold",
            "hurry up..",
            "Complete"
    };

    /**
     * This one array backs both getAddress and getCountoryCode.
     */
    private static final String[] countory = new String[]{
            "JP","JP","JP","JP","JP","JP","JP","JP","JP","JP"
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
