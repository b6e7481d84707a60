/*
 * Handles the positive button of the get-full-version dialog. It logs an analytics event, then
 * opens the store URI that AApplication holds for the current build flag. Only the googleBuild
 * path checks for a handler first, falling back to a toast.
 */
package com.pelbetor.dailyabworkoutfree1;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

class FullVersionStoreListener implements DialogInterface.OnClickListener {
   final Home_Activity activity;

   FullVersionStoreListener(Home_Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      if(AApplication.getInstance().googleBuild) {
         FlurryAgent.logEvent("End of Workout: Google - Clicked Get Full Version - Initial");
         Intent intent = new Intent(Intent.ACTION_VIEW).setData(AApplication.getInstance().googlePlayUri);
         if(activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            activity.startActivity(intent);
         } else {
            Toast.makeText(activity.getApplicationContext(), "Sorry, the market is not installed", Toast.LENGTH_LONG).show();
         }
      } else if(AApplication.getInstance().amazonBuild) {
         FlurryAgent.logEvent("End of Workout: Amazon - Clicked Get Full Version - Initial");
         // The amazonUri intent is started without the handler check made in the googleBuild
         // branch above.
         activity.startActivity(new Intent(Intent.ACTION_VIEW, AApplication.getInstance().amazonUri));
      }

   }
}
