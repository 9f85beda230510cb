/*
 * Plain serializable record of an ad; ChallengeWebViewActivity receives it in intent extras under
 * "ad" and loads its target.
 */
package com.valneto.lanbuff.bean;

import java.io.Serializable;

public class ADInfo implements Serializable {
    private String id;
    private String url;
    private String target;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
