/* Stand-in for the Firebase app registry: the app's Firebase apps, the default one among them. */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {

    private static final List<FirebaseApp> apps = new ArrayList<>();

    private FirebaseApp() {
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        if (apps.isEmpty()) {
            apps.add(new FirebaseApp());
        }
        return apps;
    }
}
