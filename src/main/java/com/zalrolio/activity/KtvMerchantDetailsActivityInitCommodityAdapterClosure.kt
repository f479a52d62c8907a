/*
 * Handles child-view taps in the merchant page's commodity list. A tap on the reserve button hands
 * the activity's week, time and date values and the tapped commodity to
 * KtvTimeChoiceHelper.ktvTimeChoice. It also passes a callback built from this listener and the
 * row position.
 */
package com.zalrolio.activity

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.zalrolio.utils.KtvTimeChoiceHelper

class KtvMerchantDetailsActivityInitCommodityAdapterClosure(internal val activity: KtvMerchantDetailsActivity) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        when (view.id) {
            R.id.reserveTextView -> {
                // position indexes activity.commodityDataList directly, so that list must line up
                // with the adapter's rows.
                KtvTimeChoiceHelper.ktvTimeChoice(
                    activity.mBaseActivity(),
                    activity.getWeek,
                    activity.getTime,
                    activity.getDate,
                    activity.commodityDataList[position],
                    KtvMerchantDetailsActivityInitCommodityAdapterClosure1x1(this, position)
                )
            }
        }
    }
}
