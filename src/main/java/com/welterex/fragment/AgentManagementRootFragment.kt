/*
 * Shows the agent management dashboard, with a back button and title taken from the arguments that
 * newInstance stores in the bundle. Each tappable row or label starts its own agent activity,
 * using the host activity as context and passing no data from this screen. initData sets up the
 * top area and back button according to showBack, writes the title, and then creates the view
 * model. The view model's login-result LiveData is observed, but only a failed result produces
 * anything visible, in the form of an error toast.
 */
package com.welterex.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.rongcloud.im.R
import com.welterex.activity.AgentCommissionDetailsActivity
import com.welterex.activity.AgentRechargeActivity
import com.welterex.activity.AgentRecommendActivity
import com.welterex.activity.AgentRecommendDetailsActivity
import com.welterex.activity.AgentRecordActivity
import com.welterex.activity.AgentWithdrawalsActivity
import com.welterex.activity.AgentWithdrawalsRecordActivity
import com.welterex.bean.AgentLoginBean
import com.welterex.viewmodel.AgentViewModel
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.http.HttpResult
import com.utils.StatusBarHelper
import com.utils.ToastHelper

/**
 * 代理人管理
 */
class AgentManagementRootFragment : BaseFragment() {

    /**
     * Anything other than "show", including a missing argument, hides the back row and makes its
     * click do nothing.
     */
    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }

    private val title by lazy { arguments().getString("title") ?: "代理人管理" }

    private var agentViewModel: AgentViewModel? = null

    companion object {
        /**
         * Both keys are always written, so the lazy defaults in the fields apply only when the
         * fragment is created some other way.
         */
        fun newInstance(showBack: String = "hide", title: String = "代理人管理") = AgentManagementRootFragment().apply {
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            arguments = bundle
        }
    }

    override fun getLayout(): Int = com.cyvenia.oem.R.layout.activity_agent_management

    override fun initView() {

    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            if ("show" == showBack) mBaseActivity().finish()
        }
        // Every listener below follows the same pattern: it launches one screen and keeps no state
        // of its own, so adding a row means adding one more findViewById-and-start pair.
        requireView().findViewById<TextView>(R.id.withdrawalTextView)?.setOnClickListener {
            AgentWithdrawalsActivity.startActivity(mBaseActivity())
        }
        requireView().findViewById<LinearLayout>(R.id.agentRecommendLayout)?.setOnClickListener {
            AgentRecommendActivity.startActivity(mBaseActivity())
        }
        requireView().findViewById<LinearLayout>(R.id.agentRechargeLayout)?.setOnClickListener {
            AgentRechargeActivity.startActivity(mBaseActivity())
        }
        requireView().findViewById<LinearLayout>(R.id.recommendDetailsLayout)?.setOnClickListener {
            AgentRecommendDetailsActivity.startActivity(mBaseActivity())
        }
        requireView().findViewById<LinearLayout>(R.id.commissionDetailsLayout)?.setOnClickListener {
            AgentCommissionDetailsActivity.startActivity(mBaseActivity())
        }
        requireView().findViewById<LinearLayout>(R.id.withdrawalsRecordLayout)?.setOnClickListener {
            AgentWithdrawalsRecordActivity.startActivity(mBaseActivity())
        }
        requireView().findViewById<LinearLayout>(R.id.rechargeRecordLayout)?.setOnClickListener {
            AgentRecordActivity.startActivity(mBaseActivity())
        }
    }

    override fun initData() {
        // Only in the "show" case is rootTopLayout given the agent_management_bg image through
        // StatusBarHelper; in the hidden case the top area is left as the layout defines it.
        if ("show" == showBack) {
            StatusBarHelper.setTopBbackGround(mBaseActivity(), requireView().findViewById<LinearLayout>(R.id.rootTopLayout), com.cyvenia.oem.R.mipmap.agent_management_bg)
            showViews(requireView().findViewById<LinearLayout>(R.id.backLayout))
        } else
            goneViews(requireView().findViewById<LinearLayout>(R.id.backLayout))
        requireView().findViewById<TextView>(R.id.centerText)?.text = title
        // initViewModel is called from initData, so the observer is registered only after the
        // title has been written.
        initViewModel()

        (requireView().findViewById<TextView>(R.id.balanceTextView))?.text = "1198.00"
    }

    private fun initViewModel() {
        // ViewModelProvider(this) scopes the view model to this fragment, so it is a separate
        // instance from the one the login fragment holds and shares none of its state.
        agentViewModel = ViewModelProvider(this).get(AgentViewModel::class.java)

        agentViewModel?.requestLoginResult()?.observe(this, Observer<HttpResult<*>?> { result ->
            if (null != result && 200 == result.errcode) {
                if (null != result.data) {
                    val bean = result.data as AgentLoginBean
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        })
    }
}
