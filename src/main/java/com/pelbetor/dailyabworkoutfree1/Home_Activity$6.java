package com.pelbetor.dailyabworkoutfree1;

import android.content.DialogInterface;

class Home_Activity$6 implements DialogInterface.OnClickListener {
   final Home_Activity activity;

   Home_Activity$6(Home_Activity activity) {
      this.activity = activity;
   }

   /**
    * "No thanks" does nothing; the dialog closes on its own.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
}
