/*
 * Finds the launcher intent through the package manager, builds that activity, and runs the main
 * looper for two seconds. If the first activity started another one, that one is built from its
 * own intent and printed instead. The view tree under the decor view is then walked depth first,
 * printing each visible text. The test asserts nothing and only writes to standard output.
 */
package com.lorbeto.mhttopdf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (README): starts the manifest's launcher activity in Robolectric, lets the
 * splash run out, and prints the activity then on screen with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity shown = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(shown).getNextStartedActivity();
        // Only one hop is followed; an activity that the second one starts is not launched.
        if (next != null) {
            shown = launch(next);
        }
        System.out.println(shown.getClass().getSimpleName());
        print(shown.getWindow().getDecorView());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; asSubclass throws ClassCastException if the
        // named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed along so the built activity's getIntent carries the caller's
        // extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view) {
        // isShown also needs every ancestor to be visible, so texts inside hidden branches are
        // skipped, while the recursion below still walks into those branches.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Children are visited in index order, depth first, so the printed texts follow the
        // layout's order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
