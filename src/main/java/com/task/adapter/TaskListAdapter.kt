/*
 * Binds TaskListItemBean rows into item_task_list views. Each row shows an image, a title with a
 * red progress suffix, a tip line and a go button whose look depends on progress. The progress
 * counts come in as strings, and empty strings count as zero.
 */
package com.task.adapter

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.inVisibleViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.task.bean.TaskListItemBean
import com.utils.ColorHelper
import com.utils.GlideHelper

class TaskListAdapter(data: List<TaskListItemBean>) :
    BaseQuickAdapter<TaskListItemBean, BaseViewHolder>(R.layout.item_task_list, data) {
    override fun convert(helper: BaseViewHolder, bean: TaskListItemBean) {
        GlideHelper.loadImage(mContext, helper.getView<ImageView>(R.id.imageView), bean.image_url)
        // The title is parsed as HTML. A title "Sign in" with finish_count 1 and count 3 renders
        // as "Sign in(1/3)" with the bracketed part in red, and any markup inside the title is
        // interpreted too.
        helper.setText(R.id.titleTextView, Html.fromHtml(bean.title+"<font color='#FE1B46'>("+bean.finish_count+"/"+bean.count+")</font>"))
        helper.setText(R.id.priceTextView, bean.tip)
        val goTextView=helper.getView<TextView>(R.id.goTextView)
        // Only empty or null strings fall back to 0; other non-numeric text makes toInt throw.
        val count=if(TextUtils.isEmpty(bean.count))0 else  bean.count.toInt()
        val finishCount=if(TextUtils.isEmpty(bean.finish_count))0 else  bean.finish_count.toInt()
        // With count 3 and finish 1, 1<3 shows the highlighted go button. With both counts empty,
        // 0<0 is false, so the row shows as completed. Each branch sets the background, the text
        // and the colour, because a recycled view keeps its earlier values.
        if(finishCount<count){
            goTextView.setBackgroundResource(R.drawable.fillet_bg_main_color)
            goTextView.text="  前往  "
            goTextView.setTextColor(ColorHelper.getColor(mContext,R.color.white))
        }else{
            goTextView.setBackgroundResource(R.drawable.fillet_bg_f5)
            goTextView.text="已完成"
            goTextView.setTextColor(ColorHelper.getColor(mContext,R.color.gray_9))
        }
        // The divider is hidden on the last item
        if (helper.layoutPosition == data.size - 1) {
            helper.getView<View>(R.id.lineView).inVisibleViews()
        }else{
            helper.getView<View>(R.id.lineView).showViews()
        }
    }
}
