/*
 * Lists PDF entries in a RecyclerView with the same row layout as the MHTML list, still modelled
 * as MhtmlFileModel. Binding sets a PDF icon, the name and a "date | size" line, then attaches new
 * listeners. The detail area opens the file. The more-options button shows a menu whose choices
 * reach PdfFileListener. The list is kept by reference, so the caller owns it and must notify the
 * adapter of changes.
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

public final class PdfFileAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Read by getItemCount, by binding and by both click listeners through the bound position.
     */
    public final ArrayList<MhtmlFileModel> fileList;
    public final PdfFileListener listener;

    public PdfFileAdapter(Context context, ArrayList<MhtmlFileModel> pdfFileList, PdfFileListener listener) {
        this.context = context;
        this.fileList = pdfFileList;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.fileList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe to cast because onCreateViewHolder only creates PdfViewHolder.
        PdfViewHolder viewHolder = (PdfViewHolder) holder;
        // Set on every bind, so a recycled row shows the PDF icon rather than whatever the shared
        // layout declares.
        viewHolder.iconImage.setImageResource(R.drawable.ic_pdf);
        viewHolder.fileNameText.setText(this.fileList.get(position).fileName);
        // A fileDate D and fileSize S give "D | S".
        viewHolder.detailText.setText(this.fileList.get(position).fileDate + " | " + this.fileList.get(position).fileSize);
        // Both listeners are rebuilt here, so a recycled row reports the position it now displays.
        viewHolder.detailLayout.setOnClickListener(new PdfOpenClickListener(this, position));
        viewHolder.moreOptionButton.setOnClickListener(new PdfMenuClickListener(this, viewHolder, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mhtml_file_row, parent, false);
        return new PdfViewHolder(view);
    }

    /**
     * Caches the same four views as the MHTML holder plus the row icon found under imgFileFolder.
     */
    public final class PdfViewHolder extends RecyclerView.ViewHolder {
        public final TextView fileNameText;
        public final TextView detailText;
        public final ImageView moreOptionButton;
        public final LinearLayout detailLayout;
        public final ImageView iconImage;

        public PdfViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.tvFileName);
            this.fileNameText = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.tvFileDetail);
            this.detailText = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.imgMoreOption);
            this.moreOptionButton = (ImageView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.layoutFileDetail);
            this.detailLayout = (LinearLayout) findViewById4;
            View findViewById5 = itemView.findViewById(R.id.imgFileFolder);
            this.iconImage = (ImageView) findViewById5;
        }
    }

    /**
     * The callbacks the host screen implements; each gets the model at the tapped row's position.
     */
    public interface PdfFileListener {
        void deleteFile(MhtmlFileModel mhtmlFileModel);

        void openFile(MhtmlFileModel mhtmlFileModel);

        void renameFile(MhtmlFileModel mhtmlFileModel);

        void shareFile(MhtmlFileModel mhtmlFileModel);
    }

}
