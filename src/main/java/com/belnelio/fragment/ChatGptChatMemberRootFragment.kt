/*
 * Shows the membership purchase screen: the user's profile and membership state, a three-column
 * grid of products, the selected product's HTML content, and an optional redeem-code input.
 * initData registers ViewModel observers, builds the adapter over the shared dataList, then sends
 * the user-info and product-list requests. The observers fill the views, and the list observer
 * preselects the first product. Item clicks and that preselection both write getProductId and
 * getPayMoney. Payment outcomes come back through onActivityResult and are decided only by the
 * "pay_result" extra.
 */
package com.belnelio.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.belnelio.adapter.ChatGptChatMemberAdapter
import com.belnelio.bean.ChatGptCommodityListBean
import com.belnelio.bean.ChatGptCommodityListDataBean
import com.belnelio.bean.ChatGptUserDataBean
import com.belnelio.viewmodel.ChatGptViewModel
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.http.HttpResult
import com.utils.ColorHelper
import com.utils.GlideHelper
import com.utils.ToastHelper
import com.webview.utils.WebViewHelper

class ChatGptChatMemberRootFragment : BaseFragment() {

    /**
     * Stays null until initViewModel runs from initData, so every earlier ?. call on it does
     * nothing.
     */
    internal var chatGptViewModel: ChatGptViewModel? = null
    /**
     * Wraps the same dataList instance, so the list is changed in place and then refreshed with
     * notifyDataSetChanged rather than replaced.
     */
    internal var mAdapter: ChatGptChatMemberAdapter? = null
    /**
     * Starts false, so the code input is hidden when initView first calls setArrowImage.
     */
    private var useCode = false
    /**
     * Only the exact value "show" shows the back button and lets success paths finish the
     * activity; a missing argument or any other value behaves as "hide".
     */
    internal val getShowBack: String by lazy { arguments().getString("showBack") ?: "hide" }
    private val getTitle: String by lazy { arguments().getString("title") ?: "畅聊会员" }

    companion object {

        /**
         * Reassigned in initView each time a view is built, so it always points at the most
         * recently initialised instance.
         */
        lateinit var mFragment: ChatGptChatMemberRootFragment

        fun newInstance(showBack: String = "hide",
                        title: String = "畅聊会员"): ChatGptChatMemberRootFragment {
            val fragment = ChatGptChatMemberRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Shared by the adapter, the click handler and the list observer, which only clear and refill
     * it.
     */
    internal var dataList = ArrayList<ChatGptCommodityListBean>()

    /**
     * Together with getPayMoney, this holds the currently selected product; both stay empty until
     * the product list arrives or an item is clicked.
     */
    internal var getProductId = ""
    internal var getPayMoney = ""

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_chat_gpt_chat_member
    }

    override fun initView() {
        mFragment = this
        setArrowImage()
    }

    override fun setListener() {
        // The layout is hidden in initData unless showBack is "show", and the click checks the
        // same flag again.
        view?.findViewById<LinearLayout>(R.id.backRootLayout)?.setOnClickListener {
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }

        view?.findViewById<LinearLayout>(R.id.rightRootLayout)?.setOnClickListener(ChatGptChatMemberRootFragmentSetListenerClosure2)

        // Each tap flips the flag, then updates the arrow and the input's visibility to match.
        view?.findViewById<LinearLayout>(R.id.useCodeLayout)?.setOnClickListener {
            useCode = !useCode
            setArrowImage()
        }

        view?.findViewById<TextView>(R.id.openTextView)?.setOnClickListener {
            // An empty code is rejected with the input's hint text as the toast message, and no
            // request is sent.
            if (TextUtils.isEmpty(view?.findViewById<EditText>(R.id.inputCodeView)?.text)) {
                ToastHelper.shortToast(mBaseActivity(), view?.findViewById<EditText>(R.id.inputCodeView)?.hint)
                return@setOnClickListener
            }
            chatGptViewModel?.requestUseCode(mBaseActivity(),
                view?.findViewById<EditText>(R.id.inputCodeView)?.text.toString())
        }

        view?.findViewById<TextView>(R.id.confirmTextView)?.setOnClickListener(ChatGptChatMemberRootFragmentSetListenerClosure5(this))
    }

    /**
     * Order matters: the observers and the adapter are created before the two requests go out, so
     * results can be shown and the grid can be refreshed.
     */
    override fun initData() {
        if ("show" == getShowBack) {
            setTitleLayoutColor(mBaseActivity(),
                ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
            view?.findViewById<LinearLayout>(R.id.backRootLayout)?.showViews()
        } else {
            view?.findViewById<LinearLayout>(R.id.backRootLayout)?.goneViews()
        }

        view?.findViewById<TextView>(R.id.centerTextView)?.text = getTitle

        initViewModel()
        initAdapter()
        chatGptViewModel?.requestUserInfo(mBaseActivity(), false)
        chatGptViewModel?.requestCommodityList(mBaseActivity())
    }

    private fun initAdapter() {

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(mBaseActivity(),
            spanCount = 3)

        mAdapter = ChatGptChatMemberAdapter(dataList)

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter

        // Keeps exactly one selection: for a click on position 1 of three items, choiceState
        // becomes false, true, false, and the web view is reloaded with that item's content.
        mAdapter?.setOnItemClickListener { _, _, position ->
            for (index in dataList.indices) {
                if (position == index) {
                    getProductId = dataList[index].id
                    getPayMoney = dataList[index].price
                    dataList[index].choiceState = true

                    WebViewHelper.initWebView(mBaseActivity(),
                        view?.findViewById<WebView>(R.id.webView),
                        dataList[index].content)
                } else
                    dataList[index].choiceState = false
            }
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Inside apply, view resolves to the fragment's root view, because ImageView has no view
     * property, so the input layout is found in the whole screen.
     */
    private fun setArrowImage() {
        view?.findViewById<ImageView>(R.id.arrowImageView)?.apply {
            val rightImageId: Int
            if (useCode) {
                view?.findViewById<LinearLayout>(R.id.inputCodeLayout)?.showViews()
                rightImageId = com.cyvenia.oem.R.mipmap.arrow_image_up_gray
            } else {
                view?.findViewById<LinearLayout>(R.id.inputCodeLayout)?.goneViews()
                rightImageId = com.cyvenia.oem.R.mipmap.arrow_image_right_gray
            }
            setImageResource(rightImageId)
        }
    }

    private fun initViewModel() {
        chatGptViewModel =
            ViewModelProvider(this)[ChatGptViewModel::class.java]

        //UserInfo
        chatGptViewModel?.requestUserInfoResult()?.observe(this, object : Observer<HttpResult<*>?> {
            override fun onChanged(result: HttpResult<*>?) {
                // Only errcode 200 counts as success; any other code or a null result shows
                // errmsg, and a 200 with null data changes nothing.
                if (result != null && result.errcode == 200) {
                    if (result.data != null) {
                        val bean = result.data as ChatGptUserDataBean

                        GlideHelper.setRoundPicture(mBaseActivity(),
                            view?.findViewById<ImageView>(R.id.headerImageView),
                            bean.user.avatar)

                        view?.findViewById<TextView>(R.id.userNameView)?.text = bean.user.username
                        view?.findViewById<TextView>(R.id.idTextView)?.text = "ID:" + bean.user.id

                        //会员到期时间（秒转毫秒）
                        var chatExpireTime: Long
                        // An empty value gives 0, which the current time always exceeds, so the
                        // user is treated as expired; "100" would give 100000 ms.
                        chatExpireTime = if (TextUtils.isEmpty(bean.user.chat_exptime)) {
                            0
                        } else
                            bean.user.chat_exptime.toLong() * 1000

                        // An expiry equal to the current time still counts as active, so both
                        // buttons show the renew label rather than the open label.
                        if (System.currentTimeMillis() <= chatExpireTime) {
                            view?.findViewById<TextView>(R.id.openTextView)?.text = "立即续费"
                            view?.findViewById<TextView>(R.id.confirmTextView)?.text = "立即续费"
                        } else {
                            view?.findViewById<TextView>(R.id.openTextView)?.text = "立即开通"
                            view?.findViewById<TextView>(R.id.confirmTextView)?.text = "立即开通"
                        }
                    }
                } else
                    ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        })

        //Commodity List
        chatGptViewModel?.requestCommodityListResult()
            ?.observe(this, object : Observer<HttpResult<*>?> {
                override fun onChanged(result: HttpResult<*>?) {
                    if (result != null && result.errcode == 200) {
                        if (result.data != null) {
                            val bean = result.data as ChatGptCommodityListDataBean

                            // Clear-then-addAll keeps the list reference that the adapter holds;
                            // assigning a new list would leave the grid showing stale data.
                            dataList.clear()
                            dataList.addAll(bean.product)

                            // Preselects the first product and loads its content. With an empty
                            // product list the loop does not run, so getProductId and getPayMoney
                            // keep their previous values.
                            for (index in dataList.indices) {
                                if (index == 0) {
                                    getProductId = dataList[index].id
                                    getPayMoney = dataList[index].price
                                    dataList[index].choiceState = true

                                    WebViewHelper.initWebView(mBaseActivity(),
                                        view?.findViewById<WebView>(R.id.webView),
                                        dataList[index].content)
                                } else
                                    dataList[index].choiceState = false
                            }

                            mAdapter?.notifyDataSetChanged()
                            view?.findViewById<TextView>(R.id.tipTextView)?.text =
                                bean.cdkeys_tip
                        }
                    } else
                        ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                }

            })

        //Use Code
        chatGptViewModel?.requestUseCodeResult()
            ?.observe(this, object : Observer<HttpResult<*>?> {
                // The message is shown for every result, success or failure. The screen closes
                // only on errcode 200 when showBack is "show".
                override fun onChanged(result: HttpResult<*>?) {
                    ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                    if (result != null) {
                        if (result.errcode == 200 && "show" == getShowBack)
                            mBaseActivity().finish()
                    }
                }

            })

        //订单
        chatGptViewModel?.requestCreateOrderResult()
            ?.observe(this, ChatGptChatMemberRootFragmentInitViewModelClosure4(this))
    }

    /**
     * Forwards to myActivityResult, which is public, so the same handling can also be invoked
     * directly.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        myActivityResult(requestCode, resultCode, data)
    }

    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // requestCode and resultCode are ignored; only the "pay_result" string in the extras
        // decides the outcome.
        if (data == null) return

        val payResult = data.extras?.getString("pay_result")
        if (payResult.isNullOrEmpty()) return

        // Matching ignores case, and any value other than success, fail or cancel is ignored
        // without feedback.
        when {
            payResult.equals("success", ignoreCase = true) -> {
                ToastHelper.shortToast(mBaseActivity(), "支付成功！")
                // Closing after success follows the same showBack rule as the back button and the
                // code redemption.
                if ("show" == getShowBack) {
                    mBaseActivity().finish()
                }
            }
            payResult.equals("fail", ignoreCase = true) -> {
                ToastHelper.shortToast(mBaseActivity(), "支付失败！")
            }
            payResult.equals("cancel", ignoreCase = true) -> {
                ToastHelper.shortToast(mBaseActivity(), "你已取消了本次订单的支付")
            }
        }
    }
}
