/*
 * Stand-in for MultiItemEntity of BaseRecyclerViewAdapterHelper 2.x
 * (com.chad.library.adapter.base.entity): an item of a BaseMultiItemQuickAdapter names its row type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
