/*
 * Lets the user pick one top-up option from the list in the QsHomeBean argument, then sends a
 * refuel request through SybeVikViewModel and passes a successful answer to OnLinePayHelper. The
 * selection is kept in two places, getId and the isChecked flags in dataList, and both initData
 * and item clicks update them together. onlySelf, taken from phonepay_only_self, decides whether
 * the account number or the typed number is sent. The confirm view stays disabled from the tap
 * until the observer gets an answer. myActivityResult turns the "pay_result" extra into a toast.
 */
package com.sybevik.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initWebView
import com.ixbevan.showViews
import com.sybevik.adapter.SybeVikAdapter
import com.sybevik.bean.SybeVikListBean
import com.sybevik.bean.SybeVikRefuelRequest
import com.sybevik.bean.QsHomeBean
import com.sybevik.viewmodel.SybeVikViewModel
import com.cyvenia.oem.R
import com.http.HttpResult
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.utils.StringHelper
import com.utils.ToastHelper

class FastRechargeFragment: BaseFragment() {
    companion object {
        /**
         * Holds whichever instance last ran initView; reading it before any instance has done so
         * throws UninitializedPropertyAccessException.
         */
        lateinit var mFragment: FastRechargeFragment

        /**
         * The bean is stored under "data", the same key that qsHomeBean reads, so the two keys
         * must stay the same.
         */
        fun newInstance(qsHomeBean: QsHomeBean): FastRechargeFragment {
            val instance = FastRechargeFragment()

            val bundle = Bundle()
            bundle.putSerializable("data", qsHomeBean)
            instance.arguments = bundle

            return instance
        }
    }

    private var mAdapter: SybeVikAdapter? = null

    /**
     * Read on first use; the cast needs arguments set by newInstance.
     */
    private val qsHomeBean: QsHomeBean by lazy {
        arguments?.getSerializable("data") as QsHomeBean
    }

    /**
     * Id of the checked option; while it is empty, confirm stops with a toast asking for an
     * amount.
     */
    var getId = ""
    var getPayType = ""


    /**
     * Defaults to true until initData reads phonepay_only_self.
     */
    var onlySelf = true


    override fun initView() {
        mFragment = this@FastRechargeFragment

        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.initRecyclerView(mBaseActivity(), spanCount = 1)
    }


    override fun setListener() {
        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.confirmTextView)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The phone check runs first and only in the other-number mode, so a missing
                // number is reported before a missing amount.
                if (!onlySelf && TextUtils.isEmpty(requireView().findViewById<EditText>(cn.rongcloud.im.R.id.inputPhoneNumber).text.toString().trim())) {
                    ToastHelper.shortToast(mBaseActivity(), "请输入手机号")
                    return
                }
                if (TextUtils.isEmpty(getId)) {
                    ToastHelper.shortToast(mBaseActivity(), "请选择到账金额")
                    return
                }
                // The request carries the checked id, the self-only flag and the number to top up.
                val request = SybeVikRefuelRequest()
                request.selfOnly = onlySelf
                request.id = getId
                // In self-only mode the account number is sent and the input field is ignored.
                request.mobile = if (onlySelf) StringHelper.getAccount(mBaseActivity()) else requireView().findViewById<EditText>(cn.rongcloud.im.R.id.inputPhoneNumber).text.toString().trim()
                sybeVikViewModel?.qsPayRefuel(request)
                // Disabled while the request is in flight so repeated taps send no duplicate; every
                // answer enables it again.
                v?.isEnabled = false


            }
        })
    }


    override fun initData() {
        initAdapter()
        initViewModel()
        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.phoneNumberText)?.text = StringHelper.getAccount(mBaseActivity())

        // Only the exact string "1" means self-only; any other value shows the input field and
        // hides the account number.
        if ("1" == qsHomeBean.phonepay_only_self) {
            onlySelf = true
            requireView().findViewById<TextView>(cn.rongcloud.im.R.id.phoneNumberText).showViews()
            requireView().findViewById<EditText>(cn.rongcloud.im.R.id.inputPhoneNumber).goneViews()
        } else {
            onlySelf = false
            requireView().findViewById<EditText>(cn.rongcloud.im.R.id.inputPhoneNumber).showViews()
            requireView().findViewById<TextView>(cn.rongcloud.im.R.id.phoneNumberText).goneViews()
        }


        // The first option starts checked and its id becomes getId; an empty qc_list leaves
        // dataList and getId as they were.
        if (qsHomeBean.qc_list.isNotEmpty()) {
            dataList.clear()
            dataList.addAll(qsHomeBean.qc_list)


            for (i in dataList.indices) {
                if (i == 0) {
                    dataList[i].isChecked = true
                    getId = dataList[i].id
                } else {
                    dataList[i].isChecked = false
                }
            }
        }
        mAdapter?.notifyDataSetChanged()



        // The tip page is loaded only when qc_tip is non-empty, so the web view is otherwise left
        // unset.
        if (!TextUtils.isEmpty(qsHomeBean.qc_tip)) {
            requireView().findViewById<WebView>(cn.rongcloud.im.R.id.webView)?.initWebView(qsHomeBean.qc_tip)
        }
    }


    /**
     * The adapter holds this same list object, so changing it and calling notifyDataSetChanged
     * updates what is shown.
     */
    private var dataList = ArrayList<SybeVikListBean>()
    private fun initAdapter() {
        mAdapter = SybeVikAdapter(dataList)

        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Single choice: tapping position 2 of 4 checks only index 2, clears 0, 1 and 3,
                // and sets getId to that item's id.
                for (index in dataList.indices) {
                    if (index == position) {
                        dataList[position].isChecked = true

                        getId = dataList[position].id
                    } else {
                        dataList[index].isChecked = false
                    }
                }
                mAdapter?.notifyDataSetChanged()
            }
        })
    }


    var sybeVikViewModel: SybeVikViewModel? = null
    private fun initViewModel() {
        sybeVikViewModel = ViewModelProvider(this).get(SybeVikViewModel::class.java)
        // The observer uses the fragment as its lifecycle owner, so answers are delivered only
        // while it is active.
        sybeVikViewModel?.requestQsPayResult()?.observe(this, object : Observer<HttpResult<*>> {
            override fun onChanged(httpResult: HttpResult<*>?) {
                // Re-enabled on every answer, whether it succeeds or fails.
                view?.findViewById<TextView>(cn.rongcloud.im.R.id.confirmTextView)?.isEnabled = true
                // Only errcode 200 with data counts as success; then data is cast to
                // CommonPayBean and passed to OnLinePayHelper, and any other result, including
                // null, toasts errmsg.
                if (httpResult != null && httpResult.errcode == 200 && httpResult.data != null) {
                    val bean = httpResult.data as CommonPayBean
                    // In this callback, only noneString and pay types not listed here show errmsg;
                    // the listed channels do nothing.
                    OnLinePayHelper.setPayData(mBaseActivity(), bean) { payType, _, _ ->
                        if (payType == OnLinePayHelper.aliPayString) {
                            // 支付宝支付

                        } else if (payType == OnLinePayHelper.weChatString) {
                            // 微信支付

                        } else if (payType == OnLinePayHelper.weChatMiniProgramString) {
                            // 微信小程序支付

                        } else if (payType == OnLinePayHelper.unionPayString) {
                            // 银联支付

                        } else if (payType == OnLinePayHelper.noneString) {
                            ToastHelper.shortToast(mBaseActivity(), httpResult.errmsg)
                        } else if (payType == OnLinePayHelper.umsAliPayString) {
                            // 自定义Pack-UMS支付 - 支付宝



                        } else if (payType == OnLinePayHelper.umsWeChatPayString) {
                            // 自定义Pack-UMS支付 - 微信



                        } else if (payType == OnLinePayHelper.umsUnionPayString) {
                            // 自定义Pack-UMS支付 - 银联


                        } else {
                            // 其他支付方式：提示返回信息


                            ToastHelper.shortToast(mBaseActivity(), httpResult.errmsg)
                        }
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), httpResult?.errmsg)
                }
            }
        })
    }


    /**
     * It is not an override, so the host must forward results to it. Only the "pay_result" extra
     * matters, compared ignoring case; a null intent or any other value shows nothing.
     */
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null) return

        val result = data.extras?.getString("pay_result")

        if (!TextUtils.isEmpty(result)) {
            if (result.equals("success", true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付成功！")

            } else if (result.equals("fail", true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付失败！")

            } else if (result.equals("cancel", true)) {
                ToastHelper.shortToast(mBaseActivity(), "你已取消了本次订单的支付")

            }
        }
    }


    override fun getLayout(): Int {
        return R.layout.fragment_fast_recharge
    }
}
