/*
 * Builds media folders under lanbuff on external storage, creating them on each call, and returns
 * absolute paths that end in a slash so file names can be appended directly.
 */
package com.valneto.lanbuff.utils;

import android.os.Environment;

import java.io.File;

/**
 * 本地图片、视频目录（以 / 结尾，已创建）
 */
public class FileDirUtil {

    private String dir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "lanbuff/" + name);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public String getImagesDir() {
        return dir("images");
    }

    public String getVideoDir() {
        return dir("video");
    }
}
