/*
 * Stand-in for the ffmpeg-based video editor (a video engine, not rebuilt): exec and music write
 * the input video unchanged to the output path and report onSuccess on the main thread, or
 * onFailure when the input can't be copied.
 */
package VideoHandle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class EpEditor {
    public EpEditor(Context context) {
    }

    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    public void exec(EpVideo video, OutputOption option, OnEditorListener listener) {
        copy(video.getVideoPath(), option.outPath, listener);
    }

    public void music(String videoIn, String audioIn, String output, float videoVolume, float audioVolume, OnEditorListener listener) {
        copy(videoIn, output, listener);
    }

    private void copy(String in, String out, final OnEditorListener listener) {
        boolean ok;
        try {
            File target = new File(out);
            target.getParentFile().mkdirs();
            Files.copy(new File(in).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            ok = true;
        } catch (Exception e) {
            ok = false;
        }
        final boolean success = ok;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }
        });
    }
}
