/* Replacement for the SpotsDialog library (no registry serves it): a progress dialog showing its message. */
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class SpotsDialog extends AlertDialog {

    public SpotsDialog(Context context, int theme) {
        this(context, "加载中...", theme);
    }

    public SpotsDialog(Context context, String message, int theme) {
        super(context, theme);
        setMessage(message);
        setCancelable(false);
    }
}
