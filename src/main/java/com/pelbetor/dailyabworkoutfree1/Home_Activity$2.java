package com.pelbetor.dailyabworkoutfree1;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listener for the slide-out started in hideSplash; changes the slide image's visibility when it
 * finishes.
 */
class Home_Activity$2 extends AnimatorListenerAdapter {
   final Home_Activity activity;

   Home_Activity$2(Home_Activity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      activity.splashSlide.setVisibility(View.GONE);
   }
}
