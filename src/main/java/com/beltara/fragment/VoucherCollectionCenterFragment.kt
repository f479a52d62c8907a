/*
 * Lists coupons from the coupon center endpoint for one shop and type, ten per page, with
 * pull-to-refresh and load-more. transmitData supplies the shop id and type, and requestCenter
 * sends whatever those fields hold at the time of the request. The refresh and load-more listeners
 * set pageIndex and call requestCenter, whose callback appends each page to dataList, the list the
 * adapter renders, and reopens load-more. Tapping a coupon opens its detail screen with the coupon
 * id and its shop id.
 */
package com.beltara.fragment

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.draderia.activity.NearShopMerchantDetailsCouponDetailsActivity
import com.beltara.adapter.VoucherCollectionCenterAdapter
import com.beltara.bean.CouponCenterBean
import com.beltara.bean.CouponCenterDataBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.StringHelper
import com.utils.ToastHelper

/**
 * 功能描述 : 领券中心
 */
class VoucherCollectionCenterFragment : BaseFragment() {
    private var mAdapter: VoucherCollectionCenterAdapter? = null
    /**
     * These stay empty strings when transmitData is never called with a map.
     */
    private var getShopId: String = ""
    private var getType: String = ""
    private var dataList: ArrayList<CouponCenterDataBean> = arrayListOf()
    private var pageIndex = 1
    /**
     * Gate against overlapping load-more requests; it is set again in every response callback,
     * whether the request succeeded or failed.
     */
    private var isLoadMore = true

    override fun getLayout() = com.cyvenia.oem.R.layout.fragment_voucher_collection_center

    override fun transmitData(mData: Map<*, *>?) {
        if (mData != null) {
            try {
                // String templates turn a missing or null map value into the text "null", and that
                // text is then sent as the request parameter.
                getShopId = "${mData["shopId"]}"
                getType = "${mData["type"]}"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
            GridLayoutManager(mContext(), 1)
    }

    override fun setListener() {
    }

    override fun initData() {
        initAdapter()
        initRefresh()
    }

    /**
     * 初始化界面刷新框架
     */
    private fun initRefresh() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()//第一次加载
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)//开启加载更多
        // Refresh resets to page 1 and empties the list before requesting, so the first page
        // replaces what was shown rather than extending it.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestCenter(getShopId, getType)
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            if (isLoadMore) {
                // pageIndex is raised before the request and lowered again on error, so the next
                // load-more asks for the failed page again.
                pageIndex += 1
                isLoadMore = false
                requestCenter(getShopId, getType)
            }
        }
    }

    /**
     * 领券列表适配器
     */
    private fun initAdapter() {
        mAdapter = VoucherCollectionCenterAdapter(dataList)
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        mAdapter?.setOnItemClickListener { _, _, position ->
            val intent =
                Intent(mBaseActivity(), NearShopMerchantDetailsCouponDetailsActivity::class.java)
            // The shop id comes from the coupon's own aroundshop, not from getShopId.
            intent.putExtra("shopId", dataList[position].aroundshop.id)
            intent.putExtra("id", dataList[position].id)
            startActivity(intent)
        }
    }

    /**
     * 获取领券中心列表
     */
    private fun requestCenter(shopId: String, type: String) {
        val params: HashMap<String, String> = HashMap()
        params["shop_id"] = shopId
        params["type"] = type
        // pageIndex is read when the request is sent, so the listeners must change it before
        // calling this method.
        params["page"] = pageIndex.toString()
        params["pagesize"] = "10"
        HttpHelper.post(mContext(), StringHelper.getHomeUrl(mBaseActivity()) + "api/aroundshopcoupon/center",
            params, CouponCenterBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(mResult: IBaseModel?) {
                    val httpResult = mResult as HttpResult<*>
                    // This uses view?. rather than view!!, because the response can arrive after
                    // the fragment's view is gone, and then the spinners are simply not stopped.
                    isLoadMore = true
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    if (httpResult.errcode == 200) {
                        val dataResult = httpResult.data as CouponCenterBean
                        // Results are appended after the earlier pages, and the adapter is
                        // notified even when the page came back empty.
                        if (dataResult.data.isNotEmpty()) {
                            dataList.addAll(dataResult.data)
                        }
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        // This undoes the load-more increment: if page 2 fails, pageIndex goes
                        // back to 1, so the next load-more asks for page 2 again.
                        if (pageIndex > 1) {
                            pageIndex -= 1
                        }
                        ToastHelper.shortToast(mContext(), httpResult.errmsg)
                    }
                }
            })
    }
}
