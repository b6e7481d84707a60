package com.pelbetor.dailyabworkoutfree1;

import static com.pelbetor.dailyabworkoutfree1.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {

    @Test
    public void fullWorkoutOneRunsStepsOneToTenAndCompletes() throws Exception {
        Exercise_Activity workout = startWorkout(R.id.lengthRadio5, R.id.workoutRadio1);
        assertEquals("1/10", text(workout, R.id.txt_progress));
        assertEquals("Crunch", text(workout, R.id.txt_exercise_name));
        assertEquals("Targets: Upper Abs", text(workout, R.id.txt_target_muscle));
        assertTrue(text(workout, R.id.txt_hints).startsWith("-Both hands behind head"));
        assertTrue(media.contains("basiccrunch"));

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

        tick(workout, 30);
        assertEquals("2/10", text(workout, R.id.txt_progress));
        assertEquals("Right Oblique Crunch", text(workout, R.id.txt_exercise_name));
        tick(workout, 37 * 9 - 1);
        assertFalse(shown(workout, R.id.relativeLayoutFinished));
        tick(workout, 1);
        assertTrue(shown(workout, R.id.relativeLayoutFinished));
        assertEquals(300, prefs().getInt("savedDaySecondsKey", 0));
    }
}
