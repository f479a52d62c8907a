/*
 * Shows a shopping cart list in which the user selects items, either checks them out or deletes
 * them, and sees a combined total built from a money price and three balance amounts. A refresh
 * clears dataList and asks the view model for the cart, and the observers in initViewModel fill
 * the list, apply a quantity edit, or reload after a delete. The adapter, the click handlers and
 * the total and selection helpers all share dataList and each entry's choiceState. After any
 * change to selection or quantities, getListState must run so that the select-all icon and the
 * totals stay in step. initViewModel runs before initRefresh because the automatic first refresh
 * already calls the view model.
 */
package com.ralvevio.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.text.TextUtils

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.inVisibleViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.ralvevio.activity.RalveVioConfirmOrderActivity
import com.ralvevio.activity.RalveVioConfirmOrderTwoActivity
import com.ralvevio.adapter.RalveVioShoppingCartAdapter
import com.ralvevio.bean.RalveVioConfirmOrderBean
import com.ralvevio.bean.RalveVioItemBean
import com.ralvevio.bean.RalveVioShoppingCartBean
import com.ralvevio.bean.RalveVioShoppingCartDataBean
import com.ralvevio.utils.RalveVioCommodityDetailHelper
import com.ralvevio.viewmodel.RalveVioViewModel
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.LogHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_point_shop_shopping_cart.*

class RalveVioShoppingCartRootFragment : BaseFragment() {

    // When the arguments lack these keys, the screen hides the back button and uses the default
    // title.
    private val getShowBack: String by lazy { arguments().getString("showBack") ?: "hide" }
    private val getTitle: String by lazy { arguments().getString("title") ?: "购物车" }
    internal var ralveVioViewModel: RalveVioViewModel? = null
    internal var mAdapter: RalveVioShoppingCartAdapter? = null
    internal var dataList: ArrayList<RalveVioShoppingCartBean> = ArrayList()

    private var mIsDelete = false //是否是删除

    private var getChoiceAllList = false //是否全选

    // The edit-result observer indexes dataList with this value, so it must hold a valid position
    // whenever an edit succeeds.
    internal var getCurrentPosition = -1
    internal var getCurrentNumber = -1

    // Holds the pay_msg from the latest cart response and is passed on unchanged to the
    // confirm-order screen.
    private var getPayMsg = ""

    companion object {
        /**
         * Both values go into the arguments Bundle, where the lazy getShowBack and getTitle read
         * them the first time they are used.
         */
        fun newInstance(showBack: String = "hide", title: String = "购物车"): RalveVioShoppingCartRootFragment {
            val fragment = RalveVioShoppingCartRootFragment()
            val args = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView() {
        rightText.showViews()
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            if ("show" == getShowBack) mBaseActivity().finish()
        }
        rightLayout?.setOnClickListener {
            // The label shows the current mode: "管理" means checkout mode, so a click switches to
            // delete mode. "完成" switches back.
            if ("管理" == rightText?.text.toString()) setStateShow(false) else setStateShow(true)
        }
        choiceAllLayout?.setOnClickListener {
            // The flag flips on every tap and is applied to every item, whatever the items'
            // current individual states are.
            getChoiceAllList = !getChoiceAllList
            choiceAllList(getChoiceAllList)
        }
        confirmTextView?.setOnClickListener {
            val getIds = getIds()
            if (!TextUtils.isEmpty(getIds)) {
                // Only setStateShow(false) sets "删除". In checkout mode, getCommodityPrice replaces
                // the text with "结算（n）", so the button text decides which action runs.
                if ("删除" == confirmTextView?.text.toString()) {
                    ralveVioViewModel?.requestCartDelete(mBaseActivity(), getIds)
                } else {
                    //前往确认订单
                    if ("0" == StringHelper.getRalveVioThem(context)) //主题为0时使用旧版确认订单页
                        RalveVioConfirmOrderActivity.startActivity(mBaseActivity(), from = "shoppingCart", payMsg = getPayMsg, confirmOrderBean = RalveVioConfirmOrderBean(getCommodityList(), ids = getIds))
                    else RalveVioConfirmOrderTwoActivity.startActivity(mBaseActivity(), from = "shoppingCart", payMsg = getPayMsg, confirmOrderBean = RalveVioConfirmOrderBean(getCommodityList(), ids = getIds))
                }
            } else {
                // An empty id string means that no item is selected.
                ToastHelper.shortToast(mBaseActivity(), "还未选择商品")
            }
        }
    }

    override fun initData() {
        if ("show" == getShowBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            backLayout.showViews()
        } else {
            backLayout.goneViews()
        }
        centerText?.text = getTitle
        initViewModel()
        rightText?.text = "管理"
        choiceAllImage?.setImageResource(R.mipmap.shopping_cart_choice_image_normal)
        initAdapter()
        initRefresh()
    }

    private fun initRefresh() {
        // With autoRefresh the listener fires once on start. The list is cleared before the
        // request because the result observer only appends.
        refreshLayout?.initSmartRefreshLayout(autoRefresh = true, enableLoadMore = false, onRefreshListener = OnRefreshListener {
            getChoiceAllList = false
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            ralveVioViewModel?.requestCartList(mBaseActivity())
        })
    }

    private fun initAdapter() {
        recyclerView?.initRecyclerView(mBaseActivity(), orientation = RecyclerView.VERTICAL)
        // The adapter holds the same dataList instance, so in-place changes followed by notify
        // calls update the rows.
        mAdapter = RalveVioShoppingCartAdapter(dataList)
        recyclerView?.adapter = mAdapter
        // The position indexes dataList directly, which is valid because the adapter is backed by
        // that same list.
        mAdapter?.setOnItemClickListener { _, _, position ->
            //前往商品详情
            RalveVioCommodityDetailHelper.toRalveVioCommodityDetail(mBaseActivity(), itemId = dataList[position].item.id)
        }
        mAdapter?.setOnItemChildClickListener(RalveVioShoppingCartRootFragmentInitAdapterClosure2(this))
    }

    //全选
    private fun choiceAllList(choiceAllList: Boolean) {
        for (i in dataList.indices) {
            dataList[i].choiceState = choiceAllList
        }
        mAdapter?.notifyDataSetChanged()
        getListState()
    }

    private fun getCommodityList(): ArrayList<RalveVioItemBean> {
        val commodityList = ArrayList<RalveVioItemBean>()
        commodityList.clear()
        for (i in dataList.indices) {
            if (dataList[i].choiceState) {
                // Copies the cart quantity and specification text onto the shared item objects
                // themselves before collecting them for the order.
                dataList[i].item.number = dataList[i].number
                dataList[i].item.specificationName = dataList[i].itemspecification_text
                commodityList.add(dataList[i].item)
            }
        }
        return commodityList
    }

    private fun getIds(): String {
        var ids = ""
        for (i in dataList.indices) {
            if (dataList[i].choiceState) ids += ("," + dataList[i].id)
        }
        // Example: selected ids 3 and 7 build ",3,7", and dropping the first comma gives "3,7".
        // With nothing selected the result is "".
        return ids.replaceFirst(",", "")
    }

    private fun choiceImageState(choiceAll: Boolean) {
        if (choiceAll) choiceAllImage?.setImageResource(R.mipmap.shopping_cart_choice_image_checked)
        else choiceAllImage?.setImageResource(R.mipmap.shopping_cart_choice_image_normal)
    }

    internal fun getListState() {
        var i = 0
        for (index in dataList.indices) {
            // Counts selected entries from the start and stops at the first unselected one, so the
            // count equals the size only when all are selected.
            if (dataList[index].choiceState) i++ else break
        }
        // An empty list never shows the checked icon.
        choiceImageState(dataList.isNotEmpty() && dataList.size == i)
        // Totals are recalculated only in checkout mode, so in delete mode the button keeps its
        // "删除" label.
        if ("管理" == rightText?.text.toString()) getCommodityPrice()
    }

    //计算价格
    @SuppressLint("SetTextI18n")
    private fun getCommodityPrice() {
        // Shows a zero total first, which stays visible when nothing is selected.
        allMoneyView?.text = Html.fromHtml("合计：<font color='#333333'>0.00</font>")
        var allMoney = 0.00
        var allScore = 0.00
        var allExchangeBalance = 0.00
        var allBalance = 0.00
        var commodityNumber = 0
        for (i in dataList.indices) {
            if (dataList[i].choiceState) {
                // An empty quantity counts as 1. A non-numeric value makes toInt throw.
                val number = if (TextUtils.isEmpty(dataList[i].number)) 1 else dataList[i].number.toInt()
                commodityNumber += number
                //价钱
                allMoney += (getPrice(dataList[i].item.price) * number)
                //余额
                allScore += (getPrice(dataList[i].item.score) * number)
                //钱包积分
                allExchangeBalance += (getPrice(dataList[i].item.exchange_balance) * number)
                //购物币
                allBalance += (getPrice(dataList[i].item.balance) * number)
                LogHelper.i(mBaseActivity().localClassName + "===", "getCommodityPrice==number====$number")
                LogHelper.i(mBaseActivity().localClassName + "===", "getCommodityPrice==price====$allMoney")
            }
        }
        allMoneyView?.text = Html.fromHtml("合计：<font color='#333333'>" + getAllPrice(allMoney, allScore, allExchangeBalance, allBalance) + "</font>")
        confirmTextView?.text = "结算（$commodityNumber）"
    }

    fun getPrice(price: String): Double = if (TextUtils.isEmpty(price)) 0.00 else price.toDouble()

    fun getAllPrice(price: Double, score: Double, exchangeBalance: Double, balance: Double): String {
        // Parts that are zero or below are left out. For example, price 12.5, score 0,
        // exchangeBalance 3.0 and balance 0 give "+¥12.5+3.0" followed by the type-2 balance name,
        // and dropping the leading "+" leaves "¥12.5+3.0…".
        val allPrice = ((if (price > 0) "+¥$price" else "")
                + (if (score > 0) "+$score" + StringHelper.getBalanceName(mBaseActivity(), "1") else "")
                + (if (exchangeBalance > 0) "+$exchangeBalance" + StringHelper.getBalanceName(mBaseActivity(), "2") else "")
                + (if (balance > 0) "+$balance" + StringHelper.getBalanceName(mBaseActivity(), "3") else "")).replaceFirst("+", "")
        // When all four amounts are zero or below, the string is empty and "0.00" is shown
        // instead.
        return if (TextUtils.isEmpty(allPrice)) "0.00" else allPrice
    }

    // true means checkout mode and false means delete mode.
    private fun setStateShow(isManager: Boolean) {
        if (isManager) {
            rightText?.text = "管理"
            allMoneyView.showViews()
            mIsDelete = false
            // Recalculating the total here also restores the checkout label and count on the
            // confirm button.
            getCommodityPrice()
        } else {
            rightText?.text = "完成"
            confirmTextView?.text = "删除"
            allMoneyView.inVisibleViews()
            mIsDelete = true
        }
    }

    private fun initViewModel() {
        ralveVioViewModel = ViewModelProvider(this).get(RalveVioViewModel::class.java)
        ralveVioViewModel?.requestCartListResult()?.observe(this) {
            // The refresh animation is finished whatever the outcome, so a failed request does not
            // leave the spinner running.
            refreshLayout?.finishRefresh()
            if (null != it && it.errcode == 200) {
                if (null != it.data) {
                    val data = it.data as RalveVioShoppingCartDataBean
                    getPayMsg = data.pay_msg
                    // Appends only, and relies on the refresh listener having cleared dataList
                    // beforehand.
                    if (!data.data.isEmpty()) dataList.addAll(data.data)
                    mAdapter?.notifyDataSetChanged()
                }
                // Runs even when data is null, so the icon and totals are reset for an empty list.
                getListState()
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        }
        ralveVioViewModel?.requestCartEditResult()?.observe(this) {
            if (null != it && it.errcode == 200) {
                // Stores the new quantity as a string, matching the parsing in getCommodityPrice.
                dataList[getCurrentPosition].number = getCurrentNumber.toString()
                mAdapter?.notifyItemChanged(getCurrentPosition)
                getListState()
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        }
        ralveVioViewModel?.requestCartDeleteResult()?.observe(this) {
            if (null != it && it.errcode == 200) {
                //删除成功 重新获取列表
                setStateShow(true)
                // The automatic refresh runs the refresh listener, which clears the list and
                // requests it again, so deleted rows disappear.
                refreshLayout?.autoRefresh()
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        }
    }

    // Returning to this screen resets checkout mode and reloads the cart, so changes made on other
    // screens appear.
    override fun onReStart() {
        super.onReStart()
        setStateShow(true)
        refreshLayout?.autoRefresh()
    }

    override fun getLayout(): Int {
        return R.layout.activity_point_shop_shopping_cart
    }
}
