/*
 * Fills the small commodity cells nested inside each live-room card. It uses the live-room fields
 * cover, title and live_room_price of DouYinCommodityListBean rather than the item fields used by
 * the commodity cards.
 */
package com.dalrano.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalrano.bean.DouYinCommodityListBean
import com.cyvenia.oem.R
import com.utils.GlideHelper

class DouYinLiveListCommodityListAdapter(data: List<DouYinCommodityListBean>) : BaseQuickAdapter<DouYinCommodityListBean, BaseViewHolder>(R.layout.item_dou_yin_live_list_commodity_list, data) {

    /**
     * Clicks on these cells are wired by DouYinLiveRoomListAdapter, which maps the clicked
     * position back into the same item_list.
     */
    override fun convert(helper: BaseViewHolder, bean: DouYinCommodityListBean) {
        var commodityImageView = helper.getView<ImageView>(R.id.commodityImageView)
        GlideHelper.loadImage(mContext, commodityImageView, bean.cover)
        helper.setText(R.id.commodityTitleView, bean.title)
        helper.setText(R.id.commodityPriceView, bean.live_room_price)
    }
}
