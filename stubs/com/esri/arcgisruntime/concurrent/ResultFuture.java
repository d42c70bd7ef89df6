/* Part of the ArcGIS Runtime stand-in: a ListenableFuture whose result (or failure) is worked out when it is made; done listeners are posted to the main looper. */
package com.esri.arcgisruntime.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public final class ResultFuture<V> implements ListenableFuture<V> {
    private final V result;
    private final Throwable failure;

    private ResultFuture(V result, Throwable failure) {
        this.result = result;
        this.failure = failure;
    }

    /** Runs the work now; a thrown exception becomes the future's failure. */
    public static <V> ResultFuture<V> of(Callable<V> work) {
        try {
            return new ResultFuture<>(work.call(), null);
        } catch (Exception e) {
            return new ResultFuture<>(null, e);
        }
    }

    public static <V> ResultFuture<V> done(V result) {
        return new ResultFuture<>(result, null);
    }

    /** Runs r on the main thread after the current message, as the SDK calls its listeners. */
    public static void onMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    public void addDoneListener(Runnable listener) {
        onMainThread(listener);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public V get() throws ExecutionException {
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return result;
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws ExecutionException {
        return get();
    }
}
