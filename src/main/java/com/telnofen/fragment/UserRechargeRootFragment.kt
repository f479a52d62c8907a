/*
 * Shows a recharge screen: the user picks a balance type from a tab bar, sees that type's items in
 * a three-column grid and pays for the checked item. Selecting a tab asks UserRechargeViewModel
 * for that type's items. The items observer refills the shared dataList, pre-checks the first
 * entry and stores its id in itemId. The confirm button sends itemId and payType to
 * requestCreateOrder, and the order observer passes the returned CommonPayBean to OnLinePayHelper.
 * The showBack argument decides whether the back button appears and whether a finished payment
 * closes the host activity.
 */
package com.telnofen.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initWebView
import com.ixbevan.showViews
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.telnofen.activity.UserRechargeRecordActivity
import com.telnofen.adapter.UserRechargeAdapter
import com.telnofen.bean.UserRechargeItemsBean
import com.telnofen.bean.UserRechargeItemsListBean
import com.telnofen.viewmodel.UserRechargeViewModel
import com.utils.ColorHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import com.webview.view.X5WebView

class UserRechargeRootFragment : BaseFragment() {
    private var userRechargeViewModel: UserRechargeViewModel? = null
    private var mAdapter: UserRechargeAdapter? = null

    /**
     * Read lazily from the arguments set in newInstance. Only the exact value "show" enables the
     * back button and the activity-closing paths; any other or missing value behaves like "hide".
     */
    private val showBack: String by lazy { arguments().getString("showBack") ?: "hide" }

    private val title: String by lazy { arguments().getString("title") ?: "" }

    /**
     * Backing list shared with mAdapter. It is cleared and refilled in place, never replaced, so
     * the adapter always holds this same instance.
     */
    private var dataList = ArrayList<UserRechargeItemsListBean>()
    /**
     * Id of the checked item, or empty when nothing is checked; the confirm button refuses to
     * order while it is empty.
     */
    private var itemId = ""
    private var payType = ""
    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_user_recharge
    }

    override fun initView() {
        // Stores this instance in the companion's lateinit mFragment; reading that field before
        // any instance reaches this point throws.
        mFragment = this
    }

    override fun setListener() {
        view!!.findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            // The back row only acts when showBack is "show"; otherwise the tap does nothing.
            if ("show" == showBack) mBaseActivity().finish()

        }
        view!!.findViewById<TextView>(R.id.confirmTextView)?.setOnClickListener {
            if (itemId.isEmpty()) {
                ToastHelper.shortToast(mBaseActivity(), "请选择充值")
                return@setOnClickListener
            }

            // The outcome arrives asynchronously through requestCreateOrderResult, which is
            // observed in initViewModel.
            userRechargeViewModel?.requestCreateOrder(mBaseActivity(), itemId, payType)
        }
        view!!.findViewById<LinearLayout>(R.id.rechargeRecordLayout)?.setOnClickListener {
            UserRechargeRecordActivity.startActivity(mBaseActivity())
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            setTitleLayoutImage(view!!.findViewById<LinearLayout>(R.id.rootTopLayout), mBaseActivity(), com.cyvenia.oem.R.mipmap.user_recharge_top_bg)
            view!!.findViewById<LinearLayout>(R.id.backLayout).showViews()
        } else {
            view!!.findViewById<LinearLayout>(R.id.backLayout).goneViews()
        }
        view!!.findViewById<TextView>(R.id.centerText)?.text = title
        // initViewModel runs before initTabLayout so that userRechargeViewModel is already set
        // when the tab listener calls it.
        initAdapter()
        initViewModel()
        initTabLayout()
    }

    private fun initAdapter() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(mBaseActivity(), spanCount = 3)
        mAdapter = UserRechargeAdapter(dataList)
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        // Single-choice selection: it checks the tapped row, unchecks all others and records the
        // tapped id. For example, tapping position 2 of 5 rows leaves only dataList[2] checked and
        // sets itemId to dataList[2].id.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            for (i in 0 until dataList.size) {
                if (i == position) {
                    dataList[i].isChecked = true
                    itemId = dataList[i].id
                } else {
                    dataList[i].isChecked = false
                }
            }
            // A full refresh is used because up to two rows change their checked state.
            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun initTabLayout() {
        // Clears any earlier tabs before configuring, so the tab bar is rebuilt from scratch each
        // time initData runs.
        view!!.findViewById<QMUITabSegment>(R.id.tabLayout)?.reset()
        view!!.findViewById<QMUITabSegment>(R.id.tabLayout)?.setMode(QMUITabSegment.MODE_SCROLLABLE)
        view!!.findViewById<QMUITabSegment>(R.id.tabLayout)?.setHasIndicator(true)
        view!!.findViewById<QMUITabSegment>(R.id.tabLayout)?.setIndicatorWidthAdjustContent(true)
        view!!.findViewById<QMUITabSegment>(R.id.tabLayout)?.setDefaultNormalColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.gray_6))
        view!!.findViewById<QMUITabSegment>(R.id.tabLayout)?.setDefaultSelectedColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.main_color))
        view!!.findViewById<QMUITabSegment>(R.id.tabLayout)?.addOnTabSelectedListener(object : QMUITabSegment.OnTabSelectedListener {
            override fun onTabSelected(index: Int) {
                // Maps the tab index to the item type sent to the server: index 0 gives "score",
                // index 1 gives "money", and every other index gives "exchange_balance".
                userRechargeViewModel?.requestItems(mBaseActivity(), when (index) {
                    0 -> "score"
                    1 -> "money"
                    else -> "exchange_balance"
                })
            }

            override fun onTabUnselected(index: Int) {
            }

            override fun onTabReselected(index: Int) {
            }

            override fun onDoubleTap(index: Int) {

            }
        })
        // Tabs are added in the order the index mapping above expects, so indices 0, 1 and 2 use
        // balance name keys "1", "3" and "2".
        view!!.findViewById<QMUITabSegment>(R.id.tabLayout).addTab(QMUITabSegment.Tab(StringHelper.getBalanceName(mBaseActivity(), "1")))
        view!!.findViewById<QMUITabSegment>(R.id.tabLayout).addTab(QMUITabSegment.Tab(StringHelper.getBalanceName(mBaseActivity(), "3")))
        view!!.findViewById<QMUITabSegment>(R.id.tabLayout).addTab(QMUITabSegment.Tab(StringHelper.getBalanceName(mBaseActivity(), "2")))
        // The selection listener is registered before this call, so selecting the first tab goes
        // through onTabSelected.
        view!!.findViewById<QMUITabSegment>(R.id.tabLayout).selectTab(0)
        view!!.findViewById<QMUITabSegment>(R.id.tabLayout).notifyDataChanged()
    }

    private fun initViewModel() {
        userRechargeViewModel = ViewModelProvider(this).get(UserRechargeViewModel::class.java)
        userRechargeViewModel?.requestItemsResult()?.observe(this, Observer {
            if (it != null && it.errcode == 200) {
                if (it.data != null) {
                    val data = it.data as UserRechargeItemsBean
                    // The old selection and list are dropped and the adapter is notified before
                    // refilling. An empty response therefore leaves an empty grid and an empty
                    // itemId.
                    itemId = ""
                    dataList.clear()
                    mAdapter?.notifyDataSetChanged()
                    if (data.list.isNotEmpty()) dataList.addAll(data.list)
                    // Pre-checks the first item. For example, a response with 3 items leaves item
                    // 0 checked and itemId set to its id.
                    for (i in 0 until dataList.size) {
                        if (i == 0) {
                            dataList[i].isChecked = true
                            itemId = dataList[i].id
                        } else {
                            dataList[i].isChecked = false
                        }
                    }
                    mAdapter?.notifyDataSetChanged()
                    view!!.findViewById<TextView>(R.id.accountTextView)?.text = data.mobile
                    // The web view is only loaded when content is non-empty, so an empty value
                    // keeps whatever the view already shows.
                    if (!TextUtils.isEmpty(data.content)) {
                        view!!.findViewById<X5WebView>(R.id.webView)?.initWebView(data.content!!)
                    }
                }
            } else {
                // Also reached when the result itself is null; errmsg is then passed to the toast
                // as null.
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })

        userRechargeViewModel?.requestCreateOrderResult()?.observe(this, Observer {
            if (it != null && it.errcode == 200) {
                if (it.data != null) {
                    val data = it.data as CommonPayBean
                    // The callback reports which channel was used and its result code. Only the
                    // Alipay and WeChat branches can close the activity, and only when showBack is
                    // "show" and the code equals the value each branch tests.
                    OnLinePayHelper.setPayData(mBaseActivity(), data) { payType, resultCode, failMessage ->
                        if (payType == OnLinePayHelper.aliPayString) {
                            if (resultCode == 9000 && "show" == showBack) mBaseActivity().finish()
                        } else if (payType == OnLinePayHelper.weChatString) {
                            if (resultCode == 0 && "show" == showBack) mBaseActivity().finish()
                        } else if (payType == OnLinePayHelper.weChatMiniProgramString) {

                        } else if (payType == OnLinePayHelper.noneString) {
                            // Shows the order response's own message, not a channel-specific
                            // failure text.
                            ToastHelper.shortToast(mBaseActivity(), it.errmsg)
                        } else if (payType == OnLinePayHelper.unionPayString ||
                                payType == OnLinePayHelper.umsAliPayString ||
                                payType == OnLinePayHelper.umsWeChatPayString ||
                                payType == OnLinePayHelper.umsUnionPayString) {

                        } else {
                            ToastHelper.shortToast(mBaseActivity(), it.errmsg)
                        }
                    }
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })
    }

    /**
     * Reads the "pay_result" extra and compares it case-insensitively against "success", "fail"
     * and "cancel". Any other value, a missing extra or a null Intent does nothing. The
     * requestCode and resultCode arguments are ignored.
     */
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null) {
            return
        }
        val payResult = data.extras?.getString("pay_result")
        if (!TextUtils.isEmpty(payResult)) {
            if (payResult.equals("success", ignoreCase = true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付成功！")
                // The activity only closes on success, and only when the fragment was opened with
                // showBack "show".
                if ("show" == showBack) mBaseActivity().finish()
            } else if (payResult.equals("fail", ignoreCase = true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付失败！")
            } else if (payResult.equals("cancel", ignoreCase = true)) {
                ToastHelper.shortToast(mBaseActivity(), "你已取消了本次订单的支付")
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result so payment outcomes delivered to this fragment reach the same
        // handling.
        myActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Holds the instance that most recently ran initView.
         */
        lateinit var mFragment: UserRechargeRootFragment

        /**
         * The defaults match the fallbacks used by the lazy showBack and title fields, so omitting
         * an argument and passing the default behave the same.
         */
        fun newInstance(showBack: String = "hide", title: String = ""): UserRechargeRootFragment {
            val args = Bundle()
            val fragment = UserRechargeRootFragment()
            args.putString("showBack", showBack)
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }

}
