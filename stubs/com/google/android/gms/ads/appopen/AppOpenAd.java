/* Stand-in for the app-open ad: load hands a ready ad to its callback on the main thread; show lays a plain placeholder over the activity until it is tapped. */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

public class AppOpenAd {

    public interface LoadCallback {

        void onAdLoaded(AppOpenAd ad);
    }

    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, LoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new AppOpenAd()));
    }

    public void show(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TextView placeholder = new TextView(activity);
        placeholder.setText("App open ad - tap to close");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.rgb(0, 96, 100));
        placeholder.setTextColor(Color.WHITE);
        placeholder.setTag("appOpenAd");
        placeholder.setOnClickListener(v -> decor.removeView(placeholder));
        decor.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
