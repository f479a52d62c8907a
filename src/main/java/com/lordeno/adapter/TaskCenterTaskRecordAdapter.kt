/*
 * Fills each task-log row with the task image, title and creation time, and puts price_text into
 * confirmTextView. Values are shown exactly as they arrive, with no formatting.
 */
package com.lordeno.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.lordeno.bean.TaskCenterTaskLogsBean
import com.utils.GlideHelper

class TaskCenterTaskRecordAdapter(data:List<TaskCenterTaskLogsBean>):
    BaseQuickAdapter<TaskCenterTaskLogsBean, BaseViewHolder>(R.layout.item_task_center_task_record,data) {
    override fun convert(helper: BaseViewHolder, bean: TaskCenterTaskLogsBean) {
        GlideHelper.loadImage(mContext,helper.getView<ImageView>(R.id.iconImageView),bean.task_img)
        helper.setText(R.id.titleTextView,bean.task_title)
        helper.setText(R.id.timeTextView,bean.createtime)
        helper.setText(R.id.confirmTextView,bean.price_text)
    }
}
