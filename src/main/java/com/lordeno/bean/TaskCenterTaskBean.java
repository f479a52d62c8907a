/*
 * Every field starts non-null: empty strings and a new FuncArgBean. is_finish is text, so "0" is
 * compared as a string.
 */
package com.lordeno.bean;

import com.base.bean.FuncArgBean;

/**
 * 当前任务；is_finish: "0" 未完成；func_arg: 完成任务要看的广告 (adchannel, adtype, adid)
 */
public class TaskCenterTaskBean {
    public String id = "";
    public String title = "";
    public String summary = "";
    public String img_url = "";
    public String is_finish = "";
    public FuncArgBean func_arg = new FuncArgBean();
}
