/*
 * userinfo starts null. After a 200 answer, the register and refresh code read its mobile, and
 * registration also reads its token and shop_id.
 */
package com.login.bean;

import java.io.Serializable;

/**
 * 登录返回的用户信息(登录、手机号登录、微信登录与用户数据刷新共用)
 */
public class LoginBean implements Serializable {
    public UserinfoBean userinfo;

    public static class UserinfoBean implements Serializable {
        public String user_id;
        public String token;
        public String mobile;
        public String shop_id;
        public String has_pay_pwd;//是否已设置支付密码:1已设置
    }
}
