/*
 * Carries one post-like record: identity fields, media fields, text fields and counters. Each
 * field has a getter and setter, and there is no logic. Every field is a String, counts and yes/no
 * flags included. Any arithmetic, comparison or test on them needs parsing by the caller, and an
 * unset value stays null.
 */
package com.valneto.lanbuff.bean;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so the JVM derives the id from the class shape. Adding,
 * removing or retyping a field makes copies serialized earlier unreadable.
 */
public class HotBean implements Serializable {
    private String userId;
    private String video;
    private String phone;
    /**
     * thumbsCount and thumbsupCount are separate fields, and neither setter updates the other.
     */
    private String thumbsCount;
    private String status;
    private String challengeDesc;
    private String nick;
    private String sendDate;
    /**
     * order is a String, so sorting on it directly goes by text: "10" comes before "9".
     */
    private String order;
    private String challengeId;
    private String thumbsupCount;
    private String replyId;
    private String icon;
    /**
     * A flag held as text. This class defines no allowed values, so any check has to compare
     * against whatever strings were stored.
     */
    private String hasThumsup;
    private String friendId;
    private String title;
    private String commentCount;
    private String challengeCount;
    private String forwardCount;
    private String desc;
    private String isFollowed;
    /**
     * Holds all media in one String; this class does not split it into items.
     */
    private String medias;
    private String mediaCover;
    private String videoTime;
    /**
     * Another flag held as text, like hasThumsup and isFollowed.
     */
    private String onlyShowCover;

    public String getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getThumbsCount() {
        return thumbsCount;
    }

    public void setThumbsCount(String thumbsCount) {
        this.thumbsCount = thumbsCount;
    }

    public String getHasThumsup() {
        return hasThumsup;
    }

    public void setHasThumsup(String hasThumsup) {
        this.hasThumsup = hasThumsup;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getForwardCount() {
        return forwardCount;
    }

    public void setForwardCount(String forwardCount) {
        this.forwardCount = forwardCount;
    }

    public String getChallengeCount() {
        return challengeCount;
    }

    public void setChallengeCount(String challengeCount) {
        this.challengeCount = challengeCount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getChallengeDesc() {
        return challengeDesc;
    }

    public void setChallengeDesc(String challengeDesc) {
        this.challengeDesc = challengeDesc;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getThumbsupCount() {
        return thumbsupCount;
    }

    public void setThumbsupCount(String thumbsupCount) {
        this.thumbsupCount = thumbsupCount;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(String isFollowed) {
        this.isFollowed = isFollowed;
    }

    public String getMedias() {
        return medias;
    }

    public void setMedias(String medias) {
        this.medias = medias;
    }

    public String getMediaCover() {
        return mediaCover;
    }

    public void setMediaCover(String mediaCover) {
        this.mediaCover = mediaCover;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getOnlyShowCover() {
        return onlyShowCover;
    }

    public void setOnlyShowCover(String onlyShowCover) {
        this.onlyShowCover = onlyShowCover;
    }
}
