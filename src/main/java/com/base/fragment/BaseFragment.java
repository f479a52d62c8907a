/*
 * Gives every fragment one lifecycle scaffold: onAttach caches the context and host, onCreateView
 * inflates the layout, and onViewCreated runs the init hooks. A stopped flag turns each stop
 * followed by a start into one onReStart call, while the first start calls nothing.
 */
package com.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.base.activity.BaseActivity;
import com.jaeger.library.StatusBarUtil;

import java.util.Map;

/**
 * The fragments' base, as BaseActivity is the activities': the view comes from {@link #getLayout()},
 * then initView, setListener and initData run in that order. Java, so that subclasses may take the
 * map of {@link #transmitData} as a Map or a MutableMap.
 */
public abstract class BaseFragment extends Fragment {
    /** The host activity and its context, as the subclasses also read them as fields. */
    public BaseActivity mBaseActivity;
    public Context mContext;
    /**
     * Set by onStop and cleared by onStart; it is false at creation.
     */
    private boolean stopped;

    protected abstract int getLayout();

    protected abstract void initView();

    protected abstract void setListener();

    protected abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host activity must be a BaseActivity, or this cast throws.
        mBaseActivity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run once the view exists, so requireView works inside them. They run again
        // each time the view is recreated.
        initView();
        setListener();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // For example, the sequence onStart, onStop, onStart calls onReStart once, on the second
        // start only.
        if (stopped) {
            stopped = false;
            onReStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    /** The fragment shows again after it was stopped (the user comes back to it). */
    protected void onReStart() {
    }

    /** Data handed over by the screen that holds this fragment. */
    public void transmitData(Map<?, ?> map) {
    }

    public void transmitDatas(Object data) {
    }

    /** The holder asks for the data to be loaded again. */
    public void refreshData() {
    }

    /**
     * Reads getActivity on each call rather than the cached field, so it returns null once the
     * fragment is detached.
     */
    public BaseActivity mBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public Context mContext() {
        return getContext();
    }

    /** The arguments of newInstance; a fragment made without them reads an empty bundle. */
    public Bundle arguments() {
        // Returns a new empty Bundle on each call when none was set, so values put into it are not
        // kept.
        return getArguments() != null ? getArguments() : new Bundle();
    }

    /**
     * 设置头部颜色
     */
    protected void setTitleLayoutColor(Activity activity, int color) {
        StatusBarUtil.setColor(activity, color, 0);
    }

    /**
     * 设置头部背景图
     */
    protected void setTitleLayoutImage(View view, Activity activity, int id) {
        if (view != null) {
            view.setBackground(ContextCompat.getDrawable(activity, id));
        }
        // Runs even when view is null, so the window is made transparent either way.
        com.utils.StatusBarUtil.INSTANCE.setTransparentForWindow(activity);
    }
}
