/*
 * Shows one order's details, loaded by id through the view model, and lets the user choose a
 * payment channel and whether to apply a deduction before paying or cancelling. Arguments set by
 * newInstance give the back-button mode, the title and the order id. initData shows the title,
 * attaches the view model's observers and then requests the order detail. Click handlers keep
 * payType and isDeduction in fields that the pay request reads when confirm is tapped. Only when
 * showBack is "show" does the fragment close its host activity: on back, after a successful
 * cancel, and in finishView.
 */
package com.belravik.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.utils.ColorHelper
import com.utils.ToastHelper
import com.belravik.activity.BelraVikOrderDetailActivity
import com.viewmodel.BelraVikViewModel
import cn.rongcloud.im.R as ImR

class BelraVikOrderDetailRootFragment : BaseFragment() {

    /**
     * A missing value becomes "hide"; only the exact string "show" turns on the back button and
     * the paths that finish the activity.
     */
    private val showBack: String by lazy { arguments().getString("showBack") ?: "hide" }
    private val title: String by lazy { arguments().getString("title") ?: "订单详情" }
    /**
     * A missing id becomes the empty string, and it is still passed to the detail, pay and cancel
     * requests.
     */
    private val orderId: String by lazy { arguments().getString("id") ?: "" }
    private var belraVikViewModel: BelraVikViewModel? = null
    private var currentNumber = 1
    private var deductionPrice = 0.00
    /**
     * These defaults (Alipay, deduction off as "0") are what requestOrderPay receives if the user
     * never taps a choice.
     */
    private var payType = "alipay"
    private var isDeduction = "0"
    private var userMoney = 0.00
    private var remarks = ""

    override fun initView() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
        }
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(ImR.id.backLayout)?.setOnClickListener {
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }
        requireView().findViewById<RelativeLayout>(ImR.id.deductionLayout)?.setOnClickListener {
            // Flips between "0" and "1"; for example, starting from "0", one tap stores "1", shows
            // the checked icon and hides the balance text.
            isDeduction = if ("0" == isDeduction) "1" else "0"
            setIsDeductionStatus(isDeduction)
        }
        requireView().findViewById<LinearLayout>(ImR.id.aliPayLayout)?.setOnClickListener {
            setPayStatus("alipay")
        }
        requireView().findViewById<LinearLayout>(ImR.id.weChatPayLayout)?.setOnClickListener {
            setPayStatus("wechat")
        }
        requireView().findViewById<LinearLayout>(ImR.id.contactCustomerService)?.setOnClickListener(Constants.ContactCustomerServiceClickListener)
        requireView().findViewById<TextView>(ImR.id.cancelTextView)?.setOnClickListener {
            belraVikViewModel?.requestOrderFail(mBaseActivity(), orderId)
        }
        requireView().findViewById<TextView>(ImR.id.confirmTextView)?.setOnClickListener {
            belraVikViewModel?.requestOrderPay(mBaseActivity(), orderId, payType, isDeduction)
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            requireView().findViewById<LinearLayout>(ImR.id.backLayout).showViews()
        } else {
            requireView().findViewById<LinearLayout>(ImR.id.backLayout).goneViews()
        }
        requireView().findViewById<TextView>(ImR.id.centerText)?.text = title
        // The observers must be attached before the detail request so its result is delivered to
        // them.
        initViewModel()
        belraVikViewModel?.requestVideoOrderDes(mBaseActivity(), orderId)
    }

    private fun initViewModel() {
        belraVikViewModel = ViewModelProvider(this).get(BelraVikViewModel::class.java)
        belraVikViewModel?.requestVideoOrderDesResult()?.observe(this, OrderDesObserver(this))
        belraVikViewModel?.requestOrderPayResult()?.observe(this, OrderPayObserver(this))
        belraVikViewModel?.requestOrderFailResult()?.observe(this, Observer {
            ToastHelper.shortToast(mBaseActivity(),it?.errmsg)
            // The server's message is toasted for every result, but the screen closes only when
            // errcode is 200 and showBack is "show".
            if(it?.errcode == 200){
                if ("show" == showBack) {
                    mBaseActivity().finish()
                }
            }
        })
    }

    /**
     * Any value other than "0" is stored as "1", so the field only ever holds these two values.
     */
    fun setIsDeductionStatus(isDeduction: String) {
        this.isDeduction = isDeduction
        if ("0" == isDeduction) {
            requireView().findViewById<ImageView>(ImR.id.deductionImageView)?.setBackgroundResource(R.mipmap.video_member_pay_normal)
        } else {
            this.isDeduction = "1"
            requireView().findViewById<ImageView>(ImR.id.deductionImageView)?.setBackgroundResource(R.mipmap.video_member_pay_checked)
            requireView().findViewById<TextView>(ImR.id.balanceStatusText).goneViews()
        }
    }

    fun setPayStatus(payType: String) {
        this.payType = payType
        // Any value other than "alipay" checks the WeChat icon, while payType itself is stored
        // unchanged and sent as given.
        if ("alipay" == payType) {
            requireView().findViewById<ImageView>(ImR.id.aliPayImageView)?.setBackgroundResource(R.mipmap.video_member_pay_checked)
            requireView().findViewById<ImageView>(ImR.id.weChatPayImageView)?.setBackgroundResource(R.mipmap.video_member_pay_normal)
        } else {
            requireView().findViewById<ImageView>(ImR.id.aliPayImageView)?.setBackgroundResource(R.mipmap.video_member_pay_normal)
            requireView().findViewById<ImageView>(ImR.id.weChatPayImageView)?.setBackgroundResource(R.mipmap.video_member_pay_checked)
        }
    }

    /**
     * Opens a new order detail activity for the given id; the current activity is finished only in
     * "show" mode and otherwise stays underneath.
     */
    fun finishView(activity: FragmentActivity, id: String) {
        startActivity(Intent(activity, BelraVikOrderDetailActivity::class.java).putExtra("id", id))
        if ("show" == showBack) {
            activity.finish()
        }
    }

    override fun getLayout() = R.layout.activity_video_recharge_order_detail

    companion object {
        /**
         * The bundle keys written here must match the keys that the lazy properties read.
         */
        fun newInstance(showBack: String, title: String, id: String) =
            BelraVikOrderDetailRootFragment().apply {
                arguments = Bundle().apply {
                    putString("showBack", showBack)
                    putString("title", title)
                    putString("id", id)
                }
            }
    }
}
