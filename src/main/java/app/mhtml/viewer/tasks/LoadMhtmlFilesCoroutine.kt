package app.mhtml.viewer.tasks

import android.view.View
import app.mhttopdf.core.utils.MhtmlFileStore
import com.lorbeto.mhttopdf.activities.ViewMHTMLFilesActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The block that ViewMHTMLFilesActivity launches on the IO dispatcher: finds the MHT files, then
 * fills the list on the main thread, or shows the empty state when there are none.
 */
class LoadMhtmlFilesCoroutine(private val activity: ViewMHTMLFilesActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Walks all of external storage, so it stays on the launching dispatcher, off the main
        // thread.
        MhtmlFileStore.loadMhtmlFiles()
        // The activity's list, adapter and views are only touched on the main thread.
        withContext(Dispatchers.Main) {
            // Appends to the list, so both lists must be cleared before a reload or rows repeat.
            activity.mhtmlFiles.addAll(MhtmlFileStore.files)
            activity.mhtmlAdapter.notifyDataSetChanged()
            activity.progressBar.visibility = View.GONE
            // With files, the list stays visible; only the empty case swaps in the empty layout.
            if (activity.mhtmlFiles.isEmpty()) {
                activity.layoutMhtml.visibility = View.VISIBLE
                activity.recyclerView.visibility = View.GONE
            }
        }
    }
}
