package com.valneto.lanbuff.bean;

/**
 * 个人主页（未使用的旧接口）
 */
public class MeBean {
}
