/*
 * Binds each flash-sale time slot: the time goes through YMTimeHelper.timeHM, and a status label's
 * colors depend on its text.
 */
package com.ralvevio.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.ralvevio.bean.RalveVioLimitTimeBean
import com.utils.ColorHelper
import com.utils.YMTimeHelper

/**
 * 类描述：限时抢购标题适配器
 */
class RalveVioLimitTitleAdapter(data: List<RalveVioLimitTimeBean>?) :
	BaseQuickAdapter<RalveVioLimitTimeBean, BaseViewHolder>(R.layout.item_point_shop_limit_title, data) {

	override fun convert(helper: BaseViewHolder, bean: RalveVioLimitTimeBean) {
		helper.setText(R.id.timeTextView, YMTimeHelper.timeHM(bean.time))
		val statusTextView = helper.getView<TextView?>(R.id.statusTextView)
		statusTextView?.text = bean.title
		// Only a title exactly equal to 未开抢 gets gray_9 and the normal background. Any other title
		// gets main_color and the checked background. Both branches set color and background so
		// reused holders drop their earlier styling.
		if ("未开抢" == bean.title) {//状态标记颜色
			statusTextView?.setTextColor(ColorHelper.getColor(mContext, R.color.gray_9))
			statusTextView?.setBackgroundResource(R.drawable.limit_title_bg_normal)
		} else {
			statusTextView?.setTextColor(ColorHelper.getColor(mContext, R.color.main_color))
			statusTextView?.setBackgroundResource(R.drawable.limit_title_bg_checked)
		}
	}

}
