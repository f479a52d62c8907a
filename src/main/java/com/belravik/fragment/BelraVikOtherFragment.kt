/*
 * Shows one class's items as a two-column grid and pages through them using the view model. The
 * parent passes the class id through transmitData. The refresh and load-more listeners then ask
 * for pages for that id. One observer, set up in initViewModel, handles every answer: it appends
 * each page to dataList, which the adapter shares. initData creates the view model and its
 * observer before it wires the refresh listeners that call it. Tapping an item opens the detail
 * screen with that item's id.
 */
package com.belravik.fragment

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ToastHelper
import com.belravik.activity.BelraVikDetailActivity
import com.belravik.adapter.BelraVikListGridAdapter
import com.belravik.bean.BelraVikListBean
import com.viewmodel.BelraVikViewModel

/**
 * 其他样式播放分类列表Fragment
 * */
class BelraVikOtherFragment: BaseFragment() {

    /**
     * Built over dataList itself, so the list is changed in place and the adapter is then told
     * with notifyDataSetChanged.
     */
    private var mAdapter: BelraVikListGridAdapter? = null

    private var belraVikViewModel: BelraVikViewModel? = null

    /**
     * Emptied by a refresh and grown page by page by the observer; the click handler reads items
     * from it by position.
     */
    private var dataList = arrayListOf<BelraVikListBean>()

    /**
     * One-based page number, sent to the view model as text.
     */
    private var pageIndex = 1

    /**
     * False while a load-more request is pending, so repeated load-more gestures cannot advance
     * the page twice. It goes back to true when any result arrives, success or failure.
     */
    private var isLoadMore=true

    // Kept in the arguments, so a tab the system recreates after rotation or a restore still asks
    // for its own class.
    private var getId: String
        get() = arguments().getString("id") ?: ""
        set(value) { arguments = Bundle().apply { putString("id", value) } }

    override fun transmitData(map: MutableMap<*, *>?) {
        if (map != null) {
            try {
                // A map with no "id" entry yields the text "null" here, since toString on a null
                // value gives that.
                getId = map["id"].toString()
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.fragment_video_recharge_other
    }

    override fun initView() {
        // Two columns per row.
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(mBaseActivity(), spanCount = 2)
    }

    override fun initData() {
        initViewModel()
        initVideoAdapter()
        initRefresh()
    }

    private fun initRefresh() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.initSmartRefreshLayout(
            autoRefresh = true,
            onRefreshListener = object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // A refresh starts again at page 1 and empties the grid at once, so old items
                    // do not stay on screen while the new first page loads.
                    pageIndex = 1
                    dataList.clear()
                    mAdapter?.notifyDataSetChanged()
                    belraVikViewModel?.requestItems(mBaseActivity(),getId,pageIndex.toString())
                }
            },
            onLoadMoreListener = object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    if (isLoadMore) {
                        pageIndex+=1
                        // The page number is advanced before the request, and it is rolled
                        // back if the request fails.
                        isLoadMore=false
                        // The answer comes back through the observer in initViewModel, not through
                        // this call.
                        belraVikViewModel?.requestItems(mBaseActivity(),getId,pageIndex.toString())
                    }
                }
            })
    }

    private fun initVideoAdapter() {
        mAdapter = BelraVikListGridAdapter(dataList)
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(mBaseActivity(),BelraVikDetailActivity::class.java)
            // The position indexes dataList, the same list the adapter shows.
            intent.putExtra("id",dataList[position].id)
            startActivity(intent)
        }
    }

    private fun initViewModel() {
        belraVikViewModel = ViewModelProvider(this)[BelraVikViewModel::class.java]
        belraVikViewModel?.requestItemsResult()?.observe(this, Observer {
            // Both spinners are stopped on every result, because the one observer serves both
            // refresh and load-more.
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            isLoadMore=true
            if (it != null && it.errcode == 200) {
                val data= it.data as ArrayList<BelraVikListBean>
                if (data.isNotEmpty()) {
                    // An empty page adds nothing, but pageIndex stays advanced.
                    dataList.addAll(data)
                }
                mAdapter?.notifyDataSetChanged()
            } else {
                // For example, a failed load-more that asked for page 4 sets pageIndex back to 3.
                // A failed refresh stays at 1.
                if (pageIndex > 1) {
                    pageIndex-=1
                }
                // When the result is null, errmsg is null too.
                ToastHelper.shortToast(mBaseActivity(),it?.errmsg)
            }
        })
    }

    override fun setListener() {
    }
}
