/*
 * Shows a sort dialog at the bottom of the screen where the user picks distance or price. The
 * current choice is highlighted, and the pick is reported through a callback before the dialog
 * closes. The dialog and the current sort key are kept in this singleton, so each call to oilSort
 * replaces the previous dialog reference.
 */
package com.landalix.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.cyvenia.oem.R
import com.utils.ColorHelper
import com.view.CustomDialog

//加油
object OilSortDialogHelper {
    /**
     * Set on each call to oilSort and cleared to null after a choice is made, so only the latest
     * dialog is tracked.
     */
    private var mCustomDialog: CustomDialog? = null
    private var getCurrentSort = ""

    /**
     * 加油_排序
     */
    fun oilSort(
        context: Context?,
        currentSort: String = "dis",
        callBack: (type: Int, msg: String) -> Unit
    ) {
        mCustomDialog = CustomDialog(context, R.layout.dialog_sort_add_oil)
        mCustomDialog?.setGravity(Gravity.BOTTOM)
        mCustomDialog?.show()
        getCurrentSort = currentSort
        // The dialog layout must contain both views, because a null result fails the cast to
        // TextView.
        val mSortDistanceView = mCustomDialog?.getView(R.id.sortDistanceView) as TextView
        val mSortPriceView = mCustomDialog?.getView(R.id.sortPriceView) as TextView
        refreshSortStatus(context, mSortDistanceView, mSortPriceView, getCurrentSort)
        //距离排序
        mSortDistanceView.setOnClickListener(
            View.OnClickListener {
                // Tapping distance saves "dis", repaints both labels, calls back with (0, "dis"),
                // then closes the dialog.
                getCurrentSort = "dis"
                refreshSortStatus(context, mSortDistanceView, mSortPriceView, getCurrentSort)
                callBack(0, getCurrentSort)
                mCustomDialog?.dismiss()
                mCustomDialog = null
            },
        )
        //价格排序
        mSortPriceView.setOnClickListener(
            View.OnClickListener {
                // Tapping price does the same with (1, "price").
                getCurrentSort = "price"
                refreshSortStatus(context, mSortDistanceView, mSortPriceView, getCurrentSort)
                callBack(1, getCurrentSort)
                mCustomDialog?.dismiss()
                mCustomDialog = null
            },
        )
    }

    /**
     * 刷新文字状态
     * "dis" 按照距离排序
     * "price" 按照价格排序
     */
    private fun refreshSortStatus(
        context: Context?,
        distanceTextView: TextView?,
        priceTextView: TextView?,
        currentSort: String,
    ) {
        // At most one label is highlighted. A sort value other than "dis" or "price" leaves both
        // labels black.
        distanceTextView?.setTextColor(
            if (currentSort == "dis") ColorHelper.getColor(context!!, R.color.main_color)
            else ColorHelper.getColor(context!!, R.color.black)
        )

        priceTextView?.setTextColor(
            if (currentSort == "price") ColorHelper.getColor(context!!, R.color.main_color)
            else ColorHelper.getColor(context!!, R.color.black)
        )
    }
}
