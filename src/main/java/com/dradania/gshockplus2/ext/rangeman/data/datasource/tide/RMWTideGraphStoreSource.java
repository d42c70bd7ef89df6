/*
 * Keeps one JSON string in the app's default SharedPreferences under a fixed key, through a lazily
 * created shared instance. setPortJson stores the string and getPortJson reads it back, returning
 * null when nothing has been stored.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource.tide;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;

/**
 * タイドグラフ 選択済み Source.
 */
public class RMWTideGraphStoreSource {
    // JSON
    private static final String TIDE_GRAPH_STORE_PORT_JSON = "RMWTideGraphStorePortJson";

    private static RMWTideGraphStoreSource instance;
    private SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CommonApplication.getInstance().getApplicationContext());

    /**
     * インスタンス取得
     *
     * @return RMWTideGraphStoreSource
     */
    public static synchronized RMWTideGraphStoreSource getInstance() {
        // getInstance is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new RMWTideGraphStoreSource();
        }
        return instance;
    }

    private RMWTideGraphStoreSource() {

    }

    /**
     * JSON を設定する.
     *
     * @param portJson JSON
     */
    public void setPortJson(String portJson) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(TIDE_GRAPH_STORE_PORT_JSON, portJson);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getPortJson right after sees the new value.
        editor.apply();
    }

    /**
     * JSON を取得する.
     */
    public String getPortJson() {
        return this.sharedPreferences.getString(TIDE_GRAPH_STORE_PORT_JSON, null);
    }

}
