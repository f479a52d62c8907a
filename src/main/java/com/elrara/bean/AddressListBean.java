/*
 * Holds one saved delivery address as the address list call returns it, with Gson filling fields
 * by name.
 */
package com.elrara.bean;

import java.io.Serializable;

/**
 * 收货地址：id 为 "0" 时表示没有（默认）地址
 */
public class AddressListBean implements Serializable {
    public String id = "";
    /** 收货人 */
    public String uname = "";
    public String mobile = "";
    /** 完整地址 */
    public String address_des = "";
}
