/*
 * Base for screens with one title bar and one list. A subclass supplies the endpoint path, the
 * element class, an adapter and a tap handler. initData then sets up the title, the list, the
 * empty view and a single POST whose result is appended to dataList. The adapter must wrap
 * dataList, because rows are added there and only notifyDataSetChanged is called. There is no
 * paging or refresh, so each initData call sends one request.
 */
package com.landalix.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.utils.ColorHelper
import com.utils.StringHelper
import com.utils.ToastHelper

/**
 * 一个标题栏加一个列表的页面，列表来自一次请求（[path]，data 为 [T] 的数组）；点一行交给 [onItemClick]
 */
abstract class OilListRootFragment<T>(private val path: String, private val clazz: Class<T>) : BaseFragment() {

    companion object {
        /**
         * Generic in F so the call returns the subclass type for chaining. It replaces any
         * arguments bundle set earlier.
         */
        fun <F : OilListRootFragment<*>> F.withArguments(showBack: String, title: String): F {
            arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
            }
            return this
        }
    }

    /**
     * Read once, on first use. A missing "showBack" becomes "hide", so only the exact string
     * "show" enables the back button.
     */
    private val getShowBack by lazy { arguments().getString("showBack") ?: "hide" }
    /**
     * Only appended to here and never replaced, so the subclass adapter keeps seeing the same
     * list.
     */
    protected val dataList = ArrayList<T>()

    /**
     * Called once per initData; the adapter it returns must be built on dataList.
     */
    protected abstract fun adapter(): BaseQuickAdapter<T, BaseViewHolder>

    protected abstract fun onItemClick(bean: T)

    override fun getLayout(): Int = R.layout.activity_oil_order

    override fun initView() {
        if ("show" == getShowBack) {
            // Only screens with a back button get the white title bar colour.
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
        }
    }

    override fun setListener() {
        // The listener is attached in every mode but only finishes the activity in "show" mode,
        // where the back layout is visible.
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            if ("show" == getShowBack) mBaseActivity().finish()
        }
    }

    override fun initData() {
        // A single receiver with no arguments toggles just that view.
        if ("show" == getShowBack) requireView().findViewById<LinearLayout>(R.id.backLayout).showViews()
        else requireView().findViewById<LinearLayout>(R.id.backLayout).goneViews()
        // A missing title argument sets null text, which shows nothing.
        requireView().findViewById<TextView>(R.id.centerText)?.text = arguments().getString("title")
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = adapter()
        // Default arguments give one vertical column with no gaps.
        recyclerView.initRecyclerView(mBaseActivity())
        // The empty view is registered before any data arrives, so it shows until the request adds
        // rows.
        adapter.setEmptyView(R.layout.layout_oil_empty, recyclerView)
        recyclerView.adapter = adapter
        // position indexes dataList directly; this is correct only while the adapter is built on
        // the same list and has no header rows.
        adapter.setOnItemClickListener { _, _, position -> onItemClick(dataList[position]) }
        // The path is appended to the home URL as is, so the home URL has to end with a slash. An
        // empty parameter map is sent.
        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + path, HashMap<String, String>(), clazz, object : INetListenner<IBaseModel> {
            @Suppress("UNCHECKED_CAST")
            override fun onResult(model: IBaseModel) {
                // The model is cast to HttpResult; a model of any other type throws
                // ClassCastException here.
                val result = model as HttpResult<*>
                // Only errcode 200 adds rows. Any other code shows errmsg as a toast and leaves
                // the list unchanged.
                if (result.errcode == 200) {
                    (result.data as? ArrayList<T>)?.let { dataList.addAll(it) }
                    // The notify runs even when data is not an ArrayList; in that case the list is
                    // unchanged and the empty view stays.
                    adapter.notifyDataSetChanged()
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }
}
