/*
 * Bundles a person id, a list of per-shot results and a result object into one message, with a
 * toString that prints all three.
 */
package com.valneto.lanbuff.bean;

import java.util.List;

public class TouLanJieGuoEventMessage {
    private int renyuanId;
    /**
     * Typed as Object, so a reader must check the runtime type before casting.
     */
    private Object resultBean;

    public Object getResultBean() {
        return resultBean;
    }

    public void setResultBean(Object resultBean) {
        this.resultBean = resultBean;
    }

    public int getRenyuanId() {
        return renyuanId;
    }

    public void setRenyuanId(int renyuanId) {
        this.renyuanId = renyuanId;
    }

    private List<Boolean> jieguo;

    public List<Boolean> getJieguo() {
        return jieguo;
    }

    public void setJieguo(List<Boolean> jieguo) {
        this.jieguo = jieguo;
    }

    @Override
    public String toString() {
        // Prints the list and resultBean through their own toString, and shows null as "null".
        return "TouLanJieGuoEventMessage{" +
                "renyuanId=" + renyuanId +
                ", jieguo=" + jieguo +
                ", resultBean=" + resultBean +
                '}';
    }
}
