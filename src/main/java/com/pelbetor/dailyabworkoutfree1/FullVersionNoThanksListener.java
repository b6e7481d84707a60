/*
 * Dialog click listener that keeps a reference to the home activity and does nothing when its
 * button is pressed.
 */
package com.pelbetor.dailyabworkoutfree1;

import android.content.DialogInterface;

class FullVersionNoThanksListener implements DialogInterface.OnClickListener {
   final Home_Activity activity;

   FullVersionNoThanksListener(Home_Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
}
