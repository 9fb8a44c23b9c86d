/*
 * Handles a tap on a row's more-options button by showing popup_menu anchored to that button. The
 * chosen item id selects one of four MhtmlFileListener callbacks. Each callback gets the model at
 * the position captured when the row was bound.
 */
package app.filelist;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.lorbeto.mhttopdf.R;

public final class MhtmlMenuClickListener implements View.OnClickListener {
    public final MhtmlFileAdapter adapter;
    /**
     * Row index from bind time; the model is fetched from the adapter's list only once a menu item
     * is picked.
     */
    public final int position;
    public final MhtmlFileAdapter.MhtmlViewHolder holder;

    public MhtmlMenuClickListener(MhtmlFileAdapter adapter, MhtmlFileAdapter.MhtmlViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View it) {
        // Anchoring to the holder's button puts the popup beside the tapped row.
        PopupMenu popup = new PopupMenu(adapter.context, holder.moreOptionButton);
        popup.inflate(R.menu.popup_menu);
        popup.show();
        // Forwards the chosen menu action for this row to the adapter's listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem it) {
                // An item id that matches no case triggers no callback.
                switch (it.getItemId()) {
                    case R.id.menu_delete:
                        adapter.listener.deleteFile(adapter.fileList.get(MhtmlMenuClickListener.this.position));
                        break;
                    case R.id.menu_openFile:
                        adapter.listener.openFile(adapter.fileList.get(MhtmlMenuClickListener.this.position));
                        break;
                    case R.id.menu_rename:
                        adapter.listener.renameFile(adapter.fileList.get(MhtmlMenuClickListener.this.position));
                        break;
                    case R.id.menu_share:
                        adapter.listener.shareFile(adapter.fileList.get(MhtmlMenuClickListener.this.position));
                        break;
                }
                // Returns true for every item, matched or not, so the click counts as handled.
                return true;
            }
        });
    }

}
