/*
 * Holds a splash frame record as Strings: id, image url, description, creation time, latest
 * version and a download flag, with plain getters and setters.
 */
package com.valneto.lanbuff.bean;

public class SplashBean {
    private String id;
    /**
     * latestVersion is text, so comparing it directly goes character by character: "1.10" sorts
     * before "1.9".
     */
    private String latestVersion;
    private String frameUrl;
    private String frameDesc;
    private String createTime;
    /**
     * A flag held as text; no parsing or allowed values are defined here.
     */
    private String needDownload;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getFrameUrl() {
        return frameUrl;
    }

    public void setFrameUrl(String frameUrl) {
        this.frameUrl = frameUrl;
    }

    public String getFrameDesc() {
        return frameDesc;
    }

    public void setFrameDesc(String frameDesc) {
        this.frameDesc = frameDesc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getNeedDownload() {
        return needDownload;
    }

    public void setNeedDownload(String needDownload) {
        this.needDownload = needDownload;
    }
}
