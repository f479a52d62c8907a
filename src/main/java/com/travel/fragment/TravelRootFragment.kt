/*
 * Drives the travel home screen. It sets up three lists (category buttons, today's new shops and a
 * commodity list), four filter tabs and a pull-to-refresh layout, all fed from TravelViewModel.
 * Tapping a tab or returning from the location picker changes getType or getLocationId and then
 * calls autoRefresh to reload. Commodity results arrive through a LiveData observer. It ends the
 * refresh and load-more animations and appends items to commodityDataList, the list the adapter
 * was built with. The click handlers open list or detail screens, using IDs read by position from
 * those same backing lists.
 */
package com.travel.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.main.utils.RequestCodeHelper
import com.travel.activity.TravelCommodityDetailActivity
import com.travel.activity.TravelCommodityListActivity
import com.travel.activity.TravelLocationActivity
import com.travel.activity.TravelOrderActivity
import com.travel.adapter.TravelBtnAdapter
import com.travel.adapter.TravelCommodityHorizontalAdapter
import com.travel.adapter.TravelTodayAdapter
import com.travel.bean.TravelCommodityListBean
import com.travel.bean.TravelHomeClassListBean
import com.travel.viewmodel.TravelViewModel
import com.utils.ColorHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_travel.*

//app首页
class TravelRootFragment: BaseFragment() {
    // Read once, on first access. A missing value falls back to "hide", and only the exact string
    // "show" shows the back button and lets it finish the activity.
    private val showBack by lazy { arguments().getString("showBack") ?: "hide"}
    var btnAdapter:TravelBtnAdapter?=null
    // The backing list given to the adapter; the item click handler indexes into it by position.
    var btnDataList = ArrayList<TravelHomeClassListBean>()
    var todayAdapter:TravelTodayAdapter?=null
    var todayDataList = ArrayList<TravelCommodityListBean>()
    var commodityAdapter:TravelCommodityHorizontalAdapter?=null
    var commodityDataList = ArrayList<TravelCommodityListBean>()
    var travelViewModel: TravelViewModel?=null

    // Starts at 1. The commodity observer lowers it when a request fails, but never below 1; for
    // example 3 becomes 2, while 1 stays 1.
    var pageIndex = 1
    // Set back to true after every commodity response, whether it succeeded or failed.
    var isLoadMore = true

    // Stays empty until the location picker returns a result; it is passed to the search and
    // category list screens.
    var getLocationId = ""
    // Set only by setChoiceTitleSate, to one of "nobooking", "nearby", "fromsale" or "daynew".
    var getType = ""

    //伴生对象
    companion object {
        //获取主界面实例
        lateinit var mFragment: TravelRootFragment

        /**
         * Packs showBack and title into the arguments bundle; showBack is read lazily later.
         */
        fun newInstance(showBack: String = "hide", title: String = ""): TravelRootFragment {
            val bundle = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
            }
            return TravelRootFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun getLayout(): Int = R.layout.activity_travel

    override fun initView() {
        // Each instance overwrites the shared reference when its view is set up. Reading mFragment
        // before any initView has run throws UninitializedPropertyAccessException.
        mFragment = this
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            // Clicking does nothing unless showBack is "show".
            if ("show" == showBack) mBaseActivity().finish()
        }

        //地址选择
        addressTextView?.setOnClickListener {
            TravelLocationActivity.startActivity(mBaseActivity())
        }

        //搜索
        searchRootLayout?.setOnClickListener {
            TravelCommodityListActivity.startActivity(mBaseActivity(), locationId = getLocationId)
        }

        //我的订单
        orderRootLayout?.setOnClickListener {   //我的订单
            TravelOrderActivity.startActivity(mBaseActivity())
        }

        //未预约
        noAppointmentView?.setOnClickListener {
            // Tab indices map to nobooking 0, nearby 1, fromsale 2 and daynew 3.
            setChoiceTitleSate(0)
        }

        //附近
        nearbyTextView?.setOnClickListener {
            setChoiceTitleSate(1)
        }

        //已下架
        offShelfView?.setOnClickListener {
            setChoiceTitleSate(2)
        }

        //今日新店
        todayTextView?.setOnClickListener {
            setChoiceTitleSate(3)
        }
    }

    // Adapters, the ViewModel observers and the refresh listeners are all set up before
    // setChoiceTitleSate(1). That call triggers autoRefresh, which must find the listeners already
    // installed.
    override fun initData() {
        if ("show" == showBack) {
            setTitleLayoutImage(rootTopLayout, mBaseActivity(), R.mipmap.travel_top_bg)
            showViews(backLayout)
        } else {
            goneViews(backLayout)
        }
        //两行列表名字
        initBtnAdapter()

        //今日新店
        initTodayAdapter()

        //热门商品
        initCommodityAdapter()

        //初始化网络接口ViewModel
        initViewModel()

        //刷新框架
        initRefresh()

        //默认显示附近
        setChoiceTitleSate(1)
    }

    //两行列表名字
    private fun initBtnAdapter() {
        // Two rows that scroll sideways: items fill each column top to bottom before moving to the
        // next column.
        btnRecyclerView?.layoutManager = StaggeredGridLayoutManager(2, LinearLayoutManager.HORIZONTAL)
        btnAdapter = TravelBtnAdapter(btnDataList)
        btnRecyclerView?.adapter = btnAdapter
        btnAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // position is read from btnDataList, the same list the adapter was built with. It
                // stays valid only while that list is the adapter's data.
                TravelCommodityListActivity.startActivity(mBaseActivity(), locationId = getLocationId, cId = btnDataList[position].cid)
            }
        })
    }

    //今日新店
    private fun initTodayAdapter() {
        todayRecyclerView?.initRecyclerView(mBaseActivity(), RecyclerView.VERTICAL)
        todayAdapter = TravelTodayAdapter(todayDataList)
        todayRecyclerView?.adapter = todayAdapter
        todayAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Position indexes todayDataList, the same list the adapter was built with.
                TravelCommodityDetailActivity.startActivity(mBaseActivity(), itemId = todayDataList[position].item_id)
            }
        })
    }

    //热门商品
    private fun initCommodityAdapter() {
        commodityRecyclerView?.initRecyclerView(mBaseActivity(), orientation = RecyclerView.VERTICAL)
        commodityAdapter = TravelCommodityHorizontalAdapter(commodityDataList)
        commodityRecyclerView?.adapter = commodityAdapter
        commodityAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Position indexes commodityDataList, the list the observer appends to.
                TravelCommodityDetailActivity.startActivity(mBaseActivity(), itemId = commodityDataList[position].item_id)
            }
        })
    }

    //刷新框架
    private fun initRefresh() {
        // Both listeners receive the fragment itself, so they can reach its fields.
        refreshLayout?.initSmartRefreshLayout(false, refreshListener = RefreshListener(this), loadMoreListener = LoadMoreListener(this))
    }

    //选择标题显示
    private fun setChoiceTitleSate(position: Int) {
        // getType is assigned inside the selected branch, so only the matching tab writes it. For
        // position 1, nearbyTextView gets white text and the selected image, getType becomes
        // "nearby", and the other three tabs get black_3 text on the white rectangle. A position
        // outside 0 to 3 leaves getType unchanged and every tab unselected, but still refreshes.
        noAppointmentView?.setTextColor(ColorHelper.getColor(mBaseActivity(), if (position == 0) {
            getType = "nobooking"
            R.color.white
        } else R.color.black_3))
        noAppointmentView?.setBackgroundResource(if (position == 0) R.mipmap.travel_choice_title_image else R.drawable.rectangle_white_bg)
        nearbyTextView?.setTextColor(ColorHelper.getColor(mBaseActivity(), if (1 == position) {
            getType = "nearby"
            R.color.white
        } else R.color.black_3))
        nearbyTextView?.setBackgroundResource(if (1 == position) R.mipmap.travel_choice_title_image else R.drawable.rectangle_white_bg)
        offShelfView?.setTextColor(ColorHelper.getColor(mBaseActivity(), if (2 == position) {
            getType = "fromsale"
            R.color.white
        } else R.color.black_3))
        offShelfView?.setBackgroundResource(if (2 == position) R.mipmap.travel_choice_title_image else R.drawable.rectangle_white_bg)
        todayTextView?.setTextColor(ColorHelper.getColor(mBaseActivity(), if (3 == position) {
            getType = "daynew"
            R.color.white
        } else R.color.black_3))
        todayTextView?.setBackgroundResource(if (3 == position) R.mipmap.travel_choice_title_image else R.drawable.rectangle_white_bg)
        //因为修改完type，所以重新刷新列表
        refreshLayout?.autoRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        myActivityResult(requestCode, resultCode, data)
    }

    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //地址选择
        if (RequestCodeHelper.TravelLocationCode == requestCode && Activity.RESULT_OK == resultCode) {
            // Calling toString on a missing extra gives the text "null", which is then stored as
            // the location ID and shown as the address.
            getLocationId = data?.getStringExtra("locationId").toString()
            addressTextView?.text = data?.getStringExtra("locationName").toString()
            refreshLayout?.autoRefresh()
        }
    }

    //初始化网络接口ViewModel
    private fun initViewModel() {
        // Scoped to this fragment, so the ViewModel outlives configuration changes together with
        // the fragment.
        travelViewModel = ViewModelProvider(this).get(TravelViewModel::class.java)
        //主页接口
        travelViewModel?.requestHomeResult()?.observe(this, HomeResultObserver(this))
        //商品列表接口
        travelViewModel?.requestCommodityListResult()?.observe(this, Observer{ result ->
            refreshLayout?.finishRefresh()
            // Both animations are stopped on every response, because the result doesn't record
            // whether it came from a refresh or a load-more.
            refreshLayout?.finishLoadMore()
            isLoadMore = true
            // Only errcode 200 counts as success. A null result fails this check and falls through
            // to the error branch.
            if (200 == result?.errcode) {
                result?.data?.let {
                    // Items are appended to commodityDataList, which the refresh and load-more
                    // listeners are expected to clear for page 1. An empty list leaves the current
                    // items in place.
                    if (it.isNotEmpty()) commodityDataList.addAll(it)
                    commodityAdapter?.notifyDataSetChanged()
                }
            } else {
                // Lowers the page counter after a failed request, so a later load-more asks for
                // the same page again.
                if (pageIndex > 1) pageIndex--
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        })
    }
}
