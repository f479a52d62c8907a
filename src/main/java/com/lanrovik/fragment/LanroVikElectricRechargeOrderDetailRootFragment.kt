/*
 * Shows the detail of one electric recharge order and lets the user pay for it while it is
 * waiting. newInstance packs the back-button mode, title and order id into the arguments, and the
 * lazy getters read them back. initData styles the header, calls initViewModel to attach the
 * observers, then sends the detail request. The detail observer fills the views and switches the
 * finished and pay sections by order status; in the waiting state it wires the confirm button to a
 * pay dialog whose choice sends the pay request. The "show" back mode is shared with the
 * pay-result callback, and in that mode a completed payment finishes the host activity.
 */
package com.lanrovik.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.http.HttpResult
import com.lanrovik.bean.ElectricRechargeOrderDetailBean
import com.lanrovik.viewmodel.LanroVikViewModel
import com.pay.utils.CommonPayDialogTwoHelper
import com.quaretor.utils.UmpHelper
import com.utils.ColorHelper
import com.utils.ToastHelper

@Suppress("DEPRECATION")
class LanroVikElectricRechargeOrderDetailRootFragment : BaseFragment() {

    /**
     * Assigned only in initViewModel; every call through it uses ?., so a call made before then
     * does nothing.
     */
    internal var lanroVikViewModel: LanroVikViewModel? = null

    /**
     * Only the exact value "show" turns on the back button and finishing after payment; any other
     * value, including the "hide" default, counts as hidden. It is internal so the pay-result
     * callback in this package can read it.
     */
    internal val getShowBack by lazy { arguments().getString("showBack") ?: "hide" }
    private val getTitle by lazy { arguments().getString("title") ?: "订单详情" }
    /**
     * With no orderId argument, an empty id is still sent to the detail request.
     */
    private val getOrderId by lazy { arguments().getString("orderId") ?: "" }

    companion object {

        /**
         * Holds the instance whose initView ran last, so a newer instance replaces an older one;
         * reading it before any instance has been initialized throws.
         */
        lateinit var mFragment: LanroVikElectricRechargeOrderDetailRootFragment

        /**
         * The defaults match the getters' fallbacks, so newInstance() with no arguments behaves
         * like a fragment created without a bundle.
         */
        fun newInstance(showBack: String = "hide", title: String = "订单详情", orderId: String = ""): LanroVikElectricRechargeOrderDetailRootFragment {
            val fragment = LanroVikElectricRechargeOrderDetailRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            bundle.putString("orderId", orderId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        mFragment = this
    }

    override fun setListener() {
        // The listener is set in both modes, but in hidden mode the layout is gone and the tap
        // would do nothing anyway.
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        if ("show" == getShowBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
            showViews(requireView().findViewById(R.id.backLayout))
        } else {
            goneViews(requireView().findViewById(R.id.backLayout))
        }

        requireView().findViewById<TextView>(R.id.centerText)?.text = getTitle

        // Must run before the request below, because the request goes through
        // lanroVikViewModel, which stays null until this call assigns it.
        initViewModel()

        requireView().findViewById<ImageView>(R.id.iconImageView).setImageResource(com.cyvenia.oem.R.mipmap.new_recharge_electric_recharge_order_image)

        // The result does not come back as a return value; it arrives through the detail observer
        // registered in initViewModel.
        lanroVikViewModel?.requestElectricRechargeOrderDetail(mBaseActivity(), getOrderId)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        myActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reads the "pay_result" string from the returned extras and matches it case-insensitively, so
     * "SUCCESS" counts as success. A missing, empty or unknown value shows nothing.
     */
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null) return
        val result = data.extras?.getString("pay_result")
        if (!TextUtils.isEmpty(result)) {
            if ("success".equals(result, true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付成功！")
                // Only in show mode is the activity closed after a successful payment; in hidden
                // mode the user stays on this page.
                if ("show" == getShowBack) {
                    mBaseActivity().finish()
                }
            } else if ("fail".equals(result, true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付失败！")
            } else if ("cancel".equals(result, true)) {
                ToastHelper.shortToast(mBaseActivity(), "你已取消了本次订单的支付")
            }
        }
    }

    override fun getLayout(): Int = com.cyvenia.oem.R.layout.activity_new_recharge_electric_recharge_order_detail

    private fun initViewModel() {
        // The view model is scoped to this fragment, so it and its results live as long as the
        // fragment and are not shared with the activity.
        lanroVikViewModel = ViewModelProvider(this).get(LanroVikViewModel::class.java)

        // The fragment is the lifecycle owner here, so updates are delivered only while it is at
        // least started.
        lanroVikViewModel?.requestElectricRechargeOrderDetailResult()?.observe(this, Observer<HttpResult<*>> {
            // Only errcode 200 with non-null data renders anything, and a 200 with null data
            // changes nothing. Any other code, or a null result, shows errmsg as a toast.
            if (it != null && it.errcode == 200) {
                if (it.data != null) {
                    // The cast assumes the detail request delivers an
                    // ElectricRechargeOrderDetailBean; any other type throws ClassCastException.
                    val data = it.data as ElectricRechargeOrderDetailBean

                    requireView().findViewById<TextView>(R.id.titleTextView)?.text = data.title

                    requireView().findViewById<TextView>(R.id.statusTextView)?.text = data.order_status_text

                    // "success" shows the finish section (time and pay type) and hides the pay
                    // section, and "wait" does the opposite. "error" grays the status and hides
                    // both sections, and any other status keeps the main color and hides both.
                    when (data.order_status) {
                        "success" -> {
                            requireView().findViewById<TextView>(R.id.statusTextView)?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.main_color))
                            requireView().findViewById<TextView>(R.id.statusTextView)?.setBackgroundResource(com.cyvenia.oem.R.drawable.new_recharge_order_detail_order_status_bg)

                            requireView().findViewById<TextView>(R.id.finishTimeView)?.text = data.updatetime

                            requireView().findViewById<TextView>(R.id.payTypeView)?.text = data.payorder.pay_type_text

                            showViews(
                                requireView().findViewById(R.id.finishRootLayout)
                            )

                            goneViews(
                                requireView().findViewById(R.id.payRootLayout)
                            )
                        }
                        "wait" -> {
                            requireView().findViewById<TextView>(R.id.statusTextView)?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.main_color))
                            requireView().findViewById<TextView>(R.id.statusTextView)?.setBackgroundResource(com.cyvenia.oem.R.drawable.new_recharge_order_detail_order_status_bg)

                            // Each detail result in the wait state replaces this listener, so the
                            // dialog always uses the latest price and order id.
                            requireView().findViewById<TextView>(R.id.confirmTextView)?.setOnClickListener {
                                // The dialog shows the order's pay price. Only callback code 0
                                // sends the pay request with the chosen pay type, and its outcome
                                // comes back through the pay-result observer registered at the end
                                // of initViewModel.
                                CommonPayDialogTwoHelper.commonPayDialog(mBaseActivity(), payMoney = data.payorder.pay_price) { code, payType, _ ->
                                    if (code == 0) {
                                        lanroVikViewModel?.requestElectricRechargeOrderPay(mBaseActivity(), data.order_id, payType)
                                    }
                                }
                            }

                            goneViews(
                                requireView().findViewById(R.id.finishRootLayout)
                            )

                            showViews(
                                requireView().findViewById(R.id.payRootLayout)
                            )
                        }
                        "error" -> {
                            requireView().findViewById<TextView>(R.id.statusTextView)?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.gray_9))
                            requireView().findViewById<TextView>(R.id.statusTextView)?.setBackgroundResource(com.cyvenia.oem.R.drawable.new_recharge_order_detail_order_status_bg_normal)

                            goneViews(
                                requireView().findViewById(R.id.finishRootLayout),
                                requireView().findViewById(R.id.payRootLayout)
                            )
                        }
                        else -> {
                            requireView().findViewById<TextView>(R.id.statusTextView)?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.main_color))
                            requireView().findViewById<TextView>(R.id.statusTextView)?.setBackgroundResource(com.cyvenia.oem.R.drawable.new_recharge_order_detail_order_status_bg)

                            goneViews(
                                requireView().findViewById(R.id.finishRootLayout),
                                requireView().findViewById(R.id.payRootLayout)
                            )
                        }
                    }

                    requireView().findViewById<TextView>(R.id.rechargeAccountTitleView)?.text = "充值户号"

                    requireView().findViewById<TextView>(R.id.rechargeAccountView)?.text = data.rechargeAccount

                    // The sale amount is prefixed with "¥", so a saleAmount of 100 reads "¥100".
                    // The deduction line below is prefixed with "-", so a discount_balance of 5
                    // reads "-5".
                    requireView().findViewById<TextView>(R.id.rechargeMoneyView)?.text = "¥${data.saleAmount}"

                    requireView().findViewById<TextView>(R.id.deductionTextView)?.text = "-${data.discount_balance}"

                    requireView().findViewById<TextView>(R.id.payMoneyView)?.text = "¥${data.payorder.pay_price}"

                    requireView().findViewById<TextView>(R.id.timeTextView)?.text = data.orderTime

                    requireView().findViewById<TextView>(R.id.orderNumberView)?.text = data.order_id
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })

        // Pay request results go to a separate observer object that is given this fragment.
        lanroVikViewModel?.requestElectricRechargeOrderPayResult()?.observe(this, LanroVikElectricRechargeOrderDetailRootFragmentInitViewModelClosure2(this))
    }

    override fun onDestroy() {
        super.onDestroy()

        UmpHelper.clean(mBaseActivity())
    }
}
