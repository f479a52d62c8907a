/*
 * Shows the details of one KTV booking order. The launch intent carries showBack, title and
 * orderId. initData reads them, shows or hides the back control, builds the view model and
 * requests the order. The order-info observer fills the commodity, user and order sections, loads
 * any HTML content into the WebView, shows the code panel for "success" and "pay", and then sets
 * the bottom buttons by status. Pay and refund results are observed separately, as is the result
 * returned to onActivityResult; a success closes the screen only when showBack is "show". isPackUp
 * tracks whether the extra order rows are expanded.
 */
package com.zalrolio.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import cn.rongcloud.im.R

import com.base.activity.BaseActivity
import com.ixbevan.goneViews
import com.ixbevan.setUnderLine
import com.ixbevan.showViews
import com.zalrolio.bean.KtvOrderInfoBean
import com.zalrolio.viewmodel.KtvViewModel
import com.utils.ColorHelper
import com.utils.GlideHelper
import com.utils.ToastHelper
import com.utils.YMIntentHelper
import com.uuzuche.lib_zxing.activity.CodeUtils

/**
 * 订单详情
 */
@Suppress("DEPRECATION")
class KtvOrderDetailActivity : BaseActivity() {
    /**
     * 是否显示返回按钮
     */
    internal var getShowBack = ""

    private var getTitle = ""
    /**
     * Sent to requestOrderInfo; it stays "" when the extra is missing or empty.
     */
    private var getOrderId = ""

    /**
     * True while orderMoreLayout is expanded; setPackUpState flips it after each toggle.
     */
    private var isPackUp = false

    internal var ktvViewModel: KtvViewModel? = null

    companion object {
        /**
         * With the defaults, showBack is "show", so the back control is visible. A null context
         * returns without starting anything.
         */
        fun startActivity(context: Context?, showBack: String = "show", title: String = "", orderId: String = "") {
            if (context == null) return
            val intent = Intent(context, KtvOrderDetailActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("orderId", orderId)
            context?.startActivity(intent)
        }
    }

    /**
     * 设置监听器
     */
    override fun setListener() {
        // The tap finishes the screen only in "show" mode; in any other mode initData has already
        // hidden this layout.
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
        findViewById<LinearLayout>(R.id.packUpLayout)?.setOnClickListener {
            setPackUpState()
        }
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        // A missing or empty extra keeps getShowBack at "". For example, "" or "hide" hides the
        // back control and stops the refund and payment successes from closing the screen.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack") as String
        }
        if ("show" == getShowBack) {
            setTitleLayoutImage(findViewById(R.id.rootTopLayout), mBaseActivity(), com.cyvenia.oem.R.drawable.common_title_image_bg)
            showViews(findViewById<LinearLayout>(R.id.backLayout))
        } else {
            goneViews(findViewById<LinearLayout>(R.id.backLayout))
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title") as String
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("orderId"))) {
            getOrderId = intent.getStringExtra("orderId") as String
        }

        // This must come before the request: ktvViewModel is null until initViewModel runs, so the
        // ?. call would do nothing, and the observers must exist to receive the result.
        initViewModel()

        ktvViewModel?.requestOrderInfo(mBaseActivity(), getOrderId)
    }

    /**
     * 设置商品信息
     */
    private fun setCommodityInfo(bean: KtvOrderInfoBean) {
        GlideHelper.loadImage(
            mBaseActivity(),
            findViewById<ImageView>(R.id.commodityImageView),
            bean.aroundshop.ico
        )
        findViewById<TextView>(R.id.commodityTitleView)?.text = bean.aroundshop.name
        findViewById<TextView>(R.id.describeTextView)?.text = bean.pay_tip
        // The price is concatenated as received, e.g. all_price "88.00" gives "¥88.00".
        findViewById<TextView>(R.id.commodityPriceView)?.text = "¥" + bean.all_price
    }

    /**
     * 设置码的数据
     */
    private fun setCodeData(bean: KtvOrderInfoBean) {
        showViews(findViewById<View>(R.id.codeInfoLayout))
        // The 400×400 code image encodes order_id, while the text below it shows bean.code.
        val bitmap = CodeUtils.createImage(bean.order_id, 400, 400, null)
        findViewById<ImageView>(R.id.codeImageView).setImageBitmap(bitmap)
        findViewById<TextView>(R.id.codeTextView)?.text = bean.code
        // "pay" shows the code in dark text and hides the status overlay. Any other status that
        // reaches here (from the observer, only "success") grays and underlines the code and shows
        // the overlay.
        if ("pay" == bean.status) {
            findViewById<TextView>(R.id.codeTitleView)?.setTextColor(
                ColorHelper.getColor(
                    mBaseActivity(),
                    com.cyvenia.oem.R.color.black_3
                )
            )
            findViewById<TextView>(R.id.codeTextView)?.setTextColor(
                ColorHelper.getColor(
                    mBaseActivity(),
                    com.cyvenia.oem.R.color.black_3
                )
            )
            goneViews(findViewById<LinearLayout>(R.id.codeStatusLayout))
        } else {
            findViewById<TextView>(R.id.codeTitleView)?.setTextColor(
                ColorHelper.getColor(
                    mBaseActivity(),
                    com.cyvenia.oem.R.color.gray_9
                )
            )
            findViewById<TextView>(R.id.codeTextView)?.setTextColor(
                ColorHelper.getColor(
                    mBaseActivity(),
                    com.cyvenia.oem.R.color.gray_9
                )
            )
            findViewById<TextView>(R.id.codeTextView)?.setUnderLine()
            // Drawable alpha runs 0–255, so 100 leaves the overlay background about 39% opaque.
            findViewById<LinearLayout>(R.id.codeStatusLayout)?.background?.alpha = 100
            showViews(findViewById<LinearLayout>(R.id.codeStatusLayout))
        }
    }

    /**
     * 设置用户信息
     */
    private fun setUserInfo(bean: KtvOrderInfoBean) {
        findViewById<TextView>(R.id.shopNameView)?.text = bean.aroundshop.name
        findViewById<TextView>(R.id.shopAddressView)?.text = bean.aroundshop.address
        findViewById<TextView>(R.id.roomTextView)?.text =
            "包房:" + bean.timeitem.category.title

        // Without a set meal, the row is removed rather than left blank.
        if (bean.setmeal != null) {
            findViewById<TextView>(R.id.setMealView)?.text =
                "套餐:" + bean.setmeal.content
            showViews(findViewById<TextView>(R.id.setMealView))
        } else {
            goneViews(findViewById<TextView>(R.id.setMealView))
        }

        findViewById<TextView>(R.id.reserveTimeView)?.text = bean.time
        findViewById<TextView>(R.id.reservePhoneNumber)?.text = "预订人手机号：" + bean.mobile
    }

    /**
     * 设置订单信息
     */
    private fun setOrderInfo(bean: KtvOrderInfoBean) {
        findViewById<TextView>(R.id.commodityOldPrice)?.text = "¥" + bean.timeitem.old_price
        // For example, de_value "10" is shown as "-¥10".
        findViewById<TextView>(R.id.deductionPriceView)?.text = "-" + "¥" + bean.de_value
        findViewById<TextView>(R.id.payMoneyView)?.text = "¥" + bean.all_price

        // The extra rows start collapsed on each load, and the pack-up toggle reveals them.
        goneViews(findViewById<LinearLayout>(R.id.orderMoreLayout))

        findViewById<TextView>(R.id.payTypeView)?.text = bean.payorder.pay_type_text
        findViewById<TextView>(R.id.orderNumberView)?.text = bean.order_id
        findViewById<TextView>(R.id.orderTimeView)?.text = bean.createtime
        findViewById<TextView>(R.id.endTimeView)?.text = bean.end_time
    }

    /**
     * 设置收起状态
     */
    private fun setPackUpState() {
        // When expanded, the tap collapses the rows and restores the "查看全部" label with a down
        // arrow; otherwise it expands them with "收起" and an up arrow.
        if (isPackUp) {
            findViewById<TextView>(R.id.packUpView)?.text = "查看全部"
            findViewById<ImageView>(R.id.packUpImage)
                ?.setImageResource(com.cyvenia.oem.R.mipmap.arrow_image_down_black)
            goneViews(findViewById<LinearLayout>(R.id.orderMoreLayout))
        } else {
            findViewById<TextView>(R.id.packUpView)?.text = "收起"
            findViewById<ImageView>(R.id.packUpImage)
                ?.setImageResource(com.cyvenia.oem.R.mipmap.arrow_image_up_black)
            showViews(findViewById<LinearLayout>(R.id.orderMoreLayout))
        }
        isPackUp = !isPackUp
    }

    /**
     * 初始化网页
     */
    private fun initWebView(body: String) {
        // The HTML string is loaded with no base URL and UTF-8 encoding; the settings below are
        // applied after this call on the same WebView.
        findViewById<WebView>(R.id.webView)?.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null)
        val webSeting = findViewById<WebView>(R.id.webView)?.settings
        webSeting?.javaScriptEnabled = true
        webSeting?.defaultTextEncodingName = "UTF-8"
        webSeting?.useWideViewPort = true //将图片调整到适合webview的大小
        webSeting?.loadWithOverviewMode = true // 缩放至屏幕的大小
        webSeting?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN //支持内容重新布局
        webSeting?.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        webSeting?.cacheMode = WebSettings.LOAD_NO_CACHE //关闭webview中缓存
        findViewById<WebView>(R.id.webView)?.webViewClient = KtvOrderDetailActivityInitWebViewClosure()
        findViewById<WebView>(R.id.webView)?.webChromeClient = KtvOrderDetailActivityInitWebViewClosure2()
    }

    /**
     * 设置底部按钮数据
     */
    private fun setBottomBtnData(bean: KtvOrderInfoBean) {
        // "wait" only shows the pay button. "pay" relabels the refund button as a refund request
        // and shows it with the divider and customer service. "cancel" and unknown statuses hide
        // the refund button and divider. "success" and "refunding" only show customer service,
        // leaving the other buttons as the layout defines them.
        when (bean.status) {
            "success" -> {
                showViews(findViewById<TextView>(R.id.contactCustomerService))
            }
            "cancel" -> {
                showViews(findViewById<TextView>(R.id.contactCustomerService))
                goneViews(findViewById<TextView>(R.id.refundDetailsView), findViewById<View>(R.id.centerLineView))
            }
            "refunding" -> {
                showViews(findViewById<TextView>(R.id.contactCustomerService))
            }
            "pay" -> {
                findViewById<TextView>(R.id.refundDetailsView)?.text = "申请退款"
                findViewById<TextView>(R.id.refundDetailsView)
                    ?.setOnClickListener(KtvOrderDetailActivitySetBottomBtnDataClosure2(this, bean))
                showViews(
                    findViewById<TextView>(R.id.refundDetailsView),
                    findViewById<View>(R.id.centerLineView),
                    findViewById<TextView>(R.id.contactCustomerService)
                )
            }
            "wait" -> {
                findViewById<TextView>(R.id.payTextView)
                    ?.setOnClickListener(KtvOrderDetailActivitySetBottomBtnDataClosure(this, bean))
                showViews(findViewById<TextView>(R.id.payTextView))
            }
            else -> {
                showViews(findViewById<TextView>(R.id.contactCustomerService))
                goneViews(findViewById<TextView>(R.id.refundDetailsView), findViewById<View>(R.id.centerLineView))
            }
        }

        // The handler dials the shop's tel. It is attached for every status, even where the button
        // stays hidden.
        findViewById<TextView>(R.id.contactCustomerService)?.setOnClickListener {
            YMIntentHelper.systemCall(mBaseActivity(), bean.aroundshop.tel)
        }
    }

    private fun initViewModel() {
        // ViewModelProvider(this) scopes the view model to this activity, so it is reused across
        // configuration changes.
        ktvViewModel = ViewModelProvider(this).get(KtvViewModel::class.java)
        // Only errcode 200 with non-null data renders the page. A 200 with null data changes
        // nothing, and any other code toasts errmsg.
        ktvViewModel?.requestOrderInfoResult()?.observe(this) { result ->
            if (result?.errcode == 200) {
                if (result.data != null) {
                    val bean = result.data as KtvOrderInfoBean
                    // The header shows the server's status text, not the raw status code used in
                    // the branches below.
                    findViewById<TextView>(R.id.centerTextView)?.text = bean.status_text

                    setCommodityInfo(bean)
                    setUserInfo(bean)
                    setOrderInfo(bean)

                    // The WebView is only loaded when the item has HTML content.
                    if (!TextUtils.isEmpty(bean.timeitem.content)) {
                        initWebView(bean.timeitem.content)
                    }

                    // Only "success" and "pay" fill the code panel; for other statuses
                    // codeInfoLayout keeps its layout default.
                    when (bean.status) {
                        "success" -> {
                            setCodeData(bean)
                        }
                        "cancel" -> {

                        }
                        "refunding" -> {

                        }
                        "pay" -> {
                            setCodeData(bean)
                        }
                        "wait" -> {

                        }
                    }

                    // The bottom buttons are set last, after all the sections are filled.
                    setBottomBtnData(bean)
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        }
        // Pay results go to a separate observer that is handed this activity, so it can read
        // getShowBack and finish the screen.
        ktvViewModel?.requestPayOrderResult()
            ?.observe(this, KtvOrderDetailActivityInitViewModelClosure2(this))
        // The refund result always toasts errmsg, and closes the screen only on errcode 200 in
        // "show" mode.
        ktvViewModel?.requestOrderRefundResult()?.observe(this) { result ->
            ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            if (result?.errcode == 200 && "show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no result intent there is no pay_result to read.
        if (data == null) {
            return
        }

        /*
        * 支付控件返回字符串:success、fail、cancel
        *      分别代表支付成功，支付失败，支付取消
        */
        val str = data.extras?.getString("pay_result")
        if (!TextUtils.isEmpty(str)) {
            // Matching ignores case, so "SUCCESS" also counts as success. Empty or unrecognised
            // strings show nothing.
            if (str.equals("success", true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付成功！")
                if ("show" == getShowBack) {
                    mBaseActivity().finish()
                }
            } else if (str.equals("fail", true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付失败！")
            } else if (str.equals("cancel", true)) {
                ToastHelper.shortToast(mBaseActivity(), "你已取消了本次订单的支付")
            }
        }
    }

    override fun initView() {

    }

    override fun getLayoutResource(): Int {
        return com.cyvenia.oem.R.layout.activity_ktv_order_detail
    }
}
