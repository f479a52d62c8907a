/*
 * Handles a tap on a price item inside one group row of the recharge list. The outer holder's
 * layoutPosition picks the group and the click position picks the item in it. It walks every group
 * and item in the fragment's dataList so that exactly the tapped item ends up chosen. It then
 * copies that item's price, rec_price and the group's summary into the fragment's fields, fills
 * the pay and deduction text views, and refreshes the fragment's adapter.
 */
package com.lanrovik.fragment

import android.view.View
import android.widget.TextView
import cn.rongcloud.im.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.utils.StringHelper

// Marks the tapped price item of the clicked group as chosen and clears every other choice
internal class ElectricRechargeRootFragmentElectricRechargeListAdapterConvertClosure(private val listAdapter: ElectricRechargeRootFragment.ElectricRechargeListAdapter, private val holder: BaseViewHolder) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?,  position: Int) {
        // position is an index into the tapped group's own items, so it only counts as a match
        // inside the group at holder.layoutPosition; for example, tapping item 1 in group 2 leaves
        // only dataList[2].items[1] chosen.
        for (i in 0 until listAdapter.fragment.dataList.size) {
            if (i == holder.layoutPosition) {
                for (k in listAdapter.fragment.dataList[i].items.indices) {
                    if (k == position) {
                        listAdapter.fragment.dataList[i].items[k].choiceState = true
                        listAdapter.fragment.getPayMoney = listAdapter.fragment.dataList[i].items[k].price
                        listAdapter.fragment.getRechargeMoney = listAdapter.fragment.dataList[i].items[k].rec_price
                        listAdapter.fragment.getTime = listAdapter.fragment.dataList[i].summary

                        // Maps discount_type to a balance-name key: "exchange_balance" to "2",
                        // "point" to "1" and "balance" to "money"; any other value keeps the
                        // previous decNameString.
                        if (listAdapter.fragment.dataList[i].items[k].discount_type.equals("exchange_balance")) {
                            listAdapter.fragment.decNameString = StringHelper.getBalanceName(listAdapter.mContext, "2")
                        } else if (listAdapter.fragment.dataList[i].items[k].discount_type.equals("point")) {
                            listAdapter.fragment.decNameString = StringHelper.getBalanceName(listAdapter.mContext, "1")
                        } else if (listAdapter.fragment.dataList[i].items[k].discount_type.equals("balance")) {
                            listAdapter.fragment.decNameString = StringHelper.getBalanceName(listAdapter.mContext, "money")
                        }

                        // Both labels are built from fields assigned just above, so they must come
                        // after those assignments.
                        listAdapter.fragment.requireView().findViewById<TextView?>(R.id.payMoneyView)?.text = "¥${listAdapter.fragment.getPayMoney}"
                        listAdapter.fragment.requireView().findViewById<TextView?>(R.id.deductionTextView)?.text = "-${listAdapter.fragment.dataList[i].items[k].discount_price}${listAdapter.fragment.decNameString}"
                    } else {
                        listAdapter.fragment.dataList[i].items[k].choiceState = false
                    }
                }
            } else {
                for (k in listAdapter.fragment.dataList[i].items.indices) {
                    listAdapter.fragment.dataList[i].items[k].choiceState = false
                }
            }
        }
        // Notifies the adapter only once, after every flag is set, so all groups redraw their
        // selection together.
        listAdapter.fragment.mAdapter?.notifyDataSetChanged()
    }
}
