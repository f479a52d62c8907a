/*
 * Routes a payment to Alipay, WeChat, a WeChat mini program, UnionPay or UmpHelper according to a
 * pay type string, and relays each channel's result to one callback. setPayData is the entry
 * point: it matches bean.pay_type against the string fields and wraps each channel's (code,
 * message) result into (payType, code, message). WeChat calls go through WXEntryActivity or
 * WXPayEntryActivity with a WeChatCallback, and Alipay runs on a worker thread. The other public
 * functions let callers reach a single channel directly.
 */
package com.pay.utils

import android.app.Activity
import android.content.Context
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.cyvenia.oem.R
import com.cyvenia.oem.wxapi.WXEntryActivity
import com.cyvenia.oem.wxapi.WXPayEntryActivity
import com.pay.bean.CommonPayBean
import com.pay.bean.CommonWeChatMiniProgramPayBean
import com.pay.bean.CommonWeChatPayBean
import com.quaretor.utils.UmpHelper
import com.unionpay.UPPayAssistEx

/**
 * describe：线上支付帮助类
 */

object OnLinePayHelper {

    /**
     * Pay type values compared against CommonPayBean.pay_type; they are var, so changing one
     * changes which type reaches each branch.
     */
    var aliPayString: String = "alipay"
    var weChatString: String = "wechat"
    var weChatMiniProgramString: String = "lswechat"
    var noneString: String = "none"
    var unionPayString: String = "unionpay"

    var umsAliPayString: String = "umsalipay"
    var umsWeChatPayString: String = "umswxpay"
    var umsUnionPayString: String = "umsuacpay"

    /**
     * 支付
     */
    fun setPayData(
        activity: Activity?,
        bean: CommonPayBean,
        data: String = "",
        callBack: (String, Int, String) -> Unit
    ) {
        // Branches are tried in order; a type matching none of the fields reports code -1 with an
        // empty message.
        when {
            //如果支付方式为阿里支付
            bean.pay_type == aliPayString -> {
                aliPay(
                    activity,
                    bean.ali_pay_data.paystr,
                    callBack = { code, msg -> callBack(bean.pay_type, code, msg) }
                )
            }
            //如果支付方式为微信支付
            bean.pay_type == weChatString -> {
                weChatPay(
                    activity,
                    bean.wx_pay_data
                ) { code, msg -> callBack(bean.pay_type, code, msg) }
            }
            //如果支付方式为微信小程序支付
            bean.pay_type == weChatMiniProgramString -> {
                launchMiniProgram(
                    activity,
                    bean.lswx_pay_data
                ) { code, msg -> callBack(bean.pay_type, code, msg) }
            }
            //如果支付方式为无需支付
            bean.pay_type == noneString -> {
                // No external payment is started; the callback fires immediately with 100.
                callBack(bean.pay_type, 100, "")
            }
            //如果支付方式为银联支付
            bean.pay_type == unionPayString -> {
                // The UnionPay order info is read from ali_pay_data.tn.
                unionPay(
                    activity,
                    bean.ali_pay_data.tn
                )
                // Reported right after startPay returns, without waiting for a UnionPay result.
                callBack(bean.pay_type, 101, "")
            }

            //如果支付方式为umsalipay或umswxpay或umsuacpay支付
            bean.pay_type == umsAliPayString || bean.pay_type == umsWeChatPayString || bean.pay_type == umsUnionPayString -> {
                // UmpHelper supplies its own pay type to the callback instead of bean.pay_type.
                UmpHelper.pay(activity, bean, data) { payType, status, msg ->
                    callBack(payType, status, msg)
                }
            }

            else -> {
                callBack(bean.pay_type, -1, "")
            }
        }
    }

    /**
     * 小程序支付
     */
    private fun launchMiniProgram(
        activity: Activity?,
        bean: CommonWeChatMiniProgramPayBean,
        callBack: (Int, String) -> Unit
    ) {
        // The mini program path is the page plus the pay data as extMsg; page "pages/pay" and
        // pay_data "abc" give "pages/pay?extMsg=abc".
        WXEntryActivity.launchMiniProgram(
            activity,
            activity?.getString(R.string.wx_appid),
            bean.mp_id,
            "${bean.page}?extMsg=${bean.pay_data}",
            WeChatCallback { code, msg -> callBack(code, msg) }
        )
    }

    /**
     * 启动小程序
     */
    fun launchMiniProgram(
        activity: Activity?,
        userName: String,
        path: String,
        callBack: (Int, String) -> Unit
    ) {
        WXEntryActivity.launchMiniProgram(
            activity,
            activity?.getString(R.string.wx_appid),
            userName,
            path,
            WeChatCallback { code, msg -> callBack(code, msg) }
        )
    }

    fun weChatPay(
        activity: Activity?,
        bean: CommonWeChatPayBean,
        callBack: (Int, String) -> Unit
    ) {
        //微信支付
        WXPayEntryActivity.weChatPay(activity, bean, WeChatCallback { code, msg -> callBack(code, msg) })
    }

    fun aliPay(
        activity: Activity?,
        payData: String,
        showToast: Boolean = true,
        callBack: (Int, String) -> Unit
    ) {
        // 支付宝支付需在子线程中调用，结果切回主线程回调
        Thread {
            val result = PayTask(activity).payV2(payData, true)
            // Missing keys become empty strings, and a status that is not a number is reported as
            // -1.
            val resultStatus = result["resultStatus"] ?: ""
            val memo = result["memo"] ?: ""
            // The callback is posted through the activity, so with a null activity no result is
            // delivered.
            activity?.runOnUiThread {
                if (showToast && memo.isNotEmpty()) {
                    Toast.makeText(activity, memo, Toast.LENGTH_SHORT).show()
                }
                callBack(resultStatus.toIntOrNull() ?: -1, memo)
            }
        }.start()
    }

    fun weChatBind(
        context: Context?,
        appId: String,
        callBack: (Int, String) -> Unit
    ) {
        WXEntryActivity.weChatBind(
            context,
            appId,
            WeChatCallback { code, msg -> callBack(code, msg) }
        )
    }


    /**
     * 银联支付
     */
    private fun unionPay(
        activity: Activity?,
        orderInfo: String,
        mode: String = "00"
    ) {
        UPPayAssistEx.startPay(activity, null, null, orderInfo, mode)
    }
}
