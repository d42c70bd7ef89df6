/*
 * Keeps one shared instance holding the app's date formatters, each built once from a string
 * resource of the application context and handed out by plain getters. The patterns are read when
 * the instance is first created, so they follow the resource configuration active then and are not
 * reloaded. Most formatters use Locale.US, while threed and gpxTime take the default locale at
 * construction. Getters return the same GDateFormat objects to every caller, and since a
 * SimpleDateFormat is not thread-safe, one formatter should not be used by several threads at
 * once.
 */
package com.dradania.gshockplus2.ext.common.util;

import android.content.Context;

import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.Locale;

public class DateFormatManager
{
    /**
     * All formatters are assigned in the constructor and have no setters, so they are set once
     * getInstance returns.
     */
    private GDateFormat list;
    private GDateFormat singleDetailDateInput;
    private GDateFormat singleDetailDate;
    private GDateFormat singleDetailTime;
    private GDateFormat singleDetailEdit;
    private GDateFormat searchDay;
    private GDateFormat searchDayOutput;
    private GDateFormat searchMonth;
    private GDateFormat searchMonthOutput;
    private GDateFormat searchYear;
    private GDateFormat threed;
    private GDateFormat gpxTime;
    private GDateFormat spotDate;
    private GDateFormat spotTime;
    private GDateFormat activityDetailDate;
    private GDateFormat kftfDateFormat14;

    public GDateFormat getList()
    {
        return list;
    }

    public GDateFormat getSingleDetailDateInput()
    {
        return singleDetailDateInput;
    }

    public GDateFormat getSingleDetailDate()
    {
        return singleDetailDate;
    }

    public GDateFormat getSingleDetailTime()
    {
        return singleDetailTime;
    }

    public GDateFormat getSingleDetailEdit()
    {
        return singleDetailEdit;
    }

    public GDateFormat getSearchDay()
    {
        return searchDay;
    }

    public GDateFormat getSearchDayOutput()
    {
        return searchDayOutput;
    }

    public GDateFormat getSearchMonth()
    {
        return searchMonth;
    }

    public GDateFormat getSearchMonthOutput()
    {
        return searchMonthOutput;
    }

    public GDateFormat getSearchYear()
    {
        return searchYear;
    }

    public GDateFormat getThreed()
    {
        return threed;
    }

    public GDateFormat getGpxTime()
    {
        return gpxTime;
    }

    public GDateFormat getSpotDate()
    {
        return spotDate;
    }

    public GDateFormat getSpotTime()
    {
        return spotTime;
    }
    public GDateFormat getActivityDetailDate() {
        return activityDetailDate;
    }

    public GDateFormat getKftfDateFormat14() {
        return kftfDateFormat14;
    }


    /**
     * singleton instance
     */
    static DateFormatManager self;

    /**
     * Returns instance of singleton.
     *
     * @return instance of singleton
     */
    public static synchronized DateFormatManager getInstance()
    {
        // getInstance is synchronized, so concurrent first calls still build a single instance.
        if(self == null)
        {
            self = new DateFormatManager();
        }
        return self;
    }

    /**
     * Constructor
     */
    DateFormatManager()
    {
        // Needs CommonApplication to be initialized before the first getInstance call.
        Context context = CommonApplication.getInstance().getApplicationContext();
        list = new GDateFormat(context.getResources().getString(R.string.date_format_list), Locale.US);
        singleDetailDateInput = new GDateFormat(context.getResources().getString(R.string.date_format_single_detail_date_input), Locale.US);
        singleDetailDate = new GDateFormat(context.getResources().getString(R.string.date_format_single_detail_date), Locale.US);
        singleDetailTime = new GDateFormat(context.getResources().getString(R.string.date_format_single_detail_time), Locale.US);
        singleDetailEdit = new GDateFormat(context.getResources().getString(R.string.date_format_single_detail_edit), Locale.US);
        searchDay = new GDateFormat(context.getResources().getString(R.string.date_format_search_day), Locale.US);
        searchDayOutput = new GDateFormat(context.getResources().getString(R.string.date_format_search_day_output), Locale.US);
        searchMonth = new GDateFormat(context.getResources().getString(R.string.date_format_search_month), Locale.US);
        searchMonthOutput = new GDateFormat(context.getResources().getString(R.string.date_format_search_month_output), Locale.US);
        searchYear = new GDateFormat(context.getResources().getString(R.string.date_format_search_year), Locale.US);
        // No locale is given, so the default locale at construction decides locale-sensitive
        // fields such as month names.
        threed = new GDateFormat(context.getResources().getString(R.string.date_format_threed));
        // Reuses the single-detail date pattern; spotDate and singleDetailDate are separate
        // objects with the same pattern, as are spotTime and singleDetailTime.
        spotDate = new GDateFormat(context.getResources().getString(R.string.date_format_single_detail_date), Locale.US);
        activityDetailDate = new GDateFormat(context.getResources().getString(R.string.mdw_activity_detail_date_format), Locale.US);
        spotTime = new GDateFormat(context.getResources().getString(R.string.date_format_single_detail_time), Locale.US);
        kftfDateFormat14 = new GDateFormat(context.getResources().getString(R.string.date_format_mdw_default_string_date), Locale.US);

        gpxTime = new GDateFormat(context.getResources().getString(R.string.date_format_gpx));
    }
}
