/* Stand-in for the small-video-record library's compressor (a video encoder, not rebuilt): the "compressed" video is a copy beside the original. */
package com.mabeijianxi.smallvideorecord2;

import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class LocalMediaCompress {
    private final LocalMediaConfig config;

    public LocalMediaCompress(LocalMediaConfig config) {
        this.config = config;
    }

    public OnlyCompressOverBean startCompress() {
        OnlyCompressOverBean bean = new OnlyCompressOverBean();
        File source = new File(config.getVideoPath());
        File target = new File(source.getParentFile(), "compressed_" + source.getName());
        try {
            // This stub copies the video unchanged, whereas the library re-encodes it to make it
            // smaller.
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            bean.setVideoPath(target.getAbsolutePath());
        } catch (Exception e) {
            bean.setVideoPath(config.getVideoPath());
        }
        return bean;
    }
}
