/*
 * Binds each TravelShopListBean to a store row showing its name, address and distance. It
 * registers contactMerchantLayout as a child click, so the host's child-click listener gets taps
 * on it along with the row position.
 */
package com.travel.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.travel.bean.TravelShopListBean

class AvailableStoresAdapter(data: List<TravelShopListBean>) :
    BaseQuickAdapter<TravelShopListBean, BaseViewHolder>(R.layout.item_available_stores, data) {
    override fun convert(helper: BaseViewHolder, bean: TravelShopListBean) {
        helper.setText(R.id.titleTextView,bean.name)
        helper.setText(R.id.addressTextView,bean.address)
        helper.setText(R.id.distanceTextView,bean.distance)
        helper.addOnClickListener(R.id.contactMerchantLayout)
    }
}
