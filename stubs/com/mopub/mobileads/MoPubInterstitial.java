/* Stand-in for MoPub's interstitial: load reports loaded on the main thread; show lays a plain placeholder over the screen and reports shown; tapping it closes it and reports dismissed. */
package com.mopub.mobileads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Load succeeds on the main thread without any ad request, unlike MoPub; show covers the window
 * with a text view that dismisses on tap and never reports a click.
 */
public class MoPubInterstitial {

    public interface InterstitialAdListener {

        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * MoPub sends keywords with the ad request; this stub drops them.
     */
    public void setKeywords(String keywords) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onInterstitialFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                return;
            }
            ready = true;
            listener.onInterstitialLoaded(this);
        });
    }

    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TextView placeholder = new TextView(activity);
        placeholder.setText("Interstitial ad - tap to close");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.rgb(74, 20, 140));
        placeholder.setTextColor(Color.WHITE);
        placeholder.setTag("interstitial");
        placeholder.setOnClickListener(v -> {
            decor.removeView(placeholder);
            if (listener != null) {
                listener.onInterstitialDismissed(this);
            }
        });
        decor.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onInterstitialShown(this);
        return true;
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
