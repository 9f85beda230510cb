/* Stand-in for the SDK's hardware video encoder (a device part, not rebuilt): only the recordings folder, created on first use. */
package com.garbeto.sopcastsdk.video;

import android.os.Environment;

import java.io.File;

public class MyRecorder {
    public static String VIDEO_PATH = folder();

    private static String folder() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "lanbuff");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
