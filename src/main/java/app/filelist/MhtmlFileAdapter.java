/*
 * Shows MhtmlFileModel entries in a RecyclerView, one row each with the file name and a "date |
 * size" line. Each bind attaches two new click listeners that capture this adapter and the row
 * position. Tapping the detail area opens the file. The more-options button shows a menu whose
 * choices reach the shared MhtmlFileListener. The list is kept by reference, so the caller owns it
 * and must notify the adapter after changing it.
 */
package app.filelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbeto.mhttopdf.R;

import app.model.MhtmlFileModel;

import java.util.ArrayList;

public final class MhtmlFileAdapter extends RecyclerView.Adapter {

    /**
     * Used by the menu listener as the PopupMenu context; row inflation takes the parent's context
     * instead.
     */
    public final Context context;
    /**
     * Read by getItemCount, by binding and by both click listeners through the bound position.
     */
    public final ArrayList<MhtmlFileModel> fileList;
    public final MhtmlFileListener listener;


    public MhtmlFileAdapter(Context context, ArrayList<MhtmlFileModel> fileList, MhtmlFileListener listener) {
        this.context = context;
        this.fileList = fileList;
        this.listener = listener;
    }

    /**
     * Looks up the row's four views once per inflated row, so a rebind only sets text and
     * listeners.
     */
    public final class MhtmlViewHolder extends RecyclerView.ViewHolder {

        public final TextView fileNameText;
        public final TextView detailText;
        public final ImageView moreOptionButton;
        public final LinearLayout detailLayout;

        public MhtmlViewHolder(View itemView) {
            super(itemView);

            View findViewById = itemView.findViewById(R.id.tvFileName);
            this.fileNameText = (TextView) findViewById;

            View findViewById2 = itemView.findViewById(R.id.tvFileDetail);
            this.detailText = (TextView) findViewById2;

            View findViewById3 = itemView.findViewById(R.id.imgMoreOption);
            this.moreOptionButton = (ImageView) findViewById3;

            View findViewById4 = itemView.findViewById(R.id.layoutFileDetail);
            this.detailLayout = (LinearLayout) findViewById4;
        }
    }

    @Override
    public int getItemCount() {
        return this.fileList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // This cast holds because onCreateViewHolder only returns MhtmlViewHolder.
        MhtmlViewHolder mhtmlViewHolder = (MhtmlViewHolder) viewHolder;

        mhtmlViewHolder.fileNameText.setText(fileList.get(i).fileName);
        // A fileDate D and fileSize S show as "D | S".
        mhtmlViewHolder.detailText.setText(fileList.get(i).fileDate + " | " + fileList.get(i).fileSize);

        // Listeners are replaced on each bind, so a recycled row carries the position it now
        // shows.
        mhtmlViewHolder.detailLayout.setOnClickListener(new MhtmlOpenClickListener(this, i));

        mhtmlViewHolder.moreOptionButton.setOnClickListener(new MhtmlMenuClickListener(this, mhtmlViewHolder, i));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View inflate = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_mhtml_file_row,
                        viewGroup, false);
        return new MhtmlViewHolder(inflate);
    }

    public interface MhtmlFileListener {
        void deleteFile(MhtmlFileModel mhtmlFileModel);

        void openFile(MhtmlFileModel mhtmlFileModel);

        void renameFile(MhtmlFileModel mhtmlFileModel);

        void shareFile(MhtmlFileModel mhtmlFileModel);

    }
}
