/*
 * Carries a login result as plain strings: the account uid, nickname, gender, icon and access
 * token. The values are stored exactly as given, with no validation.
 */
package com.valneto.lanbuff.bean;

public class UMLoginBean {
    private String uid;
    private String nick;
    private String gender;
    private String icon;
    private String accessToken;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
