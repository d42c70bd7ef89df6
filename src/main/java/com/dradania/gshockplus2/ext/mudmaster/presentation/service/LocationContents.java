/*
 * Defines correction constants for latitude (90) and longitude (180).
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.service;

public class LocationContents {
    public static final int CORRECTION_LATITUDE = 90;
    public static final int CORRECTION_LONGITUDE = 180;
}
