/* Stand-in for the Firebase app registry that the code names com.google.firebase.c_2: the app's Firebase apps, the default one among them. */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class c_2 {

    private static final List<c_2> apps = new ArrayList<>();

    private c_2() {
    }

    public static synchronized List<c_2> h(Context context) {
        if (apps.isEmpty()) {
            apps.add(new c_2());
        }
        return apps;
    }
}
