/*
 * Saves a bitmap as a JPEG at quality 90 in FileDirUtil's images directory and returns its
 * absolute path.
 */
package com.valneto.lanbuff.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * 保存图片到本地图片目录，返回文件路径
     */
    public static String saveBitmap(Bitmap bitmap) {
        // The file is named by the current time in milliseconds. The directory string is joined
        // directly, so it must end with a separator.
        File file = new File(new FileDirUtil().getImagesDir() + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
