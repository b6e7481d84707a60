/* Stand-in for the banner view: a plain placeholder that loads each request on the main thread and tells its listener. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView showing a size label, where the real AdView is a ViewGroup holding an ad.
 */
public class AdView extends TextView {

    private AdListener listener;
    private AdSize adSize;
    private String adUnitId;
    public AdRequest request;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 235, 59));
        setTextColor(Color.BLACK);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        new Handler(Looper.getMainLooper()).post(() -> {
            // A missing ad unit id gives a failure callback here, where the real loadAd throws
            // IllegalStateException.
            if (adUnitId == null) {
                listener.onAdFailedToLoad(new LoadAdError());
                return;
            }
            setText("Ad " + adSize.getWidth() + "x" + adSize.getHeight());
            listener.onAdLoaded();
        });
    }
}
