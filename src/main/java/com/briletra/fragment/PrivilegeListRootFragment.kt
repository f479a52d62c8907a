/*
 * Shared fragment for the privilege, open-privilege and recharge screens. Each subclass fixes the
 * request path and a default title, and withArguments sets the back-button mode and an optional
 * title. initData builds the title bar, wires the list to dataList and sends the request. dataList
 * is shared by reference with the adapter: each successful response replaces its contents and asks
 * the adapter to redraw. A row tap reaches onItemClick, which only the open-privilege screen
 * overrides.
 */
package com.briletra.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.briletra.adapter.PrivilegeListAdapter
import com.briletra.bean.PrivilegeListBean
import com.briletra.viewmodel.PrivilegeViewModel
import com.cyvenia.oem.R
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.utils.ColorHelper
import com.utils.ToastHelper

/**
 * A privilege screen: the title bar and the list the server gives at api/[action]. A tab
 * (no arguments) hides the back button; its own screen passes "show".
 */
abstract class PrivilegeListRootFragment(private val action: String, private val defaultTitle: String) : BaseFragment() {

    /**
     * Read once, on first use. Without a showBack argument the value is "hide", so a tab gets no
     * back button.
     */
    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    /**
     * Without a title argument the subclass's default is used. withArguments leaves the key out
     * for "", so an empty title ends up here too.
     */
    private val title by lazy { arguments().getString("title") ?: defaultTitle }
    private val dataList = ArrayList<PrivilegeListBean>()
    private var mAdapter: PrivilegeListAdapter? = null
    private var privilegeViewModel: PrivilegeViewModel? = null

    /** Puts the activity's extras in the arguments; an empty title keeps the screen's own. */
    fun withArguments(showBack: String, title: String) = apply {
        arguments = Bundle().apply {
            putString("showBack", showBack)
            if (title.isNotEmpty()) putString("title", title)
        }
    }

    /** A tapped row; rows do nothing unless the screen says so. */
    protected open fun onItemClick(bean: PrivilegeListBean) {
    }

    override fun getLayout(): Int = R.layout.activity_privilege_list

    override fun initView() {
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            // The listener is always set, but it finishes the activity only in "show" mode; in any
            // other mode a tap does nothing.
            if ("show" == showBack) mBaseActivity().finish()
        }
    }

    override fun initData() {
        // Only "show" recolours the title bar white and shows the back layout; every other value
        // hides that layout.
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            showViews(requireView().findViewById<LinearLayout>(R.id.backLayout))
        } else {
            goneViews(requireView().findViewById<LinearLayout>(R.id.backLayout))
        }
        requireView().findViewById<TextView>(R.id.centerText)?.text = title

        mAdapter = PrivilegeListAdapter(dataList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            initRecyclerView(mBaseActivity())
            adapter = mAdapter
        }
        // position indexes dataList directly, which holds because the adapter was built on this
        // same list.
        mAdapter?.setOnItemClickListener { _, _, position -> onItemClick(dataList[position]) }

        // Scoped to this fragment, so each privilege screen has its own ViewModel and its own
        // LiveData.
        privilegeViewModel = ViewModelProvider(this).get(PrivilegeViewModel::class.java)
        // Registered before the request goes out. A null result or an errcode other than 200 keeps
        // the current rows and toasts errmsg instead.
        privilegeViewModel?.requestListResult()?.observe(this, Observer { result ->
            if (null != result && 200 == result.errcode) {
                dataList.clear()
                (result.data as? ArrayList<*>)?.forEach { dataList.add(it as PrivilegeListBean) }
                mAdapter?.notifyDataSetChanged()
            } else {
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        })
        // Sent without a progress dialog, because showProgressDialog defaults to false.
        privilegeViewModel?.requestList(mBaseActivity(), action)
    }
}
