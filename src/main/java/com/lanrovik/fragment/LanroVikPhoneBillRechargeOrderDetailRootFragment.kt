/*
 * Shows the detail of one phone-bill recharge order, picked by the orderNumber argument set
 * through newInstance. initData applies the showBack and title arguments to the header, calls
 * initViewModel to register the observers, then asks the view model for the order detail. The
 * detail observer fills the views and, for a "wait" order, makes the confirm button open a payment
 * dialog that requests payment through the same view model. Payment outcomes arrive through
 * onActivityResult as a "pay_result" extra and are reported with toasts.
 */
package com.lanrovik.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.cyvenia.oem.R

import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.http.HttpResult
import com.lanrovik.bean.PhoneBillRechargeOrderDetailBean
import com.lanrovik.utils.LanroVikHelper
import com.lanrovik.viewmodel.LanroVikViewModel
import com.pay.utils.CommonPayDialogTwoHelper
import com.quaretor.utils.UmpHelper
import com.utils.ColorHelper
import com.utils.ToastHelper

import kotlinx.android.synthetic.main.activity_new_recharge_phone_bill_recharge_order_detail.*

class LanroVikPhoneBillRechargeOrderDetailRootFragment : BaseFragment() {

    // Only the exact string "show" turns on the back button and finishing the activity; any other
    // value, including the "hide" default used when the argument is absent, behaves as hidden.
    internal val getShowBack: String by lazy { arguments().getString("showBack") ?: "hide" }

    private val title: String by lazy { arguments().getString("title") ?: "订单详情" }

    // When the argument is missing, the empty default is still sent in the detail request from
    // initData, since nothing here checks it.
    private val orderNumber: String by lazy { arguments().getString("orderNumber") ?: "" }

    // Stays null until initViewModel runs inside initData, so safe calls made through it before
    // then do nothing.
    internal var lanroVikViewModel: LanroVikViewModel? = null

    companion object {

        // Most recently initialized instance
        lateinit var mFragment: LanroVikPhoneBillRechargeOrderDetailRootFragment

        /**
         * The defaults match the lazy fallbacks above, so a fragment built with no arguments
         * behaves the same as one whose bundle lacks those keys.
         */
        fun newInstance(
            showBack: String = "hide",
            title: String = "订单详情",
            orderNumber: String = ""
        ): LanroVikPhoneBillRechargeOrderDetailRootFragment {
            val fragment = LanroVikPhoneBillRechargeOrderDetailRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            bundle.putString("orderNumber", orderNumber)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun getLayout() = R.layout.activity_new_recharge_phone_bill_recharge_order_detail

    override fun initView() {
        // Each instance overwrites this in its initView, so while two of these fragments are alive
        // it refers only to the one initialized later.
        mFragment = this
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            // When the back layout is hidden, a click does nothing.
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
        cancelTextView?.setOnClickListener(LanroVikPhoneBillRechargeOrderDetailRootFragmentSetListenerClosure2)
    }

    override fun initData() {
        if ("show" == getShowBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            showViews(backLayout)
        } else {
            goneViews(backLayout)
        }
        centerText?.text = title
        // This must run before the request below, because lanroVikViewModel is null until it does
        // and the safe call would otherwise skip the request.
        initViewModel()
        iconImageView.setImageResource(R.mipmap.new_recharge_phone_bill_order_image)
        lanroVikViewModel?.requestPhoneBillRechargeOrderDetail(mBaseActivity(), orderNumber)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // myActivityResult is public, so a result can also be passed to it directly rather than
        // only through this override.
        myActivityResult(requestCode, resultCode, data)
    }

    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null) {
            return
        }
        // The comparisons below ignore case, so "SUCCESS" also matches. An empty or missing value,
        // or any value other than the three checked, shows no toast.
        var result = data?.extras?.getString("pay_result")
        if (!TextUtils.isEmpty(result)) {
            if (result.equals("success", true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付成功！")
                // Only a successful payment closes the host activity, and only when showBack is
                // "show"; otherwise the screen stays open.
                if ("show" == getShowBack) {
                    mBaseActivity().finish()
                }
            } else if (result.equals("fail", true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付失败！")
            } else if (result.equals("cancel", true)) {
                ToastHelper.shortToast(mBaseActivity(), "你已取消了本次订单的支付")
            }
        }
    }

    private fun initViewModel() {
        // The view model is scoped to this fragment's ViewModelStore, so it is not shared with the
        // host activity or with other fragments.
        lanroVikViewModel = ViewModelProvider(this).get(LanroVikViewModel::class.java)
        lanroVikViewModel?.let {
            it.requestPhoneBillRechargeOrderDetailResult()
                ?.observe(this, object : Observer<HttpResult<*>> {
                    override fun onChanged(result: HttpResult<*>?) {
                        // A null result or any errcode other than 200 shows errmsg as a toast,
                        // while a 200 with null data leaves the views unchanged.
                        if (result?.errcode == 200) {
                            result.data?.let {
                                var data = it as PhoneBillRechargeOrderDetailBean
                                titleTextView?.text = data.title
                                statusTextView?.text = data.status_text
                                // The status decides the text color and which section is visible.
                                // "wait" shows the pay section. "success" shows the finish section
                                // with the update time and pay type. "error" uses gray_9 and the
                                // normal background and shows neither section. Any other status
                                // keeps main_color and also shows neither.
                                when (data.status) {
                                    "wait" -> {
                                        statusTextView?.setTextColor(
                                            ColorHelper.getColor(mBaseActivity(), R.color.main_color)
                                        )
                                        statusTextView?.setBackgroundResource(R.drawable.new_recharge_order_detail_order_status_bg)
                                        // A "wait" detail sets this listener every time it arrives
                                        // and replaces the previous one, so the dialog uses the
                                        // latest price and order_number.
                                        confirmTextView?.setOnClickListener {
                                            CommonPayDialogTwoHelper.commonPayDialog(
                                                mBaseActivity(),
                                                payMoney = data.price
                                            ) { position, payType, _ ->
                                                if (position == 0) {
                                                    lanroVikViewModel?.requestPhoneBillRechargeOrderPay(
                                                        mBaseActivity(), data.order_number, payType
                                                    )
                                                }
                                            }
                                        }
                                        goneViews(finishRootLayout)
                                        showViews(payRootLayout)
                                    }
                                    "success" -> {
                                        statusTextView?.setTextColor(
                                            ColorHelper.getColor(mBaseActivity(), R.color.main_color)
                                        )
                                        statusTextView?.setBackgroundResource(R.drawable.new_recharge_order_detail_order_status_bg)
                                        finishTimeView?.text = data.updatetime
                                        payTypeView?.text = data.pay_type_text
                                        showViews(finishRootLayout)
                                        goneViews(payRootLayout)
                                    }
                                    "error" -> {
                                        statusTextView?.setTextColor(
                                            ColorHelper.getColor(mBaseActivity(), R.color.gray_9)
                                        )
                                        statusTextView?.setBackgroundResource(R.drawable.new_recharge_order_detail_order_status_bg_normal)
                                        goneViews(finishRootLayout, payRootLayout)
                                    }
                                    else -> {
                                        statusTextView?.setTextColor(
                                            ColorHelper.getColor(mBaseActivity(), R.color.main_color)
                                        )
                                        statusTextView?.setBackgroundResource(R.drawable.new_recharge_order_detail_order_status_bg)
                                        goneViews(finishRootLayout, payRootLayout)
                                    }
                                }
                                rechargeAccountView?.text = data.mobile
                                // Values get a ¥ prefix with no formatting, so a rec_price of "30"
                                // shows as ¥30.
                                rechargeMoneyView?.text = "¥${data.rec_price}"
                                deductionTextView?.text = LanroVikHelper.getDeductionPrice(
                                    mBaseActivity(), data.score, data.money, data.exchange_balance
                                )
                                payMoneyView?.text = "¥${data.price}"
                                timeTextView?.text = data.createtime
                                orderNumberView?.text = data.order_number
                            }
                        } else {
                            ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                        }
                    }
                })
        }
        // The pay-result observer is a separate object given this fragment. Like the detail
        // observer, it is bound to this fragment's lifecycle, so LiveData removes both observers
        // when the fragment is destroyed.
        lanroVikViewModel?.requestPhoneBillRechargeOrderPayResult()
            ?.observe(this, LanroVikPhoneBillRechargeOrderDetailRootFragmentInitViewModelClosure2(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and passes the host activity to UmpHelper.clean.
        UmpHelper.clean(mBaseActivity())
    }

}
