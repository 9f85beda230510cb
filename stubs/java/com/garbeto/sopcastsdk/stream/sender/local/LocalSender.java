/* Stand-in for the SDK's local sender (the MP4 packer writes the file itself, so nothing reaches it): holds the name. */
package com.garbeto.sopcastsdk.stream.sender.local;

public class LocalSender {
    private String videoName;

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}
