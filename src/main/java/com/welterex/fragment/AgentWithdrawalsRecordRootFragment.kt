/*
 * Shows a withdrawal record list with pull-to-refresh and load-more, under a header whose back
 * control and title come from newInstance's Bundle arguments. initData wires the RecyclerView and
 * adapter before the view model and the refresh layout, since both later update the screen through
 * mAdapter. dataList is the one list shared by the adapter and the refresh handler. A refresh
 * resets pageIndex to 1, clears the list and refills it with four empty CommonEmptyBean rows.
 */
package com.welterex.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.welterex.adapter.AgentWithdrawalsRecordAdapter
import com.welterex.viewmodel.AgentViewModel
import com.base.bean.CommonEmptyBean
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.ToastHelper

/**
 * Description:提现记录
 */
class AgentWithdrawalsRecordRootFragment : BaseFragment() {
    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    /**
     * The fallback equals newInstance's default, so the header shows the same text whether or not
     * a title was passed.
     */
    private val title by lazy { arguments().getString("title") ?: "提现记录" }
    private var agentViewModel: AgentViewModel? = null

    companion object {
        fun newInstance(showBack: String = "hide", title: String = "提现记录"): AgentWithdrawalsRecordRootFragment {
            val fragment = AgentWithdrawalsRecordRootFragment()
            val bundle = Bundle()
            //非必传
            bundle.putString("showBack", showBack)
            //非必传
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Changed in place by the refresh handler, with each change followed by notifyDataSetChanged.
     */
    private var dataList = arrayListOf<CommonEmptyBean>()
    private var mAdapter: AgentWithdrawalsRecordAdapter? = null
    private var pageIndex = 1
    private var isLoadMore = true

    override fun getLayout(): Int {
        return R.layout.activity_agent_withdrawals_record
    }

    override fun initView() {
    }

    override fun setListener() {
        //返回键
        requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout)?.setOnClickListener {
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        //是否显示返回键
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            showViews(requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout))
        } else {
            goneViews(requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout))
        }
        //title
        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.centerText)?.text = title

        initAdapter()

        initViewModel()

        initRefresh()
    }

    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.initRecyclerView(mBaseActivity(), 0, 1, 0, false)
        mAdapter = AgentWithdrawalsRecordAdapter(dataList)
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.adapter = mAdapter
    }

    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.initSmartRefreshLayout(false, false, OnRefreshListener {
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()

            // Both finish calls stop any running refresh or load-more animation, and isLoadMore is
            // reopened so a later load-more can advance the page again.
            requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.finishLoadMore()
            isLoadMore = true
            
            dataList.add(CommonEmptyBean())
            dataList.add(CommonEmptyBean())
            dataList.add(CommonEmptyBean())
            dataList.add(CommonEmptyBean())
            mAdapter?.notifyDataSetChanged()
        }, OnLoadMoreListener {
            // Only the first load-more after a reset takes effect: pageIndex goes from 1 to 2 and
            // isLoadMore drops to false. Further swipes do nothing until the observer or a refresh
            // sets it back to true.
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
            }
        })
    }

    private fun initViewModel() {
        agentViewModel = ViewModelProvider(this)[AgentViewModel::class.java]
        agentViewModel?.requestLoginResult()?.observe(this, Observer {
            // The indicators are stopped and isLoadMore is reopened before the error check, so a
            // null result or an errcode other than 200 still ends the spinner and allows the next
            // load-more.
            requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.finishLoadMore()
            isLoadMore = true
            if (it == null || it.errcode != 200) {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
                return@Observer
            }

            it.data
        })
    }

}
