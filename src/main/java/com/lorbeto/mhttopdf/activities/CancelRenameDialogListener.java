/*
 * Dismisses the rename dialog it was built with when its view is clicked; renameFile attaches it
 * to the Cancel button.
 */
package com.lorbeto.mhttopdf.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class CancelRenameDialogListener implements View.OnClickListener {

    public final AlertDialog dialog;

    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }

    public CancelRenameDialogListener(final AlertDialog dialog) {
        this.dialog = dialog;
    }
}
