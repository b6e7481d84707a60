/*
 * Handles the neutral button of the get-full-version dialog. It logs an analytics event and opens
 * the store page of the other apps' package, with the store chosen by the application's build
 * flags. With neither googleBuild nor amazonBuild set, the click does nothing.
 */
package com.pelbetor.dailyabworkoutfree1;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

class FullVersionOtherAppsListener implements DialogInterface.OnClickListener {
   final Home_Activity activity;

   FullVersionOtherAppsListener(Home_Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      if(AApplication.getInstance().googleBuild) {
         FlurryAgent.logEvent("End of Workout: Google - Clicked Get Full Version of Workouts - Initial");
         Uri marketUri = Uri.parse("market://details?id=com.pelbetor.dailyworkoutspaid");
         Intent intent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
         // With MATCH_DEFAULT_ONLY, queryIntentActivities lists the activities that would answer
         // the view intent. An empty list means startActivity has nothing to launch, so a toast is
         // shown instead.
         if(activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            activity.startActivity(intent);
         } else {
            Toast.makeText(activity.getApplicationContext(), "Sorry, the market is not installed", Toast.LENGTH_LONG).show();
         }
      } else if(AApplication.getInstance().amazonBuild) {
         FlurryAgent.logEvent("End of Workout: Amazon - Clicked Get Full Version of Workouts - Initial");
         activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=com.pelbetor.dailyworkoutspaid")));
      }

   }
}
