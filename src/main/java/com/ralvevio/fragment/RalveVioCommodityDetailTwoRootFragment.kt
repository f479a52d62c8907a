/*
 * Shows one commodity's detail page in a fragment and lets the user add it to a cart or go on to
 * an order confirmation screen. initData creates the view model, registers its observers and
 * requests the detail; the detail observer fills the media header, price labels and web content,
 * and stores the order state in fields such as commodityList, specificationDataList,
 * relationCommodityList, the promotion strings and the confirm message. The two bottom buttons act
 * at once when there is no specification list; otherwise they open a bottom dialog with two linked
 * single-choice lists, and each pick rewrites the chosen specification id and value and the single
 * order line. Confirming ends in a cart-add request or, after an optional prompt, the order
 * screen, which receives the order lines plus any related items.
 */
package com.ralvevio.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.base.fragment.BaseFragment
import com.bumptech.glide.Glide
import com.ixbevan.goneViews
import com.ixbevan.initBanner
import com.ixbevan.initRecyclerView
import com.ixbevan.setUnderLine
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.ralvevio.activity.RalveVioConfirmOrderActivity
import com.ralvevio.adapter.SpecificationOneAdapter
import com.ralvevio.adapter.SpecificationTwoAdapter
import com.ralvevio.bean.RalveVioCommodityDetailBean
import com.ralvevio.bean.RalveVioConfirmOrderBean
import com.ralvevio.bean.RalveVioItemBean
import com.ralvevio.bean.SpecificationListBean
import com.ralvevio.bean.SpecificationTwoBean
import com.ralvevio.viewmodel.RalveVioViewModel
import com.utils.ColorHelper
import com.utils.CommonMsgPromptDialogHelper
import com.utils.GlideHelper
import com.utils.GlobalData
import com.utils.LogHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import com.utils.getDouble
import com.view.CustomDialog
import com.webview.utils.WebViewHelper

import kotlinx.android.synthetic.main.activity_point_shop_commodity_detail_two.*

import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videocontroller.component.TitleView
import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

class RalveVioCommodityDetailTwoRootFragment : BaseFragment(){
    companion object {
        /**
         * Only showBack and itemId are read back in this class, each lazily on first access, so
         * arguments must be set before either property is touched.
         */
        fun newInstance(showBack: String, title: String, itemId: String, from: String): RalveVioCommodityDetailTwoRootFragment {
            val fragment = RalveVioCommodityDetailTwoRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            bundle.putString("itemId", itemId)
            bundle.putString("from", from)
            fragment.arguments = bundle
            return fragment
        }
    }

    //点击商品弹出的选择框
    private var commodityChoiceDialog: CustomDialog? = null
    /**
     * These dialog views are bound again each time a selection dialog is created, and they stay
     * null until the first one is opened.
     */
    private var choiceImageView: ImageView? = null
    private var choiceNewPrice: TextView? = null
    private var choiceOldPrice: TextView? = null
    private var choiceTypeView: TextView? = null

    private var oneTitleView: TextView? = null
    private var twoTitleView: TextView? = null
    //二级显示（默认从数据中获取）
    private var oneRecyclerView: RecyclerView? = null
    private var oneAdapter: SpecificationOneAdapter? = null
    /**
     * Kept across dialog openings, so reopening the dialog restores the last first-level and
     * second-level pick instead of starting at index 0.
     */
    private var selectedPosition = 0

    private var twoRecyclerView: RecyclerView? = null
    private var twoAdapter: SpecificationTwoAdapter? = null
    private var selectedChildrenPosition = 0

    private var ralveVioViewModel: RalveVioViewModel? = null
    /**
     * Defaults to "hide" when the argument is missing; only the exact value "show" reveals the
     * back button and lets it finish the activity.
     */
    private val showBack: String by lazy {
        arguments().getString("showBack") ?: "hide"
    }
    private val itemId: String by lazy {
        arguments().getString("itemId") ?: ""
    }
    private var detailBean: RalveVioCommodityDetailBean? = null
    /**
     * Order lines handed to the confirmation screen; the detail observer rebuilds it, and each
     * specification pick replaces it with one line.
     */
    private var commodityList: ArrayList<RalveVioItemBean> = ArrayList()
    private var relationCommodityList: ArrayList<RalveVioItemBean> = ArrayList()

    /**
     * The title and promotion fields below are copied into every order line built, whether by the
     * detail observer or by getCommodityChoiceData.
     */
    private var commodityTitle = ""
    private var shareString = ""
    private var fullPrice = ""
    private var fullLabel = ""
    private var fullReduceFiled = ""
    private var fullReduceType = ""
    private var fullReducePrice = ""

    private val bannerImageList = ArrayList<String>()

    private var oneTitle = ""
    private var specificationOneDataList: ArrayList<SpecificationListBean> = ArrayList()
    private var twoTitle = ""
    private var specificationTwoDataList: ArrayList<SpecificationTwoBean> = ArrayList()

    /**
     * Whether this list is empty decides if the cart and exchange buttons open the selection
     * dialog or act directly.
     */
    private val specificationDataList: ArrayList<SpecificationListBean> = ArrayList()

    /**
     * Sent with cart-add requests and the order bean; both stay empty strings until a dialog pick
     * sets them.
     */
    private var specificationId = ""
    private var specificationValue = ""

    private var freight = ""
    /**
     * openConfirmMsg equal to "1" turns on the prompt in showMsg; confirmMsg starts as the item's
     * message and is replaced by the chosen entry's confirm_msg once a specification is picked.
     */
    private var openConfirmMsg = ""
    private var confirmMsg = ""

    private var choiceNameOne = ""

    override fun getLayout(): Int {
        return R.layout.activity_point_shop_commodity_detail_two
    }

    override fun initView() {
        // The add-to-cart button and its divider are shown only when the stored cart flag is
        // exactly "1"; any other value, including an empty one, hides both.
        if ("1" == StringHelper.getRalveVioCartOpen(mBaseActivity())){
            showViews(addCardView, centerLineView)
        }else{
            goneViews(addCardView, centerLineView)
        }
    }

    override fun setListener() {
        //返回
        backLayout?.setOnClickListener {
            if ("show" == showBack){
                mBaseActivity().finish()
            }
        }
        //加入购物车
        addCardView?.setOnClickListener {
            if (specificationDataList.isNotEmpty()){
                commodityChoiceDialog(mBaseActivity(), specificationDataList, "addCart")
            }else{
                // Without specifications the cart request uses quantity "1" with empty
                // specification id and value.
                ralveVioViewModel?.requestCartAdd(mBaseActivity(), itemId, "1", "", "")
            }
        }
        //兑换商品
        exchangeCommodityView?.setOnClickListener {
            if (specificationDataList.isNotEmpty()){
                commodityChoiceDialog(mBaseActivity(), specificationDataList, "buy")
            }else{
                showMsg()
            }
        }
    }

    override fun initData() {
        if ("show" == showBack){
            // The white title bar and the back button go together; in any mode other than "show"
            // the back layout is hidden.
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            showViews(backLayout)
        }else{
            goneViews(backLayout)
        }

        initViewModel()
        // initViewModel must run first, otherwise ralveVioViewModel is still null and the request
        // is silently skipped by the safe call.
        ralveVioViewModel?.requestDetail(mBaseActivity(), itemId)
    }

    private fun initViewModel() {
        // Scoped to this fragment, so the observers below are tied to the fragment's lifecycle and
        // the result LiveData survives configuration changes.
        ralveVioViewModel = ViewModelProvider(this).get(RalveVioViewModel::class.java)
        ralveVioViewModel?.let {
            // Success means a non-null response with errcode 200; any other response only shows
            // its errmsg in a toast, leaving the fields from an earlier load in place.
            it.requestDetailResult()?.observe(this, Observer { bean ->
                if (bean != null && bean.errcode == 200) {
                    (bean.data as RalveVioCommodityDetailBean?)?.let {
                        detailBean = it
                        // A "video" master image type shows the player, otherwise the image
                        // banner; either way the view gets a height equal to the screen width,
                        // e.g. 1080 px on a 1080 px wide screen, making the header square.
                        if ("video" == it.master_image_type) {
                            showViews(videoView)
                            val params = LinearLayout.LayoutParams(videoView?.layoutParams)
                            params.height = GlobalData.getInstance().screenData.screenWidth
                            videoView?.layoutParams = params
                            videoView?.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)
                            initVideoView(it.title, it.master_image_video, it.master_image)
                        } else {
                            showViews(bannerView)
                            val params = LinearLayout.LayoutParams(bannerView?.layoutParams)
                            params.height = GlobalData.getInstance().screenData.screenWidth
                            bannerView?.layoutParams = params
                            // The banner list is replaced only when the response carries images;
                            // with an empty list the banner keeps the images it had before.
                            if (it.images!!.isNotEmpty()) {
                                bannerImageList.clear()
                                bannerImageList.addAll(it.images)
                                if (bannerImageList.isNotEmpty()) {
                                    bannerView?.initBanner(bannerImageList)
                                }
                            }
                        }
                        // The price label joins two StringHelper outputs, the cash price followed
                        // by the score and balance part built from score, exchange_balance and
                        // balance.
                        commodityPriceView?.let { view ->
                            view.text = StringHelper.getBalanceString2(it.price) + StringHelper.getBalanceString3(mBaseActivity(), it.score, it.exchange_balance, it.balance)
                        }
                        // Old price is shown, underlined, only when it parses above zero: "59.9"
                        // gives "原价：59.9", while "0" hides the label.
                        if (it.old_price.getDouble() > 0) {
                            commodityOldPrice?.let { view ->
                                view.text = "原价：" + it.old_price
                                view.setUnderLine()
                            }
                            showViews(commodityOldPrice)
                        } else {
                            goneViews(commodityOldPrice)
                        }

                        commoditySaleNumber?.let { view ->
                            view.text = "已售" + it.sales + "件"
                        }

                        //满减数据
                        fullPrice = it.full_price
                        // An empty full_price counts as 0.0 and hides the promotion label; "20"
                        // becomes 20.0 and shows full_reduce_text.
                        val fullPriceDouble = if (!TextUtils.isEmpty(fullPrice)) fullPrice.toDouble() else 0.0
                        fullLabel = it.full_reduce_text
                        if (fullPriceDouble > 0) {
                            fullTextView?.let { view ->
                                view.text = fullLabel
                            }
                            showViews(fullTextView)
                        } else {
                            goneViews(fullTextView)
                        }

                        fullReduceFiled = it.full_reduce_filed
                        fullReduceType = it.full_reduce_type
                        fullReducePrice = it.reduce_price
                        commodityTitle = it.title
                        //商品显示名
                        commodityTitleView?.let { view ->
                            view.text = commodityTitle
                        }

                        //网址赋值
                        if (!TextUtils.isEmpty(it.content)){
                            WebViewHelper.initWebView(mBaseActivity(), webView, it.content)
                        }
                        shareString = it.share_string
                        // Both lists are cleared before refilling, so a repeated detail response
                        // does not duplicate order lines or specification entries.
                        commodityList.clear()
                        specificationDataList.clear()
                        // Three cases: a specification with entries fills specificationDataList
                        // and leaves commodityList empty until a dialog pick builds it; a
                        // specification with no entries, or no specification at all, builds one
                        // order line straight from the detail, and the buttons then skip the
                        // dialog.
                        if (it.specification != null) {
                            //加入规格
                            oneTitle = it.specification.name
                            if (it.specification.list.isNotEmpty()) {
                                specificationDataList.addAll(it.specification.list)
                            } else {
                                val commodityBean = RalveVioItemBean()
                                commodityBean.id = it.id
                                commodityBean.title = it.title
                                commodityBean.master_image = it.master_image
                                commodityBean.price = it.price
                                commodityBean.score = it.score
                                commodityBean.exchange_balance = it.exchange_balance
                                commodityBean.balance = it.balance
                                commodityBean.freight = it.freight
                                commodityBean.freight_type = it.freight_type
                                commodityBean.share_string = shareString
                                commodityBean.full_price = fullPrice
                                commodityBean.full_reduce_text = fullLabel
                                commodityBean.full_reduce_filed = fullReduceFiled
                                commodityBean.full_reduce_type = fullReduceType
                                commodityBean.reduce_price = fullReducePrice
                                commodityList.add(commodityBean)
                            }
                        } else {
                            freight = it.freight

                            val commodityBean = RalveVioItemBean()
                            commodityBean.id = it.id
                            commodityBean.title = it.title
                            commodityBean.master_image = it.master_image
                            commodityBean.price = it.price
                            commodityBean.score = it.score
                            commodityBean.exchange_balance = it.exchange_balance
                            commodityBean.balance = it.balance
                            commodityBean.freight = it.freight
                            commodityBean.freight_type = it.freight_type
                            commodityBean.share_string = shareString
                            commodityBean.full_price = fullPrice
                            commodityBean.full_reduce_text = fullLabel
                            commodityBean.full_reduce_filed = fullReduceFiled
                            commodityBean.full_reduce_type = fullReduceType
                            commodityBean.reduce_price = fullReducePrice
                            commodityList.add(commodityBean)
                        }

                        // Related items are kept apart here and only added to the order lines
                        // when the order screen is opened.
                        relationCommodityList.clear()
                        // A null or empty relation_item leaves the related list empty, so
                        // toConfirmOrder adds nothing extra.
                        if (it.relation_item != null){
                            if (it.relation_item.isNotEmpty()){
                                relationCommodityList.addAll(it.relation_item)
                            }
                        }

                        openConfirmMsg = it.open_confirm_msg
                        confirmMsg = it.confirm_msg
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), bean?.errmsg)
                }
            })
        }

        ralveVioViewModel?.let {
            // The cart-add result shows its errmsg as a toast whether the request succeeded or
            // not.
            it.requestCartAddResult()?.observe(this, Observer { cart ->
                ToastHelper.shortToast(mBaseActivity(), cart?.errmsg)
            })
        }
    }

    //选择规格弹窗
    private fun commodityChoiceDialog(context: Context, data: List<SpecificationListBean>, type: String){
        // A new dialog is built on every button click, and the dialog fields are rebound to its
        // views; the confirm action is captured through type.
        commodityChoiceDialog = CustomDialog(context, R.layout.dialog_point_commodity_choice)
        commodityChoiceDialog?.setGravity(Gravity.BOTTOM)
        commodityChoiceDialog?.show()
        choiceImageView = commodityChoiceDialog?.findViewById(R.id.choiceImageView) as ImageView
        choiceNewPrice = commodityChoiceDialog?.findViewById(R.id.choiceNewPrice) as TextView
        choiceOldPrice = commodityChoiceDialog?.findViewById(R.id.choiceOldPrice) as TextView
        choiceTypeView = commodityChoiceDialog?.findViewById(R.id.choiceTypeView) as TextView
        oneTitleView = commodityChoiceDialog?.findViewById(R.id.oneTitleView) as TextView
        oneRecyclerView = commodityChoiceDialog?.findViewById(R.id.oneRecyclerView) as RecyclerView
        twoTitleView = commodityChoiceDialog?.findViewById(R.id.twoTitleView) as TextView
        twoRecyclerView = commodityChoiceDialog?.findViewById(R.id.twoRecyclerView) as RecyclerView

        oneRecyclerView?.initRecyclerView(mBaseActivity(), 0 , 3 )
        twoRecyclerView?.initRecyclerView(mBaseActivity(), 0, 3 )

        //一级菜单展示
        oneAdapter = SpecificationOneAdapter(specificationOneDataList)
        oneRecyclerView?.adapter = oneAdapter
        // A first-level click resets the second level to index 0, rebuilds its rows with only the
        // first one checked, marks just the clicked first-level row, then refreshes price and
        // selection. Example: clicking index 2 whose second list is ["S","M"] gives S checked and
        // selectedChildrenPosition 0.
        oneAdapter?.setOnItemClickListener { _, _, position ->
            specificationTwoDataList.clear()
            twoAdapter?.notifyDataSetChanged()
            selectedPosition = position
            selectedChildrenPosition = 0

            // specificationOneDataList holds the same entries as data (added below), so indexing
            // either list at position reaches the same entry.
            if (specificationOneDataList[position].second.list.isNotEmpty()) {
                for (i in 0 until data[position].second.list.size) {
                    val twoData = SpecificationTwoBean()
                    twoData.name = data[position].second.list[i]
                    if (i == 0) {
                        twoData.isChecked = true
                    } else {
                        twoData.isChecked = false
                    }
                    specificationTwoDataList.add(twoData)
                }
            }

            twoAdapter?.notifyDataSetChanged()

            for (i in 0 until specificationOneDataList.size) {
                if (i == position) {
                    specificationOneDataList[i].isChecked = true
                } else {
                    specificationOneDataList[i].isChecked = false
                }
            }
            oneAdapter?.notifyDataSetChanged()

            getCommodityChoiceData(context, data, selectedPosition, selectedChildrenPosition)
        }

        //二级菜单展示
        twoAdapter = SpecificationTwoAdapter(specificationTwoDataList)
        twoRecyclerView?.adapter = twoAdapter
        // A second-level click keeps the choice single by unchecking every other row, then
        // recomputes the selection with the current first-level index.
        twoAdapter?.setOnItemClickListener { _, _, position ->

            for (i in 0 until specificationTwoDataList.size) {
                if (i == position) {
                    specificationTwoDataList[i].isChecked = true
                } else {
                    specificationTwoDataList[i].isChecked = false
                }
            }
            twoAdapter?.notifyDataSetChanged()
            selectedChildrenPosition = position

            getCommodityChoiceData(context, data, selectedPosition, selectedChildrenPosition)
        }

        //展示默认数据
        oneTitleView?.let {
            it.text = oneTitle
        }

        // The first-level list is refilled from data on every opening, and the check marks are
        // restored from selectedPosition, the value kept from the previous dialog.
        specificationOneDataList.clear()
        oneAdapter?.notifyDataSetChanged()
        specificationOneDataList.addAll(data)

        for (i in 0 until specificationOneDataList.size){
            specificationOneDataList[i].isChecked = i == selectedPosition
        }

        oneAdapter?.notifyDataSetChanged()

        specificationTwoDataList.clear()
        twoAdapter?.notifyDataSetChanged()
        // Requires data to be non-empty; both callers open the dialog only when
        // specificationDataList has entries.
        if (data[selectedPosition].second.list.isNotEmpty()) {
            for (i in 0 until data[selectedPosition].second.list.size) {
                val twoData = SpecificationTwoBean()
                twoData.name = data[selectedPosition].second.list[i]
                if (i == selectedChildrenPosition) {
                    twoData.isChecked = true
                } else {
                    twoData.isChecked = false
                }
                specificationTwoDataList.add(twoData)
            }
        }
        twoAdapter?.notifyDataSetChanged()

        // Run once on opening so price, image, specification id and value and the order line match
        // the default pick, even if the user confirms without tapping anything.
        getCommodityChoiceData(context, data, selectedPosition, selectedChildrenPosition)

        //取消
        commodityChoiceDialog?.setOnItemClickListener(R.id.cancelImageBtn){
            commodityChoiceDialog?.dismiss()
        }
        //确定
        commodityChoiceDialog?.setOnItemClickListener(R.id.confirmBtn){
            commodityChoiceDialog?.dismiss()
            if ("buy" == type){
                showMsg()
            }else{
                ralveVioViewModel?.requestCartAdd(mBaseActivity(), itemId, "1", specificationId, specificationValue)
            }
        }
    }

    /**
     * With openConfirmMsg "1" the prompt must return tag 1 before the order screen opens, and any
     * other tag drops the order; with any other flag value the screen opens directly.
     */
    private fun showMsg(){
        if ("1" == openConfirmMsg){
            CommonMsgPromptDialogHelper.commonMsgPromptDialog(mBaseActivity(), content = confirmMsg
            ) { tag, _ ->
                if (1 == tag) {
                    toConfirmOrder()
                }
            }
        }else {
            toConfirmOrder()
        }
    }

    /**
     * Without a dialog pick, specificationId and specificationValue keep their empty or earlier
     * values and are passed as they are.
     */
    private fun toConfirmOrder(){
        // Related items are appended to a copy of the list, so opening the order screen again
        // does not add them twice.
        val orderList = ArrayList(commodityList)
        if (relationCommodityList.isNotEmpty()){
            orderList.addAll(relationCommodityList)
        }

        RalveVioConfirmOrderActivity.startActivity(mBaseActivity(),
            confirmOrderBean = RalveVioConfirmOrderBean(orderList, specificationId, specificationValue), commodityDetailBean = detailBean)
    }

    //选择规格的价格数据
    private fun getCommodityChoiceData(context: Context, data: List<SpecificationListBean>, position: Int, childrenPosition: Int){
        LogHelper.i("data===", "===position===$position")
        LogHelper.i("data===", "===childrenPosition===$childrenPosition")

        if (data.isNotEmpty()) {
            GlideHelper.loadImage(context, choiceImageView, data[position].image_url)
            choiceNewPrice?.let {
                it.text = StringHelper.getBalanceString5(context, data[position].price, data[position].score, data[position].exchange_balance, data[position].balance)
            }

            choiceOldPrice?.let {
                it.text = "原价¥" + data[position].old_price
            }

            choiceNameOne = data[position].name
            confirmMsg = data[position].confirm_msg
            specificationId = data[position].id

            // commodityList is rebuilt for every chosen entry; specificationValue is cleared when
            // the entry has no second-level values.
            specificationValue = ""
            if (data[position].second.list.isNotEmpty()){
                // twoTitle changes only for entries that have second-level values; otherwise the
                // title from an earlier entry or load stays.
                twoTitle = data[position].second.name
                specificationValue = data[position].second.list[childrenPosition]
            }
            freight = data[position].freight
            commodityList.clear()
            val commodityBean = RalveVioItemBean()
            commodityBean.id = itemId
            commodityBean.title = commodityTitle
            commodityBean.master_image = data[position].image_url
            commodityBean.price = data[position].price
            commodityBean.score = data[position].score
            commodityBean.exchange_balance = data[position].exchange_balance
            commodityBean.balance = data[position].balance
            commodityBean.freight = data[position].freight
            commodityBean.freight_type = data[position].freight_type
            commodityBean.share_string = shareString
            commodityBean.full_price = fullPrice
            commodityBean.full_reduce_text = fullLabel
            commodityBean.full_reduce_filed = fullReduceFiled
            commodityBean.full_reduce_type  = fullReduceType
            commodityBean.reduce_price  = fullReducePrice
            commodityList.add(commodityBean)
        }

        // The labels are refreshed even when data is empty, so they then show whatever name and
        // value were stored before.
        twoTitleView?.let {
            it.text = twoTitle
        }

        choiceTypeView?.let {
            // Shows the chosen entry name and second-level value, e.g. "已选 Red L", and just the
            // name when the value is empty.
            it.text = "已选 $choiceNameOne $specificationValue"
        }
    }

    //加载视频
    private fun initVideoView(title: String, videoUrl: String, coverImage: String) {
        // The controller gets a prepare view whose thumbnail is the cover image loaded with Glide,
        // plus complete, error, title, playback-control and gesture components, with rotation and
        // seeking turned on.
        val controller = StandardVideoController(mBaseActivity())
        controller.setEnableOrientation(true)
        val prepareView = PrepareView(mBaseActivity())
        prepareView.setClickStart()
        val thumb: ImageView = prepareView.findViewById(R.id.thumb)
        Glide.with(this).load(coverImage).into(thumb)
        controller.addControlComponent(prepareView)
        controller.addControlComponent(CompleteView(mBaseActivity()))
        controller.addControlComponent(ErrorView(mBaseActivity()))
        val titleView = TitleView(mBaseActivity())
        controller.addControlComponent(titleView)
        controller.addControlComponent(VodControlView(mBaseActivity()))
        controller.addControlComponent(GestureView(mBaseActivity()))
        controller.setCanChangePosition(true)
        titleView.setTitle(title)

        videoView?.setVideoController(controller)

        videoView?.setUrl(videoUrl)
        // The listener only logs the video's width and height once playback reaches the playing
        // state; videoSize holds width at index 0 and height at index 1.
        videoView?.addOnStateChangeListener(object : BaseVideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                if (playState == VideoView.STATE_PLAYING) {
                    val videoSize = videoView!!.videoSize
                    LogHelper.i("data===", "视频宽：" + videoSize[0])
                    LogHelper.i("data===", "视频高：" + videoSize[1])
                }
            }

            override fun onPlayerStateChanged(playerState: Int) {

            }
        })
    }

    /**
     * The player is released whenever the fragment pauses, which stops playback and frees the
     * player.
     */
    override fun onPause() {
        super.onPause()
        videoView?.release()
    }
}
