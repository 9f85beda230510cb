/*
 * Holds a user's profile details: id, nickname, gender, ball age, birth date, idol, job, area,
 * school and a free-text profile. All ten fields are Strings stored exactly as set, so dates and
 * ages go in and come out as text, and empty or null values are not filtered.
 */
package com.valneto.lanbuff.bean;

public class PersonalInfo {
    private String userId;
    private String nick;
    private String gender;
    /**
     * Kept as text like every other field, so any numeric use needs parsing by the reader.
     */
    private String ballAge;
    private String birth;
    private String idol;
    private String job;
    private String area;
    private String school;
    private String profile;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getBallAge() {
        return ballAge;
    }

    public void setBallAge(String ballAge) {
        this.ballAge = ballAge;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getIdol() {
        return idol;
    }

    public void setIdol(String idol) {
        this.idol = idol;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }
}
