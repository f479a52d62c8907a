/*
 * Builds a top button of the task page in code. The drawable resource id is kept as its decimal
 * text in imageUrl, e.g. 42 becomes "42".
 */
package com.task.bean;

/**
 * 任务页顶部按钮：图片 (资源 id，以文本保存) 与名字
 */
public class TaskItemBean {
    public String imageUrl;
    public String title;

    public TaskItemBean(int imageRes, String title) {
        this.imageUrl = String.valueOf(imageRes);
        this.title = title;
    }
}
