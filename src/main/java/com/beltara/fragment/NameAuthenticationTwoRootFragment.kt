/*
 * Real-name verification page. load fetches the current state from api/user/idcardinfo and hands
 * the answer to a closure object. requestVerified submits the name and ID number, and a second
 * closure handles the reply. setTextData and initWeb fill the two inputs and the agreement web
 * view and can be called from outside the fragment. The result of a payment made on another screen
 * comes back through myActivityResult.
 */
package com.beltara.fragment

import android.content.Intent
import android.widget.EditText
import com.beltara.bean.IdCardInfoBean
import com.cyvenia.oem.R
import com.http.HttpHelper
import com.http.IBaseModel
import com.pay.bean.CommonPayBean
import com.utils.ProgressDialogHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import com.webview.view.X5WebView

/**
 * 实名认证：未认证时填写姓名、身份证号提交(可能需支付)，已认证时只显示
 */
class NameAuthenticationTwoRootFragment : BeltaraRootFragment("实名认证") {

    /**
     * mFragment holds only the most recent instance, so opening a second page replaces the first.
     * Reading it before any initView has run throws UninitializedPropertyAccessException.
     */
    companion object {
        /**
         * Set in initView to the latest instance; the activity hands it the pay results.
         */
        lateinit var mFragment: NameAuthenticationTwoRootFragment

        fun newInstance(showBack: String, title: String) = NameAuthenticationTwoRootFragment().withArguments(showBack, title)
    }

    /**
     * Makes the protected showBack readable from outside the class hierarchy.
     */
    val getShowBack: String get() = showBack

    override fun getLayout(): Int = R.layout.activity_name_authentication_two

    override fun initView() {
        super.initView()
        // Registers this instance every time its view is set up.
        mFragment = this
    }

    /**
     * 获取实名认证数据
     */
    override fun load() {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        // Sends no parameters. The answer is parsed as IdCardInfoBean, and the closure receives
        // this fragment so it can update it.
        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/user/idcardinfo", HashMap<String, String>(),
            IdCardInfoBean::class.java, NameAuthenticationTwoRootFragmentRequestIdCardInfoClosure<IBaseModel>(this))
    }

    /**
     * 提交实名认证
     */
    fun requestVerified(realname: String, idcard: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map = HashMap<String, String>()
        map["realname"] = realname
        map["idcard"] = idcard
        // The submit reply is parsed as CommonPayBean pay data rather than a plain result.
        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/user/verified", map,
            CommonPayBean::class.java, NameAuthenticationTwoRootFragmentRequestVerifiedClosure<IBaseModel>(this))
    }

    fun setTextData(realname: String?, idcard: String?) {
        requireView().findViewById<EditText>(R.id.userNameText)?.setText(realname)
        requireView().findViewById<EditText>(R.id.userAccountText)?.setText(idcard)
    }

    fun initWeb(html: String) {
        // The HTML is loaded as UTF-8 text with no base URL or history URL.
        requireView().findViewById<X5WebView>(R.id.webView)?.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    /**
     * The "pay_result" of a verification paid outside the app; a paid one is loaded again.
     */
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the "pay_result" extra is read; requestCode and resultCode are ignored. The value
        // is lowercased first, so "SUCCESS" also reloads. Any other value, or no extra at all,
        // does nothing.
        when (data?.extras?.getString("pay_result")?.lowercase()) {
            "success" -> {
                ToastHelper.shortToast(mBaseActivity(), "支付成功！")
                load()
            }
            "fail" -> ToastHelper.shortToast(mBaseActivity(), "支付失败！")
            "cancel" -> ToastHelper.shortToast(mBaseActivity(), "你已取消了本次订单的支付")
        }
    }
}
