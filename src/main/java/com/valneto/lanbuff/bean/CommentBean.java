/*
 * Holds one comment as plain string fields: who wrote it (author, nickname, icon), its text, and
 * two date strings. Each field has a getter and setter with no checks or conversion, so any value,
 * null included, is stored and returned as given.
 */
package com.valneto.lanbuff.bean;

public class CommentBean {
    private String author;
    private String nick;
    private String icon;
    private String comment;
    private String date;
    private String sendDate;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }
}
