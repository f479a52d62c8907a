/*
 * Shows a paged commodity ranking list with hour, day and month tabs, loading pages through
 * DouYinViewModel and appending them to one list that the adapter renders. initData sets up the
 * adapter, the view-model observer and the refresh layout before setTileStatus(0) fires the first
 * auto refresh, so listeners and observer exist when data arrives. A tab click sets getType and
 * refreshes. Refresh resets to page 1 and clears the list, while load-more moves to the next page.
 * One observer ends both refresh and load-more, appends successful pages, and steps the page back
 * on failure.
 */
package com.dalrano.fragment

import android.os.Bundle
import android.text.Html
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.dalrano.activity.DouYinCommodityDetailActivity
import com.dalrano.adapter.DouYinCommodityHorizontalAdapter
import com.dalrano.bean.DouYinCommodityListBean
import com.dalrano.viewmodel.DouYinViewModel
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.cyvenia.oem.R as OemR
import com.http.HttpResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.ToastHelper

/**
 * 排行榜相关逻辑
 */

class DouYinRankingListRootFragment : BaseFragment() {

    companion object {
        /**
         * Any showBack value other than "show" hides the back button, and clicking it then does
         * nothing.
         */
        fun newInstance(showBack: String = "hide"): DouYinRankingListRootFragment {
            val fragment = DouYinRankingListRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var douYinViewModel: DouYinViewModel? = null
    private var mAdapter: DouYinCommodityHorizontalAdapter? = null

    /**
     * Read once on first use; missing arguments fall back to "hide".
     */
    private val getShowBack: String by lazy {
        arguments().getString("showBack") ?: "hide"
    }

    /**
     * Filled by setTileStatus: position 0 gives "1", 1 gives "2", 2 gives "4", and the value is
     * sent as the list type on every request.
     */
    private var getType = "" //1：小时榜 2：日榜 4：月榜
    /**
     * The adapter holds this same instance, so it is only changed in place with clear and addAll;
     * reassigning it would leave the adapter showing the old list.
     */
    private var dataList: ArrayList<DouYinCommodityListBean> = arrayListOf() //列表
    private var pageIndex = 1 //页码
    /**
     * Cleared when a load-more request starts and set again by the observer on any result, so only
     * one load-more request is pending at a time.
     */
    private var isLoadMore = true //防止多次访问

    override fun getLayout(): Int {
        return OemR.layout.activity_dou_yin_ranking_list
    }

    override fun initView() {

    }

    override fun initData() {
        //如果是显示返回键
        if ("show" == getShowBack) {
            //设置标题背景
            setTitleLayoutImage(view!!.findViewById<LinearLayout>(R.id.rootTopLayout), mBaseActivity(), OemR.mipmap.dou_yin_ranking_list_bg)
            view!!.findViewById<LinearLayout>(R.id.backRootLayout).showViews()

        } else {
            view!!.findViewById<LinearLayout>(R.id.backRootLayout).goneViews()
        }

        // Order matters: setTileStatus triggers autoRefresh, whose listener uses mAdapter and
        // douYinViewModel and whose result needs the observer.
        initAdapter()
        initViewModel()
        initRefresh()

        setTileStatus(0)

        view!!.findViewById<TextView>(R.id.timeTextView)?.text = Html.fromHtml("近<font color='#FF122A'>2小时</font>销量统计排行，实时更新")

    }

    override fun setListener() {
        view!!.findViewById<LinearLayout>(R.id.backRootLayout)?.setOnClickListener {
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }

        view!!.findViewById<FrameLayout>(R.id.hourRootLayout)?.setOnClickListener {
            setTileStatus(0)
        }

        view!!.findViewById<FrameLayout>(R.id.dayRootLayout)?.setOnClickListener {
            setTileStatus(1)
        }

        view!!.findViewById<FrameLayout>(R.id.monthRootLayout)?.setOnClickListener {
            setTileStatus(2)
        }
    }

    /**
     * 0 小时榜 1 日榜 2 月榜
     */
    private fun setTileStatus(position: Int) {
        // Each branch sets getType as a side effect of choosing the colour. For position 1, hour
        // turns gray and hides its line, day turns black_3 and shows its line, and getType becomes
        // "2".
        view!!.findViewById<TextView>(R.id.hourTextView)?.run {
            setTextColor(ColorHelper.getColor(mBaseActivity(), if (position == 0) {
                getType = "1"
                view!!.findViewById<View>(R.id.hourLineView).showViews()
                OemR.color.black_3
            } else {
                view!!.findViewById<View>(R.id.hourLineView).goneViews()
                OemR.color.gray_9
            }))
        }

        view!!.findViewById<TextView>(R.id.dayTextView)?.run {
            setTextColor(ColorHelper.getColor(mBaseActivity(), if (1 == position) {
                getType = "2"
                view!!.findViewById<View>(R.id.dayLineView).showViews()
                OemR.color.black_3
            } else {
                view!!.findViewById<View>(R.id.dayLineView).goneViews()
                OemR.color.gray_9
            }))
        }

        view!!.findViewById<TextView>(R.id.monthTextView)?.run {
            setTextColor(ColorHelper.getColor(mBaseActivity(), if (2 == position) {
                getType = "4"
                view!!.findViewById<View>(R.id.monthLineView).showViews()
                OemR.color.black_3
            } else {
                view!!.findViewById<View>(R.id.monthLineView).goneViews()
                OemR.color.gray_9
            }))
        }

        // Runs the refresh listener below, so switching tabs reloads page 1 of the new type.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
    }

    /**
     * 下拉刷新
     */
    private fun initRefresh() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.run {
            initSmartRefreshLayout(false, //下来刷新，上拉加载
                    onRefreshListener = OnRefreshListener {
                        // Clearing before the request stops the new type's first page from being
                        // added after the old rows.
                        pageIndex = 1
                        dataList.clear()
                        mAdapter?.notifyDataSetChanged()
                        douYinViewModel?.requestRankList(mBaseActivity(), getType, pageIndex.toString())
                    },
                    onLoadMoreListener = OnLoadMoreListener {
                        // A load-more event that arrives while a page is pending is ignored
                        // without changing pageIndex.
                        if (isLoadMore) {
                            pageIndex++
                            isLoadMore = false
                            douYinViewModel?.requestRankList(mBaseActivity(), getType, pageIndex.toString())
                        }
                    }
            )
        }
    }

    /**
     * 初始化适配器
     */
    private fun initAdapter() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(mBaseActivity(), orientation = RecyclerView.VERTICAL)

        mAdapter = DouYinCommodityHorizontalAdapter(dataList)
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        // position indexes dataList directly, which is valid because the adapter renders this same
        // list.
        mAdapter?.setOnItemClickListener { _, _, position ->
            DouYinCommodityDetailActivity.startActivity(mBaseActivity(), itemId = dataList[position].product_id)
        }
    }

    private fun initViewModel() {
        douYinViewModel = ViewModelProvider(this).get(DouYinViewModel::class.java)
        douYinViewModel?.requestRankListResult()?.observe(this, Observer<HttpResult<*>?> { result ->
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            isLoadMore = true
            if (result?.errcode == 200) {
                if (result.data != null) {
                    val list = result.data as ArrayList<DouYinCommodityListBean>
                    if (list.isNotEmpty()) {
                        dataList.addAll(list)
                    }
                    // Also called when the page is empty, so a cleared list is redrawn after a
                    // refresh with no results.
                    mAdapter?.notifyDataSetChanged()
                }
            } else {
                // Steps back so the next load-more asks for the same page again. Example: page 3
                // fails, pageIndex drops to 2, and the next load-more requests 3. A failed refresh
                // stays at 1.
                if (pageIndex > 1) {
                    pageIndex--
                }
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        })
    }
}
