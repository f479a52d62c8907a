/*
 * Renders each recharge option in a single-column list as a card, choosing its background,
 * divider, badge and text colors from bean.isChecked. Selection lives only in the beans, so code
 * that flips isChecked must call notifyDataSetChanged for the cards to redraw. The second text
 * line joins the sale price with any extra balance amounts above zero.
 */
package com.sybevik.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.inVisibleViews
import com.ixbevan.showViews
import com.sybevik.bean.SybeVikListBean
import com.cyvenia.oem.R
import com.utils.ColorHelper
import com.utils.StringHelper

class SybeVikAdapter(dataList: List<SybeVikListBean>?) : BaseQuickAdapter<SybeVikListBean, BaseViewHolder>(R.layout.item_fast_slow_recharge, dataList) {
    override fun convert(holder: BaseViewHolder, bean: SybeVikListBean) {
        val rootLayout = holder.getView<LinearLayout>(R.id.rootLayout)
        val nowPriceText = holder.getView<TextView>(R.id.nowPriceText)
        val oldPriceText = holder.getView<TextView>(R.id.oldPriceText)
        nowPriceText?.text = StringBuilder().append(bean.old_price).append("元").toString()
        oldPriceText?.text = StringBuilder().append("售价：\n").append("¥").append(bean.price).append(if (bean.money.toDouble() > 0) "+${StringHelper.getBalanceName(mContext, "3")}:${bean.money}" else "").append(if (bean.pay_score.toDouble() > 0) "+${StringHelper.getBalanceName(mContext, "1")}:${bean.pay_score}" else "").append(if (bean.pay_exchange_balance.toDouble() > 0) "+${StringHelper.getBalanceName(mContext, "2")}:${bean.pay_exchange_balance}" else "").toString()

        val nowPriceBgText = holder.getView<TextView>(R.id.nowPriceBgText)
        val lineView = holder.getView<View>(R.id.lineView)

        // Both branches set the background, the badge, the divider and both text colors, so a
        // recycled holder never keeps the other state's look.
        if (bean.isChecked) {
            rootLayout?.setBackgroundResource(R.mipmap.item_fast_slow_recharge_bg_checked)
            nowPriceBgText.showViews()
            lineView.inVisibleViews()

            nowPriceText?.setTextColor(ColorHelper.getColor(mContext, R.color.white))
            oldPriceText?.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
        } else {
            rootLayout?.setBackgroundResource(R.mipmap.item_fast_slow_recharge_bg_normal)
            lineView.showViews()
            nowPriceBgText.goneViews()

            nowPriceText?.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
            oldPriceText?.setTextColor(ColorHelper.getColor(mContext, R.color.black_3))
        }
    }
}
