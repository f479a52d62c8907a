/*
 * Shows an order-confirmation screen for one booking, built from the booking details passed in as
 * intent extras. initData reads the extras, sets up the set-meal list and the view model, and then
 * asks the view model for the commodity list. Its observer picks the entry at the passed position
 * and fills in the shop, time, notice, set meals, deduction and HTML content. Picking a set meal
 * recomputes the amount due, and the pay button asks the view model to create an order. Separate
 * observer classes handle the order and payment results, and onActivityResult reacts to the
 * payment outcome.
 */
package com.zalrolio.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import cn.rongcloud.im.R

import com.base.activity.BaseActivity
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.zalrolio.adapter.KtvSetMealAdapter
import com.zalrolio.bean.KtvCommodityListBean
import com.zalrolio.bean.KtvSetMealBean
import com.zalrolio.viewmodel.KtvViewModel
import com.login.bean.LoginBean
import com.login.utils.DataRefreshHelper
import com.utils.ColorHelper
import com.utils.DataRefreshBack
import com.utils.GlideHelper
import com.utils.LogHelper
import com.utils.PreferenceHelper
import com.utils.StringHelper
import com.utils.ToastHelper

/**
 * Keeps the selected ids, prices and booking text in fields that the click handlers, the observers
 * and onActivityResult all read.
 */
class KtvConfirmOrderActivity : BaseActivity() {
    companion object {
        /**
         * 提交订单
         *
         * @param context 上下文
         * @param showBack 是否显示返回标题
         * @param title 标题
         * @param shopId 门店ID
         * @param categoryId 房源ID
         * @param categoryTitle 房源标题
         * @param week 星期几
         * @param time 当前时间
         * @param date 选择时间
         * @param position 商品列表位置
         * @param startTime 开始时间
         * @param endTime 结束时间
         */
        fun startActivity(
            context: Context?,
            showBack: String = "show",
            title: String = "提交订单",
            shopId: String = "",
            categoryId: String = "",
            categoryTitle: String = "",
            week: String = "",
            time: String = "",
            date: String = "",
            position: Int = -1,
            startTime: String = "",
            endTime: String = ""
        ) {
            // With no context nothing is launched and nothing is reported.
            if (context == null) return
            val intent = Intent(context, KtvConfirmOrderActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("shopId", shopId)
            intent.putExtra("categoryId", categoryId)
            intent.putExtra("categoryTitle", categoryTitle)
            intent.putExtra("week", week)
            intent.putExtra("time", time)
            intent.putExtra("date", date)
            // The default of -1 never passes the index check in the commodity observer, so the
            // screen keeps its empty details.
            intent.putExtra("position", position)
            intent.putExtra("startTime", startTime)
            intent.putExtra("endTime", endTime)
            context?.startActivity(intent)
        }
    }

    internal var ktvViewModel: KtvViewModel? = null

    /**
     * Only the exact value "show" makes the back button visible and usable, and only then is the
     * screen closed after a successful payment.
     */
    internal var getShowBack: String = "" //是否显示返回按钮
    private var getTitle: String = "" //接收标题
    private var getShopId: String = "" //接收门店Id
    private var getCategoryId: String = "" //接收品类id
    private var getCategoryTitle: String = "" //接收品类标题
    internal var getWeek: String = "" //接收星期几
    internal var getTime: String = "" //接收时间(日期选择时间)
    private var getDate: String = "" //接收时间(日期选择完整)
    /**
     * Index into the commodity list that the server returns, not an id.
     */
    internal var getPosition = -1 //接收数据位置
    /**
     * Stays empty until the commodity list arrives, so a pay tap before then sends an empty item
     * id.
     */
    private var getItemId: String = "" //商品id
    /**
     * Set to the first set meal when the list loads, then replaced by each tapped set meal.
     */
    private var getSetMealId: String = "" //套餐id
    /**
     * Filled only when the data refresh returns code 200.
     */
    private var getUserPhone: String = "" //接收用户手机号
    internal var getStartTime: String = "" //接收开始时间
    internal var getEndTime: String = "" //接收结束时间

    internal var setMealAdapter //套餐adapter
            : KtvSetMealAdapter? = null
    /**
     * The adapter keeps this same list object, so it is changed in place and followed by
     * notifyDataSetChanged rather than being replaced.
     */
    internal var setMealDataList = ArrayList<KtvSetMealBean>() //套餐数据列表

    internal var getCommodityPrice = 0.0 //接收商品价格
    internal var getDeductionPrice = 0.0 //接收抵扣金额
    /**
     * Derived in setPriceShow as the commodity price minus the deduction, floored at zero.
     */
    internal var getAllMoney = 0.0 //需要支付的金额
    /**
     * Passed to the order-detail screen after a successful payment.
     */
    internal var getOrderId = ""

    override fun getLayoutResource(): Int {
        return com.cyvenia.oem.R.layout.activity_ktv_confirm_order
    }

    override fun initView() {}
    override fun setListener() {
        val backLayout = findViewById<LinearLayout>(R.id.backLayout)
        // When getShowBack is anything other than "show", a tap does nothing; initData also hides
        // this layout in that case.
        backLayout?.setOnClickListener {
            when (getShowBack) {
                "show" -> {
                    mBaseActivity().finish()
                }
            }
        }
        val payTextView = findViewById<TextView>(R.id.payTextView)
        // Sends whatever ids, phone and times are current at tap time; the creation result arrives
        // through the requestCreateOrderResult observer.
        payTextView?.setOnClickListener {
            ktvViewModel?.requestCreateOrder(
                mBaseActivity(),
                getItemId,
                getSetMealId,
                getUserPhone,
                getStartTime,
                getEndTime
            )
        }
    }

    override fun initData() {
        // Each string extra replaces its default only when it is present and non-empty, so a
        // missing extra leaves the field as an empty string.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack").toString()
        }
        // For example, showBack "show" gives a white title bar and a visible back layout, while
        // "hide" removes the back layout.
        when (getShowBack) {
            "show" -> {
                setTitleLayoutColor(
                    mBaseActivity(),
                    ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white)
                )
                showViews(findViewById<LinearLayout>(R.id.backLayout))
            }
            else -> {
                goneViews(findViewById<LinearLayout>(R.id.backLayout))
            }
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title").toString()
        }
        val centerText = findViewById<TextView>(R.id.centerText)
        centerText?.text = getTitle
        if (!TextUtils.isEmpty(intent.getStringExtra("shopId"))) {
            getShopId = intent.getStringExtra("shopId").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("categoryId"))) {
            getCategoryId = intent.getStringExtra("categoryId").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("categoryTitle"))) {
            getCategoryTitle = intent.getStringExtra("categoryTitle").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("week"))) {
            getWeek = intent.getStringExtra("week").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("time"))) {
            getTime = intent.getStringExtra("time").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("date"))) {
            getDate = intent.getStringExtra("date").toString()
        }
        getPosition = intent.getIntExtra("position", -1)
        if (!TextUtils.isEmpty(intent.getStringExtra("startTime"))) {
            getStartTime = intent.getStringExtra("startTime").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("endTime"))) {
            getEndTime = intent.getStringExtra("endTime").toString()
        }
        // initViewModel has to run before the request below, because ktvViewModel is null until
        // then and the safe call would skip the request without any message.
        initSetMealAdapter()
        initViewModel()
        dataRefresh()
        // The full selected date is sent; the shorter getTime is only used in the displayed time
        // text.
        ktvViewModel?.requestCommodityList(
            mBaseActivity(),
            getShopId,
            getCategoryId,
            getDate
        )
    }

    /**
     * 初始化套餐Adapter
     */
    private fun initSetMealAdapter() {
        findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(
            mBaseActivity(),
            orientation = RecyclerView.VERTICAL
        )
        setMealAdapter = KtvSetMealAdapter(setMealDataList)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = setMealAdapter
        //点击
        setMealAdapter?.setOnItemClickListener { adapter, _, position ->
            for (i in setMealDataList.indices) {
                if (i == position) {
                    setMealDataList[i].choiceState = true
                    getSetMealId = setMealDataList[i].id
                    getCommodityPrice = if (TextUtils.isEmpty(setMealDataList[i].price)) {
                        0.0
                    } else {
                        setMealDataList[i].price.toString().toDouble()
                    }
                } else {
                    setMealDataList[i].choiceState = false
                }
            }
            setMealAdapter?.notifyDataSetChanged()
            // The total is recomputed against the deduction already loaded for this item.
            setPriceShow()
        }
    }

    /**
     * 数据刷新
     */
    private fun dataRefresh() {
        // Without a stored token no refresh is made, so the phone stays empty and phoneNumberView
        // is left unchanged.
        if (!TextUtils.isEmpty(StringHelper.getToken(mBaseActivity()))) {
            DataRefreshHelper.dataRefresh(mBaseActivity(), object : DataRefreshBack {
                override fun back(code: Int, msg: String?, bean: LoginBean?) {
                    if(code == 200){
                        // The phone is read from the saved preference account rather than from the
                        // returned LoginBean.
                        getUserPhone = PreferenceHelper.getInstance(mBaseActivity()).account
                        findViewById<TextView>(R.id.phoneNumberView)?.text = getUserPhone
                    }else{
                        ToastHelper.shortToast(mBaseActivity(), msg)
                    }
                }
            })
        }
    }

    /**
     * 加载数据
     */
    private fun initWebView(webView: WebView?, body: String) {
        // Loads the HTML string directly with no base URL, so relative links in it have nothing to
        // resolve against; the settings below are applied after this call.
        webView?.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null)
        val websetting = webView?.settings
        websetting?.javaScriptEnabled = true //设置允许加载js脚本语言
        websetting?.defaultTextEncodingName = "UTF-8" //设置文本编码
        websetting?.useWideViewPort = true //将图片调整到适合webview的大小
        websetting?.loadWithOverviewMode = true // 缩放至屏幕的大小
        websetting?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        websetting?.javaScriptCanOpenWindowsAutomatically = true // 支持通过JS打开新窗口
        // LOAD_NO_CACHE makes the view ignore cached copies of any resources the content loads.
        websetting?.cacheMode = WebSettings.LOAD_NO_CACHE
        webView?.webViewClient = KtvConfirmOrderActivityInitWebViewClosure()
        webView?.webChromeClient = KtvConfirmOrderActivityInitWebViewClosure2()
    }

    /**
     * 计算金额
     */
    private fun setPriceShow() {
        // With a price of 100.0 and a deduction of 30.0 this gives 70.0, shown as "¥70.0"; with a
        // deduction of 120.0 it gives 0.0.
        getAllMoney = if (getCommodityPrice >= getDeductionPrice) {
            getCommodityPrice - getDeductionPrice
        } else {
            0.0
        }
        findViewById<TextView>(R.id.allMoneyView)?.text = "¥$getAllMoney"
    }

    /**
     * 初始化数据
     */
    private fun initViewModel() {
        // Scoping the view model to this activity keeps it, along with its LiveData, across
        // configuration changes.
        ktvViewModel = ViewModelProvider(this)[KtvViewModel::class.java]
        //品类列表请求(订单确认)
        ktvViewModel?.requestCommodityListResult()?.observe(this, Observer {
            if (it?.errcode == 200) {
                if (it.data != null) {
                    // Throws ClassCastException if data is not an ArrayList of this type.
                    val dataList = it.data as ArrayList<KtvCommodityListBean>
                    // The old set meals are cleared even when the position check below fails, but
                    // in that case the adapter is not notified.
                    setMealDataList.clear()
                    // A position of -1 or one past the end fails this check, so none of the
                    // details are filled in.
                    if (getPosition in dataList.indices) {
                        val dataInfo = dataList[getPosition]
                        getItemId = dataInfo.id
                        //图片
                        GlideHelper.loadImage(
                            mBaseActivity(),
                            findViewById<ImageView>(R.id.shopImageView),
                            dataInfo.shop.ico
                        )
                        //名称
                        findViewById<TextView>(R.id.shopNameView)?.text = dataInfo.shop.name
                        //房源
                        findViewById<TextView>(R.id.roomTextView)?.text = dataInfo.category_name
                        //时间
                        findViewById<TextView>(R.id.timeTextView)?.text =
                            "${getWeek}(${getTime})${dataInfo.starttime}-${dataInfo.endtime} ${dataInfo.hours}小时"
                        //公告提示
                        findViewById<TextView>(R.id.noticeTextView)?.text =
                            dataInfo.tips
                        //套餐
                        if (dataInfo.setmeals.isNotEmpty()) {
                            setMealDataList.addAll(dataInfo.setmeals)
                            // Preselects the first set meal using the same rule as a tap, so a
                            // price is in place before the user chooses.
                            for (i in setMealDataList.indices) {
                                if (i == 0) {
                                    setMealDataList[i].choiceState = true
                                    getSetMealId = setMealDataList[i].id
                                    getCommodityPrice =
                                        if (TextUtils.isEmpty(setMealDataList[i].price)) {
                                            0.0
                                        } else {
                                            setMealDataList[i].price.toString().toDouble()
                                        }
                                } else {
                                    setMealDataList[i].choiceState = false
                                }
                            }
                            setMealAdapter?.notifyDataSetChanged()
                            LogHelper.i("data===", "===setMealDataList.size===${setMealDataList.size}")
                        }
                        //抵扣金额
                        findViewById<TextView>(R.id.deductionTypeView)?.text =
                            "${
                                StringHelper.getBalanceName(
                                    mBaseActivity(),
                                    dataInfo.de_type
                                )
                            }抵扣"
                        // Parsed the same way as the set-meal price, while the label below shows
                        // the raw de_value text, so an empty value shows "-¥".
                        getDeductionPrice = if (!TextUtils.isEmpty(dataInfo.de_value)) {
                            dataInfo.de_value.toString().toDouble()
                        } else {
                            0.0
                        }
                        findViewById<TextView>(R.id.deductionPriceView)?.text =
                            "-¥${dataInfo.de_value}"
                        //内容
                        if (!TextUtils.isEmpty(dataInfo.buy_content)) {
                            // The web view is only loaded when there is purchase content.
                            initWebView(findViewById<WebView>(R.id.buyContentView), dataInfo.buy_content)
                        }
                        // Runs after both the set-meal price and the deduction are set, so the
                        // first total shown uses both values.
                        setPriceShow()
                    }
                }
            } else {
                // Any errcode other than 200 shows the server message, and the screen keeps its
                // current contents.
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })
        //订单创建(订单确认)
        ktvViewModel?.requestCreateOrderResult()?.observe(this, KtvConfirmOrderActivityInitViewModelClosure2(this))
        //订单支付(订单确认)
        ktvViewModel?.requestPayOrderResult()?.observe(this, KtvConfirmOrderActivityInitViewModelClosure3(this))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no data returned there is no payment result to read, so nothing is shown.
        if (data == null) {
            return
        }

        /**
         * 支付回调返回结果
         */
        var msg = ""
        // Matched without regard to case against "success", "fail" and "cancel"; any other
        // non-empty value is ignored silently.
        val payResult = data.extras?.getString("pay_result")
        if (!TextUtils.isEmpty(payResult)) {
            if (payResult.equals("success", ignoreCase = true)) { //成功
                msg = "支付成功！"
                ToastHelper.shortToast(mBaseActivity(), msg)

                // The order-detail screen opens first, and this screen then closes only when it
                // was opened with showBack "show".
                KtvOrderDetailActivity.startActivity(mBaseActivity(), orderId = getOrderId)
                if("show" == getShowBack){
                    mBaseActivity().finish()
                }
            } else if (payResult.equals("fail", ignoreCase = true)) { //支付失败
                msg = "支付失败！"
                ToastHelper.shortToast(mBaseActivity(), msg)
            } else if (payResult.equals("cancel", ignoreCase = true)) { //支付取消
                msg = "你已取消了本次订单的支付"
                ToastHelper.shortToast(mBaseActivity(), msg)
            }
        }
    }
}
