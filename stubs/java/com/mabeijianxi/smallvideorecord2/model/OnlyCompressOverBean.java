/* Stand-in for the small-video-record library: the result of a compression. */
package com.mabeijianxi.smallvideorecord2.model;

public class OnlyCompressOverBean {
    private String videoPath;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
