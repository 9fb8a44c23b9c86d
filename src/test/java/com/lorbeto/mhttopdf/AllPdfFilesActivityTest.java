/*
 * Robolectric tests for the PDF list screen and the PDF viewer, driven through their real views.
 * Each test writes files under the shadowed external storage. Then start() launches
 * AllPdfFilesActivity, waits until the progress bar is gone and lays out the RecyclerView so its
 * rows are bound and clickable. start() can be called again to reload the list from disk.
 */
package com.lorbeto.mhttopdf;

import static android.os.Environment.DIRECTORY_DOCUMENTS;
import static android.os.Environment.getExternalStorageDirectory;
import static android.view.View.GONE;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.lorbeto.mhttopdf.activities.AllPdfFilesActivity;
import com.lorbeto.mhttopdf.activities.PdfViewerActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import java.io.File;
import java.nio.file.Files;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class AllPdfFilesActivityTest {
    private AllPdfFilesActivity act;
    private RecyclerView list;

    private static File pdf(File dir, String name) throws Exception {
        dir.mkdirs();
        // Each file is 1536 zero bytes, so its row shows 1.5 KB (1536 / 1024), which the detail
        // check expects.
        return Files.write(new File(dir, name).toPath(), new byte[1536]).toFile();
    }

    private void start() throws Exception {
        act = Robolectric.buildActivity(AllPdfFilesActivity.class).setup().get();
        TestSupport.idleUntil(() -> act.findViewById(R.id.progressBar).getVisibility() == GONE);
        list = act.findViewById(R.id.recyclerViewPdfFile);
        // Without a measure and a layout pass no view holders exist, so
        // findViewHolderForAdapterPosition would return null; 1000 by 2000 pixels is room for the
        // few rows these tests make.
        list.measure(UNSPECIFIED, UNSPECIFIED);
        list.layout(0, 0, 1000, 2000);
    }

    private View row(int i, int id) {
        return list.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    private void menu(int id) {
        row(0, R.id.imgMoreOption).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(id, 0);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private Intent next() {
        // getNextStartedActivity removes the intent it returns, so calls in a row walk through the
        // started activities in order.
        return shadowOf(act).getNextStartedActivity();
    }

    private void assertOpens(Intent i, String file, String name) {
        assertEquals(PdfViewerActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(file, i.getStringExtra("file_path"));
        assertEquals(name, i.getStringExtra("fileName"));
    }

    @Test
    public void listsPdfsOnStorageAndExportedOnceElseShowsEmptyLayout() throws Exception {
        start();
        assertEquals(VISIBLE, act.findViewById(R.id.layoutPdf).getVisibility());

        File docs = RuntimeEnvironment.getApplication().getExternalFilesDir(DIRECTORY_DOCUMENTS);
        // e.pdf sits in the app's Documents folder, which here lies outside external storage, so
        // it can only be found through the second root that loadPdfFiles walks. b.txt checks that
        // other extensions are skipped.
        pdf(new File(docs, "MHT To Pdf"), "e.pdf");
        pdf(getExternalStorageDirectory(), "a.pdf");
        pdf(getExternalStorageDirectory(), "b.txt");
        start();
        assertEquals(2, list.getAdapter().getItemCount());
        TreeSet<String> names = new TreeSet<>();
        for (int i = 0; i < 2; i++) {
            names.add(text(row(i, R.id.tvFileName)));
            // Details read day name, day number, comma, time, a bar and the size, for example "Mon
            // 05, 03:20 | 1.5 KB".
            assertTrue(text(row(i, R.id.tvFileDetail)).matches("\\w+ \\d+, [\\d:]+ \\| 1\\.5 KB"));
        }
        // A TreeSet sorts the names, so the check does not depend on list order.
        assertEquals("[a.pdf, e.pdf]", names.toString());
        assertEquals(GONE, act.findViewById(R.id.layoutPdf).getVisibility());
        // the exported folder inside external storage, as on a device: listed once
        ShadowEnvironment.setExternalStorageDirectory(docs.toPath());
        // Now a.pdf lies outside the new root, and e.pdf, reachable from both roots, must yield a
        // single row.
        start();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void rowOpensSharesRenamesAndDeletes() throws Exception {
        File a = pdf(getExternalStorageDirectory(), "a.pdf");
        start();
        row(0, R.id.layoutFileDetail).performClick();
        assertOpens(next(), a.getPath(), "a");
        TestSupport.forgetFileProviderRoots();
        menu(R.id.menu_share);
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share intent is wrapped in a chooser; its stream must be a content URI from the
        // app's FileProvider authority rather than a plain path.
        assertEquals("com.lorbeto.mhttopdf.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        menu(R.id.menu_rename);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.editTextRename)).setText("notes");
        dialog.findViewById(R.id.btnChange).performClick();
        File notes = new File(getExternalStorageDirectory(), "notes.pdf");
        // A rename moves the file on disk and finishes the activity, so the list is started again
        // before the delete.
        assertTrue(notes.exists() && !a.exists() && act.isFinishing());

        start();
        menu(R.id.menu_delete);
        assertFalse(notes.exists());
        assertEquals(VISIBLE, act.findViewById(R.id.layoutPdf).getVisibility());
    }

    @Test
    public void renameRefusesEmptyForbiddenOrSameName() throws Exception {
        File a = pdf(getExternalStorageDirectory(), "a.pdf");
        start();
        menu(R.id.menu_rename);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView name = dialog.findViewById(R.id.editTextRename);
        name.setText("");
        dialog.findViewById(R.id.btnChange).performClick();
        assertEquals("Enter a valid file name", ShadowToast.getTextOfLatestToast());
        // A name with ? is refused by showing the tvCharsNotSupport label in the dialog instead of
        // a toast.
        name.setText("a?");
        dialog.findViewById(R.id.btnChange).performClick();
        assertEquals(VISIBLE, dialog.findViewById(R.id.tvCharsNotSupport).getVisibility());
        // Typing the current name with its extension counts as no change.
        name.setText("a.pdf");
        dialog.findViewById(R.id.btnChange).performClick();
        assertEquals("Enter a new file name", ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists() && !act.isFinishing());
    }

    @Test
    public void pickedPdfOpensViewerOtherFileIsRefused() throws Exception {
        start();
        for (String name : new String[]{"a.pdf", "b.txt"}) {
            act.findViewById(R.id.btnPickPDFFile).performClick();
            // Each pick answers the picker intent that the click just started, as if the user had
            // chosen that document.
            shadowOf(act).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(TestSupport.pickedDocument(name)));
        }
        // Only the a.pdf pick leaves a viewer intent; b.txt is refused with a toast and starts
        // nothing after its picker.
        Intent open = next();
        assertEquals(TestSupport.pickedDocument("a.pdf"), open.getParcelableExtra("documentUri"));
        assertOpens(open, null, "a");
        assertEquals("Only pdf file is allowed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void belowApi29ChooserOpensChosenPdf() throws Exception {
        File a = pdf(getExternalStorageDirectory(), "a.pdf");
        start();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            // Below API 29 the button shows a dialog listing files. The ListView is the second
            // child of the dialog's view, and its last entry is expected to open a.pdf.
            act.findViewById(R.id.btnPickPDFFile).performClick();
            ListView files = (ListView) ((ViewGroup) shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getView()).getChildAt(1);
            shadowOf(files).performItemClick(files.getCount() - 1);
        } finally {
            // SDK_INT is static and shared by every test in the run, so it is restored in finally
            // even if a click throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        assertOpens(next(), a.getPath(), "a");
    }

    @Test
    public void viewerShowsTitleLoadsFileAndHidesProgressOnLoad() throws Exception {
        File a = pdf(getExternalStorageDirectory(), "a.pdf");
        ActivityController<PdfViewerActivity> c = Robolectric.buildActivity(PdfViewerActivity.class,
                new Intent().putExtra("file_path", a.getPath()).putExtra("fileName", "a")).create();
        // Read after create() but before start(): the configurator is still held as
        // waitingDocumentConfigurator, and its listener is the ProgressHider passed to onLoad.
        OnLoadCompleteListener loaded = getField(getField(
                c.get().findViewById(R.id.pdfView), "waitingDocumentConfigurator"), "onLoadCompleteListener");
        c.start().resume().visible();
        TestSupport.idleUntil(() -> !ShadowLog.getLogsForTag("PDFView").isEmpty());
        // pdfium got the file: a missing one fails before the native call
        assertTrue(ShadowLog.getLogsForTag("PDFView").get(0).throwable instanceof UnsatisfiedLinkError);
        assertEquals("a", text(c.get().findViewById(R.id.tvPdfTitle)));
        View bar = c.get().findViewById(R.id.progressBar);
        assertEquals(VISIBLE, bar.getVisibility());
        // The native renderer cannot run on the JVM, so the test calls the load listener itself
        // with a page count of one.
        loaded.loadComplete(1);
        assertEquals(GONE, bar.getVisibility());
    }
}
