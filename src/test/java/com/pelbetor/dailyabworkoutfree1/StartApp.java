package com.pelbetor.dailyabworkoutfree1;

import static com.pelbetor.dailyabworkoutfree1.AppDriver.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): starts the app as Android does, lets
 * the splash play out and saves a screenshot of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Home_Activity home = launchHome().get();
        View decor = home.getWindow().getDecorView();
        View splashAd = ((ViewGroup) decor).findViewWithTag("interstitial");
        if (splashAd != null) {
            splashAd.performClick();
        }
        idleFor(1000 + 3000 + 1000 + 200);

        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: " + png.getAbsolutePath());
    }
}
