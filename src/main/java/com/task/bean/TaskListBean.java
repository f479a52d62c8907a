/*
 * One parsed task category; its list of tasks starts empty rather than null.
 */
package com.task.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务分类：标题与其任务
 */
public class TaskListBean {
    public String title = "";
    public List<TaskListItemBean> list = new ArrayList<>();
}
