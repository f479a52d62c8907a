/*
 * Shows a single-choice deduction dialog and reports the picked entry through a callback. The
 * object keeps the dialog, adapter, data list and current selection as fields, so each call
 * rebuilds the dialog and reuses the same list. The list is filled from the caller's entries plus
 * one trailing opt-out entry, and the first row is preselected. Item clicks move the selection,
 * and confirm or cancel dismiss the dialog before calling back.
 */
package com.pay.utils

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixbevan.initRecyclerView
import com.cyvenia.oem.R
import com.pay.adapter.DeductionListAdapter
import com.pay.bean.DeductionListBean
import com.view.CustomDialog

/**
 * describe：抵扣选择
 */

object DeductionChoiceDialogHelper {
    private var mCustomDialog: CustomDialog? = null

    private var mAdapter: DeductionListAdapter? = null
    private var dataList: ArrayList<DeductionListBean> = arrayListOf()
    private var deductionListBean: DeductionListBean? = null

    fun deductionChoiceDialog(
        context: Context?,
        payTitle: String = "抵扣选择",
        deductionList: List<DeductionListBean> = emptyList(),
        confirmName: String = "确定",
        callBack: (DeductionListBean) -> Unit
    ) {
        mCustomDialog = CustomDialog(context, R.layout.dialog_deduction_choice)
        mCustomDialog?.setGravity(Gravity.CENTER)
        mCustomDialog?.show()
        val titleTextView = mCustomDialog?.getView(R.id.titleTextView) as TextView
        val recyclerView = mCustomDialog?.getView(R.id.recyclerView) as RecyclerView
        val confirmTextView = mCustomDialog?.getView(R.id.confirmTextView) as TextView
        val cancelImageLayout = mCustomDialog?.getView(R.id.cancelImageLayout) as LinearLayout

        titleTextView.text = payTitle
        // Starts with a blank bean, so confirming on an empty list still hands the callback a
        // value.
        deductionListBean = DeductionListBean()
        recyclerView.initRecyclerView(context, orientation = RecyclerView.VERTICAL)
        mAdapter = DeductionListAdapter(dataList)
        recyclerView.adapter = mAdapter
        // 单选：只勾选点击的那一项
        mAdapter?.setOnItemClickListener { _, _, position ->
            dataList.forEachIndexed { index, item ->
                item.isChecked = index == position
            }
            deductionListBean = dataList[position]
            mAdapter?.notifyDataSetChanged()
        }

        // Cleared before refilling because dataList lives on the object and still holds the
        // previous call's rows.
        dataList.clear()
        dataList.addAll(deductionList)
        // The opt-out entry titled 暂不抵扣 is appended only when there is something to deduct, so two
        // caller entries give three rows.
        if (dataList.isNotEmpty()) {
            dataList.add(
                DeductionListBean(
                    key = "",
                    title = "暂不抵扣",
                    balance = "0"
                )
            )
        }

        // Preselects row 0, so confirming without touching the list returns the caller's first
        // entry, or the opt-out entry if that is the only row.
        dataList.forEachIndexed { index, deductionListBean ->
            if (index == 0) {
                deductionListBean.isChecked = true
                this.deductionListBean = deductionListBean
            } else {
                deductionListBean.isChecked = false
            }
        }
        mAdapter?.notifyDataSetChanged()

        confirmTextView.text = confirmName
        confirmTextView.setOnClickListener {
            mCustomDialog?.dismiss()
            deductionListBean?.let { callBack(it) }
        }
        cancelImageLayout.setOnClickListener {
            mCustomDialog?.dismiss()
            // Cancel reports a freshly constructed bean, not the row that is currently selected.
            callBack(DeductionListBean())
        }
    }
}
