/*
 * Binds DouYinLiveRoomCommodityListBean rows with the cover image, title and live-room price, and
 * registers the intoLiveRoom view as a child click target.
 */
package com.dalrano.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalrano.bean.DouYinLiveRoomCommodityListBean
import com.cyvenia.oem.R
import com.utils.GlideHelper

class DouYinLiveRoomCommodityListAdapter(data: List<DouYinLiveRoomCommodityListBean>) : BaseQuickAdapter<DouYinLiveRoomCommodityListBean, BaseViewHolder>(R.layout.item_dou_yin_live_room_commodity_list, data) {

    override fun convert(helper: BaseViewHolder, bean: DouYinLiveRoomCommodityListBean) {
        var commodityImageView = helper.getView<ImageView>(R.id.commodityImageView)
        GlideHelper.loadImage(mContext, commodityImageView, bean.cover)

        helper.setText(R.id.commodityTitleView, bean.title)
        helper.setText(R.id.commodityPriceView, bean.live_room_price)
        // Taps on intoLiveRoom go to the adapter's item child click listener, so the screen using
        // this adapter must set one to react to them.
        helper.addOnClickListener(R.id.intoLiveRoom)
    }
}
