/*
 * Gathers the helpers the near-shop list fragments share. show binds an adapter to a one-column
 * list, titleBar fills the header, and load posts to the api and refills the caller's list. The
 * caller owns dataList, and the adapter must be built on that same list, because load only changes
 * dataList and tells the adapter to redraw.
 */
package com.draderia.utils

import android.view.View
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
import com.ixbevan.initRecyclerView
import com.utils.StringHelper
import com.utils.ToastHelper

/**
 * The one server call of a near-shop list tab (comments, a shop's coupons, ads, commodities): its
 * rows replace the list ([onLoaded] then runs); an error shows the server's message.
 */
object NearShopListLoader {
    /**
     * action is the path under api/, so "aroundshop/myad" posts to the home url plus
     * "api/aroundshop/myad". map is sent as the form.
     */
    fun <T> load(fragment: BaseFragment, action: String, map: Map<String, String>, clazz: Class<T>,
                 dataList: ArrayList<T>, adapter: BaseQuickAdapter<T, BaseViewHolder>?, onLoaded: () -> Unit = {}) {
        val context = fragment.mBaseActivity()
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/" + action, map, clazz, object : INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (result.errcode == 200) {
                    // Clearing first makes each load replace the rows rather than add to them. A
                    // success whose data is not a list leaves the list empty.
                    dataList.clear()
                    @Suppress("UNCHECKED_CAST")
                    (result.data as? List<T>)?.let { dataList.addAll(it) }
                    adapter?.notifyDataSetChanged()
                    // Runs only after a success, once the adapter has been told of the new rows.
                    onLoaded()
                } else {
                    ToastHelper.shortToast(context, result.errmsg)
                }
            }
        })
    }

    /** A one-column list on [recyclerView] showing [adapter]. */
    fun show(fragment: BaseFragment, recyclerView: RecyclerView?, adapter: BaseQuickAdapter<*, *>) {
        recyclerView?.initRecyclerView(fragment.mBaseActivity(), 1, 1)
        recyclerView?.adapter = adapter
    }

    /** The title bar: [title], and a back button that closes the screen when [showBack] is "show" (hidden otherwise). */
    fun titleBar(fragment: BaseFragment, showBack: String, title: String) {
        val view = fragment.requireView()
        view.findViewById<View>(R.id.backLayout)?.apply {
            visibility = if ("show" == showBack) View.VISIBLE else View.GONE
            setOnClickListener { if ("show" == showBack) fragment.mBaseActivity().finish() }
        }
        view.findViewById<TextView>(R.id.centerText)?.text = title
    }
}
