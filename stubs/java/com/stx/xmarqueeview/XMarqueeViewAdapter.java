/*
 * Stand-in for XMarqueeViewAdapter of XMarqueeView (com.stx.xmarqueeview), which no registry
 * serves: makes and fills the rows of an XMarqueeView from its list (mDatas).
 */
package com.stx.xmarqueeview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class XMarqueeViewAdapter<T> {
    protected List<T> mDatas;

    public XMarqueeViewAdapter(List<T> datas) {
        mDatas = datas == null ? new ArrayList<>() : datas;
    }

    public int getItemCount() {
        return mDatas.size();
    }

    /** A new row view. */
    public abstract View onCreateView(XMarqueeView parent);

    /** Fills row {@code view}, shown inside {@code parent}, with item {@code position}. */
    public abstract void onBindView(View parent, View view, int position);
}
