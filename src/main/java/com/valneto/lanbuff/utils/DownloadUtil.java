/*
 * Downloads a URL asynchronously through the shared OkHttp client and streams the body to a file
 * under external storage, reporting progress, success or failure to a listener. The single
 * instance holds no per-download state, so several downloads can run at once.
 */
package com.valneto.lanbuff.utils;

import android.os.Environment;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载到 外部存储/saveDir/fileName，回调在下载线程
 */
public class DownloadUtil {
    private static DownloadUtil downloadUtil;

    /**
     * Creates the shared instance on first call.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public void download(String url, final String saveDir, final String fileName, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Creates saveDir, with any parents, under the external storage root. If that
                // fails, opening the file throws an IOException, which is handled below.
                File dir = new File(Environment.getExternalStorageDirectory(), saveDir);
                dir.mkdirs();
                File file = new File(dir, fileName);
                try {
                    // A non-success status is turned into an IOException so it takes the catch
                    // path, which deletes the file at the target path and reports failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("code " + response.code());
                    }
                    InputStream in = response.body().byteStream();
                    FileOutputStream out = new FileOutputStream(file);
                    long total = response.body().contentLength();
                    long sum = 0;
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        sum += len;
                        // Progress is reported only when the length is known. For example, 2048 of
                        // 8192 bytes gives 25. Multiplying in long before the int cast keeps large
                        // files from overflowing.
                        if (total > 0) {
                            listener.onDownloading((int) (sum * 100 / total));
                        }
                    }
                    out.close();
                    in.close();
                    listener.onDownloadSuccess();
                } catch (IOException e) {
                    file.delete();
                    listener.onDownloadFailed();
                }
            }
        });
    }

    /**
     * onDownloading may be called many times with values from 0 to 100, and may repeat a value,
     * before success or failure is reported.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
