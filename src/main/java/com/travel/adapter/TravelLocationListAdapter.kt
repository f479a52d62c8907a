/*
 * Fills each location row's titleTextView with the city of its TravelLocationAllBean; no other
 * field or click target is bound here.
 */
package com.travel.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.travel.bean.TravelLocationAllBean

class TravelLocationListAdapter(data: List<TravelLocationAllBean>) :
    BaseQuickAdapter<TravelLocationAllBean, BaseViewHolder>(R.layout.item_travel_location_list, data) {
    override fun convert(holder: BaseViewHolder, bean: TravelLocationAllBean) {
        holder.setText(R.id.titleTextView,bean.city)
    }
}
