/*
 * Shows a screen built from the agent login layout, set up by two optional string arguments that
 * newInstance packs into the fragment's Bundle. initData reads them to show or hide the back
 * control and to set the centre title, then binds to AgentViewModel and observes its login result.
 * A null result, or one whose errcode is not 200, is reported as a short toast of errmsg.
 */
package com.welterex.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.welterex.bean.AgentLoginBean
import com.welterex.viewmodel.AgentViewModel
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.utils.ColorHelper
import com.utils.ToastHelper

/**
 * Description:我要升级
 */
class AgentUpgradeRootFragment : BaseFragment() {
    /**
     * Read lazily on first use; a missing argument falls back to "hide", so the back control stays
     * gone unless a caller passes exactly "show".
     */
    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    private val title by lazy { arguments().getString("title") ?: "" }
    private var agentViewModel: AgentViewModel? = null

    companion object {
        fun newInstance(showBack: String = "hide", title: String = ""): AgentUpgradeRootFragment {
            val fragment = AgentUpgradeRootFragment()
            val bundle = Bundle()
            //非必传
            bundle.putString("showBack", showBack)
            //非必传
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_agent_login
    }

    override fun initView() {
    }

    override fun setListener() {
        //返回键
        requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout)?.setOnClickListener {
            // With any value other than "show" the click does nothing, matching the gone state set
            // in initData.
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        //是否显示返回键
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            showViews(requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout))
        } else {
            goneViews(requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout))
        }
        //title
        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.centerText)?.text = title

        initViewModel()
    }

    private fun initViewModel() {
        agentViewModel = ViewModelProvider(this)[AgentViewModel::class.java]
        // Observed with the fragment as lifecycle owner; the safe call on errmsg means a null
        // result passes null to ToastHelper.
        agentViewModel?.requestLoginResult()?.observe(this, Observer {
            if (it == null || it.errcode != 200) {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
                return@Observer
            }

            if (it.data != null) {
                val loginBean = it.data as AgentLoginBean
            }
        })
    }

}
