/*
 * A phone-bill recharge screen that fetches its home data through LanroVikViewModel, keeps every
 * returned group in allDataList, and shows in dataList only the groups and items whose mobile_type
 * contains the selected carrier code. On a successful response, the observer in initViewModel
 * refills allDataList and calls initMobileTitle("yd"). That call restyles the three tabs and runs
 * handleData, which rebuilds dataList and preselects the first item. It also copies that item's id
 * and prices into the public fields. The outer RecyclerView and its adapter share the same
 * dataList instance, so the list is changed in place and never reassigned. Payment results and
 * account picks come back through onActivityResult.
 */
package com.lanrovik.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.main.utils.RequestCodeHelper
import com.member.activity.MemberCenterActivity
import com.lanrovik.activity.MyAccountListActivity
import com.lanrovik.activity.LanroVikPhoneBillRechargeOrderListActivity
import com.lanrovik.adapter.LanroVikLedAdapter
import com.lanrovik.adapter.LanroVikPhoneBillRechargeAdapter
import com.lanrovik.bean.MyAccountListBean
import com.lanrovik.bean.PhoneBillRechargeHomeBean
import com.lanrovik.bean.PhoneBillRechargeHomeItemsBean
import com.lanrovik.bean.PhoneBillRechargeHomeItemsListBean
import com.lanrovik.utils.LanroVikHelper
import com.lanrovik.viewmodel.LanroVikViewModel
import com.stx.xmarqueeview.XMarqueeView
import com.quaretor.utils.UmpHelper
import com.utils.ColorHelper
import com.utils.ToastHelper
import com.webview.utils.WebViewHelper

class NewPhoneBillRechargeRootFragment : BaseFragment() {
    /**
     * Only the exact value "show" shows the back button, lets it finish the host, and finishes the
     * host after a successful payment; a missing argument becomes "hide".
     */
    internal val getShowBack by lazy { arguments().getString("showBack") ?: "hide" }
    private val getTitle by lazy { arguments().getString("title") ?: "话费充值" }
    /**
     * Holds the groups as the server sent them; handleData only reads from it, while dataList is
     * rebuilt on each tab change.
     */
    internal var allDataList: ArrayList<PhoneBillRechargeHomeItemsBean> = arrayListOf()
    internal var dataList: ArrayList<PhoneBillRechargeHomeItemsBean> = arrayListOf()
    /**
     * Stays null until initAdapter runs, so the notify calls in handleData do nothing before then.
     */
    internal var mAdapter: PhoneBillRechargeListAdapter? = null
    /**
     * handleData fills these from the preselected item, while getUrl comes from the response's
     * content_webview; they start empty until a response arrives.
     */
    var getItemId: String = ""
    /**
     * Tracks the current tab: initMobileTitle overwrites it before filtering, and before the first
     * response it defaults to "yd".
     */
    internal var getMobileType: String = "yd"
    var getRechargeMoney: String = ""
    var getPayMoney: String = ""
    var getTime: String = ""
    var getUrl: String = ""
    /**
     * Set from show_up_level on each response and passed to every inner item adapter when a row is
     * bound.
     */
    private var showMember = false
    internal var lanroVikViewModel: LanroVikViewModel? = null

    override fun initView() {
        // Publishes this instance through the companion's static mFragment; each instance that
        // runs initView replaces the previous reference.
        mFragment = this
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            // When the back button is hidden this check also keeps a tap from closing the host.
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.titleLayoutOne)
            ?.setOnClickListener { initMobileTitle("yd") }
        requireView().findViewById<LinearLayout>(R.id.titleLayoutTwo)
            ?.setOnClickListener { initMobileTitle("lt") }
        requireView().findViewById<LinearLayout>(R.id.titleLayoutThree)
            ?.setOnClickListener { initMobileTitle("dx") }
        requireView().findViewById<TextView>(R.id.myAccountView)?.setOnClickListener {
            MyAccountListActivity.startActivity(mBaseActivity())
        }
        // The whole row flips the checkbox, so a tap on its label toggles it too.
        requireView().findViewById<LinearLayout>(R.id.checkBoxLayout).setOnClickListener {
            requireView().findViewById<CheckBox>(R.id.checkBox).isChecked =
                !requireView().findViewById<CheckBox>(R.id.checkBox).isChecked
        }
        requireView().findViewById<TextView>(R.id.openMemberView)?.setOnClickListener {
            MemberCenterActivity.startActivity(mBaseActivity())
        }
        requireView().findViewById<LinearLayout>(R.id.orderRootLayout)?.setOnClickListener {
            LanroVikPhoneBillRechargeOrderListActivity.startActivity(mBaseActivity())
        }
        // The confirm tap is handled by a separate listener class that receives this fragment.
        requireView().findViewById<TextView>(R.id.confirmTextView)
            ?.setOnClickListener(NewPhoneBillRechargeRootFragmentSetListenerClosure9(this))
    }

    override fun initData() {
        // In "show" mode the title layout is tinted white and the back layout made visible;
        // otherwise the back layout is gone.
        if ("show" == getShowBack) {
            setTitleLayoutColor(
                mBaseActivity(),
                ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white)
            )
            requireView().findViewById<LinearLayout>(R.id.backLayout).showViews()
        } else {
            requireView().findViewById<LinearLayout>(R.id.backLayout).goneViews()
        }
        requireView().findViewById<TextView>(R.id.centerText)?.text = getTitle
        // View model observers and the adapter are set up before the request is sent, so a result
        // finds mAdapter created and dataList bound.
        initViewModel()
        initAdapter()
        lanroVikViewModel?.requestPhoneBillRechargeHome(mBaseActivity())
    }

    /**
     * Records the type, highlights one tab and greys the others: "yd" selects the first tab, "lt"
     * the second, and any other string, such as "dx" or an account's unknown type, the third. It
     * then refilters the data.
     */
    private fun initMobileTitle(mobileType: String) {
        getMobileType = mobileType
        when (mobileType) {
            "yd" -> {
                requireView().findViewById<LinearLayout>(R.id.titleLayoutOne)
                    ?.setBackgroundResource(com.cyvenia.oem.R.drawable.new_recharge_choice_title_bg_checked)
                requireView().findViewById<TextView>(R.id.titleViewOne)
                    ?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.black_3))
                requireView().findViewById<LinearLayout>(R.id.titleLayoutTwo)
                    ?.setBackgroundResource(com.cyvenia.oem.R.drawable.new_recharge_choice_title_bg_normal)
                requireView().findViewById<TextView>(R.id.titleViewTwo)
                    ?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.gray_6))
                requireView().findViewById<LinearLayout>(R.id.titleLayoutThree)
                    ?.setBackgroundResource(com.cyvenia.oem.R.drawable.new_recharge_choice_title_bg_normal)
                requireView().findViewById<TextView>(R.id.titleViewThree)
                    ?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.gray_6))
            }

            "lt" -> {
                requireView().findViewById<LinearLayout>(R.id.titleLayoutOne)
                    ?.setBackgroundResource(com.cyvenia.oem.R.drawable.new_recharge_choice_title_bg_normal)
                requireView().findViewById<TextView>(R.id.titleViewOne)
                    ?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.gray_6))
                requireView().findViewById<LinearLayout>(R.id.titleLayoutTwo)
                    ?.setBackgroundResource(com.cyvenia.oem.R.drawable.new_recharge_choice_title_bg_checked)
                requireView().findViewById<TextView>(R.id.titleViewTwo)
                    ?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.black_3))
                requireView().findViewById<LinearLayout>(R.id.titleLayoutThree)
                    ?.setBackgroundResource(com.cyvenia.oem.R.drawable.new_recharge_choice_title_bg_normal)
                requireView().findViewById<TextView>(R.id.titleViewThree)
                    ?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.gray_6))
            }

            else -> {
                requireView().findViewById<LinearLayout>(R.id.titleLayoutOne)
                    ?.setBackgroundResource(com.cyvenia.oem.R.drawable.new_recharge_choice_title_bg_normal)
                requireView().findViewById<TextView>(R.id.titleViewOne)
                    ?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.gray_6))
                requireView().findViewById<LinearLayout>(R.id.titleLayoutTwo)
                    ?.setBackgroundResource(com.cyvenia.oem.R.drawable.new_recharge_choice_title_bg_normal)
                requireView().findViewById<TextView>(R.id.titleViewTwo)
                    ?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.black_3))
                requireView().findViewById<LinearLayout>(R.id.titleLayoutThree)
                    ?.setBackgroundResource(com.cyvenia.oem.R.drawable.new_recharge_choice_title_bg_checked)
                requireView().findViewById<TextView>(R.id.titleViewThree)
                    ?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.black_3))
            }
        }
        // Filtering runs after the styling, so the list and the price labels always follow the tab
        // just highlighted.
        handleData(mobileType)
    }

    override fun onStart() {
        super.onStart()
        // The marquee flips only between onStart and onStop, so it is idle while the screen is
        // hidden.
        requireView().findViewById<XMarqueeView>(R.id.xMarqueeView)?.startFlipping()
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<XMarqueeView>(R.id.xMarqueeView)?.stopFlipping()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        myActivityResult(requestCode, resultCode, data)
    }

    /**
     * A non-empty "pay_result" extra is handled as a payment result. Its value is matched
     * case-insensitively against "success", "fail" and "cancel", and any other value is ignored.
     * Without that extra, the intent is read as the account picker's reply.
     */
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result with no intent, for example a plain back press from a started screen, is
        // dropped without a toast.
        if (data == null) return
        var result = data.extras?.getString("pay_result")
        if (!TextUtils.isEmpty(result)) {
            when {
                "success".equals(result, true) -> {
                    ToastHelper.shortToast(mBaseActivity(), "支付成功！")
                    if ("show" == getShowBack) {
                        mBaseActivity().finish()
                    }
                }

                "fail".equals(result, true) -> {
                    ToastHelper.shortToast(mBaseActivity(), "支付失败！")
                }

                "cancel".equals(result, true) -> {
                    ToastHelper.shortToast(mBaseActivity(), "你已取消了本次订单的支付")
                }
            }
        } else {
            // The account branch needs both the matching request code and RESULT_OK; otherwise the
            // result does nothing.
            if (requestCode == RequestCodeHelper.myAccountListCode && resultCode == Activity.RESULT_OK) {
                val myAccountListBean: MyAccountListBean =
                    data.getSerializableExtra("myAccountListBean") as MyAccountListBean
                requireView().findViewById<EditText>(R.id.inputPhoneNumber)
                    ?.setText(myAccountListBean.phone)
                // Moving the selection to the text length puts the cursor after the last
                // character; an 11-digit number gives selection 11.
                requireView().findViewById<EditText>(R.id.inputPhoneNumber)
                    ?.setSelection(
                        requireView().findViewById<EditText>(R.id.inputPhoneNumber)
                            ?.text
                            .toString()
                            .length
                    )
                // The account's mobile_type switches the tab and re-runs the filter, so the shown
                // prices match the picked number's carrier.
                val mobileType: String = myAccountListBean.mobile_type
                initMobileTitle(mobileType)
            }
        }
    }

    /**
     * Binds one group row, with its title, summary and mark, and a nested three-column grid of the
     * group's items.
     */
    inner class PhoneBillRechargeListAdapter(data: List<PhoneBillRechargeHomeItemsBean>) :
        BaseQuickAdapter<PhoneBillRechargeHomeItemsBean, BaseViewHolder>(
            com.cyvenia.oem.R.layout.item_new_recharge_phone_bill_recharge_list,
            data
        ) {
        internal val fragment get() = this@NewPhoneBillRechargeRootFragment

        override fun convert(
            holder: BaseViewHolder,
            bean: PhoneBillRechargeHomeItemsBean
        ) {
            holder.setText(com.cyvenia.oem.R.id.titleTextView, bean.title)
            holder.setText(com.cyvenia.oem.R.id.summaryTextView, bean.summary)
            holder.setText(com.cyvenia.oem.R.id.markTextView, bean.mark)
            val recyclerView = holder.getView<RecyclerView>(com.cyvenia.oem.R.id.listRecyclerView)
            // The row's items are read from dataList by holder.layoutPosition rather than from the
            // bean argument.
            if (dataList[holder.layoutPosition].items.isNotEmpty()) {
                recyclerView?.initRecyclerView(mBaseActivity(), spanCount = 3)
                // Each bind builds a new item adapter with the current showMember value. A later
                // change to showMember only shows once the row is bound again.
                val lanroVikPhoneBillRechargeAdapter = LanroVikPhoneBillRechargeAdapter(
                    dataList[holder.layoutPosition].items, showMember
                )
                recyclerView?.adapter = lanroVikPhoneBillRechargeAdapter
                lanroVikPhoneBillRechargeAdapter.setOnItemClickListener(
                    NewPhoneBillRechargeRootFragmentPhoneBillRechargeListAdapterConvertClosure(this, holder)
                )
                recyclerView.showViews()
            } else {
                // A group with no items keeps its title row but hides the grid.
                recyclerView.goneViews()
            }
        }
    }

    private fun initAdapter() {
        // A single-column outer list bound to the dataList instance itself, which handleData
        // mutates in place.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            ?.initRecyclerView(mBaseActivity(), spanCount = 1)
        mAdapter = PhoneBillRechargeListAdapter(dataList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
    }

    private fun handleData(mobileType: String) {
        // Clearing first and notifying right away keeps the adapter from holding rows for the old
        // carrier during the rebuild.
        dataList.clear()
        mAdapter?.notifyDataSetChanged()
        for (i in 0 until allDataList.size) {
            // Matching is a substring test. A group typed "yd,lt" matches both "yd" and "lt", and
            // an empty mobileType matches every group because indexOf("") returns 0.
            if (allDataList[i].mobile_type.indexOf(mobileType) > -1) {
                // Each matching group is a new bean holding only the matching items, so
                // allDataList keeps its full item lists.
                val bean = PhoneBillRechargeHomeItemsBean()
                bean.title = allDataList[i].title
                bean.summary = allDataList[i].summary
                bean.mark = allDataList[i].mark
                bean.mobile_type = allDataList[i].mobile_type
                val list: ArrayList<PhoneBillRechargeHomeItemsListBean> = arrayListOf()
                list.clear()
                for (j in 0 until allDataList[i].items.size) {
                    if (allDataList[i].items[j].mobile_type.indexOf(mobileType) > -1) {
                        // Adds the same item objects, so the choiceState set below is also visible
                        // through allDataList; an earlier choice is cleared as each one is added.
                        allDataList[i].items[j].choiceState = false
                        list.add(allDataList[i].items[j])
                    }
                }
                bean.items.clear()
                bean.items.addAll(list)
                dataList.add(bean)
            }
        }

        // Preselects the first item of the first group that has items and copies its values into
        // the fields and labels; the break stops after that one. If no group has items, the fields
        // and labels keep their previous values.
        for (i in 0 until dataList.size) {
            if (dataList[i].items.isEmpty()) continue
            dataList[i].items[0].choiceState = true
            getItemId = dataList[i].items[0].id
            getPayMoney = dataList[i].items[0].price
            // price becomes the amount to pay and old_price the recharge amount; the group's
            // summary, not the item's, is stored as getTime.
            getRechargeMoney = dataList[i].items[0].old_price
            getTime = dataList[i].summary
            // A price of "29.8" is shown as "¥29.8".
            requireView().findViewById<TextView>(R.id.payMoneyView)?.text = "¥" + getPayMoney
            requireView().findViewById<TextView>(R.id.deductionTextView)?.text =
                LanroVikHelper.getDeductionPrice(
                    mBaseActivity(),
                    dataList[i].items[0].pay_score,
                    dataList[i].items[0].money,
                    dataList[i].items[0].pay_exchange_balance
                )
            break
        }
        // The second notify shows the rebuilt groups and the item just marked as chosen.
        mAdapter?.notifyDataSetChanged()
    }

    private fun initViewModel() {
        // ViewModelProvider(this) scopes the view model to this fragment; both observers below are
        // registered with this fragment as the lifecycle owner.
        lanroVikViewModel = ViewModelProvider(this)[LanroVikViewModel::class.java]
        lanroVikViewModel?.requestPhoneBillRechargeHomeResult()?.observe(this, Observer {
            // Only errcode 200 counts as success; any other code, or a null result, shows errmsg,
            // which is null when the result itself is null.
            if (it != null && it.errcode == 200) {
                if (it.data != null) {
                    val bean: PhoneBillRechargeHomeBean = it.data as PhoneBillRechargeHomeBean
                    // The marquee adapter is only replaced when kx has entries, so an empty list
                    // leaves the previous one running.
                    if (bean.kx.isNotEmpty()) {
                        requireView().findViewById<XMarqueeView>(R.id.xMarqueeView)?.adapter =
                            LanroVikLedAdapter(mBaseActivity(), bean.kx)
                    }
                    // Each response replaces the whole data set and resets the tab to "yd",
                    // whatever tab was chosen before.
                    allDataList.clear()
                    if (bean.items != null && bean.items.isNotEmpty()) {
                        allDataList.addAll(bean.items)
                    }
                    initMobileTitle("yd")
                    // The web view is only loaded when content is non-empty; otherwise it keeps
                    // what it showed before.
                    if (!TextUtils.isEmpty(bean.content)) {
                        WebViewHelper.initWebView(
                            mBaseActivity(),
                            requireView().findViewById<WebView>(R.id.webView),
                            bean.content
                        )
                    }
                    showMember = bean.show_up_level
                    // The member layout's visibility follows show_up_level on every response.
                    if (showMember) {
                        requireView().findViewById<LinearLayout>(R.id.memberRootLayout).showViews()
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.memberRootLayout).goneViews()
                    }
                    getUrl = bean.content_webview
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })
        // Create-order results go to a separate observer class that holds this fragment.
        lanroVikViewModel?.requestPhoneBillRechargeCreateOrderResult()
            ?.observe(this, NewPhoneBillRechargeRootFragmentInitViewModelClosure2(this))
    }

    companion object {
        /**
         * Both arguments are stored in the bundle and read lazily by getShowBack and getTitle;
         * when they are omitted, the defaults give the hidden back button and the default title.
         */
        fun newInstance(
            showBack: String = "hide",
            title: String = "话费充值"
        ): NewPhoneBillRechargeRootFragment {
            val fragment = NewPhoneBillRechargeRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * A static reference to the last fragment that ran initView; it keeps that fragment
         * reachable after it is destroyed, until another instance replaces it.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var mFragment: NewPhoneBillRechargeRootFragment
    }

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_new_phone_bill_recharge
    }

    override fun onDestroy() {
        super.onDestroy()
        // After the base class's onDestroy, UmpHelper.clean is called with the host activity.
        UmpHelper.clean(mBaseActivity())
    }

}
