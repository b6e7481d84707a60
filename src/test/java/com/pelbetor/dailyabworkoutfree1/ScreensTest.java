/*
 * Follows the home screen into its secondary screens: the exercise list for partial workouts,
 * settings, instructions and the more-apps page. follow turns the intent that the previous
 * activity started into a running activity, so each test moves along the path a user would.
 * Settings changes are checked both in shared preferences and in what other screens read back.
 */
package com.pelbetor.dailyabworkoutfree1;

import static com.pelbetor.dailyabworkoutfree1.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void exerciseListShowsTheSelectedSetAndStartsFromTheChosenStep() throws Exception {
        Home_Activity home = launchHome().get();
        click(home, R.id.lengthRadio75);
        click(home, R.id.workoutRadio2);
        click(home, R.id.partialButton);
        ExerciseList_Activity list = follow(home, ExerciseList_Activity.class).get();
        ListView exercises = list.findViewById(R.id.exerciseList);
        // Workout 2's list holds its ten exercises in order, first Half Curl Back and last Left
        // Side Plank.
        assertEquals(10, exercises.getAdapter().getCount());
        assertEquals("Half Curl Back", exercises.getAdapter().getItem(0));
        assertEquals("Left Side Plank", exercises.getAdapter().getItem(9));
        // Position 3 of workout 2 starts at step 14, which fits ten steps per workout: selection 1
        // times 10, plus position 3, plus 1. The same count gives step 7 for position 6 of workout
        // 1 in WorkoutTest.
        exercises.performItemClick(exercises.getAdapter().getView(3, null, exercises), 3, 3);
        Intent workout = shadowOf(list).getNextStartedActivity();
        assertEquals(Exercise_Activity.class.getName(), workout.getComponent().getClassName());
        assertEquals(14, workout.getIntExtra("startFromExerciseExtra", 0));
        assertEquals(1, workout.getIntExtra("workoutLengthExtra", -1));
        assertEquals(1, workout.getIntExtra("workoutSelectedExtra", -1));
        assertTrue(prefs().getBoolean("partialworkoutkey", false));
    }

    @Test
    public void settingsShowAndChangeWhatTheOtherScreensRead() throws Exception {
        Home_Activity home = launchHome().get();
        click(home, R.id.settingsButton);
        ActivityController<Settings_Activity> controller = follow(home, Settings_Activity.class);
        Settings_Activity settings = controller.get();
        // These are the defaults the first launch left: sound and reminders on, applause off,
        // kilograms and no gender.
        assertTrue(((CheckBox) settings.findViewById(R.id.soundCheck)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.remindersCheck)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.applauseCheck)).isChecked());
        assertEquals(R.id.unitKilograms, ((RadioGroup) settings.findViewById(R.id.unitGroup)).getCheckedRadioButtonId());
        assertEquals(R.id.genderNone, ((RadioGroup) settings.findViewById(R.id.genderGroup)).getCheckedRadioButtonId());

        // Each click flips one setting; fit sync was on, so clicking it turns
        // userwantstosyncfitkey off. All values are checked after pause, where the screen saves
        // them.
        click(settings, R.id.soundCheck);
        click(settings, R.id.applauseCheck);
        click(settings, R.id.fitSyncCheck);
        click(settings, R.id.unitPounds);
        click(settings, R.id.genderFemale);
        ((EditText) settings.findViewById(R.id.weightField)).setText("160");
        ((EditText) settings.findViewById(R.id.ageField)).setText("35");
        controller.pause();
        assertFalse(prefs().getBoolean("soundsettingkey", true));
        assertTrue(prefs().getBoolean("completionAudioWithApplauseKey", false));
        assertFalse(prefs().getBoolean("userwantstosyncfitkey", true));
        assertTrue(prefs().getBoolean("weightUnitPoundsKey", false));
        assertFalse(prefs().getBoolean("weightUnitKilogramsKey", true));
        assertTrue(prefs().getBoolean("genderFemaleKey", false));
        assertFalse(prefs().getBoolean("genderMaleKey", true));
        assertEquals(160, prefs().getInt("weightSettingKey", 0));
        assertEquals(35, prefs().getInt("ageSettingKey", 0));

        // Unparsable weight text keeps the saved 160 and puts it back into the field, an empty age
        // keeps 35, and choosing no gender clears the female flag.
        controller.resume();
        ((EditText) settings.findViewById(R.id.weightField)).setText("heavy");
        ((EditText) settings.findViewById(R.id.ageField)).setText("");
        click(settings, R.id.genderNone);
        controller.pause();
        assertEquals(160, prefs().getInt("weightSettingKey", 0));
        assertEquals("160", text(settings, R.id.weightField));
        assertEquals(35, prefs().getInt("ageSettingKey", 0));
        assertFalse(prefs().getBoolean("genderFemaleKey", true));

        // A fresh Settings_Activity must read back the sound setting and the age saved above.
        Settings_Activity reopened = Robolectric.buildActivity(Settings_Activity.class).setup().get();
        assertFalse(((CheckBox) reopened.findViewById(R.id.soundCheck)).isChecked());
        assertEquals("35", text(reopened, R.id.ageField));
    }

    @Test
    public void weightAndUnitSetInSettingsReachTheFinishedScreensCalories() throws Exception {
        Home_Activity home = launchHome().get();
        prefs().edit().putBoolean("disclaimerWasShownKey", true).commit();
        click(home, R.id.startButton);
        // The workout is built from the started intent and stays paused and stopped while settings
        // are open, so restart and resume are what pick up the new weight.
        ActivityController<Exercise_Activity> workout = Robolectric.buildActivity(Exercise_Activity.class, shadowOf(home).getNextStartedActivity()).setup();
        surfaceCreated(workout.get());
        finishWorkout(workout.get());
        // With no weight stored, the finished screen shows the placeholder instead of a number.
        assertEquals("--", text(workout.get(), R.id.txt_calories_workout));

        click(workout.get(), R.id.btn_settings);
        workout.pause().stop();
        ActivityController<Settings_Activity> settings = follow(workout.get(), Settings_Activity.class);
        ((EditText) settings.get().findViewById(R.id.weightField)).setText("200");
        click(settings.get(), R.id.unitKilograms);
        settings.pause().stop().destroy();
        // After coming back, the 200 kg weight yields 6 calories and the calorie hint is hidden.
        workout.restart().resume();
        idle();
        assertEquals("6", text(workout.get(), R.id.txt_calories_workout));
        assertFalse(shown(workout.get(), R.id.txt_calorie_hint));
    }

    @Test
    public void instructionsTellHowToUseTheApp() throws Exception {
        Home_Activity home = launchHome().get();
        click(home, R.id.instructionsButton);
        Instructions_Activity instructions = follow(home, Instructions_Activity.class).get();
        // The instructions text is the first child of the scroll container, which is itself the
        // first view under the content frame.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) instructions.findViewById(android.R.id.content)).getChildAt(0);
        String text = ((TextView) scroll.getChildAt(0)).getText().toString();
        assertTrue(text.contains("Choose a length"));
        assertTrue(text.contains("Pause stops the workout"));
    }

    @Test
    public void moreAppsOpenTheStorePagesOrSayTheMarketIsMissing() throws Exception {
        Home_Activity home = launchHome().get();
        click(home, R.id.morePromosButton);
        Moreapps_Activity more = follow(home, Moreapps_Activity.class).get();
        // Without a handler the store button only toasts; once both store links are handled, each
        // button opens its own page.
        click(more, R.id.paidWorkoutsButton);
        assertEquals("Sorry, the market is not installed", ShadowToast.getTextOfLatestToast());
        Uri free = Uri.parse("market://details?id=com.pelbetor.dailyworkoutsfree");
        Uri paid = Uri.parse("market://details?id=com.pelbetor.dailyworkoutspaid");
        handled(free);
        handled(paid);
        click(more, R.id.freeWorkoutsButton);
        assertEquals(free, shadowOf(more).getNextStartedActivity().getData());
        click(more, R.id.paidWorkoutsButton);
        assertEquals(paid, shadowOf(more).getNextStartedActivity().getData());
    }
}
