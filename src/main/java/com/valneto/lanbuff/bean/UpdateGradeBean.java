/*
 * Holds an upgrade record as Strings: version, package size, whether an upgrade is needed or
 * forced, upgrade notes, download url and latest. It has plain getters and setters and implements
 * Serializable, so it can go through Java serialization.
 */
package com.valneto.lanbuff.bean;

import java.io.Serializable;

public class UpdateGradeBean implements Serializable {

    /**
     * 版本号
     */
    private String version;

    /**
     * 安装包大小
     */
    private String size;

    /**
     * 是否强制更新
     */
    private String mustUpgrade;

    /**
     * needUpgrade and mustUpgrade are separate text flags, and nothing here ties one to the other.
     */
    private String needUpgrade;

    //升级信息
    private String upgradeInfo;

    private String upgradeUrl;

    /**
     * latest is also text; this class gives it no format or allowed values.
     */
    private String latest;


    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getMustUpgrade() {
        return mustUpgrade;
    }

    public void setMustUpgrade(String mustUpgrade) {
        this.mustUpgrade = mustUpgrade;
    }

    public String getNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(String needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public String getUpgradeInfo() {
        return upgradeInfo;
    }

    public void setUpgradeInfo(String upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public String getLatest() {
        return latest;
    }

    public void setLatest(String latest) {
        this.latest = latest;
    }
}
