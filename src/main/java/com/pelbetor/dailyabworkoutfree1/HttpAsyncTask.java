/*
 * Fetches the remote parameter JSON on a background thread through Home_Activity.fetchParameters.
 * Back on the UI thread, it copies the fields into the activity and the default shared
 * preferences. An empty result, which any fetch failure produces, leaves the preferences
 * untouched, so the rate-popup value of 0 stored by onCreate remains.
 */
package com.pelbetor.dailyabworkoutfree1;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class HttpAsyncTask extends AsyncTask<String, Void, String> {
   final Home_Activity activity;

   HttpAsyncTask(Home_Activity activity) {
      super();
      this.activity = activity;
   }

   @Override
   protected String doInBackground(String... urls) {
      return Home_Activity.fetchParameters();
   }

   @Override
   protected void onPostExecute(String result) {
      Log.d("workoutt", "workoutt onPostExecute result = " + result);
      if(result.length() > 0) {
         // A JSONException at any point stops the remaining writes. Values already committed, such
         // as the splash delay, stay in storage, and the activity field may already be set.
         try {
            JSONObject json = new JSONObject(result);
            activity.ratePopupAfterCompletion = json.getInt("ratePopupAfterCompletion");
            activity.prefs = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
            activity.prefsEditor = activity.prefs.edit();
            activity.prefsEditor.putFloat("splashScreenDelayKey", (float)json.getDouble("splashScreenDelay"));
            activity.prefsEditor.commit();
            Log.d("workoutt", "workoutt ratePopupAfterCompletionInt = " + activity.ratePopupAfterCompletion);
            Log.d("workoutt", "workoutt splashScreenDelay = " + (float)json.getDouble("splashScreenDelay"));
            activity.prefsEditor.putInt("ratePopupAfterCompletionIntKey", activity.ratePopupAfterCompletion);
            activity.prefsEditor.putInt("showGetDWFreeButtonIntKey", json.getInt("showGetDWFreeButton"));
            activity.prefsEditor.commit();
         } catch (JSONException e) {
         }
      }

   }
}
