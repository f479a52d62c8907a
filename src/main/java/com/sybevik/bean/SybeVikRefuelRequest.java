/*
 * Defaults are an empty id and mobile with selfOnly true.
 */
package com.sybevik.bean;

/**
 * 快充下单：所选档位 id，是否只给本人充值，充值号码
 */
public class SybeVikRefuelRequest {
    public String id = "";
    public boolean selfOnly = true;
    public String mobile = "";
}
