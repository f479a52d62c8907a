/*
 * The user's invite code and its HTML explanation.
 */
package com.beltara.bean;

import java.io.Serializable;

/**
 * 邀请码信息(api/user/invitecodeinfo)
 */
public class InviteCodeInfoBean implements Serializable {
    public String invite_code;//当前邀请码
    public String content;//说明(html)
}
