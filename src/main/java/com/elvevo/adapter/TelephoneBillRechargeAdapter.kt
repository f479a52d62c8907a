/*
 * Binds each recharge option to an item row: the original price, a combined price line, the
 * carriers it serves, and a checked or unchecked look chosen from item.isChecked.
 */
package com.elvevo.adapter

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sybevik.bean.SybeVikListBean
import com.cyvenia.oem.R
import com.utils.ColorHelper
import com.utils.StringHelper

class TelephoneBillRechargeAdapter(data: List<SybeVikListBean>): BaseQuickAdapter<SybeVikListBean, BaseViewHolder>(
R.layout.item_telephone_bill_recharge,
data)
{
    override fun convert(helper: BaseViewHolder, item: SybeVikListBean) {

        val layoutRootLayout = helper.getView<LinearLayout>(R.id.layoutRootLayout)
        val priceRootLayout = helper.getView<LinearLayout>(R.id.priceRootLayout)
        val oldPriceView = helper.getView<TextView>(R.id.oldPriceView)
        val oldTitleView = helper.getView<TextView>(R.id.oldTitleView)
        val priceTextView = helper.getView<TextView>(R.id.priceTextView)
        val mobileTypeView = helper.getView<TextView>(R.id.mobileTypeView)

        oldPriceView.text = item.old_price
        // The cash price always comes first, and each extra balance is appended as "+name+amount"
        // only when it is above zero, with its name looked up by code "3", "1" or "2"; for price
        // 10, money 2 and the other two at 0 the text is ¥10, then "+", the name for "3" and 2.
        priceTextView.text =
            "¥${item.price}" +
                    (if (item.money.toDouble() > 0.0)
                        "+${StringHelper.getBalanceName(mContext,"3")}${item.money}" else "")+
                    (if (item.pay_score.toDouble() > 0.0)
                        "+${StringHelper.getBalanceName(mContext,"1")}${item.pay_score}" else "")+
                    (if (item.pay_exchange_balance.toDouble() > 0.0)
                        "+${StringHelper.getBalanceName(mContext,"2")}${item.pay_exchange_balance}" else "")//显示余额

        var mobileType = ""
        // Each known carrier code adds a slash-prefixed name and unknown codes add nothing, so
        // ["yd","lt"] builds "/移动/联通".
        for(i in 0 until item.mobile_type.size){
            mobileType += when(item.mobile_type[i]){
                "yd" -> "/移动"
                "dx" -> "/电信"
                "lt" -> "/联通"
                else -> ""
            }
        }
        // Only the leading slash is removed, giving "移动/联通"; an empty list or one with only
        // unknown codes shows an empty string.
        mobileTypeView.text = mobileType.replaceFirst("/","")

        // Both branches set every background and text color, so a recycled row never keeps the
        // styling of the item it showed before.
        if(item.isChecked){

            layoutRootLayout.setBackgroundResource(R.drawable.rectangle_bg_main_color)
            priceRootLayout.setBackgroundResource(R.drawable.telephone_bill_recharge_money_bg_checked)

            oldPriceView.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
            oldTitleView.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
            priceTextView.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
            mobileTypeView.setTextColor(ColorHelper.getColor(mContext, R.color.white))

        }else{

            layoutRootLayout.setBackgroundResource(R.drawable.telephone_bill_recharge_bg_normal)
            priceRootLayout.setBackgroundResource(R.drawable.telephone_bill_recharge_bg_normal)

            oldPriceView.setTextColor(ColorHelper.getColor(mContext, R.color.black_3))
            oldTitleView.setTextColor(ColorHelper.getColor(mContext, R.color.black_3))
            priceTextView.setTextColor(Color.parseColor("#FF9B3F"))
            mobileTypeView.setTextColor(ColorHelper.getColor(mContext, R.color.black_3))

        }
    }
}
