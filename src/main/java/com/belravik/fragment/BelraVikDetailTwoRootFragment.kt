/*
 * Shows one brand's purchasable items as a horizontal list and takes the user from picking an item
 * to sending a payment request. initData sets up the header, registers the view-model observers,
 * builds the adapter and then asks for the brand data. When that data arrives, the first item is
 * selected and setViewData loads its price, deduction options and payment channels into the
 * mutable fields. The click handlers change quantity, deduction and pay type, and each change
 * reaches setMoney, which redraws the total from those fields. The confirm button sends the
 * current state to requestPay, and a successful result opens the order detail screen through
 * finishView.
 */
package com.belravik.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.initWebView
import com.ixbevan.showViews
import com.cyvenia.oem.R as OemR
import com.utils.ColorHelper
import com.utils.PreferenceHelper
import com.utils.ToastHelper
import com.utils.reservedDecimal
import com.belravik.activity.BelraVikOrderActivity
import com.belravik.activity.BelraVikOrderDetailActivity
import com.belravik.adapter.BelraVikCommodityListAdapter
import com.belravik.bean.BelraVikBrandBean
import com.belravik.bean.BelraVikDetailBean
import com.viewmodel.BelraVikViewModel

class BelraVikDetailTwoRootFragment : BaseFragment() {

    /**
     * Wraps dataList itself, so changes made to that list only appear after notifyDataSetChanged.
     */
    private var mAdapter: BelraVikCommodityListAdapter? = null

    private var belraVikViewModel: BelraVikViewModel? = null

    /**
     * Only the value "show" turns on the white title bar, the visible back button and finishing
     * the host activity; a missing argument falls back to "hide".
     */
    private val getShowBack: String by lazy {
        arguments().getString("showBack") ?: "hide"
    }

    private val getTitle: String by lazy {
        arguments().getString("title") ?: ""
    }

    private val getBrandId: String by lazy {
        arguments().getString("brandId") ?: ""
    }

    /**
     * The same instance is handed to the adapter once and later refilled in place with
     * clear/addAll, so the adapter keeps seeing the current items.
     */
    private var dataList: ArrayList<BelraVikDetailBean> = ArrayList()

    /**
     * Quantity starts at 1 and the reduce button never takes it below 1; selecting another item
     * does not reset it.
     */
    private var getCurrentNumber = 1

    /**
     * Holds "alipay" or "wechat", or "" when the preferences disable both channels; it is sent
     * unchanged to requestPay.
     */
    private var getPayType: String = "alipay"

    /**
     * String flag where "1" means the deduction is applied; setMoney reads it and requestPay
     * receives it.
     */
    private var getIsDeduction = "0"

    private var getId: String = ""
    private var getCommodityPrice: Double = 0.0
    private var getUserMoney: Double = 0.0 //用户余额
    private var getDeductionPrice: Double = 0.0 //支持余额
    private var getUserDedBalance: Double = 0.0 //用户可用余额

    override fun initView() {
        if ("show" == getShowBack) {
            setTitleLayoutColor(
                mBaseActivity(),
                ColorHelper.getColor(mBaseActivity(), OemR.color.white)
            )
        }
        // The horizontal layout makes the commodity cards scroll sideways.
        requireView().findViewById<RecyclerView>(R.id.listRecyclerView)?.layoutManager = LinearLayoutManager(
            mBaseActivity(),
            RecyclerView.HORIZONTAL, false
        )
        requireView().findViewById<RecyclerView>(R.id.listRecyclerView)?.isFocusable = false
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            // When showBack is not "show", tapping back does nothing, and initData also hides this
            // layout.
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }

        requireView().findViewById<LinearLayout>(R.id.rightLayout)?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), BelraVikOrderActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.reduceTextView)?.setOnClickListener {
            if (getCurrentNumber == 1) {
                ToastHelper.shortToast(mBaseActivity(), "数量不能再减了！")
            } else {
                getCurrentNumber -= 1
                setMoney(getCurrentNumber)
            }
        }

        requireView().findViewById<TextView>(R.id.addTextView)?.setOnClickListener {
            getCurrentNumber += 1
            setMoney(getCurrentNumber)
        }

        requireView().findViewById<RelativeLayout>(R.id.deductionLayout)?.setOnClickListener {
            // Flips between "0" and "1", then setIsDeductionStatus updates the icon and the total.
            getIsDeduction = if ("0" == getIsDeduction) {
                "1"
            } else {
                "0"
            }
            setIsDeductionStatus(getIsDeduction)
        }

        requireView().findViewById<LinearLayout>(R.id.aliPayLayout)?.setOnClickListener {
            setPayStatus("alipay")
        }

        requireView().findViewById<LinearLayout>(R.id.weChatPayLayout)?.setOnClickListener {
            setPayStatus("wechat")
        }

        requireView().findViewById<LinearLayout>(R.id.contactCustomerService)?.setOnClickListener { }

        requireView().findViewById<TextView>(R.id.confirmTextView)?.setOnClickListener {
            // Account and remark text are read at tap time; the account field is still read when
            // the recharge layout is hidden.
            belraVikViewModel?.requestPay(
                mBaseActivity(),
                getId,
                getCurrentNumber.toString(),
                requireView().findViewById<EditText>(R.id.inputAccountView)?.text.toString(),
                getPayType,
                getIsDeduction,
                requireView().findViewById<EditText>(R.id.inputRemarksView)?.text.toString()
            )
        }
    }

    override fun initData() {
        if ("show" == getShowBack) {
            // Back layout visibility follows the same showBack flag that controls finishing in the
            // back listener.
            requireView().findViewById<LinearLayout>(R.id.backLayout).showViews()
        } else {
            requireView().findViewById<LinearLayout>(R.id.backLayout).goneViews()
        }
        requireView().findViewById<TextView>(R.id.centerText)?.text = getTitle
        requireView().findViewById<TextView>(R.id.rightText)?.text = "订单记录"
        requireView().findViewById<TextView>(R.id.rightText)
            .showViews(requireView().findViewById<LinearLayout>(R.id.priceRootLayout))
        // Observers and adapter exist before requestBrand is sent, so the brand result finds the
        // adapter ready for notifyDataSetChanged.
        initViewModel()
        initCommodityListAdapter()
        belraVikViewModel?.requestBrand(mBaseActivity(), getBrandId)
    }

    private fun initCommodityListAdapter() {
        mAdapter = BelraVikCommodityListAdapter(dataList)
        requireView().findViewById<RecyclerView>(R.id.listRecyclerView)?.adapter =
            mAdapter
        mAdapter?.setOnItemClickListener { _, _, position ->
            for (i in dataList.indices) {
                if (i == position) {
                    dataList[i].isChecked = true
                    setViewData(dataList[i])
                } else {
                    dataList[i].isChecked = false
                }
            }
            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun setMoney(currentNumber: Int) {
        requireView().findViewById<TextView>(R.id.numberTextView)
            ?.text = currentNumber.toString()
        // Deduction is subtracted once per order, not per unit, capped by the smaller of de_price
        // and the user's balance. Example: price 30, quantity 2, de_price 10, balance 4 gives 60 -
        // 4 = 56; with balance 15 it gives 60 - 10 = 50; with deduction off it gives 60.
        val getMoney: Double = if ("1" == getIsDeduction) {
            if (getUserDedBalance >= getDeductionPrice) {
                (getCommodityPrice * currentNumber) - getDeductionPrice
            } else {
                (getCommodityPrice * currentNumber) - getUserDedBalance
            }
        } else {
            getCommodityPrice * currentNumber
        }
        // The amount is formatted by reservedDecimal before display.
        requireView().findViewById<TextView>(R.id.payMoneyView)
            ?.text = getMoney.reservedDecimal()
        requireView().findViewById<TextView>(R.id.allNumberTextView)
            ?.text =
            Html.fromHtml("<font color='#333333'>共</font>" + currentNumber + "<font color='#333333'>件</font>")
    }

    /**
     * Opens the order detail screen with the id from the pay result; the host activity is finished
     * only when showBack is "show".
     */
    fun finishView(context: FragmentActivity?, id: String?) {
        startActivity(Intent(context, BelraVikOrderDetailActivity::class.java)
            .putExtra("id", id)
        )
        if ("show" == getShowBack) {
            context?.finish()
        }
    }

    private fun initViewModel() {
        belraVikViewModel = ViewModelProvider(this)[BelraVikViewModel::class.java]
        belraVikViewModel?.requestBrandResult()?.observe(this, {
            // Only errcode 200 counts as success; any other code, including a null result, shows
            // errmsg in a toast.
            when (it?.errcode) {
                200 -> {
                    it.data.apply {
                        // The data payload is cast to BelraVikBrandBean, which throws if it holds
                        // another type.
                        val data = this as BelraVikBrandBean
                        requireView().findViewById<TextView>(R.id.brandNameText)?.text =
                            data.brand_name
                        // An empty list leaves the previous dataList and selection in place,
                        // although the adapter is still notified.
                        if (data.list.isNotEmpty()) {
                            dataList.clear()
                            dataList.addAll(data.list)
                            for (i in dataList.indices) {
                                // The first item is auto-selected, so price and pay options are
                                // filled without a tap.
                                if (i == 0) {
                                    dataList[i].isChecked = true
                                    setViewData(dataList[i])
                                } else {
                                    dataList[i].isChecked = false
                                }
                            }
                        }
                        mAdapter?.notifyDataSetChanged()
                    }
                }
                else -> {
                    ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
                }
            }
        })
        belraVikViewModel?.requestPayResult()?.observe(this, { httpResult ->
            if (httpResult?.errcode == 200) {
                // On success, the string form of data is used as the order id passed to the detail
                // screen.
                finishView(mBaseActivity(), httpResult.data?.toString())
            } else {
                ToastHelper.shortToast(mBaseActivity(), httpResult?.errmsg)
            }
        })
    }

    private fun setPayStatus(payType: String) {
        getPayType = payType
        // Any value other than "alipay", including "", marks the WeChat icon as checked.
        if ("alipay" == payType) {
            requireView().findViewById<ImageView>(R.id.aliPayImageView)
                ?.setBackgroundResource(OemR.mipmap.video_member_pay_checked)
            requireView().findViewById<ImageView>(R.id.weChatPayImageView)
                ?.setBackgroundResource(OemR.mipmap.video_member_pay_normal)
        } else {
            requireView().findViewById<ImageView>(R.id.aliPayImageView)
                ?.setBackgroundResource(OemR.mipmap.video_member_pay_normal)
            requireView().findViewById<ImageView>(R.id.weChatPayImageView)
                ?.setBackgroundResource(OemR.mipmap.video_member_pay_checked)
        }
    }

    private fun setIsDeductionStatus(isDeduction: String) {
        getIsDeduction = isDeduction
        // Any value other than "0" counts as on; the on branch also hides balanceStatusText. Both
        // branches end by recomputing the total.
        if ("0" == isDeduction) {
            requireView().findViewById<ImageView>(R.id.deductionImageView)
                ?.setBackgroundResource(OemR.mipmap.video_member_pay_normal)
        } else {
            getIsDeduction = "1"
            requireView().findViewById<ImageView>(R.id.deductionImageView)
                ?.setBackgroundResource(OemR.mipmap.video_member_pay_checked)
            requireView().findViewById<TextView>(R.id.balanceStatusText).goneViews()
        }
        setMoney(getCurrentNumber)
    }

    @SuppressLint("SetTextI18n")
    private fun setViewData(bean: BelraVikDetailBean) {
        // Each selection starts with deduction off, and only is_ded below can switch it on again.
        getIsDeduction = "0"
        getId = bean.id
        getCommodityPrice = bean.price.toDouble()
        // The account input row is shown only for items whose type is "recharge".
        if ("recharge" == bean.type) {
            requireView().findViewById<LinearLayout>(R.id.rechargeAccountLayout).showViews()
        } else {
            requireView().findViewById<LinearLayout>(R.id.rechargeAccountLayout).goneViews()
        }

        getUserMoney = bean.ded_info.user_ded_balance.toDouble()
        getDeductionPrice = bean.de_price.toDouble()

        // When de_types_list is "no", getUserDedBalance keeps its earlier value, but the flag
        // stays "0" unless toggled, so setMoney ignores it.
        if ("no" == bean.de_types_list) {
            requireView().findViewById<LinearLayout>(R.id.deductionRootLayout).goneViews()
        } else {
            requireView().findViewById<TextView>(R.id.deductionTextView)
                ?.text = Html.fromHtml("<font color='#666666'>本次礼品卡最多可抵扣</font>¥" + bean.de_price)
            requireView().findViewById<TextView>(R.id.deductionTypeText)
                ?.text = bean.ded_info.ded_title
            getUserDedBalance = bean.ded_info.user_ded_balance.toDouble()
            requireView().findViewById<TextView>(R.id.userBalanceText)
                ?.text = "可用${bean.ded_info.ded_title}：${bean.ded_info.user_ded_balance}"
            // is_ded "1" turns deduction on and shows the section; otherwise the whole section is
            // hidden even though its texts were filled.
            if ("1" == bean.ded_info.is_ded) {
                getIsDeduction = "1"
                setIsDeductionStatus("1")
                requireView().findViewById<LinearLayout>(R.id.deductionRootLayout).showViews()
            } else {
                getIsDeduction = "0"
                requireView().findViewById<LinearLayout>(R.id.deductionRootLayout).goneViews()
            }
        }

        val preferenceHelper = PreferenceHelper.getInstance(mBaseActivity())
        // Both keys default to "1", so when they are missing both channels are shown and Alipay is
        // selected.
        val isShowAlipay = preferenceHelper.getString("alipayOpen", "1")
        val isShowWX = preferenceHelper.getString("wxpayOpen", "1")
        if ("1" == isShowAlipay && "1" == isShowWX) {
            getPayType = "alipay"
            requireView().findViewById<LinearLayout>(R.id.aliPayLayout).showViews()
            requireView().findViewById<LinearLayout>(R.id.weChatPayLayout).showViews()
        } else if ("1" == isShowAlipay && "0" == isShowWX) {
            getPayType = "alipay"
            requireView().findViewById<LinearLayout>(R.id.aliPayLayout).showViews()
            requireView().findViewById<LinearLayout>(R.id.weChatPayLayout).goneViews()
        } else if ("0" == isShowAlipay && "1" == isShowWX) {
            getPayType = "wechat"
            requireView().findViewById<LinearLayout>(R.id.weChatPayLayout).showViews()
            requireView().findViewById<LinearLayout>(R.id.aliPayLayout).goneViews()
        } else {
            getPayType = ""
            requireView().findViewById<LinearLayout>(R.id.aliPayLayout).goneViews()
            requireView().findViewById<LinearLayout>(R.id.weChatPayLayout).goneViews()
            ToastHelper.shortToast(mBaseActivity(), "请后台配置支付通道选项")
        }
        // Brings the checked icons in line with the pay type chosen above.
        setPayStatus(getPayType)
        requireView().findViewById<TextView>(R.id.qqNumberText)
            ?.text = "支付失败请联系客服" + bean.customer
        requireView().findViewById<WebView>(R.id.webView)?.apply {
            // Loads the item's content into the WebView through the shared initWebView helper.
            initWebView(this, bean.content)
        }
        // Recomputes the total for the new item using the quantity carried over from earlier taps.
        setMoney(getCurrentNumber)
    }

    override fun getLayout(): Int {
        return OemR.layout.activity_video_recharge_detail_two
    }

    companion object {
        /**
         * Packs the three strings into the arguments bundle that the lazy getters read on first
         * use, after the fragment is attached.
         */
        fun newInstance(showBack: String, title: String, brandId: String) =
            BelraVikDetailTwoRootFragment().apply {
                arguments = Bundle().apply {
                    putString("showBack", showBack)
                    putString("title", title)
                    putString("brandId", brandId)
                }
            }
    }
}
