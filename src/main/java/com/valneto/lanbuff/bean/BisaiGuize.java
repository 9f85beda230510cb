/*
 * Plain holder for three strings, ruleId, title and image, each with a getter and setter; unlike
 * ADInfo it does not implement Serializable.
 */
package com.valneto.lanbuff.bean;

public class BisaiGuize {
    private String ruleId;
    private String title;
    private String image;

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
