/* Stand-in for the small-video-record library: the result of a compression. */
package com.mabeijianxi.smallvideorecord2.model;

public class OnlyCompressOverBean {
    private String videoPath;
    private boolean succeed;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }
}
