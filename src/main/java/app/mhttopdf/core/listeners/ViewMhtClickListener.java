package app.mhttopdf.core.listeners;

import android.view.View;

import com.lorbeto.mhttopdf.activities.MainActivity;

/**
 * Opens the MHT files list from the main screen.
 */
public final class ViewMhtClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ViewMhtClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // MainActivity decides whether to open the list directly or ask for storage permission
        // first.
        MainActivity.openMhtFiles(activity);
    }
}
