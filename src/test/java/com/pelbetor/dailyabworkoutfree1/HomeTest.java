/*
 * Drives the home screen under Robolectric through the shared AppDriver helpers: launching it,
 * clicking its radios and buttons, moving the main looper on by set milliseconds and reading the
 * app's shared preferences afterwards. The tests cover the timed splash and its interstitial, and
 * the workout and length choices that decide which activity starts with which extras. They also
 * cover the store dialog, first-run and returning-user setup, the remote parameters, the ad
 * keywords and the text fitting done on first window focus. Several tests change the JVM default
 * locale, so an @After hook puts it back after each one.
 */
package com.pelbetor.dailyabworkoutfree1;

import static com.pelbetor.dailyabworkoutfree1.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Locale.setDefault is process-wide, so without this reset the German or Arabic default set by
     * one test would carry into the tests that follow.
     */
    @After
    public void restoreLocale() {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void splashSlidesInThenHidesAfterTheDelay() throws Exception {
        Home_Activity home = launchHome().get();
        assertTrue(shown(home, R.id.slideSplash));
        assertTrue(shown(home, R.id.logoSplash));
        // The splash starts shifted about 2000 px along x, from where it slides in; the delta of 1
        // allows for float rounding.
        assertEquals(2000f, home.findViewById(R.id.slideSplash).getTranslationX(), 1);
        // Each home button must sit below both splash views in z order, or it would draw over the
        // splash while the splash shows.
        for (int button : new int[] {R.id.startButton, R.id.getFullButton, R.id.partialButton, R.id.morePromosButton, R.id.instructionsButton, R.id.settingsButton}) {
            float z = home.findViewById(button).getZ();
            assertTrue(z < home.findViewById(R.id.slideSplash).getZ() && z < home.findViewById(R.id.logoSplash).getZ());
        }
        // The waits bracket the moment the splash flag clears: still set at 3300 ms and cleared by
        // 3700 ms. This fits 1000 ms plus the 2.5-second delay that remoteParametersAreStored
        // expects launchHome to store.
        idleFor(1000 + 2300);
        assertTrue(prefs().getBoolean("splashScreenIsShowingKey", false));
        idleFor(400);
        assertFalse(prefs().getBoolean("splashScreenIsShowingKey", true));
        // One more second lets both splash views finish and end up GONE.
        idleFor(1000);
        assertEquals(View.GONE, home.findViewById(R.id.slideSplash).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.logoSplash).getVisibility());
    }

    @Test
    public void splashDelayComesFromThePreferenceAndDefaultsToThreeSeconds() throws Exception {
        // A stored delay of 1.0 s should clear the flag between 1800 and 2200 ms, around 1000 +
        // 1000 ms; launching offline keeps the stored value in charge of the timing.
        prefs().edit().putFloat("splashScreenDelayKey", 1.0f).commit();
        launchHomeOffline();
        idleFor(1000 + 800);
        assertTrue(prefs().getBoolean("splashScreenIsShowingKey", false));
        idleFor(400);
        assertFalse(prefs().getBoolean("splashScreenIsShowingKey", true));

        // With the key removed the three-second default applies, so the flag should clear between
        // 3800 and 4200 ms, around 1000 + 3000 ms.
        prefs().edit().remove("splashScreenDelayKey").commit();
        launchHomeOffline();
        idleFor(1000 + 2800);
        assertTrue(prefs().getBoolean("splashScreenIsShowingKey", false));
        idleFor(400);
        assertFalse(prefs().getBoolean("splashScreenIsShowingKey", true));
    }

    @Test
    public void recreatedHomeSkipsTheSplash() throws Exception {
        ActivityController<Home_Activity> first = launchHome();
        // Passing the Bundle saved from a running Home_Activity to setup makes the new instance a
        // recreation. Such an instance must start with both splash views already GONE and must
        // never add the splash interstitial.
        Bundle saved = new Bundle();
        first.saveInstanceState(saved);
        Home_Activity again = org.robolectric.Robolectric.buildActivity(Home_Activity.class).setup(saved).get();
        assertEquals(View.GONE, again.findViewById(R.id.slideSplash).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.logoSplash).getVisibility());
        idle();
        assertNull(((ViewGroup) again.getWindow().getDecorView()).findViewWithTag("interstitial"));
    }

    @Test
    public void workoutChoiceSwitchesStartAndGetFull() throws Exception {
        Home_Activity home = launchHome().get();
        assertFalse(shown(home, R.id.getFullButton));
        // Choosing workout 4 swaps the start and partial buttons out for Get Full, and going back
        // to workout 2 swaps them back, so visibility follows the checked radio.
        click(home, R.id.workoutRadio4);
        assertTrue(shown(home, R.id.getFullButton));
        assertFalse(shown(home, R.id.startButton));
        assertFalse(shown(home, R.id.partialButton));
        click(home, R.id.workoutRadio2);
        assertFalse(shown(home, R.id.getFullButton));
        assertTrue(shown(home, R.id.startButton));
        assertTrue(shown(home, R.id.partialButton));
    }

    @Test
    public void firstStartShowsTheDisclaimerThenOpensTheWorkout() throws Exception {
        Home_Activity home = launchHome().get();
        click(home, R.id.lengthRadio75);
        click(home, R.id.workoutRadio2);
        click(home, R.id.startButton);
        // Nothing starts until the disclaimer is answered; its negative button is the one that
        // goes on to the workout and records that the disclaimer was shown.
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertNull(shadowOf(home).getNextStartedActivity());
        disclaimer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(prefs().getBoolean("disclaimerWasShownKey", false));
        assertTrue(prefs().getBoolean("completeworkoutkey", false));
        // Both extras are zero-based indexes: 7.5 min gives length 1, and workout 2 gives
        // selection 1.
        Intent workout = shadowOf(home).getNextStartedActivity();
        assertEquals(Exercise_Activity.class.getName(), workout.getComponent().getClassName());
        assertEquals(1, workout.getIntExtra("workoutLengthExtra", -1));
        assertEquals(1, workout.getIntExtra("workoutSelectedExtra", -1));

        // Now that disclaimerWasShownKey is set, Start opens the workout with no dialog, and 10
        // min gives length 2.
        click(home, R.id.lengthRadio10);
        click(home, R.id.startButton);
        assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("workoutLengthExtra", -1));
    }

    @Test
    public void partialOpensTheExerciseList() throws Exception {
        Home_Activity home = launchHome().get();
        click(home, R.id.lengthRadio10);
        click(home, R.id.partialButton);
        // Partial sets partialworkoutkey and clears completeworkoutkey, the reverse of Start. The
        // list gets length 2 for 10 min and selection 0 because no workout radio was clicked.
        assertTrue(prefs().getBoolean("partialworkoutkey", false));
        assertFalse(prefs().getBoolean("completeworkoutkey", true));
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(ExerciseList_Activity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("workoutLengthExtra", -1));
        assertEquals(0, list.getIntExtra("workoutSelectedExtra", -1));
    }

    @Test
    public void bottomButtonsOpenTheirScreensWithTheTransition() throws Exception {
        Home_Activity home = launchHome().get();
        int[] buttons = { R.id.morePromosButton, R.id.settingsButton, R.id.instructionsButton };
        Class<?>[] screens = { Moreapps_Activity.class, Settings_Activity.class, Instructions_Activity.class };
        // Buttons and screens are paired by index; every click must queue the same scale_up enter
        // and fade_out exit transition.
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertEquals(R.anim.scale_up, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.fade_out, shadowOf(home).getPendingTransitionExitAnimationResourceId());
        }
    }

    @Test
    public void getFullDialogOpensTheStoresOrSaysTheMarketIsMissing() throws Exception {
        Home_Activity home = launchHome().get();
        click(home, R.id.workoutRadio3);
        // No activity handles the store link yet, so the positive button falls back to the toast
        // and starts nothing.
        click(home, R.id.getFullButton);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Sorry, the market is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        Uri paid = Uri.parse("market://details?id=com.pelbetor.dailyworkoutspaid");
        // Once handled registers both links, neutral opens the paid store page, positive opens
        // googlePlayUri, and negative only closes the dialog.
        handled(paid);
        handled(AApplication.getInstance().googlePlayUri);
        click(home, R.id.getFullButton);
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(paid, shadowOf(home).getNextStartedActivity().getData());
        click(home, R.id.getFullButton);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(AApplication.getInstance().googlePlayUri, shadowOf(home).getNextStartedActivity().getData());
        click(home, R.id.getFullButton);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void firstRunsStoreDefaultsAndGreetReturningUsersOnce() throws Exception {
        // A first launch stores the sound, instructions and calorie settings as on and shows no
        // greeting.
        launchHome();
        assertTrue(prefs().getBoolean("soundsettingkey", false));
        assertTrue(prefs().getBoolean("instructionsSettingKey", false));
        assertTrue(prefs().getBoolean("calorieSettingKey", false));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A returning user is simulated by clearing everything except notfirstopenkey, a gender
        // and an age. On launch the app must greet with firstOpenWorkoutString, turn instructions
        // off and set both flags that mark gender and age as reported.
        prefs().edit().clear().putBoolean("notfirstopenkey", true).putBoolean("genderFemaleKey", true).putInt("ageSettingKey", 40).commit();
        Locale.setDefault(Locale.GERMANY);
        launchHome();
        AlertDialog greeting = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.firstOpenWorkoutString), shadowOf(greeting).getMessage().toString());
        assertFalse(prefs().getBoolean("instructionsSettingKey", true));
        assertTrue(prefs().getBoolean("hasReportedGenderToFlurryKey", false));
        assertTrue(prefs().getBoolean("hasReportedAgeToFlurryKey", false));
        greeting.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // reset clears the latest dialog, so the null check proves the greeting does not come back
        // on the next launch.
        ShadowAlertDialog.reset();
        launchHome();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void remoteParametersAreStored() throws Exception {
        launchHome();
        // These are the values the remote parameter fetch stores during launchHome; the splash
        // timing and rate prompt tests elsewhere rely on them.
        assertEquals(2, prefs().getInt("ratePopupAfterCompletionIntKey", 0));
        assertEquals(2.5f, prefs().getFloat("splashScreenDelayKey", 0), 0);
        assertEquals(1, prefs().getInt("showGetDWFreeButtonIntKey", 0));
    }

    @Test
    public void brokenOrPartialParametersKeepWhatTheyCannotRead() throws Exception {
        Home_Activity home = launchHome().get();
        // onPostExecute is fed response strings directly, so each call is judged only on how it
        // parses. Empty or malformed bodies must leave the 2.5 from launch, and the partial object
        // must move the delay to 1.5 while the other two keys keep their launch values.
        HttpAsyncTask task = new HttpAsyncTask(home);
        task.onPostExecute("");
        task.onPostExecute("{not json");
        assertEquals(2.5f, prefs().getFloat("splashScreenDelayKey", 0), 0);
        task.onPostExecute("{\"ratePopupAfterCompletion\":5,\"splashScreenDelay\":1.5}");
        assertEquals(1.5f, prefs().getFloat("splashScreenDelayKey", 0), 0);
        assertEquals(2, prefs().getInt("ratePopupAfterCompletionIntKey", 0));
        assertEquals(1, prefs().getInt("showGetDWFreeButtonIntKey", 0));
    }

    @Test
    public void splashInterstitialShowsOnlyWhileTheSplashShows() throws Exception {
        Home_Activity home = launchHome().get();
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        View ad = decor.findViewWithTag("interstitial");
        assertNotNull(ad);
        // The splash interstitial is the view tagged interstitial in the decor view, and its
        // logged keywords begin with m_opens:1 on this first open.
        assertTrue(ShadowLog.getLogsForTag("workoutt").stream().anyMatch(l -> l.msg.startsWith("workoutt interstitial keywords are m_opens:1,m_device:android")));
        // After the ad is clicked and five seconds pass, the splash is over, so a further load
        // must not put another interstitial on screen.
        ad.performClick();
        idleFor(5000);
        home.interstitial.load();
        idle();
        assertNull(decor.findViewWithTag("interstitial"));
    }

    @Test
    public void keywordsGoWithTheBannerRequest() throws Exception {
        // With both gender flags set the keyword is m, and an age of 0 is sent as 30. Later
        // launches show f with only the female flag and o with neither, while a real age such as
        // 41 passes through.
        prefs().edit().putBoolean("genderMaleKey", true).putBoolean("genderFemaleKey", true).putInt("ageSettingKey", 0).commit();
        Home_Activity home = launchHome().get();
        AdView banner = (AdView) ((RelativeLayout) home.findViewById(R.id.layoutLayout)).getChildAt(0);
        // The banner is the first child of layoutLayout, and its ad request carries the keyword
        // string as the first entry.
        String keywords = banner.request.keywords.get(0);
        assertTrue(keywords, keywords.startsWith("m_device:android,m_superuser:no,m_gender:m,m_age:30,m_workouts:0,m_language:en,health"));

        prefs().edit().putBoolean("genderMaleKey", false).putInt("ageSettingKey", 41).commit();
        launchHome();
        assertTrue(ShadowLog.getLogsForTag("workoutt").stream().anyMatch(l -> l.msg.contains("banner keywords are m_device:android,m_superuser:no,m_gender:f,m_age:41,")));
        prefs().edit().putBoolean("genderFemaleKey", false).commit();
        launchHome();
        assertTrue(ShadowLog.getLogsForTag("workoutt").stream().anyMatch(l -> l.msg.contains("m_gender:o,m_age:41,")));
    }

    /**
     * A 240dp-wide screen at double font scale makes the labels too wide, and native graphics
     * gives real text measurement, so the first focus has text to shrink.
     */
    @Test
    @Config(qualifiers = "w240dp", fontScale = 2.0f)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstFocusShrinksTheLabelsToFitAndAlignsThemToTheEndInArabic() throws Exception {
        Locale.setDefault(new Locale("ar"));
        Home_Activity home = launchHome().get();
        TextView label = home.findViewById(R.id.lengthLabel75);
        TextView getFull = home.findViewById(R.id.getFullButton);
        float labelSize = label.getTextSize();
        float getFullSize = getFull.getTextSize();
        // Focus is delivered directly; the labels must shrink, Get Full must switch to the shorter
        // home_getFreeWorkouts text, and labels must align to the end for the right-to-left
        // locale.
        home.onWindowFocusChanged(true);
        assertTrue(label.getTextSize() < labelSize);
        assertTrue(getFull.getTextSize() < getFullSize);
        assertEquals(app().getString(R.string.home_getFreeWorkouts), getFull.getText().toString());
        assertEquals(Gravity.END, label.getGravity() & Gravity.END);
    }
}
