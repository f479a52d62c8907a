/*
 * Runs a pay-at-store screen. It loads one shop's details for the user's location, shows the
 * discount, the amount due and a share balance that update as an amount is typed, and then submits
 * the payment. initData sets up the title bar and asks for location permission. The permission
 * callback calls requestShop, whose response fills the rate and share fields. The text watcher
 * reads those fields on every edit, so all totals stay at zero until that response arrives. The
 * confirm button posts the entered amount and payType through requestOnPay, and the payment
 * outcome comes back through onActivityResult to myActivityResult.
 */
package com.draderia.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.draderia.bean.NearShopBean
import com.pay.bean.CommonPayBean
import com.quaretor.utils.UmpHelper
import com.utils.ColorHelper
import com.utils.DataHelper
import com.utils.GaoDeLocationCallBack
import com.utils.GaoDeLocationHelper
import com.utils.GlideHelper
import com.utils.ProgressDialogHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import java.util.HashMap

class StorePayRootFragment : BaseFragment() {

    /**
     * Read lazily from the bundle built by newInstance. Only the value "show" displays the back
     * button and lets a back tap or a successful payment finish the activity; any other value,
     * including the "hide" default, hides it.
     */
    internal val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    private val title by lazy { arguments().getString("title") ?: "到店支付" }
    /**
     * A missing argument gives an empty string, which is still sent as shop_id in both requests.
     */
    private val shopId by lazy { arguments().getString("shopId") ?: "" }

    //优惠比例
    private var rate = 0.0

    /**
     * These are copied from the shop response. They all start empty, so until a response with
     * open_on_pay of "1" arrives, rate and the share balance are zero and the non-discount display
     * branch is used.
     */
    private var onPayMode: String = ""
    private var onPayRate: String = ""
    private var dedTitle: String = ""
    private var onPayTitle: String = ""
    private var sharePrefix: String = ""
    internal var shareEnd: String = ""
    /**
     * The share balance is the amount due times shareRate, with shareEnd appended as a suffix;
     * both fields are internal, so other code in the module can read them.
     */
    internal var shareRate: String = ""
    private var shareShow: String = ""
    /**
     * Nothing in this class assigns payType, and the confirm button refuses to submit while it is
     * empty, so it has to be set from outside this class before a payment can be sent.
     */
    internal var payType: String = ""


    companion object {
        /**
         * Holds the most recent instance that ran initView. Reading it before any instance has
         * done so throws, because it is lateinit.
         */
        lateinit var mFragment: StorePayRootFragment
        /**
         * Packs the three strings under the same keys that the lazy properties read back.
         */
        fun newInstance(showBack: String, title: String, shopId: String): StorePayRootFragment {
            val fragment = StorePayRootFragment()
            val args = Bundle()
            args.putString("showBack", showBack)
            args.putString("title", title)
            args.putString("shopId", shopId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView() {
        mFragment = this
    }

    /*初始化监听器*/
    override fun setListener() {
        view!!.findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            // Does nothing outside show mode, where initData has already hidden this layout.
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }
        //输入框监听
        view!!.findViewById<EditText>(R.id.inputMoney)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // An empty field resets both totals to 0.00 instead of parsing.
                if (s.isNotEmpty()) {
                    try {
                        val price = view!!.findViewById<EditText>(R.id.inputMoney)?.text.toString().toDouble()
                        if (price > -1) {
                            // Worked example: with rate 0.15 and 200 entered, the discount is 30.0
                            // and the amount to pay is 170.0.
                            val modePrice = rate * price
                            val payMoney = price - modePrice
                            setPriceData(modePrice.toString(), payMoney.toString())
                        } else {
                            ToastHelper.shortToast(mBaseActivity(), "请输入正确金额")
                            // Clearing the text runs this watcher again with an empty value, which
                            // also zeroes the totals.
                            view!!.findViewById<EditText>(R.id.inputMoney)?.setText("")
                            setPriceData("0.00", "0.00")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    setPriceData("0.00", "0.00")
                }
            }

        })
        //选择支付方式
        view!!.findViewById<LinearLayout>(R.id.choicePayTypeLayout)
            ?.setOnClickListener(StorePayRootFragmentSetListenerClosure3(this))
        //确认按钮
        view!!.findViewById<TextView>(R.id.sureBtn)?.setOnClickListener {
            // An empty amount shows the field's own hint as the toast text. When both checks pass,
            // the raw entered text is sent as balance, not the discounted amount shown on screen.
            if (TextUtils.isEmpty(view!!.findViewById<EditText>(R.id.inputMoney)?.text)) {
                ToastHelper.shortToast(
                    mBaseActivity(),
                    view!!.findViewById<EditText>(R.id.inputMoney)?.hint
                )
            } else if (TextUtils.isEmpty(payType)) {
                ToastHelper.shortToast(mBaseActivity(), "请选择支付方式")
            } else requestOnPay(shopId, view!!.findViewById<EditText>(R.id.inputMoney)?.text.toString(), payType)
        }
    }

    /*初始化数据*/
    override fun initData() {
        /*显示返回按钮，就设置标题颜色为白色*/
        if ("show" == showBack) {
            // Show mode paints the title bar white and shows the back layout; every other mode
            // hides it.
            setTitleLayoutColor(mBaseActivity(),ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
            view!!.findViewById<LinearLayout>(R.id.backLayout).showViews()
        } else {
            view!!.findViewById<LinearLayout>(R.id.backLayout).goneViews()
        }
        view!!.findViewById<TextView>(R.id.centerText)?.text = title
        // The shop is requested whatever mAllGranted reports, using whatever coordinates the
        // callback passes.
        GaoDeLocationHelper.checkLocationPermission(mBaseActivity(), callBack = object : GaoDeLocationCallBack {
            override fun back(mAllGranted: Boolean, longitude: Double, latitude: Double) {
                requestShop(longitude.toString(),latitude.toString(),shopId)
            }

        })
    }

    /*获取门店信息*/
    private fun requestShop(lng:String,lat:String,shopId:String){
        // The response handler cancels this dialog first, before any early return, so it is
        // dismissed even when the view is already gone.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map: MutableMap<String, String> = HashMap()
        map["lng"] = lng
        map["lat"] = lat
        map["shop_id"] = shopId
        HttpHelper.post(
            mBaseActivity(),
            StringHelper.getHomeUrl(mBaseActivity()) + "api/aroundshop/shop",
            map,
            NearShopBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    val result = model as HttpResult<*>
                    ProgressDialogHelper.cancelProgressDialog()
                    if (result.errcode == 200) {
                        // The response can arrive after the view is destroyed; returning here
                        // keeps the view!! calls below from throwing.
                        if (view == null) return
                        val bean = result.data as NearShopBean
                        //商家头像
                        GlideHelper.setRoundPicture(
                            mBaseActivity(),
                            view!!.findViewById<ImageView>(R.id.merchantHeadImage),
                            bean.ico
                        )
                        //商家名称
                        view!!.findViewById<TextView>(R.id.merchantNameText)?.text = bean.name
                        //抵扣额度信息
                        dedTitle = bean.ded_title
                        // When on-pay is not open, these fields keep their previous values, which
                        // are all empty strings on the first load.
                        if ("1" == bean.open_on_pay) {
                            onPayTitle = bean.on_pay_title
                            onPayMode = bean.on_pay_mode
                            onPayRate = bean.on_pay_rate
                            sharePrefix = bean.share_prefix
                            shareEnd = bean.share_end
                            shareRate = bean.share_rate
                            shareShow = bean.share_show
                        }
                        // on_pay_rate is a percentage: "15" becomes 0.15, and an empty or
                        // non-numeric value gives 0. The text watcher reads rate on every edit.
                        rate = (onPayRate.toDoubleOrNull() ?: 0.0) / 100
                        //计算优惠方式值
                        if ("discount" == onPayMode) {
                            view!!.findViewById<TextView>(R.id.modeTitleText)?.text = "折"
                            view!!.findViewById<TextView>(R.id.modeMsgText)?.text = onPayTitle
                            view!!.findViewById<TextView>(R.id.modeMsgText)
                                ?.setTextColor(
                                    ColorHelper.getColor(
                                        mBaseActivity(),
                                        com.cyvenia.oem.R.color.color_FF6010
                                    )
                                )
                            setPriceData("0.00", "0.00")
                        } else {
                            view!!.findViewById<TextView>(R.id.modeTitleText)?.text = "惠"
                            view!!.findViewById<TextView>(R.id.modeMsgText)?.text = "${dedTitle}抵扣"
                            view!!.findViewById<TextView>(R.id.modeMsgText)
                                ?.setTextColor(
                                    ColorHelper.getColor(
                                        mBaseActivity(),
                                        com.cyvenia.oem.R.color.black_3
                                    )
                                )
                            setPriceData("0.00", "0.00")
                        }
                        //分享前缀
                        if ("1" == shareShow) {
                            view!!.findViewById<TextView>(R.id.sharePrefixText)?.text = sharePrefix
                            view!!.findViewById<LinearLayout>(R.id.shareLayout)?.visibility = View.VISIBLE
                        } else {
                            view!!.findViewById<LinearLayout>(R.id.shareLayout)?.visibility = View.GONE
                        }
                    } else ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            })
    }

    /*设置数据*/
    private fun setPriceData(modePrice: String, payMoney: String) {
        //优惠价格值
        view!!.findViewById<TextView>(R.id.modePriceText)
            ?.text = "-¥" + DataHelper.reservedDecimal(modePrice.toDouble())
        //需要付款的钱
        view!!.findViewById<TextView>(R.id.payMoneyText)
            ?.text = "¥" + DataHelper.reservedDecimal(payMoney.toDouble())
        //分享的余额
        view!!.findViewById<TextView>(R.id.shareBalanceText)
            ?.text = "${DataHelper.reservedDecimal(payMoney.toDouble() * (shareRate.toDoubleOrNull() ?: 0.0))}$shareEnd"
    }

    /*到店支付*/
    private fun requestOnPay(shopId: String, balance: String, payType: String) {
        // The response is parsed as CommonPayBean and handed to
        // StorePayRootFragmentRequestOnPayClosure, which receives this fragment.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map: MutableMap<String, String> = HashMap()
        map["shop_id"] = shopId
        map["balance"] = balance
        map["pay_type"] = payType
        HttpHelper.post(
            mBaseActivity(),
            StringHelper.getHomeUrl(mBaseActivity()) + "api/aroundshop/onpay",
            map,
            CommonPayBean::class.java,
            StorePayRootFragmentRequestOnPayClosure(
                this
            )
        )
    }

    /*回调处理方法*/
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Without an intent there is no result extra to read.
        if (data == null) {
            return
        }
        // The outcome is read from the pay_result extra and compared ignoring case. A missing or
        // empty extra, or any value other than success, fail or cancel, does nothing.
        val msg = data.extras?.getString("pay_result")
        if (!TextUtils.isEmpty(msg)) {
            if (msg.equals("success", ignoreCase = true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付成功！")
                // Success finishes the host activity only in show mode; otherwise the screen stays
                // open after the toast.
                if ("show" == showBack) {
                    mBaseActivity().finish()
                }
            } else if (msg.equals("fail", ignoreCase = true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付失败！")
            } else if (msg.equals("cancel", ignoreCase = true)) {
                ToastHelper.shortToast(mBaseActivity(), "你已取消了本次订单的支付")
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards after the superclass handling. myActivityResult is public, so a result
        // delivered elsewhere can also be passed to it directly.
        myActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the superclass teardown and is given the host activity.
        UmpHelper.clean(mBaseActivity())
    }

    /*布局Id*/
    override fun getLayout(): Int {
        // The layout comes from the com.cyvenia.oem resource package, the same package used for
        // the colours above.
        return com.cyvenia.oem.R.layout.activity_store_pay
    }
}
