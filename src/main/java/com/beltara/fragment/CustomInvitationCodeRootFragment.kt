/*
 * Shows a screen where the user sees their current invitation code and submits a new one. On
 * initData it fetches the code info from the server, puts it in the old-code field and, if the
 * response carries HTML content, renders it through initWeb. The confirm button posts the typed
 * code. On success it sets RESULT_OK with an "isRefreshData" extra and, when showBack is "show",
 * closes the host activity. The lazily read showBack argument also decides whether the back row is
 * visible and whether the title bar is recolored.
 */
package com.beltara.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.rongcloud.im.R
import com.base.bean.CommonEmptyBean
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.beltara.bean.InviteCodeInfoBean
import com.utils.ColorHelper
import com.utils.ProgressDialogHelper
import com.utils.StringHelper
import com.utils.ToastHelper

/**
 * @Description  自定义邀请码界面
 */
class CustomInvitationCodeRootFragment : BaseFragment() {

    /**
     * Defaults to "show" when the argument is absent, so an instance built without newInstance
     * still shows a back row and closes its activity.
     */
    private val showBack: String by lazy { arguments().getString("showBack") ?: "show" }

    private val title: String by lazy { arguments().getString("title") ?: "自定义邀请码" }

    companion object {
        /**
         * Assigned in initView to the latest instance; being lateinit, reading it before any
         * initView has run throws.
         */
        lateinit var mFragment: CustomInvitationCodeRootFragment

        /**
         * The keys written here are the ones the lazy showBack and title properties read back, so
         * they must stay in step.
         */
        fun newInstance(showBack: String, title: String): CustomInvitationCodeRootFragment {
            val fragment = CustomInvitationCodeRootFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("showBack", showBack)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_custom_invitation_code
    }

    override fun initView() {
        // The white title bar is applied only in the closable mode.
        if ("show" == showBack)
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity() as Context, com.cyvenia.oem.R.color.white))
        mFragment = this
    }

    override fun setListener() {
        view!!.findViewById<LinearLayout?>(R.id.backLayout)?.setOnClickListener {
            if ("show" == showBack)
                mBaseActivity().finish()
        }
        view!!.findViewById<TextView?>(R.id.confirmBtn)?.setOnClickListener {
            // Empty input never reaches the server; the field's hint text is reused as the toast
            // message.
            if (TextUtils.isEmpty(view!!.findViewById<EditText?>(R.id.newInviteCode)?.text))
                ToastHelper.shortToast(mBaseActivity() as Context, view!!.findViewById<EditText?>(R.id.newInviteCode)?.hint)
            else {
                requestSetInviteCode("${view!!.findViewById<EditText?>(R.id.newInviteCode)?.text}")
            }
        }
    }

    override fun initData() {
        if ("show" == showBack)
            view!!.findViewById<LinearLayout?>(R.id.backLayout).showViews()
        else
            view!!.findViewById<LinearLayout?>(R.id.backLayout).goneViews()
        view!!.findViewById<TextView?>(R.id.centerText)?.text = title
        // Runs after the back row and title are set, so the screen is laid out while the request
        // is pending.
        requestInviteCodeInfo()
    }

    /**
     * 请求邀请信息
     */
    private fun requestInviteCodeInfo() {
        ProgressDialogHelper.showProgressDialog(mBaseActivity() as Context, "")
        val map: MutableMap<String, Any?> = HashMap()
        // The body is empty, and the response is parsed into InviteCodeInfoBean.
        HttpHelper.post(mBaseActivity() as Context, "${StringHelper.getHomeUrl(mBaseActivity() as Context)}api/user/invitecodeinfo", map, InviteCodeInfoBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val bean: HttpResult<*> = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                if (bean.errcode == 200) {
                    // The progress dialog is already cancelled above, so a reply that arrives
                    // after the view is gone still clears the spinner but touches no views.
                    if (view == null) return
                    val inviteCodeInfoBean: InviteCodeInfoBean = bean.data as InviteCodeInfoBean
                    view!!.findViewById<TextView?>(R.id.oldInviteCode)?.text = inviteCodeInfoBean.invite_code
                    // The WebView is configured and loaded only when content is non-empty;
                    // otherwise it is left untouched.
                    if (!TextUtils.isEmpty(inviteCodeInfoBean.content))
                        initWeb(inviteCodeInfoBean.content!!)
                } else
                    ToastHelper.shortToast(mBaseActivity() as Context, bean.errmsg)
            }
        })
    }

    /**
     * 设置邀请码
     */
    private fun requestSetInviteCode(inviteCode: String?) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity() as Context, "")
        val map: MutableMap<String, Any?> = HashMap()
        map["invite_code"] = inviteCode
        HttpHelper.post(mBaseActivity() as Context, "${StringHelper.getHomeUrl(mBaseActivity() as Context)}api/user/setinvitecode", map, CommonEmptyBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val bean: HttpResult<*> = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                // The server message is toasted whether the call succeeded or failed.
                ToastHelper.shortToast(mBaseActivity() as Context, bean.errmsg)
                if (bean.errcode == 200) {
                    val intent = Intent()
                    intent.putExtra("isRefreshData", "yes")
                    // The result is set even when showBack is not "show" and the activity stays
                    // open.
                    mBaseActivity().setResult(Activity.RESULT_OK, intent)
                    if ("show" == showBack)
                        mBaseActivity().finish()
                }
            }
        })
    }

    private fun initWeb(html: String) {
        // A null base URL is passed to loadDataWithBaseURL, so the HTML is loaded from a string with
        // no page origin.
        view!!.findViewById<WebView?>(R.id.webView)?.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        // These settings are applied after the load call on the same view.
        val webSettings: WebSettings? = view!!.findViewById<WebView?>(R.id.webView)?.settings
        webSettings?.javaScriptEnabled = true
        webSettings?.defaultTextEncodingName = "UTF-8"
        webSettings?.useWideViewPort = true
        webSettings?.loadWithOverviewMode = true
        webSettings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings?.javaScriptCanOpenWindowsAutomatically = true
        webSettings?.cacheMode = WebSettings.LOAD_NO_CACHE
        // Each call to initWeb installs new client instances.
        view!!.findViewById<WebView?>(R.id.webView)?.webViewClient = CustomInvitationCodeRootFragmentInitWebClosure()
        view!!.findViewById<WebView?>(R.id.webView)?.webChromeClient = CustomInvitationCodeRootFragmentInitWebClosure2()
        view!!.findViewById<WebView?>(R.id.webView)?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

}
