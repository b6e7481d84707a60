package com.pelbetor.dailyabworkoutfree1;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.fitness.Fitness;

/**
 * Inserts the finished workout into the Fit history, reads it back to verify, and on success
 * records that it was pushed, so each workout goes to Fit once. The workout ends now and lasted
 * its counted seconds; its calories are those shown, when a weight is set.
 */
class InsertAndVerifyDataTask extends AsyncTask<Void, Void, Boolean> {
   final Exercise_Activity activity;
   private long startMillis, endMillis;
   private float calories;

   InsertAndVerifyDataTask(Exercise_Activity activity) {
      super();
      this.activity = activity;
   }

   @Override
   protected void onPreExecute() {
      endMillis = System.currentTimeMillis();
      startMillis = endMillis - activity.secondsCompleted * 1000L;
      if (PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()).getInt("weightSettingKey", 0) > 0) {
         try {
            calories = Float.parseFloat(activity.caloriesWorkoutText.getText().toString());
         } catch (NumberFormatException e) {
         }
      }
   }

   @Override
   protected Boolean doInBackground(Void... params) {
      if (!Fitness.HISTORY_API.insertData(activity.fitClient, startMillis, endMillis, calories)) {
         Log.d("workouttFit", "workouttFit insert failed");
         return false;
      }
      return !Fitness.HISTORY_API.readData(activity.fitClient, startMillis, endMillis).isEmpty();
   }

   @Override
   protected void onPostExecute(Boolean verified) {
      Log.d("workouttFit", "workouttFit inserted and verified " + verified);
      if (verified) {
         activity.prefs = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
         activity.prefsEditor = activity.prefs.edit();
         activity.prefsEditor.putBoolean("hasNotYetPushedToGoogleFit", false);
         activity.prefsEditor.commit();
      }
   }
}
