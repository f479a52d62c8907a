/*
 * Starts a payment through a unified payment plugin or, for one pay type, through UPPayAssistEx,
 * and hands results reported to the plugin listener back to the caller. pay first sets a listener
 * on the plugin instance, then picks a launcher by comparing bean.pay_type with three
 * OnLinePayHelper constants. The umsWeChatPayString path takes its request from the "wx_pay_data"
 * key of the data JSON. The umsAliPayString path serializes bean.ali_pay_data with Gson. The
 * umsUnionPayString path passes only that object's tn field. clean clears state on the same plugin
 * instance that pay uses.
 */
package com.quaretor.utils

import android.content.Context
import com.chinaums.pppay.unify.UnifyPayListener
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest
import com.google.gson.Gson
import com.helper.YLogHelper
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.unionpay.UPPayAssistEx
import com.utils.ToastHelper
import com.utils.getInt
import org.json.JSONObject

/**
 * 功能介绍：银联支付
 */
object UmpHelper {

    private const val TAG = "UmpHelper==="

    /**
     * 功能描述：调起第三方支付
     */
    fun pay(
        context: Context?,
        bean: CommonPayBean,
        data: String = "",
        callBack: (((type: String, code: Int, info: String) -> Unit))
    ) {
        YLogHelper.i(
            TAG,
            "pay===payType===" + bean.pay_type + "===data===" + data
        )
        val unifyPayPlugin = UnifyPayPlugin.getInstance(context)
        // The listener is set before any branch sends a request, and pay_type is passed back with
        // each result so the caller can tell which path reported.
        unifyPayPlugin.setListener(UnifyPayListener { resultCode, resultInfo ->
            YLogHelper.i(
                TAG,
                "pay===resultCode===" + resultCode + "===resultInfo===" + resultInfo
            )
            // Every reported result is toasted with its raw code and info before the callback
            // runs, on success and failure alike.
            ToastHelper.shortToast(
                context,
                "resultCode===$resultCode===resultInfo===$resultInfo"
            )
            // The result code is converted with getInt, so a code that is not a number arrives as 0.
            callBack(bean.pay_type, resultCode.getInt(), resultInfo)
        })
        // If pay_type matches none of the three constants, no request is sent, though the listener
        // set above stays registered.
        if (bean.pay_type == OnLinePayHelper.umsWeChatPayString) {
            //微信支付
            var appPayRequest = ""
            // If data is not valid JSON or lacks "wx_pay_data", the exception is only printed and
            // payWX is still called with an empty request string.
            try {
                appPayRequest = JSONObject(data).getString("wx_pay_data")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            payWX(context, appPayRequest)
        } else if (bean.pay_type == OnLinePayHelper.umsAliPayString) {
            //支付宝支付
            payAliPay(context, Gson().toJson(bean.ali_pay_data))
        } else if (bean.pay_type == OnLinePayHelper.umsUnionPayString) {
            //云闪付
            payCloudQuickPay(context, bean.ali_pay_data.tn.toString())
        }
    }

    /**
     * 功能描述：清除缓存
     */
    fun clean(context: Context?) {
        val unifyPayPlugin = UnifyPayPlugin.getInstance(context)
        unifyPayPlugin.clean()
    }


    /**
     * 功能描述：调起微信支付
     *
     * 参数描述：@param appPayRequest 微信
     */
    private fun payWX(context: Context?, appPayRequest: String) {
        YLogHelper.i(
            TAG,
            "payWX===appPayRequest===$appPayRequest"
        )
        val payRequest = UnifyPayRequest()
        payRequest.payChannel = "01" //支付渠道
        payRequest.payData = appPayRequest //支付请求信息
        YLogHelper.i(TAG, "payWX ===> $appPayRequest")
        val instance = UnifyPayPlugin.getInstance(context)
        instance.sendPayRequest(payRequest)
    }

    /**
     * 功能描述：调起支付宝支付
     *
     * 参数描述：@param appPayRequest 支付请求信息
     */
    private fun payAliPay(context: Context?, appPayRequest: String) {
        YLogHelper.i(
            TAG,
            "payAliPay===appPayRequest===$appPayRequest"
        )
        val payRequest = UnifyPayRequest()
        payRequest.payChannel = "02" //支付渠道
        payRequest.payData = appPayRequest //支付请求信息
        val instance = UnifyPayPlugin.getInstance(context)
        instance.sendPayRequest(payRequest)
    }

    /**
     * 功能描述：调起银联云闪付
     *
     * 参数描述：@param tn 订单信息
     */
    private fun payCloudQuickPay(context: Context?, tn: String) {
        YLogHelper.i(
            TAG,
            "payCloudQuickPay===tn===$tn"
        )
        // This path calls UPPayAssistEx directly instead of the unified plugin, using only the tn
        // value taken from ali_pay_data.
        UPPayAssistEx.startPay(context, null, null, tn, "00")
    }
}
