/*
 * Draws the title column of the commodity list screen. It is styled row by row from isChecked in
 * the same way as RalveVioClassifyListTitleAdapter, but uses a circleDotView marker and other text
 * colors. The look changes only when convert runs again for that row.
 */
package com.ralvevio.adapter

import android.widget.LinearLayout
import android.widget.TextView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.ralvevio.bean.RalveVioCategoryListBean
import com.utils.ColorHelper

/**
 * Use for: 描述积分服务商品列表的标题名称
 */

class RalveVioCommodityClassifyTitleAdapter(data:List<RalveVioCategoryListBean>): BaseQuickAdapter<RalveVioCategoryListBean, BaseViewHolder>(R.layout.item_point_shop_commodity_classify_title, data) {

    override fun convert(holder: BaseViewHolder, bean: RalveVioCategoryListBean) {
        val titleRootLayout = holder.getView<LinearLayout>(R.id.titleRootLayout)
        val circleDotView = holder.getView<View>(R.id.circleDotView)
        val titleTextView = holder.getView<TextView>(R.id.titleTextView)

        titleTextView?.text = bean.class_name

        // Checked: white background, dot shown, black_3 text. Unchecked: gray_F5 background, dot
        // gone, gray_6 text. Because each branch sets all three, recycled rows keep no stale look,
        // and a change to isChecked shows only after the row is bound again.
        if(bean.isChecked){
            titleRootLayout?.setBackgroundColor(ColorHelper.getColor(mContext, R.color.white))
            circleDotView.showViews()
            titleTextView?.setTextColor(ColorHelper.getColor(mContext, R.color.black_3))
        }else{
            titleRootLayout?.setBackgroundColor(ColorHelper.getColor(mContext, R.color.gray_F5))
            circleDotView.goneViews()
            titleTextView?.setTextColor(ColorHelper.getColor(mContext, R.color.gray_6))
        }
    }

}
