/*
 * Runs a phone-credit top-up screen: the user picks a package from server-supplied groups, then
 * places and pays an order. initData sets up the adapter and view model and requests the home
 * data. Its observer refills dataList, preselects a package and chooses whether to take a typed
 * number or show the account number. The confirm button checks this state and requests an order,
 * which is handed to OnLinePayHelper. The outcome arrives in onActivityResult as a "pay_result"
 * extra. The observers, the confirm listener and the nested adapter's click handler all share
 * onlySelf, itemId, payMoney and dataList.
 */
package com.elvevo.fragment

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initWebView
import com.ixbevan.showViews
import com.sybevik.activity.SybeVikRecordActivity
import com.sybevik.bean.QsHomeBean
import com.sybevik.viewmodel.SybeVikViewModel
import com.cyvenia.oem.R
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.elvevo.adapter.TelephoneBillRechargeAdapter
import com.elvevo.bean.QsHomeListBean
import com.utils.ColorHelper
import com.utils.CommonMsgPromptDialogHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_telephone_bill_recharge.*

class TelephoneBillRechargeRootFragment : BaseFragment() {

    private var mAdapter: TelephoneBillRechargeListAdapter? = null
    private var sybeVikViewModel: SybeVikViewModel? = null
    private var onlySelf = false//只能为自己充值
    // Defaults to "hide" when the argument is absent; only the exact string "show" reveals the
    // back button and lets it close the host activity.
    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    private val title by lazy { arguments().getString("title") ?: "话费充值" }
    // The adapter wraps this same instance, so it is cleared and refilled in place rather than
    // reassigned, and notifyDataSetChanged then sees the new rows.
    private var dataList = ArrayList<QsHomeListBean>()
    private var itemId = ""//选择的套餐ID
    private var payType = ""//支付类型
    private var payMoney = ""//支付总价

    companion object {
        /**
         * Overwritten each time initView runs, so it holds the most recently created view of this
         * fragment.
         */
        lateinit var mFragment: TelephoneBillRechargeRootFragment
        fun newInstance(showBack: String, title: String) =
            TelephoneBillRechargeRootFragment().apply {
                val bundle = Bundle()
                bundle.putString("showBack", showBack)
                bundle.putString("title", title)
                arguments = bundle
            }
    }

    override fun getLayout(): Int = R.layout.activity_telephone_bill_recharge

    override fun initView() {
        mFragment = this
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            // With any other showBack value the back area ignores taps.
            if ("show" == showBack)
                mBaseActivity().finish()
        }
        orderRootLayout?.setOnClickListener { startActivity(Intent(mBaseActivity(), SybeVikRecordActivity::class.java)) }
        confirmTextView?.setOnClickListener {
            // onlySelf is false until the home data reply says otherwise, so a typed number is
            // demanded until then.
            if (!onlySelf && inputPhoneNumber.text.toString().trim().isEmpty()) {
                ToastHelper.shortToast(mBaseActivity(), "请输入手机号")
                return@setOnClickListener
            }
            // itemId stays empty until a reply preselects a package or the user taps one.
            if (itemId.isEmpty()) {
                ToastHelper.shortToast(mBaseActivity(), "请选择到账金额")
                return@setOnClickListener
            }
            // 仅限本人充值时使用当前账号，否则使用输入的号码
            val phoneNumber = if (onlySelf) phoneNumberView.text.toString() else inputPhoneNumber.text.toString()
            // The order reply is handled by the requestQsPayV3Result observer set up in
            // initViewModel.
            sybeVikViewModel?.requestQsPayV3(mBaseActivity(), itemId, phoneNumber, payType)
            // Disabled while the order is in flight so repeated taps send no duplicate; every
            // answer enables it again.
            confirmTextView?.isEnabled = false
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            backLayout.showViews()
        } else {
            backLayout.goneViews()
        }
        centerText?.text = title
        initAdapter()
        initViewModel()
        // initViewModel must run first: before it, sybeVikViewModel is null and this safe call
        // would skip the request.
        sybeVikViewModel?.requestQsHomeV2(mBaseActivity())
        phoneNumberView?.text = StringHelper.getAccount(mBaseActivity())
    }

    private fun initAdapter() {
        recyclerView?.initRecyclerView(mBaseActivity(), spanCount = 1)
        mAdapter = TelephoneBillRechargeListAdapter(dataList)
        recyclerView?.adapter = mAdapter
    }

    private fun initViewModel() {
        sybeVikViewModel = ViewModelProvider(this)[SybeVikViewModel::class.java]
        sybeVikViewModel?.requestQsHomeV2Result()?.observe(this) {
            // Only errcode 200 counts as success; anything else, including a null result, toasts
            // errmsg, which may itself be null.
            if (null != it && 200 == it.errcode) {
                val data = (it.data as QsHomeBean)
                // The dialog cannot be dismissed by back or outside taps, and its button callback
                // does nothing more.
                if ("1" == data.open_modal) {
                    CommonMsgPromptDialogHelper.commonMsgPromptDialog(mBaseActivity(), "提示", data.modal_content, cancelable = false) { _, _ -> }
                }
                if (!data.notice.isNullOrEmpty()) {
                    ledTextView?.text = data.notice
                    ledTextView?.init(mBaseActivity().windowManager)
                    ledTextView?.startScroll()
                }
                // "1" limits top-ups to the logged-in account shown in phoneNumberView; any other
                // value shows the input field instead.
                if ("1" == data.phonepay_only_self) {
                    onlySelf = true
                    phoneNumberView.showViews()
                    inputPhoneNumber.goneViews()
                } else {
                    onlySelf = false
                    inputPhoneNumber.showViews()
                    phoneNumberView.goneViews()
                }
                dataList.clear()
                if (null != data.list && data.list.isNotEmpty()) dataList.addAll(data.list)
                // Selects the first item of the first non-empty group. Example: groups with items
                // [], [a, b], [c] skip group 0, check a, set itemId and payMoney from a, and stop.
                // If every group is empty, itemId and payMoney keep their earlier values.
                var i = 0
                while (i < dataList.size) {
                    if (dataList[i].items.isNotEmpty()) {
                        dataList[i].items[0].isChecked = true
                        itemId = dataList[i].items[0].id
                        payMoney = dataList[i].items[0].price
                        priceTextView?.text = payMoney
                        break
                    }
                    i++
                }
                // Rebinds the rows so the checked flag set above is drawn.
                mAdapter?.notifyDataSetChanged()
                if (!data.rule.isNullOrEmpty()) {
                    webView?.initWebView(data.rule!!)
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        }
        sybeVikViewModel?.requestQsPayV3Result()?.observe(this) {
            // Re-enabled before the result is checked, so a failed or empty reply also lets the
            // user try again.
            confirmTextView?.isEnabled = true
            if (null != it && 200 == it.errcode && null != it.data) {
                val data = (it.data as CommonPayBean)
                // The lambda's payType shadows the field. Only the none channel and unrecognised
                // types toast errmsg; the named channels take no action here.
                OnLinePayHelper.setPayData(mBaseActivity(), data) { payType, _, _ ->
                    if (OnLinePayHelper.aliPayString == payType) {

                    } else if (OnLinePayHelper.weChatString == payType) {

                    } else if (OnLinePayHelper.weChatMiniProgramString == payType) {

                    } else if (OnLinePayHelper.noneString == payType) {
                        ToastHelper.shortToast(mBaseActivity(), it.errmsg)
                    } else if (OnLinePayHelper.unionPayString == payType) {

                    } else if (OnLinePayHelper.umsAliPayString == payType) {

                    } else if (OnLinePayHelper.umsWeChatPayString == payType) {

                    } else if (OnLinePayHelper.umsUnionPayString == payType) {

                    } else {
                        ToastHelper.shortToast(mBaseActivity(), it.errmsg)
                    }
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        }
    }

    /**
     * 支付结果回调处理
     */
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returns quietly without extras. Values are compared ignoring case, and any value other
        // than success, fail or cancel shows nothing.
        if (null == data || null == data.extras) return
        val result = data.extras!!.getString("pay_result")
        if (!result.isNullOrEmpty()) {
            if (result.equals("success", true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付成功！")
            } else if (result.equals("fail", true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付失败！")
            } else if (result.equals("cancel", true)) {
                ToastHelper.shortToast(mBaseActivity(), "你已取消了本次订单的支付")
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after the base handling so the payment outcome is reported whenever this fragment
        // receives an activity result.
        myActivityResult(requestCode, resultCode, data)
    }

    // Inner so it can read dataList and write the fragment's itemId, payMoney and priceTextView
    // from the child click handler.
    inner class TelephoneBillRechargeListAdapter(data: List<QsHomeListBean>) :
        BaseQuickAdapter<QsHomeListBean, BaseViewHolder>(R.layout.item_telephone_bill_recharge_list, data) {

        override fun convert(holder: BaseViewHolder, bean: QsHomeListBean) {
            holder.setText(R.id.titleTextView, bean.title)
            holder.setText(R.id.timeTextView, bean.summary)
            val listRecyclerView = holder.getView<RecyclerView>(R.id.listRecyclerView)
            // Indexes dataList by layoutPosition instead of using bean; the two match because this
            // adapter wraps dataList itself.
            if (dataList[holder.layoutPosition].items.isNotEmpty()) {
                listRecyclerView?.initRecyclerView(mBaseActivity(), spanCount = 2)
                // A new child adapter is built on every bind, over the group's own item list, so
                // changed isChecked flags appear after a rebind.
                val childAdapter = TelephoneBillRechargeAdapter(dataList[holder.layoutPosition].items)
                listRecyclerView?.adapter = childAdapter
                childAdapter.setOnItemClickListener { _, _, position ->
                    // 取消所有分组的选中状态，只保留当前点击项
                    for (group in dataList) {
                        for (item in group.items) {
                            item.isChecked = false
                        }
                    }
                    // Example: tapping the second item of group 1 clears every flag, checks
                    // dataList[1].items[1] and copies its id and price into itemId and payMoney.
                    // notifyDataSetChanged then rebinds all groups so the old selection
                    // disappears.
                    val childData = dataList[holder.layoutPosition].items
                    childData[position].isChecked = true
                    itemId = childData[position].id
                    payMoney = childData[position].price
                    priceTextView?.text = payMoney
                    notifyDataSetChanged()
                }
            } else {
                // Clearing the adapter stops a recycled row from showing the packages of the group
                // it last displayed.
                listRecyclerView?.adapter = null
            }
        }
    }
}
