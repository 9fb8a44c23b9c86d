package app.core.helpers.print;

import android.app.Activity;
import android.app.Dialog;

import app.common.base.ui.utils.AppUtils;

import java.io.File;

/**
 * Ends a PDF export: closes its progress dialog and says where the file went, or that it failed.
 */
public final class PdfPrintListener {
    public final Activity activity;
    public final Dialog dialog;

    /**
     * The dialog is closed on either ending, and the activity is the toast's context.
     */
    public PdfPrintListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * The dialog goes before the toast, so it closes even when the toast cannot show.
     */
    public void onSaved(File file) {
        dialog.dismiss();
        // Shows the full path, for example ".../Documents/MHT To Pdf/Report  2 3.pdf".
        AppUtils.showToast(activity, "PDF saved to " + file.getPath());
    }

    public void onFailed() {
        dialog.dismiss();
        AppUtils.showToast(activity, "Could not export the PDF");
    }
}
