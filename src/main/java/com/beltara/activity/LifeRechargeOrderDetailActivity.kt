/*
 * Displays one utility recharge order from a LifeLogBean that callers pass through the companion
 * startActivity, which packs the bean with showBack and title extras under the keys initData reads
 * back. initData sets up the back button and title bar from showBack, then the centre title, then
 * fills each order field and wires copy-to-clipboard taps for the order and account numbers. The
 * back-tap listener reads showBack only when tapped, so it sees what initData stored.
 */
package com.beltara.activity

import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.rongcloud.im.R

import com.base.activity.BaseActivity
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.beltara.bean.LifeLogBean
import com.utils.ClipboardManagerHelper
import com.utils.ColorHelper
import com.utils.StringHelper
import com.utils.ToastHelper

class LifeRechargeOrderDetailActivity : BaseActivity() {

    companion object {
        /**
         * Assigned in initView; because it is lateinit, reading it before any instance has run
         * initView throws UninitializedPropertyAccessException.
         */
        lateinit var mActivity: LifeRechargeOrderDetailActivity
        /**
         * A null context makes this a silent no-op; the extra keys must match those read in
         * initData, and the defaults give a visible back button and the title 订单详情.
         */
        fun startActivity(context: Context?, bean: LifeLogBean, showBack: String = "show", title: String = "订单详情") {
            if (context == null) return
            val intent = Intent(context, LifeRechargeOrderDetailActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("lifeLogBean", bean)
            context?.startActivity(intent)
        }
    }

    /**
     * Any value other than "show" hides the back layout and makes a tap on it do nothing.
     */
    private var showBack = "show" //是否有返回按钮 show有、hide没有

    override fun getLayoutResource(): Int {
        return com.cyvenia.oem.R.layout.activity_life_recharge_order_detail
    }

    private var title = ""
    override fun initView() {
        mActivity = this
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            when (showBack) {
                "show" -> mBaseActivity().finish()
            }
        }
    }

    private var lifeLogBean: LifeLogBean ?= null
    override fun initData() {
        // A missing or empty extra keeps the default "show"; the title extra below is guarded the
        // same way.
        if (!intent.getStringExtra("showBack").isNullOrEmpty()) {
            showBack = intent.getStringExtra("showBack")
        }
        when (showBack) {
            "show" -> {
                // Only this branch paints the title bar white; the hide branch leaves its colour
                // untouched.
                setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
                showViews(findViewById<LinearLayout>(R.id.backLayout))
            }
            else -> {
                goneViews(findViewById<LinearLayout>(R.id.backLayout))
            }
        }

        if (!intent.getStringExtra("title").isNullOrEmpty()) {
            title = intent.getStringExtra("title")
        }
        findViewById<TextView>(R.id.centerText)?.text = title

        lifeLogBean = intent.getSerializableExtra("lifeLogBean") as LifeLogBean
        if (lifeLogBean != null) {
            findViewById<TextView>(R.id.orderNumberText)?.text = "订单号：" + lifeLogBean?.order_id
            // The handler reads lifeLogBean at tap time; a null or empty order_id shows a toast
            // instead of copying.
            findViewById<ImageView>(R.id.copyOrderNumber)?.setOnClickListener {
                if (TextUtils.isEmpty(lifeLogBean?.order_id)) {
                    ToastHelper.shortToast(mBaseActivity(), "订单号为空")
                } else {
                    ClipboardManagerHelper.copy(mBaseActivity(), lifeLogBean?.order_id.toString(), "复制成功", "复制失败")
                }
            }
            findViewById<TextView>(R.id.timeTextView)?.text = "下单时间：" + lifeLogBean?.createtime
            findViewById<TextView>(R.id.statusTextView)?.text = Html.fromHtml("订单状态：<font color='#FE1B46'>" + lifeLogBean?.rechargeState + "</font>")
            // Status "3" is the failure case, which shows status_msg and hides the completion
            // time; any other status, null included, shows updatetime and hides the reason.
            if ("3" == lifeLogBean?.status) { //失败
                showViews(findViewById<TextView>(R.id.statusMsgText))
                findViewById<TextView>(R.id.statusMsgText)?.text = "失败原因：" + lifeLogBean?.status_msg
                goneViews(findViewById<LinearLayout>(R.id.finishTimeLayout))
            } else {
                findViewById<TextView>(R.id.finishTimeView)?.text = "完成时间：" + lifeLogBean?.updatetime
                showViews(findViewById<LinearLayout>(R.id.finishTimeLayout))
                goneViews(findViewById<TextView>(R.id.statusMsgText))
            }
            // Only "electric" and "water" are matched; any other type, including null, is labelled
            // as a gas recharge.
            findViewById<TextView>(R.id.titleTextView)?.text = when (lifeLogBean?.type) {
                "electric" -> {
                    "电费充值：¥" + lifeLogBean?.balance
                }
                "water" -> {
                    "水费充值：¥" + lifeLogBean?.balance
                }
                else -> {
                    "燃气费充值：¥" + lifeLogBean?.balance
                }
            }
            findViewById<TextView>(R.id.cardNumberText)?.text = "充值户号：" + lifeLogBean?.rechargeAccount
            findViewById<TextView>(R.id.copyCardNumber)?.setOnClickListener {
                if (TextUtils.isEmpty(lifeLogBean?.rechargeAccount)) {
                    ToastHelper.shortToast(mBaseActivity(), "充值户号为空")
                } else {
                    ClipboardManagerHelper.copy(mBaseActivity(), lifeLogBean?.rechargeAccount.toString(), "复制成功", "复制失败")
                }
            }
            // An unmatched or null pay_type is shown as WeChat payment; for "balance" the label
            // comes from StringHelper.getBalanceName.
            findViewById<TextView>(R.id.payTypeText)?.text = "支付方式：" + when (lifeLogBean?.pay_type) {
                "alipay" -> {
                    "支付宝支付"
                }
                "balance" -> {
                    StringHelper.getBalanceName(mBaseActivity(), "3") + "支付"
                }
                else -> {
                    "微信支付"
                }
            }
            // The minus sign is part of the label, so a positive ded_balance reads as a deduction.
            findViewById<TextView>(R.id.discountMoneyText)?.text = "优惠金额：-¥" + lifeLogBean?.ded_balance
            findViewById<TextView>(R.id.payMoneyText)?.text = Html.fromHtml("实际支付：<font color='#FE1B46'>¥" + lifeLogBean?.real_balance + "</font>")
        }
    }
}
