/*
 * Withdrawal screen fragment whose back button visibility and title come from the bundle built by
 * newInstance. initData shows or hides the back row, fills the title and fixed balance and account
 * texts, then subscribes to the AgentViewModel login result. setListener wires the back row, an
 * amount watcher that checks each edit against getBalance and getServiceCharge, and a link to
 * AgentAccountDetailsActivity. Both methods call requireView, so they work only after the
 * fragment's view exists.
 */
package com.welterex.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.welterex.activity.AgentAccountDetailsActivity
import com.welterex.bean.AgentLoginBean
import com.welterex.viewmodel.AgentViewModel
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.utils.ColorHelper
import com.utils.ToastHelper

class AgentWithdrawalsRootFragment : BaseFragment() {

    /**
     * Only the exact string "show" enables the back row; a missing argument falls back to "hide".
     */
    private val showBack: String by lazy {
        arguments().getString("showBack") ?: "hide"
    }

    private val title: String by lazy {
        arguments().getString("title") ?: "提现"
    }

    /**
     * Upper bound the amount watcher compares each entered value against.
     */
    private var getBalance = 0.0

    private var getServiceCharge = 0.0

    override fun getLayout(): Int {
        return R.layout.activity_agent_withdrawals
    }

    override fun initView() {
    }

    override fun setListener() {
        // The ids come from the cn.rongcloud.im R class; ?.apply skips wiring when the layout
        // lacks the view.
        requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout)?.apply {
            setOnClickListener {
                // With any other showBack value the row is hidden by initData and a tap does
                // nothing.
                if ("show" == showBack) {
                    mBaseActivity().finish()
                }
            }
        }

        requireView().findViewById<EditText>(cn.rongcloud.im.R.id.inputMoneyView)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(editable: Editable) {
                    // Empty text is ignored, so the setText("") calls below re-enter this watcher
                    // without showing a second toast.
                    if (editable.isNotEmpty()) {
                        try {
                            val inputMoney =
                                requireView().findViewById<EditText>(cn.rongcloud.im.R.id.inputMoneyView)?.text.toString()
                                    .toDouble()
                            // Any value above -1 passes; for example -0.5 goes on to the balance
                            // check while -1 shows the error toast.
                            if (inputMoney > -1) {
                                // Example: with getBalance 100.0, typing 150 shows the
                                // insufficient balance toast and clears the field.
                                if (inputMoney <= getBalance) {
                                    if(getServiceCharge >= 0){
                                        val serviceCharge = getServiceCharge
                                    }else{
                                        ToastHelper.shortToast(mBaseActivity(), "手续费有误")
                                        requireView().findViewById<EditText>(cn.rongcloud.im.R.id.inputMoneyView)?.setText("")
                                    }
                                } else {
                                    ToastHelper.shortToast(mBaseActivity(), "您的可提现金额不足")
                                    requireView().findViewById<EditText>(cn.rongcloud.im.R.id.inputMoneyView)?.setText("")
                                }
                            } else {
                                ToastHelper.shortToast(mBaseActivity(), "请输入正确提现金额")
                                requireView().findViewById<EditText>(cn.rongcloud.im.R.id.inputMoneyView)?.setText("")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
        }

        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.allWithdrawalsView)?.apply {
            setOnClickListener { }
        }

        requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.withdrawalsAccountLayout)?.apply {
            setOnClickListener { }
        }

        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.confirmTextView)?.apply {
            setOnClickListener { }
        }

        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.accountDetailsView)?.apply {
            setOnClickListener {
                AgentAccountDetailsActivity.startActivity(mBaseActivity())
            }
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            // The host's status bar is tinted white only when the back row is shown.
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            showViews(requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout))
        } else {
            goneViews(requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout))
        }

        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.centerText)?.apply {
            text = title
        }

        initViewModel()

        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.balanceTextView)?.apply {
            text = "¥1980.00"
        }

        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.withdrawalsAccountView)?.apply {
            text = "还未绑定提现账户"
        }

        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.statusTextView)?.apply {
            text = "去绑定"
        }
    }

    private var agentViewModel: AgentViewModel? = null
    private fun initViewModel() {
        // ViewModelProvider(this) scopes the model to this fragment, so it outlives configuration
        // changes but not the fragment itself.
        agentViewModel = ViewModelProvider(this).get(
            AgentViewModel::class.java
        )
        agentViewModel?.apply {
            // The fragment is the lifecycle owner, so results are delivered only while it is at
            // least started.
            requestLoginResult()?.observe(this@AgentWithdrawalsRootFragment) { result ->
                if (200 == result?.errcode) {
                    result?.data?.let {
                        val bean = it as AgentLoginBean
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                }
            }
        }
    }

    companion object {
        /**
         * The defaults match the fallbacks in the lazy getters, so newInstance() and a fragment
         * with no arguments behave alike.
         */
        fun newInstance(
            showBack: String = "hide",
            title: String = "提现"
        ): AgentWithdrawalsRootFragment {
            val fragment = AgentWithdrawalsRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

}
