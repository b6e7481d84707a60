package com.pelbetor.dailyabworkoutfree1;

/**
 * Posted by Home_Activity$1 once the splash delay has passed; hides the splash.
 */
class Home_Activity$1$1 implements Runnable {
   final Home_Activity$1 listener;

   Home_Activity$1$1(Home_Activity$1 listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      listener.activity.hideSplash();
   }
}
