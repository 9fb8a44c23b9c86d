/*
 * Hides the given progress bar once the PDF viewer reports the document loaded, ignoring the page
 * count passed in. GONE also frees the bar's layout space.
 */
package com.lorbeto.mhttopdf.activities;

import android.view.View;
import android.widget.ProgressBar;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

// hides the progress bar once the viewer listener fires
public final class ProgressHider implements OnLoadCompleteListener {
    public final ProgressBar progressBar;

    public ProgressHider(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void loadComplete(int value) {
        this.progressBar.setVisibility(View.GONE);
    }
}
