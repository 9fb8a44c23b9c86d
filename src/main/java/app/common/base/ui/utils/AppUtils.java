/*
 * Shows text as a short toast, the way the listeners report results.
 */
package app.common.base.ui.utils;

import android.content.Context;
import android.widget.Toast;

public final class AppUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
