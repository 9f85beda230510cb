/*
 * Holds one athlete's result in a round whose ranking rule is chosen by type. setJieguoList stores
 * the per-shot hit flags and counts the hits from the seventh flag onward into jinqiushu7d. The
 * score rule then uses that count as its tie-breaker. compareTo reads only this object's type.
 * WANGFAN ranks by the smaller yongshi, then the larger fenshu. Any other value ranks by the
 * larger fenshu, then the larger jinqiushu7d.
 */
package com.valneto.lanbuff.bean;

import java.io.Serializable;
import java.util.List;

public class BisaiResult7DBean implements Comparable<BisaiResult7DBean>, Serializable {
    private int id;
    private int fenshu;
    //排名
    private int paiming;
    //运动员名字
    private String name;
    //命中率
    private String mingzhonglv;
    //	成功连续投中进球的最高次数
    private int lianzhongshu;
    private int mingzhongshu;
    private int toulanshu;
    private String yongshi;
    //七米球命中数
    private int jinqiushu7d;
    //0代表，出线规则按照得分；1代表，出线规则按照用时
    private int type;
    /**
     * One flag per shot, in order, true for a hit; flags at index 6 and later count toward
     * jinqiushu7d.
     */
    private List<Boolean> jieguoList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Boolean> getJieguoList() {
        return jieguoList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJieguoList(List<Boolean> jieguoList) {
        this.jieguoList = jieguoList;

        // Example: ten flags with true at indexes 2, 6 and 9 add 2, because index 2 is below 6.
        // The count is added to whatever jinqiushu7d already holds, and a null list throws on
        // size().
        for (int i = 0; i < jieguoList.size(); i++) {
            if (i >= 6) {
                if (jieguoList.get(i)) {
                    jinqiushu7d++;
                }
            }
        }

    }

    public int getFenshu() {
        return fenshu;
    }

    public void setFenshu(int fenshu) {
        this.fenshu = fenshu;
    }

    public int getPaiming() {
        return paiming;
    }

    public void setPaiming(int paiming) {
        this.paiming = paiming;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMingzhonglv() {
        return mingzhonglv;
    }

    public void setMingzhonglv(String mingzhonglv) {
        this.mingzhonglv = mingzhonglv;
    }

    public int getLianzhongshu() {
        return lianzhongshu;
    }

    public void setLianzhongshu(int lianzhongshu) {
        this.lianzhongshu = lianzhongshu;
    }

    public int getMingzhongshu() {
        return mingzhongshu;
    }

    public void setMingzhongshu(int mingzhongshu) {
        this.mingzhongshu = mingzhongshu;
    }

    public int getToulanshu() {
        return toulanshu;
    }

    public void setToulanshu(int toulanshu) {
        this.toulanshu = toulanshu;
    }

    public String getYongshi() {
        return yongshi;
    }

    public void setYongshi(String yongshi) {
        this.yongshi = yongshi;
    }

    /**
     * Returns -1 when this ranks ahead, 1 when it ranks behind and 0 for a tie.
     */
    @Override
    public int compareTo(BisaiResult7DBean o) {
        // Defaults to -1, so each branch only sets 1 when this entry loses.
        int i = -1;
        //如果是用时，则用时短的获胜，用时相同，则得分大的获胜
        if (type == WANGFAN) {
            // yongshi is seconds with tenths, such as "12.3"
            if (Double.parseDouble(getYongshi()) == Double.parseDouble(o.getYongshi())) {
                // Arguments are swapped so the higher fenshu wins: this 8 against 6 gives
                // compare(6, 8) = -1.
                i = Integer.compare(o.getFenshu(), getFenshu());
            } else {
                if (Double.parseDouble(getYongshi()) > Double.parseDouble(o.getYongshi())) {
                    i = 1;
                }
            }
        } else {
            //如果是得分，则得分大的获胜，得分相同，则比较7米球命中进球数，谁多，谁获胜
            if (getFenshu() == o.getFenshu()) {
                i = Integer.compare(o.getJinqiushu7d(), getJinqiushu7d());
            } else {
                // Equal scores were handled above, so <= acts as < here.
                if (getFenshu() <= o.getFenshu()) {
                    i = 1;
                }
            }
        }
        return i;
    }

    public int getJinqiushu7d() {
        return jinqiushu7d;
    }

    public void setJinqiushu7d(int jinqiushu7d) {
        this.jinqiushu7d = jinqiushu7d;
    }

    /**
     * Matches type 1; every other type value, 0 included, takes the score rule.
     */
    public static final int WANGFAN = 1;
}
