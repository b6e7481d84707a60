/*
 * Sets up process-wide services at app start and owns one banner AdView that every screen shares.
 * onCreate stores the instance for getInstance, works out density and the shorter screen side in
 * dp, subscribes smaller devices to a language messaging topic, builds the banner with prepareAd,
 * then starts the ads SDK, whose callback broadcasts "admobIsInitialized" and requests the first
 * banner. Screens move the shared banner into their own container with attachBannerToLayout and
 * out with removeAdFromParent. Banner visibility follows the height-to-width ratio: shown when
 * height is at least width, hidden otherwise. The attach, remove, load and visibility methods all
 * dereference adView, so prepareAd must have built it first.
 */
package com.pelbetor.dailyabworkoutfree1;

import android.app.Activity;
import android.app.Application;
import android.app.backup.BackupManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Date;
import java.util.Locale;

public class AApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate, so getInstance returns null to anything that runs before the Application is
     * created.
     */
    private static AApplication instance;
    /**
     * Stays null unless googleBuild is true and construction succeeds in onCreate;
     * onActivityStopped absorbs the resulting failure in its catch.
     */
    private BackupManager backupManager;
    public boolean googleBuild = true;
    public boolean amazonBuild = false;
    /**
     * Read only in prepareAd: true gives adUnitIdAlternate, false gives adUnitIdTertiary; changing
     * it after prepareAd doesn't alter the banner already built.
     */
    public boolean useSecondaryAdUnit = false;
    public boolean adsDisabled = false;
    public boolean bannerShown = false;
    public boolean adLoaded = false;
    public boolean adVisible = false;
    public boolean tokenRequested = false;
    /**
     * Reset to false in onCreate and set true only in onAdmobInitialized, so it reads true only
     * after the ads SDK reported its init done.
     */
    public boolean admobInitialized;

    public int appMode = 1;
    public int appTitleResId = R.string.ab_full_app_name;
    public Uri googlePlayUri, amazonUri;
    private String adKeywords = "";

    public int adRefreshState = 1;

    public Date lastUpdated;
    public static FirebaseAnalytics analytics;
    public FirebaseRemoteConfig remoteConfig;

    private AdView adView;
    /**
     * Pixel size of the banner, computed in prepareAd and reused by attachBannerToLayout for the
     * container's layout params.
     */
    public int adWidth, adHeight;
    float density;
    /**
     * Shorter screen side in dp, taken with Math.min so it is the same in portrait and landscape;
     * for 1080x2340 px at density 2.75 it is 1080 / 2.75 = 392.7.
     */
    float screenWidthDp;

    public String adUnitIdPrimary = "ca-app-pub-0000000000000000/0000000001";
    public String adUnitIdSecondary = "ca-app-pub-0000000000000000/0000000002";
    public String adUnitIdAlternate = "ca-app-pub-0000000000000000/0000000003";
    public String adUnitIdTertiary = "ca-app-pub-0000000000000000/0000000004";
    public String adUnitIdQuaternary = "ca-app-pub-0000000000000000/0000000005";
    public String adUnitIdQuinary = "ca-app-pub-0000000000000000/0000000006";
    public String adUnitIdHomeInterstitial = "ca-app-pub-0000000000000000/0000000007";
    public String adUnitIdPhoneInterstitial = "ca-app-pub-0000000000000000/0000000008";
    public String adUnitIdTabletInterstitial = "ca-app-pub-0000000000000000/0000000009";

    public AApplication() {
        googlePlayUri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.dailyabworkoutpaid");
        amazonUri = Uri.parse("amzn://apps/android?p=com.example.dailyabworkoutpaid");
    }


    public static AApplication getInstance(){
        return AApplication.instance;
    }

    /**
     * Runs when the ads SDK reports init done; the AppLovin consent and do-not-sell flags are set
     * before the broadcast and the first loadAd, so they are in place by that first request.
     */
    private void onAdmobInitialized(InitializationStatus initializationStatus) {

        AppLovinPrivacySettings.setHasUserConsent(false, getInstance());
        AppLovinPrivacySettings.setDoNotSell(true, getInstance());
        admobInitialized = true;
        Log.d("workoutt", "workoutt adviewbanner admobIsInitialized");
        // A local broadcast stays inside this process; only receivers registered with
        // LocalBroadcastManager for this action hear it.
        Intent intent = new Intent("admobIsInitialized");
        LocalBroadcastManager.getInstance(getInstance()).sendBroadcast(intent);
        loadAd();

    }

    /**
     * Replaces the container's layout params with the banner size, pinned bottom-center, then adds
     * the shared banner only when it has no parent. If it is still inside another screen's
     * container it isn't moved, so removeAdFromParent must run first for it to appear here.
     * Visibility is then set from the current screen shape.
     */
    public void attachBannerToLayout(RelativeLayout layout){

        RelativeLayout.LayoutParams layoutParams;
        layoutParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layout.setLayoutParams(layoutParams);
        if (adView.getParent() == null) {
            Log.d("workoutt", "workoutt adviewbanner loadAdToView");
            layout.addView(adView);
        }
        updateBannerVisibility(layout);

    }

    /**
     * Builds the banner view, its listener, size, unit and layout params; an exception anywhere in
     * the body is caught and dropped, and the remaining steps don't run.
     */
    public void prepareAd(){

        Log.d("workoutt", "workoutt ad prepareAd");

        try{

            adView = new AdView(this);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    double testHeight = (double) getResources().getDisplayMetrics().heightPixels;
                    double testWidth = (double) getResources().getDisplayMetrics().widthPixels;
                    Log.d("workoutt", "workoutt ad testHeight " + testHeight);
                    Log.d("workoutt", "workoutt ad testWidth " + testWidth);
                    double testRatio = testHeight / testWidth;
                    Log.d("workoutt", "workoutt ad testRatio " + testRatio);

                    // Same rule as updateBannerVisibility: height / width of at least 1, e.g. 2340
                    // / 1080 = 2.17, counts as portrait and shows the banner, while 1080 / 2340 =
                    // 0.46 hides it.
                    if (testRatio >= 1){
                        Log.d("workoutt", "workoutt ad onBannerLoaded portrait");
                        adView.setVisibility(View.VISIBLE);
                        try{
                            // The cast and setVisibility sit in an empty catch, so a banner that
                            // loads before it is attached to any container doesn't throw here.
                            View parent = (View)adView.getParent();
                            parent.setVisibility(View.VISIBLE);
                        } catch (Exception e){};

                    } else{
                        Log.d("workoutt", "workoutt ad onBannerLoaded landscape");
                        // INVISIBLE keeps the banner's own space, but GONE on the container drops
                        // it from the layout entirely.
                        adView.setVisibility(View.INVISIBLE);
                        try{
                            View parent = (View)adView.getParent();
                            parent.setVisibility(View.GONE);
                        } catch (Exception e){};

                    }
                }
                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdFailedToLoad(LoadAdError err_Code) {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdOpened() {

                }
            });

            // Leaderboard only when the shorter side is at least 728 dp, e.g. 800 dp at density 2
            // gives adWidth = (int)(800*2 + 0.5) = 1600 and adHeight = (int)(90*2 + 0.5) = 180;
            // the + 0.5 makes the int cast round to the nearest pixel instead of truncating.
            if (screenWidthDp >= 728){
                adView.setAdSize(AdSize.LEADERBOARD);
                adWidth = (int)(screenWidthDp * density + 0.5f);
                adHeight = (int)(90 * density + 0.5f);
            } else{
                // Smaller screens get an anchored adaptive size for the dp width, cast down (392.7
                // becomes 392); the height comes from the chosen size, so adHeight must be read
                // after setAdSize. At 392.7 dp and density 2.75, adWidth = (int)(1080 + 0.5) =
                // 1080.
                adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int)screenWidthDp));
                adWidth = (int)(screenWidthDp * density + 0.5f);
                adHeight = (int)(adView.getAdSize().getHeight() * density + 0.5f);
            }

            if (useSecondaryAdUnit){
                adView.setAdUnitId(adUnitIdAlternate);
            }else{
                adView.setAdUnitId(adUnitIdTertiary);
            }

            RelativeLayout.LayoutParams layoutParams;
            layoutParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            // The banner also carries bottom-center params of its own, matching those
            // attachBannerToLayout gives the container.
            adView.setLayoutParams(layoutParams);

        } catch(Exception e){
        }
    }
    /**
     * Detaches the banner from whatever container holds it and does nothing when it has none; the
     * cast expects that parent to be a ViewGroup.
     */
    public void removeAdFromParent(){

        if (adView.getParent() != null){
            ((ViewGroup)adView.getParent()).removeView(adView);
        }
    }
    /**
     * Reads adKeywords at call time, so keywords changed after this request only reach the next
     * loadAd.
     */
    public void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().addKeyword(adKeywords).build();
        adView.loadAd(adRequest);
    }

    /**
     * Keywords from the screens, sent with each later banner request.
     */
    public void setAdKeywords(String keywords){
        adKeywords = keywords;
    }

    /**
     * Reads display metrics afresh on each call, so after rotation the result follows the new
     * shape; the logged orientation plays no part in the decision.
     */
    public void updateBannerVisibility(RelativeLayout layout){

        double testHeight = (double) getResources().getDisplayMetrics().heightPixels;
        double testWidth = (double) getResources().getDisplayMetrics().widthPixels;
        Log.d("workoutt", "workoutt ad startorstop width " + testWidth);
        Log.d("workoutt", "workoutt ad startorstop height " + testHeight);
        Log.d("workoutt", "workoutt ad startorstop orient " + getResources().getConfiguration().orientation);

        double testRatio = testHeight / testWidth;

        if (testRatio >= 1){
            adView.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
        } else{
            adView.setVisibility(View.INVISIBLE);
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when any activity stops, so backup is told about a change on each stop of the Google
     * build.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        // getInstance() is this same object once onCreate has run; the catch covers backupManager
        // being null when its construction failed.
        if (AApplication.getInstance().googleBuild){
            try {
                backupManager.dataChanged();
            } catch(Exception e){

            }
        }
    }

    @Override
    public void onCreate(){
        super.onCreate();
        // Set first because the googleBuild check below reads it through getInstance().
        AApplication.instance = this;

        Log.d("workoutt", "workoutt ad app onCreate");
        admobInitialized = false;

        analytics = FirebaseAnalytics.getInstance(this);

        if (AApplication.getInstance().googleBuild){
            try {
                backupManager = new BackupManager(this);
            } catch(Exception e){

            }
        }

        // Registering this object for activity callbacks is what makes onActivityStopped run.
        registerActivityLifecycleCallbacks(this);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        density = displayMetrics.density;
        screenWidthDp = Math.min(displayMetrics.widthPixels / density, displayMetrics.heightPixels / density);

        // Only devices whose shorter side is under 479 dp subscribe to a messaging topic; larger
        // ones skip that step.
        if (screenWidthDp < 479){

            // subscribe to a topic based on the device language
            if (!FirebaseApp.getApps(this).isEmpty()){
                // Skipped entirely when no FirebaseApp exists in this process.
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.d("workoutt", "workoutt getInstanceId failed", task.getException());
                            return;
                        }
                        Log.d("workoutt", "workoutt refreshed token received");
                        // Topic is the device language code plus "free", e.g. "en" becomes
                        // "enfree"; subscription happens only after a successful token fetch.
                        String languageAndAppVersionTopic = Locale.getDefault().getLanguage() + "free";
                        FirebaseMessaging.getInstance().subscribeToTopic(languageAndAppVersionTopic);
                    }
                });
            }
        }

        // The banner is built before the first screen attaches it; it loads once the SDK is ready.
        prepareAd();

        // Starts after prepareAd so adView already exists when the callback calls loadAd.
        MobileAds.initialize(this, status -> onAdmobInitialized(status));

        // Get Remote Config instance.
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        // This and setDefaultsAsync return tasks that aren't awaited, so onCreate moves on before
        // either finishes.
        remoteConfig.setConfigSettingsAsync(configSettings);

        // Set default Remote Config parameter values.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        //for app open ads
        new AppOpenManager(this);
    }

    /**
     * This and the remaining callbacks are required by ActivityLifecycleCallbacks and do nothing.
     */
    @Override
    public void onActivityStarted(Activity activity) {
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

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState){

    }
}
