/* Stand-in for the AMap SDK's OfflineMapManager: downloads nothing, reports cities as downloaded. */
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is fetched; a city asked for by name counts as downloaded for the rest of the process, and the
 * download listener hears SUCCESS on the main thread.
 */
public final class OfflineMapManager {
    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String name);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }

    public interface OfflineLoadedListener {
        void onVerifyComplete();
    }

    private static final List<String> DOWNLOADED = new ArrayList<>();

    private final OfflineMapDownloadListener listener;

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
    }

    public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
        ArrayList<OfflineMapCity> cities = new ArrayList<>();
        synchronized (DOWNLOADED) {
            for (String name : DOWNLOADED) {
                cities.add(new OfflineMapCity(name));
            }
        }
        return cities;
    }

    /**
     * Nothing is fetched: the name joins a process-wide list and SUCCESS at 100 is posted on the
     * main thread. The AMap SDK downloads the data and reports progress and errors.
     */
    public void downloadByCityName(String cityName) throws AMapException {
        if (cityName == null || cityName.isEmpty()) {
            throw new AMapException("no city name");
        }
        synchronized (DOWNLOADED) {
            if (!DOWNLOADED.contains(cityName)) {
                DOWNLOADED.add(cityName);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onDownload(OfflineMapStatus.SUCCESS, 100, cityName));
    }
}
