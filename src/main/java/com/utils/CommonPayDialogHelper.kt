/*
 * Shows a bottom-anchored payment-method dialog, picks an initial option from the stored
 * "alipayOpen" and "wxpayOpen" flags and the caller's payType, and returns the selected type
 * through the callback when the pay button is tapped. All state sits in this object's fields, and
 * each call replaces them. setPayState writes getPayType, and the pay-button handler reads it at
 * click time. The image views must be fetched before any setPayState call, because setPayState
 * changes their backgrounds.
 */
package com.utils

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyvenia.oem.R
import com.view.CustomDialog

/**
 * 支付选择弹窗类
 */
object CommonPayDialogHelper {

    //声明变量
    internal var commonPayDialog: CustomDialog? = null
    /**
     * These view fields are fetched again from every new dialog, so they always point at the views
     * of the most recently shown one.
     */
    private var titleText: TextView? = null
    private var payBtn: TextView? = null
    private var moneyText: TextView? = null
    private var aliPayLayout: RelativeLayout? = null
    private var aliPayImage: ImageView? = null
    private var weChatPayLayout: RelativeLayout? = null
    private var weChatPayImage: ImageView? = null
    //是否是支付宝 "alipay" 还是微信 "wechat"
    internal var getPayType = "alipay"

    /**
     * 弹出支付选择
     * @param context
     * @param money 价钱
     * @param fromType  来自于哪个页面
     */
    fun commonPayDialog(context: Context?, money: String, fromType: String, payType: String, payDialogCallBackHelper: PayDialogCallBackHelper) {
        //对弹窗进行初始化
        commonPayDialog = CustomDialog(context, R.layout.dialog_common_pay)
        commonPayDialog?.setGravity(Gravity.BOTTOM)
        commonPayDialog?.show()
        // The casts are to non-null types, so each of these ids must exist in dialog_common_pay.
        titleText = commonPayDialog?.getView(R.id.titleText) as TextView
        moneyText = commonPayDialog?.getView(R.id.moneyText) as TextView
        if (!TextUtils.isEmpty(money)) {
            // Adds the yuan sign (U+00A5) in front of the price, so "9.90" is shown as "¥9.90".
            moneyText?.text = "\u00A5" + money
            moneyText?.visibility = View.VISIBLE
        } else {
            moneyText?.visibility = View.GONE
        }
        aliPayLayout = commonPayDialog?.getView(R.id.aliPayLayout) as RelativeLayout
        aliPayImage = commonPayDialog?.getView(R.id.aliPayImage) as ImageView
        weChatPayLayout = commonPayDialog?.getView(R.id.weChatPayLayout) as RelativeLayout
        weChatPayImage = commonPayDialog?.getView(R.id.weChatPayImage) as ImageView
        // Both flags default to "1" when nothing is stored, so both options are shown. Only the
        // exact values "1" and "0" are matched below; any other value falls into the last branch.
        val getAliPayOpen = PreferenceHelper.getInstance(context).getString("alipayOpen", "1") //判断配置中 是否显示支付宝支付 1是present
        val getWxPayOpen = PreferenceHelper.getInstance(context).getString("wxpayOpen", "1") //判断配置中 是否显示微信支付 1是present
        // Example: with both flags "1", payType "wechat" checks WeChat, and an empty payType
        // checks Alipay.
        if ("1" == getAliPayOpen && "1" == getWxPayOpen) { //支付宝和微信支付都开启
            if (!TextUtils.isEmpty(payType)) { //传递过来的字符串不为空
                setPayState(payType)
            } else { //未传递 那就默认选中支付宝
                setPayState("alipay")
            }
            aliPayLayout?.visibility = View.VISIBLE
            weChatPayLayout?.visibility = View.VISIBLE
        } else if ("1" == getAliPayOpen && "0" == getWxPayOpen) { //只配置支付宝
            if (!TextUtils.isEmpty(payType)) { //传递过来的字符串不为空
                // If the requested type is not enabled, setPayState is skipped. getPayType then
                // keeps the value it held before this call.
                if ("alipay" == payType) {
                    setPayState(payType)
                } else {
                    ToastHelper.shortToast(context, "请后台配置微信支付通道选项")
                }
            } else {
                setPayState("alipay")
            }
            aliPayLayout?.visibility = View.VISIBLE
            weChatPayLayout?.visibility = View.GONE
        } else if ("0" == getAliPayOpen && "1" == getWxPayOpen) { //只配置微信
            if (!TextUtils.isEmpty(payType)) { //传递过来的字符串不为空
                if ("wechat" == payType) {
                    setPayState(payType)
                } else {
                    ToastHelper.shortToast(context, "请后台配置支付宝支付通道选项")
                }
            } else {
                setPayState("wechat")
            }
            aliPayLayout?.visibility = View.GONE
            weChatPayLayout?.visibility = View.VISIBLE
        } else { //都未开启
            // The empty type clears getPayType, so tapping the pay button shows a toast instead of
            // calling back.
            setPayState("")
            aliPayLayout?.visibility = View.GONE
            weChatPayLayout?.visibility = View.GONE
            ToastHelper.shortToast(context, "请后台配置支付通道选项")
        }
        aliPayLayout?.setOnClickListener(CommonPayDialogHelperCommonPayDialogClosure)
        weChatPayLayout?.setOnClickListener(CommonPayDialogHelperCommonPayDialogClosure2)
        payBtn = commonPayDialog?.getView(R.id.payBtn) as TextView
        // fromType sets the title, the button label and the price line. Only "fromTypeOne" can
        // show the price, and only when money is non-empty.
        when (fromType) {
            "fromTypeOne" -> {
                titleText?.text = "支付选择"
                payBtn?.text = "立即支付"
                payBtn?.setBackgroundResource(R.mipmap.btn_bg)
                // The context!! in each branch requires a non-null context. The earlier calls
                // accept null.
                payBtn?.setTextColor(ColorHelper.getColor(context!!, R.color.white))
                if (!TextUtils.isEmpty(money)) {
                    moneyText?.visibility = View.VISIBLE
                } else {
                    moneyText?.visibility = View.GONE
                }
            }
            "fromTypeTwo" -> {
                titleText?.text = "选择支付方式"
                payBtn?.text = "确定"
                payBtn?.setBackgroundResource(R.mipmap.btn_bg)
                payBtn?.setTextColor(ColorHelper.getColor(context!!, R.color.white))
                moneyText?.visibility = View.GONE
            }
            else -> {
                titleText?.text = "支付选择"
                payBtn?.text = "确定"
                payBtn?.setBackgroundResource(R.mipmap.btn_bg)
                payBtn?.setTextColor(ColorHelper.getColor(context!!, R.color.white))
                moneyText?.visibility = View.GONE
            }
        }
        //点击支付按钮
        commonPayDialog?.setOnItemClickListener(
                R.id.payBtn,
                object : View.OnClickListener {
                    //执行点击事件
                    override fun onClick(v: View?) {
                        // The dialog is dismissed first. getPayType is read at tap time, so it
                        // reflects the most recent row selection.
                        commonPayDialog?.dismiss()
                        //说明能获取到
                        if (!TextUtils.isEmpty(getPayType)) {
                            payDialogCallBackHelper.back(R.id.payBtn, getPayType) //回调
                        } else {
                            ToastHelper.shortToast(context, "请后台配置支付通道选项")
                        }
                    }
                })
        commonPayDialog?.setOnItemClickListener(R.id.cancelBtn, CommonPayDialogHelperCommonPayDialogClosure4)
    }

    //设置选中的支付方式
    internal fun setPayState(type: String) {
        when (type) {
            "alipay" -> {
                aliPayImage?.setBackgroundResource(R.mipmap.pay_image_checked)
                weChatPayImage?.setBackgroundResource(R.mipmap.pay_image_normal)
                getPayType = "alipay"
            }
            "wechat" -> {
                aliPayImage?.setBackgroundResource(R.mipmap.pay_image_normal)
                weChatPayImage?.setBackgroundResource(R.mipmap.pay_image_checked)
                getPayType = "wechat"
            }
            else -> getPayType = ""
        }
    }
}
