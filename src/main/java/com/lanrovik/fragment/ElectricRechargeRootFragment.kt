/*
 * Drives an electricity-bill recharge screen: it requests home data through LanroVikViewModel,
 * keeps every returned section in allDataList, and shows only the sections and items for the
 * chosen grid tab through a nested RecyclerView. initData registers the observers, builds the
 * adapter and then fires the request. Each response, tab tap or saved account picked from another
 * screen runs initElectricTitle, which rebuilds dataList and preselects a package. Selection state
 * such as region, customer type, verification type and price lives in internal fields that the
 * helper listener objects built with this fragment receive along with it, and payment results come
 * back through myActivityResult.
 */
package com.lanrovik.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.rongcloud.im.R
import com.elrara.activity.ChoiceAddressActivity
import com.elrara.bean.ChoiceAddressBean
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.helper.YLogHelper
import com.cyvenia.oem.R as OemR
import com.main.utils.RequestCodeHelper
import com.member.activity.MemberCenterActivity
import com.lanrovik.activity.ElectricAccountListActivity
import com.lanrovik.activity.LanroVikElectricRechargeOrderListActivity
import com.lanrovik.adapter.LanroVikElectricRechargeAdapter
import com.lanrovik.adapter.LanroVikLedAdapter
import com.lanrovik.bean.ElectricAccountListBean
import com.lanrovik.bean.ElectricRechargeHomeBean
import com.lanrovik.bean.ElectricRechargeHomeItemsBean
import com.lanrovik.bean.ElectricRechargeHomeItemsListBean
import com.lanrovik.viewmodel.LanroVikViewModel
import com.stx.xmarqueeview.XMarqueeView
import com.quaretor.utils.UmpHelper
import com.utils.ColorHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import com.webview.utils.WebViewHelper

/**
 * 电费充值
 * */
class ElectricRechargeRootFragment : BaseFragment() {

    override fun getLayout(): Int = OemR.layout.activity_electric_recharge

    companion object {

        /**
         * Static handle to the most recent instance, assigned in initView; reading it before any
         * instance has run initView throws, because it is lateinit.
         */
        lateinit var mFragment: ElectricRechargeRootFragment

        /**
         * showBack "show" makes the back row visible and lets it finish the host activity; any
         * other value hides it. title fills centerText in initData.
         */
        fun newInstance(showBack: String = "hide", title: String = "电费充值"): ElectricRechargeRootFragment {
            val ePayRootFragment = ElectricRechargeRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            ePayRootFragment.arguments = bundle
            return ePayRootFragment
        }
    }

    private val TAG = this.javaClass.simpleName
    internal var mAdapter: ElectricRechargeListAdapter? = null
    internal var lanroVikViewModel: LanroVikViewModel? = null
    /**
     * Read lazily from the arguments, so a fragment built without newInstance falls back to "hide"
     * and behaves as an embedded page without a back button.
     */
    internal val getShowBack by lazy { arguments().getString("showBack") ?: "hide" }
    private val getTitle by lazy { arguments().getString("title") ?: "电费充值" }
    /**
     * Taken from show_up_level in the home response; it toggles the member row and is handed to
     * every item grid adapter built in convert.
     */
    private var showMember= false
    /**
     * allDataList holds every section from the server and is never filtered; dataList holds
     * per-tab copies and is the list the adapter was built on, so it is cleared and refilled in
     * place rather than replaced.
     */
    internal var allDataList = arrayListOf<ElectricRechargeHomeItemsBean>()
    internal var dataList = arrayListOf<ElectricRechargeHomeItemsBean>()
    /**
     * Nothing in this class reassigns getItemId from its starting "1".
     */
    internal var getItemId = "1"
    /**
     * getEleType is set by initElectricTitle; getPayMoney, getRechargeMoney, getTime and
     * decNameString by handleData; getResType, getCheckType and the region ids by
     * myActivityResult; getUrl by the home response.
     */
    internal var getEleType= ""
    internal var getResType= ""
    internal var getCheckType= ""
    internal var getProvinceId = ""
    internal var getCityId = ""
    internal var getPayMoney = ""
    internal var getRechargeMoney = ""
    internal var getTime = ""
    internal var getUrl = ""
    internal var decNameString= ""

    override fun initView() {
        mFragment = this@ElectricRechargeRootFragment
        // Besides storing the static instance, this labels the account row and reveals the
        // my-account link and the prompt area.
        view!!.findViewById<TextView>(R.id.accountTitleView)?.text = "充值户号"
        showViews(view!!.findViewById<TextView>(R.id.myAccountView), view!!.findViewById<View>(R.id.promptRootLayout))
    }

    override fun setListener() {
        // Tapping back does nothing unless the fragment was created with showBack "show".
        view!!.findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
        //电费充值国家电网
        view!!.findViewById<LinearLayout>(R.id.titleLayoutOne)?.setOnClickListener {
            initElectricTitle("gjdw")
        }
        //电费充值南方电网
        view!!.findViewById<LinearLayout>(R.id.titleLayoutTwo)?.setOnClickListener {
            initElectricTitle("nfdw")
        }
        //我的户号
        view!!.findViewById<TextView>(R.id.myAccountView)?.setOnClickListener {
            ElectricAccountListActivity.startActivity(mBaseActivity())
        }
        //选择客户类型
        view!!.findViewById<LinearLayout>(R.id.resTypeLayout)?.setOnClickListener(ElectricRechargeRootFragmentSetListenerClosure5(this))
        //选择地区
        view!!.findViewById<LinearLayout>(R.id.choiceAddressLayout)?.setOnClickListener {
             // The result of this screen comes back through myActivityResult, where it is matched
             // by RequestCodeHelper.choiceAddressCode.
             ChoiceAddressActivity.startActivityForResult(mBaseActivity(), 2)
        }
        //选择验证方式
        view!!.findViewById<LinearLayout>(R.id.checkTypeLayout)?.setOnClickListener(ElectricRechargeRootFragmentSetListenerClosure7(this))
        // The whole row flips the checkbox, so tapping anywhere in it checks or unchecks it.
        view!!.findViewById<LinearLayout>(R.id.checkBoxLayout).setOnClickListener {
             view!!.findViewById<CheckBox>(R.id.checkBox).isChecked = !view!!.findViewById<CheckBox>(R.id.checkBox).isChecked
        }
        //开通会员
        view!!.findViewById<TextView>(R.id.openMemberView)?.setOnClickListener {
             MemberCenterActivity.startActivity(mBaseActivity())
        }
        //支付订单
        view!!.findViewById<LinearLayout>(R.id.orderRootLayout)?.setOnClickListener {
             LanroVikElectricRechargeOrderListActivity.startActivity(mBaseActivity())
        }
        //确认缴费
        view!!.findViewById<TextView>(R.id.confirmTextView)?.setOnClickListener(ElectricRechargeRootFragmentSetListenerClosure11(this))
    }

    override fun initData() {
        if ("show" == getShowBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), OemR.color.white))
            showViews(view!!.findViewById<LinearLayout>(R.id.backLayout))
        } else {
            goneViews(view!!.findViewById<LinearLayout>(R.id.backLayout))
        }
        view!!.findViewById<TextView>(R.id.centerText)?.text = getTitle
        // Observers are registered and the adapter attached before the request goes out, so the
        // response always finds both in place.
        initViewModel()
        initAdapter()
        lanroVikViewModel?.requestElectricRechargeHome(mBaseActivity())
    }

    /**
     * "gjdw" highlights the first tab and hides the verification-type row; any other value,
     * including an unexpected ele_type from a saved account, selects the second tab and shows that
     * row. Either way the list is rebuilt for that type.
     */
    private fun initElectricTitle(eleType: String) {

        getEleType= eleType
        if ("gjdw" == eleType) {
            //国家电网
            view!!.findViewById<LinearLayout>(R.id.titleLayoutOne)?.setBackgroundResource(OemR.drawable.new_recharge_choice_title_bg_checked)
            view!!.findViewById<TextView>(R.id.titleViewOne)?.setTextColor(ColorHelper.getColor(mBaseActivity(), OemR.color.black_3))
            view!!.findViewById<LinearLayout>(R.id.titleLayoutTwo)?.setBackgroundResource(OemR.drawable.new_recharge_choice_title_bg_normal)
            view!!.findViewById<TextView>(R.id.titleViewTwo)?.setTextColor(ColorHelper.getColor(mBaseActivity(), OemR.color.gray_6))
            goneViews(view!!.findViewById<LinearLayout>(R.id.checkTypeRootLayout))
        } else {
            //南方电网
            view!!.findViewById<LinearLayout>(R.id.titleLayoutOne)?.setBackgroundResource(OemR.drawable.new_recharge_choice_title_bg_normal)
            view!!.findViewById<TextView>(R.id.titleViewOne)?.setTextColor(ColorHelper.getColor(mBaseActivity(), OemR.color.gray_6))
            view!!.findViewById<LinearLayout>(R.id.titleLayoutTwo)?.setBackgroundResource(OemR.drawable.new_recharge_choice_title_bg_checked)
            view!!.findViewById<TextView>(R.id.titleViewTwo)?.setTextColor(ColorHelper.getColor(mBaseActivity(), OemR.color.black_3))
            showViews(view!!.findViewById<LinearLayout>(R.id.checkTypeRootLayout))
        }
        handleData(eleType)
    }

    /**
     * A section or item matches when its ele_type contains eleType as a substring, so a section
     * whose ele_type is "gjdw,nfdw" appears on both tabs. A matching section is kept even when
     * none of its items match; it then has an empty item list.
     */
    private fun handleData(eleType: String) {
        dataList.clear()
        // Notifying right after clearing keeps the adapter from binding a stale position while the
        // list is being rebuilt.
        mAdapter?.notifyDataSetChanged()
        YLogHelper.i("$TAG===", "===allDataList.size1===${allDataList.size}")
        for (i in 0 until allDataList.size) {
            if (allDataList[i].ele_type.indexOf(eleType)> -1) {
                val bean = ElectricRechargeHomeItemsBean()
                bean.title = allDataList[i].title
                bean.summary = allDataList[i].summary
                bean.mark = allDataList[i].mark
                bean.ele_type = allDataList[i].ele_type
                // Each filtered section gets a new item list, while the item objects inside it are
                // the same ones held in allDataList.
                val list = arrayListOf<ElectricRechargeHomeItemsListBean>()
                list.clear()
                for (j in 0 until allDataList[i].items.size) {
                    if (allDataList[i].items[j].ele_type.indexOf(eleType)> -1) {
                        list.add(allDataList[i].items[j])
                    }
                }
                bean.items.clear()
                bean.items.addAll(list)
                dataList.add(bean)
            }
        }
        YLogHelper.i("$TAG===", "===dataList.size===${dataList.size}")
        // Copies are built here rather than filtering allDataList in place, so switching tabs
        // never loses items; choiceState set below lands on the shared item objects, because the
        // copied lists hold the same references as allDataList; so every earlier choice, shown or
        // not, is cleared first and only the preselected item stays chosen.
        for (section in allDataList) {
            for (item in section.items) {
                item.choiceState = false
            }
        }
        // Only the first section that has items gets a preselected package; sections with no items
        // are skipped. If no section has items, the price, time and deduction fields keep whatever
        // the previous tab set.
        for (i in 0 until dataList.size) {
            if (dataList[i].items.isEmpty()) {
                continue
            }
            dataList[i].items[0].choiceState = true
            // For example, if the first item has price "50" and rec_price "50", the pay label
            // shows "¥50" and both money fields hold "50".
            getPayMoney = dataList[i].items[0].price
            getRechargeMoney = dataList[i].items[0].rec_price
            getTime = dataList[i].summary
            view!!.findViewById<TextView>(R.id.payMoneyView)?.text = "¥$getPayMoney"
            // A discount_type other than these three leaves decNameString as it was after the
            // previous call.
            if (dataList[i].items[0].discount_type.equals("exchange_balance")) {
                //自定义货币转账账户
                decNameString = StringHelper.getBalanceName(mContext, "2")
            } else if (dataList[i].items[0].discount_type.equals("point")) {
                //自定义金豆名称
                decNameString = StringHelper.getBalanceName(mContext, "1")
            } else if (dataList[i].items[0].discount_type.equals("balance")) {
                //自定义余额名称
                decNameString = StringHelper.getBalanceName(mContext, "money")
            }
            // The deduction label joins a minus sign, the discount_price and the balance name,
            // e.g. "-5" followed by the point name.
            view!!.findViewById<TextView>(R.id.deductionTextView)?.text = "-" + dataList[i].items[0].discount_price + decNameString
            break
        }
        mAdapter?.notifyDataSetChanged()
        YLogHelper.i("$TAG===", "===allDataList.size2===${allDataList.size}")
    }

    override fun onStart() {
        super.onStart()
        // The marquee flips only while the fragment is started and stops in onStop.
        view!!.findViewById<XMarqueeView>(R.id.xMarqueeView)?.startFlipping()
    }

    override fun onStop() {
        super.onStop()
        view!!.findViewById<XMarqueeView>(R.id.xMarqueeView)?.stopFlipping()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All result handling sits in myActivityResult, which is public and can be called directly
        // with the same arguments.
        myActivityResult(requestCode, resultCode, data)
    }

    /**
     * A result without an Intent is ignored. A non-empty pay_result extra wins over the request
     * code, and only when it is absent or empty are the account-list and address results checked.
     */
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        data?: return
        val pay_result= data.extras?.getString("pay_result")
        if (!TextUtils.isEmpty(pay_result)) {
            // Matching is case-insensitive; any other non-empty pay_result value is ignored
            // without a toast.
            if (pay_result?.equals("success", true) == true) {
                //支付成功
                ToastHelper.shortToast(mBaseActivity(), "支付成功！")
                // The host activity is closed after a successful payment only when the fragment
                // was opened with a back button.
                if ("show" == getShowBack) {
                    mBaseActivity().finish()
                }
            } else if (pay_result?.equals("fail", true) == true) {
                //支付失败
                ToastHelper.shortToast(mBaseActivity(), "支付失败！")
            } else if (pay_result?.equals("cancel", true) == true) {
                //取消了本次订单的支付
                ToastHelper.shortToast(mBaseActivity(), "你已取消了本次订单的支付")
            }
        } else if (requestCode == RequestCodeHelper.electricAccountListCode && resultCode == Activity.RESULT_OK) {
            val bean= data.getSerializableExtra("electricAccountListBean") as ElectricAccountListBean
            // Switching the tab to the account's grid type also refilters the list and resets the
            // preselected package.
            initElectricTitle(bean.ele_type)
            view!!.findViewById<EditText>(R.id.inputAccountView)?.setText(bean.account)
            // Places the cursor after the filled text.
            view!!.findViewById<EditText>(R.id.inputAccountView)?.setSelection("${view!!.findViewById<EditText>(R.id.inputAccountView)?.text}".length)

            getResType = bean.res_type
            // Only "zz" and "sp" have their own labels; every other res_type is shown as
            // enterprise.
            view!!.findViewById<TextView>(R.id.resTypeView)?.text = when (getResType) {
                "zz" -> {
                    "住宅"
                }
                "sp" -> {
                    "商铺"
                }
                else -> {
                    "企事业"
                }
            }
            view!!.findViewById<TextView>(R.id.choiceAddressView)?.text= "${bean.province.name}${bean.city.name}"
            getProvinceId = bean.province_id
            getCityId = bean.city_id
            // The verification input row is shown once a saved account supplies its check type and
            // number.
            showViews(view!!.findViewById<LinearLayout>(R.id.checkInputLayout))
            getCheckType = bean.check_type
            // Only "blankcard" and "idcard" get their own labels and hints; every other check_type
            // is shown as business licence or organisation code.
            when (getCheckType) {
                "blankcard" -> {
                    view!!.findViewById<TextView>(R.id.checkTypeView)?.text = "银行卡后6位"
                    view!!.findViewById<TextView>(R.id.checkTitleView)?.text = "银行卡"
                    view!!.findViewById<EditText>(R.id.checkInputView)?.hint = "请输入银行卡后6位"
                }
                "idcard" -> {
                    view!!.findViewById<TextView>(R.id.checkTypeView)?.text = "身份证后6位"
                    view!!.findViewById<TextView>(R.id.checkTitleView)?.text = "身份证"
                    view!!.findViewById<EditText>(R.id.checkInputView)?.hint = "请输入身份证后6位"
                }
                else -> {
                    view!!.findViewById<TextView>(R.id.checkTypeView)?.text = "营业执照/机构代码后6位"
                    view!!.findViewById<TextView>(R.id.checkTitleView)?.text = "营业执照/机构代码"
                    view!!.findViewById<EditText>(R.id.checkInputView)?.hint = "请输入营业执照/机构代码后6位"
                }
            }
            view!!.findViewById<EditText>(R.id.checkInputView)?.setText(bean.idcard)
            view!!.findViewById<EditText>(R.id.checkInputView)?.setSelection("${view!!.findViewById<EditText>(R.id.checkInputView)?.text}".length)
        } else if (requestCode == RequestCodeHelper.choiceAddressCode && resultCode == Activity.RESULT_OK) {
            //选择地区
            val choiceAddressBean= data.getSerializableExtra("choiceAddressData") as ChoiceAddressBean
            // Picking a region replaces the ids the saved account may have set earlier.
            getProvinceId= choiceAddressBean.provinceId
            getCityId = choiceAddressBean.cityId
            view!!.findViewById<TextView>(R.id.choiceAddressView)?.text= "${choiceAddressBean.provinceName}${choiceAddressBean.cityName}"
        }
    }

    private fun initAdapter() {
        //初始化
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(mBaseActivity(), spanCount = 1)
        mAdapter = ElectricRechargeListAdapter(dataList)
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
    }

    private fun initViewModel() {
        lanroVikViewModel = ViewModelProvider(this)[LanroVikViewModel::class.java]
        lanroVikViewModel?.requestElectricRechargeHomeResult()?.observe(this) {
            // A null result or any errcode other than 200 only shows the error message, so the
            // previous list and labels stay on screen.
            if (it == null || it.getErrcode() != 200) {
                ToastHelper.shortToast(mBaseActivity(), it?.getErrmsg())
                return@observe
            }
            if (it.getData() !=null) {
                val getData = it.getData() as ElectricRechargeHomeBean
                getData.run {
                    // With an empty kx list the marquee keeps whatever adapter it already had.
                    if (kx.isNotEmpty()) {
                        view!!.findViewById<XMarqueeView>(R.id.xMarqueeView)?.setAdapter(LanroVikLedAdapter(mBaseActivity(), kx))
                    }
                    // allDataList is replaced wholesale on each response, and a null or empty
                    // items list leaves it empty.
                    allDataList.clear()
                    if (items != null && items.isNotEmpty()) {
                        allDataList.addAll(items)
                    }
                    // Each response resets the view to the first grid tab, whatever tab was
                    // selected before.
                    initElectricTitle("gjdw")
                    if (!TextUtils.isEmpty(content)) {
                        //充值说明
                        WebViewHelper.initWebView(mBaseActivity(), view!!.findViewById<WebView>(R.id.webView), content)
                    }
                    showMember= show_up_level
                    if (showMember) {
                        showViews(view!!.findViewById<LinearLayout>(R.id.memberRootLayout))
                    } else {
                        goneViews(view!!.findViewById<LinearLayout>(R.id.memberRootLayout))
                    }
                    // content_webview is only stored here; content is what fills the web view.
                    getUrl = content_webview
                }
            }
        }
        // Results of order creation are handled by a separate observer object that is given this
        // fragment.
        lanroVikViewModel?.requestElectricRechargeCreateOrderResult()?.observe(this, ElectricRechargeRootFragmentInitViewModelClosure2(this))
    }

    /**
     * Each section row nests its own grid of packages; a new child adapter is created on every
     * bind, so each bind starts from the current showMember value.
     */
    inner class ElectricRechargeListAdapter(data: List<ElectricRechargeHomeItemsBean>) : BaseQuickAdapter<ElectricRechargeHomeItemsBean, BaseViewHolder>(OemR.layout.item_new_recharge_electric_recharge_list, data) {
        internal val fragment get() = this@ElectricRechargeRootFragment

        override fun convert(holder: BaseViewHolder, bean: ElectricRechargeHomeItemsBean) {
            holder.setText(OemR.id.titleTextView, bean.title)
            holder.setText(OemR.id.summaryTextView, bean.summary)
            val listRecyclerView = holder.getView<RecyclerView>(OemR.id.listRecyclerView)
            // The items are read from dataList at the holder's position, the same list the adapter
            // was built on, so sections with no matching items hide their grid.
            if (dataList[holder.layoutPosition].items.isNotEmpty()) {
                listRecyclerView?.initRecyclerView(mBaseActivity(), spanCount = 3)
                val adapter = LanroVikElectricRechargeAdapter(dataList[holder.layoutPosition].items, showMember)
                listRecyclerView?.adapter = adapter
                // Package taps go to a listener object built with this adapter and the section's
                // holder.
                adapter.setOnItemClickListener(ElectricRechargeRootFragmentElectricRechargeListAdapterConvertClosure(this, holder))
                showViews(listRecyclerView)
            } else {
                goneViews(listRecyclerView)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // UmpHelper.clean is called with the host activity when the fragment is destroyed.
        UmpHelper.clean(mBaseActivity())
    }
}
