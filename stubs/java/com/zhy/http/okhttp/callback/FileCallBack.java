/* Part of the okhttputils replacement: saves the body as destFileDir/destFileName. */
package com.zhy.http.okhttp.callback;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // This stub buffers the whole body and reports no progress, whereas the library
            // streams it and calls inProgress.
            out.write(response.body().bytes());
        } finally {
            out.close();
        }
        return file;
    }
}
