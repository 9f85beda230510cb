/*
 * Plain holder for one challenge's media and text fields plus a list of HotBean entries. Every
 * field but the list is a string, and nothing is parsed or checked here, so expiredTime stays
 * whatever text was set. getHotBeanList returns the stored list itself, so changes made through it
 * show in this bean. The list is null until setHotBeanList runs.
 */
package com.valneto.lanbuff.bean;

import java.util.List;

public class ChallengeBean {
    private String video;
    private String mediaCover;
    private String expiredTime;
    private String awardPicUrl;
    private String desc;
    private List<HotBean> hotBeanList;

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getMediaCover() {
        return mediaCover;
    }

    public void setMediaCover(String mediaCover) {
        this.mediaCover = mediaCover;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getAwardPicUrl() {
        return awardPicUrl;
    }

    public void setAwardPicUrl(String awardPicUrl) {
        this.awardPicUrl = awardPicUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<HotBean> getHotBeanList() {
        return hotBeanList;
    }

    public void setHotBeanList(List<HotBean> hotBeanList) {
        this.hotBeanList = hotBeanList;
    }
}
