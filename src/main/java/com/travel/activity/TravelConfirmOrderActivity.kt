/*
 * Runs an order confirmation screen for one commodity SKU. initData reads the launch extras
 * written by startActivity, wires the view model, and then asks for location; the location
 * callback requests the commodity detail. The detail observer fills the views and sets the unit
 * price, deduction price and deduction flag that setPriceShow combines with the quantity held in
 * getCurrentNumber. The quantity buttons only change that count and redraw through setPriceShow.
 * Payment results come back through onActivityResult as a "pay_result" string.
 */
package com.travel.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.base.activity.BaseActivity
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.travel.bean.TravelCommodityDetailBean
import com.travel.viewmodel.TravelViewModel
import com.utils.GaoDeLocationTwoHelper
import com.utils.GlideHelper
import com.utils.MyClickableSpan
import com.utils.StatusBarHelper
import com.utils.StringHelper
import com.utils.TimePickerHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_travel_confirm_order.*

class TravelConfirmOrderActivity : BaseActivity() {
    //显示标题类型 返回按钮show
    internal var getShowBack = ""

    //标题
    private var getTitle = ""

    //商品id
    internal var getItemId = ""

    //商品价格
    internal var getCommodityPrice = 0.0

    //抵扣价格
    internal var getDeductionPrice = 0.0

    //详情position
    internal var getPosition = -1

    //选择的日期
    private var getUseTime = ""

    //是否显示抵扣判断
    internal var getIsDeduction = "0"

    //商户skuid
    var getSkuId = ""

    //支付类型
    var getPayType = ""

    //订单id
    internal var getOrderId = ""

    //当前数量
    var getCurrentNumber = 1

    //计算总金额
    internal var getAllMoney = 0.0

    //vm
    internal var travelViewModel: TravelViewModel? = null

    override fun getLayoutResource(): Int {
        return R.layout.activity_travel_confirm_order
    }

    override fun initView() {

    }

    companion object {
        /**
         * Packs the extras that initData reads back under the same keys; the default position of
         * -1 matches no SKU, so the detail observer then shows zero prices.
         */
        fun startActivity(
            context: Context?,
            showBack: String = "show",
            title: String = "确认订单",
            itemId: String = "",
            position: Int = -1
        ) {
            // A null context launches nothing and fails silently.
            if (context == null) return
            val intent = Intent(context, TravelConfirmOrderActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("itemId", itemId)
            intent.putExtra("position", position)
            context?.startActivity(intent)
        }
    }

    override fun setListener() {
        /**
         * 返回按钮
         */
        backLayout?.setOnClickListener {
            // When the mode is not "show", initData hides this layout, so a tap here only closes
            // the screen in "show" mode.
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }

        /**
         * 减少数量
         */
        reduceRootLayout?.setOnClickListener {
            // The quantity never drops below 1; at 1 a toast replaces the decrement and the totals
            // are not redrawn.
            if (getCurrentNumber == 1) {
                ToastHelper.shortToast(mBaseActivity(), "数量不能再减了！")
            } else {
                getCurrentNumber -= 1
                setPriceShow(getCurrentNumber)
            }
        }

        /**
         * 增加数量
         */
        addRootLayout?.setOnClickListener {
            // No upper limit is checked, so each tap adds one and recomputes the totals from the
            // current unit price.
            getCurrentNumber += 1
            setPriceShow(getCurrentNumber)
        }

        /**
         * 选择日期
         */
        useTimeView?.setOnClickListener(TravelConfirmOrderActivitySetListenerClosure4)

        /**
         * 协议选择
         */
        checkBoxLayout?.setOnClickListener { v ->
            checkBox?.isChecked = !checkBox?.isChecked!!
        }

        //支付功能
        payTextView?.setOnClickListener(TravelConfirmOrderActivitySetListenerClosure6(this))
    }

    // Assignment order matters here: getShowBack, getTitle, getItemId and getPosition must be set
    // before initViewModel and the detail request, because the observer reads getPosition and the
    // request sends getItemId.
    override fun initData() {
        //显示标题类型 返回按钮:show
        if (!TextUtils.isEmpty(intent?.getStringExtra("showBack"))) {
            // An extra that is absent or empty keeps the field's initial value; for the mode that
            // is "", which falls to the hidden-back branch below.
            getShowBack = intent?.getStringExtra("showBack").toString()
        }
        when (getShowBack) {
            "show" -> {
                // The top background image is only applied in "show" mode; the other mode leaves
                // the layout's own background.
                StatusBarHelper.setTopBbackGround(
                    mBaseActivity(),
                    rootTopLayout,
                    R.mipmap.top_title_bg
                )
                backLayout.showViews()
            }
            else -> {
                backLayout.goneViews()
            }
        }

        //标题
        if (!TextUtils.isEmpty(intent?.getStringExtra("title"))) {
            // An empty or missing title extra leaves getTitle as "", so the centre text is then
            // blank.
            getTitle = intent?.getStringExtra("title").toString()
        }
        centerText?.text = getTitle

        //商品id
        if (!TextUtils.isEmpty(intent?.getStringExtra("itemId"))) {
            getItemId = intent?.getStringExtra("itemId").toString()
        }

        //position索引
        getPosition = intent?.getIntExtra("position", -1)!!

        //日期监听
        TimePickerHelper.initTimePickerView(mBaseActivity()) {
            // The picker callback stores the chosen date and shows it; getUseTime stays "" until
            // the user picks one.
            getUseTime = it
            useTimeView?.text = getUseTime
        }

        // The view model must exist before the location callback runs, since that callback uses
        // travelViewModel through a safe call and would send no request if it were still null.
        initViewModel()

        //获取定位信息
        GaoDeLocationTwoHelper.getInstance()
            ?.checkLocationPermission(mBaseActivity()) { isSuccess, longitude, latitude ->
                travelViewModel?.requestCommodityDetail(
                    mBaseActivity(),
                    longitude.toString(),
                    latitude.toString(),
                    getItemId
                )
            }
    }

    /**
     * 计算显示
     */
    private fun setPriceShow(currentNumber: Int) {
        // The deduction is only counted when getIsDeduction is exactly "1"; for example, quantity
        // 3 with a deduction price of 2.0 shows "-¥6.0", and any other flag value shows "-¥0.0".
        numberTextView?.text = "$currentNumber"

        //抵扣金额
        var deductionOldPrice =
            if ("1" == getIsDeduction) currentNumber * getDeductionPrice else 0.0
        deductionPriceView?.text = "-¥$deductionOldPrice"

        //全部金额
        getAllMoney = currentNumber * getCommodityPrice
        // The total is quantity times unit price and does not subtract the deduction shown above;
        // for example, 3 × 12.5 gives getAllMoney 37.5, shown as "¥37.5" and "37.5".
        allPayView?.text = "¥$getAllMoney"
        allMoneyView?.text = "$getAllMoney"
    }

    /**
     * vm观察详情
     */
    private fun initViewModel() {
        // Using the activity as the ViewModelStoreOwner keeps the same TravelViewModel across
        // configuration changes, so the LiveData results are observed against one instance.
        travelViewModel = ViewModelProvider(this).get(TravelViewModel::class.java)

        /**
         * 详情
         */
        travelViewModel?.requestCommodityDetailResult()?.observe(this) {
            // Only errcode 200 counts as success; a 200 result with null data changes nothing, and
            // any other code toasts errmsg.
            if (it?.errcode == 200) {
                if (it.data != null) {
                    // The cast assumes the detail payload is a TravelCommodityDetailBean; any
                    // other type throws ClassCastException here.
                    val commodityDetail = (it.data as TravelCommodityDetailBean)

                    //显示商品图片
                    GlideHelper?.loadImage(
                        mBaseActivity(),
                        commodityImageView,
                        commodityDetail.faceImg
                    )

                    //标题
                    commodityTitleView?.text = commodityDetail.title

                    //分享信息显示
                    describeTextView?.text = commodityDetail.shareText

                    // getPosition picks the SKU; with a two-item sku_list, position 1 is used,
                    // while -1 or 2 take the else branch and zero both prices.
                    if (getPosition in commodityDetail.sku_list.indices) {
                        //sku_id
                        getSkuId = commodityDetail.sku_list[getPosition].sku_id

                        //原价
                        commodityOldPrice?.text = "¥${commodityDetail.sku_list[getPosition].old_price}"

                        //抵扣判断
                        getIsDeduction = if (TextUtils.isEmpty(commodityDetail.show_user_balance)) {
                            // An empty show_user_balance hides the deduction row and stores "0",
                            // so setPriceShow shows no deduction.
                            deductionRootLayout.goneViews()
                            "0"
                        } else {
                            // A non-empty show_user_balance is stored as the flag itself, so the
                            // row is visible but setPriceShow only counts the deduction when that
                            // value is "1".
                            deductionTitleView?.text =
                                "${StringHelper.getBalanceName(
                                    mBaseActivity(),
                                    commodityDetail.deduct_type
                                )}可抵"
                            deductionRootLayout.showViews()
                            commodityDetail.show_user_balance
                        }

                        //商户价格
                        getCommodityPrice =
                            if (TextUtils.isEmpty(commodityDetail.sku_list[getPosition].price)) {
                                0.0
                            } else {
                                commodityDetail.sku_list[getPosition].price.toDouble()
                            }

                        //抵扣金额
                        getDeductionPrice =
                            if (!TextUtils.isEmpty(commodityDetail.sku_list[getPosition].coupon_price)) {
                                commodityDetail.sku_list[getPosition].coupon_price.toDouble()
                            } else {
                                0.0
                            }
                    } else {
                        //原价
                        commodityOldPrice?.text = "¥0.00"

                        //抵扣金额
                        deductionPriceView?.text = "-¥0.00"

                        //商户价格
                        getCommodityPrice = 0.0

                        //抵扣金额
                        getDeductionPrice = 0.0
                    }

                    //数量
                    setPriceShow(getCurrentNumber)

                    //地址是否显示
                    if ("0" == commodityDetail.bookingShowAddress) {
                        // Each of these three rows is hidden only when its flag is exactly "0";
                        // any other value, including null, shows the row.
                        addressRootLayout.goneViews()
                    } else {
                        addressRootLayout.showViews()
                    }

                    //身份证是否显示
                    if ("0" == commodityDetail.orderShowIdCard) {
                        idCardLayout.goneViews()
                    } else {
                        idCardLayout.showViews()
                    }

                    //选择日期是否显示
                    if ("0" == commodityDetail.orderShowDate) {
                        useTimeLayout.goneViews()
                    } else {
                        useTimeLayout.showViews()
                    }

                    //退款协议、用户服务协议
                    val agreeSpannableString = SpannableString("我已阅读并同意《退款协议》《平台用户服务协议》")
                    val colorSpan = ForegroundColorSpan(
                        ContextCompat.getColor(
                            mBaseActivity(),
                            R.color.main_color
                        )
                    )
                    // A span object can be attached to a Spannable only once, so each range needs
                    // its own colour span instance.
                    val colorSpanTwo = ForegroundColorSpan(
                        ContextCompat.getColor(
                            mBaseActivity(),
                            R.color.main_color
                        )
                    )
                    // Offsets 7 to 13 cover the first bracketed agreement title, and 13 to 23
                    // cover the second, which ends the 23-character string.
                    agreeSpannableString.setSpan(
                        colorSpan,
                        7,
                        13,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    agreeSpannableString.setSpan(
                        colorSpanTwo,
                        13,
                        23,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    val myClickableSpan =
                        MyClickableSpan(mBaseActivity(), commodityDetail.refund_agree_url)
                    val myClickableSpanTwo =
                        MyClickableSpan(mBaseActivity(), commodityDetail.service_agree_url)
                    agreeSpannableString.setSpan(
                        myClickableSpan,
                        7,
                        13,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    agreeSpannableString.setSpan(
                        myClickableSpanTwo,
                        13,
                        23,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    // LinkMovementMethod is what lets the clickable spans receive taps, and the
                    // transparent highlight removes the tap background.
                    agreementTitleView?.movementMethod = LinkMovementMethod.getInstance()
                    agreementTitleView?.highlightColor = Color.TRANSPARENT
                    agreementTitleView?.text = agreeSpannableString
                }
            } else {
                // it may be null here, in which case a null message is passed to the toast helper.
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        }

        /**
         * 创建订单
         */
        travelViewModel?.requestCreateOrderResult()
            ?.observe(this, TravelConfirmOrderActivityInitViewModelClosure2(this))
    }

    /**
     * 支付回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null Intent or one without a non-empty "pay_result" string is ignored; matching
        // ignores case, so "SUCCESS" counts as success.
        data?.let {
            val payResult = data.extras?.getString("pay_result")
            if (!TextUtils.isEmpty(payResult)) {
                if (payResult.equals("success", true)) {
                    ToastHelper.shortToast(mBaseActivity(), "支付成功！")

                    //跳转订单详情页
                    TravelOrderDetailActivity.startActivity(mBaseActivity(), orderId = getOrderId)

                    // The screen only closes itself in "show" mode; otherwise it stays under the
                    // detail page.
                    when (getShowBack) {
                        "show" -> {
                            mBaseActivity().finish()
                        }
                    }
                } else if (payResult.equals("fail", true)) {
                    ToastHelper.shortToast(mBaseActivity(), "支付失败！")
                } else if (payResult.equals("cancel", true)) {
                    // Values other than success, fail or cancel show nothing.
                    ToastHelper.shortToast(mBaseActivity(), "你已取消了本次订单的支付")
                }
            }
        }
    }
}
