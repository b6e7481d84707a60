package com.pelbetor.dailyabworkoutfree1;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * A button for each other app that the code links to, each opening its store page.
 */
public class Moreapps_Activity extends Activity implements View.OnClickListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moreappslayout);

        findViewById(R.id.freeWorkoutsButton).setOnClickListener(this);
        findViewById(R.id.paidWorkoutsButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.freeWorkoutsButton)
        {
            openStorePage("com.pelbetor.dailyworkoutsfree");
        }
        else if (v.getId() == R.id.paidWorkoutsButton)
        {
            openStorePage("com.pelbetor.dailyworkoutspaid");
        }
    }

    // Same as the other store buttons: the market URI when something handles it, else a toast;
    // the Amazon store on the Amazon build.
    private void openStorePage(String appPackageName)
    {
        if (AApplication.getInstance().googleBuild)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + appPackageName));
            if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0)
            {
                startActivity(intent);
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Sorry, the market is not installed", Toast.LENGTH_LONG).show();
            }
        }
        else if (AApplication.getInstance().amazonBuild)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + appPackageName)));
        }
    }
}
