package com.base.bean;

import java.io.Serializable;

/**
 * 发送短信验证码返回的数据(调用方只读errcode与errmsg)
 */
public class SendBean implements Serializable {
}
