/*
 * Binds each TaskItemBean to an item_task_btn view, setting its title and loading its image from
 * imageUrl parsed as an Int resource value.
 */
package com.task.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.task.bean.TaskItemBean
import com.utils.GlideHelper

class TaskBtnAdapter(data: MutableList<TaskItemBean>) :
    BaseQuickAdapter<TaskItemBean, BaseViewHolder>(R.layout.item_task_btn, data) {
    override fun convert(helper: BaseViewHolder, bean: TaskItemBean) {
        // toInt throws NumberFormatException if imageUrl holds non-numeric text.
        GlideHelper.loadImage(mContext, helper.getView<ImageView>(R.id.imageView), bean.imageUrl.toInt())
        helper.setText(R.id.titleTextView, bean.title)
    }
}
