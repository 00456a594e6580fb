/*
 * Unlike Play services, this client never reports a failure: APIs and failure listeners are
 * ignored, and connect() always ends in onConnected with a null hint.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' client: connecting always succeeds. As with the device's
 * Play services, the client is not connected at once: the connection is made, and reported to the
 * callbacks on the main thread, a short while after connect().
 */
public class GoogleApiClient {
    /** How long the device's Play services take to connect a client. */
    private static final long CONNECT_DELAY_MS = 300;
    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;
    private final Runnable connection = new Runnable() {
        @Override
        public void run() {
            connecting = false;
            connected = true;
            for (ConnectionCallbacks callback : callbacks) {
                if (connected) {
                    callback.onConnected(null);
                }
            }
        }
    };

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        handler.postDelayed(connection, CONNECT_DELAY_MS);
    }

    public void disconnect() {
        handler.removeCallbacks(connection);
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Play services would then connect and disconnect the client along with the activity's
         * lifecycle; this ignores its arguments, so connect() must still be called.
         */
        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
