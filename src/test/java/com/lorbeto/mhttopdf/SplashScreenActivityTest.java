/*
 * Checks that the splash screen starts nothing at once, then, two seconds later on the main
 * looper, starts MainActivity and finishes itself.
 */
package com.lorbeto.mhttopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lorbeto.mhttopdf.activities.MainActivity;
import com.lorbeto.mhttopdf.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void splashOpensMainAfterTwoSecondsAndFinishes() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Nothing is started right after setup, so the switch must wait on a delayed main-looper
        // task rather than run during creation.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Moving the main looper's clock on by two seconds runs only the tasks due by then; a
        // longer delay would leave next null here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
