/*
 * Handles OK on the first-run disclaimer by storing disclaimerWasShownKey as true, then clicking
 * the start button so Home_Activity's start branch now launches the workout.
 */
package com.pelbetor.dailyabworkoutfree1;

import android.content.DialogInterface;

class DisclaimerOkListener implements DialogInterface.OnClickListener {
   final Home_Activity activity;

   DisclaimerOkListener(Home_Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      activity.prefsEditor.putBoolean("disclaimerWasShownKey", true);
      activity.prefsEditor.commit();
      activity.startButton.performClick();
   }
}
