/*
 * Holds profile header values: icon, nickname, level title, follow and fan counts, a beat number
 * and a followed flag. Every field, counts included, is a String. Numeric text must be parsed by
 * whoever reads it, and null or non-numeric values pass through untouched.
 */
package com.valneto.lanbuff.bean;

public class MeTopBean {
    private String icon;
    private String nick;
    private String levelTitle;
    private String follow;
    private String fans;
    private String beatNum;
    private String isFollowed;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getLevelTitle() {
        return levelTitle;
    }

    public void setLevelTitle(String levelTitle) {
        this.levelTitle = levelTitle;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getBeatNum() {
        return beatNum;
    }

    public void setBeatNum(String beatNum) {
        this.beatNum = beatNum;
    }

    public String getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(String isFollowed) {
        this.isFollowed = isFollowed;
    }
}
