/*
 * Robolectric tests for the MHT viewer screen. open() starts it with a file path, checks that the
 * WebView loaded that path as a file URL, then installs a WebView whose print adapter is the test
 * adapter and whose title holds characters that file names can't. The adapter records onStart and,
 * steered by fail, finishes or fails layout and write, writing the four PDF bytes on success. The
 * tests cover where closing returns, the job the printer button sends, and the PDF export with its
 * dialog and toasts.
 */
package com.lorbeto.mhttopdf;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.IPrintDocumentAdapter;
import android.print.IPrintManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.webkit.WebView;

import com.lorbeto.mhttopdf.activities.MHTMLFileBrowseActivity;
import com.lorbeto.mhttopdf.activities.MainActivity;
import com.lorbeto.mhttopdf.activities.ViewMHTMLFilesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MHTMLFileBrowseActivityTest {
    private static final byte[] PDF = "%PDF".getBytes();
    /**
     * 0 lets both steps succeed, 1 fails the layout, 2 fails the write after a good layout.
     */
    private int fail;
    private boolean started;

    // stands for the WebView's renderer: lays out, then writes PDF, or fails at step `fail`
    private final PrintDocumentAdapter adapter = new PrintDocumentAdapter() {
        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onLayout(PrintAttributes o, PrintAttributes n, CancellationSignal s, LayoutResultCallback cb, Bundle b) {
            if (fail == 1) cb.onLayoutFailed("layout");
            else cb.onLayoutFinished(new PrintDocumentInfo.Builder("d").build(), true);
        }

        @Override
        public void onWrite(PageRange[] p, ParcelFileDescriptor d, CancellationSignal s, WriteResultCallback cb) {
            try {
                if (fail == 2) throw new IOException();
                // During an export this descriptor was opened by PdfLayoutCallback on the target
                // file, so these bytes become the saved PDF.
                new FileOutputStream(d.getFileDescriptor()).write(PDF);
                cb.onWriteFinished(p);
            } catch (IOException e) {
                cb.onWriteFailed("write");
            }
        }
    };

    private MHTMLFileBrowseActivity open(boolean fromList) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MHTMLFileBrowseActivity.class)
                .putExtra("file_path", "/sdcard/a.mht");
        // The view_mhtml_files extra marks a start from the MHT list, which decides where close()
        // lands.
        if (fromList) i.putExtra("view_mhtml_files", true);
        MHTMLFileBrowseActivity a = Robolectric.buildActivity(MHTMLFileBrowseActivity.class, i).setup().get();
        assertEquals("file:///sdcard/a.mht", shadowOf(a.getWebViewMHTMLViewer()).getLastLoadedUrl());
        WebView web = new WebView(a) {
            @Override
            public PrintDocumentAdapter createPrintDocumentAdapter(String name) {
                return adapter;
            }

            @Override
            public String getTitle() {
                // The title becomes the file name with ':' and '/' turned into spaces: "Report:
                // 2/3" gives "Report  2 3", with two spaces after Report.
                return "Report: 2/3";
            }
        };
        shadowOf(a.getWebViewMHTMLViewer()).getWebViewClient().onPageStarted(web, "file:///sdcard/a.mht", null);
        a.setWebViewMHTMLViewer(web);
        return a;
    }

    private static Intent close(MHTMLFileBrowseActivity a) {
        a.findViewById(R.id.imgCloseToolbar).performClick();
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void loadsFileAndCloseReturnsToListOrMain() {
        Intent list = close(open(true));
        assertEquals(ViewMHTMLFilesActivity.class.getName(), list.getComponent().getClassName());
        // Equality on the whole flag set means no other flag may be added.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, list.getFlags());
        assertEquals(MainActivity.class.getName(), close(open(false)).getComponent().getClassName());
    }

    @Test
    public void printHandsWebViewAdapterToJobNamedAfterApp() throws Exception {
        MHTMLFileBrowseActivity a = open(true);
        Object[] job = new Object[2];
        // The proxy answers any print service call by copying its first two arguments, the job
        // name and the adapter's binder wrapper, and returning an empty Bundle.
        IPrintManager service = (IPrintManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IPrintManager.class}, (p, m, args) -> {
                    System.arraycopy(args, 0, job, 0, 2);
                    return new Bundle();
                });
        ShadowContextImpl context = Shadow.extract(a.getBaseContext());
        // This PrintManager replaces the print service for the activity's base context, so the
        // printer button's call reaches the proxy.
        context.setSystemService(Context.PRINT_SERVICE, new PrintManager(a, service, 0, 0));
        a.findViewById(R.id.imgPrinter).performClick();
        assertEquals(a.getString(R.string.app_name) + " document", job[0]);
        ((IPrintDocumentAdapter) job[1]).start();
        // Idling runs any work the start call posted; started then shows the job carries the
        // WebView's own adapter.
        shadowOf(getMainLooper()).idle();
        assertTrue(started);
    }

    private Dialog export(MHTMLFileBrowseActivity a, String toast) {
        a.findViewById(R.id.fabPdf).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The progress dialog must already be dismissed once the click's work is done, whichever
        // way the export ended.
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void exportWritesTitleNamedPdfIntoDocuments() throws Exception {
        MHTMLFileBrowseActivity a = open(false);
        // The PDF lands in the MHT To Pdf folder under the app's Documents directory, named after
        // the cleaned title.
        File pdf = new File(a.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "MHT To Pdf/Report  2 3.pdf");
        export(a, "PDF saved to " + pdf.getPath());
        assertArrayEquals(PDF, Files.readAllBytes(pdf.toPath()));
    }

    @Test
    public void failedLayoutOrWriteClosesDialogAndSaysSo() {
        MHTMLFileBrowseActivity a = open(false);
        fail = 1;
        // A failed layout reports failure without opening any file.
        Dialog first = export(a, "Could not export the PDF");
        fail = 2;
        // Each export makes its own progress dialog.
        assertTrue(first != export(a, "Could not export the PDF"));
        // One toast per export: a failure is reported once, not twice.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
