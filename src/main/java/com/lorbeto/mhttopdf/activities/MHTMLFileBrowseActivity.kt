/*
 * Displays one saved MHTML page in a WebView and wires the controls that act on it. onCreate reads
 * a file path and a mode flag from the launching intent, configures the WebView, and attaches
 * ActionClickListener to three buttons with ids 0, 1 and 2. While a page loads, the WebViewClient
 * keeps pageTitle as a filename-safe copy of the page title, and the WebChromeClient drives the
 * progress bar. ActionClickListener later reads pageTitle, viewMhtmlFiles and webViewMHTMLViewer
 * from this activity, so these are public state shared with it.
 */
package com.lorbeto.mhttopdf.activities

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lorbeto.mhttopdf.R
import app.core.helpers.ads.AdHelper
import java.util.regex.Pattern

class MHTMLFileBrowseActivity : AppCompatActivity() {
    lateinit var webViewMHTMLViewer: WebView
    lateinit var progressBar: ProgressBar
    lateinit var coordinateLayout: CoordinatorLayout
    lateinit var tvToolbarTitle: TextView
    /**
     * Stays null until a page start reports a title; the PDF export uses it as its file name.
     */
    var pageTitle: String? = null
    /**
     * Read by the close action to choose the screen to return to; false unless the intent sets it.
     */
    var viewMhtmlFiles = false

    companion object {
        const val DEFAULT_MODE = Context.MODE_PRIVATE
    }

    inner class ToolbarTitleWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            tvToolbarTitle.text = view?.title
            progressBar.visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mhtmlfilebrowse)

        webViewMHTMLViewer = findViewById(R.id.webViewMHTMLViewer)
        progressBar = findViewById(R.id.progressBar)
        val imgCloseToolbar = findViewById<ImageView>(R.id.imgCloseToolbar)
        val imgPrinter = findViewById<ImageView>(R.id.imgPrinter)
        val fabPdf = findViewById<FloatingActionButton>(R.id.fabPdf)
        val layoutAdContainer = findViewById<LinearLayout>(R.id.layoutAdContainer)
        coordinateLayout = findViewById(R.id.coordinateLayout)
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle)

        webViewMHTMLViewer.webViewClient = ToolbarTitleWebViewClient()
        val webSettings = webViewMHTMLViewer.settings
        webSettings.javaScriptEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.allowFileAccess = true

        webViewMHTMLViewer.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // keep the previous title when the page has none yet
                val title = view?.title
                if (title != null) {
                    this@MHTMLFileBrowseActivity.pageTitle = title
                }
                // Every character other than ASCII letters, digits and space becomes a space, e.g.
                // "Notes: Q1/Q2" becomes "Notes  Q1 Q2", so the title can serve as a file name.
                val pattern = Pattern.compile("[^A-Za-z0-9 ]")
                // Cleaning an already cleaned title changes nothing, and a null title stays null.
                this@MHTMLFileBrowseActivity.pageTitle =
                    pageTitle?.let { pattern.matcher(it).replaceAll(" ") }
            }
        }
        webViewMHTMLViewer.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progressBar.progress = newProgress
                // A progress of 100 marks a finished load, at which point the bar is hidden.
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                }
            }
        }
        viewMhtmlFiles = intent.getBooleanExtra("view_mhtml_files", false)
        val filePath = intent.getStringExtra("file_path")
        webViewMHTMLViewer.loadUrl("file://$filePath")

        // The ids match the when branches in ActionClickListener: 0 closes the viewer, 1 opens the
        // system print dialog, 2 saves a PDF.
        imgCloseToolbar.setOnClickListener(ActionClickListener(0, this@MHTMLFileBrowseActivity))
        imgPrinter.setOnClickListener(ActionClickListener(1, this@MHTMLFileBrowseActivity))
        fabPdf.setOnClickListener(ActionClickListener(2, this@MHTMLFileBrowseActivity))


        AdHelper.loadBanner(this, layoutAdContainer)
    }
}
