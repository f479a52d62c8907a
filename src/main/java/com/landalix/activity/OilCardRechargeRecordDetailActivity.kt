/*
 * Shows the details of one oil-card recharge order that arrives as a serializable Intent extra.
 * startActivity packs a back-button flag, a title and the record into extras, and initData reads
 * them back in that order: it shows or hides the back row, sets the title, then fills each
 * TextView from the record. The status line is coloured through an HTML font tag chosen from the
 * order status. initView stores the instance in the companion field, and the back listener
 * finishes the screen only under the same "show" flag that made the back row visible.
 */
package com.landalix.activity

import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.rongcloud.im.R
import com.base.activity.BaseActivity
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.landalix.bean.OilCardRechargeRecordBean
import com.utils.ColorHelper

class OilCardRechargeRecordDetailActivity : BaseActivity() {

    companion object {
        /**
         * The defaults give a visible back row and the order-detail title; a null context returns
         * before any Intent is built, so nothing starts.
         */
        fun startActivity(
            context: Context?,
            bean: OilCardRechargeRecordBean,
            showBack: String = "show",
            title: String = "订单详情",
        ) {
            if (context == null) return
            val intent = Intent(context, OilCardRechargeRecordDetailActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("bean", bean)
            context?.startActivity(intent)
        }

        /**
         * Set in initView to the latest created instance; reading it before any instance has run
         * initView throws, as with any unset lateinit property.
         */
        lateinit var mActivity: OilCardRechargeRecordDetailActivity
    }

    override fun getLayoutResource(): Int = com.cyvenia.oem.R.layout.activity_oil_card_recharge_record_detail
    private var showBack = "show"
    private var title = ""
    private var bean: OilCardRechargeRecordBean? = null

    override fun initView() {
        mActivity = this
    }

    override fun setListener() {
        findViewById<LinearLayout?>(R.id.backLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With any other flag the back row is gone, so this check matches the visibility
                // chosen in initData.
                if ("show" == showBack) {
                    mBaseActivity().finish()
                }
            }
        })
    }

    override fun initData() {
        // A missing or empty extra keeps the default "show"; only a non-empty value such as "hide"
        // takes effect and hides the back row.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")
        }
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
            findViewById<LinearLayout?>(R.id.backLayout).showViews()
        } else {
            findViewById<LinearLayout?>(R.id.backLayout).goneViews()
        }
        // Without a non-empty title extra the header text stays empty.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title")
        }
        findViewById<TextView?>(R.id.centerText)?.text = title

        bean = intent.getSerializableExtra("bean") as OilCardRechargeRecordBean
        bean?.apply {
            //订单号
            findViewById<TextView?>(R.id.orderNumberText)?.text = "订单号：${bean?.order_id}"
            //下单时间
            findViewById<TextView?>(R.id.timeTextView)?.text = "下单时间：${bean?.createtime}"
            //订单状态
            findViewById<TextView?>(R.id.statusTextView)?.let {
                // Two parallel when blocks pick the colour and the label from the same status:
                // "success" gives grey and 充值成功, "wait" or "call" gives green and 充值中, and any
                // other value, null included, gives red and 充值失败. Keep both blocks in step when a
                // status is added. Html.fromHtml then turns the font tag into coloured text.
                val mSrc = ("订单状态：<font color=" +
                        when (bean?.order_status) {
                            "success" -> "#999999"
                            "wait" -> "#FF34A350"
                            "call" -> "#FF34A350"
                            else -> " #FE1B46"
                        } + ">" +
                        when (bean?.order_status) {
                            "success" -> "充值成功"
                            "wait" -> "充值中"
                            "call" -> "充值中"
                            else -> "充值失败"
                        } + "</font>")
                it.text = Html.fromHtml(mSrc)
            }
            //失败原因
            if ("fail" == bean?.order_status) {
                findViewById<TextView?>(R.id.statusMsgText).showViews()
                findViewById<TextView?>(R.id.statusMsgText)?.text = "失败原因：${bean?.status_msg}"
            } else {
                findViewById<TextView?>(R.id.statusMsgText).goneViews()
            }
            //充值金额
            findViewById<TextView?>(R.id.titleTextView)?.text = "${bean?.title}：¥${bean?.balance}"
            //卡号
            findViewById<TextView?>(R.id.cardNumberText)?.text = "充值卡号：${bean?.rechargeAccount}"
            //支付方式
            findViewById<TextView?>(R.id.payTypeText)?.text = "支付方式：${bean?.pay_type}"
            //实际支付
            findViewById<TextView?>(R.id.payMoneyText)?.text = Html.fromHtml("实际支付：<font color='#FE1B46'>" + "¥${bean?.pay_price}" + "</font>")
        }
    }
}
