/*
 * Draws the category title column, where each row's look follows the bean's isChecked flag. A
 * checked row gets a white background, a visible lineView and main_color text. An unchecked row
 * gets gray_F5, a gone line and black_3 text. The look is set only here in convert, so code that
 * changes isChecked must rebind the rows before the change shows.
 */
package com.ralvevio.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.ralvevio.bean.RalveVioCategoryListBean
import com.utils.ColorHelper

/**
 * Use for: 积分服务分类的标题的adapter
 */

class RalveVioClassifyListTitleAdapter(data:List<RalveVioCategoryListBean>): BaseQuickAdapter<RalveVioCategoryListBean, BaseViewHolder>(R.layout.item_point_shop_classify_list_title, data) {

    override fun convert(holder: BaseViewHolder, bean: RalveVioCategoryListBean) {
        val titleRootLayout = holder.getView<LinearLayout>(R.id.titleRootLayout)
        val lineView = holder.getView<View>(R.id.lineView)
        val titleTextView = holder.getView<TextView>(R.id.titleTextView)

        titleTextView?.text = bean.class_name

        // Both branches set the background, the line and the text color, so a recycled row never
        // keeps the previous row's selected look.
        if(bean.isChecked){
            titleRootLayout?.setBackgroundColor(ColorHelper.getColor(mContext, R.color.white))
            lineView.showViews()
            titleTextView?.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
        }else{
            titleRootLayout?.setBackgroundColor(ColorHelper.getColor(mContext, R.color.gray_F5))
            lineView.goneViews()
            titleTextView?.setTextColor(ColorHelper.getColor(mContext, R.color.black_3))
        }
    }

}
