/*
 * Lists the device's PDF files, lets the user share, open, rename or delete them, and lets the
 * user pick a PDF to view. onCreate copies the files that MhtmlFileStore gathers on an IO
 * coroutine into pdfFiles, the list the adapter draws from. PdfFileAdapter calls back into this
 * activity for each row action. Every change to pdfFiles is followed by notifyDataSetChanged.
 * Picked files and listed files both end in PdfViewerActivity, which gets the file path or
 * document Uri and the name without its extension.
 */
package com.lorbeto.mhttopdf.activities

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.filelist.PdfFileAdapter
import app.core.helpers.ads.AdHelper
import app.model.MhtmlFileModel
import app.mhttopdf.core.utils.MhtmlFileStore
import com.lorbeto.mhttopdf.R
import f.d.a.a.a.i
import app.common.base.ui.utils.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.regex.Pattern

class AllPdfFilesActivity : AppCompatActivity(), PdfFileAdapter.PdfFileListener {

    private lateinit var pdfRecyclerView: RecyclerView
    private lateinit var pdfLayout: LinearLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var adContainer: LinearLayout
    /**
     * Regex character class: a single /, :, *, ?, <, > or | anywhere in a new name rejects it, so
     * "a:b" fails.
     */
    private lateinit var invalidCharsPattern: String
    /**
     * The same instance is handed to PdfFileAdapter, so edits here change what the list shows once
     * the adapter is notified.
     */
    private var pdfFiles: ArrayList<MhtmlFileModel> = ArrayList()
    private var adapter: PdfFileAdapter? = null
    /**
     * onActivityResult compares against this value to recognise the document picker's result.
     */
    private var requestCode = 1

    companion object {
        const val DEFAULT_INDEX = 0
    }

    init {
        invalidCharsPattern = "[/:*?<>|]"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_pdf_files)

        pdfRecyclerView = findViewById(R.id.recyclerViewPdfFile)
        adContainer = findViewById(R.id.layoutAdContainer)
        val btnPickPDF = findViewById<Button>(R.id.btnPickPDFFile)
        pdfLayout = findViewById(R.id.layoutPdf)
        progressBar = findViewById(R.id.progressBar)
        pdfRecyclerView.setHasFixedSize(true)

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        pdfRecyclerView.layoutManager = layoutManager
        adapter = PdfFileAdapter(this, pdfFiles, this)
        pdfRecyclerView.adapter = adapter

        AdHelper.loadBanner(this, adContainer)
        btnPickPDF.setOnClickListener {
            // From Android Q on, the system document picker is used and its result arrives in
            // onActivityResult; below Q, the picker class is rooted at external storage and its
            // lambda passes the chosen path to openPdf with no Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.type = "application/pdf"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.flags = intent.flags or Intent.FLAG_GRANT_READ_URI_PERMISSION
                startActivityForResult(intent, requestCode)
            } else {
                val picker = i(this@AllPdfFilesActivity)
                val root = Environment.getExternalStorageDirectory()
                picker.g(root.absolutePath)
                picker.g(root.absolutePath + "/")
                picker.f(false, false, "pdf", "pdf")
                picker.y = true
                picker.z = true
                picker.B = PathViewEndGravity
                picker.q = i.g_2 { path, file ->
                    openPdf(path, null)
                }
                picker.a()
                picker.d()
            }
        }
        progressBar.visibility = View.VISIBLE
        // The store's list is emptied first, so pdfFiles receives only what loadPdfFiles puts
        // there on this run.
        MhtmlFileStore.files.clear()
        CoroutineScope(Dispatchers.IO).launch {
            MhtmlFileStore.loadPdfFiles(this@AllPdfFilesActivity)
            // Views may only be touched on the main thread, so the copy, notify and visibility
            // changes switch back to it.
            withContext(Dispatchers.Main) {
                pdfFiles.addAll(MhtmlFileStore.files)
                adapter?.notifyDataSetChanged()
                progressBar.visibility = View.GONE
                // With nothing found, the placeholder layout replaces the list.
                if (pdfFiles.isEmpty()) {
                    pdfLayout.visibility = View.VISIBLE
                    pdfRecyclerView.visibility = View.GONE
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            if (uri != null) {
                // Persistable read access lets the viewer keep opening this Uri after the picker's
                // temporary grant ends.
                this.contentResolver.takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                openPdf(null, uri)
            }
        }
    }

    /**
     * Expects either a file path or a Uri, not both. The name comes from the path's last segment,
     * from a content Uri's DISPLAY_NAME column, or else from the text after the last '/' in the
     * Uri path. For example, "/document/primary:Docs/a.pdf" gives "a.pdf".
     */
    private fun openPdf(path: String?, uri: Uri?) {
        var fileName: String?
        if (path != null) {
            fileName = File(path).name
        } else {
            val filename = uri!!.scheme?.let { schema ->
                when {
                    schema == ContentResolver.SCHEME_CONTENT -> contentResolver?.query(
                        uri,
                        null,
                        null,
                        null,
                        null
                    )!!
                        .use { cursor -> if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)) else null }
                    else -> null
                }
            }
            fileName = filename
            if (fileName == null) {
                fileName = uri.path!!
                val cut = fileName.lastIndexOf('/')
                if (cut != -1) {
                    fileName = fileName.substring(cut + 1)
                }

            }
        }
        // The check is case-sensitive, so "A.PDF" is refused. Only the text after the last dot is
        // dropped, so "report.v2.pdf" becomes "report.v2".
        if (fileName!!.endsWith(".pdf")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."))
            val intent = Intent(this@AllPdfFilesActivity, PdfViewerActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Both extras are always put. The one for the source that was not used carries null.
            intent.putExtra("file_path", path)
            intent.putExtra("documentUri", uri)
            intent.putExtra("fileName", fileName)
            startActivity(intent)
        } else {
            Toast.makeText(this, "Only pdf file is allowed", Toast.LENGTH_LONG).show()
        }
    }


    /**
     * The authority must match a FileProvider declared for this package. The read grant lets the
     * app chosen in the chooser read the file through the content Uri.
     */
    override fun shareFile(fileModel: MhtmlFileModel) {
        val uri: Uri = FileProvider.getUriForFile(
            this,
            packageName + ".provider", File(fileModel.filePath)
        )
        val share = Intent(Intent.ACTION_SEND)
        share.type = "*/*"
        share.putExtra(Intent.EXTRA_STREAM, uri)
        share.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        startActivity(Intent.createChooser(share, "Share Pdf Via..."))
    }

    override fun openFile(fileModel: MhtmlFileModel) {

        //Open PDF file with it's name
        val fileName = fileModel.fileName
        // The name is cut at its last dot, so "notes.pdf" is shown as "notes".
        val index = fileName.lastIndexOf(".")
        val filename = fileName.substring(0, index)
        val intent = Intent(this@AllPdfFilesActivity, PdfViewerActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("file_path", fileModel.filePath)
        intent.putExtra("fileName", filename)
        startActivity(intent)
    }

    /**
     * Shows a rename dialog. A non-empty name with none of the rejected characters is renamed on
     * disk, with ".pdf" added when missing, and the activity is then relaunched.
     */
    override fun renameFile(fileModel: MhtmlFileModel) {
        val builder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val renameLayout = inflater.inflate(R.layout.layout_rename_dialog, null)
        val editTextRename = renameLayout.findViewById<EditText>(R.id.editTextRename)
        val btnCancel = renameLayout.findViewById<Button>(R.id.btnCancel)
        val btnChange = renameLayout.findViewById<Button>(R.id.btnChange)
        val tvCharsNotSupport =
            renameLayout.findViewById<TextView>(R.id.tvCharsNotSupport)

        builder.setView(renameLayout)

        editTextRename.setText(fileModel.fileName)
        // This places the cursor before the extension, so "a.pdf" puts it at index 1.
        if (fileModel.fileName.length > fileModel.fileName.lastIndexOf(".")) {
            editTextRename.setSelection(fileModel.fileName.lastIndexOf("."))
        }

        val renameDialog = builder.create()

        btnCancel.setOnClickListener(DismissDialogClickListener(renameDialog))

        btnChange.setOnClickListener(View.OnClickListener {
            if (editTextRename.text.toString().isNotEmpty()) {
                val newFileName =
                    editTextRename.text.toString()
                // find() matches anywhere in the name, not just the whole string.
                if (Pattern.compile(invalidCharsPattern)
                        .matcher(newFileName).find()
                ) {
                    tvCharsNotSupport.visibility = View.VISIBLE
                } else {
                    tvCharsNotSupport.visibility = View.GONE
                    // The comparison is exact against the stored name, including any extension the
                    // user left in place.
                    if (fileModel.fileName == newFileName) {
                        AppUtils.showToast(this, "Enter a new file name")
                        return@OnClickListener
                    }
                    val file = File(fileModel.filePath)
                    // Keeps the trailing slash: "/x/y/a.pdf" yields "/x/y/".
                    val parentPath = fileModel.filePath
                        .substring(
                            0, fileModel.filePath
                                .lastIndexOf("/") + 1
                        )
                    val newFile: File
                    // A name typed without the extension gets it added, so "b" becomes
                    // "/x/y/b.pdf".
                    newFile = if (newFileName.endsWith(".pdf")) {
                        File("$parentPath$newFileName")
                    } else File("$parentPath$newFileName.pdf")
                    // A failed rename leaves the list and the dialog as they were.
                    if (!file.renameTo(newFile)) {
                        AppUtils.showToast(this, "File could not be renamed")
                        return@OnClickListener
                    }
                    // Removing and then re-adding moves the entry to the end of the list.
                    pdfFiles.remove(fileModel)
                    fileModel.fileName = newFileName
                    pdfFiles.add(fileModel)
                    adapter?.notifyDataSetChanged()
                    AppUtils.showToast(this, "File is renamed successfully")
                    renameDialog.dismiss()
                    // Relaunching with CLEAR_TOP and finishing this instance rebuilds the list
                    // from a fresh store load.
                    val intent = Intent(this, AllPdfFilesActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                    finish()
                }
            } else {
                AppUtils.showToast(this, "Enter a valid file name")
            }
        })
        renameDialog.show()
    }

    override fun deleteFile(fileModel: MhtmlFileModel) {
        val file = File(fileModel.filePath)
        // delete() is tried only when the file exists. A failed delete leaves the list unchanged.
        if (file.exists() && !file.delete()) {
            AppUtils.showToast(this, "File could not be deleted")
            return
        }
        // The entry is removed from the list once the file is gone, whether or not it existed.
        pdfFiles.remove(fileModel)
        adapter?.notifyDataSetChanged()
        AppUtils.showToast(this, "File is successfully deleted")
        // When the last entry goes, the empty-state layout is shown, just as after an empty load.
        if (pdfFiles.isEmpty()) {
            pdfLayout.visibility = View.VISIBLE
            pdfRecyclerView.visibility = View.GONE
        }
    }
}
