package app.mhttopdf.core.utils

import android.content.Context
import android.net.ConnectivityManager
import android.os.Environment
import app.model.MhtmlFileModel
import com.lorbeto.mhttopdf.activities.ViewMHTMLFilesActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Finds the files that the lists show and keeps them in [files], which the activities clear before
 * a load and copy on the main thread after it.
 */
object MhtmlFileStore {

    /**
     * Shared by every activity and visible to Java as a static field; callers clear it before a
     * load.
     */
    @JvmField
    val files = ArrayList<MhtmlFileModel>()

    /**
     * Scans the whole external storage tree, so it must run off the main thread.
     */
    fun loadMhtmlFiles() = load(listOf(Environment.getExternalStorageDirectory()), "mht", "mhtml")

    /** Exported PDFs are in the app's Documents folder, which may lie outside external storage. */
    fun loadPdfFiles(context: Context) = load(
        listOfNotNull(Environment.getExternalStorageDirectory(),
            context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)), "pdf")

    private fun load(roots: List<File>, vararg extensions: String) {
        // The same date form as ViewMHTMLFilesActivity.r, for example "Mon 05, 03:20".
        val dateFormat = SimpleDateFormat("EEE dd, hh:mm", Locale.getDefault())
        // distinctBy canonicalPath: when Documents lies inside external storage, both roots reach
        // the same file, and it is listed once.
        roots.asSequence().flatMap { it.walkTopDown() }
            .filter { it.isFile && it.extension in extensions }
            .distinctBy { it.canonicalPath }
            .forEach {
                val date = dateFormat.format(Date(it.lastModified()))
                files.add(MhtmlFileModel(it.name, ViewMHTMLFilesActivity.formatFileSize(it.length()), it.path, date))
            }
    }

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network info counts as offline.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
