/*
 * Shows a paged, pull-to-refresh list of SpiderBean items for one category id and opens a detail
 * screen when a row is tapped. initData must wire the adapter before the ViewModel and refresh
 * listeners, because the observer and both listeners read dataList, mAdapter and pageIndex. A
 * refresh or load-more asks the ViewModel for one page. A single observer then stops the refresh
 * indicators, appends the returned rows and, on failure, undoes the page step. Rows only ever
 * accumulate in dataList until the next refresh clears it.
 */
package com.telrozo.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.ixbevan.initRecyclerView
import com.cyvenia.oem.R
import com.telrozo.activity.TelroZoCommodityDetailActivity
import com.telrozo.adapter.WireReportAdapter
import com.telrozo.bean.SpiderBean
import com.utils.ToastHelper
import com.viewmodel.TelroZoViewModel
import kotlinx.android.synthetic.main.fragment_wire_report.*

class WireReportFragment : BaseFragment() {

    // Category id read once from the "cid" argument; it falls back to an empty string when absent
    // and is sent with every page request.
    private val cid: String by lazy { arguments().getString("cid") ?: "" }

    private var telroZoViewModel: TelroZoViewModel? = null
    private var mAdapter: WireReportAdapter? = null
    private var dataList = ArrayList<SpiderBean>()
    // One-based page number of the last page requested.
    private var pageIndex = 1
    // Guard so only one load-more request is in flight; cleared when sending and set again by the
    // observer.
    private var isLoadMore = true

    override fun getLayout(): Int {
        return R.layout.fragment_wire_report
    }

    override fun initView() {
        recyclerView?.initRecyclerView(mBaseActivity(), orientation = RecyclerView.VERTICAL)
    }

    override fun setListener() {

    }

    override fun initData() {
        initAdapter()
        initViewModel()
        initRefresh()
    }

    private fun initAdapter() {
        mAdapter = WireReportAdapter(dataList)
        recyclerView?.adapter = mAdapter
        // The position indexes dataList, the same list instance handed to the adapter, so it must
        // stay in step with what the adapter shows.
        mAdapter?.setOnItemClickListener { _, _, position ->
            TelroZoCommodityDetailActivity.startActivity(mBaseActivity(),itemIds = dataList[position].itemIds)
        }
    }

    private fun initRefresh() {
        refreshLayout?.autoRefresh()
        refreshLayout?.setEnableLoadMore(true)
        // A refresh empties the list and shows the empty state before requesting page 1.
        refreshLayout?.setOnRefreshListener {
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            //获取
            telroZoViewModel?.requestSpider(mBaseActivity(),cid,pageIndex.toString())
        }
        refreshLayout?.setOnLoadMoreListener {
            // A load-more that fires while a request is still pending is ignored.
            if (isLoadMore){
                pageIndex++
                isLoadMore = false
                telroZoViewModel?.requestSpider(mBaseActivity(),cid,pageIndex.toString())
            }

        }
    }

    private fun initViewModel() {
        telroZoViewModel = ViewModelProvider(this).get(TelroZoViewModel::class.java)
        telroZoViewModel?.requestSpiderResult()?.observe(this, Observer {
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()
            // Any response, good or bad, re-enables load-more.
            isLoadMore = true
            if (null == it || it.errcode != 200) {
                // Undo the increment so the failed page is requested again, e.g. a failure on page
                // 3 resets pageIndex to 2 and the next load-more asks for 3; page 1 never goes
                // lower.
                if (pageIndex > 1){
                    pageIndex--
                }
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
                return@Observer
            }
            if (it.data != null) {
                val data = it.data as ArrayList<SpiderBean>
                // New rows are appended, never replacing, so refresh must clear dataList first.
                if (!data.isNullOrEmpty()) dataList.addAll(data)
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    companion object {
        fun newInstance(cid:String):WireReportFragment {
            val wireReportFragment=WireReportFragment()
            val bundle=Bundle()
            bundle.putString("cid",cid)
            wireReportFragment.arguments=bundle
            return wireReportFragment
        }
    }

}
