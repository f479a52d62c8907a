/*
 * Shows an agent's recharge records in a RecyclerView backed by dataList, with pull-to-refresh and
 * load-more handled by SmartRefreshLayout. initData creates the adapter first, then the view model
 * observer, then the refresh listeners. The refresh listener, the load-more listener and the
 * observer all share pageIndex and isLoadMore. isLoadMore lets load-more advance the page only
 * once until a refresh or a response sets it back to true.
 */
package com.welterex.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.rongcloud.im.R
import com.welterex.adapter.AgentRechargeRecordAdapter
import com.welterex.viewmodel.AgentViewModel
import com.base.bean.CommonEmptyBean
import com.base.fragment.BaseFragment
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.http.HttpResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ToastHelper

//代理充值记录
class AgentRechargeRecordFragment : BaseFragment() {

    companion object {
        //创建 Fragment
        fun newInstance(title: String = ""): AgentRechargeRecordFragment {
            val fragment = AgentRechargeRecordFragment()
            val args = Bundle()
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.fragment_agent_recharge_record
    }

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        // The adapter is created first so that mAdapter is set before any refresh callback calls
        // notifyDataSetChanged. Those calls use a safe call and would otherwise do nothing.
        initAdapter()
        initViewModel()
        initRefresh()
    }

    private var agentViewModel: AgentViewModel? = null
    private var mAdapter: AgentRechargeRecordAdapter? = null
    /**
     * The adapter receives this same list instance. Refreshes clear and refill it in place, so the
     * adapter sees the new rows once it is notified.
     */
    private var dataList = ArrayList<CommonEmptyBean>()
    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.initRecyclerView(mBaseActivity(), orientation = RecyclerView.VERTICAL)
        }
        mAdapter = AgentRechargeRecordAdapter(dataList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
    }


    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.let {
            // Refresh example: with pageIndex at 3, it becomes 1, the list is emptied, both
            // indicators stop, load-more is re-enabled, and four CommonEmptyBean rows are added,
            // so the list shows 4 items.
            it.initSmartRefreshLayout(onRefreshListener = OnRefreshListener {
                pageIndex = 1
                dataList.clear()
                mAdapter?.notifyDataSetChanged()

                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                isLoadMore = true

                dataList.add(CommonEmptyBean())
                dataList.add(CommonEmptyBean())
                dataList.add(CommonEmptyBean())
                dataList.add(CommonEmptyBean())
                mAdapter?.notifyDataSetChanged()
            }, onLoadMoreListener = OnLoadMoreListener {
                // The first load-more with the flag true moves pageIndex from 1 to 2 and clears
                // the flag. Later pulls change nothing until a refresh or a response sets the flag
                // to true again.
                if (isLoadMore) {
                    pageIndex += 1
                    isLoadMore = false
                }
            })
        }
    }

    private fun initViewModel() {
        agentViewModel = ViewModelProvider(this).get(AgentViewModel::class.java)

        // Every response, whether it succeeds or fails, stops both indicators and re-enables
        // load-more. An errcode of 200 returns early, so only failures reach the toast.
        agentViewModel?.requestLoginResult()?.observe(this, Observer { response: HttpResult<*>? ->
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            isLoadMore = true

            if (response != null && response.errcode == 200) {
                val data = response.data
                return@Observer
            }
            ToastHelper.shortToast(mBaseActivity(), response?.errmsg)
        })
    }

    /**
     * Starts at 1, the same page that a refresh resets it to.
     */
    private var pageIndex = 1
    private var isLoadMore = true
}
