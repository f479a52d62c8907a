/*
 * Handles child-view taps in a nested list. When an inner item's navigation layout is tapped, the
 * holder's row and the tapped index select one oil entry. That entry's coordinates and address
 * then open the distance prompt dialog.
 */
package com.draderia.fragment

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.utils.DistancePromptDialogHelper

internal class DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure21(private val telroZoAdapter: DiyNearShopTwoFragment.TelroZoAllAdapter,
                                          private val helper: BaseViewHolder) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when(view.id){
            R.id.navigationLayout -> {
                // helper.layoutPosition picks the outer row and position picks the entry inside
                // its oilDataList. Both indices must be in range, or the lookup throws.
                telroZoAdapter.fragment.dataList[helper.layoutPosition].oilHelperBean.oilDataList[position].apply {
                    DistancePromptDialogHelper.distancePromptDialog(telroZoAdapter.fragment.mBaseActivity() as Context,this.gas_address_longitude,this.gas_address_latitude,this.gas_address)
                }
            }
        }
    }
}
