/* Stand-in for the Google API client that the code names com.google.android.gms.common.api.q: f() connects on the main thread and tells the callbacks; it connects unless a test has called failConnections. */
package com.google.android.gms.common.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class q {

    private static ConnectionResult failure;

    private final s connectionCallbacks;
    private final t failedListener;
    private volatile boolean connected;
    private volatile boolean connecting;

    q(s connectionCallbacks, t failedListener) {
        this.connectionCallbacks = connectionCallbacks;
        this.failedListener = failedListener;
    }

    /** For tests: every later connection fails with this result, or succeeds again with null. */
    public static void failConnections(ConnectionResult result) {
        failure = result;
    }

    public void f() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            connecting = false;
            if (failure != null) {
                failedListener.a(failure);
            } else {
                connected = true;
                connectionCallbacks.a(new Bundle());
            }
        });
    }

    public boolean i() {
        return connected;
    }

    public boolean j() {
        return connecting;
    }

    public void g() {
        connected = false;
        connecting = false;
    }
}
