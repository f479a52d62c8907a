/*
 * Shows the same bottom payment dialog without vouchers: it lists payment channels, checks only
 * the tapped row, and reports the chosen channel key and name through a three-argument callback.
 * The selection is held in two fields of this singleton object. These fields are reset on each
 * call, updated by row taps and read when confirm is pressed. The channel list is shared across
 * calls and is cleared and refilled each time before the first row is preselected.
 */
package com.pay.utils

import android.annotation.SuppressLint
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
import com.pay.bean.PayListBean
import com.utils.StringHelper
import com.view.CustomDialog

object CommonPayDialogTwoHelper {

    private var commonPayDialog: CustomDialog? = null

    private var mAdapter: PayListAdapter? =
        null                                                                                    //支付渠道列表
    private var dataList = ArrayList<PayListBean>()                                                 //支付渠道列表数据

    //支付方式->单个支付
    private var getPayType = ""                                                                             //支付方式
    /**
     * Together with getPayType, this holds the pending selection between item taps and the confirm
     * click; both stay empty if the channel list is empty.
     */
    private var getPayName = ""                                                                             //支付名称
    /**
     * payMoney is shown as given after a ¥ sign and is never parsed, so any text works; an empty
     * value hides the amount view.
     */
    @SuppressLint("SetTextI18n")
    fun commonPayDialog(
        context: Context?,
        payTitle: String = "支付选择",
        payMoney: String = "",
        payType: String = "",
        confirmName: String = "立即支付",
        @NonNull callBack: (code: Int, payType: String, payName: String) -> Unit
    ) {
        commonPayDialog = CustomDialog(context, R.layout.dialog_common_pay_layout)
        commonPayDialog?.setGravity(Gravity.BOTTOM)
        commonPayDialog?.show()

        val titleTextView = commonPayDialog?.getView(R.id.titleTextView) as TextView                          //标题
        val moneyTextView = commonPayDialog?.getView(R.id.moneyTextView) as TextView                          //支付金额
        val recyclerView = commonPayDialog?.getView(R.id.recyclerView) as RecyclerView                //支付渠道列表
        val confirmTextView = commonPayDialog?.getView(R.id.confirmTextView) as TextView                      //确定按钮
        val cancelImageLayout =
            commonPayDialog?.getView(R.id.cancelImageLayout) as LinearLayout              //取消按钮

        // Reset on every call so a channel chosen in an earlier dialog is not carried into this
        // one.
        getPayType = ""                                                                          //支付方式
        getPayName = ""
        //初始
        titleTextView.setText(payTitle)
        //设置金额数据
        if (!TextUtils.isEmpty(payMoney)) {
            moneyTextView.text = "¥" + payMoney
            moneyTextView.showViews()
        } else {
            moneyTextView.goneViews()
        }

        //支付渠道列表
        recyclerView.initRecyclerView(context, orientation = RecyclerView.VERTICAL)
        mAdapter = PayListAdapter(dataList)
        recyclerView.adapter = mAdapter
        //单选：只保留当前点击的支付渠道为选中状态
        mAdapter?.setOnItemClickListener { _, _, position ->
            for (i in dataList.indices) {
                // Only the tapped row stays checked, and its key and name replace the pending
                // selection; notifyDataSetChanged redraws every row so the old check mark clears.
                dataList[i].isChecked = i == position
            }
            getPayType = dataList[position].pay_key
            getPayName = dataList[position].pay_name
            mAdapter?.notifyDataSetChanged()
        }
        // The shared list is refilled in place because the adapter was built on this same
        // instance.
        dataList.clear()
        dataList.addAll(StringHelper.getPayList(context))

        //初始化默认选中数据
        for (i in dataList.indices) {
            // The first channel is preselected, so confirming without any tap still reports that
            // channel's key and name.
            if (i == 0) {
                dataList[i].isChecked = true

                getPayType = dataList[i].pay_key
                getPayName = dataList[i].pay_name
            } else {
                dataList[i].isChecked = false
            }
        }

        mAdapter?.notifyDataSetChanged()


        confirmTextView.text = confirmName
        //确定点击事件
        confirmTextView.setOnClickListener {
            commonPayDialog?.dismiss()
            // The first argument is 0 on confirm (every caller pays on 0) and 1 on cancel. The
            // second carries the channel key and the third its name.
            callBack(0, getPayType, getPayName)
        }
        //取消点击事件
        cancelImageLayout.setOnClickListener {
            // Cancel reports code 1 with empty strings, dropping any channel that was tapped.
            commonPayDialog?.dismiss()
            callBack(1, "", "")
        }
    }
}
