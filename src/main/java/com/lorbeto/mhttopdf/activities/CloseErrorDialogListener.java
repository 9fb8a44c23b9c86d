/*
 * Dismisses the given AlertDialog on click; r attaches it to the close icon of the dialog that
 * rejects a wrong file type.
 */
package com.lorbeto.mhttopdf.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class CloseErrorDialogListener implements View.OnClickListener {

    public final AlertDialog dialog;

    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }

    public CloseErrorDialogListener(final AlertDialog dialog) {
        this.dialog = dialog;
    }
}
