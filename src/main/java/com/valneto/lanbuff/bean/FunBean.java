/*
 * Carries one followed user or fan for an indexed list. It holds an id, a name, an icon and two
 * relationship flags, all as strings, and supplies the pinyin base class with the text that
 * entries are indexed by.
 */
package com.valneto.lanbuff.bean;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

/**
 * 关注/粉丝，按昵称索引
 */
public class FunBean extends BaseIndexPinyinBean {
    private String userId;
    private String userName;
    private String icon;
    private String isFollowed;
    private String isMyFan;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(String isFollowed) {
        this.isFollowed = isFollowed;
    }

    public String getIsMyFan() {
        return isMyFan;
    }

    public void setIsMyFan(String isMyFan) {
        this.isMyFan = isMyFan;
    }

    /**
     * Base-class hook for the indexed text. Returning userName ties each entry's index letter to
     * the user name, and a null name is passed through unchanged.
     */
    @Override
    public String getTarget() {
        return userName;
    }
}
