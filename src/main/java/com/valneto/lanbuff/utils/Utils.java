/*
 * Shared helpers: app version and device id lookup, a login gate that opens the login screen,
 * image loading into views, a square crop intent, timestamp file names, and file delete and copy.
 * Most read the application through LanBuffApp.getInstance or preferences through SharePrefUtil.
 */
package com.valneto.lanbuff.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valneto.lanbuff.BuildConfig;
import com.valneto.lanbuff.LanBuffApp;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.activity.LoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class Utils {

    /**
     * The index equals the digit, so NUMS[3] is the image for 3.
     */
    private static final int[] NUMS = {R.mipmap.num_0, R.mipmap.num_1, R.mipmap.num_2, R.mipmap.num_3,
            R.mipmap.num_4, R.mipmap.num_5, R.mipmap.num_6, R.mipmap.num_7, R.mipmap.num_8, R.mipmap.num_9};

    /**
     * 版本名称
     */
    public static String getVersionName() {
        try {
            LanBuffApp app = LanBuffApp.getInstance();
            // Flag 0 asks for no extra package details; only versionName is read.
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the lookup throws or versionName is null, so the build-time name is the
        // fallback.
        return BuildConfig.VERSION_NAME;
    }

    /**
     * 设备号：ANDROID_ID，没有时用保存的随机号
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(LanBuffApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        // When ANDROID_ID is missing, a random id saved under device_id keeps the result the same
        // across calls and restarts.
        if (TextUtils.isEmpty(id)) {
            id = SharePrefUtil.getStr("device_id");
            if (TextUtils.isEmpty(id)) {
                // A UUID string has 36 characters including 4 dashes, so the stored id is 32 hex
                // characters.
                id = UUID.randomUUID().toString().replace("-", "");
                SharePrefUtil.setStr("device_id", id);
            }
        }
        return id;
    }

    /**
     * 是否登录，未登录时打开登录界面
     */
    public static boolean isLogin(Context context) {
        // Login is judged only by a non-empty userId preference; returning false also opens
        // LoginActivity, so callers only need to stop.
        if (TextUtils.isEmpty(SharePrefUtil.getStr("userId"))) {
            ActivityUtil.startActivity(context, LoginActivity.class);
            return false;
        }
        return true;
    }

    public static boolean collectionIsEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static void setPic(Context context, ImageView imageView, String url, int resId) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(resId);
        } else {
            // The same resource serves as the placeholder while loading and as the fallback on
            // error.
            Picasso.with(context).load(url).placeholder(resId).error(resId).into(imageView);
        }
    }

    /**
     * 显示一位数字图片
     */
    public static void setNum(String num, ImageView imageView) {
        // num must be a single digit string from 0 to 9, because it indexes NUMS directly.
        imageView.setImageResource(NUMS[Integer.parseInt(num)]);
    }

    public static String getMyworkTime(String sTime) {
        return DateStrUtil.getMyworkTime(sTime);
    }

    /**
     * 裁剪图片，结果以 "data" 返回
     */
    public static Intent cropImage(String path) {
        // Asks a crop activity for a 1:1 square scaled to 200 by 200, returned as a bitmap because
        // return-data is true.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        return intent;
    }

    public static String getFileName() {
        // Produces 17 digits: four for the year, two each for month through second, and three for
        // milliseconds.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // isFile short-circuits, so a directory or a missing path returns false and nothing is
        // deleted.
        return file.isFile() && file.delete();
    }

    public static boolean copyFile(String oldPath, String newPath) {
        try {
            InputStream in = new FileInputStream(oldPath);
            // FileOutputStream creates or truncates newPath, so an existing target is replaced.
            OutputStream out = new FileOutputStream(newPath);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Only len bytes are written, because the last read may fill just part of the 8 KB
                // buffer.
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
