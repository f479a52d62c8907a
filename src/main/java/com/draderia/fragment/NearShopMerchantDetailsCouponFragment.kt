/*
 * Lists one shop's coupons. transmitData takes the shop id from the NearShopBean handed over as
 * "data", and initData posts aroundshopcoupon/shopcoupon with it. A tap starts the coupon details
 * activity with both the shop id and the coupon id. transmitData must run before initData, since
 * the request reads shopId when it is sent.
 */
package com.draderia.fragment

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.cyvenia.oem.R
import com.draderia.activity.NearShopMerchantDetailsCouponDetailsActivity
import com.draderia.adapter.NearShopMerchantCouponAdapter
import com.draderia.bean.NearShopBean
import com.draderia.bean.NearShopMyCouponDataBean
import com.draderia.utils.NearShopListLoader

/** 优惠券: the coupons of the shop handed over as "data"; a tap opens the coupon. */
class NearShopMerchantDetailsCouponFragment : BaseFragment() {
    /**
     * This stays empty if no NearShopBean arrives, and the request then goes out with an empty
     * shop_id.
     */
    private var shopId = ""
    private val dataList = ArrayList<NearShopMyCouponDataBean>()
    private val mAdapter = NearShopMerchantCouponAdapter(dataList)

    override fun transmitData(map: MutableMap<*, *>?) {
        (map?.get("data") as? NearShopBean)?.let { shopId = it.id }
    }

    override fun getLayout() = R.layout.activity_near_shop_merchant_details_news

    override fun initView() = NearShopListLoader.show(this, requireView().findViewById<RecyclerView>(R.id.recyclerView), mAdapter)

    override fun setListener() {
        mAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(mBaseActivity(), NearShopMerchantDetailsCouponDetailsActivity::class.java)
                .putExtra("shopId", shopId).putExtra("id", dataList[position].id))
        }
    }

    override fun initData() =
        NearShopListLoader.load(this, "aroundshopcoupon/shopcoupon", mapOf("shop_id" to shopId), NearShopMyCouponDataBean::class.java, dataList, mAdapter)
}
