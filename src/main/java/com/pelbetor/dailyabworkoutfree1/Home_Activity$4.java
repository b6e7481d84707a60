package com.pelbetor.dailyabworkoutfree1;

import android.content.DialogInterface;

class Home_Activity$4 implements DialogInterface.OnClickListener {
   final Home_Activity activity;

   Home_Activity$4(Home_Activity activity) {
      this.activity = activity;
   }

   /**
    * OK of the returning-user message; the dialog closes on its own.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
}
