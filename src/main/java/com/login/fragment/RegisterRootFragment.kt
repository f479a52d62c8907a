/*
 * The type argument picks the title and the hidden fields, the SMS scene for the code button, the
 * required fields, and which of three api/user actions receives the form. initData creates
 * appViewModel and observes its SMS result; until then, taps on the code button send nothing.
 * request posts the form. On errcode 200 it stores the login and finishes the host activity with
 * its result; any other code only shows errmsg and leaves the form as it was.
 */
package com.login.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.fragment.BaseFragment
import com.cyvenia.oem.R
import com.daldavel.viewmodel.AppViewModel
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.ixbevan.goneViews
import com.login.bean.LoginBean
import com.utils.CountDownTimerUtils
import com.utils.PreferenceHelper
import com.utils.ProgressDialogHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_register.*

/**
 * One form for the three screens the login opens: "register" (phone, SMS code, password and an
 * optional invitation code), "bindPhone" (the phone a WeChat login must bind, with the authToken
 * of that login) and "invitationCode" (the invitation code a WeChat login must give). On success
 * the user is logged in and the screen returns RESULT_OK with the "shopId" the login binds push to.
 */
class RegisterRootFragment : BaseFragment() {

    // A missing argument means "register". An unknown value gets the 注册 title, but because it is
    // not "register" it also loses the password field.
    private val type: String by lazy { arguments().getString("type") ?: "register" }
    // Empty when absent; only bindPhone and invitationCode send it, under the form key authtoken.
    private val authToken: String by lazy { arguments().getString("authToken") ?: "" }
    private var appViewModel: AppViewModel? = null

    override fun getLayout() = R.layout.activity_register

    override fun initView() {
        requireView().findViewById<TextView>(R.id.centerText).text = when (type) {
            "bindPhone" -> "绑定手机号"
            "invitationCode" -> "填写邀请码"
            else -> "注册"
        }
        // Only register asks for a password; the other two types hide that field and never read
        // it.
        if ("register" != type) inputPwdView.goneViews()
        // invitationCode needs no phone or SMS code, so goneViews is applied to the phone field
        // and codeLayout.
        if ("invitationCode" == type) inputPhoneNumber.goneViews(codeLayout)
    }

    override fun setListener() {
        requireView().findViewById<View>(R.id.backLayout).setOnClickListener { mBaseActivity().finish() }
        getCodeBtn.setOnClickListener {
            if (isEmpty(inputPhoneNumber)) return@setOnClickListener
            // bindPhone uses the bindmobile scene. invitationCode never gets here, because its
            // hidden, empty phone field stops it at the check above.
            appViewModel?.requestSend(mBaseActivity(), inputPhoneNumber.text.toString(), if ("register" == type) "register" else "bindmobile")
        }
        confirmBtn.setOnClickListener {
            val map = HashMap<String, String>()
            when (type) {
                "invitationCode" -> {
                    // Only the invitation code is required, and it is sent along with the
                    // authToken from the WeChat login.
                    if (isEmpty(inputInvitationCode)) return@setOnClickListener
                    map["authtoken"] = authToken
                    map["invite_code"] = inputInvitationCode.text.toString()
                    request("api/user/wxinvitecode", map)
                }
                else -> {
                    // Checks run in order: phone, then SMS code, then the password for register
                    // only. Only the first empty field's hint is shown.
                    if (isEmpty(inputPhoneNumber) || isEmpty(inputCodeView)) return@setOnClickListener
                    if ("register" == type && isEmpty(inputPwdView)) return@setOnClickListener
                    map["mobile"] = inputPhoneNumber.text.toString()
                    map["captcha"] = inputCodeView.text.toString()
                    // Sent even when empty, which keeps the invitation code optional on these two
                    // forms.
                    map["invite_code"] = inputInvitationCode.text.toString()
                    if ("register" == type) {
                        map["password"] = inputPwdView.text.toString()
                        request("api/user/register", map)
                    } else {
                        map["authtoken"] = authToken
                        request("api/user/wxbindmobile", map)
                    }
                }
            }
        }
    }

    override fun initData() {
        appViewModel = ViewModelProvider(this).get(AppViewModel::class.java)
        // The server's message is shown either way. Only errcode 200 starts the countdown on
        // getCodeBtn: 60000 ms in 1000 ms ticks, which is 60 ticks.
        appViewModel?.requestSendResult()?.observe(this, Observer {
            ToastHelper.shortToast(mBaseActivity(), it.errmsg)
            if (it.errcode == 200) {
                CountDownTimerUtils(getCodeBtn, 60000, 1000).start()
            }
        })
    }

    /** An empty field is refused with its hint. */
    private fun isEmpty(editText: EditText): Boolean {
        // TextUtils.isEmpty is true for null or zero-length text, so a field holding only spaces
        // passes the check.
        if (TextUtils.isEmpty(editText.text)) {
            ToastHelper.shortToast(mBaseActivity(), editText.hint)
            return true
        }
        return false
    }

    private fun request(action: String, map: HashMap<String, String>) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + action, map, LoginBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val baseModel = model as HttpResult<*>
                // The dialog shown at the start of request is cancelled before either branch runs.
                ProgressDialogHelper.cancelProgressDialog()
                // On 200, the mobile becomes the stored account and the token and raw response
                // text are stored too. RESULT_OK then carries shop_id as "shopId" and the activity
                // finishes.
                if (baseModel.errcode == 200) {
                    (baseModel.data as LoginBean).userinfo.let { userinfo ->
                        PreferenceHelper.getInstance(mBaseActivity()).setAccount(userinfo.mobile)
                        PreferenceHelper.getInstance(mBaseActivity()).setToken(userinfo.token)
                        PreferenceHelper.getInstance(mBaseActivity()).setUserInfo(baseModel.text)
                        mBaseActivity().setResult(Activity.RESULT_OK, Intent().putExtra("shopId", userinfo.shop_id))
                        mBaseActivity().finish()
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), baseModel.errmsg)
                }
            }
        })
    }

    companion object {
        /**
         * The two strings become the type and authToken arguments, which are read lazily above.
         */
        fun newInstance(type: String, authToken: String): RegisterRootFragment {
            val fragment = RegisterRootFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("authToken", authToken)
            fragment.arguments = bundle
            return fragment
        }
    }
}
