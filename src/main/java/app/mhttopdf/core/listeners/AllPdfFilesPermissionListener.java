package app.mhttopdf.core.listeners;

import com.lorbeto.mhttopdf.activities.AllPdfFilesActivity;
import com.lorbeto.mhttopdf.activities.MainActivity;

/**
 * Below API 29: opens the PDF files list once storage permission is granted.
 */
public final class AllPdfFilesPermissionListener extends MhtFilesPermissionListener {

    public AllPdfFilesPermissionListener(MainActivity activity) {
        // Same permission flow as for MHT files; only the list it starts differs.
        super(activity, AllPdfFilesActivity.class);
    }
}
