/*
 * Shows one category's shop page: a banner carousel, an optional class strip, a hot-items list and
 * a paged grid of items, all tied to the category id passed in the fragment arguments. initData
 * first creates the three RecyclerView adapters over lists the fragment owns, then the ViewModel
 * observer, then the pull-to-refresh layout. Header data (banners, classes, hot items) arrives
 * through the ViewModel's index result, while the grid is filled by direct HTTP posts that append
 * pages to dataList. The refresh callbacks and the response handler share pageIndex and
 * isLoadMore, so only one load-more request is pending at a time.
 */
package com.ralvevio.fragment

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import cn.rongcloud.im.R

import com.base.bean.LayoutBean
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.initBanner
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.ralvevio.adapter.RalveVioAllClassTwoAdapter
import com.ralvevio.adapter.RalveVioCommodityGridTwoAdapter
import com.ralvevio.adapter.RalveVioHotTwoAdapter
import com.ralvevio.bean.RalveVioChildrenBean
import com.ralvevio.bean.RalveVioCommodityListTwoBean
import com.ralvevio.bean.RalveVioIndexBean
import com.ralvevio.bean.RalveVioItemBean
import com.ralvevio.bean.RalveVioItemsBean
import com.ralvevio.utils.RalveVioCommodityDetailHelper
import com.ralvevio.utils.RalveVioHelper
import com.ralvevio.viewmodel.RalveVioViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.obrovex.helper.HeightHelper
import com.utils.CommonClickHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

class RalveVioAllTwoFragment: BaseFragment() {
    companion object {
        /**
         * Stores the category id under the "cid" key, which getCid reads back; fragment arguments
         * are kept when the fragment is re-created.
         */
        fun newInstance(cid: String): RalveVioAllTwoFragment {
            val ralveVioAllFragment = RalveVioAllTwoFragment()
            val bundle = Bundle()
            //绑定参数
            bundle.putString("cid", cid)
            ralveVioAllFragment.setArguments(bundle)
            return ralveVioAllFragment
        }
    }

    /**
     * Resolved once, on first use; a missing "cid" becomes an empty string, which is then sent as
     * the class id in both the index and the items requests.
     */
    private val getCid: String by lazy {
        this@RalveVioAllTwoFragment.arguments().getString("cid")?:""
    }

    var classAdapter: RalveVioAllClassTwoAdapter? = null
    private var gridAdapter: RalveVioCommodityGridTwoAdapter? = null
    var hotAdapter: RalveVioHotTwoAdapter? = null

    private var ralveVioViewModel: RalveVioViewModel? = null

    val bannerDataList: ArrayList<LayoutBean> = ArrayList<LayoutBean>()
    val classDataList: ArrayList<RalveVioChildrenBean> = ArrayList<RalveVioChildrenBean>()
    var hotDataList:ArrayList<RalveVioItemBean> = ArrayList<RalveVioItemBean>()

    /**
     * Sort value sent with every items request; nothing in this fragment changes it from empty.
     */
    private var getSort: String = ""

    /**
     * Backs the grid adapter directly, so it is changed in place (cleared on refresh, appended per
     * page) and never reassigned.
     */
    private var dataList:ArrayList<RalveVioItemBean> = ArrayList<RalveVioItemBean>()
    /**
     * 1-based page number sent as "page"; isLoadMore below is false while a load-more request is
     * pending and is set back to true when any items response arrives.
     */
    private var pageIndex = 1
    private var isLoadMore = true

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.fragment_point_shop_all_two
    }

    override fun initView() {
        HeightHelper.setViewHeightInLinearLayout(requireView().findViewById<Banner>(R.id.bannerView), 375, 140)
    }

    override fun setListener() {
        requireView().findViewById<TextView>(R.id.hotMoreView)?.setOnClickListener {
            // Opens the commodity list with fixed arguments rather than a class taken from
            // classDataList.
            RalveVioHelper.toRalveVioCommodityList(mBaseActivity() as Context, null, "", "0", null, "8")
        }
    }

    override fun initData() {
        // Adapters come first because the observer and refresh callbacks call notifyDataSetChanged
        // through ?. and would do nothing while they are still null.
        initClassAdapter()
        initHotAdapter()
        initGridAdapter()
        initViewModel()
        initRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Auto-play runs only between onResume and onPause, so the carousel advances only while
        // the fragment is in front.
        requireView().findViewById<Banner>(R.id.bannerView)?.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<Banner>(R.id.bannerView)?.stopAutoPlay()
    }

    private fun initClassAdapter() {
        requireView().findViewById<RecyclerView>(R.id.classRecyclerView)?.initRecyclerView(mBaseActivity() as Context, 0, 5)?.isFocusable = false
        classAdapter = RalveVioAllClassTwoAdapter(classDataList)
        requireView().findViewById<RecyclerView>(R.id.classRecyclerView)?.adapter = classAdapter
        // Click positions index classDataList directly, which matches the adapter because the list
        // is only ever replaced in place.
        classAdapter?.setOnItemClickListener { baseQuickAdapter, view, i ->
            val id: String = classDataList[i].id
            // Passes both the clicked position and the full class list, e.g. tapping the third
            // class sends index 2 together with every class.
            RalveVioHelper.toRalveVioCommodityList(mBaseActivity() as Context, null, null, id, null, null, RalveVioCommodityListTwoBean(i, classDataList))
        }
    }

    private fun initHotAdapter() {
        requireView().findViewById<RecyclerView>(R.id.hotRecyclerView)?.initRecyclerView(mBaseActivity() as Context, RecyclerView.VERTICAL)?.isFocusable = false
        hotAdapter = RalveVioHotTwoAdapter(hotDataList)
        requireView().findViewById<RecyclerView>(R.id.hotRecyclerView)?.adapter = hotAdapter
        hotAdapter?.setOnItemClickListener { baseQuickAdapter, view, i ->
            val id: String = hotDataList[i].id
            // Hot items and grid items both open the detail screen with source "home" and the item
            // id.
            RalveVioCommodityDetailHelper.toRalveVioCommodityDetail(mBaseActivity() as Context,
                    null, null, "home", id)
        }
    }

    private fun initGridAdapter() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(mBaseActivity() as Context, 0, 2)
        gridAdapter = RalveVioCommodityGridTwoAdapter(dataList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = gridAdapter
        gridAdapter?.setOnItemClickListener { baseQuickAdapter, view, i ->
            val id: String = dataList[i].id
            RalveVioCommodityDetailHelper.toRalveVioCommodityDetail(mBaseActivity() as Context,
                    null, null, "home", id)
        }
    }

    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.initSmartRefreshLayout(true, false, OnRefreshListener { refreshLayout ->
            pageIndex = 1
            dataList.clear()
            gridAdapter?.notifyDataSetChanged()
            ralveVioViewModel?.requestIndex(mBaseActivity() as Context, getCid, false)
            requestItems(getSort, getCid)
        }, OnLoadMoreListener { refreshLayout ->
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
                requestItems(getSort, getCid)
            }
        })
    }

    /*初始化ViewModel*/
    private fun initViewModel() {
        ralveVioViewModel = ViewModelProvider(this).get(RalveVioViewModel::class.java)
        // Bound to the fragment's own lifecycle; a null or non-200 result shows errmsg as a toast,
        // while a 200 with null data changes nothing.
        ralveVioViewModel?.requestIndexResult()?.observe(this, Observer<HttpResult<*>> { t ->
            if (t != null && t.errcode == 200) {
                if (t.data != null) {
                    val data: RalveVioIndexBean = t.data as RalveVioIndexBean
                    // An empty banner list leaves the previous banners and carousel as they were.
                    if (data.banner.isNotEmpty()) {
                        bannerDataList.clear()
                        bannerDataList.addAll(data.banner)
                        val bannerUrlList: MutableList<String> = ArrayList()
                        bannerUrlList.clear()
                        if (bannerDataList.isNotEmpty()) {
                            for (layoutBean in bannerDataList) {
                                bannerUrlList.add(layoutBean.smallimage)
                            }
                        }
                        // The click handler reads bannerDataList by carousel position, which lines
                        // up because bannerUrlList was built from that list in the same order.
                        requireView().findViewById<Banner>(R.id.bannerView)?.initBanner(bannerUrlList, OnBannerListener { position -> CommonClickHelper.commonClickListener(mBaseActivity() as Context, "point_shop", position, bannerDataList[position]) })
                    }
                    // The class strip is shown only when show_home_class is "1"; otherwise it is
                    // hidden, but classDataList keeps its old entries.
                    if ("1" == data.show_home_class) {
                        classDataList.clear()
                        classDataList.addAll(data.class_list)
                        if (classDataList.isNotEmpty()) requireView().findViewById<RecyclerView>(R.id.classRecyclerView).showViews() else requireView().findViewById<RecyclerView>(R.id.classRecyclerView).goneViews()
                        classAdapter?.notifyDataSetChanged()
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.classRecyclerView).goneViews()
                    }
                    // The whole hot section, not just its list, is hidden when there are no hot
                    // items.
                    if (data.hot_exchange.isNotEmpty()) {
                        hotDataList.clear()
                        hotDataList.addAll(data.hot_exchange)
                        requireView().findViewById<LinearLayout>(R.id.hotRootLayout).showViews()
                        hotAdapter?.notifyDataSetChanged()
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.hotRootLayout).goneViews()
                    }
                }
            } else {
                ToastHelper.shortToast(mBaseActivity() as Context, t?.errmsg)
            }
        })
    }

    /*加载数据*/
    private fun requestItems(sort: String, classId: String) {
        val parameter: MutableMap<String, String> = HashMap()
        // The query is always empty and the page size is fixed at 10, so page 3 asks for items 21
        // to 30.
        parameter["q"] = ""
        parameter["page"] = pageIndex.toString()
        parameter["pagesize"] = "10"
        parameter["sort"] = sort
        parameter["class_id"] = classId
        HttpHelper.post(mBaseActivity() as Context, StringHelper.getHomeUrl(mBaseActivity() as Context) + "api/ralvevio/items", parameter, RalveVioItemsBean::class.java,
            object : INetListenner<IBaseModel> { override fun onResult(model: IBaseModel) {
                val result = model as HttpResult<*>
                // Both finish calls run on every response, success or error, and go through view?
                // because the response may arrive after the view is gone.
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                isLoadMore = true
                if(result.errcode == 200){
                    val data = result.data as RalveVioItemsBean
                    // An empty page appends nothing, yet the gate above is reopened, so later
                    // swipes keep asking for higher pages.
                    if(data.items.isNotEmpty()){
                        dataList.addAll(data.items)
                    }
                    gridAdapter?.notifyDataSetChanged()
                }else{
                    // On error the counter is rolled back so the next swipe retries the same page;
                    // e.g. a failed page 3 returns pageIndex to 2, and the next load-more asks for
                    // 3 again. Page 1 is never decremented.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    ToastHelper.shortToast(mBaseActivity() as Context, result.errmsg)
                }
            } })
    }
}
