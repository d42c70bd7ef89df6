/*
 * Getters for a demo data set held as parallel arrays and read together by index.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource.demo;

public interface GVWDemoDataOutput {

    double[] getLon();

    double[] getLat();

    long[] getDateTime();

    String[] getAddress();

    String[] getTitle();

    String[] getCountoryCode();

    String[] getMemos();
}
