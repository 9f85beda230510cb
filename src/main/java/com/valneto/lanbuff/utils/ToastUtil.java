/*
 * Shows a short or a long Android toast with the given text on the given context; each call builds
 * a new Toast, so rapid calls queue one after another.
 */
package com.valneto.lanbuff.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    Context context;

    private static final boolean isShow=true;
    @SuppressLint("ShowToast")
    public static void shortToast(final Context context, final String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(final Context context, final String str) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }
}
