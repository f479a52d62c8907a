/*
 * Result bean of the api/taskcenter/home request; explain starts null.
 */
package com.lordeno.bean;

/**
 * 任务中心首页：任务说明 (HTML)
 */
public class TaskCenterHomeBean {
    public String explain;
}
