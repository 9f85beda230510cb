/*
 * Holds one media item as strings: a type, a URL, a cover, a video and a title. Each has a plain
 * getter and setter.
 */
package com.valneto.lanbuff.bean;

import java.io.Serializable;

/**
 * Serializable lets instances travel as Intent or Bundle extras. Every field is a String, which is
 * itself serializable.
 */
public class MediaBean implements Serializable {
    private String mediaType;
    private String url;
    private String mediaCover;
    private String video;
    private String title;

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMediaCover() {
        return mediaCover;
    }

    public void setMediaCover(String mediaCover) {
        this.mediaCover = mediaCover;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
