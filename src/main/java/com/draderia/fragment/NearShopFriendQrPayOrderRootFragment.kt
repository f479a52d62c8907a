/*
 * Shows a paid-on-behalf order for one order id and carries its payment through to a result. The
 * fragment arguments are read lazily into showBack, title and orderId, and initData uses them to
 * configure the title bar. initData then builds the view model and requests the order. The order
 * result goes to QrOrderObserver. The pay result goes to OnLinePayHelper, whose callback closes
 * the host activity on success. Results that arrive as an Intent are handled by myActivityResult.
 * Whether the host activity is ever finished depends only on showBack being exactly "show".
 */
package com.draderia.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.draderia.viewmodel.AroundShopViewModel
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.quaretor.utils.UmpHelper
import com.utils.ColorHelper
import com.utils.ToastHelper

/**
 * @类描述: 帮付款页面
 */
class NearShopFriendQrPayOrderRootFragment:BaseFragment() {


    /**
     * Stays null until initViewModel assigns it, so the ?. calls on it do nothing before then.
     */
    private var aroundShopViewModel: com.draderia.viewmodel.AroundShopViewModel? = null

    companion object {


        /**
         * Set to the most recent instance in initView; reading it before any initView has run
         * throws UninitializedPropertyAccessException.
         */
        lateinit var mFragment: NearShopFriendQrPayOrderRootFragment

        /**
         * The defaults match the fallbacks in the lazy getters, so newInstance() stores "hide",
         * "帮付款" and "", the same values a missing key would give.
         */
        fun newInstance(showBack: String="hide",//为"show"时显示关闭按钮
                        title:String="帮付款",
                        orderId:String="",
        ): NearShopFriendQrPayOrderRootFragment {
            val fragment = NearShopFriendQrPayOrderRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            bundle.putString("orderId", orderId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Read once from arguments; any value other than exactly "show" (case-sensitive) hides the
     * back button and blocks every finish() call below.
     */
    private val getShowBack :String by lazy {
        arguments().getString("showBack")?:"hide"
    }

    private val getTitle :String by lazy {
        arguments().getString("title")?:"帮付款"
    }

    /**
     * An empty default is passed unchanged to requestQrFriendOrder.
     */
    private val getOrderId :String by lazy {
        arguments().getString("orderId")?:""
    }

    override fun getLayout(): Int {
        return R.layout.activity_near_shop_friend_qr_pay_order
    }


    override fun initView() {
        mFragment = this
    }

    override fun initData() {
        // Only in "show" mode does the title bar get the white colour and the back layout become
        // visible.
        if("show"==getShowBack){
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout).showViews()
        }else{
            requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout).goneViews()
        }

        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.centerText)?.text = getTitle

        // The observers are registered before the request is sent, so the results it produces are
        // handled.
        initViewModel()

        aroundShopViewModel?.requestQrFriendOrder(mBaseActivity(),getOrderId)
    }


    override fun setListener() {
        // The listener is attached in both modes, but a click only finishes the activity in "show"
        // mode.
        requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout)?.setOnClickListener {
            if("show"==getShowBack) {
                mBaseActivity().finish()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Delegates to the public myActivityResult, which other callers can also feed directly.
        myActivityResult(data)
    }

    /**
     * Reads the "pay_result" extra and compares it case-insensitively; for example, "SUCCESS"
     * shows a toast and finishes in "show" mode. A null Intent, an empty value or any other string
     * does nothing.
     */
    fun myActivityResult(data: Intent?) {
        if (data == null) {
            return
        }
        val payResult = data.extras?.getString("pay_result")
        if (!TextUtils.isEmpty(payResult)) {
            if (payResult.equals("success", ignoreCase = true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付成功！")
                if("show"==getShowBack) {
                    mBaseActivity().finish()
                }
            } else if (payResult.equals("fail", ignoreCase = true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付失败！")
            } else if (payResult.equals("cancel", ignoreCase = true)) {
                ToastHelper.shortToast(
                    mBaseActivity(),
                    "你已取消了本次订单的支付"
                )
            }
        }
    }


    private fun initViewModel(){
        aroundShopViewModel = ViewModelProvider(this)[com.draderia.viewmodel.AroundShopViewModel::class.java]

        // QrOrderObserver is handed this fragment to handle the order response.
        aroundShopViewModel?.requestQrFriendOrderResult()?.observe(this,QrOrderObserver(this))

        // Only errcode 200 with non-null data starts payment; data is cast to CommonPayBean and
        // handed with it.text to OnLinePayHelper, whose callback reports the channel type and its
        // result code.
        aroundShopViewModel?.requestQrFriendPayResult()?.observe(this) {
            if (it != null && it.errcode == 200) {
                if (it.data != null) {
                    var data = it.data as CommonPayBean
                    OnLinePayHelper.setPayData(
                        mBaseActivity(), data, it.text
                    ) { type, resultCode, _ ->
                        if (type == OnLinePayHelper.aliPayString) {
                            // For Alipay, 9000 is treated as success; any other code is ignored.
                            when (resultCode) {
                                //支付成功
                                9000 -> {
                                    if ("show" == getShowBack) mBaseActivity().finish()
                                }
                                else -> {}
                            }
                        } else if (type == OnLinePayHelper.weChatString) {
                            // For WeChat, 0 is treated as success; any other code is ignored.
                            when (resultCode) {
                                0 -> {
                                    //支付成功
                                    if ("show" == getShowBack) mBaseActivity().finish()
                                }

                                else -> {}
                            }
                        } else if (type == OnLinePayHelper.weChatMiniProgramString) {

                        } else if (type == OnLinePayHelper.noneString) {
                            // The none type shows the server message and, in "show" mode, closes
                            // the activity.
                            ToastHelper.shortToast(mBaseActivity(), it.errmsg)
                            if ("show" == getShowBack) mBaseActivity().finish()
                        }else if (type == OnLinePayHelper.unionPayString) {

                        } else if (type == OnLinePayHelper.umsAliPayString) {


                        }else if (type == OnLinePayHelper.umsWeChatPayString) {

                        }else if (type == OnLinePayHelper.umsUnionPayString) {

                        }else{
                            // Any type not listed above shows the server message.
                            ToastHelper.shortToast(mBaseActivity(), it.errmsg)
                        }
                    }
                }
            } else {
                // A null response or a non-200 errcode shows errmsg, which is null when the
                // response itself is null.
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }


        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes the host activity to UmpHelper.clean when the fragment is destroyed.
        UmpHelper.clean(mBaseActivity())
    }
}
