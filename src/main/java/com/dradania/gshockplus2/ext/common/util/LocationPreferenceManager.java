/*
 * Persists two location switches in the private "location_preferences" file and caches each in a
 * Boolean that stays null until first read or written. The public static synchronized methods are
 * the only callers of the lazily created private instance, so its creation and cache access run
 * under the class lock. Writes set the cache first and then save with apply, so reads see a new
 * value at once, even before it reaches disk. A static watch name, set by three setters, is kept
 * beside these and is not persisted.
 */
package com.dradania.gshockplus2.ext.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LocationPreferenceManager
{
    /**
     * Stored key names; renaming them loses values already saved.
     */
    public final static String PREFS_KEY_ENABLE_LOCATION = "enable_location";
    public final static String PREFS_KEY_SYNC_LOCATION_FOR_OLD_VERSION = "sync_location_for_old_version";

    private final SharedPreferences mPreferences;

    // default:ON
    private static final boolean ENABLE_LOCATION_INIT = true;
    // default:OFF
    private static final boolean SYNC_LOCATION_FOR_OLD_VERSION_INIT = false;

    private static LocationPreferenceManager self = null;
    /**
     * Cache; once loaded, it does not see a change written straight to the file through
     * getLocationSharedPreferences.
     */
    private Boolean mEnableLocation = null;
    private Boolean mSyncLocationForOldVersion = null;
    
    /**
     * Null until one of the set methods runs.
     */
    private static String watchName;
    public static final String STEPTRACK = "STEPTRACK";
    public static final String MUDMASTER = "MUDMASTER";
    public static final String FORGMAN   = "FORGMAN";

    public static void setSteptrack() { watchName = STEPTRACK; }
    public static void setMudmaster() { watchName = MUDMASTER; }
    public static void setFrogman()   { watchName = FORGMAN; }
    public static String getWatchName() { return watchName; }
    
    private LocationPreferenceManager()
    {
        CommonApplication app = CommonApplication.getInstance();
        mPreferences = app.getApplicationContext().getSharedPreferences("location_preferences", Context.MODE_PRIVATE);
    }

    private static LocationPreferenceManager getInstance()
    {
        if(self == null)
        {
            self = new LocationPreferenceManager();
        }
        return self;
    }

    /**
     * Returns the location preference file.
     */
    public static SharedPreferences getLocationSharedPreferences(final Context context){
        // Opens the same file with the caller's context, bypassing the cached values.
        return context.getSharedPreferences("location_preferences", Context.MODE_PRIVATE);
    }


    public static synchronized void setEnableLocation(boolean bool)
    {
        getInstance().setEnableLocationInternal(bool);
    }

    public static synchronized boolean isEnableLocation()
    {
        return getInstance().isEnableLocationInternal();
    }

    private void setEnableLocationInternal(boolean bool)
    {
        SharedPreferences.Editor editor = mPreferences.edit();
        mEnableLocation = bool;
        editor.putBoolean(PREFS_KEY_ENABLE_LOCATION, mEnableLocation);
        editor.apply();
    }

    private boolean isEnableLocationInternal()
    {
        if(mEnableLocation == null)
        {
            // Falls back to ON when nothing is stored.
            mEnableLocation = mPreferences.getBoolean(PREFS_KEY_ENABLE_LOCATION, ENABLE_LOCATION_INIT);
        }
        return mEnableLocation;
    }

    public static synchronized void setSyncLocation(boolean bool)
    {
        getInstance().setSyncLocationInternal(bool);
    }

    public static synchronized boolean isSyncLocation()
    {
        return getInstance().isSyncLocationInternal();
    }

    private void setSyncLocationInternal(boolean bool)
    {
        SharedPreferences.Editor editor = mPreferences.edit();
        mSyncLocationForOldVersion = bool;
        editor.putBoolean(PREFS_KEY_SYNC_LOCATION_FOR_OLD_VERSION, mSyncLocationForOldVersion);
        editor.apply();
    }

    private boolean isSyncLocationInternal()
    {
        if(mSyncLocationForOldVersion == null)
        {
            // Falls back to OFF when nothing is stored.
            mSyncLocationForOldVersion = mPreferences.getBoolean(PREFS_KEY_SYNC_LOCATION_FOR_OLD_VERSION, SYNC_LOCATION_FOR_OLD_VERSION_INIT);
        }
        return mSyncLocationForOldVersion;
    }
}
