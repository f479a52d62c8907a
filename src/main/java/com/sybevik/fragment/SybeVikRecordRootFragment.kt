/*
 * Shows a paged list of order records fetched through a view model, where pull-to-refresh resets
 * to page one and load-more asks for the next page of ten. One LiveData observer receives every
 * page, appends it to the list the adapter shares, and ends both the refresh and load-more
 * animations. Tapping a record whose status is "wait" opens a confirm dialog. Confirming posts the
 * order number and pay type to an order-pay endpoint and hands the returned payment data to a
 * payment helper. Successful payment results, whether from the helper callback or from an activity
 * result, trigger an automatic refresh of the list.
 */
package com.sybevik.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.sybevik.adapter.SlowRechargeRecordAdapter
import com.sybevik.bean.QsOrderListBean
import com.sybevik.viewmodel.SybeVikViewModel
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.ColorHelper
import com.utils.ProgressDialogHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import com.view.CustomDialog

class SybeVikRecordRootFragment : BaseFragment() {
    /**
     * Only the exact value "show" turns on the back row, the tinted title bar and finishing the
     * activity on back click; a missing argument becomes "hide".
     */
    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    /**
     * Falls back to a fixed default title when no argument was given.
     */
    private val title by lazy { arguments().getString("title") ?: "\u5145\u503c\u8bb0\u5f55" }

    /**
     * The adapter holds this same list object, so it is changed in place and never reassigned;
     * replacing it would leave the adapter showing the old list.
     */
    private var dataList = ArrayList<QsOrderListBean>()
    private var sybeVikViewModel: SybeVikViewModel? = null
    private var mAdapter: SlowRechargeRecordAdapter? = null
    /**
     * Page numbers start at 1 and are sent as strings, always with a page size of "10".
     */
    private var pageIndex: Int = 1
    var promptCommonDialog: CustomDialog? = null
    /**
     * Lets only one next-page request run at a time: a load-more clears it, and every response
     * sets it back.
     */
    private var isLoadMore: Boolean = true

    override fun setListener() {
        // The listener is attached in every case, but a click only finishes the activity when
        // showBack is "show".
        val backLayout = view!!.findViewById<LinearLayout>(R.id.backLayout)
        backLayout?.setOnClickListener {
            if (showBack == "show") {
                mBaseActivity().finish()
            }
        }
    }

    override fun initView() {
        // The companion's mFragment points at whichever instance last ran initView.
        mFragment = this
        if (showBack == "show") {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
        }
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.initRecyclerView(mContext(), 0, 1)
    }

    override fun initData() {
        if (showBack == "show") {
            view!!.findViewById<LinearLayout>(R.id.backLayout).showViews()
        } else {
            view!!.findViewById<LinearLayout>(R.id.backLayout).goneViews()
        }
        val centerText = view!!.findViewById<TextView>(R.id.centerText)
        centerText?.text = title

        // The view model and its observer are set up before the refresh starts, and the adapter
        // exists before any response arrives to notify it.
        initViewModel()
        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        mAdapter = SlowRechargeRecordAdapter(dataList)
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        // The position indexes dataList directly; records with any status other than "wait" ignore
        // the tap.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            if ("wait" == dataList[position].status) {
                promptCommonDialog(
                    mBaseActivity(),
                    dataList[position].order_number
                )
            }
        }
    }

    private fun initRefresh() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener { it ->
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            sybeVikViewModel?.requestQsOrderList(mBaseActivity(), pageIndex.toString(), "10")
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            if (isLoadMore) {
                // After pages 1 and 2 have loaded, the next load-more sends "3".
                pageIndex += 1
                isLoadMore = false
                sybeVikViewModel?.requestQsOrderList(mBaseActivity(), pageIndex.toString(), "10")
            }
        }
    }

    private fun initViewModel() {
        sybeVikViewModel = ViewModelProvider(this).get(SybeVikViewModel::class.java)
        sybeVikViewModel?.run {
            requestQsOrderListResult()?.observe(this@SybeVikRecordRootFragment,
                Observer<HttpResult<*>> { result ->
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    isLoadMore = true
                    if (result != null && result.errcode == 200) {
                        // The data is treated as a list of order beans whenever errcode is 200.
                        val list = result.data as ArrayList<QsOrderListBean>
                        // A page is appended (a refresh has emptied the list first); an empty page
                        // adds nothing, and the adapter is notified in both cases.
                        if (list.isNotEmpty()) {
                            dataList.addAll(list)
                        }
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        // Stepping back lets the next load-more retry the same page. For example,
                        // a failed request for page 3 leaves pageIndex at 2, so the next load-more
                        // asks for 3 again; it never drops below 1.
                        if (pageIndex > 1) {
                            pageIndex -= 1
                        }
                        ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                    }
                })
        }
    }

    private fun promptCommonDialog(context: Context, order_number: String) {
        // Each call builds a new dialog and overwrites the field, so cancel and confirm dismiss
        // whichever dialog the field holds when clicked.
        promptCommonDialog = CustomDialog(context, com.cyvenia.oem.R.layout.dialog_prompt_common)
        promptCommonDialog?.setGravity(Gravity.CENTER)
        promptCommonDialog?.show()
        (promptCommonDialog?.getView(com.cyvenia.oem.R.id.confirmBtn) as TextView).text = "\u786e\u5b9a"
        promptCommonDialog?.setText(com.cyvenia.oem.R.id.contentText, "\u662f\u5426\u7ee7\u7eed\u652f\u4ed8\uff1f")
        promptCommonDialog?.setOnItemClickListener(com.cyvenia.oem.R.id.cancelBtn, View.OnClickListener {
            promptCommonDialog?.dismiss()
        })
        promptCommonDialog?.setOnItemClickListener(
            com.cyvenia.oem.R.id.confirmBtn,
            View.OnClickListener {
                promptCommonDialog?.dismiss()
                // The order number of the tapped record is paired with getPayType as it stands at
                // click time.
                requestOrderPay(order_number, getPayType)
            }
        )
    }

    /**
     * Nothing in this class assigns it; whatever value it has when confirm is clicked is sent as
     * payType.
     */
    var getPayType: String = ""

    internal fun requestOrderPay(order_number: String, payType: String) {
        // The progress dialog is cancelled first thing in onResult, for success and failure alike.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val paramsMap = HashMap<String, String>()
        paramsMap["order_number"] = order_number
        paramsMap["payType"] = payType
        // The endpoint path is appended to the home URL, and the response is parsed into a
        // CommonPayBean.
        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/phonepay/orderpay", paramsMap, CommonPayBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                val result = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                // Payment proceeds only with errcode 200 and non-null data; otherwise the server's
                // errmsg is toasted.
                if (result.errcode == 200 && result.data != null) {
                    val bean = result.data as CommonPayBean
                    // The callback reports the channel through payString along with a result code.
                    // Only aliPayString with code 9000 and weChatString with code 0 refresh the
                    // list here.
                    OnLinePayHelper.setPayData(mBaseActivity(), bean) { payString, retCode, _ ->
                        if (payString == OnLinePayHelper.aliPayString) {
                            if (retCode == 9000) {
                                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
                            }
                        } else if (payString == OnLinePayHelper.weChatString) {
                            if (retCode == 0) {
                                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
                            }
                        } else if (payString == OnLinePayHelper.weChatMiniProgramString) {

                        } else if (payString == OnLinePayHelper.noneString) {
                            // For noneString the server message is shown and the list is refreshed
                            // anyway.
                            ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
                        } else if (payString == OnLinePayHelper.unionPayString || payString == OnLinePayHelper.umsAliPayString || payString == OnLinePayHelper.umsWeChatPayString || payString == OnLinePayHelper.umsUnionPayString) {

                        } else {
                            // Any unlisted channel only shows the server message.
                            ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                        }
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    /**
     * Reads the "pay_result" extra and compares it without regard to case. Only "success"
     * refreshes the list, while unknown or empty values do nothing. requestCode and resultCode are
     * not checked.
     */
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null) {
            return
        }
        val payResult: String? = data.extras?.getString("pay_result")
        if (!TextUtils.isEmpty(payResult)) {
            if (payResult.equals("success", ignoreCase = true)) {
                ToastHelper.shortToast(mBaseActivity(), "\u652f\u4ed8\u6210\u529f\uff01")
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
            } else if (payResult.equals("fail", ignoreCase = true)) {
                ToastHelper.shortToast(mBaseActivity(), "\u652f\u4ed8\u5931\u8d25\uff01")
            } else if (payResult.equals("cancel", ignoreCase = true)) {
                ToastHelper.shortToast(mBaseActivity(), "\u4f60\u5df2\u53d6\u6d88\u4e86\u672c\u6b21\u8ba2\u5355\u7684\u652f\u4ed8")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result after the base class has handled it.
        myActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Both strings are stored as arguments and read lazily by showBack and title.
         */
        fun newInstance(showBack: String, title: String): SybeVikRecordRootFragment {
            val fragment = SybeVikRecordRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Reading this before any instance has run initView throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mFragment: SybeVikRecordRootFragment
    }

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_fast_slow_recharge_record
    }
}
