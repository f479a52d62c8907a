/*
 * Shows a paged list of payment records, with an optional back button and a title read from the
 * arguments that newInstance builds. initData sets up the adapter first, then the UserViewModel
 * observer, then the pull-to-refresh handlers. Refresh and load-more ask the view model for a
 * page, and the observer appends whatever comes back to dataList, which the adapter shares.
 * pageIndex and isLoadMore hold the paging state: load-more raises the page and blocks further
 * load-more until a result arrives, and a failed result lowers the page again.
 */
package com.beltara.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.beltara.activity.LifeRechargeOrderDetailActivity
import com.beltara.adapter.LifeRechargeOrderAdapter
import com.beltara.bean.LifeLogBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.ColorHelper
import com.utils.ToastHelper
import com.viewmodel.UserViewModel

/**
 * 功能描述 : 缴费记录
 */
class LifeRechargeOrderRootFragment : BaseFragment() {
    /**
     * Any value other than "show" hides the back button and makes its click do nothing; a missing
     * argument falls back to "hide".
     */
    private val getShowBack: String by lazy { arguments().getString("showBack") ?: "hide" }//是否显示返回键
    private val getTitle: String by lazy { arguments().getString("title") ?: "缴费记录" } //顶部标题
    private var mAdapter: LifeRechargeOrderAdapter? = null
    private var userViewModel: UserViewModel? = null
    /**
     * The same list instance is handed to the adapter in setAdapter, so it is only cleared and
     * appended to, never replaced; item clicks index into it by position.
     */
    private var dataList: ArrayList<LifeLogBean> = arrayListOf()
    private var pageIndex = 1 //请求页数
    /**
     * Gate so that only one load-more request is in flight at a time; the load-more listener
     * clears it and every result in the observer sets it again.
     */
    private var isLoadMore = true

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_life_recharge_order
    }

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(mBaseActivity(), spanCount = 1) //列表初始化
    }

    override fun setListener() {
        view!!.findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            // The back layout is gone unless showBack is "show", so this check only matters if the
            // layout is shown some other way.
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        if ("show" == getShowBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
            view!!.findViewById<LinearLayout>(R.id.backLayout).showViews()
        } else {
            view!!.findViewById<LinearLayout>(R.id.backLayout).goneViews()
        }
        view!!.findViewById<TextView>(R.id.centerText)?.text = getTitle

        // Order matters: the adapter must exist before results arrive, and userViewModel must be
        // set before initRefresh starts the first refresh, because the listeners call it through
        // ?. and would otherwise send nothing.
        setAdapter()
        initViewModel()
        initRefresh()
    }

    companion object {
        /**
         * Only showBack and title are read back by this fragment, and their defaults match the
         * fallbacks of the lazy getters.
         */
        fun newInstance(
            showBack: String = "hide",
            title: String = "缴费记录",
            type: String = ""
        ): LifeRechargeOrderRootFragment {
            val fragment = LifeRechargeOrderRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 数据加载对象
     */
    private fun initViewModel() {
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)

        // 订单查询，返回对象
        userViewModel?.requestLifeLogResult()?.observe(this, Observer {
            // Reset on success and on failure alike, so a failed page does not leave load-more
            // blocked; both spinners are stopped whichever one started the request.
            isLoadMore = true
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            if (it?.errcode == 200) {
                val data = it.data

                // Pages accumulate: each successful result is appended after the earlier pages,
                // and the adapter is notified even when the page was empty.
                val resultList = data as ArrayList<LifeLogBean>
                if (resultList.isNotEmpty()) {
                    dataList.addAll(resultList)
                }
                mAdapter?.notifyDataSetChanged()
            } else {
                // This pairs with the increment in the load-more listener: if page 3 fails,
                // pageIndex returns to 2, and page 1 is never lowered.
                if (pageIndex > 1) {
                    pageIndex -= 1
                }
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })
    }

    /**
     * 缴费记录列表适配器
     */
    private fun setAdapter() {
        mAdapter = LifeRechargeOrderAdapter(dataList)
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        mAdapter?.setOnItemClickListener { _, _, position ->
            LifeRechargeOrderDetailActivity.startActivity(mBaseActivity(), dataList[position])
        }
    }

    /**
     * 初始化界面刷新框架
     */
    private fun initRefresh() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()//第一次加载
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)//开启加载更多
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            // A pull-to-refresh discards all loaded pages and restarts at page 1.
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            pageIndex = 1
            // 数据刷新
            userViewModel?.requestLifeLog(mBaseActivity(), pageIndex.toString())
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            if (isLoadMore) {
                // pageIndex is rolled back on failure. If page 2 errors, the next load-more
                // asks for page 2 again.
                pageIndex += 1
                isLoadMore = false
                // 数据刷新
                userViewModel?.requestLifeLog(mBaseActivity(), pageIndex.toString())
            }
        }
    }
}
