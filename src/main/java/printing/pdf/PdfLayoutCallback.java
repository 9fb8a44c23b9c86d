/*
 * Receives the layout result from a PrintDocumentAdapter and, after a successful layout, opens the
 * target file and asks the same adapter to write all pages into it. Every way the export can end
 * reaches the PdfPrintListener: only a finished write reports the file, while a failed open, a
 * failed or cancelled layout, and a failed or cancelled write all report failure. In every write
 * outcome the descriptor is closed before the listener is told.
 */
package printing.pdf;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import app.core.helpers.print.PdfPrintListener;

import java.io.File;
import java.io.IOException;

/**
 * Continues a PDF export once the print adapter has laid out the document: the adapter writes
 * every page into folder/fileName, and the listener hears how it ended.
 */
public final class PdfLayoutCallback extends PrintDocumentAdapter.LayoutResultCallback {
    public final PdfPrintSettings settings;
    public final PrintDocumentAdapter adapter;
    public final File folder;
    public final String fileName;
    public final PdfPrintListener listener;

    public PdfLayoutCallback(PdfPrintSettings settings, PrintDocumentAdapter adapter, File folder,
                             String fileName, PdfPrintListener listener) {
        this.settings = settings;
        this.adapter = adapter;
        this.folder = folder;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
        final File file = new File(folder, fileName);
        final ParcelFileDescriptor descriptor;
        try {
            // TRUNCATE matters when a name is reused: without it, a shorter new PDF would leave
            // the old file's tail after its last byte.
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (IOException e) {
            // Failing to open, for example when the folder does not exist, ends the export here,
            // before the adapter writes anything.
            listener.onFailed();
            return;
        }
        // This CancellationSignal is never cancelled here, so onWriteCancelled only comes if the
        // adapter itself gives up.
        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        close(descriptor);
                        listener.onSaved(file);
                    }

                    @Override
                    public void onWriteFailed(CharSequence error) {
                        writeFailed(descriptor);
                    }

                    @Override
                    public void onWriteCancelled() {
                        writeFailed(descriptor);
                    }
                });
    }

    @Override
    public void onLayoutFailed(CharSequence error) {
        listener.onFailed();
    }

    @Override
    public void onLayoutCancelled() {
        listener.onFailed();
    }

    /**
     * Shared by write failure and cancellation, so neither leaves the descriptor open.
     */
    private void writeFailed(ParcelFileDescriptor descriptor) {
        close(descriptor);
        listener.onFailed();
    }

    private static void close(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (IOException ignored) {
            // The pages are written; a failed close loses nothing.
        }
    }
}
