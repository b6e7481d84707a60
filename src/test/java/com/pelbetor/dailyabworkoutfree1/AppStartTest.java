/*
 * Starts the app the way the launcher would: it builds whichever activity the package's launch
 * intent names. It then expects Home_Activity running under AApplication, with the start button
 * and the 7.5-minute label in place.
 */
package com.pelbetor.dailyabworkoutfree1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchesHomeFromManifest() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelbetor.dailyabworkoutfree1");
        assertTrue(RuntimeEnvironment.getApplication() instanceof AApplication);
        // The class comes from the intent's component, so a change to the manifest's launcher
        // activity fails here rather than being skipped over.
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(home instanceof Home_Activity);
        assertEquals("Start", ((Button) home.findViewById(R.id.startButton)).getText().toString());
        assertEquals("7.5 min", ((TextView) home.findViewById(R.id.lengthLabel75)).getText().toString());
    }
}
