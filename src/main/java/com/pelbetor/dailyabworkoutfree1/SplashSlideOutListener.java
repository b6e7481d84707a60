/*
 * Sets the splash slide image to GONE when the one-second slide-out started by hideSplash ends,
 * removing it from the layout entirely.
 */
package com.pelbetor.dailyabworkoutfree1;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SplashSlideOutListener extends AnimatorListenerAdapter {
   final Home_Activity activity;

   SplashSlideOutListener(Home_Activity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      activity.splashSlide.setVisibility(View.GONE);
   }
}
