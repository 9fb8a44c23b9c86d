/*
 * Creates the PDFView's configurator from the chosen source and starts loading in onCreate. The
 * progress bar stays as laid out until the ProgressHider given to onLoad is called.
 */
package com.lorbeto.mhttopdf.activities

import android.net.Uri
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.github.barteksc.pdfviewer.PDFView
import com.lorbeto.mhttopdf.R
import java.io.File

/**
 * Shows the PDF of "file_path", or else of "documentUri", under the title "fileName".
 */
class PdfViewerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_viewer)
        val pdfView = findViewById<PDFView>(R.id.pdfView)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        findViewById<TextView>(R.id.tvPdfTitle).text = intent.getStringExtra("fileName")

        val filePath = intent.getStringExtra("file_path")
        // The one-argument getParcelableExtra is deprecated on newer APIs; the suppression covers
        // only this declaration.
        @Suppress("DEPRECATION")
        val configurator = if (filePath != null) pdfView.fromFile(File(filePath))
        else pdfView.fromUri(intent.getParcelableExtra<Uri>("documentUri"))
        configurator.onLoad(ProgressHider(progressBar)).load()
    }
}
