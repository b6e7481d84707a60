/* Stand-in for the Google API client builder that the code names com.google.android.gms.common.api.r. */
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.fitness.c;

public class r {

    private s connectionCallbacks;
    private t failedListener;

    public r(Context context) {
    }

    public r a(c api) {
        return this;
    }

    public r a(Scope scope) {
        return this;
    }

    public r a(s callbacks) {
        connectionCallbacks = callbacks;
        return this;
    }

    public r a(t listener) {
        failedListener = listener;
        return this;
    }

    public q b() {
        return new q(connectionCallbacks, failedListener);
    }
}
