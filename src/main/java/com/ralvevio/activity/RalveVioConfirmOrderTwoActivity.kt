/*
 * Runs a confirm-order screen for a points-shop purchase. It reads the launch extras, fills the
 * commodity list and balance labels, loads the default shipping address, and then submits the
 * order when the user taps confirm. initData creates the view model, reads the serialized confirm
 * bean and picks one of two paths from the "from" extra. The "commodityDetail" path posts
 * createorderv2 directly with the item and specification ids. Any other value sends the cart ids
 * through the view model. Address, item and order ids live in fields that the click handlers, the
 * HTTP callbacks and onActivityResult all read.
 */
package com.ralvevio.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.rongcloud.im.R
import com.elrara.activity.AddressListActivity
import com.elrara.bean.AddressListBean
import com.base.activity.BaseActivity
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.login.utils.DataRefreshHelper
import com.pay.bean.CommonPayBean
import com.pay.utils.OnLinePayHelper
import com.beltara.activity.ChangePayPwdActivity
import com.ralvevio.adapter.RalveVioOrderCommodityHorizontalTwoAdapter
import com.ralvevio.bean.RalveVioCommodityDetailBean
import com.ralvevio.bean.RalveVioConfirmOrderBean
import com.ralvevio.bean.RalveVioCreateOrderBean
import com.ralvevio.bean.RalveVioItemBean
import com.ralvevio.utils.RalveVioCommodityDetailHelper
import com.ralvevio.utils.RalveVioHelper
import com.ralvevio.viewmodel.RalveVioViewModel
import com.quaretor.utils.UmpHelper
import com.utils.ColorHelper
import com.utils.ProgressDialogHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import com.view.CustomDialog
import java.util.concurrent.atomic.AtomicReference

/**
 * 积分商品确认订单界面-2。
 */
class RalveVioConfirmOrderTwoActivity : BaseActivity() {

    /** 是否显示返回按钮 */
    private var getShowBack = "show"

    /** 页面标题 */
    private var getTitle = ""

    /** 商品id */
    internal var getItemId = ""

    /** 收货地址id */
    internal var getAddressId = ""

    /** 总价 */
    internal var getAllMoney = ""

    /** 商品规格id */
    internal var getSpecificationId = ""

    /** 商品规格值 */
    internal var getSpecificationValue = ""

    /** 商品运费类型 */
    internal var getFreightType = ""

    /** 商品列表数据 */
    internal var dataList = ArrayList<RalveVioItemBean>()

    /** 商品列表adapter */
    private var mAdapter: RalveVioOrderCommodityHorizontalTwoAdapter? = null

    /** 页面数据 */
    private var confirmOrderBean: RalveVioConfirmOrderBean? = null

    /** 商品详情数据 */
    private var commodityDetailBean: RalveVioCommodityDetailBean? = null

    /** 商品运费 */
    internal var getFreight = 0.0

    /** 订单Id */
    internal var getOrderId = ""

    /** 来源 */
    internal var getFrom = ""

    /** 提示语 */
    private var getPayMsg = ""

    /** 购物车ids */
    internal var getIds = ""

    /** 积分商品viewModel */
    internal var ralveVioViewModel: RalveVioViewModel? = null

    /** 价格名称 */
    internal var getPriceName = ""

    /** 第一种余额名称 */
    internal var getScoreName = ""

    /** 第二种余额名称 */
    internal var getExchangeBalanceName = ""

    /** 第三种余额名称 */
    internal var getBalanceName = ""

    /** 支付方式 */
    internal var getPayType = ""

    /** 标记是否可以支付 */
    internal var isOnLinePay = true

    /** 提示弹窗 */
    internal var promptCommonDialog: CustomDialog? = null

    /** 需要提示的文字 */
    internal var getPromptCommonString = ""

    /**
     * Left empty; the other methods look up views on demand with findViewById.
     */
    override fun initView() {}

    /**
     * The click handlers read the field values at click time, so they see whatever initData and
     * later callbacks have stored.
     */
    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }

        // Both the empty-address panel and the filled one open the same picker with request code
        // 1, which onActivityResult matches to read the chosen address back.
        findViewById<LinearLayout>(R.id.noAddressLayout)?.setOnClickListener {
            val addressIntent = Intent(mBaseActivity(), AddressListActivity::class.java)
            addressIntent.putExtra("from", "choice")
            startActivityForResult(addressIntent, 1)
        }

        findViewById<LinearLayout>(R.id.showAddressLayout)?.setOnClickListener {
            val addressIntent = Intent(mBaseActivity(), AddressListActivity::class.java)
            addressIntent.putExtra("from", "choice")
            startActivityForResult(addressIntent, 1)
        }

        // When isOnLinePay is false, the dialog shows getPromptCommonString instead. Its confirm
        // button still submits the order after setting getPayType to OnLinePayHelper.noneString.
        findViewById<TextView>(R.id.confirmTextView)?.setOnClickListener {
            if (isOnLinePay) {//可以支付则提交订单
                toPayOrder(getItemId, getAddressId, findViewById<EditText>(R.id.inputRemarkView)?.text.toString(), getSpecificationId, getSpecificationValue)
            } else {//非真实支付显示提示
                promptCommonDialog(mBaseActivity(), getPromptCommonString)
            }
        }
    }

    override fun initData() {
        // Extras replace the field defaults only when they are present and non-empty, so a missing
        // "showBack" keeps "show".
        if (!intent.getStringExtra("showBack").isNullOrEmpty()) {
            getShowBack = intent.getStringExtra("showBack").toString()
        }

        // Any value other than "show" hides the back button. The same check later decides whether
        // a successful payment also closes this screen.
        if ("show" == getShowBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
            findViewById<View>(R.id.backLayout).showViews()
        } else {
            findViewById<View>(R.id.backLayout).goneViews()
        }

        if (!intent.getStringExtra("title").isNullOrEmpty()) {
            getTitle = intent.getStringExtra("title").toString()
        }
        // The launcher defaults the title to 确认订单, so through it an empty title appears only when
        // a caller passes one explicitly.
        findViewById<TextView>(R.id.centerText)?.text = getTitle

        if (!intent.getStringExtra("from").isNullOrEmpty()) {
            getFrom = intent.getStringExtra("from").toString()
        }

        // This must run before any order is submitted, because the cart path goes through
        // ralveVioViewModel and silently does nothing while it is null.
        initViewModel()

        // Keys "0" to "3" select four balance names. Names 1 to 3 go into the payment-method
        // titles with the suffix 支付, so a name X is shown as "X支付".
        getPriceName = StringHelper.getBalanceName(mBaseActivity(), "0")
        getScoreName = StringHelper.getBalanceName(mBaseActivity(), "1")
        getExchangeBalanceName = StringHelper.getBalanceName(mBaseActivity(), "2")
        getBalanceName = StringHelper.getBalanceName(mBaseActivity(), "3")
        findViewById<TextView>(R.id.pointTitleText)?.text = "${getScoreName}支付"
        findViewById<TextView>(R.id.exchangeBalanceTitleText)?.text = "${getExchangeBalanceName}支付"
        findViewById<TextView>(R.id.balanceNameText)?.text = "${getBalanceName}支付"

        // The adapter wraps dataList itself, so a later clear, addAll and notifyDataSetChanged
        // refresh the list without a new adapter.
        initAdapter()

        // toPayOrder checks the same "1" flag, which keeps the visibility of the password input in
        // step with the password check.
        if ("1" == StringHelper.getShowPayPwd(mBaseActivity())) {//需要支付密码则显示输入框
            findViewById<View>(R.id.payPwdLayout).showViews()
        } else {//不需要支付密码则隐藏输入框
            findViewById<View>(R.id.payPwdLayout).goneViews()
        }

        // The address request is asynchronous, so its result may arrive after the rest of initData
        // has filled the list.
        requestGetDefAddress()

        confirmOrderBean = intent.getSerializableExtra("confirmOrderBean") as RalveVioConfirmOrderBean

        // "commodityDetail" is also the launcher's default for from, so callers that leave out
        // from take this path.
        if ("commodityDetail" == getFrom) {
            // Read only on the commodity-detail path. The launcher's parameter is nullable, and a
            // null extra is left null and skipped by the null check below.
            commodityDetailBean = intent.getSerializableExtra("commodityDetailBean") as RalveVioCommodityDetailBean?
            if (commodityDetailBean != null) {
                // requestCreateOrder later sends the item and specification values captured on
                // this path.
                getItemId = commodityDetailBean!!.id
                findViewById<TextView>(R.id.payMsgText)?.text = commodityDetailBean!!.pay_msg
                getFreightType = commodityDetailBean!!.freight_type
                if (confirmOrderBean != null) {
                    getSpecificationId = confirmOrderBean!!.specificationId
                    getSpecificationValue = confirmOrderBean!!.specificationValue
                    dataList.clear()
                    // addAll copies the elements into the list the adapter already holds.
                    dataList.addAll(confirmOrderBean!!.commodityList)
                    mAdapter?.notifyDataSetChanged()

                    // getCommodityPrice gets the current list and the source. It hands its result
                    // to the lambda object built from this holder, which starts as an empty
                    // string, and this activity.
                    val payTypeText = AtomicReference<String?>("")
                    RalveVioHelper.getCommodityPrice(dataList, getFrom, RalveVioConfirmOrderTwoActivityInitDataInlinedAlsoLambda1(payTypeText, this))
                }
            }
        } else {
            // On the cart path the pay message comes from the "payMsg" extra rather than from a
            // commodity bean.
            if (!intent.getStringExtra("payMsg").isNullOrEmpty()) {
                getPayMsg = intent.getStringExtra("payMsg").toString()
            }
            findViewById<TextView>(R.id.payMsgText)?.text = getPayMsg
            if (confirmOrderBean != null) {
                // On the cart path the cart ids identify the goods, and the item and specification
                // fields keep their empty defaults.
                getIds = confirmOrderBean!!.ids
                dataList.clear()
                dataList.addAll(confirmOrderBean!!.commodityList)
                mAdapter?.notifyDataSetChanged()

                val payTypeText = AtomicReference<String?>("")
                RalveVioHelper.getCommodityPrice(dataList, getFrom, RalveVioConfirmOrderTwoActivityInitDataInlinedAlsoLambda2(payTypeText, this))
            }
        }
    }

    /**
     * 初始化设置adapter
     */
    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(mBaseActivity(), 0, 1)?.isFocusable = false
        mAdapter = RalveVioOrderCommodityHorizontalTwoAdapter(dataList)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter

        // The click position indexes dataList, the same list the adapter displays, so the
        // positions line up.
        mAdapter?.setOnItemClickListener { _, _, position ->//商品列表跳转商品详情界面
            val itemId: String = dataList[position].id
            RalveVioCommodityDetailHelper.toRalveVioCommodityDetail(mBaseActivity(), itemId = itemId)
        }
    }

    /**
     * 请求获取默认收货地址,成功则设置否则提示失败原因
     */
    private fun requestGetDefAddress() {
        // onResult closes the progress dialog for both success and error codes.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")

        // The map stays empty, so this request sends no parameters.
        val map = HashMap<String, Any>()

        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/user/getdefaddress", map, AddressListBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                // errcode 200 means success; any other code shows errmsg as a toast and leaves the
                // address panels unchanged.
                model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                if (model.errcode == 200) {
                    val getDatas = model.data as AddressListBean

                    // An id of "0" shows the empty-address panel and leaves getAddressId at its
                    // previous value.
                    if ("0" == getDatas.id) {
                        setNoAddress()
                    } else {
                        setShowAddress(getDatas.uname, getDatas.mobile, getDatas.address_des, getDatas.id)
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), model.errmsg)
                }
            }
        })
    }

    /**
     * 设置显示地址
     */
    private fun setShowAddress(userName: String, phoneNumber: String, address: String, addressId: String) {
        findViewById<View>(R.id.noAddressLayout).goneViews()
        findViewById<View>(R.id.showAddressLayout).showViews()
        findViewById<TextView>(R.id.userNameText)?.text = userName
        findViewById<TextView>(R.id.userPhoneNumber)?.text = phoneNumber
        findViewById<TextView>(R.id.addressText)?.text = address
        // In this class this is the only assignment to getAddressId, which both submission paths
        // send.
        getAddressId = addressId
    }

    /**
     * 设置显示没有地址
     */
    private fun setNoAddress() {
        // Leaves getAddressId unchanged, so an earlier selection is still sent if there was one.
        findViewById<View>(R.id.noAddressLayout).showViews()
        findViewById<View>(R.id.showAddressLayout).goneViews()
    }

    companion object {
        /**
         * 外部启动该activity入口
         * @param context 上下文
         * @param showBack 是否显示返回按钮
         */
        fun startActivity(
            context: Context?,
            showBack: String = "show",
            title: String = "确认订单",
            from: String = "commodityDetail",
            payMsg: String = "",
            confirmOrderBean: RalveVioConfirmOrderBean = RalveVioConfirmOrderBean(),
            commodityDetailBean: RalveVioCommodityDetailBean? = RalveVioCommodityDetailBean()
        ) {
            // A null context makes the call do nothing.
            if (context == null) return
            val intent = Intent(context, RalveVioConfirmOrderTwoActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("from", from)
            intent.putExtra("payMsg", payMsg)
            // Both beans go in as Serializable extras, and initData reads them back with
            // getSerializableExtra.
            intent.putExtra("confirmOrderBean", confirmOrderBean)
            // The detail bean may be null; initData then skips the commodity-detail setup.
            intent.putExtra("commodityDetailBean", commodityDetailBean)
            context?.startActivity(intent)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A returning screen that sends back no Intent is ignored.
        data ?: return

        // A non-empty "pay_result" takes priority over the address branch, whatever the request
        // code.
        val result = data.extras?.getString("pay_result")

        if (!TextUtils.isEmpty(result)) {
            // The comparisons ignore case, so "SUCCESS" also matches. Any other non-empty value
            // does nothing.
            if (result.equals("success", true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付成功！")
                val orderDetailIntent = Intent(mBaseActivity(), RalveVioOrderDetailActivity::class.java)
                // getOrderId starts empty, and this class only ever reads it, here.
                orderDetailIntent.putExtra("order_id", getOrderId)
                startActivity(orderDetailIntent)

                // Success closes this screen only when the back button is shown; otherwise this
                // screen stays under the order-detail screen.
                if ("show" == getShowBack) {
                    mBaseActivity().finish()
                }
            } else if (result.equals("fail", true)) {
                ToastHelper.shortToast(mBaseActivity(), "支付失败！")
            } else if (result.equals("cancel", true)) {
                ToastHelper.shortToast(mBaseActivity(), "你已取消了本次订单的支付")
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {//选择收货地址返回
            // The picker returns four string extras, keyed addressId, addressUserName,
            // addressUserTel and addressName, and they go straight into the address panel.
            val addressId = data.getStringExtra("addressId")
            val addressUserName = data.getStringExtra("addressUserName")
            val addressUserTel = data.getStringExtra("addressUserTel")
            val addressName = data.getStringExtra("addressName")
            setShowAddress(addressUserName, addressUserTel, addressName, addressId)
        }
    }

    /**
     * 提交订单
     */
    private fun requestCreateOrder(itemId: String, addressId: String, remark: String, specificationId: String, specificationValue: String, payPwd: String) {
        // The progress dialog is opened before the post, and the response goes to a closure object
        // that holds this activity.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")

        val map = HashMap<String, String>()

        map["item_id"] = itemId
        map["address_id"] = addressId
        map["remark"] = remark
        map["specification_id"] = specificationId
        map["specification_value"] = specificationValue
        // pay_pwd is the raw text of the password input, or an empty string when no password is
        // required.
        map["pay_pwd"] = payPwd

        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/ralvevio/createorderv2", map, RalveVioCreateOrderBean::class.java, RalveVioConfirmOrderTwoActivityRequestCreateOrderClosure(this))
    }

    /**
     * 创建提示语弹窗
     */
    private fun promptCommonDialog(context: Context, content: String) {
        // Each call builds a new dialog and overwrites the field, so only the latest dialog can be
        // reached for dismissal.
        promptCommonDialog = CustomDialog(context, com.cyvenia.oem.R.layout.dialog_prompt_common)
        promptCommonDialog?.setGravity(Gravity.CENTER)
        promptCommonDialog?.show()
        (promptCommonDialog?.getView(com.cyvenia.oem.R.id.confirmBtn) as TextView).text = "确定"
        promptCommonDialog?.setText(com.cyvenia.oem.R.id.contentText, content)
        promptCommonDialog?.setOnItemClickListener(com.cyvenia.oem.R.id.cancelBtn) {
            promptCommonDialog?.dismiss()
        }
        // Confirm switches the pay type to OnLinePayHelper.noneString and then goes through
        // toPayOrder, the same route as a direct confirm.
        promptCommonDialog?.setOnItemClickListener(com.cyvenia.oem.R.id.confirmBtn) {
            promptCommonDialog?.dismiss()
            getPayType = OnLinePayHelper.noneString
            toPayOrder(getItemId, getAddressId, findViewById<EditText>(R.id.inputRemarkView)?.text.toString(), getSpecificationId, getSpecificationValue)
        }
    }

    /**
     * 去支付生成订单
     */
    private fun toPayOrder(itemId: String, addressId: String, remark: String, specificationId: String, specificationValue: String) {
        // When the password flag is "1", the user data is refreshed first. A has_pay_pwd of "1"
        // submits the order with the entered password; any other value opens ChangePayPwdActivity
        // and shows a toast.
        if ("1" == StringHelper.getShowPayPwd(mBaseActivity())) {//需要用户设置支付密码
            DataRefreshHelper.requestRefresh(mBaseActivity()) { code, msg, data ->
                if (code == 200) {
                    if ("1" == data.userinfo.has_pay_pwd) {//用户已设置支付密码
                        // This branch on from matches the one in initData: the commodity path
                        // posts directly, and the other path goes through the view model with
                        // getIds.
                        if ("commodityDetail" == getFrom) {//如果是从商品详情界面跳转过来的
                            requestCreateOrder(itemId, addressId, remark, specificationId, specificationValue, findViewById<EditText>(R.id.inputPwdView)?.text.toString())
                        } else {
                            ralveVioViewModel?.requestCartCreateOrder(mBaseActivity(), getIds, addressId, remark, findViewById<EditText>(R.id.inputPwdView)?.text.toString())
                        }
                    } else {//用户没有设置支付密码，请先设置支付密码
                        ChangePayPwdActivity.startActivity(mBaseActivity())
                        ToastHelper.shortToast(mBaseActivity(), "未设置支付密码，请先设置！")
                    }
                } else {
                    // A refresh that does not return 200 shows its message and submits nothing.
                    ToastHelper.shortToast(mBaseActivity(), msg)
                }
            }
        } else {//不需要用户设置支付密码
            if ("commodityDetail" == getFrom) {//如果是从商品详情界面跳转过来的
                requestCreateOrder(itemId, addressId, remark, specificationId, specificationValue, "")
            } else {
                // No password is required here, so both paths send an empty password.
                ralveVioViewModel?.requestCartCreateOrder(mBaseActivity(), getIds, addressId, remark, "")
            }
        }
    }

    /**
     * 请求支付订单
     * @param orderId 订单Id
     * @param payType 支付类型
     */
    internal fun requestPayOrder(orderId: String, payType: String) {
        // Takes the created order id and the chosen pay type. The closure object passed to the
        // post handles the response.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")

        val map = HashMap<String, String>()

        map["order_id"] = orderId
        map["pay_type"] = payType

        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/ralvevio/payorder", map, CommonPayBean::class.java, RalveVioConfirmOrderTwoActivityRequestPayOrderClosure(this))
    }

    /**
     * 初始化ViewModel
     */
    private fun initViewModel() {
        // ViewModelProvider(this) scopes the view model to this activity, so the same instance
        // survives configuration changes.
        ralveVioViewModel = ViewModelProvider(this).get(RalveVioViewModel::class.java)

        // The observer is bound to this activity's lifecycle, so cart-order results arrive only
        // while the activity is active.
        ralveVioViewModel?.requestCartCreateOrderResult()?.observe(this, RalveVioConfirmOrderTwoActivityInitViewModelClosure(this))
    }

    override fun getLayoutResource(): Int {
        return com.cyvenia.oem.R.layout.activity_point_shop_confirm_order_two
    }

    /**
     * Runs the base class's teardown first, then passes this activity to UmpHelper.clean.
     */
    override fun onDestroy() {
        super.onDestroy()
        UmpHelper.clean(mBaseActivity())
    }
}
