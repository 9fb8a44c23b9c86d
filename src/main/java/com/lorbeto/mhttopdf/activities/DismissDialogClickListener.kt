/*
 * Closes the AlertDialog given to its constructor when the view it listens on is clicked.
 */
package com.lorbeto.mhttopdf.activities

import android.view.View
import androidx.appcompat.app.AlertDialog

class DismissDialogClickListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
