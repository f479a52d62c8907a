/*
 * Shows one refund's status, amount, reason and times. startActivity packs the showBack, title and
 * orderId extras. initData reads them back, sets the back button's visibility and the header text,
 * then registers the LiveData observer before asking the view model for the refund. The observer
 * fills the layout once the reply arrives, showing extra rows that depend on refund_status.
 */
package com.ralvevio.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import cn.rongcloud.im.R

import com.base.activity.BaseActivity
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.ralvevio.bean.RalveVioRefundInfoBean
import com.ralvevio.viewmodel.RalveVioViewModel
import com.utils.ColorHelper
import com.utils.ToastHelper
import com.utils.YMTimeHelper

class RalveVioRefundDetailActivity : BaseActivity(){

    companion object {
        fun startActivity(context: Context?, showBack: String="show", title: String="退款详情", orderId: String="") {
            // A null context returns silently, so no screen opens.
            if (context == null) return
            val intent = Intent(context, RalveVioRefundDetailActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("orderId", orderId)
            context?.startActivity(intent)
        }
    }

    private var ralveVioViewModel: RalveVioViewModel? = null

    /**
     * 是否显示 返回按钮
     */
    private var getShowBack = ""
    private var getTitle = ""
    private var getOrderId = ""
    override fun getLayoutResource(): Int {
        return com.cyvenia.oem.R.layout.activity_point_shop_refund_detail
    }

    override fun initView() {

    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            // Tapping back only closes the screen when showBack is "show". In every other case the
            // layout is also hidden by initData.
            if ("show" == getShowBack) {
                finish()
            }
        }
    }

    override fun initData() {
        // A missing or empty extra keeps the field at "" rather than the companion default "show".
        // The back layout is then hidden, for example when another intent launches this screen
        // without the extra.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }
        if ("show" == getShowBack) {
            showViews(findViewById<LinearLayout>(R.id.backLayout))
        } else {
            goneViews(findViewById<LinearLayout>(R.id.backLayout))
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        findViewById<TextView>(R.id.centerText)?.text = getTitle
        if (!TextUtils.isEmpty(intent.getStringExtra("orderId"))) {
            getOrderId = intent.getStringExtra("orderId")!!
        }

        // The observer is set up first, then the request is made with the order id. An empty id is
        // still sent.
        initViewModel()
        ralveVioViewModel?.requestRefundInfo(mBaseActivity(), getOrderId)
    }

    private fun initViewModel() {
        ralveVioViewModel = ViewModelProvider(this).get(RalveVioViewModel::class.java)
        ralveVioViewModel?.let {
            it.requestRefundInfoResult()?.observe(this, Observer { json ->
                if (json != null && json.errcode == 200) {
                    // A 200 reply without data returns quietly, so the views keep their layout
                    // defaults.
                    if (json.data == null) {
                        return@Observer
                    }
                    val data = json.data as RalveVioRefundInfoBean
                    // Each branch sets its extra rows and colour, then yields the label that
                    // becomes the title text.
                    findViewById<TextView>(R.id.titleTextView)?.let { textView ->
                        textView.text = when(data.refund_status) {
                            "refunding" -> { //退款中
                                // While the refund is pending, only the account row is shown. The
                                // time row stays in its layout state.
                                findViewById<TextView>(R.id.accountTextView)?.text = data.refund_username
                                showViews(findViewById<LinearLayout>(R.id.accountRootLayout))
                                textView.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.black_3))
                                "退款中"
                            }
                            "refunded" -> { //退款成功
                                findViewById<TextView>(R.id.accountTextView)?.text = data.refund_username
                                findViewById<TextView>(R.id.refundTimeTitleView)?.text = "退款时间"
                                // A null audit time is swapped for "" before formatting here,
                                // while the reject branch passes refund_audit_time as it is.
                                findViewById<TextView>(R.id.refundTimeView)?.text = YMTimeHelper.timeYMDHMS(if (data.refund_audit_time == null) "" else data.refund_audit_time)
                                showViews(findViewById<LinearLayout>(R.id.accountRootLayout), findViewById<LinearLayout>(R.id.refundTimeLayout))
                                textView.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.black_3))
                                "退款成功"
                            }
                            "reject" -> { //退款失败
                                findViewById<TextView>(R.id.refundTimeTitleView)?.text = "处理时间"
                                findViewById<TextView>(R.id.refundTimeView)?.text = YMTimeHelper.timeYMDHMS(data.refund_audit_time)
                                showViews(findViewById<LinearLayout>(R.id.refundTimeLayout))
                                // Only a rejected refund uses main_color for the title. The other
                                // two statuses use black_3.
                                textView.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.main_color))
                                "退款失败"
                            }
                            else -> ""
                        }

                    }
                    // These three fields are filled for every status, including unknown ones that
                    // leave the title blank.
                    findViewById<TextView>(R.id.reasonTextView)?.text = data.refund_audit_msg
                    // The price is shown after a "¥" prefix, so a refund_price of "12.50" reads
                    // "¥12.50".
                    findViewById<TextView>(R.id.priceTextView)?.text = "¥" + data.refund_price
                    findViewById<TextView>(R.id.applyTimeView)?.text = YMTimeHelper.timeYMDHMS(data.refund_time)
                } else{
                    ToastHelper.shortToast(mBaseActivity(), json?.errmsg)
                }
            })
        }
    }

}
