/*
 * Shows a choice item's checked state by coloring its text and tinting its icon in the main color
 * when checked, and in black when not.
 */
package com.landalix.utils

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.cyvenia.oem.R
import com.utils.ColorHelper

object OilHelper {
	//设置选中项状态
	fun setChoiceLayoutState(
		context: Context?,
		isChecked: Boolean,
		textView: TextView?,
		imageView: ImageView?
	) {
		// A null view is skipped without evaluating its argument. The context must be non-null
		// whenever at least one view is given, or the !! assertion throws.
		if (isChecked) {
			//选中
			textView?.setTextColor(ColorHelper.getColor(context!!, R.color.main_color))
			imageView?.setColorFilter(ColorHelper.getColor(context!!, R.color.main_color))
		} else {
			//未选中
			textView?.setTextColor(ColorHelper.getColor(context!!, R.color.black))
			imageView?.setColorFilter(ColorHelper.getColor(context!!, R.color.black))
		}
	}
}
