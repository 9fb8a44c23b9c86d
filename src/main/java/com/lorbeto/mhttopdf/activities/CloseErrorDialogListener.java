package com.lorbeto.mhttopdf.activities;

import android.view.View;

import d.b.c.g_2;

/**
 * Dismisses the dialog it holds, which is the not-allowed-file dialog in this activity.
 */
public final class CloseErrorDialogListener implements View.OnClickListener {

    public final g_2 dialog;

    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }

    public CloseErrorDialogListener(final g_2 dialog) {
        this.dialog = dialog;
    }
}
