package com.lorbeto.mhttopdf.activities;

import android.view.View;
import android.widget.ProgressBar;

import f.b.a.a.j.d_2;

// hides the progress bar once the viewer listener fires
public final class ProgressHider implements d_2 {
    public final ProgressBar progressBar;

    public ProgressHider(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * The argument is ignored; the first call hides the bar and later calls change nothing.
     */
    @Override
    public final void a(int value) {
        ProgressBar bar = this.progressBar;
        bar.setVisibility(View.GONE);
    }
}
