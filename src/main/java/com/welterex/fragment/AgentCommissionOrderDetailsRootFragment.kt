/*
 * Shows a commission order detail list in a RecyclerView inside a SmartRefreshLayout, with a back
 * button and a title set from the fragment arguments. initData first sets up the header from those
 * arguments. It then builds the adapter over the shared dataList, registers an observer on the
 * AgentViewModel result, and finally wires the refresh and load-more callbacks. The refresh
 * callback and the observer both close the refresh indicators and reset isLoadMore, while
 * load-more advances pageIndex. The adapter holds the same dataList instance, so each change to
 * the list needs a notify call before it shows on screen.
 */
package com.welterex.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.rongcloud.im.R
import com.welterex.adapter.AgentCommissionOrderDetailsAdapter
import com.welterex.viewmodel.AgentViewModel
import com.base.bean.CommonEmptyBean
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.http.HttpResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.ColorHelper
import com.utils.ToastHelper

/*
 * 佣金订单明细 顶级 Fragment
 * */
class AgentCommissionOrderDetailsRootFragment : BaseFragment() {

    private var agentViewModel: AgentViewModel? = null
    private var mAdapter: AgentCommissionOrderDetailsAdapter? = null
    /**
     * Only the exact string "show" turns on the back button and the white title bar. A missing
     * argument falls back to "hide", and any other value acts like "hide".
     */
    private val showBack by lazy {
        arguments().getString("showBack") ?: "hide"
    }
    /**
     * Read lazily from arguments, so it falls back to the default text only when the "title" key
     * is absent.
     */
    private val title by lazy {
        arguments().getString("title") ?: "佣金订单明细"
    }
    /**
     * Passed by reference to the adapter, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private var dataList = arrayListOf<CommonEmptyBean>()
    private var pageIndex = 1
    /**
     * Gates load-more. It is set false when a page is advanced and set back to true by a refresh
     * or by any observed result. For example, pageIndex goes from 1 to 2 once, and a second swipe
     * before either event leaves it at 2.
     */
    private var isLoadMore = true

    companion object {
        fun newInstance(showBack: String = "hide", title: String = "佣金订单明细") =
            AgentCommissionOrderDetailsRootFragment().apply {
                arguments = Bundle().apply {
                    putString("showBack", showBack)
                    putString("title", title)
                }
            }
    }

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_agent_commission_order_details
    }

    override fun initView() {
    }

    override fun setListener() {
        // Clicks do nothing unless showBack is "show", which matches the visibility chosen in
        // initData.
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {

        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
            showViews(requireView().findViewById<LinearLayout>(R.id.backLayout))
        } else {
            goneViews(requireView().findViewById<LinearLayout>(R.id.backLayout))
        }

        requireView().findViewById<TextView>(R.id.centerText)?.run {
            text = title
        }

        // initAdapter runs before initRefresh so that mAdapter exists when the refresh callback
        // notifies it; otherwise the null-safe calls would skip the redraw.
        initAdapter()
        initViewModel()
        initRefresh()
    }


    /*
     * 初始化 Adapter
     * */
    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(mBaseActivity(), orientation = RecyclerView.VERTICAL)
        mAdapter = AgentCommissionOrderDetailsAdapter(dataList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
    }


    /*
     * 初始化 刷新加载
     * */
    private fun initRefresh() {
        // Refresh resets to page 1, clears and redraws the list, and closes both indicators. It
        // then re-enables load-more, fills the list with four CommonEmptyBean entries and notifies
        // again.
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
        // Uses this fragment as the lifecycle owner. Each emitted result first stops both the
        // refresh and load-more animations and re-enables paging. Anything other than a non-null
        // result with errcode 200 shows result?.errmsg as a short toast, and that message is null
        // when the result itself is null.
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
