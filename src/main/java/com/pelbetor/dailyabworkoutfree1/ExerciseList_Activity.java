/*
 * Reads the workout length and workout index from the launching intent, turns the index into a
 * first step, and fills a simple list with the ten names from EXERCISE_NAMES starting at that
 * step. A tap resets the stored progress to a fresh partial workout. It then starts
 * Exercise_Activity with the same length and workout and the tapped step as the starting exercise.
 */
package com.pelbetor.dailyabworkoutfree1;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the ten exercises of the selected workout: workoutSelectedExtra 0 gives steps 1 to 10,
 * 1 gives steps 11 to 20. Choosing one starts the workout there, as a partial workout.
 */
public class ExerciseList_Activity extends Activity implements AdapterView.OnItemClickListener
{
    // Exercise names by step, 1 to 20, as the workout screen shows them.
    private static final int[] EXERCISE_NAMES = {
        R.string.exercise_crunch, R.string.exercise_right_oblique_crunch, R.string.exercise_left_oblique_crunch,
        R.string.exercise_bicycle_crunch, R.string.exercise_reverse_crunch, R.string.exercise_long_arm_crunch,
        R.string.exercise_crossover_crunch, R.string.exercise_half_curl, R.string.exercise_vertical_leg_crunch,
        R.string.exercise_plank, R.string.exercise_half_curl_back, R.string.exercise_c_sit_rotation,
        R.string.exercise_in_out_teaser, R.string.exercise_heel_taps, R.string.exercise_straight_leg_reach,
        R.string.exercise_bent_knee_curl_up, R.string.exercise_straight_leg_curl_up, R.string.exercise_diagonal_crunch,
        R.string.exercise_right_side_plank, R.string.exercise_left_side_plank };

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * firstStep is the 1-based step of the first row, so row p is step firstStep + p.
     */
    private int workoutLength, selectedWorkout, firstStep;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exerciselistlayout);

        // Missing extras default to 0, that is length 0 and the first workout.
        workoutLength = getIntent().getIntExtra("workoutLengthExtra", 0);
        selectedWorkout = getIntent().getIntExtra("workoutSelectedExtra", 0);
        // Example: workout 1 gives 1 * 10 + 1 = 11. The index must be 0 or 1, because the loop
        // reads ten entries of a 20-entry array.
        firstStep = selectedWorkout * 10 + 1;

        String[] names = new String[10];
        for (int i = 0; i < 10; i++)
        {
            // Subtracting 1 turns the 1-based step into an array index: for workout 1, row 0 reads
            // index 10, exercise_half_curl_back.
            names[i] = getString(EXERCISE_NAMES[firstStep - 1 + i]);
        }

        ListView list = (ListView) findViewById(R.id.exerciseList);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Log.d("workoutt", "workoutt partial workout from step " + (firstStep + position));

        // Marks the workout as a new partial one, as Home's partial button does, so a second
        // choice from this list starts afresh too.
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("completeworkoutkey", false);
        prefsEditor.putBoolean("partialworkoutkey", true);
        prefsEditor.putBoolean("isrunningkey", false);
        prefsEditor.putInt("secondsOfWorkoutCompletedKey", 0);
        prefsEditor.commit();

        Intent intent = new Intent(view.getContext(), Exercise_Activity.class);
        intent.putExtra("workoutLengthExtra", workoutLength);
        intent.putExtra("workoutSelectedExtra", selectedWorkout);
        // Example: row 3 of workout 0 gives step 4, the bicycle crunch; row 0 of workout 1 gives
        // step 11.
        intent.putExtra("startFromExerciseExtra", firstStep + position);
        startActivityForResult(intent, 0);
    }
}
