/*
 * The user's real-name state, identity fields and agreement HTML.
 */
package com.beltara.bean;

import java.io.Serializable;

/**
 * 实名认证信息(api/user/idcardinfo)
 */
public class IdCardInfoBean implements Serializable {
    public String is_real;//Y已实名 N未实名
    public String realname;
    public String idcard;
    public String content;//实名协议(html)
}
