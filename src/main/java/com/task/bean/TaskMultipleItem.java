/*
 * Marks one row of the task page for a multi-type list. getItemType returns the type fixed at
 * construction, which picks the row's layout, and every row carries the whole TaskBean.
 */
package com.task.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 任务页的一行：TYPE_ONE 按钮，TYPE_TWO 横幅，TYPE_THREE 任务分类 (index: 它在 bean.category 中的位置)
 */
public class TaskMultipleItem implements MultiItemEntity {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    /**
     * Final, so a row never changes its type after it is made.
     */
    private final int itemType;
    public TaskBean bean;
    public int index;

    public TaskMultipleItem(int itemType, TaskBean bean, int index) {
        this.itemType = itemType;
        this.bean = bean;
        this.index = index;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
