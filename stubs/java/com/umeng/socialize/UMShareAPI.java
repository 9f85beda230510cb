/*
 * Stand-in for the share and sign-in service (not rebuilt): sign-in answers at once with a
 * user derived from the platform and this device, so the same platform signs in the same user.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /**
     * No sign-in happens in this stub: onComplete is posted at once with a made-up user, whereas
     * the service authorises through the platform.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA media, final UMAuthListener listener) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uid = media.name().toLowerCase() + "-" + Integer.toHexString(String.valueOf(device).hashCode());
        final Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("name", media.getShowWord() + "用户" + uid.substring(uid.length() - 4));
        map.put("gender", "男");
        map.put("iconurl", "");
        map.put("accesstoken", "token-" + uid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(media);
                listener.onComplete(media, 2, map);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
