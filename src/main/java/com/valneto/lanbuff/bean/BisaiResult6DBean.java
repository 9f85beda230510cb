/*
 * Holds one athlete's result for a round and gives it a natural order that puts the best result
 * first. A sorted list starts with the highest mingzhonglv. Equal rates are broken by the larger
 * lianzhongshu, and equal streaks by the earlier yongshi. Only those three fields take part in
 * compareTo. fenshu, paiming, mingzhongshu and toulanshu do not change the order. Fields are set
 * through setters with no checks.
 */
package com.valneto.lanbuff.bean;

import java.io.Serializable;

public class BisaiResult6DBean implements Comparable<BisaiResult6DBean>, Serializable {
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
     * Returns -1 when this ranks ahead, 1 when it ranks behind and 0 for a tie. Both mingzhonglv
     * values must be whole numbers with an optional "%": "80%" gives 80, while "66.7%" or null
     * throws.
     */
    @Override
    public int compareTo(BisaiResult6DBean o) {
        // Starting at 1 means each branch only has to set -1 when this entry wins. A lower rate or
        // a smaller streak falls through and keeps 1.
        int i = 1;
        int thisMingzhonglv = Integer.parseInt(this.getMingzhonglv().replace("%", ""));
        int oMingzhonglv = Integer.parseInt(o.getMingzhonglv().replace("%", ""));
        if (thisMingzhonglv == oMingzhonglv) {
            //命中率相同，则比较连中数
            if (lianzhongshu == o.lianzhongshu) {
                //连中数相同，则比较用时
                // yongshi is "mm：ss", so the shorter time is also the smaller string
                i = Integer.signum(yongshi.compareTo(o.yongshi));
            } else {
                // Example with equal rates: lianzhongshu 5 against 3 gives -1. 3 against 5 skips
                // this and returns the initial 1.
                if (lianzhongshu > o.lianzhongshu) {
                    i = -1;
                }
            }
        } else {
            // Example: 80% against 60% gives -1, so this entry sorts first. 60% against 80% keeps
            // 1.
            if (thisMingzhonglv > oMingzhonglv) {
                i = -1;
            }
        }
        return i;
    }
}
