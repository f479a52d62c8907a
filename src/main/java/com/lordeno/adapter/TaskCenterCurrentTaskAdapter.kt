/*
 * Binds each current task to a row with an icon, a title and a summary, and sets the action button
 * from is_finish. The value "0" shows the checked background and routes taps to the adapter's
 * child-click listener; any other value shows the normal background and removes the click
 * listener.
 */
package com.lordeno.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.lordeno.bean.TaskCenterTaskBean
import com.utils.GlideHelper

class TaskCenterCurrentTaskAdapter(data:List<TaskCenterTaskBean>):
    BaseQuickAdapter<TaskCenterTaskBean, BaseViewHolder>(R.layout.item_task_center_current_task,data) {
    override fun convert(helper: BaseViewHolder, bean: TaskCenterTaskBean) {
        GlideHelper.loadImage(mContext,helper.getView<ImageView>(R.id.iconImageView),bean.img_url)
        helper.setText(R.id.titleTextView,bean.title)
        helper.setText(R.id.contentTextView,bean.summary)
        // Button styling only runs if the view is found in the row.
        helper.getView<TextView>(R.id.confirmTextView)?.let {
            val text=if ("0" == bean.is_finish) {
                it.setBackgroundResource(R.mipmap.task_center_current_task_btn_bg_checked)
                helper.addOnClickListener(R.id.confirmTextView)
                "去完成"
            } else {
                it.setBackgroundResource(R.mipmap.task_center_current_task_btn_bg_normal)
                // Rows are recycled, so without this a finished task could keep the listener from
                // an earlier unfinished binding.
                it.setOnClickListener(null)
                "已完成"
            }
            it.text=text
        }
    }
}
