/*
 * Holds a user's shooting totals as Strings: shot count, goal count, average hit rate and total
 * time, with plain getters and setters and no logic.
 */
package com.valneto.lanbuff.bean;

public class MeShotBean {
    private String totalShoot;
    private String totalGoal;
    /**
     * Stored as given, not computed from totalGoal and totalShoot, so the three can disagree if
     * set separately.
     */
    private String avgHitRate;
    private String totalTime;
    private String showUserId;
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShowUserId() {
        return showUserId;
    }

    public void setShowUserId(String showUserId) {
        this.showUserId = showUserId;
    }

    public String getAvgHitRate() {
        return avgHitRate;
    }

    public void setAvgHitRate(String avgHitRate) {
        this.avgHitRate = avgHitRate;
    }

    public String getTotalGoal() {
        return totalGoal;
    }

    public void setTotalGoal(String totalGoal) {
        this.totalGoal = totalGoal;
    }

    public String getTotalShoot() {
        return totalShoot;
    }

    public void setTotalShoot(String totalShoot) {
        this.totalShoot = totalShoot;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }
}
