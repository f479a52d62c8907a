/*
 * Drives an oil-card recharge screen: initData posts to api/oilcard/home, fills a two-column list
 * of recharge options, preselects the first one and shows either an add-card prompt or the bound
 * card. The fields getRechargeId, getMoney and getCardId are shared state. They are written by the
 * home response, by list taps and by cards returned from MyOilCardActivity under request code 1,
 * and read when confirmBtn opens the pay dialog, whose chosen type is passed to requestPay.
 * Results from the card picker and intents carrying pay_result both reach myActivityResult, which
 * either refreshes the card or shows a toast for the payment outcome.
 */
package com.landalix.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.fragment.BaseFragment
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.ixbevan.goneViews
import com.cyvenia.oem.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.landalix.activity.MyOilCardActivity
import com.landalix.activity.OilCardRechargeRecordActivity
import com.landalix.adapter.OilCardRechargeListAdapter
import com.landalix.bean.OilCardHomeBean
import com.landalix.bean.OilCardListBean
import com.landalix.bean.OilCardRechargeListBean
import com.pay.bean.CommonPayBean
import com.pay.utils.CommonPayDialogTwoHelper
import com.quaretor.utils.UmpHelper
import com.utils.ColorHelper
import com.utils.GlideHelper
import com.utils.LogHelper
import com.utils.ProgressDialogHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import com.view.CustomDialog

import java.io.File

class OilCardRechargeFragment : BaseFragment() {

    /**
     * Only the exact value "show" turns on the back button, the white title bar and closing the
     * activity after a successful payment; a missing argument becomes "hide".
     */
    internal val getShowBack by lazy { arguments().getString("showBack") ?: "hide" }
    /**
     * Falls back to a fixed default title when newInstance was not used or gave no title.
     */
    private val getTitle by lazy { arguments().getString("title") ?: "油卡充值" }
    /**
     * Kept in a field so the confirm and cancel listeners dismiss the same instance that was
     * shown.
     */
    private var bindOilCardDialog: CustomDialog? = null
    private var mAdapter: OilCardRechargeListAdapter? = null
    /**
     * The adapter holds this same list object, so clear, addAll and flag changes followed by
     * notifyDataSetChanged redraw it in place.
     */
    private var dataList = ArrayList<OilCardRechargeListBean>()
    /**
     * These stay empty until the home response or a tap fills them; a card id of "0" means no card
     * is bound.
     */
    var getPayType = ""
    var getMoney = ""
    var getCardId = ""
    var getRechargeId = ""

    companion object {
        /**
         * Reassigned in initView, so it points at the most recently initialised instance.
         */
        lateinit var mFragment: OilCardRechargeFragment

        fun newInstance(showBack: String, title: String): OilCardRechargeFragment {
            val fragment = OilCardRechargeFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_oil_card_recharge
    }

    override fun initView() {
        // Publishes this instance through the companion field.
        mFragment = this
        requireView().findViewById<TextView>(R.id.rightText).showViews()
        // Recharge options are laid out as a grid of two columns.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(mBaseActivity(), spanCount = 2)
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            // With back hidden the layout is gone, and even a tap would do nothing here.
            if ("show" == getShowBack) mBaseActivity().finish()
        }

        requireView().findViewById<LinearLayout>(R.id.rightLayout)?.setOnClickListener {
            OilCardRechargeRecordActivity.startActivity(mBaseActivity())
        }

        requireView().findViewById<LinearLayout>(R.id.addCardLayout)?.setOnClickListener {
            val intent = Intent(mBaseActivity(), MyOilCardActivity::class.java)
            // Request code 1 is the one myActivityResult checks before reading the chosen card.
            startActivityForResult(intent, 1)
        }

        requireView().findViewById<TextView>(R.id.changeCardBtn)?.setOnClickListener {
            val intent = Intent(mBaseActivity(), MyOilCardActivity::class.java)
            startActivityForResult(intent, 1)
        }

        requireView().findViewById<TextView>(R.id.confirmBtn)?.setOnClickListener {
            // Without a bound card the user is asked to bind one first
            if (TextUtils.isEmpty(getCardId) || "0" == getCardId) {
                bindOilCardDialog(mBaseActivity())
            } else {
                // The pay type chosen in the pay dialog goes with the order.
                CommonPayDialogTwoHelper.commonPayDialog(mBaseActivity(), payMoney = getMoney) { code, payType, _ ->
                    if (code == 0) {
                        // Only code 0 from the pay dialog places an order; any other code leaves
                        // the fields unchanged and sends nothing.
                        getPayType = payType
                        requestPay(getRechargeId, getCardId, getPayType)
                    }
                }
            }
        }

    }

    override fun initData() {
        if ("show" == getShowBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            requireView().findViewById<LinearLayout>(R.id.backLayout).showViews()
        } else {
            requireView().findViewById<LinearLayout>(R.id.backLayout).goneViews()
        }
        requireView().findViewById<TextView>(R.id.centerText)?.text = getTitle
        requireView().findViewById<TextView>(R.id.rightText)?.text = "充值记录"
        // The adapter must exist before requestHome, or the notifyDataSetChanged in its reply
        // would reach nothing.
        initAdapter()
        requestHome()
    }

    private fun initAdapter() {
        mAdapter = OilCardRechargeListAdapter(dataList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        // Keeps a single selection: the tapped row is checked and copies its id and oil_balance,
        // and every other row is unchecked. For example, tapping position 2 of 4 leaves only index
        // 2 checked and getMoney set to that row's balance.
        mAdapter?.setOnItemClickListener { _, _, position ->
            for (index in 0 until dataList.size) {
                if (index == position) {
                    dataList[index].isChecked = true
                    getRechargeId = dataList[index].id
                    getMoney = dataList[index].oil_balance
                } else {
                    dataList[index].isChecked = false
                }
            }
            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun requestHome() {
        // The progress dialog is closed in onResult before errcode is checked, so it goes away on
        // errors too.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params = HashMap<String, String>()
        HttpHelper.post(
            mBaseActivity(),
            StringHelper.getHomeUrl(mBaseActivity()) + "api/oilcard/home",
            params,
            OilCardHomeBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(iBaseModel: IBaseModel) {
                    val resultInfo = iBaseModel as HttpResult<*>
                    ProgressDialogHelper.cancelProgressDialog()
                    if (resultInfo.errcode == 200) {
                        // If the view was destroyed before the reply arrived, this returns early
                        // instead of letting requireView throw.
                        if (view == null) return
                        val bean = resultInfo.data as OilCardHomeBean
                        requireView().findViewById<TextView>(R.id.maxRechargeText)?.text = "本月可充值额度：¥${bean.month_max_rec}"
                        // An empty rec_list leaves the previous list and the previous selection
                        // untouched.
                        if (bean.rec_list.isNotEmpty()) {
                            dataList.clear()
                            dataList.addAll(bean.rec_list)
                            // Index 0 becomes the default selection, so confirming works without a
                            // tap.
                            for (index in 0 until dataList.size) {
                                if (index == 0) {
                                    dataList[index].isChecked = true
                                    getRechargeId = dataList[index].id
                                    getMoney = dataList[index].oil_balance
                                } else {
                                    dataList[index].isChecked = false
                                }
                            }
                        }
                        mAdapter?.notifyDataSetChanged()
                        // A card id of "0" shows the add-card prompt and stores "0", which makes
                        // confirmBtn open the bind dialog instead of paying.
                        if ("0" == bean.oilcard.id) {
                            requireView().findViewById<LinearLayout>(R.id.addCardLayout).showViews()
                            requireView().findViewById<LinearLayout>(R.id.changeCardLayout).goneViews()
                            getCardId = bean.oilcard.id
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.addCardLayout).goneViews()
                            requireView().findViewById<LinearLayout>(R.id.changeCardLayout).showViews()
                            setCardData(bean.oilcard)
                        }
                        // The tips HTML is loaded only when the server sends some, so the WebView
                        // is otherwise left unconfigured.
                        if (!TextUtils.isEmpty(bean.oilcard_pay_text_tips)) {
                            initWebView(requireView().findViewById<WebView>(R.id.webView), bean.oilcard_pay_text_tips)
                        }
                    } else {
                        ToastHelper.shortToast(mBaseActivity(), resultInfo.errmsg)
                    }
                }
            })
    }

    /**
     * Stores the card id used for payment, and picks the image and name by type: "cnpc" selects
     * one pair, any other type the other.
     */
    private fun setCardData(bean: OilCardListBean) {
        getCardId = bean.id
        if ("cnpc" == bean.type) {
            GlideHelper.loadImage(mBaseActivity(), requireView().findViewById<ImageView>(R.id.cardImageView), R.mipmap.petro_china_image)
            requireView().findViewById<TextView>(R.id.cardNameText)?.text = "中石油"
        } else {
            GlideHelper.loadImage(mBaseActivity(), requireView().findViewById<ImageView>(R.id.cardImageView), R.mipmap.sinopec_image)
            requireView().findViewById<TextView>(R.id.cardNameText)?.text = "中石化"
        }
        // Each present value gets a leading comma and a label; an empty value adds nothing.
        val oilCard = if (TextUtils.isEmpty(bean.oilcard)) "" else ",油卡编号:${bean.oilcard}"
        val oilCardPassword = if (TextUtils.isEmpty(bean.password)) "" else ",油卡密码:${bean.password}"
        val phone = if (TextUtils.isEmpty(bean.phone)) "" else ",绑定手机号:${bean.phone}"
        // replaceFirst strips only the leading comma of the first present part. With a card number
        // and a phone but no password, the text is the number part, one comma, then the phone
        // part; with all three empty it is blank.
        requireView().findViewById<TextView>(R.id.cardIdView)?.text = "$oilCard$oilCardPassword$phone".replaceFirst(",", "")
    }

    /**
     * Builds a new dialog on every call; confirming opens the card picker under request code 1,
     * the same as the add and change buttons.
     */
    internal fun bindOilCardDialog(context: Context) {
        bindOilCardDialog = CustomDialog(context, R.layout.dialog_bind_oil_card)
        bindOilCardDialog?.apply {
            setGravity(Gravity.CENTER)
            show()
            setOnItemClickListener(R.id.confirmBtn, View.OnClickListener {
                bindOilCardDialog?.dismiss()
                val intent = Intent(mBaseActivity(), MyOilCardActivity::class.java)
                startActivityForResult(intent, 1)
            })
            setOnItemClickListener(R.id.cancelBtn, View.OnClickListener {
                bindOilCardDialog?.dismiss()
            })
        }
    }

    /**
     * The order's answer goes to OilCardRechargeFragmentRequestPayClosure, which pays it or shows
     * the server's message.
     */
    internal fun requestPay(recId: String, oilCardId: String, payType: String) {
        // The three ids come from the current selection, the bound card and the pay dialog's
        // choice.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params = HashMap<String, String>()
        params["rec_id"] = recId
        params["oilcard_id"] = oilCardId
        params["pay_type"] = payType
        HttpHelper.post(
            mBaseActivity(),
            StringHelper.getHomeUrl(mBaseActivity()) + "api/oilcard/pay",
            params,
            CommonPayBean::class.java,
            OilCardRechargeFragmentRequestPayClosure(this)
        )
    }

    /**
     * Forwards to myActivityResult so the result handling also exists as a plain public method.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        myActivityResult(requestCode, resultCode, data)
    }

    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // An intent-less result, such as the picker closed with back, changes nothing.
        if (data == null) return
        val payResult = data.extras?.getString("pay_result")
        // pay_result is checked before the request code, so any intent carrying it is handled as a
        // payment outcome; the values are compared case-insensitively and an unknown value shows
        // no toast.
        if (!TextUtils.isEmpty(payResult)) {
            if (payResult.equals("success", ignoreCase = true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付成功！")
                // Closes the host only when the back button is shown, matching the back layout's
                // behaviour.
                if ("show" == getShowBack) mBaseActivity().finish()
            } else if (payResult.equals("fail", ignoreCase = true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付失败！")
            } else if (payResult.equals("cancel", ignoreCase = true)) {
                ToastHelper.shortToast(mBaseActivity(), "你已取消了本次订单的支付")
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Expects an OilCardListBean under the "cardId" key; setCardData then also replaces
            // getCardId, so the next confirm pays with this card.
            val bean = data.getSerializableExtra("cardId") as OilCardListBean
            requireView().findViewById<LinearLayout>(R.id.addCardLayout).goneViews()
            requireView().findViewById<LinearLayout>(R.id.changeCardLayout).showViews()
            setCardData(bean)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        UmpHelper.clean(mBaseActivity())
    }

    /**
     * Renders the server's HTML tips string; a null WebView makes every call here a no-op.
     */
    private fun initWebView(mWebView: WebView?, body: String) {
        LogHelper.i("OilCardRechargeFragment===", "===initWebView======$body===")
        mWebView?.webViewClient = object : WebViewClient() {}
        mWebView?.webChromeClient = object : WebChromeClient() {}
        mWebView?.settings?.apply {
            setGeolocationEnabled(true)
            domStorageEnabled = true
            // File and content access are off while JavaScript and DOM storage are on for the tips
            // page.
            allowFileAccess = false
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            setSupportZoom(false)
            builtInZoomControls = true
            useWideViewPort = true
            setSupportMultipleWindows(false)
            loadWithOverviewMode = true
            javaScriptCanOpenWindowsAutomatically = true
            allowContentAccess = false
            databaseEnabled = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            setSavePassword(false)
            setSaveFormData(false)
            setAppCacheEnabled(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
            blockNetworkImage = false
            javaScriptEnabled = true
            setAppCacheMaxSize(Long.MAX_VALUE)
            // Cache, database and geolocation data go into private app directories created by
            // getDir if absent.
            setAppCachePath(mBaseActivity().getDir("appcache", Context.MODE_PRIVATE).path)
            databasePath = mBaseActivity().getDir("databases", Context.MODE_PRIVATE).path
            setGeolocationDatabasePath(mBaseActivity().getDir("geolocation", Context.MODE_PRIVATE).path)
            pluginState = WebSettings.PluginState.ON_DEMAND
        }
        // The cookie manager is created and synced before the HTML is loaded.
        CookieSyncManager.createInstance(mBaseActivity())
        CookieSyncManager.getInstance().sync()
        // A null base URL loads the string with no page origin, as HTML encoded in UTF-8.
        mWebView?.loadDataWithBaseURL(null, body, "text/html", "utf-8", null)
    }

}
