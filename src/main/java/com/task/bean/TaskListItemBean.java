/*
 * One parsed task; every field, the counts included, stays text and starts empty.
 */
package com.task.bean;

/**
 * 任务：已完成次数 finish_count / 次数 count，奖励说明 tip
 */
public class TaskListItemBean {
    public String image_url = "";
    public String title = "";
    public String tip = "";
    public String count = "";
    public String finish_count = "";
}
