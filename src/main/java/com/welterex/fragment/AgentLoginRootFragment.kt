/*
 * Shows an agent login form whose back button and title come from the arguments that newInstance
 * stores in the bundle. Tapping confirm checks that both the account and password fields are
 * non-empty, toasting the hint of the first empty field, then passes both strings to
 * AgentViewModel.requestLogin. The outcome comes back through the LiveData observed in
 * initViewModel, which opens AgentManagementActivity on a 200 code with data and otherwise toasts
 * the error message.
 */
package com.welterex.fragment

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.rongcloud.im.R
import com.welterex.activity.AgentManagementActivity
import com.welterex.bean.AgentLoginBean
import com.welterex.viewmodel.AgentViewModel
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.http.HttpResult
import com.utils.ColorHelper
import com.utils.ToastHelper

/**
 * 代理人登录
 */
class AgentLoginRootFragment : BaseFragment() {

    /**
     * Any value other than "show", including a missing argument, counts as hidden, so the back row
     * is gone and its click does nothing.
     */
    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    private val title by lazy { arguments().getString("title") ?: "代理人登录" }

    private var agentViewModel: AgentViewModel? = null

    companion object {
        /**
         * Both keys are always written here, so the lazy fallbacks in the fields only matter when
         * the fragment is built without this factory.
         */
        fun newInstance(showBack: String = "hide", title: String = "代理人登录") = AgentLoginRootFragment().apply {
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            arguments = bundle
        }
    }

    override fun getLayout(): Int = com.cyvenia.oem.R.layout.activity_agent_login

    override fun initView() {

    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            if ("show" == showBack) mBaseActivity().finish()
        }
        requireView().findViewById<TextView>(R.id.confirmTextView)?.setOnClickListener {
            // The account is checked before the password, so if both are empty only the account
            // hint is shown; TextUtils.isEmpty also treats a null text as empty.
            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.inputAccountView)?.text)) {
                ToastHelper.shortToast(mBaseActivity(), requireView().findViewById<EditText>(R.id.inputAccountView)?.hint)
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.inputPwdView)?.text)) {
                ToastHelper.shortToast(mBaseActivity(), requireView().findViewById<EditText>(R.id.inputPwdView)?.hint)
                return@setOnClickListener
            }

            // agentViewModel is assigned only in initViewModel, reached from initData, so until
            // then the safe call drops the request without any message.
            agentViewModel?.requestLogin(
                mBaseActivity(),
                requireView().findViewById<EditText>(R.id.inputAccountView)?.text.toString(),
                requireView().findViewById<EditText>(R.id.inputPwdView)?.text.toString()
            )
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
            showViews(requireView().findViewById<LinearLayout>(R.id.backLayout))
        } else
            goneViews(requireView().findViewById<LinearLayout>(R.id.backLayout))
        requireView().findViewById<TextView>(R.id.centerText)?.text = title

        initViewModel()
    }

    private fun initViewModel() {
        agentViewModel = ViewModelProvider(this).get(AgentViewModel::class.java)

        // The observer is bound to this fragment's lifecycle, so results are delivered only while
        // the fragment is active.
        agentViewModel?.requestLoginResult()?.observe(this, Observer<HttpResult<*>?> { result ->
            if (null != result && 200 == result.errcode) {
                if (null != result.data) {
                    val bean = result.data as AgentLoginBean
                    AgentManagementActivity.startActivity(mBaseActivity())
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        })
    }
}
