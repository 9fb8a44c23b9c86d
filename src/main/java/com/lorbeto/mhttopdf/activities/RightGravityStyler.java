package com.lorbeto.mhttopdf.activities;

import android.view.Gravity;
import android.widget.TextView;

import f.d.a.a.a.i;

/**
 * Aligns the file chooser's path text to the end.
 */
public final class RightGravityStyler implements i.e_2 {

    /**
     * Stateless, so one shared instance serves every chooser.
     */
    public static final RightGravityStyler INSTANCE = new RightGravityStyler();

    @Override
    public final void a(TextView textView) {
        textView.setGravity(Gravity.END);
    }
}
