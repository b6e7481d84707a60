/*
 * Sets the splash logo to GONE when the one-second fade started by hideSplash ends, so the
 * transparent view no longer takes up layout space.
 */
package com.pelbetor.dailyabworkoutfree1;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SplashLogoFadeListener extends AnimatorListenerAdapter {
   final Home_Activity activity;

   SplashLogoFadeListener(Home_Activity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      activity.splashLogo.setVisibility(View.GONE);
   }
}
