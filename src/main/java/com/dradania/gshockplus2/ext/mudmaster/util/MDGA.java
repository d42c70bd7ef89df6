/*
 * Holds the screen-name strings given to MudMasterApplication.shouldSendAnalyticsWithScreenName
 * for analytics, one constant per screen or dialog, numbered in sequence.
 */
package com.dradania.gshockplus2.ext.mudmaster.util;

public class MDGA {

    /**
     * Each name starts with "MMW". Numbers 001 to 011 cover the step tracker and activity screens,
     * including deleting, renaming, the map, pictures, the album and GPX output.
     */
    public static final String GA_MSG001 = "MMWStepTrackerCalendar";
    public static final String GA_MSG002 = "MMWStepTrackerDetail";
    public static final String GA_MSG003 = "MMWActivityList";
    public static final String GA_MSG004 = "MMWActivityDelete";
    public static final String GA_MSG005 = "MMWActivityDetail";
    public static final String GA_MSG006 = "MMWActivityChangeTitle";
    public static final String GA_MSG007 = "MMWActivityMapAll";
    public static final String GA_MSG008 = "MMWActivityDeletePicture";
    public static final String GA_MSG009 = "MMWActivityMorePicture";
    public static final String GA_MSG010 = "MMWActivityAlbum";
    public static final String GA_MSG011 = "MMWActivityOutputGPX";
    /**
     * Numbers 012 to 019 cover the point and location-point screens, including changes to a
     * point's title, memo and altitude.
     */
    public static final String GA_MSG012 = "MMWPointList";
    public static final String GA_MSG013 = "MMWPointDelete";
    public static final String GA_MSG014 = "MMWPointDetail";
    public static final String GA_MSG015 = "MMWPointChangeTitle";
    public static final String GA_MSG016 = "MMWPointChangeMemo";
    public static final String GA_MSG017 = "MMWPointChangeAltitude";
    public static final String GA_MSG018 = "MMWLocationPointDetail";
    public static final String GA_MSG019 = "MMWLocationPointClear";
    /**
     * Numbers 020 to 024 cover the location guide, unit settings and profile settings, each
     * settings screen with its connect-info dialog.
     */
    public static final String GA_MSG020 = "MMWLocationIndicatorGuide";
    public static final String GA_MSG021 = "MMWUnitSettings";
    public static final String GA_MSG022 = "MMWUnitSettingsConnectInfoDialog";
    public static final String GA_MSG023 = "MMWProfileSettings";
    public static final String GA_MSG024 = "MMWProfileSettingsConnectInfoDialog";
    /**
     * WalkThroughActivity.onResume sends this name for the walk-through screen.
     */
    public static final String GA_MSG025 = "MMWWalkThrough";
}
