/*
 * Both fields start as empty strings, never null.
 */
package com.member.bean;

import java.io.Serializable;

/**
 * 会员中心的一个等级
 */
public class MemberLevelBean implements Serializable {
    public String title = "";
    /** 等级说明（权益、升级条件） */
    public String summary = "";
}
