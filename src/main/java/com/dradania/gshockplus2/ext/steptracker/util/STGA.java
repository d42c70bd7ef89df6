/*
 * Holds the screen names as fixed strings, numbered GA_MSG001 to GA_MSG030. Values with the STW
 * prefix name step tracker, interval, stopwatch, share log and social screens. GA_MSG025 to
 * GA_MSG027 carry an RMW prefix instead and name data migration and registered watch screens.
 * WalkThroughActivity sends GA_MSG001 from its onResume.
 */
package com.dradania.gshockplus2.ext.steptracker.util;

/**
 * Google Analyticsに送信する画面名
 * 送信には StepTrackerApplication.sendGoogleAnalyticsScreenName を呼び出す。
 */
public class STGA {
    /**
     * The walkthrough screen, reported each time WalkThroughActivity resumes.
     */
    public static final String GA_MSG001 = "STWWalkThrough";
    public static final String GA_MSG002 = "STWUnitSettings";
    public static final String GA_MSG003 = "STWProfileSettings";
    public static final String GA_MSG004 = "STWFirstGuideDialog";
    /**
     * GA_MSG005 to GA_MSG011 cover the calendar, the day, week and month detail views, the map
     * views and the card creation screen.
     */
    public static final String GA_MSG005 = "STWStepTrackerCalendar";
    public static final String GA_MSG006 = "STWStepTrackerActivityDetailDay";
    public static final String GA_MSG007 = "STWStepTrackerActivityDetailWeek";
    public static final String GA_MSG008 = "STWStepTrackerActivityDetailMonth";
    /**
     * GA_MSG009 and GA_MSG010 cover the two map views of an activity detail.
     */
    public static final String GA_MSG009 = "STWStepTrackerActivityDetailMapAll";
    public static final String GA_MSG010 = "STWStepTrackerActivityDetail3DMap";
    public static final String GA_MSG011 = "STWStepTrackerCreateGCard";
    /**
     * GA_MSG012 to GA_MSG017 name the interval list, its edit mode, the detail views and card
     * creation.
     */
    public static final String GA_MSG012 = "STWIntervalList";
    public static final String GA_MSG013 = "STWIntervalListEdit";
    public static final String GA_MSG014 = "STWIntervalDetail";
    public static final String GA_MSG015 = "STWIntervalDetailCreate";
    public static final String GA_MSG016 = "STWIntervalDetailEdit";
    public static final String GA_MSG017 = "STWIntervalCreateGCard";
    /**
     * GA_MSG018 to GA_MSG022 name the stopwatch screens: target time settings, list, detail,
     * delete and lap/split editing.
     */
    public static final String GA_MSG018 = "STWStopwatchTargetTimeSettings";
    public static final String GA_MSG019 = "STWStopwatchList";
    public static final String GA_MSG020 = "STWStopwatchDetail";
    public static final String GA_MSG021 = "STWStopwatchListDelete";
    public static final String GA_MSG022 = "STWStopwatchLapSplitEdit";
    public static final String GA_MSG023 = "STWShareLogList";
    public static final String GA_MSG024 = "STWShareLogListDelete";
    /**
     * These three use the RMW prefix rather than STW.
     */
    public static final String GA_MSG025 = "RMWDataMigrationSetting";
    public static final String GA_MSG026 = "RMWDataMigration";
    public static final String GA_MSG027 = "RMWRegisteredWatchList";
    /**
     * GA_MSG028 to GA_MSG030 name the social network sharing screens.
     */
    public static final String GA_MSG028 = "STWSnsTwitter";
    public static final String GA_MSG029 = "STWSnsFacebook";
    public static final String GA_MSG030 = "STWSnsInstagram";

}
