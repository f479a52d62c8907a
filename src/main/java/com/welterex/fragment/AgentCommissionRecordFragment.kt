/*
 * Shows the commission record list in a RecyclerView inside a SmartRefreshLayout, with no header
 * setup. initData builds the adapter over the shared dataList, registers an observer on the
 * AgentViewModel result, then wires the refresh and load-more callbacks. The refresh callback and
 * the observer both close the refresh indicators and set isLoadMore back to true, while load-more
 * advances pageIndex. The list is shared with the adapter, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.welterex.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.rongcloud.im.R
import com.welterex.adapter.AgentCommissionRecordAdapter
import com.welterex.viewmodel.AgentViewModel
import com.base.bean.CommonEmptyBean
import com.base.fragment.BaseFragment
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.http.HttpResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.ToastHelper

/*
 * 佣金记录 Fragment
 * */
class AgentCommissionRecordFragment : BaseFragment() {

    private var agentViewModel: AgentViewModel? = null
    private var mAdapter: AgentCommissionRecordAdapter? = null
    /**
     * Same instance the adapter renders, so it is only cleared and appended to, never replaced.
     */
    private var dataList = arrayListOf<CommonEmptyBean>()
    private var pageIndex = 1
    /**
     * Set false once load-more bumps pageIndex and restored by refresh or by an observed result.
     * From page 1, one swipe gives 2, and further swipes keep 2 until then.
     */
    private var isLoadMore = true

    companion object {
        fun newInstance(title: String = "") = AgentCommissionRecordFragment().apply {
            arguments = Bundle().apply {
                putString("title", title)
            }
        }
    }

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.fragment_agent_commission_record
    }

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {

        // The adapter is created first so that mAdapter is non-null by the time the refresh
        // callback calls notifyDataSetChanged.
        initAdapter()
        initViewModel()
        initRefresh()
    }


    /*
     * 初始化 Adapter
     * */
    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(mBaseActivity(), orientation = RecyclerView.VERTICAL)
        mAdapter = AgentCommissionRecordAdapter(dataList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
    }


    /*
     * 初始化 刷新加载
     * */
    private fun initRefresh() {
        // Refresh returns pageIndex to 1, empties and redraws the list, and closes both
        // indicators. It then re-enables load-more and adds four CommonEmptyBean entries before
        // notifying again.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.initSmartRefreshLayout(
            onRefresh = {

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
            },
            onLoadMore = {
                if (isLoadMore) {
                    pageIndex += 1
                    isLoadMore = false
                }
            }
        )
    }


    /*
     * 初始化 ViewModel
     * */
    private fun initViewModel() {
        agentViewModel = ViewModelProvider(this).get(AgentViewModel::class.java)
        // Each result ends both indicators and re-enables paging before it is checked. A null
        // result, or any errcode other than 200, shows errmsg in a short toast.
        agentViewModel?.requestLoginResult()?.observe(this, object : Observer<HttpResult<*>> {
            override fun onChanged(result: HttpResult<*>?) {

                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                isLoadMore = true

                if (null != result && 200 == result.errcode) {
                    result.data
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                }
            }
        })
    }
}
