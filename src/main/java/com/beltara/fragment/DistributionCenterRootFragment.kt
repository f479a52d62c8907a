/*
 * Shows a distribution-center summary: initData fetches the account's earnings and team counts
 * from the server and writes them into ten text views. Four buttons open the balance record,
 * withdrawal, commission report and team screens. As in ContactTrainerRootFragment, the showBack
 * argument controls the back layout; here it also controls the top background. Each instance
 * stores itself in the companion's mFragment during initView, so that reference always points at
 * the most recently initialized instance.
 */
package com.beltara.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.beltara.activity.BalanceRecordActivity
import com.beltara.activity.CommissionReportActivity
import com.beltara.activity.MyTeamActivity
import com.beltara.activity.WithdrawalActivity
import com.beltara.bean.DistributionCenterInfoBean
import com.utils.ProgressDialogHelper
import com.utils.StatusBarHelper
import com.utils.StringHelper
import com.utils.ToastHelper

class DistributionCenterRootFragment : BaseFragment() {
    companion object {
        /**
         * Reading this before any instance has run initView throws, since it is lateinit, and it
         * keeps referring to that instance after its view is gone.
         */
        lateinit var mFragment: DistributionCenterRootFragment
        /**
         * Both parameters have defaults, so newInstance() with no arguments yields a hidden back
         * layout and the default title.
         */
        fun newInstance(
            showBack: String = "hide",
            title: String = "分销中心"
        ) =
            DistributionCenterRootFragment().apply {
                arguments = Bundle().apply {
                    putString("showBack", showBack)
                    putString("title", title)
                }
            }
    }

    /**
     * Only "show" enables the back action and the image top background; anything else, including a
     * missing argument, hides the back layout.
     */
    private val showBack: String by lazy {
        arguments().getString("showBack") ?: "hide"
    }

    private val title: String by lazy {
        arguments().getString("title") ?: "分销中心"
    }

    override fun getLayout(): Int {
        return R.layout.activity_distribution_center
    }

    override fun initView() {
        mFragment = this

    }

    override fun setListener() {
        // The listener is always set, but a tap only finishes the activity when showBack is
        // "show"; in every other case the layout is gone.
        requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout)?.setOnClickListener {
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }
        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.balanceRecordBtn)?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), BalanceRecordActivity::class.java))
        }
        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.withdrawalBtn)?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), WithdrawalActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.lookcommissionDetail)?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), CommissionReportActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.lookTeamDetail)?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), MyTeamActivity::class.java))
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            // The image background is applied to the top layout only in the show case.
            StatusBarHelper.setTopBbackGround(mBaseActivity(), requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.rootTopLayout), R.drawable.common_title_image_bg)
            requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout).showViews()
        } else {
            requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout).goneViews()
        }
        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.centerText)?.text = title

        // The request is sent again on every initData call; no earlier result is reused.
        requestInfo()
    }


    private fun requestInfo() {
        // The progress dialog has an empty message and is cancelled first thing in the callback,
        // for success and failure alike.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        // The endpoint takes no parameters, so an empty map is posted.
        val params: MutableMap<String, Any> = HashMap()
        // The endpoint path is appended directly to the configured home URL, so that URL needs a
        // trailing slash for the address to be valid.
        HttpHelper.post(
            mBaseActivity(),
            StringHelper.getHomeUrl(mBaseActivity()) + "api/distribution/info",
            params,
            DistributionCenterInfoBean::class.java,
            object : INetListenner<IBaseModel?> { override fun onResult(httpResultBase: IBaseModel?) {
                // The callback result is cast to HttpResult without a check, and errcode 200 is
                // treated as success.
                val jsonResult = httpResultBase as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                if (jsonResult.errcode == 200) {
                    // If the fragment's view was destroyed while the request was running, the
                    // success result is dropped, because requireView() would throw.
                    if (this@DistributionCenterRootFragment.view == null) return
                    val resultBean: DistributionCenterInfoBean =
                        jsonResult.data as DistributionCenterInfoBean
                    requireView().findViewById<TextView>(cn.rongcloud.im.R.id.dataTextOne)?.text =
                        resultBean.userinfo.total_jssr
                    // The balance name comes from StringHelper.getBalanceName with the key "3";
                    // with money "35.50" the text is the account prefix, that name and "¥35.50".
                    requireView().findViewById<TextView>(cn.rongcloud.im.R.id.dataTextTwo)?.text =
                        "账户" + StringHelper.getBalanceName(mBaseActivity(), "3") + "：¥" + resultBean.userinfo.money
                    // The monthly, previous-month and today figures get a ¥ prefix, while
                    // total_jssr and today_ordernum are shown as received.
                    requireView().findViewById<TextView>(cn.rongcloud.im.R.id.dataTextThree)?.text =
                        "¥" + (resultBean.userinfo.month_ygsr )
                    requireView().findViewById<TextView>(cn.rongcloud.im.R.id.dataTextFour)?.text =
                        "¥" + (resultBean.userinfo.pre_month_jssr)
                    requireView().findViewById<TextView>(cn.rongcloud.im.R.id.dataTextFive)?.text =
                        resultBean.userinfo.today_ordernum
                    requireView().findViewById<TextView>(cn.rongcloud.im.R.id.dataTextSix)?.text =
                        "¥" + (resultBean.userinfo.today_ygsr )
                    // A fixed note about the settlement schedule, not a value from the server.
                    requireView().findViewById<TextView>(cn.rongcloud.im.R.id.dataTextSeven)?.text =
                        "每月25日结算预估收益，本月预估收益则在下月25日结算"
                    // Team counts are converted with toString and given a unit suffix, so a total
                    // of 12 becomes "12" followed by the suffix.
                    requireView().findViewById<TextView>(cn.rongcloud.im.R.id.dataTextEight)?.text =
                        resultBean.myteam.total.toString() + "人"
                    requireView().findViewById<TextView>(cn.rongcloud.im.R.id.dataTextNine)?.text =
                        resultBean.myteam.a.toString() + "人"
                    requireView().findViewById<TextView>(cn.rongcloud.im.R.id.dataTextTen)?.text =
                        resultBean.myteam.b.toString() + "人"
                } else {
                    // On failure the server message is toasted, and this branch does not check
                    // whether the view still exists.
                    ToastHelper.shortToast(mBaseActivity(), jsonResult.errmsg)
                }
            } })
    }
}
