/*
 * Holds a user record (id, phone, nickname, icon) together with message and status strings.
 * Everything is stored as given. Status is text, not a number, so checks against it must compare
 * strings.
 */
package com.valneto.lanbuff.bean;

public class UserBean {
    private String userId;
    private String phone;
    private String nick;
    private String icon;
    private String message;
    private String status;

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
