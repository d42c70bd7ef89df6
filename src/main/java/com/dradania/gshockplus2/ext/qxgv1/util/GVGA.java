/*
 * Defines fixed screen-name strings, one constant per screen, grouped by feature into world time,
 * time and place, and reminder screens. The class holds no state or logic, so callers just read
 * these constants wherever a screen name string is expected.
 */
package com.dradania.gshockplus2.ext.qxgv1.util;

/**
 * GA
 */
public class GVGA {

    /** 画面名 */
    /** ワールドタイム */
    public static final String GA_MSG001 = "QXGV1WorldTimeSelectedPointTop";

    /**
     * The numeric suffixes run on across all three groups instead of restarting per group, so each
     * GA_MSG number appears once in the class.
     */
    public static final String GA_MSG002 = "QXGV1WorldTimeSelectedPointMap";

    public static final String GA_MSG003 = "QXGV1WorldTimeSearchMap";

    public static final String GA_MSG004 = "QXGV1WorldTimeSelectedPointDetail";

    public static final String GA_MSG005 = "QXGV1WorldTimeSelectedPointHistory";

    public static final String GA_MSG006 = "QXGV1WorldTimeTransfer";

    public static final String GA_MSG007 = "QXGV1WorldTimeFirstEsriDialog";

    /** タイム＆プレイス */
    public static final String GA_MSG008 = "QXGV1TimeAndPlaceFirstDialog";

    /**
     * Each value is a plain literal, so renaming a constant leaves the string other code receives
     * unchanged; only editing the literal changes it.
     */
    public static final String GA_MSG009 = "QXGV1TimeAndPlaceList";

    public static final String GA_MSG010 = "QXGV1TimeAndPlaceListDelete";

    public static final String GA_MSG011 = "QXGV1TimeAndPlaceSearch";

    public static final String GA_MSG012 = "QXGV1TimeAndPlaceSearchResult";

    public static final String GA_MSG013 = "QXGV1TimeAndPlaceSearchResultDelete";

    public static final String GA_MSG014 = "QXGV1TimeAndPlaceDetail";

    public static final String GA_MSG015 = "QXGV1TimeAndPlaceDetailEdit";

    public static final String GA_MSG016 = "QXGV1TimeAndPlaceDetailDeployMap";

    public static final String GA_MSG017 = "QXGV1TimeAndPlaceDetailEditPoint";

    public static final String GA_MSG018 = "QXGV1TimeAndPlaceWalkThrough";

    /** リマインダー */
    public static final String GA_MSG019 = "QXGV1ReminderList";

    /**
     * Reminder constants continue from 019 to 026, so a constant added after GA_MSG026 would take
     * 027 to keep the numbering unique.
     */
    public static final String GA_MSG020 = "QXGV1ReminderEdit";

    public static final String GA_MSG021 = "QXGV1ReminderEditTabDaily";

    public static final String GA_MSG022 = "QXGV1ReminderEditTabTerm";

    public static final String GA_MSG023 = "QXGV1ReminderEditTabWeekly";

    public static final String GA_MSG024 = "QXGV1ReminderEditSelectWeekly";

    public static final String GA_MSG025 = "QXGV1ReminderTransfer";

    public static final String GA_MSG026 = "QXGV1ReminderOnBoarding";

}
