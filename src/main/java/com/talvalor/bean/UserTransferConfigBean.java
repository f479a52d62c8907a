/*
 * Holds the parsed transfer settings as text; min starts at "0" and the other fields start empty.
 */
package com.talvalor.bean;

/**
 * 转账设置：最低转账 min，可转余额 value，手续费率 rate（百分数）
 */
public class UserTransferConfigBean {
    public String min = "0";
    public String value = "";
    public String rate = "";
}
