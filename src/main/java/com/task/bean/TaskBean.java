/*
 * Holds the task page's parsed answer: the task categories and the banner layouts. Both lists
 * start empty rather than null.
 */
package com.task.bean;

import com.base.bean.LayoutBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务页：任务分类 (category) 与横幅 (banner)
 */
public class TaskBean {
    public List<TaskListBean> category = new ArrayList<>();
    public List<LayoutBean> banner = new ArrayList<>();
}
