package com.login.bean;

import java.io.Serializable;

/**
 * 推送注册ID绑定的返回数据
 */
public class PushBindBean implements Serializable {
}
