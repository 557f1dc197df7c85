/*
 * Renders the start screen with Robolectric's native graphics, saves it as a PNG and checks pixels
 * inside the button squares. It then taps positions to check which activity or intent each button
 * starts. Taps are made only between the view's surfaceCreated and surfaceDestroyed calls. Each
 * getNextStartedActivity call removes the intent it returns, so each assertion sees only what the
 * latest tap started.
 */
package com.prilevik.encadena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.prilevik.encadena.constants.ColorConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * NATIVE graphics make the Bitmap hold the pixels that were actually drawn, which getPixel and
 * compress rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivityTest {

    /** Writes the start screen to target/start-screen.png, then touches Play. */
    @Test
    public void startScreenIsDrawnAndPlayOpensModes() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        StartFramework view = (StartFramework) Host.content(activity);

        Bitmap screen = Host.frame(view);
        // The target directory must already exist; otherwise FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Buttons are 51 px squares: Play at (86, 338), Share at (240, 258); the logo's square
        // has its top edge at y 128. The texture behind them moves with the clock, so it is not checked.
        assertEquals(ColorConstants.BLUE, screen.getPixel(90, 345));
        assertEquals(ColorConstants.BLUE, screen.getPixel(245, 265));
        assertEquals(ColorConstants.GREEN, screen.getPixel(214, 131));

        Host.surfaceCreated(view);
        // (110, 360) falls inside the Play square from 86 to 137 across and 338 to 389 down.
        Host.tap(view, 110, 360);
        Host.surfaceDestroyed(view);
        assertEquals(ModesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachButtonDoesItsJob() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        StartFramework view = (StartFramework) Host.content(activity);
        Host.surfaceCreated(view);

        // Along the row at y 360, x 180 is expected to open the ranking, x 260 the info screen and
        // x 30 the settings.
        Host.tap(view, 180, 360);
        assertEquals(RankingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Host.tap(view, 260, 360);
        assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Host.tap(view, 30, 360);
        assertEquals(PreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Host.tap(view, 260, 280);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text arrives wrapped inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.prilevik.rubberbands", share.getStringExtra(Intent.EXTRA_TEXT));

        Host.tap(view, 30, 280);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().startsWith("market://search"));

        // A tap near the top right corner is expected to finish the activity.
        Host.tap(view, 310, 10);
        Host.surfaceDestroyed(view);
        assertTrue(activity.isFinishing());
    }
}
