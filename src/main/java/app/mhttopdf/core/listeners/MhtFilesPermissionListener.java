/*
 * Handles Dexter's report on a storage permission request. When every requested permission is
 * granted, it starts the activity class given at construction; otherwise it shows a toast and
 * opens nothing. The public constructor picks the MHT list, while the package-private one lets the
 * PDF subclass pass its own class. A rationale request is continued at once, so no explanation is
 * shown before the system asks again.
 */
package app.mhttopdf.core.listeners;

import android.content.Intent;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.lorbeto.mhttopdf.activities.MainActivity;
import com.lorbeto.mhttopdf.activities.ViewMHTMLFilesActivity;

import app.common.base.ui.utils.AppUtils;

import java.util.List;

/**
 * Below API 29: opens the MHT files list once storage permission is granted, as MainActivity does
 * directly from API 29; AllPdfFilesPermissionListener does the same for the PDF list.
 */
public class MhtFilesPermissionListener implements MultiplePermissionsListener {
    public final MainActivity activity;
    public final Class<?> listActivity;

    public MhtFilesPermissionListener(MainActivity activity) {
        this(activity, ViewMHTMLFilesActivity.class);
    }

    MhtFilesPermissionListener(MainActivity activity, Class<?> listActivity) {
        this.activity = activity;
        this.listActivity = listActivity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            Intent intent = new Intent(activity, listActivity);
            // CLEAR_TOP closes whatever sits above an existing copy of the list in its task,
            // rather than stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else {
            AppUtils.showToast(activity, "Storage permission is needed to list the files");
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        token.continuePermissionRequest();
    }
}
