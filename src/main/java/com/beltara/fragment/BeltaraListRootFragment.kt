/*
 * Sets up the list once in load. The subclass's adapter is built over dataList and attached to the
 * RecyclerView. Then one POST fetches the array and appends it. Subclasses supply the adapter and,
 * if needed, request parameters.
 */
package com.beltara.fragment

import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.http.HttpHelper
import com.http.INetListenner
import com.ixbevan.initRecyclerView
import com.utils.JsonChecker
import com.utils.StringHelper
import com.utils.ToastHelper

/**
 * A list from one request to [path] (with [params]), whose data is an array of [clazz].
 */
abstract class BeltaraListRootFragment<T>(defaultTitle: String, private val path: String, private val clazz: Class<T>) :
    BeltaraRootFragment(defaultTitle) {

    /**
     * The adapters built by subclasses wrap this same list, so appending to it and notifying is
     * enough to show new rows.
     */
    protected val dataList = ArrayList<T>()

    protected abstract fun adapter(): BaseQuickAdapter<T, BaseViewHolder>

    /**
     * Sends no parameters by default; MyCollectionRootFragment overrides this to send its type.
     */
    protected open fun params(): Map<String, String> = HashMap()

    override fun getLayout(): Int = R.layout.activity_life_recharge_order

    override fun load() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = adapter()
        recyclerView.initRecyclerView(mBaseActivity())
        recyclerView.adapter = adapter
        // The array's element type is clazz, and the URL is the home URL plus path.
        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + path, params(), clazz, object : INetListenner<ArrayList<T>?> {
            override fun onSuccess(data: ArrayList<T>?) {
                // A null array adds nothing but still notifies. Because load does not clear
                // dataList, running it again would append duplicates.
                data?.let { dataList.addAll(it) }
                adapter.notifyDataSetChanged()
            }

            override fun onFailure(error: VolleyError) {
                // Network or parse errors show JsonChecker's message as a toast, and the list
                // stays as it was.
                ToastHelper.shortToast(mBaseActivity(), JsonChecker.getVolleyErrorMsg(mBaseActivity(), error))
            }
        })
    }
}
