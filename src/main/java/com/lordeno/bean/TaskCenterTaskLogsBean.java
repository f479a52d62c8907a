/*
 * One entry in a logs page's data list; every field starts as an empty string.
 */
package com.lordeno.bean;

/**
 * 任务记录：完成的任务、时间和所得 (price_text)
 */
public class TaskCenterTaskLogsBean {
    public String task_img = "";
    public String task_title = "";
    public String createtime = "";
    public String price_text = "";
}
