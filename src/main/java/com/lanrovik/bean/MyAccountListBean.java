package com.lanrovik.bean;

import java.io.Serializable;

public class MyAccountListBean implements Serializable {

    /**
     "id": "", //充值帐号
     "phone": "", //手机号
     "tips": "",
     "mobile_address": "", //归属地
     "mobile_type": "" //运营商
     "viewType": "", //标识  //info    user(我的)
     */

    public String viewType = "info";
    public String id = "";
    public String phone = "";
    public String tips = "";
    public String mobile_address = "";
    public String mobile_type = "";
}
