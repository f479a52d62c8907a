/*
 * Shows a travel order's detail screen, started through the companion startActivity with
 * back-button mode, title and order id as string extras. initData reads those extras, sets up the
 * back button, creates TravelViewModel and observes its detail, pay and refund results, then asks
 * for location permission and requests the order detail with the coordinates it gets. The internal
 * set methods each fill one section of the layout from a TravelOrderDetailBean. Payment results
 * come back through onActivityResult. A back-mode value of "show" is the only one under which the
 * screen finishes itself: on a back tap, a successful refund or a successful payment.
 */
package com.travel.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.rongcloud.im.R
import com.base.activity.BaseActivity
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.http.HttpResult
import com.tencent.smtt.sdk.WebSettings
import com.travel.bean.TravelOrderDetailBean
import com.travel.viewmodel.TravelViewModel
import com.utils.ColorHelper
import com.utils.GaoDeLocationTwoHelper
import com.utils.GlideHelper
import com.utils.LogHelper
import com.utils.StatusBarHelper
import com.utils.ToastHelper
import com.webview.view.X5WebView

class TravelOrderDetailActivity : BaseActivity() {

    companion object {
        /**
         * Puts all three values into the intent as extras; the defaults give "show" for the back
         * mode and empty strings for title and order id, and a null context returns without
         * starting anything.
         */
        fun startActivity(
            context: Context?,
            showBack: String = "show",
            title: String = "",
            orderId: String = ""
        ) {
            if (context == null) return
            val intent = Intent(context, TravelOrderDetailActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("orderId", orderId)
            context?.startActivity(intent)
        }
    }


    /**
     * 是否需要返回
     */
    internal var getShowBack = ""

    /**
     * 标题
     */
    private var getTitle = ""

    /**
     * 订单id
     */
    internal var getOrderId = ""


    /**
     * A back tap finishes the screen only in "show" mode; in any other mode initData hides this
     * layout.
     */
    override fun setListener() {

        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {

        // A missing or empty extra keeps the default "", so the non-null assertion runs only after
        // the emptiness check has passed.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }

        // Only "show" paints the top background and reveals the back layout; an intent sent
        // without this extra leaves the value "", which hides it.
        if ("show" == getShowBack) {
            StatusBarHelper.setTopBbackGround(
                mBaseActivity(),
                findViewById<LinearLayout>(R.id.rootTopLayout),
                com.cyvenia.oem.R.mipmap.top_title_bg
            )
            showViews(findViewById<LinearLayout>(R.id.backLayout))
        } else {
            goneViews(findViewById<LinearLayout>(R.id.backLayout))
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("orderId"))) {
            getOrderId = intent.getStringExtra("orderId")!!
        }

        // The view model must exist before the location callback runs, because the callback
        // reaches it through a safe call and would skip the request if it were still null.
        initViewModel()
        // The callback's longitude and latitude are turned into strings with toString and sent
        // with the stored order id.
        GaoDeLocationTwoHelper.getInstance()?.checkLocationPermission(mBaseActivity()) { success, getLongitude, getLatitude ->
            travelViewModel?.requestOrderDetail(
                mBaseActivity(),
                getLongitude.toString(),
                getLatitude.toString(),
                getOrderId
            )
        }

    }

    override fun getLayoutResource(): Int {
        return com.cyvenia.oem.R.layout.activity_travel_order_detail
    }

    override fun initView() {

    }

    /**
     * Stays null until initViewModel; ViewModelProvider(this) scopes the instance to this
     * activity, so it survives configuration changes.
     */
    internal var travelViewModel: TravelViewModel? = null

    private fun initViewModel() {
        travelViewModel = ViewModelProvider(this)[TravelViewModel::class.java]

        // Each observer is tied to this activity's lifecycle, so results are delivered only while
        // it is at least started.
        travelViewModel?.requestOrderDetailResult()?.observe(this, TravelOrderDetailActivityInitViewModelClosure(this))

        travelViewModel?.requestOrderPayResult()?.observe(this, TravelOrderDetailActivityInitViewModelClosure2(this))

        // The server message is toasted on every refund result; the screen closes only when
        // errcode is 200 and the mode is "show".
        travelViewModel?.requestOrderRefundResult()?.observe(this, object : Observer<HttpResult<*>> {
            override fun onChanged(t: HttpResult<*>?) {
                ToastHelper.shortToast(mBaseActivity(), t?.errmsg)
                if (t != null && t.errcode == 200) {
                    if ("show" == getShowBack) {
                        mBaseActivity().finish()
                    }
                }
            }
        })
    }

    /**
     * Fills the product block: cover image from faceImg, title, and shareText as the description.
     */
    internal fun setCommodityInfo(bean: TravelOrderDetailBean) {
        GlideHelper.loadImage(
            mBaseActivity(),
            findViewById(R.id.commodityImageView),
            bean.faceImg
        )
        findViewById<TextView>(R.id.commodityTitleView)?.text = bean.title
        findViewById<TextView>(R.id.describeTextView)?.text = bean.shareText
    }

    /**
     * Only the first entry of code_list is used; a null or empty list hides the booking button and
     * returns before the QR web view or code text is filled.
     */
    internal fun setCodeInfo(bean: TravelOrderDetailBean) {
        if (bean.code_list == null || bean.code_list.isNullOrEmpty()) {
            goneViews(findViewById<TextView>(R.id.subscribeTextView))
            return
        }
        initWebView(findViewById(R.id.codeWebView), bean.code_list[0].qrCodeUrl)
        findViewById<TextView>(R.id.codeTextView)?.text = bean.code_list[0].code
        findViewById<TextView>(R.id.copyCodeView)?.setOnClickListener(TravelOrderDetailActivitySetCodeInfoInlinedApplyLambda1(bean, this, bean))
        // A booking button appears only when is_booking is "1"; it gets the main-colour style and
        // a click handler only while order_status is "use", and otherwise shows gray with no
        // handler.
        if ("1" == bean.code_list[0].is_booking) {
            findViewById<TextView>(R.id.subscribeTextView)?.apply {
                if ("use" == bean.order_status) {
                    setBackgroundResource(com.cyvenia.oem.R.drawable.rectangle_bg_main_color)
                    setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
                    setOnClickListener(TravelOrderDetailActivitySetCodeInfoInlinedApplyLambda2(bean, this@TravelOrderDetailActivity, bean))
                } else {
                    setBackgroundResource(com.cyvenia.oem.R.drawable.rectangle_bg_gray_f5)
                    setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.gray_6))
                }
            }
            showViews(findViewById<TextView>(R.id.subscribeTextView))
        } else {
            goneViews(findViewById<TextView>(R.id.subscribeTextView))
        }
    }

    /**
     * The ID card and use-time rows are shown only when their flags are exactly "1"; any other
     * value, including null, hides them.
     */
    internal fun setUserInfo(bean: TravelOrderDetailBean) {
        findViewById<TextView>(R.id.userNameView)?.text = bean.cname
        if ("1" == bean.orderShowIdCard) {
            findViewById<TextView>(R.id.idCardView)?.text = bean.idcard
            showViews(findViewById<LinearLayout>(R.id.idCardLayout))
        } else {
            goneViews(findViewById<LinearLayout>(R.id.idCardLayout))
        }
        findViewById<TextView>(R.id.phoneNumberView)?.text = bean.cphone
        if ("1" == bean.orderShowDate) {
            findViewById<TextView>(R.id.useTimeView)?.text = bean.use_time
            showViews(findViewById<LinearLayout>(R.id.useTimeLayout))
        } else {
            goneViews(findViewById<LinearLayout>(R.id.useTimeLayout))
        }
        findViewById<TextView>(R.id.remarkTextView)?.text = bean.memo
    }

    /**
     * Both store views are shown whatever the data; with a null shop_info their text and click
     * handlers stay as the layout defines them.
     */
    internal fun setBusinessAddressInfo(bean: TravelOrderDetailBean) {
        showViews(
            findViewById<TextView>(R.id.storeTextView),
            findViewById<TextView>(R.id.availableStoresView)
        )
        if (bean.shop_info != null) {
            findViewById<TextView>(R.id.addressTextView)?.text = bean.shop_info.address
            findViewById<LinearLayout>(R.id.contactMerchantLayout)
                ?.setOnClickListener(TravelOrderDetailActivitySetBusinessAddressInfoInlinedApplyLambda1(bean, this))
            // For example, a shop_num of 3 gives "3家门店适用 >".
            findViewById<TextView>(R.id.availableStoresView)?.text =
                "${bean.shop_info.shop_num}家门店适用 >"
            findViewById<TextView>(R.id.availableStoresView)
                ?.setOnClickListener(TravelOrderDetailActivitySetBusinessAddressInfoInlinedApplyLambda2(bean, this@TravelOrderDetailActivity))
        }
    }

    /**
     * The address block is shown only when bookingShowAddress is "1".
     */
    internal fun setUserAddressInfo(bean: TravelOrderDetailBean) {
        if ("1" == bean.bookingShowAddress) {
            findViewById<TextView>(R.id.userAddressView)?.text = bean.address
            showViews(findViewById<LinearLayout>(R.id.addressRootLayout))
        } else {
            goneViews(findViewById<LinearLayout>(R.id.addressRootLayout))
        }
    }


    /**
     * 初始化webView
     */
    private fun initWebView(webView: X5WebView?, url: String) {

        // Every setting below goes through a safe call, so a null webView skips the setup and the
        // load entirely.
        LogHelper.i("data===", "===initWebView===$url")
        val webSettings: WebSettings? = webView?.settings

        webView?.view?.overScrollMode = View.OVER_SCROLL_ALWAYS
        //适配5.0不允许http和https混合使用情况
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load http resources such as the QR image on API 21 and above.
            webSettings?.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        //允许网页图片加载
        webSettings?.blockNetworkImage = false

        //允许支持js
        webSettings?.javaScriptEnabled = true

        //设置编码格式
        webSettings?.defaultTextEncodingName = "UTF-8"

        //自适应屏幕
        webSettings?.useWideViewPort = true
        webSettings?.loadWithOverviewMode = true
        // Wide viewport plus overview mode fits the page to the screen width, and single-column
        // layout keeps content within that width.
        webSettings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        //设置可以打开弹窗
        webSettings?.javaScriptCanOpenWindowsAutomatically = true
        // No cache is used, so the code page is fetched fresh on every load.
        webSettings?.cacheMode = WebSettings.LOAD_NO_CACHE

        // Both clients are set before loadUrl so they handle the first load as well.
        webView?.webViewClient = TravelOrderDetailActivityInitWebViewClosure()
        webView?.webChromeClient = TravelOrderDetailActivityInitWebViewClosure2()
        webView?.loadUrl(url)
    }

    /**
     * Handles the result handed back by the payment screen; an intent with no data is ignored.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        /* 支付结果的返回数据 */
        if (data == null) {
            return
        }
        // The value is compared ignoring case, so "SUCCESS" also counts; any value other than
        // success, fail or cancel gives no toast.
        val payResult = data.extras?.getString("pay_result")
        if (!TextUtils.isEmpty(payResult)) {
            if ("success".equals(payResult, true)) {
                /* 支付结果成功 */
                ToastHelper.shortToast(mBaseActivity(), "支付成功！")
                // Only a successful payment closes the screen, and only in "show" mode.
                if ("show" == getShowBack) {
                    mBaseActivity().finish()
                }
            } else if ("fail".equals(payResult, true)) {
                /* 支付结果失败 */
                ToastHelper.shortToast(mBaseActivity(), "支付失败！")
            } else if ("cancel".equals(payResult, true)) {
                /* 支付结果取消支付 */
                ToastHelper.shortToast(mBaseActivity(), "你已取消了本次订单的支付")
            }
        }
    }


}
