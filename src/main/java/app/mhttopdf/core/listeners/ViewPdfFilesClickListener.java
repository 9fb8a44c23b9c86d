/*
 * Sends a click to MainActivity.openAllPdfFiles with the activity it was built with; which view
 * was clicked does not matter.
 */
package app.mhttopdf.core.listeners;

import android.view.View;

import com.lorbeto.mhttopdf.activities.MainActivity;

/**
 * Opens the PDF files list from the main screen.
 */
public final class ViewPdfFilesClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ViewPdfFilesClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.openAllPdfFiles(activity);
    }
}
