/* Stand-in for the ads SDK entry that the code names com.google.android.gms.ads.p: initialising ends on the main thread, after the caller has returned. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.x.b_2;
import com.google.android.gms.ads.x.c;

public class p {

    public static void a(Context context, c listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new b_2()));
    }
}
