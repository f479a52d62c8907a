/*
 * Shows a purchasable item's detail page inside a fragment and lets the user pick a quantity, an
 * optional deduction and a payment channel before paying. initData registers two ViewModel
 * observers and then requests the detail by id. The detail observer fills the views and sets the
 * unit price, the deduction cap, the deduction flag and the pay type. setMoney reads all of these,
 * plus currentNumber, to show the total. The confirm button sends the current state to requestPay,
 * and the pay-result observer hands the returned data to a pay utility whose callbacks open the
 * order detail screen through finishView.
 */
package com.belravik.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.setUnderLine
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.http.HttpResult
import com.utils.ColorHelper
import com.utils.GlideHelper
import com.utils.GlobalData
import com.utils.PreferenceHelper
import com.utils.ToastHelper
import com.utils.reservedDecimal
import com.belravik.activity.BelraVikOrderActivity
import com.belravik.activity.BelraVikOrderDetailActivity
import com.belravik.bean.BelraVikDetailBean
import com.viewmodel.BelraVikViewModel

class BelraVikDetailRootFragment: BaseFragment() {

    companion object {
        /**
         * Puts both values into the arguments bundle under the keys "showBack" and "id". The lazy
         * properties below read them back by the same keys, so the keys must stay in step.
         */
        fun newInstance(showBack: String, id: String): BelraVikDetailRootFragment {
            val fragment = BelraVikDetailRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Only the exact value "show" enables the back button and lets screens finish the host
     * activity. A missing argument falls back to "hide", and any other value behaves the same way.
     */
    private val showBack: String by lazy{arguments().getString("showBack") ?: "hide"}
    /**
     * A missing id becomes an empty string and is passed unchanged to both requestDetail and
     * requestPay.
     */
    private val getId: String by lazy{arguments().getString("id") ?: ""}

    /**
     * Holds the unit price parsed from the detail result; until that result arrives it stays 0.0,
     * so any total computed earlier shows zero.
     */
    private var commodityPrice = 0.0
    /**
     * Sets the upper limit subtracted from the total when isDeduction is "1"; it comes from the
     * detail's de_price.
     */
    private var deductionPrice = 0.0
    private var userMoney = 0.0
    private var belraVikViewModel: BelraVikViewModel? = null
    /**
     * Holds the quantity, which starts at 1; the reduce listener keeps it from going below 1, and
     * nothing here caps it from above.
     */
    private var currentNumber = 1
    /**
     * Holds "alipay", "wechat", or "" when neither channel is enabled; setPayStatus writes it, and
     * the pay-result observer reads it when the result arrives to pick the pay utility.
     */
    var payType = "alipay"
    /**
     * Keeps the deduction flag as the string "0" or "1" rather than a Boolean, because it is sent
     * as-is to requestPay.
     */
    private var isDeduction = "0"

    override fun initView() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(),ColorHelper.getColor(mBaseActivity(), R.color.white))
        }

        // Copies the image's current layout params and sets the height to the screen width, which
        // makes the banner as tall as the screen is wide.
        val imageViewLayoutParams = LinearLayout.LayoutParams(requireView().findViewById<ImageView>(R.id.imageView)?.layoutParams)
        imageViewLayoutParams.height = GlobalData.getInstance().screenData.screenWidth
        requireView().findViewById<ImageView>(R.id.imageView)?.layoutParams = imageViewLayoutParams

    }

    override fun getLayout(): Int = R.layout.activity_video_recharge_detail

    override fun setListener() {

        // Finishes the host activity only in "show" mode; in other modes initData hides this
        // layout, so the click cannot normally happen.
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }

        requireView().findViewById<LinearLayout>(R.id.rightLayout)?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), BelraVikOrderActivity::class.java))
        }

        // Refuses to drop below one item and shows a toast instead; otherwise it decrements the
        // quantity and recomputes the total.
        requireView().findViewById<TextView>(R.id.reduceTextView)?.setOnClickListener {
            if (currentNumber == 1) {
                ToastHelper.shortToast(mBaseActivity(), "数量不能再减了！")
            } else {
                currentNumber -= 1
                setMoney(currentNumber)
            }
        }

        requireView().findViewById<TextView>(R.id.addTextView)?.setOnClickListener {
            currentNumber += 1
            setMoney(currentNumber)
        }

        // Flips the flag between "0" and "1"; setIsDeductionStatus then redraws the check icon and
        // recomputes the total.
        requireView().findViewById<RelativeLayout>(R.id.deductionLayout)?.setOnClickListener {
            isDeduction = if ("0" == isDeduction) "1" else "0"
            setIsDeductionStatus(isDeduction)
        }

        requireView().findViewById<LinearLayout>(R.id.aliPayLayout)?.setOnClickListener { setPayStatus("alipay") }

        requireView().findViewById<LinearLayout>(R.id.weChatPayLayout)?.setOnClickListener { setPayStatus("wechat") }

        requireView().findViewById<LinearLayout>(R.id.contactCustomerService)?.setOnClickListener { }

        // Reads the account and remarks fields at click time. If either EditText is absent, the
        // safe call yields null and toString turns it into the string "null".
        requireView().findViewById<TextView>(R.id.confirmTextView)?.setOnClickListener {

            belraVikViewModel?.requestPay(mBaseActivity(),
                getId,
                currentNumber.toString(),
                requireView().findViewById<EditText>(R.id.inputAccountView)?.text.toString(),
                payType,
                isDeduction,
                requireView().findViewById<EditText>(R.id.inputRemarksView)?.text.toString())
        }

    }

    override fun initData() {
        // Keeps the back button visible only when the fragment runs in "show" mode.
        if ("show" == showBack) {
            showViews(requireView().findViewById<LinearLayout>(R.id.backLayout))
        } else {
            goneViews(requireView().findViewById<LinearLayout>(R.id.backLayout))
        }
        requireView().findViewById<TextView>(R.id.rightText)?.text = "订单记录"
        showViews(requireView().findViewById<TextView>(R.id.rightText),
            requireView().findViewById<LinearLayout>(R.id.priceRootLayout))

        // Must run before requestDetail, because belraVikViewModel is null until initViewModel
        // assigns it, and the safe call would otherwise skip the request silently.
        initViewModel()
        belraVikViewModel?.requestDetail(mBaseActivity(), getId)
    }

    /**
     * Computes the payable amount. Without deduction it is price × quantity. With deduction it is
     * that product minus deductionPrice, floored at 0. For example, price 30.0 and deduction cap
     * 50.0 give 0.0 for one item (30 ≤ 50) and 10.0 for two items (60 − 50).
     */
    private fun setMoney(currentNumber: Int) {

        requireView().findViewById<TextView>(R.id.numberTextView)?.text = currentNumber.toString()

        var payMoney: Double = if ("1" == isDeduction) {
            if ((commodityPrice * currentNumber) <= deductionPrice) {
                0.0
            } else {
                (commodityPrice * currentNumber) - deductionPrice
            }
        } else {
            (commodityPrice * currentNumber)
        }

        requireView().findViewById<TextView>(R.id.payMoneyView)?.text = payMoney.reservedDecimal()

        // Renders the item count between two grey text fragments, so only the number keeps the
        // view's own colour.
        requireView().findViewById<TextView>(R.id.allNumberTextView)?.text =
            Html.fromHtml("<font color='#333333'>共</font>${currentNumber}<font color='#333333'>件</font>")
    }

    private fun initViewModel() {
        // Scopes the ViewModel to this fragment, and both observers use the fragment as lifecycle
        // owner, so results are delivered only while it is active.
        belraVikViewModel = ViewModelProvider(this).get(BelraVikViewModel::class.java)
        belraVikViewModel?.requestDetailResult()
            ?.observe(this, Observer<HttpResult<Any?>?> { result ->

                if (result?.errcode == 200) {
                    // An errcode of 200 is treated as success, and the payload is then expected to
                    // be a BelraVikDetailBean; the cast throws if it is not.
                    val belraVikDetailBean:BelraVikDetailBean = result.data as BelraVikDetailBean

                    requireView().findViewById<TextView>(R.id.centerText)?.text = belraVikDetailBean.title

                    // A show_banner of "0" hides the banner; any other value loads backimage into
                    // it and shows it.
                    if ("0" == belraVikDetailBean.show_banner) {
                        goneViews(requireView().findViewById<ImageView>(R.id.imageView))
                    } else {
                        GlideHelper.loadImage(mBaseActivity(), requireView().findViewById<ImageView>(R.id.imageView), belraVikDetailBean.backimage)
                        showViews(requireView().findViewById<ImageView>(R.id.imageView))
                    }

                    requireView().findViewById<TextView>(R.id.titleTextView)?.text = belraVikDetailBean.title

                    commodityPrice = belraVikDetailBean.price.toDouble()
                    requireView().findViewById<TextView>(R.id.priceTextView)?.text = "¥${belraVikDetailBean.price}"

                    requireView().findViewById<TextView>(R.id.saleNumberText)?.text = "销量：${belraVikDetailBean.buy_num}"

                    requireView().findViewById<TextView>(R.id.oldPriceText)?.apply {
                        setUnderLine(this)
                        text = "原价：¥${belraVikDetailBean.old_price}"
                    }

                    // The account input appears only for items whose type is "recharge"; for other
                    // types it is hidden.
                    if ("recharge" == belraVikDetailBean.type) {
                        showViews(requireView().findViewById<LinearLayout>(R.id.rechargeAccountLayout))
                    } else {
                        goneViews(requireView().findViewById<LinearLayout>(R.id.rechargeAccountLayout))
                    }

                    // Stores the user's deduction balance and the per-order deduction cap, both
                    // parsed from strings.
                    userMoney = belraVikDetailBean.ded_info.user_ded_balance.toDouble()
                    deductionPrice = belraVikDetailBean.de_price.toDouble()

                    // When de_types_list is "no", the whole deduction section is hidden and
                    // isDeduction keeps whatever value it already had.
                    if ("no" == belraVikDetailBean.de_types_list) {
                        goneViews(requireView().findViewById<LinearLayout>(R.id.deductionRootLayout))
                    } else  {

                        requireView().findViewById<TextView>(R.id.deductionTextView)?.text =
                            Html.fromHtml("<font color='#666666'>本次礼品卡最多可抵扣</font>¥${belraVikDetailBean.de_price}")
                        requireView().findViewById<TextView>(R.id.deductionTypeText)?.text = belraVikDetailBean.ded_info.ded_title
                        requireView().findViewById<TextView>(R.id.userBalanceText)?.text =
                            "可用${belraVikDetailBean.ded_info.ded_title}：${belraVikDetailBean.ded_info.user_ded_balance}"

                        // is_ded decides the starting state: "1" turns deduction on, which also
                        // recomputes the total, and shows the section; any other value turns it
                        // off and hides the section.
                        if ("1" == belraVikDetailBean.ded_info.is_ded) {
                            isDeduction = "1"
                            setIsDeductionStatus(isDeduction)
                            showViews(requireView().findViewById<LinearLayout>(R.id.deductionRootLayout))
                        } else {
                            isDeduction = "0"
                            goneViews(requireView().findViewById<LinearLayout>(R.id.deductionRootLayout))
                        }
                    }

                    //选择支付方式动态显示

                    val alipayOpen = PreferenceHelper.getInstance(mBaseActivity())
                        .getString("alipayOpen", "1")
                    // Both channel switches default to "1" when nothing is stored, so both
                    // channels are offered unless preferences say otherwise.
                    val wxpayOpen = PreferenceHelper.getInstance(mBaseActivity())
                        .getString("wxpayOpen", "1")

                    // Picks the default channel from the two switches. With both on, it prefers
                    // "alipay"; with exactly one on, it uses that one. With neither on, or with
                    // any value other than "0" or "1", it clears payType, hides both options and
                    // shows a toast.
                    if ("1" == alipayOpen && "1" == wxpayOpen) {
                        payType = "alipay"
                        showViews(requireView().findViewById<LinearLayout>(R.id.aliPayLayout),
                            requireView().findViewById<LinearLayout>(R.id.weChatPayLayout))
                    } else if ("1" == alipayOpen && "0" == wxpayOpen) {
                        payType = "alipay"
                        showViews(requireView().findViewById<LinearLayout>(R.id.aliPayLayout))
                        goneViews(requireView().findViewById<LinearLayout>(R.id.weChatPayLayout))
                    } else if ("0" == alipayOpen && "1" == wxpayOpen) {
                        payType = "wechat"
                        showViews(requireView().findViewById<LinearLayout>(R.id.weChatPayLayout))
                        goneViews(requireView().findViewById<LinearLayout>(R.id.aliPayLayout))
                    } else {
                        payType = ""
                        goneViews(requireView().findViewById<LinearLayout>(R.id.aliPayLayout),
                            requireView().findViewById<LinearLayout>(R.id.weChatPayLayout))

                        ToastHelper.shortToast(mBaseActivity(), "请后台配置支付通道选项")
                    }

                    // Redraws the channel icons for the chosen type; an empty payType falls into
                    // setPayStatus's non-"alipay" branch.
                    setPayStatus(payType)

                    requireView().findViewById<TextView>(R.id.qqNumberText)?.text =
                        "支付失败请联系客服${belraVikDetailBean.customer}"

                    initWebView(belraVikDetailBean.content)

                    // Recomputes the total now that the price, cap and quantity are known, because
                    // any earlier computation used a price of 0.0.
                    setMoney(currentNumber)

                } else {
                    ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                }
            })

        // Branches on payType as it stands when the result arrives; any value other than "alipay",
        // including "", goes to the WXpayUtil path.
        belraVikViewModel?.requestPayResult()?.observe(this, Observer<HttpResult<Any?>?> { result->

            if (result?.errcode == 200) {

                if (payType == "alipay") {

                    // Both callbacks end in finishView. Success passes the returned order id, and
                    // failure passes an empty id after showing the message.
                    AlipayUtil.getInstance().onPay(result.data as PayResult, mBaseActivity(),
                        object : PayListener {
                            override fun onSuccess(orderDetailId: String) {
                                ToastHelper.shortToast(mBaseActivity(), "支付成功")

                                finishView(mBaseActivity(), orderDetailId)
                            }

                            override fun onFailed(msg: String?) {
                                ToastHelper.shortToast(mBaseActivity(), msg)

                                finishView(mBaseActivity(), "")
                            }
                        }, true, "wallet")
                } else {

                    WXpayUtil.getInstance().onPay(result.data as PayResult, mBaseActivity(),
                        object : PayListener {
                            override fun onSuccess(orderDetailId: String?) {
                                ToastHelper.shortToast(mBaseActivity(), "支付成功")

                                finishView(mBaseActivity(), orderDetailId ?: "")
                            }

                            override fun onFailed(msg: String?) {
                                ToastHelper.shortToast(mBaseActivity(), msg)

                                finishView(mBaseActivity(), "")
                            }
                        }, "wallet")
                }

            } else {
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        })
    }

    /**
     * Stores the chosen type and swaps the checked icon; only "alipay" marks the first option, and
     * every other value marks the second.
     */
    private fun setPayStatus(payType: String) {
        this.payType = payType

        if ("alipay" == payType) {
            requireView().findViewById<ImageView>(R.id.aliPayImageView)?.setBackgroundResource(R.mipmap.video_member_pay_checked)
            requireView().findViewById<ImageView>(R.id.weChatPayImageView)?.setBackgroundResource(R.mipmap.video_member_pay_normal)
        } else {
            requireView().findViewById<ImageView>(R.id.aliPayImageView)?.setBackgroundResource(R.mipmap.video_member_pay_normal)
            requireView().findViewById<ImageView>(R.id.weChatPayImageView)?.setBackgroundResource(R.mipmap.video_member_pay_checked)
        }
    }

    /**
     * Treats any value other than "0" as on and normalises the field to "1". Turning it on also
     * hides balanceStatusText. Both paths end by recomputing the total.
     */
    private fun setIsDeductionStatus(isDeduction: String) {
        this.isDeduction = isDeduction
        if ("0" == isDeduction) {
            requireView().findViewById<ImageView>(R.id.deductionImageView)?.setBackgroundResource(R.mipmap.video_member_pay_normal)
        } else {
            this.isDeduction = "1"
            requireView().findViewById<ImageView>(R.id.deductionImageView)?.setBackgroundResource(R.mipmap.video_member_pay_checked)
            goneViews(requireView().findViewById<TextView>(R.id.balanceStatusText))
        }
        setMoney(currentNumber)
    }

    /**
     * Opens the order detail screen with the given id, which may be empty after a failed payment.
     * It finishes the host activity only in "show" mode.
     */
    internal fun finishView(activity: FragmentActivity, id: String) {
        val intent = Intent(activity, BelraVikOrderDetailActivity::class.java)
        intent.putExtra("id", id)
        startActivity(intent)
        if ("show" == showBack) {
            activity.finish()
        }
    }

    /**
     * Content is loaded before the settings are applied.
     */
    private fun initWebView(content: String) {
        // Loads the HTML string directly, with no base URL and no history URL, so relative links
        // in the content have nothing to resolve against.
        requireView().findViewById<WebView>(R.id.webView)?.loadDataWithBaseURL(
            null,
            content,
            "text/html",
            "UTF-8",
            null
        )

        val webSetting: WebSettings? = requireView().findViewById<WebView>(R.id.webView)?.settings
        // Enables JavaScript and disables caching. The wide viewport and overview mode together
        // scale the page to fit the view's width.
        webSetting?.javaScriptEnabled = true
        webSetting?.defaultTextEncodingName = "UTF-8"
        webSetting?.useWideViewPort = true //适配
        webSetting?.loadWithOverviewMode = true //适配
        webSetting?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSetting?.javaScriptCanOpenWindowsAutomatically = true
        webSetting?.cacheMode = WebSettings.LOAD_NO_CACHE
        // A plain WebViewClient makes link navigation load inside this WebView instead of being
        // handed to another app.
        requireView().findViewById<WebView>(R.id.webView)?.webViewClient = object : WebViewClient() {}

        requireView().findViewById<WebView>(R.id.webView)?.setWebChromeClient(object : WebChromeClient() {})
    }
}
