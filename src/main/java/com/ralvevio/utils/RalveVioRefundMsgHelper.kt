/*
 * Shows a bottom dialog listing refund reasons. Tapping a row closes the dialog and passes that
 * row's reportCode to callBack, while the cancel image only closes it. The dialog, adapter and
 * list are object fields shared across calls, and the list is refilled from the caller's list on
 * each call.
 */
package com.ralvevio.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixbevan.initRecyclerView
import com.cyvenia.oem.R
import com.ralvevio.adapter.RalveVioRefundMsgAdapter
import com.ralvevio.bean.RalveVioRefundMsgBean
import com.view.CustomDialog

@SuppressLint("StaticFieldLeak")
object RalveVioRefundMsgHelper {

    private var mCustomDialog: CustomDialog? = null
    private var mAdapter: RalveVioRefundMsgAdapter? = null
    /**
     * The adapter wraps this same list instance, so clearing and refilling it also changes what
     * any adapter still held sees.
     */
    private var dataList: ArrayList<RalveVioRefundMsgBean> = ArrayList()

    fun refundMsg(
        context: Context,
        list: List<RalveVioRefundMsgBean> = emptyList(),
        callBack: (reportInfo: String) -> Unit
    ) {
        mCustomDialog = CustomDialog(
            context,
            R.layout.dialog_point_shop_refund_msg
        )
        mCustomDialog?.apply {
            setGravity(Gravity.BOTTOM)
            show()
            val recyclerView = getView(R.id.recyclerView) as RecyclerView
            val cancelImageLayout = getView(R.id.cancelImageLayout) as LinearLayout
            // Copies the caller's items rather than keeping their list. An empty list gives a
            // dialog with only the cancel control.
            dataList.clear()
            dataList.addAll(list)
            recyclerView.apply {
                initRecyclerView(context, orientation = RecyclerView.VERTICAL)
                mAdapter = RalveVioRefundMsgAdapter(dataList).apply {
                    adapter = this
                    // Selecting a row marks it as the only selected one and returns its code
                    setOnItemClickListener { adapter, _, position ->
                        val data = adapter.data as List<RalveVioRefundMsgBean>
                        // For example, tapping position 2 of 4 rows sets isSelect true only at
                        // index 2 and returns its reportCode.
                        var reportCodes = ""
                        data.forEachIndexed { index, reportMsgBean ->
                            reportMsgBean.isSelect = index == position
                            if (reportMsgBean.isSelect) reportCodes = reportMsgBean.reportCode
                        }
                        adapter.notifyDataSetChanged()
                        mCustomDialog?.dismiss()
                        // Runs after dismiss, so the dialog is already closed when the caller
                        // receives the code.
                        callBack.invoke(reportCodes)
                    }
                }
            }
            cancelImageLayout.setOnClickListener {
                mCustomDialog?.dismiss()
            }
        }
    }
}
