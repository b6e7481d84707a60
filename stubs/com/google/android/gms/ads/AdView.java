/* Stand-in for the banner view: a plain placeholder that loads each request on the main thread and tells its listener. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private c_2 listener;
    private g_2 adSize;
    private String adUnitId;
    public f_2 request;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 235, 59));
        setTextColor(Color.BLACK);
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    public void setAdSize(g_2 adSize) {
        this.adSize = adSize;
    }

    public g_2 getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void b(f_2 request) {
        this.request = request;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null) {
                listener.G(new m());
                return;
            }
            setText("Ad " + adSize.b() + "x" + adSize.a());
            listener.W();
        });
    }
}
