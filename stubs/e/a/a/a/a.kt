// Stand-in for the HandlePathOz library, which no registry here serves, under the short names that
// its caller uses: it resolves a picked document's uri to a readable file path.
package e.a.a.a

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import e.a.a.a.b_2.a as Listener
import e.a.a.a.d.a as PathOz

class a(private val context: Context, private val listener: Listener) {

    /** Resolves the uri off the main thread, then hands the path, or the error, to r on it. */
    fun a(uri: Uri) {
        CoroutineScope(Dispatchers.IO).launch {
            var pathOz = PathOz("")
            var error: Throwable? = null
            try {
                pathOz = PathOz(resolve(uri))
            } catch (e: Exception) {
                error = e
            }
            withContext(Dispatchers.Main) { listener.r(pathOz, error) }
        }
    }

    /** A provider that gives no readable path has its content copied into the cache folder. */
    private fun resolve(uri: Uri): String {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path!!
        val resolver = context.contentResolver
        var name = uri.lastPathSegment!!
        @Suppress("DEPRECATION")
        resolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                val path = if (dataIndex >= 0) cursor.getString(dataIndex) else null
                if (path != null && File(path).canRead()) return path
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (nameIndex >= 0) name = cursor.getString(nameIndex)
            }
        }
        val file = File(context.cacheDir, File(name).name)
        resolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.path
    }
}
