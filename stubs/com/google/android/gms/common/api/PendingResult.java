package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Stand-in for Google Play services: a call whose result is worked out and handed to the callback
 * on the main thread, as the services answer.
 */
public class PendingResult<R> {
    private final Callable<R> work;

    public PendingResult(Callable<R> work) {
        this.work = work;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResult(work.call());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
