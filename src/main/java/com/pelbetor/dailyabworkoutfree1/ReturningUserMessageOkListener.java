package com.pelbetor.dailyabworkoutfree1;

import android.content.DialogInterface;

class ReturningUserMessageOkListener implements DialogInterface.OnClickListener {
   final Home_Activity activity;

   ReturningUserMessageOkListener(Home_Activity activity) {
      this.activity = activity;
   }

   /**
    * OK of the returning-user message; the dialog closes on its own.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
}
