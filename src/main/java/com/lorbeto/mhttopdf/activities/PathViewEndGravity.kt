/*
 * Sets the gravity of the TextView handed to a() to Gravity.END, aligning its text to the end.
 */
package com.lorbeto.mhttopdf.activities

import android.view.Gravity
import android.widget.TextView
import f.d.a.a.a.i

object PathViewEndGravity : i.e_2 {
    override fun a(pathView: TextView) {
        pathView.gravity = Gravity.END
    }
}
