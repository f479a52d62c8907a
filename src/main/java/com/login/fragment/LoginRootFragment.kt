/*
 * Runs a login screen with three ways in (password, SMS code and WeChat) and ends every successful
 * path in the same place. Each login request stores the account, token and raw user info, then
 * calls requestBind with the push registration ID and the returned shop_id. When the bind
 * succeeds, requestBind sets the push alias to that shop ID and calls setBackData to open the main
 * screen. WeChat responses 30101 and 30102, and the register screen, instead start other
 * activities for a result. Those results come back through myActivityResult, which reads a shopId
 * extra and joins the same bind step. loginType and isShow are the mutable state that the click
 * handlers read and the two set*State methods write.
 */
package com.login.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.rongcloud.im.R
import com.base.bean.SendBean
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.google.gson.Gson
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.login.activity.BindPhoneInvitationCodeActivity
import com.login.activity.InvitationCodeActivity
import com.login.activity.RegisterActivity
import com.login.bean.LoginBean
import com.login.bean.PushBindBean
import com.login.bean.WeChatLoginBean
import com.main.activity.MainActivity
import com.melvirex.utils.JGPushHelper
import com.utils.ColorHelper
import com.utils.CountDownTimerUtils
import com.utils.LogHelper
import com.utils.MyClickableSpan
import com.utils.PreferenceHelper
import com.utils.ProgressDialogHelper
import com.utils.StringHelper
import com.utils.ToastHelper

/**
 * Works on the fragment's root view through requireView(), so the view lookups here only work
 * while that view exists.
 */
class LoginRootFragment : BaseFragment() {

    private var isShow = false//是否明文显示密码
    /**
     * When the argument is missing this defaults to "show". Only the exact value "show" makes the
     * back layout visible, lets the back click finish the activity and lets setBackData finish it.
     */
    private val showBack: String by lazy { arguments().getString("showBack") ?: "show" }
    private val title: String by lazy { arguments().getString("title") ?: "" }
    private val from: String by lazy { arguments().getString("from") ?: "" }
    /**
     * The login click treats any value other than "pwd" as SMS-code mode, including this initial
     * empty string. initData calls setLoginTypeState("pwd") so the screen starts in password mode.
     */
    internal var loginType = ""//pwd code

    override fun initView() {
        // Stores this instance in the companion's static field, so mFragment always holds
        // whichever instance most recently ran initView.
        mFragment = this@LoginRootFragment

        // Makes the right-hand "register" slot visible; initData sets its label.
        requireView().findViewById<TextView>(R.id.rightText).showViews()
    }

    override fun setListener() {
        // When showBack is anything but "show" the back layout is hidden and this click does
        // nothing.
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.rightLayout)?.setOnClickListener {
            // Request code 3 is handled in myActivityResult the same way as the WeChat codes 1 and
            // 2.
            startActivityForResult(Intent(mBaseActivity(), RegisterActivity::class.java), 3)
        }
        requireView().findViewById<TextView>(R.id.pwdLoginBtn)?.setOnClickListener {
            setLoginTypeState("pwd")
        }
        requireView().findViewById<TextView>(R.id.codeLoginBtn)?.setOnClickListener {
            setLoginTypeState("code")
        }
        requireView().findViewById<LinearLayout>(R.id.showPwdLayout)?.setOnClickListener {
            // Flips the stored flag first, so setShowPwdState receives the new state.
            isShow = !isShow
            setShowPwdState(isShow)
        }
        requireView().findViewById<TextView>(R.id.getCodeBtn)?.setOnClickListener {
            // Only emptiness is checked, not the number's format. The field's hint is reused as
            // the toast text, so the prompt doubles as the error message.
            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.inputPhoneNumber)?.text)) {
                ToastHelper.shortToast(mBaseActivity(), requireView().findViewById<EditText>(R.id.inputPhoneNumber)?.hint)
                return@setOnClickListener
            }
            requestSend(requireView().findViewById<EditText>(R.id.inputPhoneNumber)?.text.toString())
        }
        // The checks run in a fixed order: agreement checkbox, then phone number, then password or
        // code depending on loginType. The first check that fails shows a toast and returns, so no
        // request is sent.
        requireView().findViewById<TextView>(R.id.loginBtn)?.setOnClickListener {
            if (!requireView().findViewById<CheckBox>(R.id.checkBox).isChecked) {
                ToastHelper.shortToast(mBaseActivity(), "您需要阅读并同意服务条款。")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.inputPhoneNumber)?.text)) {
                ToastHelper.shortToast(mBaseActivity(), requireView().findViewById<EditText>(R.id.inputPhoneNumber)?.hint)
                return@setOnClickListener
            }
            if ("pwd" == loginType) {
                if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.inputPwdView)?.text)) {
                    ToastHelper.shortToast(mBaseActivity(), requireView().findViewById<EditText>(R.id.inputPwdView)?.hint)
                    return@setOnClickListener
                }
                requestLogin(requireView().findViewById<EditText>(R.id.inputPhoneNumber)?.text.toString(), requireView().findViewById<EditText>(R.id.inputPwdView)?.text.toString())
            } else {
                if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.inputCodeView)?.text)) {
                    ToastHelper.shortToast(mBaseActivity(), requireView().findViewById<EditText>(R.id.inputCodeView)?.hint)
                    return@setOnClickListener
                }
                requestMobileLogin(requireView().findViewById<EditText>(R.id.inputPhoneNumber)?.text.toString(), requireView().findViewById<EditText>(R.id.inputCodeView)?.text.toString())
            }
        }
        // Tapping anywhere on the surrounding layout toggles the checkbox, not only the box
        // itself.
        requireView().findViewById<LinearLayout>(R.id.checkBoxLayout)?.setOnClickListener {
            requireView().findViewById<CheckBox>(R.id.checkBox)?.isChecked = !requireView().findViewById<CheckBox>(R.id.checkBox).isChecked
        }
        // The WeChat button gets a listener built with this fragment. requestWxLogin and loginType
        // are internal, so other code in the module can reach them.
        requireView().findViewById<ImageView>(R.id.weChatLoginBtn)?.setOnClickListener(LoginRootFragmentSetListenerClosure9(this@LoginRootFragment))
    }

    override fun initData() {
        // Matches the back-click rule: the back layout shows only when showBack is exactly "show".
        if ("show" == showBack) {
            requireView().findViewById<LinearLayout>(R.id.backLayout).showViews()
        } else {
            requireView().findViewById<LinearLayout>(R.id.backLayout).goneViews()
        }
        requireView().findViewById<TextView>(R.id.centerText)?.text = title
        requireView().findViewById<TextView>(R.id.rightText)?.text = "注册"
        // Sets the initial mode and applies the initial masking state, so the layouts and the
        // password field agree with loginType and isShow.
        setLoginTypeState("pwd")
        setShowPwdState(isShow)
        // WeChat login appears only when the stored flag is exactly "1". A missing value falls
        // back to "0", which hides it.
        if ("1" == PreferenceHelper.getInstance(mBaseActivity()).getString("weChatLoginOpen", "0")) {
            requireView().findViewById<LinearLayout>(R.id.weChatLoginLayout).showViews()
        } else {
            requireView().findViewById<LinearLayout>(R.id.weChatLoginLayout).goneViews()
        }
        // Worked offsets: the text is 17 characters long. Indices 4..9 hold the first bracketed
        // title 《服务条款》, index 10 is 和, and indices 11..16 hold 《隐私协议》. Ends are exclusive, so the
        // ranges 4–10 and 11–17 cover exactly the two titles, brackets included.
        val mSpannableString = SpannableString("我已阅读《服务条款》和《隐私协议》")
        val mForegroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(mBaseActivity(), com.cyvenia.oem.R.color.main_color))
        val mForegroundColorSpan2 = ForegroundColorSpan(ContextCompat.getColor(mBaseActivity(), com.cyvenia.oem.R.color.main_color))
        mSpannableString.setSpan(mForegroundColorSpan, 4, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        mSpannableString.setSpan(mForegroundColorSpan2, 11, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Each link URL is the configured home URL with a fixed path appended. Each title
        // therefore opens its own agreement page.
        val mSpan1: MyClickableSpan = MyClickableSpan(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "appview/useragreement")
        val mSpan2: MyClickableSpan = MyClickableSpan(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "appview/privacyagreement")
        // The clickable spans use the same ranges as the colour spans, so the coloured text and
        // the tappable text line up.
        mSpannableString.setSpan(mSpan1, 4, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        mSpannableString.setSpan(mSpan2, 11, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        //必须设置，点击事件才会生效，setMovementMethod是添加点击的监听方法
        requireView().findViewById<TextView>(R.id.agreementTextView)?.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight keeps the tapped link from showing a coloured background.
        requireView().findViewById<TextView>(R.id.agreementTextView)?.highlightColor = Color.TRANSPARENT
        requireView().findViewById<TextView>(R.id.agreementTextView)?.text = mSpannableString
    }

    //设置登录类型
    private fun setLoginTypeState(type: String) {
        // Stored before the UI changes so the login click reads the mode that is now showing.
        loginType = type
        // The selected tab is drawn at 18f in black_3 and the other at 15f in gray_9. Only the
        // selected mode's input layout stays visible.
        if ("pwd" == type) {
            requireView().findViewById<TextView>(R.id.pwdLoginBtn)?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.black_3))
            requireView().findViewById<TextView>(R.id.pwdLoginBtn)?.textSize = 18f
            requireView().findViewById<TextView>(R.id.codeLoginBtn)?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.gray_9))
            requireView().findViewById<TextView>(R.id.codeLoginBtn)?.textSize = 15f
            requireView().findViewById<LinearLayout>(R.id.pwdLayout).showViews()
            requireView().findViewById<LinearLayout>(R.id.codeLayout).goneViews()
        } else {
            requireView().findViewById<TextView>(R.id.pwdLoginBtn)?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.gray_9))
            requireView().findViewById<TextView>(R.id.pwdLoginBtn)?.textSize = 15f
            requireView().findViewById<TextView>(R.id.codeLoginBtn)?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.black_3))
            requireView().findViewById<TextView>(R.id.codeLoginBtn)?.textSize = 18f
            requireView().findViewById<LinearLayout>(R.id.pwdLayout).goneViews()
            requireView().findViewById<LinearLayout>(R.id.codeLayout).showViews()
        }
    }

    //设置密码显示
    private fun setShowPwdState(isShow: Boolean) {
        // HideReturnsTransformationMethod shows the password as plain text;
        // PasswordTransformationMethod masks it.
        if (isShow) {
            requireView().findViewById<ImageView>(R.id.showPwdImage)?.setBackgroundResource(com.cyvenia.oem.R.mipmap.show_pwd_image)
            requireView().findViewById<EditText>(R.id.inputPwdView)?.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            requireView().findViewById<ImageView>(R.id.showPwdImage)?.setBackgroundResource(com.cyvenia.oem.R.mipmap.close_pwd_image)
            requireView().findViewById<EditText>(R.id.inputPwdView)?.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Puts the cursor after the last character once the transformation is set. This is skipped
        // when the field is empty.
        if (!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.inputPwdView)?.text)) {
            requireView().findViewById<EditText>(R.id.inputPwdView)?.setSelection(requireView().findViewById<EditText>(R.id.inputPwdView)?.text!!.length)
        }
    }

    private fun requestLogin(account: String, password: String) {
        // The progress dialog is closed in the callback before the result is checked. requestBind
        // then opens its own dialog for the second request.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map = HashMap<String, String>()
        map["account"] = account
        map["password"] = password
        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/user/login", map, LoginBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val baseModel = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                if (baseModel.errcode == 200) {
                    (baseModel.data as LoginBean).let { loginBean ->
                        PreferenceHelper.getInstance(mBaseActivity()).setAccount(account)
                        PreferenceHelper.getInstance(mBaseActivity()).setToken(loginBean.userinfo.token)
                        PreferenceHelper.getInstance(mBaseActivity()).setUserInfo(baseModel.text)
                        // Login is not finished here. The screen only moves on after requestBind
                        // gets errcode 200.
                        requestBind(JGPushHelper.getRegistrationID(mBaseActivity()), loginBean.userinfo.shop_id)
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), baseModel.errmsg)
                }
            }
        })
    }

    private fun requestSend(mobile: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        // The "mobilelogin" event sends with the phone number so the server can issue a code for
        // this login.
        map["event"] = "mobilelogin"
        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/sms/send", map, SendBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val baseModel = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                // The server message is shown whether the send succeeded or failed.
                ToastHelper.shortToast(mBaseActivity(), baseModel.errmsg)
                if (baseModel.errcode == 200) {
                    // Locks the button into a 60000 ms countdown that ticks every 1000 ms, which
                    // is 60 ticks. view?. is used instead of requireView(), so a response that
                    // arrives after the view is gone does not throw here.
                    CountDownTimerUtils(view?.findViewById<TextView>(R.id.getCodeBtn), 60000, 1000).start()
                }
            }
        })
    }

    /**
     * Same flow as requestLogin, but it posts mobile and captcha to the SMS login endpoint.
     */
    private fun requestMobileLogin(mobile: String, captcha: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        map["captcha"] = captcha
        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/user/mobilelogin", map, LoginBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val baseModel = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                if (baseModel.errcode == 200) {
                    (baseModel.data as LoginBean).let { loginBean ->
                        PreferenceHelper.getInstance(mBaseActivity()).setAccount(mobile)
                        PreferenceHelper.getInstance(mBaseActivity()).setToken(loginBean.userinfo.token)
                        PreferenceHelper.getInstance(mBaseActivity()).setUserInfo(baseModel.text)
                        requestBind(JGPushHelper.getRegistrationID(mBaseActivity()), loginBean.userinfo.shop_id)
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), baseModel.errmsg)
                }
            }
        })
    }

    /**
     * Shared final step for every login path. Only registration_id is posted; shopId is used after
     * a success to set the push alias.
     */
    private fun requestBind(registrationId: String, shopId: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map = HashMap<String, String>()
        map["registration_id"] = registrationId
        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/push/bind", map, PushBindBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val baseModel = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                // The server message is shown on both outcomes. On failure the stored account and
                // token stay saved, but the screen does not move on.
                ToastHelper.shortToast(mBaseActivity(), baseModel.errmsg)
                if (baseModel.errcode == 200) {
                    JGPushHelper.setAlias(mBaseActivity(), id = shopId)
                    setBackData()
                }
            }
        })
    }

    /**
     * Posts the WeChat authorization code. The errcode then picks one of three paths: a finished
     * login, one of two follow-up screens, or an error toast.
     */
    internal fun requestWxLogin(code: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map = HashMap<String, String>()
        map["code"] = code
        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/user/wxlogin", map, LoginBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val baseModel = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                // Logs the errcode before branching, so every WeChat outcome leaves a trace in the
                // log.
                LogHelper.i("data===", "===errcode===" + baseModel.errcode)
                when (baseModel.errcode) {
                    200 -> {
                        (baseModel.data as LoginBean).let { loginBean ->
                            PreferenceHelper.getInstance(mBaseActivity()).setAccount(loginBean.userinfo.mobile)
                            PreferenceHelper.getInstance(mBaseActivity()).setToken(loginBean.userinfo.token)
                            PreferenceHelper.getInstance(mBaseActivity()).setUserInfo(baseModel.text)
                            requestBind(JGPushHelper.getRegistrationID(mBaseActivity()), loginBean.userinfo.shop_id)
                        }
                    }

                    // 30101 parses the raw response text again as WeChatLoginBean to get
                    // authtoken. It then opens the phone-binding screen with request code 1.
                    30101 -> {
                        Gson().fromJson(baseModel.text, WeChatLoginBean::class.java).run {
                            val intent = Intent(mBaseActivity(), BindPhoneInvitationCodeActivity::class.java)    //验证手机
                            intent.putExtra("authToken", this.authtoken)
                            startActivityForResult(intent, 1)
                        }
                    }

                    // 30102 does the same with the invitation-code screen and request code 2. Both
                    // results come back through myActivityResult.
                    30102 -> {
                        Gson().fromJson(baseModel.text, WeChatLoginBean::class.java).run {
                            val intent = Intent(mBaseActivity(), InvitationCodeActivity::class.java)
                            intent.putExtra("authToken", this.authtoken)
                            startActivityForResult(intent, 2)
                        }
                    }

                    else -> {
                        ToastHelper.shortToast(mBaseActivity(), baseModel.errmsg)
                    }
                }
            }
        })
    }

    /**
     * Passes every result on to myActivityResult after the base class has handled it.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        myActivityResult(requestCode, resultCode, data)
    }

    /**
     * Public, so a result can also be handed in directly rather than through onActivityResult.
     */
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Acts only on request codes 1, 2 and 3, with non-null data and RESULT_OK. Anything else,
        // such as a cancelled screen, is ignored and leaves the user on the login screen.
        if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
            data?.let {
                if (resultCode == Activity.RESULT_OK) {
                    // Relies on the returned Intent carrying a shopId extra, which then goes
                    // through the same bind step as a direct login.
                    val shopId = it.getStringExtra("shopId")
                    requestBind(JGPushHelper.getRegistrationID(mBaseActivity()), shopId!!)
                }
            }
        }
    }

    private fun setBackData() {
        // from is only logged here; nothing else in this class reads it.
        LogHelper.i("data===", "===getFrom===" + from)
        // Always opens the main screen; this screen's activity is only finished when showBack is
        // "show". The OK result lets MainActivity repeat the tab click that asked for the login.
        mBaseActivity().setResult(Activity.RESULT_OK, Intent())
        MainActivity.startActivity(mBaseActivity())
        if ("show" == showBack) {
            mBaseActivity().finish()
        }
    }

    /**
     * The layout comes from the separate OEM resource package, not from this module's R.
     */
    override fun getLayout() = com.cyvenia.oem.R.layout.activity_login

    companion object {
        /**
         * Reading this before any instance has run initView throws
         * UninitializedPropertyAccessException, because the field is lateinit.
         */
        lateinit var mFragment: LoginRootFragment
        /**
         * Packs the three strings under the same keys that the lazy properties read. Values left
         * out fall back to those properties' defaults.
         */
        fun newInstance(showBack: String, title: String, from: String): LoginRootFragment {
            val loginRootFragment = LoginRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            bundle.putString("from", from)
            loginRootFragment.arguments = bundle
            return loginRootFragment
        }
    }
}
