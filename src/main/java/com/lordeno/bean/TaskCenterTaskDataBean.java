/*
 * Result bean of api/taskcenter/task; data starts as an empty list.
 */
package com.lordeno.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前任务的一页
 */
public class TaskCenterTaskDataBean {
    public List<TaskCenterTaskBean> data = new ArrayList<>();
}
