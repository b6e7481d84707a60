package com.pelbetor.dailyabworkoutfree1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import example.appconfig.ParametersServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/** Drives the app as a user and the system would: launches, clicks, surface callbacks, ticks. */
final class AppDriver {

    /** Raw files that the app handed to a MediaPlayer, in order. */
    static final List<String> media = new ArrayList<>();

    private AppDriver() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** The host's part: the parameters server is up, tasks run at once, media is known by raw name. */
    static void host() throws Exception {
        ParametersServer.start();
        // Animation frames come only as the test's clock moves, as on a device.
        ShadowChoreographer.setPaused(true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Map<Long, String> rawByOffset = new HashMap<>();
        for (Field field : R.raw.class.getFields()) {
            try (AssetFileDescriptor fd = app().getResources().openRawResourceFd(field.getInt(null))) {
                rawByOffset.put(fd.getStartOffset(), field.getName());
            }
        }
        media.clear();
        DataSource.setFileDescriptorTransform((fd, offset) -> rawByOffset.get(offset));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (String name : rawByOffset.values()) {
                if (source.equals(DataSource.toDataSource(name))) {
                    media.add(name);
                }
            }
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    /** Launches the app through its MAIN/LAUNCHER intent, as the system does. */
    static ActivityController<Home_Activity> launchHome() throws Exception {
        host();
        return launch();
    }

    /** The same launch while the parameters cannot be fetched. */
    static ActivityController<Home_Activity> launchHomeOffline() throws Exception {
        host();
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        return launch();
    }

    private static ActivityController<Home_Activity> launch() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(Home_Activity.class.getName(), launch.getComponent().getClassName());
        ActivityController<Home_Activity> home = Robolectric.buildActivity(Home_Activity.class, launch).setup();
        idle();
        return home;
    }

    /** Opens the activity that the given one started last, with the intent it sent. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
        idle();
        return controller;
    }

    /** Something on the device now handles VIEW intents for this URI, as a store app would. */
    static void handled(Uri uri) {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, uri), store);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Presses a button of the dialog shown last. */
    static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Runs what is due within the next frame, the frame itself included. */
    static void idle() {
        idleFor(20);
    }

    /** Lets the clock run frame by frame, so animations end and their listeners run on time. */
    static void idleFor(long millis) {
        for (long passed = 0; passed < millis; passed += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, millis - passed)));
        }
    }

    /** The system's part: the workout screen's surface is created. */
    static void surfaceCreated(Exercise_Activity workout) {
        idle();
        SurfaceView surface = workout.findViewById(R.id.surface);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        stopTimer(workout);
        idle();
    }

    /** Runs n timer ticks through the screen's own path instead of waiting on its Timer. */
    static void tick(Exercise_Activity workout, int n) {
        for (int i = 0; i < n; i++) {
            stopTimer(workout);
            workout.postTimerTick();
            idle();
        }
    }

    static void clickInWorkout(Exercise_Activity workout, int id) {
        click(workout, id);
        stopTimer(workout);
    }

    // The screen's java.util.Timer ticks on real time; the tests tick instead.
    private static void stopTimer(Exercise_Activity workout) {
        try {
            Field field = Exercise_Activity.class.getDeclaredField("countdownTimer");
            field.setAccessible(true);
            Timer timer = (Timer) field.get(workout);
            if (timer != null) {
                timer.cancel();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Skips to the last step of the set with the repeat button, past its 500 ms lock each time, then runs that step (length 5 min). */
    static void finishWorkout(Exercise_Activity workout) {
        while (!text(workout, R.id.txt_progress).equals("10/10")) {
            clickInWorkout(workout, R.id.btn_repeat);
            idleFor(500);
        }
        tick(workout, 37);
    }

    /** From Home's start to a running workout at the given length (0, 1, 2) and workout (0, 1). */
    static Exercise_Activity startWorkout(int lengthRadio, int workoutRadio) throws Exception {
        Home_Activity home = launchHome().get();
        prefs().edit().putBoolean("disclaimerWasShownKey", true).commit();
        click(home, lengthRadio);
        click(home, workoutRadio);
        click(home, R.id.startButton);
        Exercise_Activity workout = follow(home, Exercise_Activity.class).get();
        surfaceCreated(workout);
        return workout;
    }
}
