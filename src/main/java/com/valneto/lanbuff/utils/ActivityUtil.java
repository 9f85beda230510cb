/*
 * Wraps activity starts. Each overload builds an explicit Intent for the given class, copies a
 * Bundle's extras into it only when one is given, and starts it normally or for a result with the
 * request code. The shorter overloads pass a null Bundle.
 */
package com.valneto.lanbuff.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtil {

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        startActivityForResult(activity, cls, null, requestCode);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 关闭所有界面
     */
    public static void removeAllActivity() {
        // Delegates to ScreenManager's activity stack.
        ScreenManager.getActivityManager().popAllActivity();
    }
}
