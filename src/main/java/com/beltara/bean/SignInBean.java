/*
 * Sign-in outcome: a status code, the score gained and a tip.
 */
package com.beltara.bean;

import java.io.Serializable;

/**
 * 签到结果(api/user/signin)
 */
public class SignInBean implements Serializable {
    public int status;//1签到成功
    public int add_score;//本次签到获得积分
    public String tips;
}
