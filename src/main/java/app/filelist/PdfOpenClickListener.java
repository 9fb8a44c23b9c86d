/*
 * Opens a tapped PDF row by handing the model at the bound position to the adapter listener's
 * openFile.
 */
package app.filelist;

import android.view.View;

public final class PdfOpenClickListener implements View.OnClickListener {
    public final PdfFileAdapter adapter;
    public final int position;

    public PdfOpenClickListener(PdfFileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        adapter.listener.openFile(adapter.fileList.get(this.position));
    }
}
