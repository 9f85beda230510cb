/*
 * Describes one music track by numeric id, name and URL, plus an int state. The state starts at
 * Java's default of 0, and any other value is set and read by callers with no checks here.
 */
package com.valneto.lanbuff.bean;

public class MusicBean {
    private int musicId;
    private String musicName;
    private String musicUrl;
    private int state;

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
