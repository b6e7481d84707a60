/*
 * Counts activities that are started but not yet stopped, through lifecycle callbacks it registers
 * on the application, and holds at most one loaded app-open ad in a single field. The constructor
 * registers and requests the first ad, and the load callback stores it. onActivityStarted shows
 * the held ad only when the count goes from zero to one, then clears the field and requests the
 * next ad.
 */
package com.pelbetor.dailyabworkoutfree1;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.AdRequest;

/**
 * Shows an app-open ad each time the app comes to the foreground, that is when one of its
 * activities starts while none was started, and loads the next one after showing.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private final AApplication app;
    private AppOpenAd appOpenAd;
    /**
     * Goes up in onActivityStarted and down in onActivityStopped, so 0 means nothing is on screen.
     * Example: Home starts (1), then Exercise starts before Home stops (2), so moving between
     * screens never reaches the show branch.
     */
    private int startedActivities;

    public AppOpenManager(AApplication app) {
        this.app = app;
        app.registerActivityLifecycleCallbacks(this);
        loadAd();
    }

    private void loadAd() {
        // The callback overwrites appOpenAd with whatever arrives; until then the field stays null
        // and a return to the foreground shows nothing.
        AppOpenAd.load(app, app.adUnitIdPrimary, new AdRequest.Builder().build(), ad -> appOpenAd = ad);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        // The count is raised before the check, so the first activity after the app was in the
        // background sees 1.
        if (startedActivities == 1 && appOpenAd != null) {
            Log.d("workoutt", "workoutt app open ad shown");
            appOpenAd.show(activity);
            // The field is cleared before the new load, so the ad just shown is not shown again,
            // and a return before the next load completes finds null.
            appOpenAd = null;
            loadAd();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
