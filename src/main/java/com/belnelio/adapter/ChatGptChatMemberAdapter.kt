/*
 * Binds each membership duration commodity to a row: its duration title, a price string composed
 * from several amounts, the old price styled through setUnderLine, and a background that marks the
 * chosen entry.
 */
package com.belnelio.adapter

import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belnelio.bean.ChatGptCommodityListBean
import com.ixbevan.setUnderLine
import com.cyvenia.oem.R
import com.utils.StringHelper

/**
 * 聊天会员时长
 */
class ChatGptChatMemberAdapter(data: List<ChatGptCommodityListBean>) :
    BaseQuickAdapter<ChatGptCommodityListBean, BaseViewHolder>(R.layout.item_chat_gpt_chat_member, data){

    override fun convert(helper: BaseViewHolder, bean: ChatGptCommodityListBean) {
        val layoutRootLayout = helper.getView<LinearLayout>(R.id.layoutRootLayout)

        helper.setText(R.id.titleTextView, bean.exptime_title)//时间
        // The shown price comes from StringHelper.getBalanceString5, which takes price, score,
        // exchange_balance and balance together rather than any single field.
        helper.setText(R.id.priceTextView, StringHelper.getBalanceString5(
            mContext,
            bean.price ,
            bean.score ,
            bean.exchange_balance ,
            bean.balance ))
        val oldPriceView = helper.getView<TextView>(R.id.oldPriceView)
        oldPriceView.text = bean.old_price
        oldPriceView.setUnderLine()//设置中横线

        // One of the two backgrounds is set on every bind, since the row may be reused from an
        // entry in the other state.
        if (bean.choiceState){
            //选中
            layoutRootLayout.setBackgroundResource(R.drawable.chat_gpt_chat_member_bg_checked)
        }else{
            //未选中
            layoutRootLayout.setBackgroundResource(R.drawable.chat_gpt_chat_member_bg_normal)
        }
    }
}
