/*
 * Manages a list of MHTML/MHT file entries shown in a RecyclerView, handles open, share, rename
 * and delete actions on them, and lets the user pick another file from storage. onCreate passes
 * the mhtmlFiles list and this activity to an MhtmlFileAdapter, shows the progress bar, and
 * launches LoadMhtmlFilesCoroutine on the IO dispatcher after clearing MhtmlFileStore.files.
 * renameFile and deleteFile change mhtmlFiles in place and then call notifyDataSetChanged; a
 * successful rename also restarts the activity. A document picked on Android 10 or later goes from
 * onActivityResult through handlePathOz to r, which checks the extension and calls openFile. On
 * older versions the picked path goes straight to MHTMLFileBrowseActivity.
 */
package com.lorbeto.mhttopdf.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlinx.coroutines.BuildersKt;

import com.lorbeto.mhttopdf.R;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

import f.d.a.a.a.i;
import kotlinx.coroutines.Dispatchers;

import app.filelist.MhtmlFileAdapter;
import app.mhtml.viewer.tasks.LoadMhtmlFilesCoroutine;
import app.common.base.ui.utils.AppUtils;
import app.core.helpers.ads.AdHelper;
import app.model.MhtmlFileModel;
import app.mhttopdf.core.utils.MhtmlFileStore;

import kotlin.coroutines.EmptyCoroutineContext;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

public final class ViewMHTMLFilesActivity extends AppCompatActivity implements MhtmlFileAdapter.MhtmlFileListener, e.a.a.a.b_2.a {

    public static final int DEFAULT_VALUE = 0;

    public RecyclerView recyclerView;
    public LinearLayout layoutMhtml;
    public MhtmlFileAdapter mhtmlAdapter;
    /**
     * Request code for the document picker; onActivityResult acts only on results that carry this
     * value.
     */
    public final int pickFileRequestCode = 3;
    public ProgressBar progressBar;
    public e.a.a.a.a handlePathOz;
    /**
     * The same list instance goes to the MhtmlFileAdapter constructor, and renameFile and
     * deleteFile edit it in place before notifying the adapter.
     */
    public ArrayList<MhtmlFileModel> mhtmlFiles = new ArrayList<>();
    /**
     * Regex character class: a single occurrence of any of / : * ? < > | anywhere in the typed
     * name makes renameFile reject it.
     */
    public final String invalidCharsPattern = "[/:*?<>|]";

    // Formats a byte count using the largest unit it reaches.
    public static String formatFileSize(final long size) {
        // Units are tried from largest to smallest, and the first one that size reaches is used.
        // The last unit is 1, so any positive size gets a result and null is never returned.
        // Example: 1536 is below 1048576 but at least 1024, so 1536 / 1024 = 1.5 and the result is
        // "1.5 KB".
        final long[] unitSizes = {1099511627776L, 1073741824L, 1048576L, 1024L, 1L};
        final String[] unitNames = {"TB", "GB", "MB", "KB", "B"};
        // Zero and negative sizes are shown as "0 KB", not "0 B".
        if (size <= 0) {
            return "0 KB";
        }
        String result = null;
        int index = 0;
        while (index < 5) {
            final long unitSize = unitSizes[index];
            if (size >= unitSize) {
                final String unit = unitNames[index];
                double value = size;
                // Plain bytes skip the division, so 500 becomes "500 B".
                if (unitSize > 1) {
                    final double divisor = (double) unitSize;
                    value /= divisor;
                }
                // The pattern shows at most one decimal and groups thousands, and rounding can
                // reach the next unit's size. For example, 1048575 bytes is 1023.999 KB, which
                // prints as "1,024 KB" in an English locale.
                result = new DecimalFormat("#,##0.#").format(value) + " " + unit;
                break;
            }
            ++index;
        }
        return result;
    }

    /**
     * Shows a dialog prefilled with the current name. Change validates the input, renames the file
     * inside its own directory, updates the list and restarts the activity; Cancel only dismisses.
     */
    @Override
    public void renameFile(final MhtmlFileModel fileModel) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View inflate = LayoutInflater.from(this).inflate(R.layout.layout_rename_dialog, (ViewGroup) null);
        final EditText editText = (EditText) inflate.findViewById(R.id.editTextRename);
        final Button btnCancel = (Button) inflate.findViewById(R.id.btnCancel);
        final Button btnChange = (Button) inflate.findViewById(R.id.btnChange);
        final TextView textView = (TextView) inflate.findViewById(R.id.tvCharsNotSupport);
        // Use the inflated layout as the dialog's custom view.
        builder.setView(inflate);
        editText.setText(fileModel.fileName);
        // Puts the cursor just before the last dot, for example at index 6 in "report.mht", so
        // typing edits the base name.
        if (fileModel.fileName.length() > fileModel.fileName.lastIndexOf(".")) {
            editText.setSelection(fileModel.fileName.lastIndexOf("."));
        }
        final AlertDialog dialog = builder.create();
        btnCancel.setOnClickListener(new CancelRenameDialogListener(dialog));
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // An empty field only shows a toast and the dialog stays open.
                if (editText.getText().toString().length() > 0) {
                    final String string = editText.getText().toString();
                    // A forbidden character shows the hint view and keeps the dialog open (0 is
                    // VISIBLE). A name without one hides the hint again (8 is GONE).
                    if (Pattern.compile(ViewMHTMLFilesActivity.this.invalidCharsPattern).matcher(string).find()) {
                        textView.setVisibility(0);
                    }
                    else {
                        textView.setVisibility(8);
                        // The comparison is exact and case-sensitive, so "A.mht" typed for "a.mht"
                        // counts as a new name.
                        if (Objects.equals(fileModel.fileName, string)) {
                            AppUtils.showToast(ViewMHTMLFilesActivity.this, "Enter a new file name");
                        }
                        else {
                            final File file = new File(fileModel.filePath);
                            final String path = fileModel.filePath;
                            // Keeps the trailing slash, so "/sdcard/Docs/a.mht" gives
                            // "/sdcard/Docs/" and the new name is appended without adding a
                            // separator.
                            final String directory = path.substring(0, path.lastIndexOf("/") + 1);
                            // ".mht" is added only when the name does not already end with .mht or
                            // .mhtml. A failed rename leaves the list and the dialog as they were.
                            if (!file.renameTo(string.endsWith(".mht") || string.endsWith(".mhtml") ? new File(directory + string)
                                    : new File(directory + string + ".mht"))) {
                                AppUtils.showToast(ViewMHTMLFilesActivity.this, "File could not be renamed");
                                return;
                            }
                            // The model is removed and then added again, so it moves to the end of
                            // the list and holds the name exactly as typed.
                            mhtmlFiles.remove(fileModel);
                            fileModel.fileName = string;
                            mhtmlFiles.add(fileModel);
                            final RecyclerView.Adapter adapter = mhtmlAdapter;
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            AppUtils.showToast(ViewMHTMLFilesActivity.this, "File is renamed successfully");
                            dialog.dismiss();
                            // 335544320 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP. The
                            // restart runs onCreate again, which clears MhtmlFileStore.files and
                            // launches the loader again.
                            final Intent intent = new Intent(ViewMHTMLFilesActivity.this, ViewMHTMLFilesActivity.class);
                            intent.setFlags(335544320);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
                else {
                    AppUtils.showToast(ViewMHTMLFilesActivity.this, "Enter a valid file name");
                }
            }
        });
        dialog.show();
    }

    @Override
    public void shareFile(final MhtmlFileModel fileModel) {
        // The authority must match a FileProvider declared as the package name plus ".provider";
        // getUriForFile throws IllegalArgumentException for a file outside that provider's
        // configured paths.
        final Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", new File(fileModel.filePath));
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("*/*");
        intent.putExtra("android.intent.extra.STREAM", uri);
        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the content
        // uri.
        intent.setFlags(1);
        this.startActivity(Intent.createChooser(intent, "Share MHTML/MHT Using..."));
    }

    @Override
    public void openFile(final MhtmlFileModel mhtmlFileModel) {
        // The pre-Android-10 selection callback in onCreate sends the same flags and the same two
        // extras, so both routes reach MHTMLFileBrowseActivity the same way.
        final Intent intent = new Intent(this, MHTMLFileBrowseActivity.class);
        intent.setFlags(335544320);
        intent.putExtra("file_path", mhtmlFileModel.filePath);
        intent.putExtra("view_mhtml_files", true);
        this.startActivity(intent);
    }

    @Override
    public void deleteFile(final MhtmlFileModel mhtmlFileModel) {
        final File file = new File(mhtmlFileModel.filePath);
        // A file that is already missing counts as deleted and its entry is still removed. Only a
        // failed delete of an existing file keeps the entry.
        if (file.exists() && !file.delete()) {
            AppUtils.showToast(this, "File could not be deleted");
            return;
        }
        this.mhtmlFiles.remove(mhtmlFileModel);
        final RecyclerView.Adapter adapter = this.mhtmlAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        AppUtils.showToast(this, "File is successfully deleted");
        // Once the last entry is gone, the empty-state layout is shown and the list hidden.
        if (this.mhtmlFiles.isEmpty()) {
            this.layoutMhtml.setVisibility(0);
            this.recyclerView.setVisibility(8);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is RESULT_OK. Cancelled picks and other request codes get nothing beyond the super
        // call.
        if (requestCode == this.pickFileRequestCode && resultCode == -1 && intent != null) {
            final Uri data = intent.getData();
            if (data != null) {
                // Flag 1 requests read access only. Taking it as persistable keeps the uri
                // readable after restarts, which the ACTION_OPEN_DOCUMENT picker started in
                // onCreate can grant.
                this.getContentResolver().takePersistableUriPermission(data, 1);
                // Resolve the picked document uri to a file path on a coroutine.
                // The listener must be the single-uri kind; this activity implements it, so the
                // result arrives in r.
                this.handlePathOz.a(data);
            }
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_view_mhtmlfiles);
        // Created in onCreate before the pick button can be pressed, since onActivityResult relies
        // on it.
        this.handlePathOz = new e.a.a.a.a(this, this);
        final View viewById = this.findViewById(R.id.recyclerViewMhtmlFile);
        this.recyclerView = (RecyclerView) viewById;
        final LinearLayout layoutAdContainer = (LinearLayout) this.findViewById(R.id.layoutAdContainer);
        final Button btnPickMhtFile = (Button) this.findViewById(R.id.btnPickMhtFile);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        final View viewById3 = this.findViewById(R.id.layoutMhtml);
        this.layoutMhtml = (LinearLayout) viewById3;
        // Fixed size lets RecyclerView skip measuring itself again when the items change.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        final MhtmlFileAdapter mhtmlAdapter = new MhtmlFileAdapter(this, this.mhtmlFiles, this);
        this.mhtmlAdapter = mhtmlAdapter;
        this.recyclerView.setAdapter(mhtmlAdapter);
        this.progressBar.setVisibility(0);
        // The shared store is emptied before the loader starts, so every onCreate, including the
        // one after a rename, begins with an empty MhtmlFileStore.files.
        MhtmlFileStore.files.clear();
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadMhtmlFilesCoroutine(this));
        AdHelper.loadBanner(this, layoutAdContainer);
        btnPickMhtFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // From Android 10 (Q) the system document picker is used and its result returns
                // through onActivityResult. Older versions build an i instance instead, whose
                // callback below opens the file without passing through r.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    final Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.setType("*/*");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setFlags(intent.getFlags() | 0x1);
                    final ViewMHTMLFilesActivity activity = ViewMHTMLFilesActivity.this;
                    activity.startActivityForResult(intent, activity.pickFileRequestCode);
                }
                else {
                    // Set up with the external storage root path (once without and once with a
                    // trailing slash), the strings "mht" and "mhtml", and RightGravityStyler.
                    final i fileSelectedListener = new i(ViewMHTMLFilesActivity.this);
                    final File externalStorageDirectory = Environment.getExternalStorageDirectory();
                    fileSelectedListener.g(externalStorageDirectory.getAbsolutePath());
                    fileSelectedListener.g(externalStorageDirectory.getAbsolutePath() + "/");
                    fileSelectedListener.f(false, false, "mht", "mhtml");
                    fileSelectedListener.y = true;
                    fileSelectedListener.z = true;
                    fileSelectedListener.B = RightGravityStyler.INSTANCE;
                    // The path given here goes straight to MHTMLFileBrowseActivity. No extension
                    // check is done and no MhtmlFileModel is built.
                    fileSelectedListener.q = new i.g_2() {
                        @Override
                        public final void a(final String path, final File file) {
                            final ViewMHTMLFilesActivity activity = ViewMHTMLFilesActivity.this;
                            final Intent intent = new Intent(activity, MHTMLFileBrowseActivity.class);
                            intent.setFlags(335544320);
                            intent.putExtra("file_path", path);
                            intent.putExtra("view_mhtml_files", true);
                            activity.startActivity(intent);
                        }
                    };
                    fileSelectedListener.a();
                    fileSelectedListener.d();
                }
            }
        });
    }

    /**
     * Receives the outcome of resolving a picked uri. A non-null Throwable means failure, and only
     * a toast is shown.
     */
    @Override
    public void r(final e.a.a.a.d.a pathOz, final Throwable t) {
        if (t != null) {
            AppUtils.showToast(this, "File could not be opened");
            return;
        }
        final String path = pathOz.b;
        final File file = new File(path);
        // Takes everything after the last dot. With no dot, lastIndexOf gives -1, so the whole
        // path becomes the extension and is rejected. The test is case-sensitive: "page.MHT"
        // yields "MHT", which also fails.
        final String extension = path.substring(path.lastIndexOf(".") + 1);
        Log.d("rowan", "extension= " + extension);
        if (!Objects.equals(extension, "mht") && !Objects.equals(extension, "mhtml")) {
            final View inflate = LayoutInflater.from(this).inflate(R.layout.layout_file_not_allowed, (ViewGroup) null);
            final TextView textView = (TextView) inflate.findViewById(R.id.tvFileMsg);
            final ImageView imageView = (ImageView) inflate.findViewById(R.id.imgCloseDialog);
            final String string = this.getString(R.string.str_only_mht_file_is_allowed);
            // The resource string is a format with one placeholder filled by the extension;
            // Arrays.copyOf only builds the one-element argument array.
            final String message = String.format(string, Arrays.copyOf(new Object[] { extension }, 1));
            textView.setText(message);
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            // Use the inflated layout as the dialog's custom view.
            dialog.setView(inflate);
            imageView.setOnClickListener(new CloseErrorDialogListener(dialog));
            dialog.show();
        }
        else {
            // Builds a model for the picked file and opens it directly; it is not added to
            // mhtmlFiles.
            final long lastModified = file.lastModified();
            final Date date = new Date(lastModified);
            final Locale locale = Locale.getDefault();
            // "EEE dd, hh:mm" gives the weekday, the day of the month and a 12-hour time with no
            // month and no AM/PM marker, in the device locale.
            final String modifiedDate = new SimpleDateFormat("EEE dd, hh:mm", locale).format(date);
            final String name = file.getName();
            final String size = this.formatFileSize(file.length());
            this.openFile(new MhtmlFileModel(name, size, path, modifiedDate));
        }
    }
}
