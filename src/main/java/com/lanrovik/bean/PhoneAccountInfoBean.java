package com.lanrovik.bean;

import java.io.Serializable;

public class PhoneAccountInfoBean implements Serializable {
    /***
     * id	String	账号id
     * phone	String	手机号
     * mark	String	手机号备注
     * mobile_address_type	String	手机号类型
     */

    public String id = "";
    public String phone = "";
    public String mark = "";
    /**
     * Phone number type as a string.
     */
    public String mobile_address_type = "";
}
