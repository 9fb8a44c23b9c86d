/*
 * Handles the three buttons of MHTMLFileBrowseActivity, choosing the action by the integer id
 * given at construction. Id 0 leaves the viewer. Id 1 opens the system print dialog for the page
 * shown in the WebView. Id 2 writes that page to a PDF file without any dialog. Both print paths
 * build a PrintDocumentAdapter from the activity's webViewMHTMLViewer, so they depend on the
 * activity's onCreate having set it. The context is held as Any and cast to
 * MHTMLFileBrowseActivity in each branch, so any other context type throws ClassCastException on
 * click.
 */
package com.lorbeto.mhttopdf.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import printing.pdf.PdfLayoutCallback
import printing.pdf.PdfPrintSettings
import com.lorbeto.mhttopdf.R
import app.common.base.ui.utils.AppUtils
import app.core.helpers.print.PdfPrintListener
import java.io.File
import java.util.UUID

class ActionClickListener(private val actionId: Int, private val context: Any) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // The when has no else branch, so an id outside 0 to 2 makes the click do nothing.
        when (actionId) {
            0 -> {

                val act = (context as MHTMLFileBrowseActivity)
                var intent: Intent? = null
                // viewMhtmlFiles comes from the launching intent's extra; true goes back to
                // ViewMHTMLFilesActivity, false to MainActivity.
                if (act.viewMhtmlFiles) {
                    intent = Intent(act, ViewMHTMLFilesActivity::class.java)
                } else {
                    intent = Intent(act, MainActivity::class.java)
                }


                // CLEAR_TOP reuses an existing instance of the target in the task and drops every
                // activity above it, and finish() then removes this viewer too, so Back does not
                // return here.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                act.startActivity(intent)
                act.finish()
            }

            1 -> {

                //print pdf using webview
                val activity = (context as MHTMLFileBrowseActivity)

                try {
                    // A random UUID gives each print job a distinct name, "pdf_" followed by 36
                    // characters.
                    val fileName = "pdf_" + UUID.randomUUID()
                    val sdkVersion = Build.VERSION.SDK_INT

                    //create print manager to open print dialog
                    val printManager =
                        activity.getSystemService(Context.PRINT_SERVICE) as PrintManager

                    //create instance of PrintDocumentAdapter
                    val printAdapter: PrintDocumentAdapter?
                    printAdapter = if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                        activity.webViewMHTMLViewer.createPrintDocumentAdapter(fileName)
                    } else {
                        activity.webViewMHTMLViewer.createPrintDocumentAdapter()
                    }
                    // A null adapter means the WebView supplied none, so the user sees a toast
                    // instead of the print dialog; empty attributes leave paper and printer choice
                    // to that dialog.
                    if (printAdapter != null) {
                        // create a print job
                        printManager.print(
                            activity.getString(R.string.app_name) + " document",
                            printAdapter,
                            PrintAttributes.Builder().build()
                        )
                    } else {
                        AppUtils.showToast(activity, "Can't instantiate printer adapter")
                    }
                } catch (e: Exception) {
                    // Any exception while building or launching the print job is reduced to one
                    // generic toast.
                    AppUtils.showToast(activity, "Unknown error occur")
                }
            }


            2 -> {

                //converting file to pdf
                val act = (context as MHTMLFileBrowseActivity)
                // pageTitle has been reduced to letters, digits and spaces by the activity's
                // WebViewClient; a null title becomes "null.pdf" through string concatenation.
                val fileName = act.pageTitle + ".pdf"
                // The output goes into a "MHT To Pdf" subfolder of the app-specific documents
                // directory.
                val path = act.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                val file = File(path, "MHT To Pdf")
                if (!file.exists()) {
                    file.mkdir()
                }

                //create progress dialog to show the process
                val alertDialogBuilder = AlertDialog.Builder(act)
                val dialog = alertDialogBuilder.create()
                val view =
                    LayoutInflater.from(act).inflate(R.layout.layout_progress_dialog, null)
                val dialogTextView = view.findViewById<TextView>(R.id.tvDialogTitle)
                dialogTextView.text = act.getString(R.string.str_converting_mht_pdf)

                //let's set view of dialog

                dialog.setView(view)

                // Showing a dialog on a finishing activity can fail with a window token error, so
                // it is shown only while the activity is still alive.
                if (!act.isFinishing) dialog.show()
                try {
                    val sdkVersion = Build.VERSION.SDK_INT
                    val printAdapter: PrintDocumentAdapter?
                    printAdapter = if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                        act.webViewMHTMLViewer.createPrintDocumentAdapter(fileName)
                    } else {
                        act.webViewMHTMLViewer.createPrintDocumentAdapter()
                    }

                    //create a pdf attributes
                    val pdfAttribute = PrintAttributes.Builder()
                        .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setResolution(PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build()
                    if (printAdapter != null) {
                        val printSettings = PdfPrintSettings(pdfAttribute)
                        // The progress dialog is handed to the listener, so on this path the
                        // method never dismisses it itself.
                        val printListener = PdfPrintListener(
                            act,
                            dialog
                        )
                        // onLayout is called directly rather than through PrintManager, so no
                        // print dialog appears; old attributes, cancellation signal and extras are
                        // null, and PdfLayoutCallback receives the adapter, target folder, file
                        // name and listener to carry on once layout reports back.
                        printAdapter.onLayout(
                            null,
                            pdfAttribute,
                            null,
                            PdfLayoutCallback(
                                printSettings,
                                printAdapter,
                                file,
                                fileName,
                                printListener
                            ),
                            null
                        )
                    } else {
                        AppUtils.showToast(act, "Can't instantiate printer adapter")
                    }
                } catch (e: Exception) {
                    AppUtils.showToast(act, "Unknown error occur")
                    // Only the exception path closes the progress dialog within this method.
                    dialog.dismiss()
                }
            }
        }
    }


}
