package com.pelbetor.dailyabworkoutfree1;

/**
 * Posted by SplashSlideInListener once the splash delay has passed; hides the splash.
 */
class HideSplashTask implements Runnable {
   final SplashSlideInListener listener;

   HideSplashTask(SplashSlideInListener listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      listener.activity.hideSplash();
   }
}
