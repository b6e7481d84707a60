package com.pelbetor.dailyabworkoutfree1;

import android.app.Activity;
import android.os.Bundle;

/**
 * A scrolling text that tells how to use the app.
 */
public class Instructions_Activity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instructionslayout);
    }
}
