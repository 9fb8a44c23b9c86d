/*
 * Drives the list of saved pages through Robolectric against real files written under external
 * storage: listing, opening, renaming, sharing, deleting, picking through the document picker and,
 * below API 29, through a folder chooser. Each test writes its files first, then start builds the
 * activity and waits for the progress bar to hide, because the scan ends off the main thread. row
 * forces a layout so the list binds its holders, menu runs an item of the first row's popup, and
 * next polls for the intent the activity started.
 */
package com.lorbeto.mhttopdf;

import static android.os.Environment.getExternalStorageDirectory;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbeto.mhttopdf.activities.MHTMLFileBrowseActivity;
import com.lorbeto.mhttopdf.activities.ViewMHTMLFilesActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ViewMHTMLFilesActivityTest {
    private ViewMHTMLFilesActivity a;

    @After
    public void restoreSdk() {
        // One test lowers SDK_INT to 28, so it is set back to 35 after every test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    /**
     * Writes size zero bytes, creating parent folders first, so the listed size is exact; for
     * example 1536 bytes should show as 1.5 KB.
     */
    private static File file(String path, int size) throws Exception {
        File f = new File(getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    private void start() throws Exception {
        a = Robolectric.buildActivity(ViewMHTMLFilesActivity.class).setup().get();
        TestSupport.idleUntil(() -> a.progressBar.getVisibility() == GONE);
    }

    private View row(int i) {
        // The list has no parent that lays it out, so it is measured with unspecified specs and
        // laid out into 1000 by 2000. Without this, findViewHolderForAdapterPosition returns null.
        a.recyclerView.measure(0, 0);
        a.recyclerView.layout(0, 0, 1000, 2000);
        return a.recyclerView.findViewHolderForAdapterPosition(i).itemView;
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void menu(int id) {
        // Always uses row 0, and the popup is found as the latest one shown.
        row(0).findViewById(R.id.imgMoreOption).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(id, 0);
    }

    private Intent next() throws Exception {
        Intent[] i = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null result is
        // kept in the array; calling it again would return a later intent or null.
        TestSupport.idleUntil(() -> i[0] != null || (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    private void assertOpens(File f) throws Exception {
        Intent i = next();
        assertEquals(MHTMLFileBrowseActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(f.getPath(), i.getStringExtra("file_path"));
    }

    @Test
    public void listsMhtFilesWithDateAndSizeOrShowsEmptyState() throws Exception {
        File f = file("d/a.mhtml", 1536);
        // The text file must not be listed, while a.mhtml inside folder d is, so the scan reaches
        // subfolders and filters by extension.
        file("b.txt", 1);
        start();
        assertEquals(1, a.mhtmlFiles.size());
        assertEquals("a.mhtml", text(row(0), R.id.tvFileName));
        // The expected date uses the same pattern and default locale, and the size reads 1536 /
        // 1024 = 1.5 KB.
        String date = new SimpleDateFormat("EEE dd, hh:mm", Locale.getDefault()).format(new Date(f.lastModified()));
        assertEquals(date + " | 1.5 KB", text(row(0), R.id.tvFileDetail));
        assertEquals(GONE, a.layoutMhtml.getVisibility());
        f.delete();
        // A fresh activity after deleting the only file must show the empty layout and hide the
        // list.
        start();
        assertEquals(VISIBLE, a.layoutMhtml.getVisibility());
        assertEquals(GONE, a.recyclerView.getVisibility());
    }

    @Test
    public void opensRowFromClickAndMenu() throws Exception {
        File f = file("a.mht", 1);
        start();
        row(0).findViewById(R.id.layoutFileDetail).performClick();
        assertOpens(f);
        menu(R.id.menu_openFile);
        assertOpens(f);
    }

    @Test
    public void renameChecksNameThenRenamesOnDisk() throws Exception {
        File f = file("a.mht", 1);
        start();
        menu(R.id.menu_rename);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText name = d.findViewById(R.id.editTextRename);
        View change = d.findViewById(R.id.btnChange);
        // The checks run in this order: an empty name gives a toast, ':' shows the
        // unsupported-characters label, and the unchanged name gives a toast and keeps the dialog
        // open.
        name.setText("");
        change.performClick();
        assertEquals("Enter a valid file name", ShadowToast.getTextOfLatestToast());
        name.setText("a:b");
        change.performClick();
        assertEquals(VISIBLE, d.findViewById(R.id.tvCharsNotSupport).getVisibility());
        name.setText("a.mht");
        change.performClick();
        assertEquals("Enter a new file name", ShadowToast.getTextOfLatestToast());
        assertTrue(f.exists() && d.isShowing());
        // The new name "b" ends up as b.mht, so the extension is kept, and the dialog closes.
        name.setText("b");
        change.performClick();
        assertFalse(f.exists());
        assertTrue(new File(f.getParent(), "b.mht").exists());
        assertFalse(d.isShowing());
    }

    @Test
    public void sharesContentUriThroughChooser() throws Exception {
        file("a.mht", 1);
        start();
        // The provider's roots from an earlier test point at that test's storage, so they are
        // cleared before sharing.
        TestSupport.forgetFileProviderRoots();
        menu(R.id.menu_share);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.lorbeto.mhttopdf.provider", uri.getAuthority());
    }

    @Test
    public void deleteRemovesFileAndShowsEmptyStateWhenLast() throws Exception {
        File f = file("a.mht", 1), g = file("b.mht", 1);
        start();
        // The first delete leaves one file and keeps the list shown; the second delete removes the
        // last file, and the empty state appears.
        menu(R.id.menu_delete);
        assertEquals(1, a.mhtmlFiles.size());
        assertEquals(GONE, a.layoutMhtml.getVisibility());
        menu(R.id.menu_delete);
        assertFalse(f.exists() || g.exists());
        assertEquals(VISIBLE, a.layoutMhtml.getVisibility());
    }

    @Test
    public void pickedMhtOpensViewerAndOtherTypeIsRefused() throws Exception {
        start();
        // The picked uri has no file path, yet the opened path must end in the document's display
        // name.
        pick("x.mht");
        Intent i = next();
        assertEquals(MHTMLFileBrowseActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getStringExtra("file_path").endsWith("/x.mht"));
        pick("y.txt");
        // The refusal dialog comes only after the uri is resolved off the main thread, so the test
        // waits for it.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.tvFileMsg);
        assertEquals("Only mht or mhtml file is allowed, not txt", msg.getText().toString());
        // next() already took the intent from the first pick, so null here means the txt pick
        // started nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private void pick(String name) {
        a.findViewById(R.id.btnPickMhtFile).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, i.getAction());
        // Feeds the picker's result back to the activity for the intent it started.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent().setData(TestSupport.pickedDocument(name)));
    }

    @Test
    public void belowApi29ChooserListsFolderAndOpensChosenFile() throws Exception {
        File f = file("d/z.mht", 1);
        file("d/n.txt", 1);
        start();
        // SDK_INT is lowered only after start, so just the pick button's branch sees API 28.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        a.findViewById(R.id.btnPickMhtFile).performClick();
        // The list is the dialog view's second child, after the path line.
        ListView list = (ListView) ((ViewGroup) shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getView()).getChildAt(1);
        click(list, "d/");
        // n.txt is not listed among the entries of d.
        assertEquals(2, list.getCount());
        click(list, "z.mht");
        assertOpens(f);
    }

    /**
     * Clicks the first entry whose label equals item, with folders labelled by a trailing slash;
     * if nothing matches, no click happens.
     */
    private static void click(ListView list, String item) {
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i))) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
    }
}
