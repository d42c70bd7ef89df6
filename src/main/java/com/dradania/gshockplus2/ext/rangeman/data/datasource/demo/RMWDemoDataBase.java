/*
 * Keeps the constructor's arrays by reference and returns those same arrays from every getter. The
 * subclasses pass static arrays, so a write into a returned array would change the demo data for
 * every later reader. The class is package-private, so only the demo classes in this package
 * extend it.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource.demo;

/**
 * Holds the arrays of one demo activity and hands them out; each demo class passes its own.
 */
abstract class RMWDemoDataBase implements RMWDemoDataOutput {
    /**
     * Course coordinates (lon, lat, alt) and point-memory coordinates (pLon, pLat, pAlt).
     */
    private final double[] lon, lat, alt, pLon, pLat, pAlt;
    private final long[] time, pTime;
    private final String[] photoPaths, titles, memos;
    private final String groupTitle;
    private final int[] pIcon;

    /**
     * No lengths are checked; each caller keeps the parallel arrays matched as RMWDemoDataOutput
     * describes.
     */
    RMWDemoDataBase(String groupTitle, double[] lon, double[] lat, double[] alt, long[] time,
                    double[] pLon, double[] pLat, double[] pAlt, long[] pTime,
                    String[] photoPaths, String[] titles, String[] memos, int[] pIcon) {
        this.groupTitle = groupTitle;
        this.lon = lon;
        this.lat = lat;
        this.alt = alt;
        this.time = time;
        this.pLon = pLon;
        this.pLat = pLat;
        this.pAlt = pAlt;
        this.pTime = pTime;
        this.photoPaths = photoPaths;
        this.titles = titles;
        this.memos = memos;
        this.pIcon = pIcon;
    }

    @Override
    public double[] getLon() {
        return lon;
    }

    @Override
    public double[] getLat() {
        return lat;
    }

    @Override
    public double[] getAlt() {
        return alt;
    }

    @Override
    public long[] getTime() {
        return time;
    }

    @Override
    public long[] getPTime() {
        return pTime;
    }

    @Override
    public String[] getPhotoPaths() {
        return photoPaths;
    }

    @Override
    public String getGroupTitle() {
        return groupTitle;
    }

    @Override
    public double[] getPLon() {
        return pLon;
    }

    @Override
    public double[] getPLat() {
        return pLat;
    }

    @Override
    public double[] getPAlt() {
        return pAlt;
    }

    @Override
    public String[] getTitles() {
        return titles;
    }

    @Override
    public String[] getMemos() {
        return memos;
    }

    @Override
    public int[] getPIcon() {
        return pIcon;
    }
}
