/*
 * Shows a one-column, paged list of commodities with pull-to-refresh and load-more, and opens the
 * detail screen for a tapped item. Both kinds of request go through the same view-model call with
 * a page number, and one observer handles every answer: it ends both the refresh and load-more
 * animations, reopens the load-more gate, appends any items on code 200, and on failure steps the
 * page back and shows the error message. dataList, pageIndex and isLoadMore are the state shared
 * between the listeners and that observer.
 */
package com.dalrano.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.fragment.BaseFragment
import com.dalrano.adapter.DouYinCommodityHorizontal1Adapter
import com.dalrano.activity.DouYinCommodityDetailActivity
import com.dalrano.bean.DouYinCommodityListBean
import com.dalrano.viewmodel.DouYinViewModel
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_dou_yin_yi_fen_gou.*

/*
* 一分购
* */
class DouYinYiFenGouRootFragment: BaseFragment() {

    companion object {
        fun newInstance(showBack: String = "hide"): DouYinYiFenGouRootFragment {
            val fragment = DouYinYiFenGouRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val getShowBack by lazy { arguments().getString("showBack") ?: "hide" }

    private var douYinViewModel: DouYinViewModel? = null

    private var mAdapter: DouYinCommodityHorizontal1Adapter? = null

    private var dataList = ArrayList<DouYinCommodityListBean>()
    private var pageIndex = 1
    private var isLoadMore = true

    override fun getLayout(): Int {
        return R.layout.activity_dou_yin_yi_fen_gou
    }

    override fun initView() {

    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        if ("show" == getShowBack) {
            setTitleLayoutImage(rootTopLayout, mBaseActivity(), R.mipmap.dou_yin_yi_fen_gou_bg)
            backLayout.showViews()
        } else {
            backLayout.goneViews()
        }
        initAdapter()
        initViewModel()
        initRefresh()
        // autoRefresh comes last because it triggers the refresh listener, which needs the
        // adapter, the view model and its observer to exist already.
        refreshLayout?.autoRefresh()
    }

    private fun initRefresh() {
        // A refresh resets to page 1 and empties the list before it asks, so the answer is added
        // to an empty list and not after old items.
        refreshLayout?.initSmartRefreshLayout(onRefreshListener = {
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            douYinViewModel?.requestDYActivity(mBaseActivity(), pageIndex.toString())
        }, onLoadMoreListener = {
            if (isLoadMore) {
                // Advances the page and blocks further load-more calls until a result arrives; the
                // observer reopens the gate whatever the outcome and moves a failed page back, so
                // it is retried with the same number.
                pageIndex++
                isLoadMore = false
                douYinViewModel?.requestDYActivity(mBaseActivity(), pageIndex.toString())
            }
        })
    }

    private fun initAdapter() {
        recyclerView?.initRecyclerView(mBaseActivity(), spanCount = 1)
        mAdapter = DouYinCommodityHorizontal1Adapter(dataList)
        recyclerView?.adapter = mAdapter

        mAdapter?.setOnItemClickListener { adapter, view, position ->
            DouYinCommodityDetailActivity.startActivity(mBaseActivity(), itemId = dataList[position].product_id)
        }
    }

    private fun initViewModel() {
        douYinViewModel = ViewModelProvider(this).get(DouYinViewModel::class.java)
        douYinViewModel?.requestDYActivityResult()?.observe(this, Observer {
            // Both are finished whichever request this answer belongs to, since the observer
            // cannot tell the two apart.
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()
            isLoadMore = true
            if (it?.errcode == 200) {
                if (it.data != null) {
                    (it.data as ArrayList<DouYinCommodityListBean>).let { list ->
                        if (list.isNotEmpty()) {
                            // An empty page adds nothing, but the adapter is still notified.
                            dataList.addAll(list)
                        }
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            } else {
                // Page 1 is never stepped below 1: a failed page 3 returns pageIndex to 2, while a
                // failed refresh keeps it at 1.
                if (pageIndex > 1) {
                    pageIndex--
                }
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })
    }
}
