/*
 * Plain holder for an int id plus name and phoneNum strings, each with a getter and setter; until
 * set they stay 0 and null.
 */
package com.valneto.lanbuff.bean;

public class BisaiRenyuanBean {
    private int id;
    private String name;
    private String phoneNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
