/*
 * Shows a paged two-column grid of items fetched from the server, filtered by keyword, class id
 * and sort order, and opens a detail screen when an item is tapped. Arguments set by newInstance
 * feed lazy properties, initView picks the sort, and initData builds the grid and the refresh
 * layout, then starts an automatic refresh. Pull-to-refresh resets to page 1 and clears the list,
 * while load-more advances the page. Both call requestItems, whose response appends items and
 * stops the refresh and load animations. The keyword is read on each request from the static
 * fragment held by RalveVioCommodityListTwoRootFragment, and refreshData reloads only when that
 * keyword differs from the last one used.
 */
package com.ralvevio.fragment

import android.os.Bundle
import android.text.TextUtils
import com.base.fragment.BaseFragment
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.helper.YLogHelper
import com.cyvenia.oem.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.ralvevio.adapter.RalveVioCommodityGridTwoAdapter
import com.ralvevio.bean.RalveVioItemBean
import com.ralvevio.bean.RalveVioItemsBean
import com.ralvevio.utils.RalveVioCommodityDetailHelper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.StringHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.fragment_point_shop_commodity_list_two.*

class RalveVioCommodityListTwoFragment : BaseFragment() {
    /**
     * 商品、服务适配器
     */
    private var gridAdapter: RalveVioCommodityGridTwoAdapter? = null

    companion object {

        /**
         * Every argument defaults to an empty string, and an empty sort later falls back to "0" in
         * initView.
         */
        fun newInstance(keyWord: String = "", classId: String = "", sort: String = ""): RalveVioCommodityListTwoFragment {
            val fragment = RalveVioCommodityListTwoFragment()
            val bundle = Bundle()
            bundle.putString("keyWord", keyWord)
            bundle.putString("classId", classId)
            bundle.putString("sort", sort)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun getLayout(): Int {
        return R.layout.fragment_point_shop_commodity_list_two
    }

    /**
     * 分类id
     */
    private val getClassId: String by lazy {
        arguments().getString("classId") ?: ""
    }

    /**
     * 排序
     */
    private val sort: String by lazy {
        arguments().getString("sort") ?: ""
    }

    // This is the sort value actually sent to the server; it stays "0" unless a non-empty sort
    // argument was given.
    private var getSort = "0"

    override fun initView() {
        if (!TextUtils.isEmpty(sort)) {
            getSort = sort
        }

    }

    override fun initData() {
        initGridAdapter()
        initRefresh()
        // autoRefresh fires the onRefresh listener below, so the first page is requested through
        // the same path as a pull-down.
        refreshLayout?.autoRefresh()

    }

    override fun setListener() {

    }

    private var dataList = ArrayList<RalveVioItemBean>()

    /**
     * 下拉加载与上提刷新
     */
    private var pageIndex = 1
    private fun initRefresh() {
        refreshLayout?.initSmartRefreshLayout(refreshListener = object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                //下拉刷新
                pageIndex = 1
                // The adapter was built on this same list, so clearing it and notifying empties
                // the grid while page 1 loads.
                dataList.clear()
                gridAdapter?.notifyDataSetChanged()
                requestItems(getSort, getClassId, getKeyWord())
            }
        }
            , loadMoreListener = object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // isLoadMore blocks a second load-more until the pending response sets it back
                    // to true, so one request never advances the page twice.
                    if (isLoadMore) {
                        pageIndex++
                        isLoadMore = false
                        requestItems(getSort, getClassId, getKeyWord())
                    }
                }

            })
    }

    /**
     * 是否可以加载更多
     */
    private var isLoadMore = true


    /**
     * 初始化商品列表适配器
     */
    private fun initGridAdapter() {
        recyclerView?.initRecyclerView(mBaseActivity(), spanCount = 2)

        gridAdapter = RalveVioCommodityGridTwoAdapter(dataList)
        recyclerView?.adapter = gridAdapter
        // position indexes dataList directly because the adapter shares that list.
        gridAdapter?.setOnItemClickListener { adapter, view, position ->
            RalveVioCommodityDetailHelper.toRalveVioCommodityDetail(mBaseActivity(), itemId = dataList[position].id)
        }
    }


    /**
     * 请求数据
     */
    private fun requestItems(sort: String, classId: String, keyWord: String) {
        val map = HashMap<String, String>()
        map["q"] = keyWord
        map["page"] = pageIndex.toString()
        // Each request asks for a fixed page of 10 items.
        map["pagesize"] = "10"
        map["sort"] = sort
        map["class_id"] = classId

        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/ralvevio/items", map, RalveVioItemsBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                //停止刷新与加载更多
                refreshLayout?.finishRefresh()
                // Both animations are stopped and load-more is re-enabled whatever the result
                // code.
                refreshLayout?.finishLoadMore()
                isLoadMore = true//是否加载多
                if (result.errcode == 200) {
                    val data = result.data as RalveVioItemsBean
                    //装载当前的页面
                    if (data.items.isNotEmpty()) {
                        dataList.addAll(data.items)
                    }
                    // The adapter is notified even when the returned page was empty, leaving the
                    // grid unchanged.
                    gridAdapter?.notifyDataSetChanged()
                } else {
                    // On an error the page index is rolled back, so a failed request for page 3
                    // leaves pageIndex at 2 and the next load-more asks for page 3 again; page 1
                    // is never decremented.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }

        })
    }

    /**
     * 从不同的页面刷新数据，不同的页面
     */
    fun requestKeyWord() {
        //这里可以刷新数据
        refreshLayout?.autoRefresh()
    }

    private var getKeyWord = ""
    private fun getKeyWord(): String {

        YLogHelper.i("HttpHelper===", "RalveVioCommodityListTwoRootFragment===getKeyWord===" + RalveVioCommodityListTwoRootFragment.mFragment.getKeyWord)
        // The keyword used for this request is cached here so refreshData can compare against it
        // later.
        getKeyWord = RalveVioCommodityListTwoRootFragment.mFragment.getKeyWord

        return getKeyWord
    }

    override fun refreshData() {
        super.refreshData()
        // A reload happens only when the root fragment's keyword changed since the last request;
        // for example, a last request with "tea" and a root now holding "cup" triggers
        // autoRefresh.
        if (getKeyWord != RalveVioCommodityListTwoRootFragment.mFragment.getKeyWord) {
            refreshLayout?.autoRefresh()
        }
    }
}
