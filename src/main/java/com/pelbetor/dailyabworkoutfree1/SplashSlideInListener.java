/*
 * Reads the splash delay that HttpAsyncTask stores once the slide-in ends, converts it from
 * seconds to milliseconds, and posts a HideSplashTask so Home_Activity hides the splash after that
 * time.
 */
package com.pelbetor.dailyabworkoutfree1;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * When the slide-in ends, waits splashScreenDelayKey seconds before running the posted task. Unset
 * or ≤0 means 3000 ms. Example: 2.5 gives 2500 ms.
 */
class SplashSlideInListener extends AnimatorListenerAdapter {
   final Home_Activity activity;

   SplashSlideInListener(Home_Activity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      activity.prefs = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
      float splashScreenDelay = activity.prefs.getFloat("splashScreenDelayKey", 0.0F);
      long splashDelay = 3000L;
      if(splashScreenDelay > 0.0F) {
         // The cast truncates toward zero: 1.2345 seconds gives 1234 ms.
         splashDelay = (long)(splashScreenDelay * 1000.0F);
      }

      Log.d("workoutt", "workoutt splashDelay = " + splashDelay);
      // The task keeps this listener and reaches the activity through it.
      new Handler().postDelayed(new HideSplashTask(this), splashDelay);
   }
}
