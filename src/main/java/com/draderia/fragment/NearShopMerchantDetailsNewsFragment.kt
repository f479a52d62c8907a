/*
 * Lists the news entries of one shop in a single-column, pull-to-refresh list. transmitData must
 * supply the shop id before a request is made. A refresh resets to page 1 and clears the list, and
 * each load-more asks for the next page of ten. Every successful response is appended to dataList,
 * followed by notifyDataSetChanged.
 */
package com.draderia.fragment

import androidx.recyclerview.widget.GridLayoutManager

import com.base.fragment.BaseFragment
import com.cyvenia.oem.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.draderia.adapter.NearShopMerchantNewsAdapter
import com.draderia.bean.AroundShopDynamicBean
import com.draderia.bean.AroundShopDynamicDataBean
import com.utils.StringHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_near_shop_merchant_details_news.*

/**
 * 商家详情 页面
 */
class NearShopMerchantDetailsNewsFragment : BaseFragment() {
    override fun getLayout() = R.layout.activity_near_shop_merchant_details_news;

    private var mAdapter: NearShopMerchantNewsAdapter? = null
    private var shopId = ""

    override fun transmitData(map: MutableMap<*, *>?) { //用于上一个页面给下一个页面传输数据
        map?.run {
            try {
                // Any value is turned into its string form; a missing key gives the text "null",
                // which is then sent as shop_id.
                shopId = this["shopId"].toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun initView() {
        // A grid with a single span, so items are laid out in one column.
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun initData() {
        initAdapter()
        initRefresh()
    }

    override fun setListener() {
    }

    /**
     * 初始化动态适配器
     */
    private fun initAdapter() {
        // The adapter is built once with dataList; later code only changes dataList in place and
        // calls notifyDataSetChanged, and never replaces the adapter.
        mAdapter = NearShopMerchantNewsAdapter(dataList)
        recyclerView?.adapter = mAdapter
        mAdapter?.setOnItemClickListener { _, _, _ -> }
    }
    private fun initRefresh() {
        refreshLayout?.autoRefresh()
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setOnRefreshListener { refreshLayout ->
            pageIndex = 1
            dataList.clear()
            // Resetting to page 1 and clearing before the request makes a refresh replace the list
            // instead of appending to it.
            mAdapter?.notifyDataSetChanged()
            requestAroundShopDynamic(shopId)
        }
        refreshLayout?.setOnLoadMoreListener { refreshLayout ->
            if (isLoadMore) {
                // pageIndex is advanced before the request and moved back if it fails, so the
                // next load-more asks for the same page again.
                pageIndex += 1
                // Clearing this flag blocks further load-more requests until onResult sets it
                // back, so only one load-more request runs at a time.
                isLoadMore = false
                requestAroundShopDynamic(shopId)
            }
        }
    }

    private var dataList: ArrayList<AroundShopDynamicDataBean> = ArrayList()
    private var pageIndex = 1
    private var isLoadMore = true

    /**
     * 商家详情 业态动态
     */
    private fun requestAroundShopDynamic(shopId:String) {
        val map = HashMap<String, String>()
        map["page"] = pageIndex.toString()
        // Fixed page size of ten; the page number sent is the current pageIndex.
        map["pagesize"] = "10"
        map["shop_id"] = shopId

        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity())+"api/aroundshopdynamic/index", map, AroundShopDynamicBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val bean = model as HttpResult<*>
                // Both finish calls and the isLoadMore reset run on every response, success or
                // error, so load-more is never left locked.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                isLoadMore = true
                if (bean.errcode == 200) {
                    val aroundShopDynamicBean = bean.data as AroundShopDynamicBean
                    // An empty page adds nothing and load-more stays enabled, so the next
                    // load-more asks for the page after it.
                    if (aroundShopDynamicBean.data.isNotEmpty()) {
                        dataList.addAll(aroundShopDynamicBean.data)
                    }
                    mAdapter?.notifyDataSetChanged()
                } else {
                    // Page 1 is never decremented, so a failed refresh keeps pageIndex at 1.
                    if (pageIndex > 1) {
                        pageIndex -= 1
                    }
                    ToastHelper.shortToast(mBaseActivity(), bean.errmsg)
                }
            }
        })
    }

}
