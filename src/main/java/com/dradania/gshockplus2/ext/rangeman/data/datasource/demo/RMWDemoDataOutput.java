/*
 * A reader walks the data as two sets of parallel indices, one for the course and one for the
 * point memories. The photoPaths array may be shorter than the point arrays, or empty.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource.demo;

/**
 * One demo activity and its point memories. The course arrays (lon, lat, alt, time) share one
 * index, and so do the point arrays (pLon, pLat, pAlt, pTime, titles, memos, pIcon); a photo takes
 * its time from pTime at the same index. Times are epoch seconds.
 */
public interface RMWDemoDataOutput {

    double[] getLon();

    double[] getLat();

    double[] getAlt();

    long[] getTime();

    long[] getPTime();

    String[] getPhotoPaths();

    String getGroupTitle();

    double[] getPLon();

    double[] getPLat();

    double[] getPAlt();

    String[] getTitles();

    String[] getMemos();

    int[] getPIcon();
}
