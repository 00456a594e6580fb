/*
 * Sets up process-wide services when the app starts. It enables MultiDex first, starts crash
 * reporting, publishes itself as the static instance, registers the connectivity receiver and
 * defaults the payment environment to production. It also holds a socket.io client built from
 * AppState.apiBaseUrl at construction. Requests added through it share a Volley queue that is
 * created lazily.
 */
package com.calsatec.volley;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.StrictMode;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.calsatec.driver.utils.NetworkStatus;
import com.crashlytics.android.Crashlytics;

import java.net.URISyntaxException;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import unnamed.AppState;
import android.support.multidex.MultiDex;
import unnamed.PayUEnvironment;
import io.socket.client.IO;
import io.socket.client.Socket;

public class AppController extends Application {
    public static final String TAG = "AppController";
    PayUEnvironment environment;
    private RequestQueue requestQueue;

    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static AppController instance;

    private Socket socket;

    {
        // This initializer runs during construction, before attachBaseContext and onCreate. An
        // invalid base URL throws and stops startup. The socket is only created here, not
        // connected.
        try {
            socket = IO.socket(AppState.apiBaseUrl);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    private RequestQueue getRequestQueue() {
        // Built on first use and then reused, with the application context so the queue holds no
        // activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }


    public Socket getSocket() {
        return socket;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same tag, so all queued requests can be cancelled together by
        // TAG.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void setEnvironment(PayUEnvironment environment) {
        this.environment = environment;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so secondary dex files are available before onCreate and other
        // classes load.
        MultiDex.install(this);
    }

    public PayUEnvironment getEnvironment() {
        return environment;
    }

    @Override
    public void onCreate() {
        super.onCreate();


        // Crash reporting starts before the instance and receiver are set up, so failures in the
        // rest of onCreate are reported.
        Fabric.with(new Fabric.Builder(this).kits(new Kit[]{
                new Crashlytics()
        }).debuggable(true).build());
        Crashlytics.setUserIdentifier("5550100100");
        Crashlytics.setUserName("SampleUser");
        Crashlytics.setUserEmail("support@mail.example");

        instance = this;
        // A manifest receiver no longer gets connectivity changes, so NetworkStatus listens here.
        registerReceiver(new NetworkStatus(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Any value set earlier is replaced here, and setEnvironment can still change it later.
        environment = PayUEnvironment.PRODUCTION;
        // The builder gets no detect or penalty options, so this installs an empty VM policy.
        StrictMode.setVmPolicy(
                new StrictMode.VmPolicy.Builder().build()
        );
    }


}
