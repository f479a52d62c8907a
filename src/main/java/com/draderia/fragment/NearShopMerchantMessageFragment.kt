/*
 * Shows the shop's information tab. transmitData keeps the NearShopBean under "data", and initData
 * writes its fields into labelled text views. It sends no request of its own, so transmitData must
 * run before initData.
 */
package com.draderia.fragment

import android.widget.TextView
import com.base.fragment.BaseFragment
import com.cyvenia.oem.R
import com.draderia.bean.NearShopBean

/** 商家信息: the shop handed over as "data" (name, address, phone, hours, introduction). */
class NearShopMerchantMessageFragment : BaseFragment() {
    private var bean: NearShopBean? = null

    override fun transmitData(map: MutableMap<*, *>?) {
        bean = map?.get("data") as? NearShopBean
    }

    override fun getLayout() = R.layout.fragment_near_shop_merchant_message

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        // Without a handed-over bean, the tab keeps whatever its layout shows.
        val shop = bean ?: return
        requireView().findViewById<TextView>(R.id.merchantNameText)?.text = shop.name
        requireView().findViewById<TextView>(R.id.addressText)?.text = "地址：${shop.address}"
        requireView().findViewById<TextView>(R.id.phoneText)?.text = "电话：${shop.tel}"
        requireView().findViewById<TextView>(R.id.timeText)?.text = "营业时间：${shop.business_time}"
        requireView().findViewById<TextView>(R.id.contentText)?.text = shop.content
    }
}
