/*
 * Shows one commodity's detail page and lets the user pick a specification and quantity, then add
 * the item to the cart or go on to order confirmation. initData sets up the label list and view
 * model and requests the detail; the observer closure fills the internal fields from the result.
 * commodityChoiceDialog builds a bottom dialog with a two-level spec list, and every selection
 * goes through getCommodityChoiceData. That method refreshes price, stock and quantity and
 * rebuilds the one-item commodityList. The exchange button then runs showMsg, which leads to
 * toConfirmOrder. The chosen spec indexes and the quantity live in fields, so they carry over from
 * one opening of the dialog to the next.
 */
package com.ralvevio.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.ralvevio.activity.RalveVioCommodityListTwoActivity
import com.ralvevio.activity.RalveVioConfirmOrderTwoActivity
import com.ralvevio.activity.RalveVioShoppingCartActivity
import com.ralvevio.adapter.CommoditySkuImageAdapter
import com.ralvevio.adapter.RalveVioCommodityDetailLabelAdapter
import com.ralvevio.adapter.SpecificationOneAdapter
import com.ralvevio.adapter.SpecificationTwoAdapter
import com.ralvevio.bean.RalveVioCommodityCollectionBean
import com.ralvevio.bean.RalveVioCommodityDetailBean
import com.ralvevio.bean.RalveVioConfirmOrderBean
import com.ralvevio.bean.RalveVioItemBean
import com.ralvevio.bean.SpecificationListBean
import com.ralvevio.bean.SpecificationTwoBean
import com.ralvevio.utils.RalveVioHelper
import com.ralvevio.viewmodel.RalveVioViewModel
import com.utils.ColorHelper
import com.utils.CommonMsgPromptDialogHelper
import com.utils.GlideHelper
import com.utils.LogHelper
import com.utils.ProgressDialogHelper
import com.utils.StringHelper
import com.utils.TelroZoHelper
import com.utils.ToastHelper
import com.utils.getDouble
import com.utils.getInt
import com.view.CustomDialog
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videocontroller.component.TitleView
import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

/**
 * Commodity detail page. Loads the item through RalveVioViewModel and opens a bottom choice
 * dialog for specification, quantity and exchange. Many fields are internal because
 * RalveVioCommodityDetailThreeRootFragmentInitViewModelClosure fills them from the detail result.
 */
class RalveVioCommodityDetailThreeRootFragment : BaseFragment() {

    /**
     * Chooses the collection icon in refreshCollectionState; requestCollection sets it from the
     * server reply, where a collection value of 1 means collected.
     */
    internal var isCollection = false
    internal var labelAdapter: RalveVioCommodityDetailLabelAdapter? = null
    /**
     * These views belong to the choice dialog opened last. Each call to commodityChoiceDialog
     * reassigns them, and getCommodityChoiceData writes through them. The four list views below
     * are only assigned when the spec list is not empty.
     */
    private var choiceImageView: ImageView? = null
    private var choiceNewPrice: TextView? = null
    private var mStockNumberView: TextView? = null
    private var choiceTypeView: TextView? = null
    private var oneTitleView: TextView? = null
    private var oneRecyclerView: RecyclerView? = null
    private var twoTitleView: TextView? = null
    private var twoRecyclerView: RecyclerView? = null
    /**
     * Index of the selected first-level spec. It is kept between dialog openings, so reopening the
     * dialog restores the earlier choice.
     */
    private var getPosition = 0
    /**
     * Index of the selected second-level value within the chosen first-level spec. It is reset to
     * 0 whenever the first level changes.
     */
    private var getChildrenPosition = 0

    /**
     * "show" makes the back button visible and lets the back and home actions finish the host
     * activity; a missing argument counts as "hide".
     */
    private val getShowBack by lazy {
        arguments().getString("showBack") ?: "hide"
    }
    /**
     * Used for the detail request, the collection toggle, the cart add and as the id of the order
     * item; empty when the argument is missing.
     */
    private val getItemId by lazy {
        arguments().getString("itemId") ?: ""
    }
    /**
     * "commodityList" makes the home actions also finish RalveVioCommodityListTwoActivity.
     */
    private val getFrom by lazy {
        arguments().getString("from") ?: ""
    }

    /**
     * After getCommodityChoiceData runs with a non-empty spec list, this holds exactly one item
     * describing the chosen spec. relationCommodityList is added only to the order copy built in
     * toConfirmOrder.
     */
    internal var commodityList = ArrayList<RalveVioItemBean>()
    internal var relationCommodityList = ArrayList<RalveVioItemBean>()

    internal var getCommodityTitle = ""
    internal var getShareString = ""

    /**
     * These values are copied into the order item on every spec selection.
     */
    internal var getFullPrice = ""
    internal var getFullLabel = ""
    internal var getFullReduceFiled = ""
    internal var getFullReduceType = ""
    internal var getFullReducePrice = ""

    internal var getFreightType = ""

    internal var getServiceLink = ""
    /**
     * "1" shows the cart entry and add-to-cart controls on the page and in the dialog; initView
     * sets it.
     */
    private var getCartOpen = ""

    /**
     * Quantity to buy. It starts at 1, the minus button stops at 1 and the plus button stops at
     * stock. getCommodityChoiceData clamps it to the stock, so it can drop to 0 or below when the
     * stock is not positive.
     */
    private var getCommodityNumber = 1
    /**
     * Stock kept as a string; every comparison goes through getInt.
     */
    internal var getStockNumber = ""

    internal val bannerImageList = ArrayList<String>()
    internal var skuImageAdapter: CommoditySkuImageAdapter? = null
    internal var skuImageDataList = arrayListOf<String>()

    internal var labelDataList = arrayListOf<String>()

    /**
     * Title shown above the first-level spec list in the dialog.
     */
    internal var getOneTitle = ""
    internal var oneAdapter: SpecificationOneAdapter? = null
    /**
     * Backing list of oneAdapter, refilled from specificationDataList each time the dialog opens.
     */
    internal var specificationOneDataList = arrayListOf<SpecificationListBean>()
    private var getTwoTitle = ""
    internal var twoAdapter: SpecificationTwoAdapter? = null
    /**
     * Backing list of twoAdapter, built from the second.list of the selected first-level spec.
     */
    internal var specificationTwoDataList = arrayListOf<SpecificationTwoBean>()
    /**
     * Full spec list that every entry point passes to commodityChoiceDialog.
     */
    internal val specificationDataList = arrayListOf<SpecificationListBean>()
    /**
     * Sent with the cart add and the order bean; both are cleared when the commodity has no specs.
     */
    internal var getSpecificationId = ""
    internal var getSpecificationValue = ""

    internal var ralveVioViewModel: RalveVioViewModel? = null
    internal var getFreight = ""
    /**
     * "1" makes showMsg ask for confirmation with getConfirmMsg before the order page opens.
     */
    internal var getOpenConfirmMsg = ""
    internal var getConfirmMsg = ""
    /**
     * Name of the selected first-level spec, used in the "已选" label and in specificationName.
     */
    private var getChoiceNameOne = ""

    internal var detailBean: RalveVioCommodityDetailBean? = null
    /**
     * Quantity label of the dialog; it stays null until the first dialog opens.
     */
    internal var mNumberTextView: TextView? = null

    companion object {
        /**
         * Packs the four values into the arguments bundle; the lazy getters read showBack, itemId
         * and from from it.
         */
        fun newInstance(showBack: String, title: String, itemId: String, from: String):
                RalveVioCommodityDetailThreeRootFragment {
            val args = Bundle()
            args.putString("showBack", showBack)
            args.putString("title", title)
            args.putString("itemId", itemId)
            args.putString("from", from)
            val fragment = RalveVioCommodityDetailThreeRootFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /** The view of this page's layout with [id]. */
    internal fun <T : View> findView(id: Int): T = requireView().findViewById(id)

    override fun getLayout(): Int {
        // Layout shared by the page and the ids looked up through findView.
        return R.layout.activity_point_shop_commodity_detail_three
    }

    /**
     * Sets the cart flag before toggling the cart views and the exchange button background, so the
     * page matches the choice dialog.
     */
    override fun initView() {
        getCartOpen = "1"
        // With the cart open, the add-to-cart button and cart entry are shown and the exchange
        // button uses bg_1; otherwise both are hidden and bg_2 is used.
        if ("1" == getCartOpen) {
            showViews(
                findView<TextView>(cn.rongcloud.im.R.id.addCardView),
                findView<LinearLayout>(cn.rongcloud.im.R.id.cardRootLayout)
            )
            findView<TextView>(cn.rongcloud.im.R.id.exchangeCommodityView)
                .setBackgroundResource(R.drawable.
                    point_shop_commodity_detail_three_exchange_commodity_bg_1)
        } else {
            goneViews(
                findView<TextView>(cn.rongcloud.im.R.id.addCardView),
                findView<LinearLayout>(cn.rongcloud.im.R.id.cardRootLayout)
            )
            findView<TextView>(cn.rongcloud.im.R.id.exchangeCommodityView)
                .setBackgroundResource(R.drawable.
                    point_shop_commodity_detail_three_exchange_commodity_bg_2)
        }
    }

    override fun setListener() {
        // The back button only finishes the host when showBack is "show"; initData hides the
        // button in every other case.
        findView<LinearLayout>(cn.rongcloud.im.R.id.backLayout)?.setOnClickListener {
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
        findView<LinearLayout>(cn.rongcloud.im.R.id.backHomeLayout)?.setOnClickListener {
            if ("commodityList" == getFrom) {
                // Any exception from finishing the list activity is printed and ignored, so the
                // home action still goes on to the showBack check.
                try {
                    RalveVioCommodityListTwoActivity.mActivity.finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }

        findView<LinearLayout>(cn.rongcloud.im.R.id.collectionRootLayout)?.setOnClickListener {
            requestCollection(getItemId)
        }

        findView<LinearLayout>(cn.rongcloud.im.R.id.cardRootLayout)?.setOnClickListener {
            RalveVioShoppingCartActivity.startActivity(mBaseActivity())
        }

        // The add-to-cart and exchange buttons open the same dialog; the user picks the actual
        // action inside it.
        findView<TextView>(cn.rongcloud.im.R.id.addCardView)?.setOnClickListener {
            commodityChoiceDialog(mBaseActivity(), specificationDataList)
        }

        findView<TextView>(cn.rongcloud.im.R.id.exchangeCommodityView)?.setOnClickListener {
            commodityChoiceDialog(mBaseActivity(), specificationDataList)
        }
    }

    override fun initData() {
        // With showBack "show", the title bar turns white and the back button is shown.
        if ("show" == getShowBack) {
            setTitleLayoutColor(mBaseActivity(),
                ColorHelper.getColor(mBaseActivity(), R.color.white))
            showViews(findView<LinearLayout>(cn.rongcloud.im.R.id.backLayout))
        } else {
            goneViews(findView<LinearLayout>(cn.rongcloud.im.R.id.backLayout))
        }

        // The label adapter exists before the detail request is sent, so it is ready when the
        // result arrives.
        initCommodityLabelAdapter()

        initViewModel()
        ralveVioViewModel?.requestDetail(mBaseActivity(), getItemId)
    }

    private fun initViewModel() {
        // Both observers use the fragment as lifecycle owner. Detail results go to the closure
        // that fills this fragment's internal fields, and cart-add results only show errmsg as a
        // toast.
        ralveVioViewModel = ViewModelProvider(this).get(RalveVioViewModel::class.java)
        ralveVioViewModel?.requestDetailResult()?.observe(this,
            RalveVioCommodityDetailThreeRootFragmentInitViewModelClosure(this))
        ralveVioViewModel?.requestCartAddResult()?.observe(this, Observer { mResult ->
            ToastHelper.shortToast(mBaseActivity(), mResult?.errmsg)
        })
    }

    /**
     * Builds a bottom dialog for the current spec list. A non-empty list gets two three-column
     * grids whose selection is restored from getPosition and getChildrenPosition; an empty list
     * hides the list section. The quantity, customer service, cart and exchange controls are then
     * wired. getCommodityChoiceData runs once before any click, so price, stock and quantity show
     * at once.
     */
    internal fun commodityChoiceDialog(context: Context, list: List<SpecificationListBean>) {
        val mDialog = CustomDialog(context, R.layout.dialog_point_commodity_choice_two)
        mDialog.setGravity(Gravity.BOTTOM)
        mDialog.show()

        // The casts require the dialog layout to contain these ids.
        choiceImageView = mDialog.findViewById<View>(R.id.choiceImageView) as ImageView
        choiceNewPrice = mDialog.findViewById<View>(R.id.choiceNewPrice) as TextView
        mStockNumberView = mDialog.findViewById<View>(R.id.stockNumberView) as TextView
        choiceTypeView = mDialog.findViewById<View>(R.id.choiceTypeView) as TextView

        val listRootLayout = mDialog.findViewById<View>(R.id.listRootLayout) as LinearLayout
        if (list.isNotEmpty()) {
            oneTitleView = mDialog.findViewById<View>(R.id.oneTitleView) as TextView
            oneRecyclerView = mDialog.findViewById<View>(R.id.oneRecyclerView) as RecyclerView
            twoTitleView = mDialog.findViewById<View>(R.id.twoTitleView) as TextView
            twoRecyclerView = mDialog.findViewById<View>(R.id.twoRecyclerView) as RecyclerView

            oneRecyclerView?.initRecyclerView(mBaseActivity(), spanCount = 3)
            twoRecyclerView?.initRecyclerView(mBaseActivity(), spanCount = 3)

            oneAdapter = SpecificationOneAdapter(specificationOneDataList)
            oneRecyclerView?.adapter = oneAdapter
            // A first-level click rebuilds the second level from the clicked spec and checks its
            // first value. It resets the child index to 0, marks only the clicked spec and
            // refreshes the dialog data. For example, clicking position 2 whose second.list is
            // ["S","M"] gives two beans with "S" checked and getChildrenPosition 0.
            oneAdapter?.setOnItemClickListener { _, _, position ->
                specificationTwoDataList.clear()

                // Notifies right after clearing so the grid is never bound to stale rows while it
                // refills.
                twoAdapter?.notifyDataSetChanged()

                getPosition = position
                getChildrenPosition = 0

                if (specificationOneDataList[position].second.list.isNotEmpty()) {
                    for (index in list[position].second.list.indices) {
                        val sBean = SpecificationTwoBean()
                        sBean.name = list[position].second.list[index]
                        if (index == 0) {
                            sBean.isChecked = true
                        } else {
                            sBean.isChecked = false
                        }
                        specificationTwoDataList.add(sBean)
                    }
                }
                twoAdapter?.notifyDataSetChanged()

                for (index in specificationOneDataList.indices) {
                    // Keeps the first level single-select.
                    specificationOneDataList[index].isChecked = index == position
                }
                oneAdapter?.notifyDataSetChanged()

               getCommodityChoiceData(context, list, getPosition, getChildrenPosition)
            }

            twoAdapter = SpecificationTwoAdapter(specificationTwoDataList)
            twoRecyclerView?.adapter = twoAdapter
            // A second-level click checks only the clicked value, remembers its index and
            // recomputes price, stock and spec value for the pair.
            twoAdapter?.setOnItemClickListener { _, _, position ->
                run {
                    for (index in specificationTwoDataList.indices) {
                        if (index == position) {
                            specificationTwoDataList[index].isChecked = true
                        } else {
                            specificationTwoDataList[index].isChecked = false
                        }
                    }

                    twoAdapter?.notifyDataSetChanged()

                    getChildrenPosition = position

                    getCommodityChoiceData(context, list, getPosition, getChildrenPosition)
                }
            }

            oneTitleView?.text = getOneTitle
            // Clearing before addAll stops repeated openings from duplicating the first-level
            // rows.
            specificationOneDataList.clear()
            oneAdapter?.notifyDataSetChanged()

            specificationOneDataList.addAll(list)
            for (index in specificationOneDataList.indices) {
                // Restores the selection from the previous opening; getPosition must still be a
                // valid index into list.
                specificationOneDataList[index].isChecked = index == getPosition
            }
            oneAdapter?.notifyDataSetChanged()

            specificationTwoDataList.clear()
            twoAdapter?.notifyDataSetChanged()
            // Rebuilds the second level for the restored first-level spec.
            if (list[getPosition].second.list.isNotEmpty()) {
                for (index in list[getPosition].second.list.indices) {
                    val sBean = SpecificationTwoBean()
                    sBean.name = list[getPosition].second.list[index]
                    // Checks the remembered child index rather than 0, so a reopened dialog shows
                    // the earlier value.
                    if (index == getChildrenPosition) {
                        sBean.isChecked = true
                    } else {
                        sBean.isChecked = false
                    }
                    specificationTwoDataList.add(sBean)
                }
            }
            twoAdapter?.notifyDataSetChanged()

            showViews(listRootLayout)
        } else {
            goneViews(listRootLayout)
        }

        val backHomeLayout = mDialog.findViewById<View>(R.id.backHomeLayout) as LinearLayout
        val customerServiceLayout = mDialog.findViewById<View>(R.id.customerServiceLayout) as LinearLayout
        val cardRootLayout = mDialog.findViewById<View>(R.id.cardRootLayout) as LinearLayout
        val addCardView = mDialog.findViewById<View>(R.id.addCardView) as TextView
        val exchangeCommodityView = mDialog.findViewById<View>(R.id.exchangeCommodityView) as TextView
        val reduceRootLayout = mDialog.findViewById<View>(R.id.reduceRootLayout) as LinearLayout
        mNumberTextView = mDialog.findViewById<View>(R.id.numberTextView) as TextView
        val addRootLayout = mDialog.findViewById<View>(R.id.addRootLayout) as LinearLayout

        // Fills the dialog for the restored selection right away. With specs, this also rebuilds
        // commodityList before any click.
        getCommodityChoiceData(context, list, getPosition, getChildrenPosition)

        reduceRootLayout.setOnClickListener {
            // The minus button never goes below 1 and shows a toast instead.
            if (getCommodityNumber <= 1) {
                ToastHelper.shortToast(mBaseActivity(), "数量不能再减了！")
            } else {
                getCommodityNumber -= 1
                mNumberTextView?.text = getCommodityNumber.toString()
            }
        }
        addRootLayout.setOnClickListener {
            // The plus button stops at the stock, e.g. with stock "3" and quantity 3 it only shows
            // a toast.
            if (getCommodityNumber >= getStockNumber.getInt()) {
                ToastHelper.shortToast(mBaseActivity(), "库存不够了！")
            } else {
                getCommodityNumber += 1
                mNumberTextView?.text = getCommodityNumber.toString()
            }
        }

        // Dismisses first, then follows the same finish rules as the page's home button.
        backHomeLayout.setOnClickListener {
            mDialog.dismiss()
            if ("commodityList" == getFrom) {
                try {
                    RalveVioCommodityListTwoActivity.mActivity.finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }

        // Customer service is offered only when a service link is set; it opens the link in a web
        // view with an empty title.
        if (!TextUtils.isEmpty(getServiceLink)) {
            customerServiceLayout.setOnClickListener {
                TelroZoHelper.openWebView(mBaseActivity(), "", getServiceLink)
            }
            showViews(customerServiceLayout)
        } else {
            goneViews(customerServiceLayout)
        }

        if ("1" == getCartOpen) {
            showViews(cardRootLayout)
        } else {
            goneViews(cardRootLayout)
        }

        // The same cart flag decides the dialog's cart controls. Add to cart dismisses the dialog
        // and sends the item id, quantity and chosen spec id and value; initViewModel's observer
        // shows the reply as a toast.
        if ("1" == getCartOpen) {
            cardRootLayout.setOnClickListener {
                mDialog.dismiss()

                RalveVioShoppingCartActivity.startActivity(mBaseActivity())
            }
            addCardView.setOnClickListener {
                mDialog.dismiss()

                ralveVioViewModel?.requestCartAdd(mBaseActivity(), getItemId,
                    getCommodityNumber.toString(), getSpecificationId, getSpecificationValue)
            }
            showViews(addCardView, cardRootLayout)
            exchangeCommodityView.setBackgroundResource(R.drawable.
            point_shop_commodity_detail_three_exchange_commodity_bg_1)
        } else {
            goneViews(addCardView, cardRootLayout)
            exchangeCommodityView.setBackgroundResource(R.drawable.
            point_shop_commodity_detail_three_exchange_commodity_bg_2)
        }

        // A click on cancelImageBtn goes to the closure built with this dialog.
        mDialog.setOnItemClickListener(R.id.cancelImageBtn,
            RalveVioCommodityDetailThreeRootFragmentCommodityChoiceDialogClosure9(mDialog))

        // commodityList[0] must exist here. It is created in getCommodityChoiceData whenever a
        // spec is chosen.
        exchangeCommodityView.setOnClickListener {
            mDialog.dismiss()

            // Stores the final quantity as a string on the single order item before confirming.
            commodityList[0].number = getCommodityNumber.toString()
            showMsg()
        }
    }

    /**
     * When getOpenConfirmMsg is "1", a prompt shows the spec's confirm message and only result
     * code 1 goes on; otherwise the order page opens at once.
     */
    private fun showMsg() {
        if ("1" == getOpenConfirmMsg) {
            CommonMsgPromptDialogHelper.commonMsgPromptDialog(mBaseActivity(), content = getConfirmMsg) { mCode, _ ->
                if (1 == mCode) {
                    toConfirmOrder()
                }
            }
        } else {
            toConfirmOrder()
        }
    }

    private fun toConfirmOrder() {
        // Related items are appended to a copy of commodityList, so each confirmation sends them
        // once.
        val orderList = ArrayList(commodityList)
        if (relationCommodityList.isNotEmpty()) {
            orderList.addAll(relationCommodityList)
        }
        // The bean carries the order list together with the chosen spec id and value, and the
        // detail bean is passed along with it.
        val payBean = RalveVioConfirmOrderBean(orderList, getSpecificationId, getSpecificationValue)
        RalveVioConfirmOrderTwoActivity.startActivity(mBaseActivity(), confirmOrderBean = payBean,
            commodityDetailBean = detailBean)
    }

    /**
     * Updates the dialog and the shared fields for the spec at position and its child at
     * childrenPosition. With specs, the values come from that entry and commodityList is rebuilt;
     * without specs, they come from detailBean and the current getStockNumber, and the spec id and
     * value are cleared.
     */
    private fun getCommodityChoiceData(context: Context, list: List<SpecificationListBean>, position: Int,
                                       childrenPosition: Int) {
        LogHelper.i("data===", "===position===$position")
        LogHelper.i("data===", "===childrenPosition===$childrenPosition")
        if (list.isNotEmpty()) {
            // The image and price label come from the chosen spec; RalveVioHelper formats its
            // price, score, exchange balance and balance.
            GlideHelper.loadImage(context, choiceImageView, list[position].image_url)
            choiceNewPrice?.text = RalveVioHelper.getCommodityPriceDiy(context,
                list[position].price, list[position].score, list[position].exchange_balance,
                list[position].balance, showScoreName = true)

            getStockNumber = list[position].stock
            // Clamps the quantity to the spec's stock. Stock "0" sets the quantity to 0; stock "3"
            // with quantity 5 sets it to 3; stock "10" with quantity 2 only redisplays 2.
            if (getStockNumber.getInt() <= 0) {
                getCommodityNumber = getStockNumber.getInt()
                mNumberTextView?.text = getCommodityNumber.toString()
            } else if (getStockNumber.getInt() <= getCommodityNumber) {
                getCommodityNumber = getStockNumber.getInt()
                mNumberTextView?.text = getCommodityNumber.toString()
            } else {
                mNumberTextView?.text = getCommodityNumber.toString()
            }

            mStockNumberView?.text = "库存" + list[position].stock + "件"

            getChoiceNameOne = list[position].name
            // Each spec brings its own confirm message, so showMsg always uses the one for the
            // latest selection.
            getConfirmMsg = list[position].confirm_msg

            getSpecificationId = list[position].id

            // commodityList is rebuilt and freight is updated for every chosen spec. Without a
            // second level, the value is cleared.
            getSpecificationValue = ""
            // childrenPosition must be inside this spec's second list; the click handlers keep it
            // there by resetting it to 0 on a first-level change.
            if (list[position].second.list.isNotEmpty()) {
                getTwoTitle = list[position].second.name
                getSpecificationValue = list[position].second.list[childrenPosition]
            }
            getFreight = list[position].freight

            // The order item is rebuilt from the chosen spec and the page-level title, share and
            // full-reduce fields.
            commodityList.clear()
            val bean = RalveVioItemBean()
            bean.id = getItemId
            bean.title = getCommodityTitle
            bean.master_image = list[position].image_url
            bean.price = list[position].price
            bean.score = list[position].score
            bean.exchange_balance = list[position].exchange_balance
            bean.balance = list[position].balance
            bean.freight = list[position].freight
            bean.freight_type = list[position].freight_type
            bean.share_string = getShareString
            bean.full_price = getFullPrice
            bean.full_reduce_text = getFullLabel
            bean.full_reduce_filed = getFullReduceFiled
            bean.full_reduce_type = getFullReduceType
            bean.reduce_price = getFullReducePrice
            commodityList.add(bean)

            // The free-freight badge depends on the page-level freight type. "normal" shows it
            // only when the spec's freight is not above 0 (e.g. "0" shows it, "5" hides it),
            // "free" always shows it, and any other type hides it.
            if ("normal" == getFreightType) {
                if (getFreight.getDouble() > 0) {
                    goneViews(this@RalveVioCommodityDetailThreeRootFragment
                        .findView<ImageView>(cn.rongcloud.im.R.id.freeFreightImage))
                } else {
                    showViews(this@RalveVioCommodityDetailThreeRootFragment
                        .findView<ImageView>(cn.rongcloud.im.R.id.freeFreightImage))
                }
            } else if ("free" == getFreightType) {
                showViews(this@RalveVioCommodityDetailThreeRootFragment
                    .findView<ImageView>(cn.rongcloud.im.R.id.freeFreightImage))
            } else if ("payment" == getFreightType) {
                goneViews(this@RalveVioCommodityDetailThreeRootFragment
                    .findView<ImageView>(cn.rongcloud.im.R.id.freeFreightImage))
            } else {
                goneViews(this@RalveVioCommodityDetailThreeRootFragment
                    .findView<ImageView>(cn.rongcloud.im.R.id.freeFreightImage))
            }

            twoTitleView?.text = getTwoTitle

            // Label of the current choice, the first-level name followed by the second-level
            // value.
            choiceTypeView?.text = "已选 $getChoiceNameOne $getSpecificationValue"

            // Needs a first item in commodityList, which was rebuilt above.
            commodityList[0].specificationName = getChoiceNameOne + getSpecificationValue
        } else {
            GlideHelper.loadImage(context, choiceImageView, detailBean?.master_image)
            // Without specs, the price label is built from the commodity's own fields in
            // detailBean.
            choiceNewPrice?.text = RalveVioHelper.getCommodityPriceDiy(context,
                detailBean?.price.toString(), detailBean?.score.toString(),
                detailBean?.exchange_balance.toString(), detailBean?.balance.toString(), showScoreName = true)
            // No spec supplies a stock here, so the label and the clamp below use whatever
            // getStockNumber already holds.
            mStockNumberView?.text = "库存" + getStockNumber + "件"

            if (getStockNumber.getInt() <= 0) {
                getCommodityNumber = getStockNumber.getInt()
                mNumberTextView?.text = getCommodityNumber.toString()
            } else if (getStockNumber.getInt() <= getCommodityNumber) {
                getCommodityNumber = getStockNumber.getInt()
                mNumberTextView?.text = getCommodityNumber.toString()
            } else {
                mNumberTextView?.text = getCommodityNumber.toString()
            }

            // Without specs, the cart add and the order go out with an empty spec id and value.
            getSpecificationId = ""
            getSpecificationValue = ""
        }
    }

    /**
     * Builds a video controller with a prepare view showing the cover image through Glide, plus
     * complete, error, title, control bar and gesture components. It attaches the controller and
     * videoUrl to the page's VideoView. A state listener logs the video's width and height once
     * playback starts.
     */
    internal fun initVideoView(title: String, videoUrl: String?, coverImage: String?) {
        val controller = StandardVideoController(mBaseActivity())
        controller.setEnableOrientation(true)
        val prepareView = PrepareView(mBaseActivity())
        prepareView.setClickStart()//点击重试
        val thumb: ImageView = prepareView.findViewById(R.id.thumb) //封面图
        Glide.with(this).load(coverImage).into(thumb)
        controller.addControlComponent(prepareView) //准备播放界面
        val completeView = CompleteView(mBaseActivity())
        controller.addControlComponent(completeView) //自动完成播放界面
        controller.addControlComponent(ErrorView(mBaseActivity()))

        val videoTitle = TitleView(mBaseActivity())
        controller.addControlComponent(videoTitle) //标题栏
        controller.addControlComponent(VodControlView(mBaseActivity())) //点播控制条
        controller.addControlComponent(GestureView(mBaseActivity())) //手势控制
        controller.setCanChangePosition(true)
        videoTitle.setTitle(title)

        findView<VideoView>(cn.rongcloud.im.R.id.videoView)?.setVideoController(controller)
        findView<VideoView>(cn.rongcloud.im.R.id.videoView)?.setUrl(videoUrl)
        findView<VideoView>(cn.rongcloud.im.R.id.videoView)
            ?.addOnStateChangeListener(object : BaseVideoView.SimpleOnStateChangeListener() {
                override fun onPlayerStateChanged(playerState: Int) {
                }

                override fun onPlayStateChanged(playState: Int) {
                    if (playState == VideoView.STATE_PLAYING) {
                        // getVideoSize gives the width at index 0 and the height at index 1.
                        val videoSize = findView<VideoView>(cn.rongcloud.im.R.id.videoView)!!.getVideoSize()//视频真实大小

                        LogHelper.i("data===", "视频宽：" + videoSize[0])
                        LogHelper.i("data===", "视频高：" + videoSize[1])
                    }
                }
            })
    }

    override fun onPause() {
        super.onPause()
        // The player is released every time the fragment pauses.
        findView<VideoView>(cn.rongcloud.im.R.id.videoView)?.release()
    }

    /**
     * Shows a progress dialog and posts item_id to the collection endpoint under the home URL. The
     * reply closes the progress and shows errmsg as a toast; only errcode 200 updates isCollection
     * from the returned collection flag.
     */
    private fun requestCollection(itemId: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")

        val map: MutableMap<String, String> = HashMap()
        map["item_id"] = itemId

        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity())
                + "api/ralvevio/collection",
            map, RalveVioCommodityCollectionBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    val bean = model as HttpResult<*>
                    ProgressDialogHelper.cancelProgressDialog()
                    ToastHelper.shortToast(mBaseActivity(), bean.errmsg)
                    if (bean.errcode == 200) {
                        val mData = model.data as RalveVioCommodityCollectionBean
                        isCollection = 1 == mData.collection
                        // findView goes through requireView, which throws once the view is gone,
                        // so a reply that arrives after the view is destroyed only updates the
                        // field.
                        if (view == null) return
                        refreshCollectionState()
                    }
                }
            })
    }

    internal fun refreshCollectionState() {
        // Draws the checked icon when collected and the normal icon otherwise.
        if (isCollection) {
            findView<ImageView>(cn.rongcloud.im.R.id.collectionImageView)
                ?.setImageResource(R.mipmap.collection_image_two_checked)
        } else {
            findView<ImageView>(cn.rongcloud.im.R.id.collectionImageView)
                ?.setImageResource(R.mipmap.collection_image_two_normal)
        }
    }

    /**
     * Puts skuImageDataList in a vertical list. A tap on any image opens the choice dialog with
     * the full spec list, whatever the tapped position.
     */
    internal fun initCommoditySkuImageAdapter() {
        skuImageAdapter = CommoditySkuImageAdapter(skuImageDataList)
        findView<RecyclerView>(cn.rongcloud.im.R.id.skuImageRecyclerView)?.initRecyclerView(
            mBaseActivity(), RecyclerView.VERTICAL)
        findView<RecyclerView>(cn.rongcloud.im.R.id.skuImageRecyclerView)?.adapter = skuImageAdapter
        skuImageAdapter?.setOnItemClickListener { _: BaseQuickAdapter<*, *>?, _: View?, _: Int ->
            commodityChoiceDialog(mBaseActivity(), specificationDataList)
        }
    }

    private fun initCommodityLabelAdapter() {
        // Binds labelDataList to the vertical label list; the detail result fills that list after
        // this runs.
        labelAdapter = RalveVioCommodityDetailLabelAdapter(labelDataList)
        findView<RecyclerView>(cn.rongcloud.im.R.id.labelRecyclerView)?.initRecyclerView(
            mBaseActivity(), RecyclerView.VERTICAL)
        findView<RecyclerView>(cn.rongcloud.im.R.id.labelRecyclerView)?.adapter = labelAdapter
    }
}
