/*
 * Opens the tapped row's file by passing the model at the bound position to the adapter listener's
 * openFile.
 */
package app.filelist;

import android.view.View;

public final class MhtmlOpenClickListener implements View.OnClickListener {
    public final MhtmlFileAdapter adapter;
    public final int position;

    public MhtmlOpenClickListener(MhtmlFileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        adapter.listener.openFile(adapter.fileList.get(this.position));
    }

}
