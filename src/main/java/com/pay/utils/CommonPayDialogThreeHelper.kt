/*
 * Shows a bottom payment dialog where the user picks a deduction voucher and a payment channel,
 * then reports both through a callback as a PayResultBean. commonPayDialog fills the title and
 * amount and preselects the first voucher and the first channel, if there are any. It wires a
 * voucher picker and a single-choice channel list, and calls setMoneyShow to recompute the shown
 * amount whenever the voucher changes. The dialog, adapter, channel list and result bean are
 * fields of this singleton object, so each call replaces or refills them. Taps write into the
 * shared result bean until confirm or cancel dismisses the dialog and calls back.
 */
package com.pay.utils

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.pay.adapter.PayListAdapter
import com.pay.bean.DeductionListBean
import com.pay.bean.PayListBean
import com.pay.bean.PayResultBean
import com.utils.StringHelper
import com.view.CustomDialog

object CommonPayDialogThreeHelper {

    private var commonPayDialog: CustomDialog? = null

    private var mAdapter: PayListAdapter? =
        null                                                                                    //支付渠道列表
    /**
     * Shared by every dialog opened from this object; the adapter is built from this instance, so
     * the list is cleared and refilled in place and the adapter is notified after each change.
     */
    private var dataList = ArrayList<PayListBean>()                                                 //支付渠道列表数据

    //商品支付弹窗
    private var payResultBean: PayResultBean? = null

    //支付方式->带可抵用
    @SuppressLint("SetTextI18n")
    fun commonPayDialog(
        context: Context?,
        payTitle: String = "支付选择",
        payMoney: String = "",
        deductionList: List<DeductionListBean> = emptyList(),
        confirmName: String = "立即支付",
        @NonNull callBack: (payResultBean: PayResultBean) -> Unit
    ) {
        commonPayDialog = CustomDialog(context, R.layout.dialog_common_pay_layout)
        commonPayDialog?.setGravity(Gravity.BOTTOM)
        commonPayDialog?.show()

        val titleTextView = commonPayDialog?.getView(R.id.titleTextView) as TextView                          //标题
        val moneyTextView = commonPayDialog?.getView(R.id.moneyTextView) as TextView                          //支付金额
        val deductionRootLayout = commonPayDialog?.getView(R.id.deductionRootLayout) as LinearLayout                          //可抵用卷
        val deductionTitleText = commonPayDialog?.getView(R.id.deductionTitleText) as TextView                          //可抵用卷类型
        val deductionPriceText = commonPayDialog?.getView(R.id.deductionPriceText) as TextView                          //可抵用卷金额
        val recyclerView = commonPayDialog?.getView(R.id.recyclerView) as RecyclerView                //支付渠道列表
        val confirmTextView = commonPayDialog?.getView(R.id.confirmTextView) as TextView                      //确定按钮
        val cancelImageLayout =
            commonPayDialog?.getView(R.id.cancelImageLayout) as LinearLayout              //取消按钮

        // A new bean is made on each call; the voucher and channel choices are written into it,
        // and confirm hands it to the callback.
        payResultBean = PayResultBean()
        //初始
        titleTextView.setText(payTitle)
        //设置金额数据
        if (!TextUtils.isEmpty(payMoney)) {
            moneyTextView.text = "¥" + payMoney
            moneyTextView.showViews()
        } else {
            moneyTextView.goneViews()
        }

        //可抵用卷列表
        if (deductionList.isNotEmpty()) {
            // The first voucher is the default, so the result carries its title, balance and key
            // even if the picker is never opened.
            payResultBean?.deductionName = deductionList[0].title
            payResultBean?.deductionBalance = deductionList[0].balance
            payResultBean?.deductionType = deductionList[0].key

            //设置金额显示
            setMoneyShow(
                moneyTextView, deductionPriceText, deductionTitleText,
                payMoney, deductionList[0].title, deductionList[0].balance
            )

            //可抵用卷点击事件
            deductionRootLayout.setOnClickListener {
                // The picker lists the titles in deductionList order, so the tapped index maps
                // straight back to the matching voucher.
                AlertDialog.Builder(context)
                    .setItems(deductionList.map { it.title }.toTypedArray()) { _, which ->
                        val deduction = deductionList[which]
                        payResultBean?.deductionName = deduction.title
                        payResultBean?.deductionBalance = deduction.balance
                        payResultBean?.deductionType = deduction.key
                        setMoneyShow(
                            moneyTextView, deductionPriceText, deductionTitleText,
                            payMoney, deduction.title, deduction.balance
                        )
                    }
                    .show()
            }

            deductionRootLayout.showViews()
        } else {
            deductionRootLayout.goneViews()
        }

        //支付渠道列表
        recyclerView.initRecyclerView(context, orientation = RecyclerView.VERTICAL)
        mAdapter = PayListAdapter(dataList)
        recyclerView.adapter = mAdapter
        //单选：只保留当前点击的支付渠道为选中状态
        mAdapter?.setOnItemClickListener { _, _, position ->
            for (i in dataList.indices) {
                // Single choice: tapping position 2 of four leaves only index 2 checked, and that
                // row's key and name become the result's channel.
                dataList[i].isChecked = i == position
            }
            payResultBean?.payType = dataList[position].pay_key
            payResultBean?.payName = dataList[position].pay_name
            mAdapter?.notifyDataSetChanged()
        }
        dataList.clear()
        dataList.addAll(StringHelper.getPayList(context))

        //初始化默认选中数据
        for (i in dataList.indices) {
            // Index 0 is the default channel, so the result has a payType and payName before any
            // tap; with an empty list nothing is preselected.
            if (i == 0) {
                dataList[i].isChecked = true

                payResultBean?.payType = dataList[i].pay_key
                payResultBean?.payName = dataList[i].pay_name
            } else {
                dataList[i].isChecked = false
            }
        }

        mAdapter?.notifyDataSetChanged()


        confirmTextView.text = confirmName
        //确定点击事件
        confirmTextView.setOnClickListener {
            commonPayDialog?.dismiss()
            payResultBean?.let { callBack(it) }
        }
        //取消点击事件
        cancelImageLayout.setOnClickListener {
            commonPayDialog?.dismiss()
            // Cancel passes a new, untouched PayResultBean instead of the one holding the
            // selections.
            callBack(PayResultBean())
        }
    }


    fun setMoneyShow(
        moneyTextView: TextView?,
        deductionPriceText: TextView?,
        deductionTitleText: TextView?,
        payMoney: String,
        deductionTitle: String,
        deductionBalance: String
    ) {
        deductionTitleText?.text = deductionTitle
        val payMoneyDouble = payMoney.toDouble()
        val deductionBalanceDouble = deductionBalance.toDouble()
        // When the voucher covers part of the price, for example payMoney "10" and balance "3",
        // the amount shows ¥7.00 and the deduction shows -¥3 as given. When it covers more, for
        // example balance "15", the amount shows ¥0 and the deduction is capped at the price,
        // -¥10.00.
        if (payMoneyDouble >= deductionBalanceDouble) {
            moneyTextView?.text =
                "¥" + String.format("%.2f", (payMoneyDouble - deductionBalanceDouble))
            deductionPriceText?.text = "-¥" + deductionBalance
        } else {
            moneyTextView?.text = "¥" + 0
            deductionPriceText?.text =
                "-¥" + String.format("%.2f", payMoneyDouble)
        }
    }
}
