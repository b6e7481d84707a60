/*
 * Checks the services the app wires around its screens: the shared banner ad and its sizing,
 * start-up work in AApplication, the app-open ad, backup notification and pushing finished
 * workouts to the Fitness history. Fitness.HISTORY_API.points and GoogleApiClient.failConnections
 * are static, so the @Before and @After hooks reset them around each test. Workouts are started
 * and finished through AppDriver. fitInstalledAndWeightSet supplies the installed fitness package
 * and the stored weight that the fit tests expect.
 */
package com.pelbetor.dailyabworkoutfree1;

import static com.pelbetor.dailyabworkoutfree1.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Before
    public void emptyFitHistory() {
        // Each test counts history points from zero.
        Fitness.HISTORY_API.points.clear();
    }

    @After
    public void fitConnectsAgain() {
        // Called with null after every test so the failure result set in
        // failedFitConnectionsTryAResolutionOnceThenSwitchSyncOff does not carry into later tests.
        GoogleApiClient.failConnections(null);
    }

    private static AdView banner(RelativeLayout container) {
        // The ad view is the first child of the container in both the home and the workout
        // layouts.
        return (AdView) container.getChildAt(0);
    }

    @Test
    public void bannerMovesToTheScreenInFrontAndHidesInLandscape() throws Exception {
        ActivityController<Home_Activity> home = launchHome();
        RelativeLayout homeBanner = home.get().findViewById(R.id.layoutLayout);
        AdView ad = banner(homeBanner);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.VISIBLE, homeBanner.getVisibility());
        // On the default portrait screen the banner is a 320x50 ad.
        assertEquals(320, ad.getLayoutParams().width);
        assertEquals(50, ad.getLayoutParams().height);
        assertEquals("Ad 320x50", ad.getText().toString());

        prefs().edit().putBoolean("disclaimerWasShownKey", true).commit();
        // Pausing home before the workout is built lets the one AdView move from home's container
        // into the workout's advtr container; assertSame shows it is the same instance.
        click(home.get(), R.id.startButton);
        home.pause();
        Exercise_Activity workout = follow(home.get(), Exercise_Activity.class).get();
        RelativeLayout workoutBanner = workout.findViewById(R.id.advtr);
        assertSame(ad, banner(workoutBanner));
        assertEquals(0, homeBanner.getChildCount());

        // Back in landscape the ad returns to home but stays out of view, with the container GONE
        // and the ad INVISIBLE; switching to portrait shows the container again.
        RuntimeEnvironment.setQualifiers("+land");
        home.resume();
        assertSame(ad, banner(homeBanner));
        assertEquals(View.GONE, homeBanner.getVisibility());
        assertEquals(View.INVISIBLE, ad.getVisibility());
        home.pause();
        RuntimeEnvironment.setQualifiers("+port");
        home.resume();
        assertEquals(View.VISIBLE, homeBanner.getVisibility());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void screensOf728dpAndWiderGetTheLeaderboard() throws Exception {
        // At 800dp wide the leaderboard size is chosen, laid out 800 wide and 90 high.
        AdView ad = banner(launchHome().get().findViewById(R.id.layoutLayout));
        assertSame(AdSize.LEADERBOARD, ad.getAdSize());
        assertEquals(800, ad.getLayoutParams().width);
        assertEquals(90, ad.getLayoutParams().height);
    }

    @Test
    public void startUpServicesRunFromTheApplication() throws Exception {
        List<Intent> received = new ArrayList<>();
        // The receiver is registered before the looper runs so that the one admobIsInitialized
        // broadcast is caught.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("admobIsInitialized"));
        AApplication application = AApplication.getInstance();
        // Ads start asynchronously: the flag stays false until the looper idles, after which it is
        // true and exactly one broadcast has arrived.
        assertFalse(application.admobInitialized);
        assertNotNull(AApplication.analytics);
        // The remote config defaults hold the splash delay as the string 3, matching the
        // three-second fallback checked in HomeTest.
        assertEquals("3", application.remoteConfig.defaults.get("splashScreenDelay"));
        assertNotNull(application.remoteConfig.settings);
        idle();
        assertTrue(application.admobInitialized);
        assertEquals(1, received.size());
        // Start-up also sets the ad privacy flags and subscribes to the enfree topic.
        assertTrue(AppLovinPrivacySettings.isDoNotSell(app()));
        assertFalse(AppLovinPrivacySettings.hasUserConsent(app()));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("enfree"));

        ActivityController<Home_Activity> home = launchHome();
        BackupManager backup = new BackupManager(app());
        // Counting from the value before the stop isolates the home screen's own stop, which must
        // add exactly one dataChanged call.
        int before = shadowOf(backup).getDataChangedCount();
        home.pause().stop();
        assertEquals(before + 1, shadowOf(backup).getDataChangedCount());
    }

    @Test
    public void appOpenAdShowsWhenTheAppComesBackToTheForeground() throws Exception {
        ActivityController<Home_Activity> home = launchHome();
        ViewGroup decor = (ViewGroup) home.get().getWindow().getDecorView();
        // A cold start shows no app-open ad. One appears only after a stop and restart, a click
        // dismisses it, and the workout started afterwards shows none.
        assertNull(decor.findViewWithTag("appOpenAd"));
        home.pause().stop();
        home.restart().resume();
        idle();
        View ad = decor.findViewWithTag("appOpenAd");
        assertNotNull(ad);
        ad.performClick();
        assertNull(decor.findViewWithTag("appOpenAd"));

        prefs().edit().putBoolean("disclaimerWasShownKey", true).commit();
        click(home.get(), R.id.startButton);
        Exercise_Activity workout = follow(home.get(), Exercise_Activity.class).get();
        assertNull(((ViewGroup) workout.getWindow().getDecorView()).findViewWithTag("appOpenAd"));
    }

    private static void fitInstalledAndWeightSet() {
        PackageInfo fit = new PackageInfo();
        fit.packageName = "com.google.android.apps.fitness";
        shadowOf(app().getPackageManager()).installPackage(fit);
        // 150 lb lets a calorie figure go with the pushed point.
        prefs().edit().putInt("weightSettingKey", 150).putBoolean("weightUnitPoundsKey", true).commit();
    }

    @Test
    public void finishedWorkoutGoesToGoogleFitOnce() throws Exception {
        fitInstalledAndWeightSet();
        Exercise_Activity workout = startWorkout(R.id.lengthRadio5, R.id.workoutRadio1);
        finishWorkout(workout);
        // The push gets 1.5 s to run; it must record one point spanning 30000 ms with 2 calories
        // and clear the pending flag.
        idleFor(1500);
        assertEquals(1, Fitness.HISTORY_API.points.size());
        Fitness.DataPoint pushed = Fitness.HISTORY_API.points.get(0);
        assertEquals(30000, pushed.endMillis - pushed.startMillis);
        assertEquals(2f, pushed.calories, 0);
        assertFalse(prefs().getBoolean("hasNotYetPushedToGoogleFit", true));
        // Resuming again must not push a second point, because hasNotYetPushedToGoogleFit is now
        // false.
        workout.onResume();
        idleFor(1500);
        assertEquals(1, Fitness.HISTORY_API.points.size());
    }

    @Test
    public void failedFitConnectionsTryAResolutionOnceThenSwitchSyncOff() throws Exception {
        fitInstalledAndWeightSet();
        PendingIntent resolution = PendingIntent.getActivity(app(), 0, new Intent("resolve"), PendingIntent.FLAG_IMMUTABLE);
        // Every connection now fails with SIGN_IN_REQUIRED and a resolution intent.
        GoogleApiClient.failConnections(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, resolution));
        Exercise_Activity first = startWorkout(R.id.lengthRadio5, R.id.workoutRadio1);
        finishWorkout(first);
        idleFor(1500);
        // The first failure counts 1, starts the resolution for a result with request code 1001
        // and leaves sync on. The second counts 2 and turns sync off, and nothing reaches the
        // history.
        assertEquals(1, prefs().getInt("numberoffitfailskey", 0));
        assertEquals(1001, shadowOf(first).getNextStartedActivityForResult().requestCode);
        assertTrue(prefs().getBoolean("userwantstosyncfitkey", true));

        Exercise_Activity second = startWorkout(R.id.lengthRadio5, R.id.workoutRadio1);
        finishWorkout(second);
        idleFor(1500);
        assertEquals(2, prefs().getInt("numberoffitfailskey", 0));
        assertFalse(prefs().getBoolean("userwantstosyncfitkey", true));
        assertTrue(Fitness.HISTORY_API.points.isEmpty());
    }
}
