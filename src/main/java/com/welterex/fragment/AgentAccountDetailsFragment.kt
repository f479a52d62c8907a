package com.welterex.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.welterex.adapter.AgentAccountDetailsAdapter
import com.welterex.viewmodel.AgentViewModel
import com.base.bean.CommonEmptyBean
import com.base.fragment.BaseFragment
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.cyvenia.oem.R
import com.http.HttpResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.ToastHelper

/**
 * Shows a paged, pull-to-refresh list of agent account entries picked by a title argument.
 * initData builds the adapter over the shared dataList, then wires the view model, then the
 * refresh layout. Refresh clears the list and refills it with four empty beans. Load-more and
 * view-model results coordinate through pageIndex and the isLoadMore flag: load-more clears the
 * flag, and each result or refresh sets it again.
 */
class AgentAccountDetailsFragment : BaseFragment() {

    companion object {
        /**
         * The title travels in the arguments bundle so it survives the fragment being recreated;
         * the default empty title is what the lazy title field falls back to.
         */
        fun newInstance(title: String = "") =
            AgentAccountDetailsFragment().apply {
                val bundle = Bundle()
                bundle.putString("title", title)
                arguments = bundle
            }
    }

    /**
     * Read once on first access; a missing "title" key becomes an empty string.
     */
    private val title: String by lazy {
        arguments().getString("title") ?: ""
    }

    private var agentViewModel: AgentViewModel? = null

    // 适配器
    private var mAdapter: AgentAccountDetailsAdapter? = null

    // 状态
    private var getStatus: String = ""

    // 数据集
    private var dataList: ArrayList<CommonEmptyBean> = arrayListOf()

    // 加载数据的页数
    private var pageIndex = 1

    // 防止重复加载
    private var isLoadMore = true

    override fun getLayout(): Int = R.layout.fragment_agent_account_details

    override fun initData() {
        getStatus = when (title) {
            "全部" -> {
                "all"
            }
            "收入" -> {
                "wait"
            }
            "支出" -> {
                "success"
            }
            else -> {
                "fail"
            }
        }
        // The adapter is built before refresh is wired because the refresh callback mutates
        // dataList and notifies mAdapter; if the order were swapped, those calls would hit a null
        // adapter and update nothing.
        initAdapter()
        initViewModel()
        initRefresh()
    }

    override fun initView() {
    }

    override fun setListener() {
    }

    /**
     * 初始化adapter
     */
    private fun initAdapter() {
        // view!! needs the fragment's view to exist by the time initData runs, otherwise this
        // throws.
        view!!.findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.apply {
            initRecyclerView(
                mBaseActivity(),
                dp5 = 1
            )
        }
        // The adapter keeps this same dataList instance, so clearing or adding to it and then
        // calling notifyDataSetChanged is what changes the rows shown.
        mAdapter = AgentAccountDetailsAdapter(dataList)
        view!!.findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.apply {
            adapter = mAdapter
        }
    }

    /**
     * 上提下拉刷新
     */
    private fun initRefresh() {
        // On refresh, the page resets to 1, the list empties, both loading indicators stop,
        // load-more is allowed again, and exactly four empty beans are added, so the list always
        // ends with four rows.
        view!!.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)
            ?.initSmartRefreshLayout(onRefresh = {
                // 刷新页数，
                pageIndex = 1
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                view!!.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)
                    ?.finishRefresh()
                view!!.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)
                    ?.finishLoadMore()
                isLoadMore = true
                dataList.add(CommonEmptyBean())
                dataList.add(CommonEmptyBean())
                dataList.add(CommonEmptyBean())
                dataList.add(CommonEmptyBean())
                mAdapter?.notifyDataSetChanged()
            }, onLoadMore = {
                if (isLoadMore) {
                    // Guarded by isLoadMore so a second swipe before any result arrives does
                    // nothing. For example, pageIndex 1 becomes 2 and the flag goes false; it is
                    // set true again only by the observer or by a refresh.
                    pageIndex++
                    isLoadMore = false
                }
            })
    }


    /**
     * 初始化vm
     */
    private fun initViewModel() {
        // ViewModelProvider(this) scopes the view model to this fragment, and the observer is tied
        // to the fragment's lifecycle. If requestLoginResult returns null, the safe call skips
        // observing and no result ever clears the loading indicators.
        agentViewModel = ViewModelProvider(this).get(AgentViewModel::class.java).apply {
            requestLoginResult()
                ?.observe(this@AgentAccountDetailsFragment, Observer<HttpResult<*>> {
                    // Both indicators are stopped on every result, success or failure, so the
                    // spinner never stays running after a response.
                    view!!.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)
                        ?.finishRefresh()
                    view!!.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)
                        ?.finishLoadMore()
                    // Re-enabling load-more here is what unblocks the next onLoadMore after the
                    // flag was cleared.
                    isLoadMore = true
                    if (it?.errcode == 200) {
                        it?.data?.apply {
                        }
                    } else {
                        // Any errcode other than 200 shows errmsg as a short toast.
                        ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
                    }
                })
        }
    }

}
