/* Part of the ArcGIS Runtime stand-in: the load cycle of its loadable objects. */
package com.esri.arcgisruntime.loadable;

import com.esri.arcgisruntime.concurrent.ResultFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The load cycle shared by maps, basemaps, layers, symbols, tile caches and tasks. loadAsync moves NOT_LOADED
 * to LOADING at once and to LOADED (or FAILED_TO_LOAD when checkLoadable throws) on the main thread;
 * done-loading listeners run once, on the main thread.
 */
public abstract class LoadableBase implements Loadable {
    private LoadStatus loadStatus = LoadStatus.NOT_LOADED;
    private final List<Runnable> doneLoadingListeners = new ArrayList<>();
    private final List<LoadStatusChangedListener> statusListeners = new CopyOnWriteArrayList<>();

    /** Throws when the object cannot load, e.g. a missing local file. */
    protected void checkLoadable() throws Exception {}

    @Override
    public synchronized LoadStatus getLoadStatus() {
        return loadStatus;
    }

    @Override
    public void addDoneLoadingListener(Runnable listener) {
        synchronized (this) {
            if (loadStatus != LoadStatus.LOADED && loadStatus != LoadStatus.FAILED_TO_LOAD) {
                doneLoadingListeners.add(listener);
                return;
            }
        }
        ResultFuture.onMainThread(listener);
    }

    public void addLoadStatusChangedListener(LoadStatusChangedListener listener) {
        statusListeners.add(listener);
    }

    @Override
    public void loadAsync() {
        synchronized (this) {
            if (loadStatus != LoadStatus.NOT_LOADED) {
                return;
            }
        }
        setLoadStatus(LoadStatus.LOADING);
        ResultFuture.onMainThread(() -> {
            LoadStatus status = LoadStatus.LOADED;
            try {
                // Runs on the main thread, where the SDK loads in the background; the exception is
                // dropped, so no load error is kept for the SDK's getLoadError.
                checkLoadable();
            } catch (Exception e) {
                status = LoadStatus.FAILED_TO_LOAD;
            }
            setLoadStatus(status);
            List<Runnable> done;
            synchronized (this) {
                done = new ArrayList<>(doneLoadingListeners);
                doneLoadingListeners.clear();
            }
            for (Runnable r : done) {
                r.run();
            }
        });
    }

    /** Loads again after a failed load; otherwise as loadAsync. */
    public void retryLoadAsync() {
        synchronized (this) {
            if (loadStatus == LoadStatus.FAILED_TO_LOAD) {
                loadStatus = LoadStatus.NOT_LOADED;
            }
        }
        loadAsync();
    }

    private void setLoadStatus(LoadStatus status) {
        synchronized (this) {
            loadStatus = status;
        }
        LoadStatusChangedEvent event = new LoadStatusChangedEvent(this, status);
        for (LoadStatusChangedListener l : statusListeners) {
            l.loadStatusChanged(event);
        }
    }
}
