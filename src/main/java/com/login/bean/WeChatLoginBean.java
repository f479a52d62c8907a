/*
 * A single field, authtoken, read from the response by name.
 */
package com.login.bean;

import java.io.Serializable;

/**
 * 微信登录需要先绑定手机号或邀请码时(30101、30102)返回的数据
 */
public class WeChatLoginBean implements Serializable {
    public String authtoken;
}
