/*
 * Binds each FriendsCircleListBean to one list row. The row has a brand header with a rounded
 * marketingMainPic image, the sales count and the description, then a goods card with the title
 * and the actual and original prices. BaseQuickAdapter calls convert for each bound row, and every
 * view here is set again on each call.
 */
package com.telrozo.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.setUnderLine
import com.cyvenia.oem.R
import com.telrozo.bean.FriendsCircleListBean
import com.utils.GlideHelper

class WechatMomentsCopyWritingListAdapter(data: List<FriendsCircleListBean>?
):BaseQuickAdapter<FriendsCircleListBean, BaseViewHolder>(R.layout.item_we_chat_moments_copy_writing_list,data) {
    override fun convert(helper: BaseViewHolder, bean: FriendsCircleListBean) {
        val headImageView = helper.getView<ImageView>(R.id.headImageView)
        GlideHelper.setRoundPicture(mContext,headImageView,bean.marketingMainPic)

        helper.setText(R.id.brandNameText,bean.brandName)
        helper.setText(R.id.saleNumberText,"销量:${bean.monthSales}")
        helper.setText(R.id.describeTextView,bean.desc)

        val imageView = helper.getView<ImageView>(R.id.imageView)
        // mainPic fills both imageView and commodityImageView, so the two show the same picture.
        GlideHelper.loadImage(mContext,imageView,bean.mainPic)

        val commodityImageView = helper.getView<ImageView>(R.id.commodityImageView)
        GlideHelper.loadImage(mContext,commodityImageView,bean.mainPic)

        helper.setText(R.id.commodityTitleText,bean.title)
        // Prices are interpolated unformatted after a "¥" prefix, so an actualPrice of 9.9 shows
        // as "¥9.9".
        helper.setText(R.id.commodityPriceText,"¥${bean.actualPrice}")

        val oldPriceText = helper.getView<TextView>(R.id.oldPriceText)
        oldPriceText?.text = "¥${bean.originalPrice}"
        oldPriceText?.setUnderLine()
    }
}
