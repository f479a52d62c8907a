/*
 * One parsed transfer record; every field is text and starts empty.
 */
package com.talvalor.bean;

/**
 * 转账记录
 */
public class UserTransferLogsBean {
    public String mark = "";
    public String createtime = "";
    public String money = "";
}
