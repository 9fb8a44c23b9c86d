package com.lorbeto.mhttopdf.activities;

import android.view.View;

import d.b.c.g_2;

/**
 * Dismisses the rename dialog without changing anything.
 */
public final class CancelRenameDialogListener implements View.OnClickListener {

    public final g_2 dialog;

    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }

    public CancelRenameDialogListener(final g_2 dialog) {
        this.dialog = dialog;
    }
}
