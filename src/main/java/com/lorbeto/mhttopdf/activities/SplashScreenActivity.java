/*
 * Shows the splash screen: hides the status bar, animates the logo from the top and the header
 * from the bottom, and after a two-second countdown opens MainActivity and finishes. The timer is
 * created in onCreate and cancelled in onDestroy.
 */
package com.lorbeto.mhttopdf.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbeto.mhttopdf.R;

import androidx.appcompat.app.AppCompatActivity;

public final class SplashScreenActivity extends AppCompatActivity {

    /**
     * onDestroy cancels this without a null check, so it relies on onCreate having run.
     */
    private CountDownTimer splashTimer;

    public SplashScreenActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash_screen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = this.getWindow();
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
            }
        } else {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ImageView logo = (ImageView) this.findViewById(R.id.imgSplash);
        TextView header = (TextView) this.findViewById(R.id.tvHeader);
        Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.anim_top);
        Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.anim_bottom);

        logo.startAnimation(anim1);
        header.startAnimation(anim2);

        // Runs 2000 ms with ticks every 1000 ms. onTick is empty, so only onFinish matters, after
        // about two seconds.
        splashTimer = new CountDownTimer(2000L, 1000L) {

            @Override
            public void onFinish() {
                Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TOP reuses an existing MainActivity in the task and drops
                // any activities above it.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SplashScreenActivity.this.startActivity(mainIntent);
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not return to it.
                SplashScreenActivity.this.finish();
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        };
        // The timer is cancelled in onDestroy, so leaving the splash early does not start
        // MainActivity.
        splashTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling a timer that has already finished does nothing, so this is harmless after the
        // normal hand-off.
        splashTimer.cancel();
        super.onDestroy();
    }


}
