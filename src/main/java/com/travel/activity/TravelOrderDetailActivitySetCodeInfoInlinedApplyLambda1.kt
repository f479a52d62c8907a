/*
 * Copies the order's first voucher code to the clipboard, passing the helper its success and
 * failure messages.
 */
package com.travel.activity

import android.view.View
import com.travel.bean.TravelOrderDetailBean
import com.utils.ClipboardManagerHelper

/** 复制券码: copies the first code. */
internal class TravelOrderDetailActivitySetCodeInfoInlinedApplyLambda1(
    private val order: TravelOrderDetailBean,
    private val activity: TravelOrderDetailActivity,
    private val bean: TravelOrderDetailBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        ClipboardManagerHelper.copy(activity, bean.code_list[0].code, "复制成功", "复制失败")
    }
}
