/*
 * Shrinks a photo before upload. It first reads only the photo's size, then picks a power-of-two
 * sample step, decodes at that step and writes the result as a JPEG at quality 85.
 */
package com.valneto.lanbuff.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 上传前压缩图片
 */
public class ImageUp {
    private static final int MAX_SIDE = 1280;

    /**
     * 把图片缩小到长边不超过 1280 后写到 outPath
     */
    public static File revitionImageSizeHD(String srcPath, String outPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this first decode fills only outWidth and outHeight and
        // loads no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // The step doubles until the long side divided by it fits in MAX_SIDE. For a 4000 by 3000
        // photo the long side goes 4000, 2000, then 1000, so the step is 4 and the output is about
        // 1000 by 750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        File out = new File(outPath);
        try {
            FileOutputStream stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }
}
