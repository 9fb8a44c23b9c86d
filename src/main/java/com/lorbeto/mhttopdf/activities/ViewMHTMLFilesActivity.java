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

import androidx.appcompat.app.AlertController;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.a.g0;

import com.lorbeto.mhttopdf.R;

import d.b.c.g_2;
import d.b.c.h;

import e.a.a.a.e.e_2;
import e.a.a.a.e.f_2;

import f.d.a.a.a.i;
import f.d.a.a.a.j;

import app.filelist.MhtmlFileAdapter;
import app.mhtml.viewer.tasks.LoadMhtmlFilesCoroutine;
import app.mhtml.viewer.utils.AdHelper;
import app.mhtml.viewer.utils.MhtmlFileModel;
import app.mhtml.viewer.utils.MhtmlFileStore;

import g.l.b.l;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Lists the app's MHT/MHTML files and handles rename, share, open and delete, plus picking one
 * file through the system document picker or a path-based chooser.
 */
public final class ViewMHTMLFilesActivity extends h implements MhtmlFileAdapter.FileActionListener, e.a.a.a.b_2.a {

    public static final int DEFAULT_VALUE = 0;

    public RecyclerView recyclerView;
    public LinearLayout layoutMhtml;
    public MhtmlFileAdapter mhtmlAdapter;
    public final int pickFileRequestCode = 3;
    public ProgressBar progressBar;
    public e.a.a.a.a handlePathOz;
    public ArrayList<MhtmlFileModel> mhtmlFiles = new ArrayList<>();
    /**
     * Characters that are rejected in a new file name; any single match blocks the rename.
     */
    public final String invalidCharsPattern = "[/:*?<>|]";

    // Formats a byte count using the largest unit it reaches.
    public final String formatFileSize(final long size) {
        // Units are ordered largest first, so the first size that fits picks the unit; 1048576 is
        // 1024 squared.
        final long[] unitSizes = {1099511627776L, 1073741824L, 1048576L, 1024L, 1L};
        final String[] unitNames = {"TB", "GB", "MB", "KB", "B"};
        // Zero and negative sizes both read as "0 KB" and never reach the loop.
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
                if (unitSize > 1) {
                    final double divisor = (double) unitSize;
                    Double.isNaN(value);
                    Double.isNaN(divisor);
                    value /= divisor;
                }
                // With one optional decimal, 1536 bytes becomes "1.5 KB" and 1048576 becomes "1
                // MB".
                result = new DecimalFormat("#,##0.#").format(value) + " " + unit;
                break;
            }
            ++index;
        }
        // The last unit is 1, so any positive size matches inside the loop and the result is never
        // null here.
        return result;
    }

    @Override
    public void renameFile(final MhtmlFileModel fileModel) {
        final g_2.a alertDialog = new g_2.a(this);
        final View inflate = LayoutInflater.from(this).inflate(R.layout.layout_rename_dialog, (ViewGroup) null);
        final EditText editText = (EditText) inflate.findViewById(R.id.editTextRename);
        final Button btnCancel = (Button) inflate.findViewById(R.id.btnCancel);
        final Button btnChange = (Button) inflate.findViewById(R.id.btnChange);
        final TextView textView = (TextView) inflate.findViewById(R.id.tvCharsNotSupport);
        // Use the inflated layout as the dialog's custom view.
        final AlertController.b_2 params = alertDialog.a;
        params.q = inflate;
        params.p = 0;
        editText.setText(fileModel.name);
        // The cursor goes to the last dot so the extension is left unselected; a name without a
        // dot skips this step.
        if (fileModel.name.length() > g.q.c_2.l(fileModel.name, ".", 0, false, 6)) {
            editText.setSelection(g.q.c_2.l(fileModel.name, ".", 0, false, 6));
        }
        final g_2 dialog = alertDialog.a();
        btnCancel.setOnClickListener(new CancelRenameDialogListener(dialog));
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // An empty name shows a message and leaves the dialog open.
                if (editText.getText().toString().length() > 0) {
                    final String string = editText.getText().toString();
                    if (Pattern.compile(ViewMHTMLFilesActivity.this.invalidCharsPattern).matcher(string).find()) {
                        // 0 is VISIBLE; the dialog stays open so the user can correct the name.
                        textView.setVisibility(0);
                    }
                    else {
                        textView.setVisibility(8);
                        // An unchanged name counts as no rename.
                        if (Objects.equals(fileModel.name, string)) {
                            j.W(ViewMHTMLFilesActivity.this, "Enter a new file name");
                        }
                        else {
                            final File file = new File(fileModel.path);
                            final String path = fileModel.path;
                            // Keeps everything up to and including the last slash, so the file
                            // stays in the same directory.
                            final String directory = path.substring(0, g.q.c_2.l(path, "/", 0, false, 6) + 1);
                            // ".mht" is added only when the name does not already end with it. The
                            // boolean returned by renameTo is ignored, so the list is updated even
                            // if the rename fails.
                            file.renameTo(g.q.c_2.a(string, ".mht", false, 2) ? new File(directory + string)
                                    : new File(directory + string + ".mht"));
                            // The model is removed and added again, which moves it to the end of
                            // the list.
                            mhtmlFiles.remove(fileModel);
                            fileModel.name = string;
                            mhtmlFiles.add(fileModel);
                            final RecyclerView.d_2 adapter = mhtmlAdapter;
                            if (adapter != null) {
                                adapter.a_4.a();
                            }
                            j.W(ViewMHTMLFilesActivity.this, "File is renamed successfully");
                            dialog.dismiss();
                            final Intent intent = new Intent(ViewMHTMLFilesActivity.this, ViewMHTMLFilesActivity.class);
                            // 335544320 is FLAG_ACTIVITY_NEW_TASK combined with
                            // FLAG_ACTIVITY_CLEAR_TOP. The activity restarts so the list is
                            // reloaded from disk.
                            intent.setFlags(335544320);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
                else {
                    j.W(ViewMHTMLFilesActivity.this, "Enter a valid file name");
                }
            }
        });
        dialog.show();
    }

    @Override
    public void shareFile(final MhtmlFileModel fileModel) {
        // The authority has to match the FileProvider declared for this package, or no content uri
        // is produced.
        final Uri uri = FileProvider.b(this, this.getPackageName() + ".provider", new File(fileModel.path));
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("*/*");
        intent.putExtra("android.intent.extra.STREAM", uri);
        // 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the shared uri.
        intent.setFlags(1);
        this.startActivity(Intent.createChooser(intent, "Share MHTML/MHT Using..."));
    }

    @Override
    public void openFile(final MhtmlFileModel mhtmlFileModel) {
        final Intent intent = new Intent(this, MHTMLFileBrowseActivity.class);
        intent.setFlags(335544320);
        intent.putExtra("file_path", mhtmlFileModel.path);
        intent.putExtra("view_mhtml_files", true);
        this.startActivity(intent);
    }

    @Override
    public void deleteFile(final MhtmlFileModel mhtmlFileModel) {
        // A file already missing from disk is still removed from the list.
        final File file = new File(mhtmlFileModel.path);
        if (file.exists()) {
            file.delete();
        }
        this.mhtmlFiles.remove(mhtmlFileModel);
        final RecyclerView.d_2 adapter = this.mhtmlAdapter;
        if (adapter != null) {
            adapter.a_4.a();
        }
        j.W(this, "File is successfully deleted");
        // When the last file goes, the empty-state layout replaces the list.
        if (this.mhtmlFiles.isEmpty()) {
            this.layoutMhtml.setVisibility(0);
            this.recyclerView.setVisibility(8);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is RESULT_OK.
        if (requestCode == this.pickFileRequestCode && resultCode == -1 && intent != null) {
            final Uri data = intent.getData();
            if (data != null) {
                // 1 is read permission. Persisting it keeps access to the document after this
                // activity ends.
                this.getContentResolver().takePersistableUriPermission(data, 1);
                // Resolve the picked document uri to a file path on a coroutine.
                final f_2 resolver = this.handlePathOz.a;
                // The listener must be the single-uri kind; this activity implements it, so the
                // result arrives in r.
                if (!(resolver.e instanceof e.a.a.a.b_2.a)) {
                    throw new e.a.a.a.c.c_2("If you are working with multiple uri's, use the interface: HandlePathOzListener.MultipleUri");
                }
                final l errorRef = new l<>();
                errorRef.f = null;
                final l pathOzRef = new l<>();
                // Starts from an empty placeholder that the coroutine fills in.
                pathOzRef.f = new e.a.a.a.d.a("", "");
                resolver.b_4 = j.D(resolver.a_4, null, null, new e_2(resolver, pathOzRef, data, errorRef, null), 3, null);
            }
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_view_mhtmlfiles);
        this.handlePathOz = new e.a.a.a.a(this, this);
        final View viewById = this.findViewById(R.id.recyclerViewMhtmlFile);
        this.recyclerView = (RecyclerView) viewById;
        final LinearLayout layoutAdContainer = (LinearLayout) this.findViewById(R.id.layoutAdContainer);
        final Button btnPickMhtFile = (Button) this.findViewById(R.id.btnPickMhtFile);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        final View viewById3 = this.findViewById(R.id.layoutMhtml);
        this.layoutMhtml = (LinearLayout) viewById3;
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(1, false));
        final MhtmlFileAdapter mhtmlAdapter = new MhtmlFileAdapter(this, this.mhtmlFiles, this);
        this.mhtmlAdapter = mhtmlAdapter;
        this.recyclerView.setAdapter(mhtmlAdapter);
        this.progressBar.setVisibility(0);
        final MhtmlFileStore instance = MhtmlFileStore.INSTANCE;
        // The shared store is cleared before the load coroutine repopulates it, so entries from an
        // earlier visit do not repeat.
        MhtmlFileStore.files.clear();
        j.D(j.a(g0.b_4), null, null, new LoadMhtmlFilesCoroutine(this, null), 3, null);
        AdHelper.loadBanner(this, layoutAdContainer);
        btnPickMhtFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // From API 29 the system document picker is used; older versions use the
                // path-based chooser.
                if (Build.VERSION.SDK_INT >= 29) {
                    final Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.setType("*/*");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setFlags(intent.getFlags() | 0x1);
                    final ViewMHTMLFilesActivity activity = ViewMHTMLFilesActivity.this;
                    activity.startActivityForResult(intent, activity.pickFileRequestCode);
                }
                else {
                    final i fileSelectedListener = new i(ViewMHTMLFilesActivity.this);
                    final File externalStorageDirectory = Environment.getExternalStorageDirectory();
                    fileSelectedListener.g(externalStorageDirectory.getAbsolutePath());
                    fileSelectedListener.g(Environment.getExternalStorageState() + "/");
                    // Only files ending in mht or mhtml are listed.
                    fileSelectedListener.f(false, false, "mht", "mhtml");
                    fileSelectedListener.y = true;
                    fileSelectedListener.z = true;
                    fileSelectedListener.B = RightGravityStyler.INSTANCE;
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

    @Override
    public void r(final e.a.a.a.d.a pathOz, final Throwable t) {
        final String path = pathOz.b;
        final File file = new File(path);
        // Takes the text after the last dot. With no dot the lookup gives -1, so the whole path
        // becomes the "extension" and is rejected.
        final String extension = path.substring(g.q.c_2.l(path, ".", 0, false, 6) + 1, path.length());
        Log.d("rowan", "extension= " + extension);
        // The comparison is case-sensitive, so "MHT" is rejected.
        if (!Objects.equals(extension, "mht") && !Objects.equals(extension, "mhtml")) {
            final View inflate = LayoutInflater.from(this).inflate(R.layout.layout_file_not_allowed, (ViewGroup) null);
            final TextView textView = (TextView) inflate.findViewById(R.id.tvFileMsg);
            final ImageView imageView = (ImageView) inflate.findViewById(R.id.imgCloseDialog);
            final String string = this.getString(R.string.str_only_mht_file_is_allowed);
            final String message = String.format(string, Arrays.copyOf(new Object[] { extension }, 1));
            textView.setText(message);
            final g_2 dialog = new g_2.a(this).a();
            // Use the inflated layout as the dialog's custom view.
            final AlertController alertController = dialog.h;
            alertController.h = inflate;
            alertController.i = 0;
            // The dialog cannot be cancelled by the user; only the close image dismisses it.
            alertController.n = false;
            imageView.setOnClickListener(new CloseErrorDialogListener(dialog));
            dialog.show();
        }
        else {
            final long lastModified = file.lastModified();
            final Date date = new Date(lastModified);
            final Locale locale = Locale.getDefault();
            // The format has no month or year, for example "Mon 05, 03:20".
            final String modifiedDate = new SimpleDateFormat("EEE dd, hh:mm", locale).format(date);
            final String name = file.getName();
            final String size = this.formatFileSize(file.length());
            this.openFile(new MhtmlFileModel(name, size, path, modifiedDate));
        }
    }
}
