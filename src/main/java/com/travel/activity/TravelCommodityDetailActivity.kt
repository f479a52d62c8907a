/*
 * Shows a travel commodity detail screen. The launching intent supplies a back-button flag, a
 * title and an item id. A flexbox list of sku labels is set up before a ViewModel whose detail
 * result is observed by CommodityDetailObserver. The detail request is sent only from the location
 * permission callback, which supplies longitude and latitude. Tapping a label stores its index in
 * getPosition and refreshes price and stock, and the buy button forwards that index with the item
 * id to the confirm-order screen.
 */
package com.travel.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.webkit.WebSettings
import android.widget.FrameLayout

import androidx.lifecycle.ViewModelProvider

import com.base.activity.BaseActivity
import com.ixbevan.goneViews
import com.ixbevan.setUnderLine
import com.ixbevan.showViews
import com.google.android.flexbox.FlexboxLayoutManager
import com.cyvenia.oem.R
import com.obrovex.helper.HeightHelper
import com.travel.adapter.TravelCommodityLabelAdapter
import com.travel.bean.TravelCommoditySkuBean
import com.travel.viewmodel.TravelViewModel
import com.utils.ColorHelper
import com.utils.DensityHelper
import com.utils.GaoDeLocationTwoHelper
import com.utils.GlobalData
import kotlinx.android.synthetic.main.activity_travel_commodity_detail.*

class TravelCommodityDetailActivity : BaseActivity() {

    // Only the exact value "show" shows backLayout, whitens the title bar and lets both back
    // controls finish the activity.
    private var getShowBack = ""
    private var getTitle = ""
    // Stays at its initial value when the extra is missing or empty, and is passed unchanged to
    // the detail request and the confirm-order screen.
    private var getItemId = ""

    private var travelViewModel: TravelViewModel? = null

    // -1 means no sku has been picked yet; the loaded detail picks its first sku (CommodityDetailObserver).
    var getPosition = -1
    // Given to the adapter in initLabelAdapter; the label click handler flips selectState on these
    // entries and then calls notifyDataSetChanged.
    var labelDataList = ArrayList<TravelCommoditySkuBean>()
    var labelAdapter: TravelCommodityLabelAdapter? = null

    override fun initView() {
        // 设置商品图片的高度
        HeightHelper.setViewHeightInLinearLayout(commodityImageView, 750, 500)
        val layoutParams = commodityTitleLayout?.layoutParams
        // Copying the current params keeps the card's width and height while the margins are
        // replaced. The !! throws if commodityTitleLayout or its params are null.
        val params = FrameLayout.LayoutParams(layoutParams!!)
        val marginLeft = DensityHelper.dp2px(10f)
        // Places the title card 20dp above the bottom of the 750:500 image. With a 1080px screen
        // this is 1080*500/750 = 720px minus 20dp. Multiplying before dividing keeps the integer
        // result exact.
        val marginTop = (GlobalData.getInstance().screenData.screenWidth * 500 / 750) - DensityHelper.dp2px(20f)
        val marginRight = DensityHelper.dp2px(10f)
        val marginBottom = 0
        params.setMargins(marginLeft,marginTop,marginRight,marginBottom)
        commodityTitleLayout?.layoutParams = params
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }

        // This tab and the attention tab toggle which one of webView and attentionTextView is
        // visible.
        detailViewLayout?.setOnClickListener {
            showViews(webView)
            goneViews(attentionTextView)
        }

        attentionViewLayout?.setOnClickListener {
            showViews(attentionTextView)
            goneViews(webView)
        }

        // 返回首页
        backHomeLayout?.setOnClickListener {
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }

        // 查看订单
        orderRootLayout?.setOnClickListener {
            TravelOrderActivity.startActivity(mBaseActivity())
        }

        // 点击立即购买
        buyTextView?.setOnClickListener {
            // getPosition is still -1 here if no sku has been picked.
            TravelConfirmOrderActivity.startActivity(
                mBaseActivity(),
                itemId = getItemId,
                position = getPosition
            )
        }
    }

    override fun initData() {
        // The !! is only reached after isEmpty has ruled out null.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }

        if ("show" == getShowBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            showViews(backLayout)
        } else {
            goneViews(backLayout)
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        centerText?.text = getTitle

        if (!TextUtils.isEmpty(intent.getStringExtra("itemId"))) {
            getItemId = intent.getStringExtra("itemId")!!
        }

        // Runs before initViewModel, so labelAdapter exists before any detail result is observed.
        initLabelAdapter()
        initViewModel()

        // No detail is requested unless this callback fires; the coordinates are sent as strings.
        GaoDeLocationTwoHelper.getInstance()?.checkLocationPermission(mBaseActivity()
        ) { _, longitude, latitude ->
            travelViewModel?.requestCommodityDetail(mBaseActivity(),
                longitude.toString(), latitude.toString(), getItemId)
        }
    }



    private fun initLabelAdapter() {
        labelRecyclerView?.layoutManager = FlexboxLayoutManager(mBaseActivity())
        labelAdapter = TravelCommodityLabelAdapter(labelDataList)
        labelRecyclerView?.adapter = labelAdapter
        // Only the tapped index is marked selected and every other entry is cleared. For example,
        // tapping index 2 of 4 sets getPosition to 2, sets entries 0, 1 and 3 to false, and shows
        // index 2's prices and stock.
        labelAdapter?.setOnItemClickListener { _, _, position ->
            for (index in 0 until labelDataList.size) {
                if (index == position) {
                    getPosition = index
                    labelDataList[index].selectState = true
                    setCommodityPriceShow(labelDataList[index].price, labelDataList[index].old_price, labelDataList[index].coupon_price, labelDataList[index].stock)
                } else {
                    labelDataList[index].selectState = false
                }
            }
            labelAdapter?.notifyDataSetChanged()
        }
    }

    // The price is shown as-is. Stock gets a 库存 prefix, the old price gets ¥ and an underline, and
    // the coupon price gets a 元 suffix.
    fun setCommodityPriceShow(price: String, oldPrice: String, couponPrice: String, stock: String) {
        stockTextView?.text = "库存 $stock"
        commodityPriceView?.text = price
        commodityOldPrice?.text = "¥$oldPrice"
        commodityOldPrice?.setUnderLine()
        commodityCouponPrice?.text = "${couponPrice}元"
    }

    private fun initViewModel() {
        // ViewModelProvider(this) scopes the ViewModel to this activity, and observe(this, …)
        // stops delivery when the activity's lifecycle ends.
        travelViewModel = ViewModelProvider(this).get(TravelViewModel::class.java)
        travelViewModel?.requestCommodityDetailResult()?.observe(this, CommodityDetailObserver(this))
    }

    fun initWebView(body: String) {
        // The body is loaded before the settings are applied.
        webView?.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);
        val webSettings: WebSettings? = webView?.settings
        webSettings?.javaScriptEnabled = true
        webSettings?.defaultTextEncodingName = "UTF-8"
        webSettings?.useWideViewPort = true //将图片调整到适合webView的大小
        webSettings?.loadWithOverviewMode = true
        webSettings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN // 支持内容重新布局
        webSettings?.javaScriptCanOpenWindowsAutomatically = true // 支持通过JS打开新窗口
        webSettings?.cacheMode = WebSettings.LOAD_NO_CACHE // 关闭webView中缓存
        // Custom clients handle page navigation and browser-chrome events for the detail body.
        webView?.webViewClient = WebViewClientImpl()

        webView?.webChromeClient = WebChromeClientImpl()
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_travel_commodity_detail
    }

    companion object {

        /**
         * 打开当前界面
         *
         * @param context
         * @param showBack 是否显示左上角的 <- 符号
         * @param title 标题显示的内容
         * @param itemId 商品id
         */
        fun startActivity(context: Context?,
                          showBack: String = "show",
                          title: String = "商品详情",
                          itemId: String = "") {
            // A null context silently opens nothing.
            if (context == null) return
            val intent = Intent(context, TravelCommodityDetailActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("itemId", itemId)
            context?.startActivity(intent)
        }
    }
}
