/*
 * Runs workouts tick by tick and checks what the exercise screen shows, plays and stores.
 * startWorkout, finishWorkout and tick come from AppDriver, and media lists the names of played
 * sounds and animations in order, so its last entry is the latest. The timing rests on one step
 * layout: six prompt ticks (Ready, Ready, Set, Set, Go!, Go!), then one tick per counted second
 * (30, 45 or 60 for 5, 7.5 or 10 min), then one tick that moves on. A 5-minute step therefore
 * takes 37 ticks and a 7.5-minute step 52. The later tests cover what completion does: calories,
 * counts, ads, sounds, the rate prompt, reminders and the finished screen's buttons.
 */
package com.pelbetor.dailyabworkoutfree1;

import static com.pelbetor.dailyabworkoutfree1.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {

    @Test
    public void fullWorkoutOneRunsStepsOneToTenAndCompletes() throws Exception {
        Exercise_Activity workout = startWorkout(R.id.lengthRadio5, R.id.workoutRadio1);
        // Workout 1 at 5 minutes opens on step 1 of 10 with instructions on, so hints and the
        // animation show and the first exercise's media is queued.
        assertEquals("1/10", text(workout, R.id.txt_progress));
        assertEquals("Crunch", text(workout, R.id.txt_exercise_name));
        assertEquals("Targets: Upper Abs", text(workout, R.id.txt_target_muscle));
        assertTrue(shown(workout, R.id.txt_hints));
        assertTrue(text(workout, R.id.txt_hints).startsWith("-Both hands behind head"));
        assertTrue(shown(workout, R.id.img_animation));
        assertTrue(media.contains("basiccrunch"));

        // Ticks 1, 3 and 5 show Ready, Set and Go!, and tick 7 shows the counter at 30 with the
        // high chime as the latest sound.
        tick(workout, 1);
        assertEquals("Ready", text(workout, R.id.txt_status));
        assertTrue(media.contains("soundbasiccrunch"));
        tick(workout, 2);
        assertEquals("Set", text(workout, R.id.txt_status));
        tick(workout, 2);
        assertEquals("Go!", text(workout, R.id.txt_status));
        tick(workout, 2);
        assertEquals("30", text(workout, R.id.txt_counter));
        assertTrue(shown(workout, R.id.txt_counter));
        assertEquals("chimehigh", media.get(media.size() - 1));

        // Tick 37 moves to step 2 and plays its media.
        tick(workout, 30);
        assertEquals("2/10", text(workout, R.id.txt_progress));
        assertEquals("Right Oblique Crunch", text(workout, R.id.txt_exercise_name));
        assertTrue(media.contains("rightobliquecrunch"));
        // A full run is 37 * 10 = 370 ticks, so one tick short leaves step 10 running and the next
        // tick shows the finished layout. The 300 saved seconds are ten counted 30-second
        // stretches.
        tick(workout, 37 * 9 - 1);
        assertEquals("10/10", text(workout, R.id.txt_progress));
        assertFalse(shown(workout, R.id.relativeLayoutFinished));
        tick(workout, 1);
        assertTrue(shown(workout, R.id.relativeLayoutFinished));
        assertEquals(300, prefs().getInt("savedDaySecondsKey", 0));
    }

    @Test
    public void workoutTwoWithoutInstructionsShowsTitleAndMuscleStrings() throws Exception {
        Home_Activity home = launchHome().get();
        // With instructions off, the name line shows the workout title and the target moves to
        // txt_target_muscle_2, with no hints.
        prefs().edit().putBoolean("disclaimerWasShownKey", true).putBoolean("instructionsSettingKey", false).commit();
        click(home, R.id.lengthRadio75);
        click(home, R.id.workoutRadio2);
        click(home, R.id.startButton);
        Exercise_Activity workout = follow(home, Exercise_Activity.class).get();
        surfaceCreated(workout);
        assertEquals("1/10", text(workout, R.id.txt_progress));
        assertEquals("Ab Workout 2", text(workout, R.id.txt_exercise_name));
        assertEquals("Targets: Lower Abs", text(workout, R.id.txt_target_muscle_2));
        assertTrue(shown(workout, R.id.txt_target_muscle_2));
        assertFalse(shown(workout, R.id.txt_hints));
        assertTrue(media.contains("halfcurlback"));
        tick(workout, 1);
        assertEquals("chime", media.get(media.size() - 1));
        // A 7.5-minute step takes 52 ticks: 1 + 51 reaches step 2, and 52 * 9 more finish at tick
        // 520, saving 10 * 45 = 450 seconds.
        tick(workout, 51);
        assertEquals("2/10", text(workout, R.id.txt_progress));
        assertEquals("Targets: Obliques and Lower Abs", text(workout, R.id.txt_target_muscle_2));
        tick(workout, 52 * 9);
        assertTrue(shown(workout, R.id.relativeLayoutFinished));
        assertEquals(450, prefs().getInt("savedDaySecondsKey", 0));
    }

    @Test
    public void eachLengthRunsItsPromptThenCountsItsSeconds() throws Exception {
        int[] radios = { R.id.lengthRadio5, R.id.lengthRadio75, R.id.lengthRadio10 };
        // Counted seconds per length, in the same order as the radios.
        int[] counted = { 30, 45, 60 };
        for (int length = 0; length < 3; length++) {
            Exercise_Activity workout = startWorkout(radios[length], R.id.workoutRadio1);
            // Each prompt word lasts two ticks, and the counter stays hidden throughout.
            String[] prompt = { "Ready", "Ready", "Set", "Set", "Go!", "Go!" };
            for (String status : prompt) {
                tick(workout, 1);
                assertTrue(shown(workout, R.id.txt_status));
                assertFalse(shown(workout, R.id.txt_counter));
                assertEquals(status, text(workout, R.id.txt_status));
            }
            // The counter runs down from the length's seconds to 1 on ticks 7 to 6 + seconds,
            // still on step 1; the next tick starts step 2 at Ready.
            for (int second = counted[length]; second >= 1; second--) {
                tick(workout, 1);
                assertTrue(shown(workout, R.id.txt_counter));
                assertEquals(String.valueOf(second), text(workout, R.id.txt_counter));
            }
            assertEquals("1/10", text(workout, R.id.txt_progress));
            tick(workout, 1);
            assertEquals("2/10", text(workout, R.id.txt_progress));
            assertEquals("Ready", text(workout, R.id.txt_status));
        }
    }

    @Test
    public void partialWorkoutStartsAtTheChosenStepAndEndsWithItsSet() throws Exception {
        Home_Activity home = launchHome().get();
        click(home, R.id.partialButton);
        ExerciseList_Activity list = follow(home, ExerciseList_Activity.class).get();
        ListView exercises = list.findViewById(R.id.exerciseList);
        // Position 6 in workout 1's list starts at step 7, leaving four steps: 37 * 4 = 148 ticks
        // finish it, and 4 * 30 = 120 seconds are saved.
        exercises.performItemClick(exercises.getAdapter().getView(6, null, exercises), 6, 6);
        Exercise_Activity workout = follow(list, Exercise_Activity.class).get();
        surfaceCreated(workout);
        assertEquals("7/10", text(workout, R.id.txt_progress));
        assertEquals("Crossover Crunch", text(workout, R.id.txt_exercise_name));
        tick(workout, 37 * 4 - 1);
        assertFalse(shown(workout, R.id.relativeLayoutFinished));
        tick(workout, 1);
        assertTrue(shown(workout, R.id.relativeLayoutFinished));
        assertEquals(120, prefs().getInt("savedDaySecondsKey", 0));
    }

    @Test
    public void pauseSwapsForResumeAndResumeGoesOn() throws Exception {
        Exercise_Activity workout = startWorkout(R.id.lengthRadio5, R.id.workoutRadio1);
        // Ten ticks leave the counter at 27, since tick 7 shows 30.
        tick(workout, 10);
        // Pause triggers a 500 ms swap during which Next is disabled and Pause still shows; after
        // it, Resume replaces Pause and Next is enabled.
        clickInWorkout(workout, R.id.btn_pause);
        assertFalse(workout.findViewById(R.id.btn_next).isEnabled());
        assertTrue(shown(workout, R.id.btn_pause));
        idleFor(500);
        assertFalse(shown(workout, R.id.btn_pause));
        assertTrue(shown(workout, R.id.btn_resume));
        assertTrue(workout.findViewById(R.id.btn_next).isEnabled());
        clickInWorkout(workout, R.id.btn_resume);
        assertTrue(shown(workout, R.id.btn_pause));
        assertFalse(shown(workout, R.id.btn_resume));
        // No time is lost across the pause: one tick after resuming, the counter goes from 27 to
        // 26.
        tick(workout, 1);
        assertEquals("26", text(workout, R.id.txt_counter));
    }

    @Test
    public void nextRestartsTheStepOrGoesBackOneAndRepeatMovesOn() throws Exception {
        Exercise_Activity workout = startWorkout(R.id.lengthRadio5, R.id.workoutRadio1);
        // Repeat on step 1 moves to step 2 and is then disabled for 500 ms.
        clickInWorkout(workout, R.id.btn_repeat);
        assertEquals("2/10", text(workout, R.id.txt_progress));
        assertFalse(workout.findViewById(R.id.btn_repeat).isEnabled());
        idleFor(500);
        assertTrue(workout.findViewById(R.id.btn_repeat).isEnabled());
        // Ten ticks in, with the counter running, Next restarts step 2 at Ready. Three ticks after
        // that, still at Set, Next goes back to step 1.
        tick(workout, 10);
        clickInWorkout(workout, R.id.btn_next);
        assertEquals("2/10", text(workout, R.id.txt_progress));
        assertEquals("Ready", text(workout, R.id.txt_status));
        idleFor(500);
        tick(workout, 3);
        clickInWorkout(workout, R.id.btn_next);
        assertEquals("1/10", text(workout, R.id.txt_progress));
        idleFor(500);

        // Repeat while paused also resumes, bringing Pause back, and moves from step 1 to step 2.
        clickInWorkout(workout, R.id.btn_pause);
        idleFor(500);
        clickInWorkout(workout, R.id.btn_repeat);
        assertTrue(shown(workout, R.id.btn_pause));
        assertFalse(shown(workout, R.id.btn_resume));
        assertEquals("2/10", text(workout, R.id.txt_progress));
    }

    @Test
    public void nextAtTheFirstStepOfEachSetStaysInThatSet() throws Exception {
        // Next on the first step of a set stays there instead of going back into another set. In
        // workout 2, Repeat moves from Half Curl Back to C-Sit Rotation, and Next straight after
        // goes back to it.
        Exercise_Activity first = startWorkout(R.id.lengthRadio5, R.id.workoutRadio1);
        tick(first, 2);
        clickInWorkout(first, R.id.btn_next);
        assertEquals("1/10", text(first, R.id.txt_progress));
        assertEquals("Crunch", text(first, R.id.txt_exercise_name));

        Exercise_Activity second = startWorkout(R.id.lengthRadio5, R.id.workoutRadio2);
        tick(second, 2);
        clickInWorkout(second, R.id.btn_next);
        assertEquals("1/10", text(second, R.id.txt_progress));
        assertEquals("Half Curl Back", text(second, R.id.txt_exercise_name));
        idleFor(500);
        clickInWorkout(second, R.id.btn_repeat);
        assertEquals("C-Sit Rotation", text(second, R.id.txt_exercise_name));
        idleFor(500);
        clickInWorkout(second, R.id.btn_next);
        assertEquals("Half Curl Back", text(second, R.id.txt_exercise_name));
    }

    @Test
    public void leavingSavesTheStepAndComingBackResumesItThenTheFinishedScreen() throws Exception {
        Home_Activity home = launchHome().get();
        prefs().edit().putBoolean("disclaimerWasShownKey", true).commit();
        click(home, R.id.startButton);
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<Exercise_Activity> controller = Robolectric.buildActivity(Exercise_Activity.class, intent).setup();
        surfaceCreated(controller.get());
        clickInWorkout(controller.get(), R.id.btn_repeat);
        idleFor(500);
        // After Repeat to step 2 and 12 ticks, the counter shows 25 and six seconds (ticks 7 to
        // 12) are done; the skipped step 1 adds none.
        tick(controller.get(), 12);
        // Stopping stores the step, the counter and the seconds done so far.
        controller.pause().stop();
        idle();
        assertEquals(2, prefs().getInt("sequenceintkey", 0));
        assertEquals(25, prefs().getInt("counterintkey", 0));
        assertEquals(6, prefs().getInt("secondsOfWorkoutCompletedKey", 0));

        // A new activity from the same intent resumes on step 2 and counts straight on from 25 to
        // 24, with no prompt.
        Exercise_Activity back = Robolectric.buildActivity(Exercise_Activity.class, intent).setup().get();
        surfaceCreated(back);
        assertEquals("2/10", text(back, R.id.txt_progress));
        assertEquals("Right Oblique Crunch", text(back, R.id.txt_exercise_name));
        tick(back, 1);
        assertEquals("24", text(back, R.id.txt_counter));
        finishWorkout(back);
        // Pausing after the finish stores the finished state, so the next instance opens on the
        // finished layout with no Pause button.
        back.onPause();

        Exercise_Activity finished = Robolectric.buildActivity(Exercise_Activity.class, intent).setup().get();
        surfaceCreated(finished);
        assertTrue(shown(finished, R.id.relativeLayoutFinished));
        assertFalse(shown(finished, R.id.btn_pause));
    }

    @Test
    public void completionCountsShowsCaloriesTheAdAndTheCompletionSound() throws Exception {
        Home_Activity home = launchHome().get();
        // The weight is 150 lb with two earlier completions, and previousappversionkey 11 keeps
        // that count running.
        prefs().edit().putBoolean("disclaimerWasShownKey", true).putInt("weightSettingKey", 150)
                .putBoolean("weightUnitPoundsKey", true).putInt("numberOfCompletedWorkoutsKey", 2)
                .putInt("previousappversionkey", 11).putInt("ratePopupAfterCompletionIntKey", 0).commit();
        click(home, R.id.startButton);
        Exercise_Activity workout = follow(home, Exercise_Activity.class).get();
        surfaceCreated(workout);
        // A full 37 * 10 ticks gives 19 calories, makes this completion 3, sets superUserKey and
        // shows the get-free button.
        tick(workout, 37 * 10);
        assertTrue(shown(workout, R.id.relativeLayoutFinished));
        assertEquals("19", text(workout, R.id.txt_calories_workout));
        assertEquals(3, prefs().getInt("numberOfCompletedWorkoutsKey", 0));
        assertTrue(prefs().getBoolean("superUserKey", false));
        assertTrue(shown(workout, R.id.btn_get_free));
        // The completion interstitial is on screen 500 ms after finishing, and the completion
        // sound is the latest media at 1500 ms.
        idleFor(500);
        assertNotNull(((ViewGroup) workout.getWindow().getDecorView()).findViewWithTag("interstitial"));
        idleFor(1000);
        assertEquals("soundnewcompleted", media.get(media.size() - 1));
    }

    @Test
    public void applauseComesAfterFiveSecondsAndANewVersionRestartsTheCount() throws Exception {
        Exercise_Activity workout = startWorkout(R.id.lengthRadio5, R.id.workoutRadio1);
        // With previousappversionkey 10 the count restarts at 1 instead of going from 7 to 8, and
        // superUserKey stays off. A get-free setting of 0 hides that button.
        prefs().edit().putBoolean("completionAudioWithApplauseKey", true).putInt("numberOfCompletedWorkoutsKey", 7)
                .putInt("previousappversionkey", 10).putInt("showGetDWFreeButtonIntKey", 0).commit();
        finishWorkout(workout);
        assertEquals(1, prefs().getInt("numberOfCompletedWorkoutsKey", 0));
        assertFalse(prefs().getBoolean("superUserKey", false));
        assertFalse(shown(workout, R.id.btn_get_free));
        // With applause on, the applause is not played by 4000 ms but is the latest media by 5000
        // ms.
        idleFor(4000);
        assertFalse(media.contains("newcompletedapplause"));
        idleFor(1000);
        assertEquals("newcompletedapplause", media.get(media.size() - 1));
    }

    @Test
    public void caloriesConvertKilogramsAndRestartTheDayAndWeekTotals() throws Exception {
        Calendar now = Calendar.getInstance();
        Exercise_Activity workout = startWorkout(R.id.lengthRadio5, R.id.workoutRadio1);
        // The saved day is one that cannot be today (2 on day 1, else 1), so the day total
        // restarts at this workout's 300 seconds. The week matches, so 900 + 300 = 1200. The 270
        // seconds already done become 300 once the workout finishes.
        prefs().edit().putInt("weightSettingKey", 70).putBoolean("weightUnitKilogramsKey", true)
                .putInt("savedDayKey", now.get(Calendar.DAY_OF_YEAR) == 1 ? 2 : 1).putInt("savedDaySecondsKey", 5000)
                .putInt("savedWeekKey", now.get(Calendar.WEEK_OF_YEAR)).putInt("savedWeekSecondsKey", 900)
                .putInt("secondsOfWorkoutCompletedKey", 270).commit();
        surfaceCreated(workout);
        finishWorkout(workout);
        assertEquals(300, prefs().getInt("savedDaySecondsKey", 0));
        assertEquals(1200, prefs().getInt("savedWeekSecondsKey", 0));
        // The workout and day figures match because the day now holds only this workout, while the
        // week figure covers all 1200 seconds.
        assertEquals("20", text(workout, R.id.txt_calories_workout));
        assertEquals("20", text(workout, R.id.txt_calories_day));
        assertEquals("79", text(workout, R.id.txt_calories_week));
    }

    @Test
    public void caloriesShowThePlaceholderWithoutAWeightOrWhenOff() throws Exception {
        Exercise_Activity workout = startWorkout(R.id.lengthRadio5, R.id.workoutRadio1);
        // With no weight stored, calories show the placeholder and the hint.
        finishWorkout(workout);
        assertEquals("--", text(workout, R.id.txt_calories_workout));
        assertTrue(shown(workout, R.id.txt_calorie_hint));

        prefs().edit().putInt("weightSettingKey", 150).putBoolean("calorieSettingKey", false).commit();
        Exercise_Activity again = startWorkout(R.id.lengthRadio5, R.id.workoutRadio1);
        // The setting is written again after startWorkout and just before surfaceCreated, so the
        // off value is in place whatever the launch in between stored. With calories off, the week
        // figure is the placeholder and hidden.
        prefs().edit().putBoolean("calorieSettingKey", false).commit();
        surfaceCreated(again);
        finishWorkout(again);
        assertEquals("--", text(again, R.id.txt_calories_week));
        assertFalse(shown(again, R.id.txt_calories_week));
    }

    /** Waits for the ad that completion shows, closes it as a user would, and lets the prompt's delay pass. */
    private static void closeCompletionAd(Exercise_Activity workout) {
        // 500 ms is when the completion tests find the interstitial on screen.
        idleFor(500);
        ((ViewGroup) workout.getWindow().getDecorView()).findViewWithTag("interstitial").performClick();
        idleFor(100);
    }

    @Test
    public void ratePromptFollowsTheDismissedAdOnTheChosenCompletion() throws Exception {
        Exercise_Activity workout = startWorkout(R.id.lengthRadio5, R.id.workoutRadio1);
        // One earlier completion makes this completion 2, which matches the rate popup value 2
        // that the launch stores, so the prompt follows the closed ad.
        prefs().edit().putInt("numberOfCompletedWorkoutsKey", 1).putInt("previousappversionkey", 11).commit();
        finishWorkout(workout);
        closeCompletionAd(workout);
        assertEquals(app().getString(2131099850), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Positive records the rating and toasts when no store handler exists; once the app's
        // store link is handled, the finished screen's rate button opens it.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("hasAlreadyRatedKey", false));
        assertEquals("Sorry, the market is not installed", ShadowToast.getTextOfLatestToast());
        Uri store = Uri.parse("market://details?id=" + app().getPackageName());
        handled(store);
        click(workout, R.id.btn_rate);
        assertEquals(store, shadowOf(workout).getNextStartedActivity().getData());
    }

    @Test
    public void ratePromptConditions() throws Exception {
        // Each row holds the completion number, the rate popup value and whether a prompt is
        // expected; the count is stored one lower because finishing adds one. Popup 5 prompts at
        // completion 5 but popup 3 does not. With 0, completions 8 and 18 prompt and 9 does not.
        int[][] cases = { { 8, 0, 1 }, { 18, 0, 1 }, { 5, 5, 1 }, { 9, 0, 0 }, { 5, 3, 0 } };
        for (int[] c : cases) {
            ShadowAlertDialog.reset();
            Exercise_Activity workout = startWorkout(R.id.lengthRadio5, R.id.workoutRadio1);
            prefs().edit().putInt("numberOfCompletedWorkoutsKey", c[0] - 1).putInt("previousappversionkey", 11)
                    .putInt("ratePopupAfterCompletionIntKey", c[1]).commit();
            finishWorkout(workout);
            closeCompletionAd(workout);
            // reset at the top of each pass keeps an earlier pass's dialog from counting here.
            assertEquals("completion " + c[0], c[2] == 1, ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        ShadowAlertDialog.reset();
        // Only hasAlreadyRatedKey is added before completion 8, and no prompt may appear.
        prefs().edit().putBoolean("hasAlreadyRatedKey", true).commit();
        Exercise_Activity rated = startWorkout(R.id.lengthRadio5, R.id.workoutRadio1);
        prefs().edit().putInt("numberOfCompletedWorkoutsKey", 7).commit();
        finishWorkout(rated);
        closeCompletionAd(rated);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void completionSetsTheRemindersAndTheAlarmPostsTheNotification() throws Exception {
        Exercise_Activity workout = startWorkout(R.id.lengthRadio5, R.id.workoutRadio1);
        long before = System.currentTimeMillis();
        finishWorkout(workout);
        // Finishing schedules two alarms, about one day and seven days after the finish, each
        // allowed a minute of slack.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        long day = 86400000L;
        assertTrue(Math.abs(scheduled.get(0).getTriggerAtMs() - before - day) < 60000);
        assertTrue(Math.abs(scheduled.get(1).getTriggerAtMs() - before - 7 * day) < 60000);

        // Firing the first alarm's PendingIntent posts the reminder on its channel, and the last
        // intent in its content stack opens Home_Activity.
        scheduled.get(0).operation.send();
        idle();
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("abFreeReminderID", reminder.getChannelId());
        assertEquals("Time for your ab workout!", shadowOf(reminder).getContentText().toString());
        Intent[] opens = shadowOf(reminder.contentIntent).getSavedIntents();
        assertEquals(Home_Activity.class.getName(), opens[opens.length - 1].getComponent().getClassName());

        // With a weekday reminder setting on, finishing leaves no alarm scheduled.
        prefs().edit().putBoolean("monSettingKey", true).commit();
        Exercise_Activity again = startWorkout(R.id.lengthRadio5, R.id.workoutRadio1);
        finishWorkout(again);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void finishedScreenButtonsOpenTheirPages() throws Exception {
        Exercise_Activity workout = startWorkout(R.id.lengthRadio5, R.id.workoutRadio1);
        finishWorkout(workout);
        // Each social button opens the web page until the matching app is installed and then
        // switches to the app link. The first follow click also sets triedtofollowkey.
        click(workout, R.id.btn_facebook);
        assertEquals("http://facebook.com/ExampleWorkoutPage", shadowOf(workout).getNextStartedActivity().getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(workout.getPackageManager()).installPackage(facebook);
        click(workout, R.id.btn_facebook);
        assertEquals("fb://page/100000000000000", shadowOf(workout).getNextStartedActivity().getDataString());

        click(workout, R.id.btn_twitter);
        assertTrue(prefs().getBoolean("triedtofollowkey", false));
        assertEquals("http://twitter.com/exampleworkouts", shadowOf(workout).getNextStartedActivity().getDataString());
        click(workout, R.id.btn_twitter);
        assertEquals("http://twitter.com/exampleworkouts", shadowOf(workout).getNextStartedActivity().getDataString());
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(workout.getPackageManager()).installPackage(twitter);
        click(workout, R.id.btn_twitter);
        assertTrue(shadowOf(workout).getNextStartedActivity().getDataString().startsWith("twitter://post?message=I%20just%20finished"));

        // Share wraps the send intent in a chooser titled Share via, and the subject and text
        // travel in the inner intent.
        click(workout, R.id.btn_share);
        Intent chooser = shadowOf(workout).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("Ab workout app", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I just finished my ab workout!", share.getStringExtra(Intent.EXTRA_TEXT));

        Uri free = Uri.parse("market://details?id=com.pelbetor.dailyworkoutsfree");
        // Get-free toasts until the free store link is handled.
        click(workout, R.id.btn_get_free);
        assertEquals("Sorry, the market is not installed", ShadowToast.getTextOfLatestToast());
        handled(free);
        click(workout, R.id.btn_get_free);
        assertEquals(free, shadowOf(workout).getNextStartedActivity().getData());

        assertEquals("Get More Workouts", text(workout, R.id.btn_get_more_workouts));
        // In the more-workouts dialog, neutral opens the free store page, positive the app's own
        // page and negative nothing.
        click(workout, R.id.btn_get_more_workouts);
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(free, shadowOf(workout).getNextStartedActivity().getData());
        Uri own = Uri.parse("market://details?id=" + app().getPackageName());
        handled(own);
        click(workout, R.id.btn_get_more_workouts);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(own, shadowOf(workout).getNextStartedActivity().getData());
        click(workout, R.id.btn_get_more_workouts);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(workout).getNextStartedActivity());

        // Settings opens with a pending enter transition whose resource id is compared as a raw
        // number.
        click(workout, R.id.btn_settings);
        assertEquals(Settings_Activity.class.getName(), shadowOf(workout).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2130968589, shadowOf(workout).getPendingTransitionEnterAnimationResourceId());
    }
}
