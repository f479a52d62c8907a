/*
 * Shows one live-room author's profile and a paged grid of that room's commodities, all driven by
 * the DouYinLiveListBean passed in the fragment arguments. initData fills the header from the
 * bean, then builds the grid adapter, the view model and the refresh callbacks, and finally calls
 * autoRefresh to request page 1. Responses arrive through the view model's LiveData observers.
 * Commodity pages are appended to dataList, which the adapter also holds, while live-link results
 * open the returned deeplink. pageIndex and isLoadMore are shared between the refresh callbacks
 * and the list observer to control paging.
 */
package com.dalrano.fragment

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalrano.activity.DouYinCommodityDetailActivity
import com.dalrano.adapter.DouYinLiveLabelAdapter
import com.dalrano.adapter.DouYinLiveRoomCommodityListAdapter
import com.dalrano.bean.DouYinExchangeBean
import com.dalrano.bean.DouYinLiveListBean
import com.dalrano.bean.DouYinLiveRoomCommodityListBean
import com.dalrano.viewmodel.DouYinViewModel
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.http.HttpResult
import com.utils.ColorHelper
import com.utils.GlideHelper
import com.utils.ToastHelper
import com.utils.YMIntentHelper
import kotlinx.android.synthetic.main.activity_dou_yin_live_room.*

/**
 *Description 抖音 直播间视频
 */
class DouYinLiveRoomRootFragment : BaseFragment() {
    companion object{
        /**
         * Packs the three values into the arguments Bundle. Only a showBack of "show" makes the
         * back button visible and lets it finish the host activity; any other value hides it.
         */
        fun newInstance(showBack:String = "hide", title:String = "抖音直播间", bean:DouYinLiveListBean = DouYinLiveListBean()): DouYinLiveRoomRootFragment {
            val fragment = DouYinLiveRoomRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack",showBack)
            bundle.putString("title",title)
            bundle.putSerializable("bean",bean)
            fragment.arguments = bundle
            return fragment
        }
    }
    private var douYinViewModel: DouYinViewModel?= null
    private var mAdapter: DouYinLiveRoomCommodityListAdapter? = null
    // Lazy, so the argument is read on first use rather than at construction, and a missing value
    // falls back to "hide".
    private val getShowBack by lazy { arguments().getString("showBack")?: "hide" }
    private val getTitle by lazy { arguments().getString("title")?: "抖音直播间" }
    // The cast of a missing argument to this non-null type throws, so this fragment needs the bean
    // that newInstance always stores.
    private val liveListBean by lazy { arguments().getSerializable("bean") as DouYinLiveListBean }
    // Both ids are copied from the bean in initData and sent as parameters of every commodity-list
    // and live-link request.
    private var getBuYinId = ""
    private var getAuthorOpenId = ""
    // This same list instance is handed to the adapter, so clearing or adding here and then
    // calling notifyDataSetChanged updates the grid.
    private var dataList:ArrayList<DouYinLiveRoomCommodityListBean> = arrayListOf()
    private var pageIndex = 1
    // Blocks overlapping load-more requests: it is cleared when a page is requested and set again
    // by any list response.
    private var isLoadMore = true
    override fun initView() {

    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            if ("show" == getShowBack){
               mBaseActivity().finish()
            }
        }
    }


    override fun initData() {
        if ("show" == getShowBack){
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(),R.color.white))

            backLayout.showViews()
        }else{
            backLayout.goneViews()
        }

        centerText?.text = getTitle
        initAdapter()
        val douYinLiveListBean = liveListBean
        getBuYinId = douYinLiveListBean.buyin_id
        getAuthorOpenId = douYinLiveListBean.author_openid
        GlideHelper.loadImage(mBaseActivity(),bgImageView,douYinLiveListBean.author_pic)
        GlideHelper.loadImage(mBaseActivity(),iconImageView,douYinLiveListBean.author_pic)
        // An is_live value of "1" shows the live layout; any other value, including an empty one,
        // hides it.
        if ("1" == douYinLiveListBean.is_live) liveRootLayout.showViews() else liveRootLayout.goneViews()
        userNameView?.text = douYinLiveListBean.author_name
        levelTextView?.text = "LV." + douYinLiveListBean.author_level
        //产品标签
        if (douYinLiveListBean.product_category.isNotEmpty()){
            labelRecyclerView.isFocusable = false
            labelRecyclerView.initRecyclerView(mContext,RecyclerView.VERTICAL)
            val labelAdapter = DouYinLiveLabelAdapter(douYinLiveListBean.product_category)
            labelRecyclerView?.adapter = labelAdapter
            labelAdapter.notifyDataSetChanged()
        }
        commodityNumberView?.text = douYinLiveListBean.item_num
        gmvNumberView?.text = douYinLiveListBean.average_gmv
        fansNumberView?.text = douYinLiveListBean.fans_num
        // Only sends the request; the deeplink is opened later by the live-link observer.
        intoLiveRoom?.setOnClickListener {
            douYinViewModel?.requestLiveLink(mBaseActivity(), getAuthorOpenId,getBuYinId)
        }
        // The view model must exist before the refresh fires, because the callbacks call
        // douYinViewModel? and would otherwise skip the request silently.
        initViewModel()
        initRefresh()
        refreshLayout?.autoRefresh()


    }

    override fun getLayout(): Int {
       return R.layout.activity_dou_yin_live_room
    }
    //初始化刷新
    private fun initRefresh(){
        refreshLayout?.initSmartRefreshLayout(
            onRefresh = { //下拉刷新
                pageIndex = 1
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                douYinViewModel?.requestLiveCommodityList(mBaseActivity(), getBuYinId,pageIndex.toString())
            },
            onLoadMore = {//加载更多
                if (isLoadMore){
                    // For example, pageIndex goes from 1 to 2 and "2" is requested; until a
                    // response arrives, further load-more gestures do nothing.
                    pageIndex++
                    isLoadMore = false
                    douYinViewModel?.requestLiveCommodityList(mBaseActivity(), getBuYinId,pageIndex.toString())
                }
            }
        )
    }
    private fun initAdapter() {
        recyclerView?.initRecyclerView(mBaseActivity(),0,2)
        mAdapter = DouYinLiveRoomCommodityListAdapter(dataList)
        recyclerView?.adapter = mAdapter
        //item点击
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // The position indexes dataList directly, because the adapter shows that same
                // list.
                DouYinCommodityDetailActivity.startActivity(mBaseActivity(),itemId = dataList[position].product_id)
            }

        })

        mAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Only the child view with id intoLiveRoom is handled; clicks on other child views
                // are ignored.
                if (view.id == R.id.intoLiveRoom){
                    douYinViewModel?.requestLiveLink(mBaseActivity(), getAuthorOpenId,getBuYinId)
                }
            }

        })
    }
    private fun initViewModel(){

        douYinViewModel = ViewModelProvider(this).get(DouYinViewModel::class.java)
        //直播链接
        douYinViewModel?.requestLiveLinkResult()?.observe(this, Observer<HttpResult<*>> {

            // An errcode of 200 with non-null data is cast to DouYinExchangeBean and its
            // dy_deeplink is opened. Success with null data does nothing, and any other code shows
            // errmsg.
            if (it?.errcode == 200){//成功
                if(it.data != null){
                    YMIntentHelper.openSystemWebView(mBaseActivity(),(it.data as DouYinExchangeBean).dy_deeplink)

                }

            }else{
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })
        //直播间商品列表
        douYinViewModel?.requestLiveCommodityListResult()?.observe(this, Observer<HttpResult<*>> {
            // Both are finished because the response can answer either a pull-to-refresh or a
            // load-more.
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()
            // Re-arms paging on every response, success or error, so a failed page never leaves
            // load-more stuck; pageIndex is rolled back after a failure, so the next load-more
            // asks for the same page again.
            isLoadMore = true
            if (it?.errcode == 200){//成功
                if(it.data != null){
                    // The page is appended after the existing items; an empty page leaves dataList
                    // unchanged but still notifies the adapter.
                    val list = it.data as ArrayList<DouYinLiveRoomCommodityListBean>
                    if (list.isNotEmpty()) dataList.addAll(list)
                    mAdapter?.notifyDataSetChanged()
                }
            }else{
                // Page 1 is never decremented, so a failed first load keeps pageIndex at 1.
                if (pageIndex > 1) {
                    pageIndex--
                }
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })

    }
}
