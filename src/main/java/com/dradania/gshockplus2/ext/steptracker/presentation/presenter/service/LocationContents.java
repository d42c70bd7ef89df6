/*
 * Holds two integer constants, 90 and 180, named as latitude and longitude corrections.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.service;

public class LocationContents {
    public static final int CORRECTION_LATITUDE = 90;
    public static final int CORRECTION_LONGITUDE = 180;
}
