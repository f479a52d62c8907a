/*
 * A flat bag of optional string arguments for whatever screen a func_key opens. Each screen reads
 * only the fields it needs, and every field left unset stays null. Flags and ids are strings here
 * too, so readers compare text rather than numbers.
 */
package com.base.bean;

import java.io.Serializable;

/**
 * 按钮与Tab的透传参数(func_arg):打开的界面从这里取它的参数
 */
public class FuncArgBean implements Serializable {
    public String title;
    public String sub_title;
    public String ico;
    public String url;
    public String referer;
    public String user_agent;
    /**
     * Because this is kept as a string, compare it with "1", not with the number 1.
     */
    public String get_gps;//是否获取经纬度(1:是,0:否)
    public String item_id;
    public String class_id;
    public String q;//关键词
    public String item_type;
    public String diy_id;
    public String tag;
    public String mobile;
    public String shop_id;
    public String id;
    public String cid;
    public String type;
    public String order_id;
    public String appid;//微信小程序原始ID
    public String path;//微信小程序页面
    public String optype;//扫码目的
    public String file;
    public String msg;
    public String wgt_url;
    public String wgt_name;
    public String wgt_proname;
    public String corp_id;
    public String adchannel;
    public String adtype;
    public String adid;
    public String package_name;
    public String downurl;
    public String arg;
}
