/*
 * Dismisses the commodity choice dialog given at construction whenever the view this listener is
 * attached to is clicked.
 */
package com.ralvevio.fragment

import android.view.View
import com.view.CustomDialog

/**
 * 关闭商品选择弹框
 */
class RalveVioCommodityDetailThreeRootFragmentCommodityChoiceDialogClosure9(
    private val commodityChoiceDialog: CustomDialog
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        commodityChoiceDialog.dismiss()
    }
}
