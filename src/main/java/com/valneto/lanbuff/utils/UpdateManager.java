/*
 * Asks a server whether the installed version must or may be upgraded, then shows a matching
 * dialog whose update button hands the APK download to the system DownloadManager. forceUpdate
 * posts the user id, version name, phone and device id, and the callback uses the parsed bean to
 * pick between the non-cancelable dialog and the one with a cancel button. Both dialogs call
 * downLoad, which saves the file from the bean's upgrade URL into the public Downloads folder. One
 * shared instance is reached through getInstance.
 */
package com.valneto.lanbuff.utils;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.valneto.lanbuff.bean.UpdateGradeBean;
import com.valneto.lanbuff.callback.UpdateCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 软件升级提醒
 */

public class UpdateManager {

    /**
     * The holder class is initialized on the first call only, so the JVM's class initialization
     * creates exactly one instance, thread-safely and without locking.
     */
    public static final UpdateManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final UpdateManager INSTANCE = new UpdateManager();
    }

    /**
     * 版本检测
     */
    public void forceUpdate(final Context context) {
        OkHttpUtils.post()
                .url("https://api.app.example/basket/checkVersion")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .build()
                .execute(new UpdateCallback() {
                    // Failures are swallowed, so no dialog appears and the app keeps running on
                    // its current version.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(UpdateGradeBean updateGrade, int id) {
                        if (updateGrade != null) {
                            // Only the exact string "1" counts; null or any other value shows
                            // nothing. For example, needUpgrade "1" with mustUpgrade "0" leads to
                            // updateDialog.
                            if ("1".equals(updateGrade.getNeedUpgrade())) {
                                if ("1".equals(updateGrade.getMustUpgrade())) {
                                    updateMustDialog(context, updateGrade);
                                } else {
                                    updateDialog(context, updateGrade);
                                }
                            }

                        }
                    }
                });
    }

    /**
     * <强制升级>验证对话框
     */
    public void updateMustDialog(final Context mContext, final UpdateGradeBean updateGradeBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Not cancelable and with a single button, so back or an outside tap cannot close it; the
        // only way out is starting the download.
        builder.setMessage(updateGradeBean.getUpgradeInfo()).setCancelable(false)
                .setTitle("前方发现新版本" + updateGradeBean.getLatest())
                .setNegativeButton("更新", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        downLoad(mContext, updateGradeBean);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 是否可以使用DownloadManager
     *
     * @param mContext
     * @return
     */
    private boolean isDownloadManagerAvailable(Context mContext) {
        // Any exception yields false, such as the IllegalArgumentException thrown when the
        // downloads provider package is not installed.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                return false;
            }
            int state = mContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // Only the disabled states are rejected; default and enabled both count as available.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * <可选升级>验证对话框
     */
    public void updateDialog(final Context mContext, final UpdateGradeBean updateGradeBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(updateGradeBean.getUpgradeInfo()).setCancelable(false)
                .setTitle("前方发现新版本" + updateGradeBean.getLatest())
                .setNegativeButton("更新", new DialogInterface.OnClickListener() {
                    // The update action sits in the negative-button slot and cancel in the
                    // positive slot, which decides their order on screen.
                    public void onClick(final DialogInterface dialog, int id) {
                        downLoad(mContext, updateGradeBean);
                        dialog.dismiss();
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; no choice is stored, so the next check will
                // prompt again.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 下载apk应用
     *
     * @param mContext
     * @param updateGradeBean
     */
    private void downLoad(Context mContext, UpdateGradeBean updateGradeBean) {
        ToastUtil.shortToast(mContext, "开始下载");
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(
                Context.DOWNLOAD_SERVICE);
        // The string must be a full URL; the request is built from it directly.
        Uri uri = Uri.parse(updateGradeBean.getUpgradeUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The type comes from the URL's extension, so a link ending in ".apk" gets the
        // package-archive type; an unknown extension gives null.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(updateGradeBean.getUpgradeUrl()));
        request.setMimeType(mimeString);
        // 设置允许使用的网络类型，这里是移动网络和wifi都可以
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        // 下载时，通知栏显示途中
        request.setShowRunningNotification(true);
        // 显示下载界面
        request.setVisibleInDownloadsUi(true);
        // 设置下载后文件存放的位置
        int index = updateGradeBean.getUpgradeUrl().lastIndexOf("/");
        String url = updateGradeBean.getUpgradeUrl().substring(index + 1);
        // The saved name depends only on the bean's version, so version "2.1" becomes
        // lanBuff-2.1.apk whatever the URL's last segment is.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "lanBuff-" + updateGradeBean
                .getVersion() + ".apk");
        // 将下载请求加入下载队列
        downloadManager.enqueue(request);
    }
}
