/*
 * Gives the commodity screens their row layout and tap action. spanCount 1 picks the one-per-row
 * adapter and any other span picks the grid. A tap opens the detail activity for the row's
 * item_id.
 */
package com.telrozo.fragment

import com.base.bean.TypeArgBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telrozo.activity.TelroZoCommodityDetailActivity
import com.telrozo.adapter.TelroZoCommodityGridAdapter
import com.telrozo.adapter.TelroZoCommodityHorizontalAdapter

/** A list of the mall's commodities, in two columns or one a row; a tap opens the commodity's detail. */
abstract class TelroZoCommodityFragment : TelroZoListFragment<TypeArgBean>() {
    override fun createAdapter(): BaseQuickAdapter<TypeArgBean, BaseViewHolder> =
        if (spanCount == 1) TelroZoCommodityHorizontalAdapter(dataList) else TelroZoCommodityGridAdapter(dataList)

    override fun onItemClick(bean: TypeArgBean) {
        // A commodity without an item_id still opens, with "" as its id.
        TelroZoCommodityDetailActivity.startActivity(mBaseActivity(), itemId = bean.item_id ?: "")
    }
}
