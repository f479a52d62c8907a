/*
 * Shows the recharge amounts carried by the QsHomeBean argument, lets the user pick one and sends
 * a pay request through SybeVikViewModel. initData fills the shared dataList from sc_list,
 * preselects the first amount and picks between the fixed account and a typed phone number from
 * phonepay_only_self. The confirm click checks that input and calls loadQsPayResult, and the
 * observer set up in initViewModel passes the returned CommonPayBean to OnLinePayHelper. getItemId
 * and getPayMoney hold the current choice and are written by both initData and the item click
 * listener. myActivityResult turns a pay_result extra into a toast.
 */
package com.sybevik.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initWebView
import com.ixbevan.showViews
import com.sybevik.adapter.SybeVikAdapter
import com.sybevik.bean.SybeVikListBean
import com.sybevik.bean.PayUrlBean
import com.sybevik.bean.QsHomeBean
import com.sybevik.viewmodel.SybeVikViewModel
import com.cyvenia.oem.R
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.fragment_slow_recharge.*

class SlowRechargeFragment : BaseFragment() {

    companion object {

        /**
         * The Bundle key "data" must match the key that the lazy qsHomeBean reads back.
         */
        fun newInstance(qsHomeBean: QsHomeBean): SlowRechargeFragment {
            val slowRechargeFragment = SlowRechargeFragment()
            val bundle = Bundle()
            bundle.putSerializable("data", qsHomeBean)
            slowRechargeFragment.arguments = bundle
            return slowRechargeFragment
        }

        /**
         * Assigned in initView to whichever instance ran it most recently; reading it before any
         * initView throws.
         */
        lateinit var mFragment: SlowRechargeFragment

    }

    var sybeVikViewModel: SybeVikViewModel? = null
    private var mAdapter: SybeVikAdapter? = null
    // Together with getItemId this holds the current selection; an empty getItemId blocks the
    // confirm click.
    private var getPayMoney = ""//到账金额
    var getItemId = ""
    var getPayType = ""//到账渠道

    private var dataList = ArrayList<SybeVikListBean>()

    // If arguments are missing, the cast of null to a non-null QsHomeBean throws on first access.
    private val qsHomeBean: QsHomeBean by lazy {
        arguments?.getSerializable("data") as QsHomeBean
    }
    // Only a starting value; initData overwrites it from phonepay_only_self.
    var onlySelf = true

    override fun initView() {
        mFragment = this
        recyclerView?.initRecyclerView(mBaseActivity, orientation = RecyclerView.VERTICAL)
    }

    override fun setListener() {
        confirmTextView?.setOnClickListener {
            // The phone number is checked only in the typed-number mode, because in self mode the
            // account is sent.
            if (!onlySelf)
                if (TextUtils.isEmpty(
                        inputPhoneNumber?.text?.trim().toString() ?: ""
                    )
                ) {
                    ToastHelper.shortToast(mBaseActivity, "请输入手机号")
                    return@setOnClickListener
                }
            if (TextUtils.isEmpty(getItemId)) {
                ToastHelper.shortToast(mBaseActivity, "请选择到账金额")
                return@setOnClickListener
            }
            // The recipient is the stored account in self mode, otherwise the trimmed typed
            // number.
            sybeVikViewModel?.loadQsPayResult(
                this, PayUrlBean(
                    getItemId,
                    "2",
                    "1",
                    if (onlySelf) StringHelper.getAccount(mBaseActivity) else inputPhoneNumber.text.toString()
                        .trim(), getPayMoney
                )
            )
            // Disabled after a request is sent so repeated taps do not send duplicate pay
            // requests; its answer enables it again.
            confirmTextView?.isEnabled = false
        }
    }

    override fun getLayout() = R.layout.fragment_slow_recharge

    override fun initData() {
        initAdapter()
        initViewModel()
        phoneNumberText?.text = StringHelper.getAccount(mBaseActivity)
        // Only the exact value "1" selects self mode; any other value, including empty, shows the
        // input field.
        if ("1" == qsHomeBean.phonepay_only_self) {
            onlySelf = true
            phoneNumberText.showViews()
            inputPhoneNumber.goneViews()
        } else {
            onlySelf = false
            inputPhoneNumber.showViews()
            phoneNumberText.goneViews()
        }
        // With an empty sc_list the list and the selection stay as they were, so getItemId stays
        // empty and confirm asks the user to choose an amount.
        if (qsHomeBean.sc_list.isNotEmpty()) {
            dataList.clear()
            dataList.addAll(qsHomeBean.sc_list)
            // The first amount is selected by default
            for (i in 0 until dataList.size) {
                if (i == 0) {
                    dataList[i].isChecked = true
                    getItemId = dataList[i].id
                    getPayMoney = dataList[i].price
                } else dataList[i].isChecked = false
            }
        }
        mAdapter?.notifyDataSetChanged()

        // An empty sc_tip leaves the web view unloaded.
        if (!TextUtils.isEmpty(qsHomeBean.sc_tip)) webView?.initWebView(qsHomeBean.sc_tip)
    }

    private fun initAdapter() {
        // The adapter wraps dataList itself, not a copy, so initData's clear and addAll show up
        // after notifyDataSetChanged; this is why initAdapter runs first.
        mAdapter = SybeVikAdapter(dataList)
        recyclerView?.adapter = mAdapter
        // Keeps a single choice: with four items and a tap at position 2, only item 2 is checked
        // and its id and price become the pending order.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            for (i in 0 until dataList.size) {
                if (i == position) {
                    dataList[i].isChecked = true
                    getItemId = dataList[i].id
                    getPayMoney = dataList[i].price
                } else dataList[i].isChecked = false
            }
            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun initViewModel() {
        sybeVikViewModel = ViewModelProvider(this).get(SybeVikViewModel::class.java)
        // The fragment is the lifecycle owner, and every answer re-enables the button, including
        // failures.
        sybeVikViewModel?.requestQsPayResult()?.observe(this) { httpResult ->
            confirmTextView?.isEnabled = true
            // A result counts as success only with errcode 200 and non-null data; in any other
            // case errmsg is shown, which is null when the whole result is null.
            if (httpResult != null && httpResult.errcode == 200 && httpResult.data != null) {
                val commonPayBean = httpResult.data as CommonPayBean
                OnLinePayHelper.setPayData(
                    mBaseActivity, commonPayBean
                ) { payType, _, _ ->
                    // Known online pay types are handled by the helper; anything else shows the server message
                    if (payType == OnLinePayHelper.aliPayString) {

                    } else if (payType == OnLinePayHelper.weChatString) {

                    } else if (payType == OnLinePayHelper.weChatMiniProgramString) {

                    } else if (payType == OnLinePayHelper.noneString) {
                        // The "none" type and any unknown type show the server message.
                        ToastHelper.shortToast(mBaseActivity, httpResult.errmsg)
                    } else if (payType == OnLinePayHelper.unionPayString) {

                    } else if (payType == OnLinePayHelper.umsAliPayString) {

                    } else if (payType == OnLinePayHelper.umsWeChatPayString) {

                    } else if (payType == OnLinePayHelper.umsUnionPayString) {

                    } else {
                        ToastHelper.shortToast(mBaseActivity, httpResult.errmsg)
                    }

                }
            } else ToastHelper.shortToast(mBaseActivity, httpResult?.errmsg)
        }
    }

    // requestCode and resultCode are ignored. The pay_result extra is compared without case
    // against success, fail and cancel, and any other value shows nothing.
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (null == data) return
        val msg = data.extras?.getString("pay_result")
        if (!TextUtils.isEmpty(msg)) {
            if (msg.equals("success", true)) {
                ToastHelper.shortToast(mBaseActivity, "支付成功！")
            } else if (msg.equals("fail", true)) {
                ToastHelper.shortToast(mBaseActivity, "支付失败！")
            } else if (msg.equals("cancel", true)) {
                ToastHelper.shortToast(mBaseActivity, "你已取消了本次订单的支付")
            }
        }
    }

}
