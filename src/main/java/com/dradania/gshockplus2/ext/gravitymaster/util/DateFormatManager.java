/*
 * Holds one shared set of GDateFormat formatters, one per screen or export use, built once from
 * date pattern strings in the app resources. getInstance creates the single instance on the first
 * call. Its constructor reads the application context from
 * WatchIFReceptor.gravitymasterApplication, so that field must be set before any formatter is
 * requested. The getters hand out the same formatter objects every time, so all callers share them
 * along with the home time zone shift that GDateFormat applies.
 */
package com.dradania.gshockplus2.ext.gravitymaster.util;

import android.content.Context;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

import java.util.Locale;

/**
 * All the DateFormat will be defined in this class.
 */
public class DateFormatManager {

    /**
     * Each field is assigned once in the constructor, so the patterns are read a single time and a
     * later configuration change does not rebuild these formatters.
     */
    private GDateFormat list; // List screen time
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

    public GDateFormat getList() {
        return list;
    }

    public GDateFormat getSingleDetailDateInput() {
        return singleDetailDateInput;
    }

    public GDateFormat getSingleDetailDate() {
        return singleDetailDate;
    }

    public GDateFormat getSingleDetailTime() {
        return singleDetailTime;
    }

    public GDateFormat getSingleDetailEdit() {
        return singleDetailEdit;
    }

    public GDateFormat getSearchDay() {
        return searchDay;
    }

    public GDateFormat getSearchDayOutput() {
        return searchDayOutput;
    }

    public GDateFormat getSearchMonth() {
        return searchMonth;
    }

    public GDateFormat getSearchMonthOutput() {
        return searchMonthOutput;
    }

    public GDateFormat getSearchYear() {
        return searchYear;
    }

    public GDateFormat getThreed() {
        return threed;
    }

    public GDateFormat getGpxTime() {
        return gpxTime;
    }

    static DateFormatManager self;

    /**
     * The synchronized lock keeps two threads from each building an instance on the first call;
     * later calls return the stored one.
     */
    public static synchronized DateFormatManager getInstance() {
        if(self == null){
            self = new DateFormatManager();

        }
        return self;
    }

    DateFormatManager() {
        Context context = WatchIFReceptor.gravitymasterApplication.getApplicationContext();
        // These patterns use Locale.US, so month and day names and digits do not follow the device
        // language.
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
        // The 3D and GPX formatters use the device default locale instead, so any month or day
        // names in their patterns follow the device language.
        threed = new GDateFormat(context.getResources().getString(R.string.date_format_threed));
        gpxTime = new GDateFormat(context.getResources().getString(R.string.date_format_gpx));
    }
}
