/*
 * Asks the user to authorize WeChat binding and reports the server's answer. On confirm,
 * OnLinePayHelper.weChatBind runs with the app's WeChat app id. When its callback returns code 1,
 * the message is passed to UserViewModel.requestBindWeChat. initViewModel observes the result,
 * shows its errmsg as a toast, and closes the activity on errcode 200 only when showBack is
 * "show". userViewModel is created only in initViewModel, so a confirm before that finds it null
 * and sends nothing.
 */
package com.beltara.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.pay.utils.OnLinePayHelper
import com.utils.ColorHelper
import com.utils.ToastHelper
import com.viewmodel.UserViewModel

class WeChatBindRootFragment : BaseFragment() {

    companion object{

        lateinit var mFragment: WeChatBindRootFragment

        fun newInstance(showBack: String, title: String) = WeChatBindRootFragment().apply {
            arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
            }
        }
    }

    /**
     * Only "show", also the fallback, enables the back button and closing the activity.
     */
    private val showBack by lazy{ arguments().getString("showBack") ?: "show" }
    private val title by lazy{ arguments().getString("title") ?: "微信授权" }

    private var userViewModel: UserViewModel? = null

    override fun initView() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
        }
    }

    override fun setListener() {

        view?.findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }

        view?.findViewById<TextView>(R.id.confirmTextView)?.setOnClickListener {
            // WeChat's authorisation code (code 1) goes to the server; its answer arrives through
            // requestBindWeChatResult observed in initViewModel.
            OnLinePayHelper.weChatBind(mBaseActivity(), getString(R.string.wx_appid)) { code, msg ->
                if (code == 1) userViewModel?.requestBindWeChat(mBaseActivity(), msg)
            }
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            view?.findViewById<LinearLayout>(R.id.backLayout)?.let { showViews(it) }
        } else {
            view?.findViewById<LinearLayout>(R.id.backLayout)?.let { goneViews(it) }
        }
        view?.findViewById<TextView>(R.id.centerText)?.apply {
            text = title
        }

        view?.findViewById<TextView>(R.id.titleTextView)?.apply {
            text = getString(R.string.app_name) + "申请微信授权获得以下权限"
        }

        initViewModel()
    }

    private fun initViewModel() {
        // Provider scoped to this fragment, so the view model lives as long as the fragment.
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // The fragment is the lifecycle owner, so results are delivered only while it is active.
        userViewModel?.requestBindWeChatResult()?.observe(this, Observer {
            result->
            ToastHelper.shortToast(mBaseActivity(), result.errmsg)
            // When showBack is not "show", a successful bind only shows the toast and the screen
            // stays open.
            if (result.errcode == 200 && "show" == showBack) {
                mBaseActivity().finish()
            }
        })
    }

    override fun getLayout(): Int = R.layout.activity_we_chat_bind

}
