/*
 * Runs the water, electricity and gas bill payment screen: the type argument picks the artwork,
 * labels and which server discount and price settings apply. initData wires the UserViewModel
 * observers and then asks for the account's settings, which prefill the account number, set the
 * discount rate and switch between a fixed price grid and a free amount field. The user then picks
 * an area through a chained province→city dialog fed by requestGetAreaList, then a company from a
 * list fetched for that province and city. The pay dialog runs last, and requestLifePay sends
 * every collected field together. Payment outcomes come back through the activity result and show
 * as toasts.
 */
package com.beltara.fragment

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elrara.adapter.AddressChoiceAdapter
import com.elrara.bean.GetAreaListBean
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.ixbevan.goneViews
import com.cyvenia.oem.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.pay.utils.CommonPayDialogTwoHelper
import com.beltara.activity.LifeRechargeOrderActivity
import com.beltara.adapter.CompanyChoiceAdapter
import com.beltara.adapter.LifeRechargePriceAdapter
import com.beltara.bean.GetLiveComBean
import com.beltara.bean.LifeRechargePriceBean
import com.utils.ColorHelper
import com.utils.CommonMsgPromptDialogHelper
import com.utils.DataHelper
import com.utils.GlobalData
import com.utils.LogHelper
import com.utils.ProgressDialogHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import com.view.CustomDialog
import com.viewmodel.UserViewModel
import com.viewmodel.bean.LifeInfoBean
import kotlinx.android.synthetic.main.activity_life_recharge.*

/**
 * 水电气缴费
 */
class LifeRechargeRootFragment : BaseFragment() {

    // Static holder shared across every instance of this fragment, plus the factory that packs the
    // launch options into arguments.
    companion object {
        /**
         * Points at whichever instance last ran initView; reading it before any initView has run
         * throws, as with any unset lateinit property.
         */
        lateinit var mFragment: LifeRechargeRootFragment

        /**
         * Builds the fragment with both options as string arguments. showBack is compared against
         * "show" elsewhere, and type against "electric" and "water", with every other value
         * handled as gas.
         */
        fun newInstance(showBack: String, type: String): LifeRechargeRootFragment {
            val fragment = LifeRechargeRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    var userViewModel: UserViewModel? = null
    // Lazily read once; a missing argument becomes "hide", which keeps the back button gone and
    // stops a successful payment from closing the activity.
    internal val getShowBack: String by lazy { arguments().getString("showBack") ?: "hide" }
    // A missing type becomes an empty string, which falls into the gas branches of every when on
    // getType.
    private val getType: String by lazy { arguments().getString("type") ?: "" }
    private var getTitle: String = "缴费"

    private var mAdapter: LifeRechargePriceAdapter? = null
    // Backing list for the fixed-price grid. It is refilled in place by setPriceShow so the
    // adapter built in initPriceAdapter keeps seeing the same instance.
    private var dataList = ArrayList<LifeRechargePriceBean>()

    private var getProvinceName: String = ""
    private var getCityName: String = ""
    private var getCountyName: String = ""

    // Area ids sent to the company lookup and the payment request. They change live while the area
    // dialog is open and are restored from savedArea on cancel.
    private var getProvinceId: String = ""
    private var getCityId: String = ""
    private var getCountyId: String = ""
    // Fraction of the entered amount that is deducted, e.g. a server value of "5" becomes 0.05. It
    // stays 0.0 until the settings response arrives.
    private var getDiscount: Double = 0.0
    // Company item id; an empty value blocks the confirm button, and a change of province or city
    // resets it to empty.
    var getItemId: String = ""
    var getItemTitle: String = ""
    var getPayType: String = ""
    var getIdCard: String = ""

    override fun initView() {
        // Registers this instance in the companion before any listener or observer can run.
        mFragment = this
        if ("show" == getShowBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
        }
        showViews(rightText)

        moneyRecyclerView?.initRecyclerView(mBaseActivity(), 0, 3, 0, false)
    }

    override fun setListener() {
        // Back only closes the host activity when the fragment was opened with "show"; otherwise
        // the tap does nothing.
        backLayout?.setOnClickListener {
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
        rightLayout?.setOnClickListener {
            LifeRechargeOrderActivity.startActivity(mBaseActivity(), type = getType)
        }
        // Area selection needs an account number first. The province request then opens the dialog
        // when its answer arrives, not on the tap itself.
        choiceAddressText?.setOnClickListener {
            if (TextUtils.isEmpty(inputNumberView?.text)) {
                ToastHelper.shortToast(mBaseActivity(), inputNumberView?.hint)
                return@setOnClickListener
            }
            requestGetAreaList("", "province")
        }
        // Companies depend on the chosen province and city, so both the account number and a
        // chosen area are required before the lookup.
        companyTextView?.setOnClickListener {
            if (TextUtils.isEmpty(inputNumberView?.text)) {
                ToastHelper.shortToast(mBaseActivity(), inputNumberView?.hint)
                return@setOnClickListener
            }
            // The address label still showing this prompt text is how the code tells that no area
            // has been confirmed yet.
            if ("请选择所在省市区" == choiceAddressText?.text.toString()) {
                ToastHelper.shortToast(mBaseActivity(), "请选择所在省市区")
                return@setOnClickListener
            }
            // The answer lands in the requestGetLiveComResult observer, which fills
            // companyDataList and opens the picker.
            userViewModel?.requestGetLiveCom(mBaseActivity(), getType, getProvinceId, getCityId)
        }
        inputRechargeMoney?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                if (editable.isNotEmpty()) {
                    // Text that is not a number, such as "." or "-", resets all three totals to
                    // zero and ends the callback early.
                    val inputMoney = editable.toString().toDoubleOrNull() ?: return setMoney("0.00", "0.00", "0.00")
                    // Any value above -1 is priced, so 0 and fractions such as -0.5 pass; -1 or
                    // lower clears the field.
                    if (inputMoney > -1) {
                        // With getDiscount 0.05 and 200 entered, the deduction is 10.0 and the
                        // amount to pay is 190.0, each formatted by DataHelper.reservedDecimal
                        // before display.
                        val deductionMoney = inputMoney * getDiscount
                        val payMoney = inputMoney - deductionMoney
                        setMoney(editable.toString(), DataHelper.reservedDecimal(deductionMoney), DataHelper.reservedDecimal(payMoney))
                    } else {
                        ToastHelper.shortToast(mBaseActivity(), "请输入正确金额")
                        // Clearing the field fires afterTextChanged again with empty text, which
                        // also zeroes the totals.
                        inputRechargeMoney?.setText("")
                        setMoney("0.00", "0.00", "0.00")
                    }
                } else {
                    setMoney("0.00", "0.00", "0.00")
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        })
        // Checks run in screen order (account, area, company, amount), and each failure shows a
        // toast and stops before any payment dialog.
        confirmTextView?.setOnClickListener {
            if (TextUtils.isEmpty(inputNumberView?.text)) {
                ToastHelper.shortToast(mBaseActivity(), inputNumberView?.hint)
                return@setOnClickListener
            }
            if ("请选择所在省市区" == choiceAddressText?.text.toString()) {
                ToastHelper.shortToast(mBaseActivity(), "请选择所在省市区")
                return@setOnClickListener
            }
            // The company label may hold text, but only the stored item id counts as a choice.
            if (TextUtils.isEmpty(getItemId)) {
                ToastHelper.shortToast(mBaseActivity(), companyTextView?.hint)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(inputRechargeMoney?.text)) {
                ToastHelper.shortToast(mBaseActivity(), "请输入正确金额")
                return@setOnClickListener
            }
            // Read even when the id card row is hidden, in which case whatever the field holds is
            // sent.
            getIdCard = inputIdCardView?.text.toString()
            // The pay type chosen in the pay dialog goes with the order.
            CommonPayDialogTwoHelper.commonPayDialog(mBaseActivity(), payMoney = payMoneyText?.text.toString().removePrefix("¥")) { code, payType, _ ->
                if (code == 0) {
                    // Only code 0 from the pay dialog places the order; any other code leaves the
                    // screen as it was.
                    getPayType = payType
                    // The amount sent is the raw entered text, not the discounted total shown on
                    // screen.
                    userViewModel?.requestLifePay(mBaseActivity(), getType, inputNumberView?.text.toString(), getItemId,
                            inputRechargeMoney?.text.toString(), getProvinceId, getCityId, getCountyId, getPayType, getIdCard)
                }
            }
        }
    }

    override fun initData() {
        // Back button visibility follows the same "show" flag that controls finishing the
        // activity.
        if ("show" == getShowBack) {
            showViews(backLayout)
        } else {
            goneViews(backLayout)
        }
        // Only "electric" and "water" are matched; every other type, including an empty one, gets
        // the gas artwork and account label.
        when (getType) {
            "electric" -> {
                typeImageView?.setBackgroundResource(R.mipmap.life_electric_top_image)
                numberText?.text = "缴费户号"
                titleTextView?.text = "电费"
            }
            "water" -> {
                typeImageView?.setBackgroundResource(R.mipmap.life_water_top_image)
                numberText?.text = "缴费户号"
                titleTextView?.text = "水费"
            }
            else -> {
                typeImageView?.setBackgroundResource(R.mipmap.life_gas_top_image)
                numberText?.text = "户号/户名"
                titleTextView?.text = "燃气费"
            }
        }
        centerText?.text = getTitle
        rightText?.text = "缴费记录"
        // Must run before requestLifeInfo below, because that call goes through userViewModel,
        // which stays null until this creates it.
        initViewModel()
        // Starts the three totals at zero so nothing is blank before the user enters an amount.
        setMoney("0.00", "0.00", "0.00")
        initPriceAdapter()
        // Settings for this bill type; the observer set up in initViewModel applies them.
        userViewModel?.requestLifeInfo(mBaseActivity(), getType)
    }

    // Writes the three totals, each prefixed with ¥. The confirm handler strips that prefix back
    // off payMoneyText to get the pay dialog amount.
    private fun setMoney(rechargeMoney: String, deductionMoney: String, payMoney: String) {
        rechargeMoneyText?.text = "¥$rechargeMoney"
        deductionPriceText?.text = "¥$deductionMoney"
        payMoneyText?.text = "¥$payMoney"
    }

    private fun initPriceAdapter() {
        // Created before the settings response, so setPriceShow can notify an adapter that already
        // exists.
        mAdapter = LifeRechargePriceAdapter(dataList)
        moneyRecyclerView?.adapter = mAdapter
        mAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, i ->
            for (j in 0 until dataList.size) {
                if (j == i) {
                    dataList[j].isChecked = true
                    // Copying the tapped price into the amount field fires its TextWatcher, so the
                    // totals update even though the field's layout is hidden in grid mode.
                    inputRechargeMoney?.setText(dataList[j].price)
                } else {
                    dataList[j].isChecked = false
                }
            }
            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun initViewModel() {
        // Scoped to this fragment, so the observers below are tied to the fragment's lifecycle.
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
        // Handles the settings response. Only errcode 200 is applied, and any other answer or a
        // null one shows the server message instead.
        userViewModel?.requestLifeInfoResult()?.observe(this) {
            if (it != null && it.errcode == 200) {
                val data = it.data as LifeInfoBean
                // A server-side notice is shown once, with only a confirm button and a callback
                // that does nothing.
                if ("1" == data.open_modal) {
                    CommonMsgPromptDialogHelper.commonMsgPromptDialog(mBaseActivity(), "提示",
                            data.modal_content, showCancel = false,
                            callBack = { _, _ -> }
                    )
                }
                // Prefills the last used account number and puts the cursor after its last
                // character.
                inputNumberView?.setText(data.last_home_account)
                inputNumberView?.setSelection(inputNumberView?.text.toString().length)
                // Picks the deduction label. The "1", "2" and "3" keys are passed through to
                // StringHelper.getBalanceName, and an unknown type leaves the label empty.
                when (data.elife_discount_type) {
                    "non" -> {
                        deductionTitleText?.text = "直接优惠"
                    }
                    "score" -> {
                        deductionTitleText?.text = StringHelper.getBalanceName(mBaseActivity(), "1") + "抵扣"
                    }
                    "balance" -> {
                        deductionTitleText?.text = StringHelper.getBalanceName(mBaseActivity(), "3")
                    }
                    "excba" -> {
                        deductionTitleText?.text = StringHelper.getBalanceName(mBaseActivity(), "2") + "抵扣"
                    }
                    else -> {
                        deductionTitleText?.text = ""
                    }
                }
                when (getType) {
                    "electric" -> {
                        // An empty value means no discount. The rate is set before setPriceShow,
                        // because that call fills the amount field and the watcher computes with
                        // the current rate.
                        getDiscount = if (TextUtils.isEmpty(data.elife_electric_discount)) 0.0 else data.elife_electric_discount.toDouble() / 100
                        if ("1" == data.shjf_electric_price_open) {
                            // When the price list is enabled the grid replaces the free amount
                            // field; otherwise the free field is shown and the grid hidden.
                            setPriceShow(data.shjf_electric_price_list)
                            showViews(moneyRecyclerView)
                            goneViews(inputMoneyLayout)
                        } else {
                            showViews(inputMoneyLayout)
                            goneViews(moneyRecyclerView)
                        }
                        // Only electricity can ask for an ID card number; the water and gas
                        // branches always hide that row.
                        if ("1" == data.shjf_electric_write_idcard) {
                            showViews(idCardLayout)
                        } else {
                            goneViews(idCardLayout)
                        }
                    }
                    "water" -> {
                        getDiscount = if (TextUtils.isEmpty(data.elife_water_discount)) 0.0 else data.elife_water_discount.toDouble() / 100
                        if ("1" == data.shjf_water_price_open) {
                            setPriceShow(data.shjf_water_price_list)
                            showViews(moneyRecyclerView)
                            goneViews(inputMoneyLayout)
                        } else {
                            showViews(inputMoneyLayout)
                            goneViews(moneyRecyclerView)
                        }
                        goneViews(idCardLayout)
                    }
                    else -> {
                        getDiscount = if (TextUtils.isEmpty(data.elife_gas_discount)) 0.0 else data.elife_gas_discount.toDouble() / 100
                        if ("1" == data.shjf_gas_price_open) {
                            setPriceShow(data.shjf_gas_price_list)
                            showViews(moneyRecyclerView)
                            goneViews(inputMoneyLayout)
                        } else {
                            showViews(inputMoneyLayout)
                            goneViews(moneyRecyclerView)
                        }
                        goneViews(idCardLayout)
                    }
                }
                // Payment tips arrive as HTML and are rendered in the WebView only when present.
                if (!TextUtils.isEmpty(data.elife_pay_text_tips)) {
                    initWebView(webView, data.elife_pay_text_tips)
                }
            } else {
                // Also reached when the LiveData value is null, in which case the toast receives
                // null.
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        }
        // Company list response. A 200 answer with null data does nothing, an empty list shows a
        // toast, and otherwise the picker opens.
        userViewModel?.requestGetLiveComResult()?.observe(this) {
            if (it != null && it.errcode == 200) {
                if (it.data != null) {
                    val arrayList: ArrayList<GetLiveComBean> = it.data as ArrayList<GetLiveComBean>
                    // Cleared before the emptiness check, so an empty answer also drops the
                    // previously fetched companies.
                    companyDataList.clear()
                    if (arrayList.isNotEmpty()) {
                        companyDataList.addAll(arrayList)
                        companyDialog()
                    } else {
                        ToastHelper.shortToast(mBaseActivity(), "暂无数据")
                    }
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        }
        // The order's answer is paid, or its message shown, by the closure.
        userViewModel?.requestLifePayResult()?.observe(this, LifeRechargeRootFragmentInitViewModelClosure3(this))
    }

    private var addressChoiceDialog: CustomDialog? = null

    private var addressText: TextView? = null

    private var provinceRecyclerView: RecyclerView? = null

    private var getCityRecyclerView: RecyclerView? = null

    private var countyRecyclerView: RecyclerView? = null

    private var provinceAdapter: AddressChoiceAdapter? = null

    private var cityAdapter: AddressChoiceAdapter? = null

    private var countyAdapter: AddressChoiceAdapter? = null

    private var provinceDataList: ArrayList<GetAreaListBean> = ArrayList()

    private var cityDataList: ArrayList<GetAreaListBean> = ArrayList()

    private var countyDataList: ArrayList<GetAreaListBean> = ArrayList()

    private var companyDialog: CustomDialog? = null

    private var companyAdapter: CompanyChoiceAdapter? = null

    private var companyDataList: ArrayList<GetLiveComBean> = ArrayList()

    // Snapshot in the order province name, city name, county name, province id, city id, county
    // id, read back by index on cancel and confirm.
    private var savedArea: List<String> = listOf("", "", "", "", "", "")

    private fun addressChoiceDialog() {
        // Taken before any click in the dialog changes the fields, so it holds the area the user
        // had before opening it.
        savedArea = listOf(getProvinceName, getCityName, getCountyName, getProvinceId, getCityId, getCountyId)
        addressChoiceDialog = CustomDialog(mBaseActivity(), R.layout.dialog_address_choice)
        addressChoiceDialog?.setGravity(Gravity.BOTTOM)
        // Not cancelable, so the dialog only closes through the cancel or confirm buttons, which
        // handle restoring or applying the area.
        addressChoiceDialog?.setCancelable(false)
        addressChoiceDialog?.show()
        addressText = addressChoiceDialog?.getView(R.id.addressText) as TextView
        val rootLayout = addressChoiceDialog?.getView(R.id.rootLayout) as LinearLayout
        val params = LinearLayout.LayoutParams(rootLayout.layoutParams)
        // Full screen width, with the height at two thirds of that width, e.g. 1080 wide gives 720
        // high.
        params.width = GlobalData.getInstance().screenData.screenWidth
        params.height = GlobalData.getInstance().screenData.screenWidth * 2 / 3
        rootLayout.layoutParams = params
        provinceRecyclerView = addressChoiceDialog?.getView(R.id.provinceRecyclerView) as RecyclerView
        getCityRecyclerView = addressChoiceDialog?.getView(R.id.cityRecyclerView) as RecyclerView
        countyRecyclerView = addressChoiceDialog?.getView(R.id.countyRecyclerView) as RecyclerView
        provinceRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
        getCityRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
        countyRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
        // The county column starts hidden, and nothing in this fragment makes it visible again.
        countyRecyclerView?.visibility = View.GONE
        provinceAdapter = AddressChoiceAdapter(provinceDataList)
        provinceRecyclerView?.adapter = provinceAdapter
        // Tapping a province empties both lower columns first, so stale cities and counties never
        // show beside the new province, then asks for that province's cities.
        provinceAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, i ->
            cityDataList.clear()
            cityAdapter?.notifyDataSetChanged()
            countyDataList.clear()
            countyAdapter?.notifyDataSetChanged()
            for (j in 0 until provinceDataList.size) {
                if (j == i) {
                    provinceDataList[j].isChecked = true
                } else {
                    provinceDataList[j].isChecked = false
                }
            }
            provinceAdapter?.notifyDataSetChanged()
            getProvinceName = provinceDataList[i].name
            getProvinceId = provinceDataList[i].id
            setAddress()
            // The county id is cleared while the county name is left as it was.
            getCountyId = ""
            // The city response checks its first entry, which sets getCityId and so makes confirm
            // possible again.
            requestGetAreaList(provinceDataList[i].id, "city")
        }
        cityAdapter = AddressChoiceAdapter(cityDataList)
        getCityRecyclerView?.adapter = cityAdapter
        // Same single-selection scheme one level down; the tapped city's id becomes the parent for
        // the county request.
        cityAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, i ->
            countyDataList.clear()
            countyAdapter?.notifyDataSetChanged()
            for (j in 0 until cityDataList.size) {
                if (j == i) {
                    cityDataList[j].isChecked = true
                } else {
                    cityDataList[j].isChecked = false
                }
            }
            cityAdapter?.notifyDataSetChanged()
            getCityName = cityDataList[i].name
            getCityId = cityDataList[i].id
            setAddress()
            getCountyId = ""
            requestGetAreaList(cityDataList[i].id, "county")
        }
        countyAdapter = AddressChoiceAdapter(countyDataList)
        countyRecyclerView?.adapter = countyAdapter
        // Marks only the tapped county and stores its name and id, which the label and the payment
        // request then use.
        countyAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, i ->
            for (j in 0 until countyDataList.size) {
                if (j == i) {
                    countyDataList[j].isChecked = true
                } else {
                    countyDataList[j].isChecked = false
                }
            }
            countyAdapter?.notifyDataSetChanged()
            getCountyName = countyDataList[i].name
            getCountyId = countyDataList[i].id
            setAddress()
            getCountyId = countyDataList[i].id
        }

        addressChoiceDialog?.setOnItemClickListener(R.id.cancelText, View.OnClickListener {
            addressChoiceDialog?.dismiss()
            // Cancelling restores the area that was set when the dialog opened, so the ids match
            // the label.
            getProvinceName = savedArea[0]
            getCityName = savedArea[1]
            getCountyName = savedArea[2]
            getProvinceId = savedArea[3]
            getCityId = savedArea[4]
            getCountyId = savedArea[5]
        })
        addressChoiceDialog?.setOnItemClickListener(R.id.confirmText, View.OnClickListener {
            // A city must be chosen to confirm; a county is optional.
            if (!TextUtils.isEmpty(getCityId)) {
                addressChoiceDialog?.dismiss()
                choiceAddressText?.text = getProvinceName + getCityName + getCountyName
                // The company list depends on the province and city, so a company picked for
                // another area is cleared and must be picked again.
                if (getProvinceId != savedArea[3] || getCityId != savedArea[4]) {
                    getItemId = ""
                    getItemTitle = ""
                    companyTextView?.text = ""
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), "请选择地址")
            }
        })
    }


    // Label text is the three names joined with no separator, updated as each level is picked.
    private fun setAddress() {
        addressText?.text = ""
        addressText?.text = getProvinceName + getCityName + getCountyName
    }

    private fun requestGetAreaList(aid: String, type: String) {
        // A progress dialog is shown for every level of the chain and closed as soon as any answer
        // arrives.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map = HashMap<String, String>()
        map["aid"] = aid
        map["type"] = type
        // aid is the parent area id, empty for provinces. type decides which column the answer
        // fills, and GetAreaListBean is the element type handed to HttpHelper.
        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/common/getarealist", map,
                GetAreaListBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                val result = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                // Any other errcode shows the server message and leaves the dialog and the lists
                // as they were.
                if (result.errcode == 200) {
                    val arrayList: ArrayList<GetAreaListBean> = result.data as ArrayList<GetAreaListBean>
                    // An empty list changes nothing, so an empty province answer never opens the
                    // dialog.
                    if (arrayList.size > 0) {
                        // Only the "province" and "city" types have a branch; any other type
                        // leaves state untouched.
                        when (type) {
                            "province" -> {
                                // Opening the dialog first takes the savedArea snapshot before the
                                // lines below overwrite the province fields with the first entry.
                                addressChoiceDialog()
                                provinceDataList.clear()
                                provinceDataList.addAll(arrayList)
                                for (j in 0 until provinceDataList.size) {
                                    if (j == 0) {
                                        provinceDataList[j].isChecked = true
                                    } else {
                                        provinceDataList[j].isChecked = false
                                    }
                                }
                                provinceAdapter?.notifyDataSetChanged()
                                getProvinceName = provinceDataList[0].name
                                getProvinceId = provinceDataList[0].id
                                setAddress()
                                // Chains straight into the first province's cities, so the dialog
                                // opens with a province and city already chosen.
                                requestGetAreaList(provinceDataList[0].id, "city")
                            }
                            "city" -> {
                                cityDataList.clear()
                                cityDataList.addAll(arrayList)
                                for (j in 0 until cityDataList.size) {
                                    if (j == 0) {
                                        cityDataList[j].isChecked = true
                                    } else {
                                        cityDataList[j].isChecked = false
                                    }
                                }
                                cityAdapter?.notifyDataSetChanged()
                                getCityName = cityDataList[0].name
                                getCityId = cityDataList[0].id
                                setAddress()
                            }
                        }
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    private var getCompanyRecyclerView: RecyclerView? = null

    // A new dialog and adapter are built each time the company list arrives; both share
    // companyDataList, which the observer has just refilled.
    private fun companyDialog() {
        companyDialog = CustomDialog(mBaseActivity(), R.layout.dialog_company)
        companyDialog?.setGravity(Gravity.BOTTOM)
        companyDialog?.setCancelable(false)
        companyDialog?.show()
        getCompanyRecyclerView = companyDialog?.getView(R.id.companyRecyclerView) as RecyclerView
        getCompanyRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
        companyAdapter = CompanyChoiceAdapter(companyDataList)
        getCompanyRecyclerView?.adapter = companyAdapter
        // Picking a company stores its id and name, shows the name and closes the dialog;
        // cancelling is not possible because the dialog is not cancelable.
        companyAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, i ->
            companyDataList[i].itemName
            getItemId = companyDataList[i].itemId
            getItemTitle = companyDataList[i].itemName
            companyTextView?.text = getItemTitle
            companyDialog?.dismiss()
        }
    }

    // Copies the server price list into the grid's list and preselects its first entry. Its price
    // goes into the amount field, so the totals are computed at once.
    private fun setPriceShow(list: List<LifeRechargePriceBean>) {
        dataList.clear()
        if (list.isNotEmpty())
            dataList.addAll(list)
        for (j in dataList.indices) {
            if (j == 0) {
                dataList[j].isChecked = true
                // Only the first price is written, so the field holds one value however long the
                // list is.
                inputRechargeMoney?.setText(dataList[j].price)
            } else {
                dataList[j].isChecked = false
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    // Renders the server's HTML tips. Clients with default behaviour are set so links open inside
    // this WebView, and storage is pointed at app-private folders.
    private fun initWebView(mWebView: WebView?, body: String) {
        LogHelper.i("LifeRechargeRootFragment===", "===initWebView======$body===")
        mWebView?.webViewClient = object : WebViewClient() {}
        mWebView?.webChromeClient = object : WebChromeClient() {}
        mWebView?.apply {
            settings.apply {
                setGeolocationEnabled(true)
                domStorageEnabled = true
                // File and content URL access are switched off, while JavaScript, DOM storage and
                // the database are switched on for the tips page.
                allowFileAccess = false
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
                setSupportZoom(false)
                //webView的setting设置 支持缩放
                setBuiltInZoomControls(true)
                useWideViewPort = true
                setSupportMultipleWindows(false)
                loadWithOverviewMode = true
                javaScriptCanOpenWindowsAutomatically = true
                allowContentAccess = false
                databaseEnabled = true
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
                savePassword = false
                saveFormData = false
                setAppCacheEnabled(true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                }
                blockNetworkImage = false //支持图片
                javaScriptEnabled = true
                setAppCacheMaxSize(Long.MAX_VALUE)
                // getDir creates each folder in private mode if it does not exist yet, giving the
                // app cache, database and geolocation data their own paths.
                val appCacheDir = mBaseActivity().getDir("appcache", Context.MODE_PRIVATE)
                setAppCachePath(appCacheDir.path)
                val databaseDir = mBaseActivity().getDir("databases", Context.MODE_PRIVATE)
                databasePath = databaseDir.path
                val geoDatabaseDir = mBaseActivity().getDir("geolocation", Context.MODE_PRIVATE)
                setGeolocationDatabasePath(geoDatabaseDir.path)
                pluginState = WebSettings.PluginState.ON_DEMAND
            }
        }
        // createInstance must come before getInstance, which throws if no instance has been
        // created.
        CookieSyncManager.createInstance(mBaseActivity())
        val cookieSyncManager: CookieSyncManager = CookieSyncManager.getInstance()
        cookieSyncManager.sync()
        // A null base URL loads the HTML as a data page; the text is declared as UTF-8 HTML.
        mWebView?.loadDataWithBaseURL(null, body, "text/html", "utf-8", null)
    }

    // Reads the payment outcome from the intent's pay_result extra. A null intent or an empty
    // value does nothing, and values other than success, fail and cancel are ignored.
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null) {
            return
        }
        /**
         * 支付结果
         */
        val payResult = data.extras?.getString("pay_result")
        if (!TextUtils.isEmpty(payResult)) {
            // The comparison ignores case, so "SUCCESS" and "Success" match too.
            if (payResult.equals("success", true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付成功！")
                // A successful payment closes the host activity only when the screen was opened
                // with "show".
                if ("show" == getShowBack) {
                    mBaseActivity().finish()
                }
            } else if (payResult.equals("fail", true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付失败！")
            } else if (payResult.equals("cancel", true)) {
                ToastHelper.shortToast(mBaseActivity(), "你已取消了本次订单的支付")
            }
        }
    }

    // Passes every result to the superclass first and then to myActivityResult, which checks only
    // the intent extras.
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        myActivityResult(requestCode, resultCode, data)
    }

    // The fragment uses the activity_life_recharge layout, which supplies all the synthetic view
    // references used above.
    override fun getLayout(): Int {
        return R.layout.activity_life_recharge
    }

}
