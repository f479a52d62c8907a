/*
 * Stand-in for BaseMultiItemQuickAdapter of BaseRecyclerViewAdapterHelper 2.x
 * (com.chad.library.adapter.base): a BaseQuickAdapter whose rows take their layout from their
 * item's type (MultiItemEntity.getItemType), each type's layout given by addItemType.
 */
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    int layoutFor(int viewType) {
        return layouts.get(viewType);
    }

    @Override
    int viewTypeOf(int position) {
        return getData().get(position).getItemType();
    }
}
