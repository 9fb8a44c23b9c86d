// Stand-in for a file chooser dialog library, which no registry here serves, under the short names
// that its callers use: a dialog that lists folders and the files with the filter's suffixes,
// opens a folder on a click and hands a chosen file to q.
package f.d.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class i {

    /** Styles the path line above the list. */
    public interface e_2 {
        void a(TextView pathView);
    }

    /** Hears the chosen file. */
    public interface g_2 {
        void a(String path, File file);
    }

    /** Shows the path line above the list. */
    public boolean y;
    /** Lists ".." first, to go up a folder. */
    public boolean z;
    public e_2 B;
    public g_2 q;

    private final Context context;
    private File folder = Environment.getExternalStorageDirectory();
    private boolean dirOnly;
    private boolean allowHidden;
    private String[] suffixes = {};
    private final List<File> entries = new ArrayList<>();
    private AlertDialog dialog;
    private TextView pathView;
    private ArrayAdapter<String> adapter;

    public i(Context context) {
        this.context = context;
    }

    /** Starts in the folder at path; a path that is no folder leaves the start folder as it was. */
    public i g(String path) {
        File start = new File(path);
        if (start.isDirectory()) {
            folder = start;
        }
        return this;
    }

    public i f(boolean dirOnly, boolean allowHidden, String... suffixes) {
        this.dirOnly = dirOnly;
        this.allowHidden = allowHidden;
        this.suffixes = suffixes;
        return this;
    }

    /** Builds the dialog on the start folder. */
    public i a() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(context);
        if (B != null) {
            B.a(pathView);
        }
        if (y) {
            layout.addView(pathView);
        }
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(entries.get(position)));
        layout.addView(list);
        dialog = new AlertDialog.Builder(context).setView(layout)
                .setNegativeButton(android.R.string.cancel, null).create();
        show(folder);
        return this;
    }

    public i d() {
        dialog.show();
        return this;
    }

    private void open(File file) {
        if (file.isDirectory()) {
            show(file);
        } else {
            dialog.dismiss();
            if (q != null) {
                q.a(file.getAbsolutePath(), file);
            }
        }
    }

    /** Lists the folders of dir, then its files that end in one of the suffixes. */
    private void show(File dir) {
        folder = dir;
        entries.clear();
        adapter.clear();
        if (z && dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            adapter.add("..");
        }
        File[] files = dir.listFiles();
        files = files != null ? files : new File[0];
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory() && (allowHidden || !file.isHidden())) {
                entries.add(file);
                adapter.add(file.getName() + "/");
            }
        }
        for (File file : files) {
            if (file.isFile() && !dirOnly && (allowHidden || !file.isHidden()) && hasSuffix(file)) {
                entries.add(file);
                adapter.add(file.getName());
            }
        }
        pathView.setText(dir.getAbsolutePath());
    }

    private boolean hasSuffix(File file) {
        for (String suffix : suffixes) {
            if (file.getName().endsWith("." + suffix)) {
                return true;
            }
        }
        return false;
    }
}
