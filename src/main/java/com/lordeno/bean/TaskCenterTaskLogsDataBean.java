/*
 * Result bean of api/taskcenter/logs; data starts as an empty list.
 */
package com.lordeno.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务记录的一页
 */
public class TaskCenterTaskLogsDataBean {
    public List<TaskCenterTaskLogsBean> data = new ArrayList<>();
}
