/*
 * Builds an agent's offline recharge screen. Its back-button mode and title come from the fragment
 * arguments that newInstance writes. initData reads those arguments to show or hide the back
 * layout and set the title. It then registers an observer on the view model's login result and
 * fills in the contact text views. The click handlers in setListener use the same showBack value,
 * so the back action agrees with whether the back layout is visible.
 */
package com.welterex.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.rongcloud.im.R
import com.welterex.bean.AgentLoginBean
import com.welterex.viewmodel.AgentViewModel
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.http.HttpResult
import com.utils.ClipboardManagerHelper
import com.utils.ColorHelper
import com.utils.ToastHelper
import com.utils.YMIntentHelper

//代理线下充值界面
class AgentOfflineRechargeRootFragment : BaseFragment() {

    companion object {
        /**
         * Both defaults are written into the bundle. The lazy fields below therefore fall back to
         * the same values only when a key is absent from the arguments.
         */
        fun newInstance(showBack: String = "hide", title: String = "线下充值"): AgentOfflineRechargeRootFragment {
            val fragment = AgentOfflineRechargeRootFragment()
            val bundle = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_agent_offline_recharge
    }

    /**
     * This is evaluated once, on first access, so the arguments must already be set by then. Any
     * value other than "show" behaves like "hide".
     */
    private val showBack by lazy {
        arguments().getString("showBack") ?: "hide"
    }

    private val title by lazy {
        arguments().getString("title") ?: "线下充值"
    }

    override fun initView() {

    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            // This mirrors initData, which keeps backLayout visible only in "show" mode. A click
            // closes the host activity only in that mode.
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }
        requireView().findViewById<TextView>(R.id.callPhoneView)?.setOnClickListener {
            YMIntentHelper.systemCall(mBaseActivity(), "")
        }
        requireView().findViewById<TextView>(R.id.copyWeChat)?.setOnClickListener {
            ClipboardManagerHelper.copyContent(mBaseActivity(), "") { }
        }
        requireView().findViewById<TextView>(R.id.copyQqView)?.setOnClickListener {
            ClipboardManagerHelper.copyContent(mBaseActivity(), "") { }
        }
    }

    override fun initData() {
        // In "show" mode the title bar is tinted white. These two lookups use no safe call, so the
        // layout must contain backLayout or they fail.
        if ("show" == showBack) {
            setTitleLayoutColor(
                mBaseActivity(), ColorHelper.getColor(
                    mBaseActivity(), com.cyvenia.oem.R.color.white
                )
            )
            requireView().findViewById<LinearLayout>(R.id.backLayout).showViews()
        } else {
            requireView().findViewById<LinearLayout>(R.id.backLayout).goneViews()
        }
        requireView().findViewById<TextView>(R.id.centerText)?.text = title

        initViewModel()
        requireView().findViewById<TextView>(R.id.phoneNumberView)?.text = "13800000000"
        requireView().findViewById<TextView>(R.id.weChatView)?.text = "微信号：13800000000"
        requireView().findViewById<TextView>(R.id.qqNumberView)?.text = "QQ号：13800000000"
    }


    /**
     * ViewModelProvider(this) scopes the instance to this fragment. The field stays null until
     * initViewModel runs.
     */
    private var agentViewModel: AgentViewModel? = null
    private fun initViewModel() {
        agentViewModel = ViewModelProvider(this).get(AgentViewModel::class.java)

        // When errcode is 200 and data is non-null, the payload is cast to AgentLoginBean. Any
        // other code, or a null response, shows errmsg in a toast; that message is null when the
        // response itself is null.
        agentViewModel?.requestLoginResult()?.observe(this, Observer { response: HttpResult<*>? ->
            if (response != null && response.errcode == 200) {
                if (response.data != null) {
                    val data = response.data as AgentLoginBean
                }
            } else ToastHelper.shortToast(mBaseActivity(), response?.errmsg)
        })
    }
}
