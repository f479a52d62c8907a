/*
 * Handles a tap on an item inside one group's inner list of the recharge options, making the
 * tapped item the single selection across all groups. It walks every group in the fragment's
 * dataList; in the group whose index matches the holder's layoutPosition, the item at the tapped
 * position is chosen, and its id, price and old price plus the group's summary are copied into
 * fragment fields that the submit handler reads later. Every other item is cleared, and the outer
 * adapter is then refreshed.
 */
package com.lanrovik.fragment

import android.view.View
import android.widget.TextView

import cn.rongcloud.im.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lanrovik.utils.LanroVikHelper

/**
 * holder is the outer row this listener belongs to; its layoutPosition is read at click time, so
 * it must still equal the group's index in dataList.
 */
class NewPhoneBillRechargeRootFragmentPhoneBillRechargeListAdapterConvertClosure(private val listAdapter: NewPhoneBillRechargeRootFragment.PhoneBillRechargeListAdapter, private val holder: BaseViewHolder) : BaseQuickAdapter.OnItemClickListener {
    //列表所在的Fragment
    private val fragment: NewPhoneBillRechargeRootFragment
        get() = listAdapter.fragment

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Example: with 3 groups of 4 items, tapping item 2 in the row at position 1 sets only
        // dataList[1].items[2] true and the other 11 items false.
        for (j in fragment.dataList.indices) {
            if (j == holder.layoutPosition) {
                for (i in fragment.dataList[j].items.indices) {
                    if (i == position) {

                        fragment.dataList[j].items[i].choiceState = true

                        //保存当前充值的id
                        fragment.getItemId = fragment.dataList[j].items[i].id
                        //保存获得的金额
                        fragment.getPayMoney = fragment.dataList[j].items[i].price
                        //保存原价
                        fragment.getRechargeMoney = fragment.dataList[j].items[i].old_price
                        //保存有效期
                        fragment.getTime = fragment.dataList[j].summary

                        //金额显示
                        fragment.getView()!!.findViewById<TextView>(R.id.payMoneyView)?.let {
                            // Shows the pay price after the ¥ sign, so a price of 30 reads ¥30;
                            // getView() is force-unwrapped, so a click after the view is destroyed
                            // throws.
                            it.text = "\u00A5${fragment.getPayMoney}"
                        }
                        //更新抵扣信息
                        fragment.getView()!!.findViewById<TextView>(R.id.deductionTextView)?.let {
                            // The deduction text is built by LanroVikHelper from the chosen item's
                            // pay_score, money and pay_exchange_balance.
                            it.text = LanroVikHelper.getDeductionPrice(fragment.mBaseActivity(), fragment.dataList[j].items[i].pay_score,
                                    fragment.dataList[j].items[i].money, fragment.dataList[j].items[i].pay_exchange_balance)
                        }
                    } else {
                        fragment.dataList[j].items[i].choiceState = false
                    }
                }
            } else {
                for (i in fragment.dataList[j].items.indices) {
                    fragment.dataList[j].items[i].choiceState = false
                }
            }
        }
        // Redraws every row so each inner list reflects the new choiceState values; if mAdapter is
        // null the flags change but nothing is redrawn.
        fragment.mAdapter?.notifyDataSetChanged()
    }
}
