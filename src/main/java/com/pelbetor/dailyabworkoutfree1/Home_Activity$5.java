package com.pelbetor.dailyabworkoutfree1;

import android.content.DialogInterface;

class Home_Activity$5 implements DialogInterface.OnClickListener {
   final Home_Activity activity;

   Home_Activity$5(Home_Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // Uses the editor opened in onClick. Records the disclaimer as seen, then clicks start again
      // to launch the workout.
      activity.prefsEditor.putBoolean("disclaimerWasShownKey", true);
      activity.prefsEditor.commit();
      activity.startButton.performClick();
   }
}
