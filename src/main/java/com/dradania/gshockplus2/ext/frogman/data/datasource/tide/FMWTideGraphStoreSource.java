/*
 * Keeps one string value for the tide graph in the app's default SharedPreferences, behind a
 * lazily created singleton that reads the application context once.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource.tide;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;

public class FMWTideGraphStoreSource {

    /**
     * Preference key; changing it makes values saved under the old key unreachable.
     */
    private static final String TIDE_GRAPH_STORE_PORT_JSON = "FMWTideGraphStorePortJson";

    private static FMWTideGraphStoreSource sInstance;
    private SharedPreferences sharedPreferences;

    private FMWTideGraphStoreSource() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CommonApplication.getInstance().getApplicationContext());
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized FMWTideGraphStoreSource getInstance() {
        if (sInstance == null) {
            sInstance = new FMWTideGraphStoreSource();
        }
        return sInstance;
    }

    public void setPortJson(String str) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TIDE_GRAPH_STORE_PORT_JSON, str);
        // apply updates the in-memory value at once and writes to disk in the background; passing
        // null removes the key.
        editor.apply();
    }

    /**
     * Returns null when nothing has been stored.
     */
    public String getPortJson() {
        return sharedPreferences.getString(TIDE_GRAPH_STORE_PORT_JSON, null);
    }
}
