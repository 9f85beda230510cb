/*
 * Holds one challenge entry as Strings: ids for the user, the shown user, the title, the challenge
 * and the reply, plus the title text, rank and time. There are plain getters and setters. Unlike
 * HotBean it does not implement Serializable, so it cannot go through Java serialization as it is.
 */
package com.valneto.lanbuff.bean;

public class MeChallegeBean {
    private String userId;
    /**
     * Kept apart from userId; both are set independently and nothing here keeps them equal.
     */
    private String showUserId;
    private String userchallengeTitleId;
    private String challengeId;
    private String challengeReplyId;
    private String challengeTitle;
    /**
     * rank is text, so ordering by it directly puts "10" before "2".
     */
    private String rank;
    private String time;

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

    public String getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }

    public String getChallengeReplyId() {
        return challengeReplyId;
    }

    public void setChallengeReplyId(String challengeReplyId) {
        this.challengeReplyId = challengeReplyId;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserchallengeTitleId() {
        return userchallengeTitleId;
    }

    public void setUserchallengeTitleId(String userchallengeTitleId) {
        this.userchallengeTitleId = userchallengeTitleId;
    }

    public String getChallengeTitle() {
        return challengeTitle;
    }

    public void setChallengeTitle(String challengeTitle) {
        this.challengeTitle = challengeTitle;
    }
}
