/*
 * Builds a store page from a server-supplied list of layout records and runs a small shopping cart
 * on top of it. transmitData receives the shop id, the shop records and the layout records, and
 * initData expects them to be there already. initData turns each recognized layout type into a row
 * of a multi-type RecyclerView adapter, and that adapter's convert method binds banners, icon
 * grids, marquees, product lists, a tab pager of child fragments and a fuel-station list. The
 * bottom cart bar is refreshed through the public setBottomData. The cart dialog edits the same
 * cartDataList object in place, recomputes totals and posts the whole cart to the server after
 * each change, and both confirm buttons turn that list into an item_id^num string for the order
 * screen.
 */
package com.draderia.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.iwgang.countdownview.CountdownView
import com.cyvenia.oem.R

import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.base.bean.ControlBean
import com.base.bean.LayoutBean
import com.base.bean.TypeArgBean
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.http.HttpHelper
import com.draderia.activity.NearShopConfirmOrderActivity
import com.draderia.adapter.NearShopCartAdapter
import com.draderia.bean.NearShopBean
import com.draderia.bean.NearShopShopCartBean
import com.draderia.bean.UpShopCartBean
import com.draderia.utils.AroundShopItemsHelper
import com.landalix.adapter.OilItemAdapter
import com.landalix.utils.OilHelper
import com.landalix.utils.OilHttpHelper
import com.ralvevio.adapter.RalveVioItemsBlockGridAdapter
import com.ralvevio.adapter.RalveVioItemsBlockHorizontalAdapter
import com.ralvevio.bean.RalveVioItemBean
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.obrovex.adapter.BtnGridListAdapter
import com.obrovex.adapter.BtnHorizontalListAdapter
import com.obrovex.adapter.LedAdapter
import com.obrovex.helper.CountDownNumHelper
import com.obrovex.helper.DiyImageListHelper
import com.obrovex.helper.HeightHelper
import com.stx.xmarqueeview.XMarqueeView
import com.telrozo.activity.TelroZoCommodityDetailActivity
import com.telrozo.adapter.AllBtnGroupGridViewAdapter
import com.telrozo.adapter.BtnGroupAdapter
import com.telrozo.adapter.LimitItemAdapter
import com.telrozo.adapter.RecommendItemAdapter
import com.telrozo.adapter.TaoCommodityGridAdapter
import com.telrozo.adapter.TaoCommodityHorizontalAdapter
import com.telrozo.adapter.TelroZoCommodityGridAdapter
import com.telrozo.adapter.TikTokVideoAdapter
import com.telrozo.adapter.ViewPagerAdapter
import com.telrozo.bean.AllFragmentMultipleItem
import com.utils.ColorHelper
import com.utils.CommonClickHelper
import com.utils.GaoDeLocationCallBack
import com.utils.GaoDeLocationHelper
import com.utils.GlideHelper
import com.utils.GlideImageLoader
import com.utils.GlobalData
import com.utils.LogHelper
import com.utils.MapHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import com.view.CustomDialog
import com.view.MyTextView
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.activity_diy_near_shop_one.*

/**
 * 同城门店
 */
class DiyNearShopOneFragment : BaseFragment(){

    // Adapter for the cart dialog's list. It is created again each time carShopDialog runs and is
    // bound to the same list object the dialog edits, so notifyDataSetChanged shows each quantity
    // change.
    internal var cartAdapter : NearShopCartAdapter? = null
    // RecyclerView found inside the cart dialog layout, not the page list (that one is the
    // synthetic topRecyclerView). It is reassigned whenever the dialog is built.
    private var mRecyclerView : RecyclerView? = null
    // Adapter of the main page list. initAdapter replaces it with a new instance on every initData
    // call, and it is always backed by dataList.
    private var mAdapter: TelroZoAllAdapter? = null

    companion object{
        /**
         * Holds the instance whose initView ran most recently, so code outside this class can
         * reach the live fragment without keeping its own reference. Reading it before any
         * initView has run throws, because Kotlin lateinit properties throw when read while unset.
         */
        lateinit var mFragment : DiyNearShopOneFragment
    }

    // Shop id taken from transmitData under the key shopId. A missing key gives the text "null"
    // rather than an empty string, because toString on a null Any? returns that text. The value is
    // sent as shop_id and handed to the news tab.
    internal var getShopId = ""
    // Shop records from transmitData. Only the first element is read: initData takes the header
    // counts and labels from it, and the tab fragments receive it as data. When the list is empty,
    // those fields keep their defaults.
    internal var nearShopDataList = ArrayList<NearShopBean>()
    // Layout records in display order. initData maps each record to at most one row of dataList,
    // and records with an unrecognized type produce no row.
    private var layoutDataList = ArrayList<LayoutBean>()
    // Rows shown by mAdapter. The adapter holds this same list object, so initData changes it in
    // place and then calls notifyDataSetChanged instead of handing over a new list. The
    // fuel-station row also reads per-row state from it by holder position.
    internal var dataList = ArrayList<AllFragmentMultipleItem>()
    /*   =====   分页滚动图标背景   ====  */
    private var gridPagerList: ArrayList<View>? = null//GridView作为一个View对象添加到ViewPager集合中
    // Starts at 10, but each time a sliding icon group is bound it is overwritten with columns
    // times rows, before setGridViewPager reads it.
    private var gridPageSize = 10//每一页展示多少个数据
    // Turns a tap position inside one page into an index in the whole control list, and tells the
    // dot listener which dot to clear. It is reset to 0 in initData and whenever a new pager is
    // built.
    private var gridCurIndex = 0//当前页面
    // Computed as the ceiling of the control count divided by gridPageSize. It is also the number
    // of dots added.
    private var gridPageCount = 0//ViewPage数量，分几页显示
    private var gridLayoutInflater: LayoutInflater? = null
    private var gridViewPager: ViewPager? = null//分页ViewPage展示条目内容
    private var gridDotLayout: LinearLayout? = null//分页的小圆点
    // Top banner of the most recently bound ct_top_banner row. The lifecycle methods and the
    // public start and stop methods all act on this one reference.
    private var topBannerView: Banner? = null

    //控制条数据源
    private val topBannerDataList = ArrayList<ControlBean>()
    // Vertical marquee of the last bound TYPE_FOUR row. onStart and onStop start and stop its
    // flipping, so only that one marquee follows the lifecycle.
    private var xMarqueeView: XMarqueeView? = null

    // Tab titles, rebuilt on every bind of the function-block row. initTabLayout matches them by
    // text to choose each tab's fragment: the counted titles by their prefix 商品 or 评论, the others
    // by exact text. Changing a title string here therefore also changes that mapping.
    internal var getTitles = ArrayList<String>()
    // Copied from the first shop record in initData and embedded in the goods tab title; for
    // example, an item_num of 15 gives 商品(15). getEvalNum does the same for the comment tab.
    internal var getItemNum = ""
    internal var getEvalNum = ""
    // Passed through as the last argument to the order screen. initData falls back to "0" when the
    // shop record carries null.
    internal var getOpenFriendPay = "0"
    // Background behind the top banner. setTopColor tints it from each control's top_bgcolor.
    internal var topBannerBg: LinearLayout? = null

    // Set once the function block enables the goods tab. From then on, onResume refreshes the shop
    // through location, and tab selection shows bottomLayout only on tab 0. The goods tab sits at
    // index 0 because it is always added first.
    private var isShowGood = false
    // Filled in step with fragmentsList by initTabLayout, so index i of both lists describes the
    // same tab. Both lists are cleared before each rebuild, so the pager adapter never sees
    // leftover entries.
    private var titleDataList = ArrayList<CommonTabLayoutTitleBean>()
    private var commonTabLayoutAdapter : CommonTabLayoutAdapter? = null
    private val fragmentsList = ArrayList<Fragment>()
    // Index of the selected tab. The tab listener updates it, and it is restored onto the pager
    // after each rebuild, so a rebind keeps the user's tab.
    internal var getCurrentPosition = 0
    // Label for the deductible amount, taken from ded_title of the first shop. It appears before
    // 可抵扣 in both cart summaries and is passed to the goods tab as title.
    private var getDedTitle = ""
    // Current cart dialog. Each tap on the cart icon with a non-empty cart builds and assigns a
    // new one.
    internal var carShopDialog: CustomDialog? = null
    // Dialog offering map apps for navigation. It is rebuilt on every distancePromptDialog call.
    internal var distancePromptDialog : CustomDialog? = null

    // Views looked up inside the cart dialog layout after the dialog is shown. setDialogData
    // writes the dialog totals into them, separately from the page's own bottom-bar views, which
    // setBottomData updates.
    private var clearCarLayout:LinearLayout? = null
    private var numberText:TextView? = null
    private var mCarImageView:ImageView? = null
    private var mShopNumberText:TextView? = null
    private var mAllMoneyText:TextView? = null
    private var mDiscountPriceText:TextView? = null
    private var mConfirmBtn:TextView? = null
    // Cart lines. setBottomData replaces its contents, and carShopDialog receives this same object
    // as goodList. Quantity edits, clearing and both confirm buttons therefore all read and write
    // one list.
    internal var cartDataList = ArrayList<NearShopShopCartBean>()

    // Copies the three inputs out of the map using unchecked casts. If a list key is missing,
    // casting null to ArrayList throws and the catch swallows it. Assignment stops at the failing
    // line, so any later fields keep their previous values. This must run before initData, which
    // reads these fields.
    override fun transmitData(map: Map<*, *>?) {
        try {
            if(map != null){
                getShopId = map["shopId"].toString()
                nearShopDataList = map["nearShopData"] as ArrayList<NearShopBean>
                layoutDataList = map["layoutData"] as ArrayList<LayoutBean>
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    // Registers this instance in mFragment and prepares topRecyclerView. The adapter itself is
    // attached later, by initData through initAdapter.
    override fun initView() {
        mFragment = this
        topRecyclerView?.initRecyclerView(mBaseActivity(), 1, 1)?.apply {
            isFocusable = false
        }
    }

    // Both the bottom-bar cart icon and the confirm button refuse an empty cartDataList with a
    // short toast. A non-empty list either opens the dialog over that same list or starts the
    // order screen.
    override fun setListener() {
        //购物车弹窗
        showCarLayout?.setOnClickListener {
            if(cartDataList.isNotEmpty()){
                carShopDialog(mBaseActivity(),cartDataList)
            }else{
                ToastHelper.shortToast(mBaseActivity(),"请选择商品")
            }
        }
        confirmBtn?.setOnClickListener {
            LogHelper.i("data===","===confirmBtn1===cartDataList.size==="+cartDataList.size)
            if(cartDataList.isNotEmpty()){
                // Builds the order string: each line with a positive num is prefixed with a bar,
                // then the first bar is dropped. For example, item 7 x2, item 9 x0 and item 12 x1
                // give |7^2|12^1, which becomes 7^2|12^1. Only list emptiness is checked, so a
                // list whose lines all have num 0 yields an empty goods string.
                var goodsData = ""
                cartDataList.forEachIndexed { index, nearShopShopCartBean ->
                    if(cartDataList[index].num.toInt() > 0){
                        goodsData += "|${cartDataList[index].item_id}^${cartDataList[index].num}"
                    }
                }
                NearShopConfirmOrderActivity.startActivity(mBaseActivity(),null,null,goodsData.replaceFirst("|","",false),getOpenFriendPay)
            }else{
                ToastHelper.shortToast(mBaseActivity(),"请选择商品")
            }
        }
    }

    // Rebuilds the page rows from scratch: a fresh adapter, an emptied dataList and gridCurIndex
    // back to 0, then header fields from the first shop record, then one pass over layoutDataList.
    // Calling it again therefore replaces the page rather than appending to it.
    override fun initData() {
        initAdapter()
        dataList.clear()
        mAdapter?.notifyDataSetChanged()
        gridCurIndex = 0
        // Only the first shop record supplies counts, the deductible label and the friend-pay
        // flag. With no records, these keep whatever values they had before.
        if(nearShopDataList.isNotEmpty()){
            getItemNum = nearShopDataList[0].item_num
            getEvalNum = nearShopDataList[0].eval_num
            getDedTitle = nearShopDataList[0].ded_title
            // A null open_friend_pay is replaced by "0", which is also the field's initial value,
            // so the order screen always receives a non-null string here.
            getOpenFriendPay = if(nearShopDataList[0].open_friend_pay != null){
                nearShopDataList[0].open_friend_pay
            }else{
                "0"
            }
        }

        if(layoutDataList.isNotEmpty()){
            // Maps each layout type string to a view type registered in TelroZoAllAdapter. Most
            // types are added only when their control list is non-empty (ct_led_vertical checks
            // data_source instead), while several are added unconditionally. ct_top_search and
            // ct_top_class are matched but add nothing, and unknown types fall through silently. A
            // type string that appears twice yields two rows.
            for(index in layoutDataList.indices){
                when(layoutDataList[index].type){
                    "ct_top_banner" -> {
                        val controlList = layoutDataList[index].type_arg.control
                        if(controlList.isNotEmpty()){
                            dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_ONE,layoutDataList[index]))
                        }
                    }
                    "ct_btn_group_slide" -> {
                        val controlList = layoutDataList[index].type_arg.control
                        if(controlList.isNotEmpty()){
                            dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_THREE,layoutDataList[index]))
                        }
                    }
                    "ct_top_search" -> {

                    }
                    "ct_aroundshop_function_block" -> {
                        // Function-block row. Binding it rebuilds the tab titles and the tab pager
                        // through initTabLayout.
                        dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_TWENTY_TWO,layoutDataList[index]))
                    }
                    "ct_center_banner" -> {
                        dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_SIX,layoutDataList[index]))
                    }
                    "ct_top_class" -> {

                    }
                    "ct_free_jigsaw_7" -> {
                        // Like ct_free_jigsaw_1, this jigsaw type is added without checking its
                        // control list, unlike the other numbered jigsaw types.
                        dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_THIRTEEN,layoutDataList[index]))
                    }
                    "ct_led_horizontal" -> {
                        dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_FIVE,layoutDataList[index]))
                    }
                    "ct_tbkpro_line" -> {
                        val controlList = layoutDataList[index].type_arg.control
                        if(controlList.isNotEmpty()){
                            dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_SIXTEEN,layoutDataList[index]))
                        }
                    }
                    "ct_btn_group" -> {
                        val controlList = layoutDataList[index].type_arg.control
                        if(controlList.isNotEmpty()){
                            dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_TWO,layoutDataList[index]))
                        }
                    }
                    "ct_free_jigsaw_2" -> {
                        val controlList = layoutDataList[index].type_arg.control
                        if(controlList.isNotEmpty()){
                            dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_EIGHT,layoutDataList[index]))
                        }
                    }
                    "ct_free_jigsaw_3" -> {
                        val controlList = layoutDataList[index].type_arg.control
                        if(controlList.isNotEmpty()){
                            dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_NINE,layoutDataList[index]))
                        }
                    }
                    "ct_free_jigsaw_4" -> {
                        val controlList = layoutDataList[index].type_arg.control
                        if(controlList.isNotEmpty()){
                            dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_TEN,layoutDataList[index]))
                        }
                    }
                    "ct_free_jigsaw_5" -> {
                        val controlList = layoutDataList[index].type_arg.control
                        if(controlList.isNotEmpty()){
                            dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_ELEVEN,layoutDataList[index]))
                        }
                    }
                    "ct_free_jigsaw_6" -> {
                        val controlList = layoutDataList[index].type_arg.control
                        if(controlList.isNotEmpty()){
                            dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_TWELVE,layoutDataList[index]))
                        }
                    }
                    "ct_free_jigsaw_1" -> {
                        dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_SEVEN,layoutDataList[index]))
                    }
                    "ct_led_vertical" -> {
                        val dataSource = layoutDataList[index].type_arg.data_source
                        if(dataSource.isNotEmpty()){
                            dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_FOUR,layoutDataList[index]))
                        }
                    }
                    "ct_tiktok_video" -> {
                        val controlList = layoutDataList[index].type_arg.control
                        if(controlList.isNotEmpty()){
                            dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_FOURTEEN,layoutDataList[index]))
                        }
                    }
                    "ct_tbkpro_limit" -> {
                        val controlList = layoutDataList[index].type_arg.control
                        if(controlList.isNotEmpty()){
                            dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_FIFTEEN,layoutDataList[index]))
                        }
                    }
                    "ct_free_jigsaw_8" -> {
                        val controlList = layoutDataList[index].type_arg.control
                        if(controlList.isNotEmpty()){
                            dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_NINETEEN,layoutDataList[index]))
                        }
                    }
                    "ct_tbk_items_1" -> {
                        val controlList = layoutDataList[index].type_arg.control
                        if(controlList.isNotEmpty()){
                            dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_SEVENTEEN,layoutDataList[index]))
                        }
                    }
                    "ct_tbk_items_2" -> {
                        val controlList = layoutDataList[index].type_arg.control
                        if(controlList.isNotEmpty()){
                            dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_EIGHTEEN,layoutDataList[index]))
                        }
                    }
                    "ct_btn_group_area_1" -> {
                        val control = layoutDataList[index].type_arg.control
                        if(control.isNotEmpty()){
                            // The raw view type numbers 27 to 34 and 100 to 103 used here must
                            // match the addItemType calls in the adapter's init block, because no
                            // named constants tie them together.
                            dataList.add(AllFragmentMultipleItem(100,layoutDataList[index]))
                        }
                    }
                    "ct_btn_group_area_2" -> {
                        dataList.add(AllFragmentMultipleItem(101,layoutDataList[index]))
                    }
                    "ct_jyk_list" -> {
                        dataList.add(AllFragmentMultipleItem(102,layoutDataList[index]))
                    }
                    "ct_aroundshop_items_1" -> {
                        dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_TWENTY_ONE,layoutDataList[index]))
                    }
                    "ct_aroundshop_dynamic" -> {
                        dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_TWENTY_THREE,layoutDataList[index]))
                    }
                    "ct_aroundshop_info_1" -> {
                        dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_TWENTY_FOUR,layoutDataList[index]))
                    }
                    "ct_ralvevio_items_block" -> {
                        dataList.add(AllFragmentMultipleItem(103,layoutDataList[index]))
                    }
                    /*   =====   自由拼接图组   ====  */
                    "ct_free_jigsaw_1_v2" -> {
                        // The v2 jigsaw types reuse the same layout files as the originals (27
                        // uses image_list_1, and so on). They differ only in the numbers convert
                        // passes to setImageListHeight.
                        dataList.add(AllFragmentMultipleItem(27,layoutDataList[index]))
                    }
                    "ct_free_jigsaw_2_v2" -> {
                        dataList.add(AllFragmentMultipleItem(28,layoutDataList[index]))
                    }
                    "ct_free_jigsaw_3_v2" -> {
                        dataList.add(AllFragmentMultipleItem(29,layoutDataList[index]))
                    }
                    "ct_free_jigsaw_4_v2" -> {
                        dataList.add(AllFragmentMultipleItem(30,layoutDataList[index]))
                    }
                    "ct_free_jigsaw_5_v2" -> {
                        dataList.add(AllFragmentMultipleItem(31,layoutDataList[index]))
                    }
                    "ct_free_jigsaw_6_v2" -> {
                        dataList.add(AllFragmentMultipleItem(32,layoutDataList[index]))
                    }
                    "ct_free_jigsaw_7_v2" -> {
                        dataList.add(AllFragmentMultipleItem(33,layoutDataList[index]))
                    }
                    "ct_center_banner_v2" -> {
                        // The v2 center banner shares TYPE_SIX's layout, but its convert branch
                        // also reads slide_mode to control autoplay and delay.
                        dataList.add(AllFragmentMultipleItem(34,layoutDataList[index]))
                    }
                }
            }
            //刷新数据
            mAdapter?.notifyDataSetChanged()
        }
    }

    // Posts the coordinates and shop id to api/aroundshop/shop under the base URL from
    // StringHelper.getHomeUrl, expecting a NearShopBean. DiyNearShopOneFragmentRequestShopClosure
    // handles the response. onResume calls it with longitude and latitude converted to decimal
    // strings.
    private fun requestShop(lng: String, lat: String, shopId: String) {
        val params = HashMap<String, Any>()
        params["lng"] = lng
        params["lat"] = lat
        params["shop_id"] = shopId
        HttpHelper.post(
            mBaseActivity(),
            StringHelper.getHomeUrl(mBaseActivity()) + "api/aroundshop/shop",
            params,
            NearShopBean::class.java,
            DiyNearShopOneFragmentRequestShopClosure
        )
    }

    // Creates a new adapter over the shared dataList and attaches it, which drops any previously
    // attached adapter together with its row views.
    private fun initAdapter() {
        mAdapter = TelroZoAllAdapter(dataList)
        topRecyclerView?.adapter = mAdapter
    }

    // Restarts the vertical marquee whenever the fragment starts. onStop stops it, so it does not
    // flip while the fragment is stopped.
    override fun onStart() {
        super.onStart()
        //开始自动翻页
        xMarqueeView?.startFlipping()
    }

    override fun onStop() {
        super.onStop()
        //停止翻页
        xMarqueeView?.stopFlipping()
    }

    // Multi-type adapter for the page rows. init maps each view type to a layout, and convert
    // binds a row by switching on that type. Most rows build a nested adapter whose clicks are
    // handled by a separate closure object that receives this adapter and the row item. Some
    // bindings also write fragment fields (banner, marquee, grid pager, tab titles), so the last
    // bound row of each kind owns those fields.
    inner class TelroZoAllAdapter(data: List<AllFragmentMultipleItem>?) :
        BaseMultiItemQuickAdapter<AllFragmentMultipleItem, BaseViewHolder>(data) {
        /**
         * Gives holders of this adapter a route back to the enclosing fragment instance.
         */
        internal val fragment get() = this@DiyNearShopOneFragment

        /**
         * Every view type that initData can add needs a matching entry here. Several types share a
         * layout file: TYPE_TWENTY and TYPE_EIGHTEEN, each v2 jigsaw type and its original, and 34
         * and TYPE_SIX.
         */
        init {
            addItemType(AllFragmentMultipleItem.TYPE_ONE, R.layout.layout_all_top_banner)
            addItemType(AllFragmentMultipleItem.TYPE_TWO, R.layout.layout_all_btn_group)
            addItemType(AllFragmentMultipleItem.TYPE_THREE, R.layout.layout_all_btn_group_slide)
            addItemType(AllFragmentMultipleItem.TYPE_FOUR, R.layout.layout_all_led_vertical)
            addItemType(AllFragmentMultipleItem.TYPE_FIVE, R.layout.layout_all_led_horizontal)
            addItemType(AllFragmentMultipleItem.TYPE_SIX, R.layout.layout_all_center_banner)
            addItemType(AllFragmentMultipleItem.TYPE_SEVEN, R.layout.layout_all_image_list_1)
            addItemType(AllFragmentMultipleItem.TYPE_EIGHT, R.layout.layout_all_image_list_2)
            addItemType(AllFragmentMultipleItem.TYPE_NINE, R.layout.layout_all_image_list_3)
            addItemType(AllFragmentMultipleItem.TYPE_TEN, R.layout.layout_all_image_list_4)
            addItemType(AllFragmentMultipleItem.TYPE_ELEVEN, R.layout.layout_all_image_list_5)
            addItemType(AllFragmentMultipleItem.TYPE_TWELVE, R.layout.layout_all_image_list_6)
            addItemType(AllFragmentMultipleItem.TYPE_THIRTEEN, R.layout.layout_all_image_list_7)
            addItemType(AllFragmentMultipleItem.TYPE_FOURTEEN, R.layout.layout_all_tiktok_video)
            addItemType(AllFragmentMultipleItem.TYPE_FIFTEEN, R.layout.layout_all_limit_item)
            addItemType(AllFragmentMultipleItem.TYPE_SIXTEEN, R.layout.layout_all_recommend_item)
            addItemType(AllFragmentMultipleItem.TYPE_SEVENTEEN, R.layout.layout_all_commodity_horizontal)
            addItemType(AllFragmentMultipleItem.TYPE_EIGHTEEN, R.layout.layout_all_commodity_grid)
            addItemType(AllFragmentMultipleItem.TYPE_NINETEEN, R.layout.layout_all_image_list_8)
            addItemType(AllFragmentMultipleItem.TYPE_TWENTY, R.layout.layout_all_commodity_grid)
            addItemType(AllFragmentMultipleItem.TYPE_TWENTY_ONE, R.layout.layout_around_shop_items)
            addItemType(AllFragmentMultipleItem.TYPE_TWENTY_TWO, R.layout.layout_around_shop_function_block)
            addItemType(AllFragmentMultipleItem.TYPE_TWENTY_THREE, R.layout.layout_around_shop_dynamic_root)
            addItemType(AllFragmentMultipleItem.TYPE_TWENTY_FOUR, R.layout.layout_around_shop_info)
            addItemType(27, R.layout.layout_all_image_list_1)
            addItemType(28, R.layout.layout_all_image_list_2)
            addItemType(29, R.layout.layout_all_image_list_3)
            addItemType(30, R.layout.layout_all_image_list_4)
            addItemType(31, R.layout.layout_all_image_list_5)
            addItemType(32, R.layout.layout_all_image_list_6)
            addItemType(33, R.layout.layout_all_image_list_7)
            addItemType(34, R.layout.layout_all_center_banner)
            addItemType(100, R.layout.layout_btn_group_area_1)
            addItemType(101, R.layout.layout_btn_group_area_2)
            addItemType(102, R.layout.layout_ct_jyk_list)
            addItemType(103, R.layout.layout_ct_point_shop_items_block)
        }

        /**
         * Runs on every bind, including rebinds when a row scrolls back into view, so each branch
         * rebuilds its nested adapter and listeners rather than keeping them. Branches that catch
         * exceptions print them and leave the row partly bound.
         */
        @SuppressLint("ClickableViewAccessibility")
        override fun convert(helper: BaseViewHolder, item: AllFragmentMultipleItem) {
            when (helper.itemViewType) {
                AllFragmentMultipleItem.TYPE_ONE -> {
                    try {
                        // Stores the banner and its background in fragment fields, so the
                        // lifecycle methods and setTopColor can reach them later.
                        topBannerBg = helper.getView(R.id.topBannerBg)
                        topBannerView = helper.getView(R.id.topBannerView)
                        val linearLayoutParams = LinearLayout.LayoutParams(topBannerView?.layoutParams)
                        // The banner height is 17/50 of the screen width, computed in integer
                        // math. A 1080 px wide screen gives 18360 / 50 = 367 px. The view's
                        // existing layout params are copied first, so only the height changes.
                        linearLayoutParams.height = GlobalData.getInstance().screenData.screenWidth * 17 / 50
                        topBannerView?.layoutParams = linearLayoutParams
                        // topBannerDataList is reused across binds. Clearing it before addAll
                        // keeps it equal to this row's controls, which the page-change listener in
                        // setTopBannerData indexes by position.
                        topBannerDataList.clear()
                        topBannerDataList.addAll(item.bean.type_arg.control)
                        val ImageList = ArrayList<String>()
                        if (topBannerDataList.isNotEmpty()) {
                            topBannerDataList.forEach {
                                ImageList.add(it.type_arg.ico)
                            }
                        }
                        // The banner is configured only when at least one image exists. With none,
                        // the view keeps whatever state it had.
                        if (ImageList.size > 0) {
                            setTopBannerData(ImageList, topBannerDataList, item.bean)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                //图标组
                AllFragmentMultipleItem.TYPE_TWO -> {
                    val mRecyclerView = helper.getView<RecyclerView>(R.id.recyclerView)?.apply {
                        isFocusable = false
                    }
                    // line_btn is the column count. It is parsed with toInt, so a non-numeric
                    // value throws here, and a value of zero or less skips binding because
                    // GridLayoutManager rejects a span count below 1.
                    val line = item.bean.type_arg.line_btn
                    if (line.toInt() > 0) {
                        mRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), item.bean.type_arg.line_btn.toInt())
                        val mListData = item.bean.type_arg.control
                        val mAdapter = BtnGroupAdapter(mListData)
                        mRecyclerView?.adapter = mAdapter
                        mAdapter.notifyDataSetChanged()
                        mAdapter.setOnItemClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure(this, item))
                    }
                }
                //图标组 带滑动
                AllFragmentMultipleItem.TYPE_THREE -> {
                    // Publishes the pager and the dot row to fragment fields, which
                    // setGridViewPager and setGridOvalLayout then use.
                    gridViewPager = helper.getView(R.id.gridViewPager)
                    gridDotLayout = helper.getView(R.id.gridDotLayout)
                    try {
                        if (null != item.bean.type_arg.line) {
                            //设置ViewPage整个高度
                            HeightHelper.setHeight(gridViewPager, item.bean.type_arg.line.toInt())
                            if (1 < item.bean.type_arg.line.toInt()) {
                                gridDotLayout?.showViews()
                            } else {
                                gridDotLayout?.goneViews()
                            }
                            gridPageSize = item.bean.type_arg.line_btn.toInt() * item.bean.type_arg.line.toInt()
                            setGridViewPager(item.bean.type_arg.control, item.bean.type_arg.line_btn.toInt(), item.bean)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // 垂直跑马灯
                AllFragmentMultipleItem.TYPE_FOUR -> {
                    // Each bind replaces xMarqueeView, so only the newest vertical marquee is
                    // started and stopped by onStart and onStop.
                    val imageView = helper.getView<ImageView>(R.id.imageView)
                    GlideHelper.loadImage(mBaseActivity(), imageView, item.bean.type_arg.left_ico)
                    xMarqueeView = helper.getView(R.id.xMarqueeView)
                    try {
                        val xMarqueeAdapter = LedAdapter(mBaseActivity(), item.bean.type_arg.data_source)
                        xMarqueeView?.setAdapter(xMarqueeAdapter)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                //水平跑马灯
                AllFragmentMultipleItem.TYPE_FIVE -> {
                    val imageView = helper.getView<ImageView>(R.id.imageView)
                    GlideHelper.loadImage(mBaseActivity(), imageView, item.bean.type_arg.left_ico)
                    // On every bind the horizontal marquee gets its text, is initialized with the
                    // window manager and then starts scrolling, in that order.
                    val myTextView = helper.getView<MyTextView>(R.id.ledTextView)
                    myTextView?.text = item.bean.type_arg.title
                    myTextView?.init(mBaseActivity().windowManager)
                    myTextView?.startScroll()
                }
                //中轮播
                AllFragmentMultipleItem.TYPE_SIX -> {
                    // Uses the same height rule as the top banner. Unlike that banner, this one
                    // lives only in a local variable, so the lifecycle methods never pause or
                    // resume it.
                    val CenterBannerView = helper.getView<Banner>(R.id.centerBannerView)
                    val linearLayoutParams = LinearLayout.LayoutParams(CenterBannerView?.layoutParams)
                    linearLayoutParams.height = GlobalData.getInstance().screenData.screenWidth * 17 / 50
                    CenterBannerView?.layoutParams = linearLayoutParams
                    val ImageList = ArrayList<String>()
                    if (item.bean.type_arg.control.isNotEmpty()) {
                        item.bean.type_arg.control.forEach {
                            ImageList.add(it.type_arg.ico)
                        }
                    }
                    if (ImageList.size > 0) {
                        CenterBannerView?.setImageLoader(GlideImageLoader())
                        CenterBannerView?.setBannerStyle(1)
                        CenterBannerView?.setImages(ImageList)
                        CenterBannerView?.setIndicatorGravity(6)
                        CenterBannerView?.setOnBannerListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure2(this, item))
                        CenterBannerView?.start()
                    }
                }

                //图片列表 1行1列
                AllFragmentMultipleItem.TYPE_SEVEN -> {
                    // Each jigsaw type binds as many image views as its layout holds: one here, up
                    // to five for TYPE_THIRTEEN and 33. They are passed in order to
                    // DiyImageListHelper.getImageList together with the row bean, and
                    // setImageListHeight receives a number pair specific to the type.
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageView = helper.getView<ImageView>(R.id.imageView)
                    DiyImageListHelper.setImageListHeight(rootLayout,220,750)
                    DiyImageListHelper.getImageList(mBaseActivity(),item.bean,imageView)
                }

                //图片列表 1行2列
                AllFragmentMultipleItem.TYPE_EIGHT -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    DiyImageListHelper.setImageListHeight(rootLayout,260,750)
                    DiyImageListHelper.getImageList(mBaseActivity(),item.bean,imageViewOne,imageViewTwo)
                }

                //图片列表 1行3列
                AllFragmentMultipleItem.TYPE_NINE -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    DiyImageListHelper.setImageListHeight(rootLayout,520,750)
                    DiyImageListHelper.getImageList(mBaseActivity(),item.bean,imageViewOne,imageViewTwo,imageViewThree)
                }

                //图片列表 4列
                AllFragmentMultipleItem.TYPE_TEN -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    val imageViewFour = helper.getView<ImageView>(R.id.imageViewFour)
                    DiyImageListHelper.setImageListHeight(rootLayout,520,750)
                    DiyImageListHelper.getImageList(mBaseActivity(),item.bean,imageViewOne,imageViewTwo,imageViewThree,imageViewFour)
                }

                //图片列表 1行1列+2列
                AllFragmentMultipleItem.TYPE_ELEVEN -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    DiyImageListHelper.setImageListHeight(rootLayout,260,750)
                    DiyImageListHelper.getImageList(mBaseActivity(),item.bean,imageViewOne,imageViewTwo,imageViewThree)
                }

                //图片列表 4张
                AllFragmentMultipleItem.TYPE_TWELVE -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    val imageViewFour = helper.getView<ImageView>(R.id.imageViewFour)
                    DiyImageListHelper.setImageListHeight(rootLayout,260,750)
                    DiyImageListHelper.getImageList(mBaseActivity(),item.bean,imageViewOne,imageViewTwo,imageViewThree,imageViewFour)
                }

                //图片列表 2行1列+4列
                AllFragmentMultipleItem.TYPE_THIRTEEN -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    val imageViewFour = helper.getView<ImageView>(R.id.imageViewFour)
                    val imageViewFive = helper.getView<ImageView>(R.id.imageViewFive)
                    DiyImageListHelper.setImageListHeight(rootLayout,260,750)
                    DiyImageListHelper.getImageList(mBaseActivity(),item.bean,imageViewOne,imageViewTwo,imageViewThree,imageViewFour,imageViewFive)
                }

                //图片列表 2列2行
                AllFragmentMultipleItem.TYPE_NINETEEN -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    val imageViewFour = helper.getView<ImageView>(R.id.imageViewFour)
                    DiyImageListHelper.setImageListHeight(rootLayout,520,750)
                    DiyImageListHelper.getImageList(mBaseActivity(),item.bean,imageViewOne,imageViewTwo,imageViewThree,imageViewFour)
                }

                //tiktok短视频
                AllFragmentMultipleItem.TYPE_FOURTEEN -> {
                    val iv_icon = helper.getView<ImageView>(R.id.imageView)
                    GlideHelper.loadImage(mBaseActivity(), iv_icon, item.bean.type_arg.left_ico)
                    val tv_tips = helper.getView<TextView>(R.id.tipsText)
                    tv_tips?.text = item.bean.type_arg.center_tips
                    val ll_right = helper.getView<LinearLayout>(R.id.rightLayout)
                    // show_more is compared with the number 1. Only then is the right-hand link
                    // shown and given its listener; any other value hides it.
                    if (1 == item.bean.type_arg.show_more) {
                        ll_right?.visibility = View.VISIBLE
                        ll_right.setOnClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure3(this))
                    } else {
                        ll_right?.visibility = View.GONE
                    }
                    val mRecyclerView = helper.getView<RecyclerView>(R.id.recyclerView)?.apply {
                        isFocusable = false
                    }
                    // Horizontal list of video cards. The nested adapter is created again on each
                    // bind, and its clicks go to a closure that holds the row item.
                    mRecyclerView?.layoutManager = LinearLayoutManager(mBaseActivity(), LinearLayoutManager.HORIZONTAL, false)
                    val mListData = item.bean.type_arg.control
                    val mAdapter = TikTokVideoAdapter(mListData)
                    mRecyclerView?.adapter = mAdapter
                    mAdapter.notifyDataSetChanged()
                    mAdapter.setOnItemClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure4(this, item))
                }

                //限时团购
                AllFragmentMultipleItem.TYPE_FIFTEEN -> {
                    val iv_icon = helper.getView<ImageView>(R.id.imageView)
                    GlideHelper.loadImage(mBaseActivity(), iv_icon, item.bean.type_arg.left_ico)
                    val countdownView = helper.getView<CountdownView>(R.id.countdownView)
                    // The countdown restarts from CountDownNumHelper's value on every bind, not
                    // from where it stopped.
                    countdownView?.start(CountDownNumHelper.getCountDownNum())
                    helper.getView<LinearLayout>(R.id.rightLayout).setOnClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure5(this))
                    val mRecyclerView = helper.getView<RecyclerView>(R.id.recyclerView)?.apply {
                        isFocusable = false
                    }
                    mRecyclerView?.layoutManager = LinearLayoutManager(mBaseActivity(), LinearLayoutManager.HORIZONTAL, false)
                    val mListData = item.bean.type_arg.control
                    val mAdapter = LimitItemAdapter(mListData)
                    mRecyclerView?.adapter = mAdapter
                    mAdapter.notifyDataSetChanged()
                    mAdapter.setOnItemClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure6(this, item))
                }
                //为你甄选
                AllFragmentMultipleItem.TYPE_SIXTEEN -> {
                    val rightLayout = helper.getView<LinearLayout>(R.id.rightLayout)
                    val leftImageView = helper.getView<ImageView>(R.id.leftImageView)
                    val centerImageView = helper.getView<ImageView>(R.id.centerImageView)
                    val rightImageView = helper.getView<ImageView>(R.id.rightImageView)
                    // An ico_location of left or center shows that image together with the
                    // right-hand link. Any other value, null included, shows the right image and
                    // hides the link. The link listener is set whatever its visibility.
                    when (item.bean.type_arg.ico_location) {
                        "left" -> {
                            leftImageView?.visibility = View.VISIBLE
                            centerImageView?.visibility = View.GONE
                            rightImageView?.visibility = View.GONE
                            GlideHelper.loadImage(mBaseActivity(), leftImageView, item.bean.type_arg.ico)
                            rightLayout?.visibility = View.VISIBLE
                        }
                        "center" -> {
                            leftImageView?.visibility = View.GONE
                            centerImageView?.visibility = View.VISIBLE
                            rightImageView?.visibility = View.GONE
                            GlideHelper.loadImage(mBaseActivity(), centerImageView, item.bean.type_arg.ico)
                            rightLayout?.visibility = View.VISIBLE
                        }
                        else -> {
                            leftImageView?.visibility = View.GONE
                            centerImageView?.visibility = View.GONE
                            rightImageView?.visibility = View.VISIBLE
                            GlideHelper.loadImage(mBaseActivity(), rightImageView, item.bean.type_arg.ico)
                            rightLayout?.visibility = View.GONE
                        }
                    }
                    rightLayout?.setOnClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure7)
                    val mRecyclerView = helper.getView<RecyclerView>(R.id.recyclerView)?.apply {
                        isFocusable = false
                    }
                    mRecyclerView?.layoutManager = LinearLayoutManager(mBaseActivity(), LinearLayoutManager.HORIZONTAL, false)
                    val mListData = item.bean.type_arg.control
                    val mAdapter = RecommendItemAdapter(mListData)
                    mRecyclerView?.adapter = mAdapter
                    mAdapter.notifyDataSetChanged()
                    mAdapter.setOnItemClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure8(this, item))
                }

                //横向商品列表
                AllFragmentMultipleItem.TYPE_SEVENTEEN -> {
                    val mRecyclerView = helper.getView<RecyclerView>(R.id.recyclerView)?.apply {
                        isFocusable = false
                    }
                    // A GridLayoutManager with one column lays the products out as a single
                    // vertical column inside the row.
                    mRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
                    val mControl = item.bean.type_arg.control
                    val mAdapter = TaoCommodityHorizontalAdapter(mControl)
                    mRecyclerView?.adapter = mAdapter
                    mAdapter.notifyDataSetChanged()
                    mAdapter.setOnItemClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure9(this, item))
                }
                AllFragmentMultipleItem.TYPE_TWENTY -> {
                    val mRecyclerView = helper.getView<RecyclerView>(R.id.recyclerView)?.apply {
                        isFocusable = false
                    }
                    // 显示两列
                    mRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 2)
                    // This branch reads its products from item.list through an unchecked cast,
                    // rather than from the bean's control list as the other product rows do.
                    val mControl = item.list as MutableList<TypeArgBean>
                    val mAdapter = TelroZoCommodityGridAdapter(mControl)
                    mRecyclerView?.adapter = mAdapter
                    mAdapter.notifyDataSetChanged()
                    mAdapter.setOnItemClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure11(this, item))
                }
                //商品列表 两列
                AllFragmentMultipleItem.TYPE_EIGHTEEN -> {
                    val mRecyclerView = helper.getView<RecyclerView>(R.id.recyclerView)?.apply {
                        isFocusable = false
                    }
                    // 显示两列
                    mRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 2)
                    val mControl = item.bean.type_arg.control
                    val mAdapter = TaoCommodityGridAdapter(mControl)
                    mRecyclerView?.adapter = mAdapter
                    mAdapter.notifyDataSetChanged()
                    mAdapter.setOnItemClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure10(this, item))
                }
                //同城门店-商品分类
                AllFragmentMultipleItem.TYPE_TWENTY_ONE -> {
                    val tabLayout = helper.getView<QMUITabSegment>(R.id.tabLayout)
                    val viewPager = helper.getView<ViewPager>(R.id.viewPager)
                    val layoutOne = helper.getView<LinearLayout>(R.id.layoutOne)
                    val layoutTwo = helper.getView<LinearLayout>(R.id.layoutTwo)
                    val layoutThree = helper.getView<LinearLayout>(R.id.layoutThree)
                    val layoutFour = helper.getView<LinearLayout>(R.id.layoutFour)
                    val layoutFive = helper.getView<LinearLayout>(R.id.layoutFive)

                    val textViewOne = helper.getView<TextView>(R.id.textViewOne)
                    val textViewTwo = helper.getView<TextView>(R.id.textViewTwo)
                    val textViewThree = helper.getView<TextView>(R.id.textViewThree)
                    val textViewFour = helper.getView<TextView>(R.id.textViewFour)

                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    val imageViewFour = helper.getView<ImageView>(R.id.imageViewFour)
                    val imageViewFive = helper.getView<ImageView>(R.id.imageViewFive)

                    // Gathers the tab row, pager, five layouts, four texts, five images and a
                    // list, and hands them all to AroundShopItemsHelper.initData together with the
                    // child fragment manager. Nothing is bound when the list is null or empty.
                    val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                    item.bean.type_arg?.list?.let {
                        if (it.isNotEmpty()) {
                            AroundShopItemsHelper.initData(mBaseActivity(), item.bean.type_arg.list, tabLayout, childFragmentManager, viewPager, layoutOne, layoutTwo, layoutThree, layoutFour, layoutFive, textViewOne, textViewTwo, textViewThree, textViewFour, imageViewOne, imageViewTwo, imageViewThree, imageViewFour, imageViewFive, recyclerView)
                        }
                    }
                }
                //同城门店-功能块
                AllFragmentMultipleItem.TYPE_TWENTY_TWO -> {
                    // Titles are rebuilt from the show_* flags in a fixed order: goods, coupons,
                    // news, comments, merchant info. Each flag must be the string "1", and a null
                    // flag counts as off because equals is called on the literal. For example,
                    // show_good and show_comment set, with item_num 15 and eval_num 3, give 商品(15)
                    // and 评论(3), which is two tabs.
                    getTitles.clear()
                    if("1".equals(item.bean.type_arg.show_good)){
                        isShowGood = true
                        getTitles.add("商品(${getItemNum})")
                    }
                    if("1".equals(item.bean.type_arg.show_coupon)){
                        getTitles.add("优惠券")
                    }
                    if("1".equals(item.bean.type_arg.show_dynamic)){
                        getTitles.add("动态")
                    }
                    if("1".equals(item.bean.type_arg.show_comment)){
                        getTitles.add("评论(${getEvalNum})")
                    }
                    if("1".equals(item.bean.type_arg.show_about)){
                        getTitles.add("商家信息")
                    }
                    // Passes the shop records along, so the tab fragments can receive the first
                    // one.
                    initTabLayout(nearShopDataList)
                }
                //同城门店-商家动态
                AllFragmentMultipleItem.TYPE_TWENTY_THREE -> {
                    val ledTextView = helper.getView<MyTextView>(R.id.ledTextView)
                    val businessDetailsLayout = helper.getView<TextView>(R.id.businessDetailsLayout)
                    try {
                        // The news title scrolls only when info exists and its title is non-empty.
                        // The details listener is attached in either case.
                        if(item.bean.type_arg.info != null && !TextUtils.isEmpty(item.bean.type_arg.info.title)){
                            ledTextView?.text = item.bean.type_arg.info.title
                            ledTextView?.init(mBaseActivity().windowManager)
                            ledTextView?.startScroll()
                        }
                        businessDetailsLayout?.setOnClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure12(this, item))
                    }catch (e : Exception){
                        e.printStackTrace()
                    }
                }
                //同城门店-商家信息
                AllFragmentMultipleItem.TYPE_TWENTY_FOUR -> {
                    val merchantTitleText = helper.getView<TextView>(R.id.merchantTitleText)
                    merchantTitleText?.text = item.bean.type_arg.info.name

                    val hotNumberText = helper.getView<TextView>(R.id.hotNumberText)
                    hotNumberText.text = "人气 ${item.bean.type_arg.info.popularity}"

                    val distanceText = helper.getView<TextView>(R.id.distanceText)
                    distanceText.text = "距离 ${item.bean.type_arg.info.distance}"

                    val timeText = helper.getView<TextView>(R.id.timeText)
                    // Every occurrence of 营业时间 in business_time is removed before the label is
                    // added in front, so a value that already carries it is not shown with it
                    // twice. For example, 营业时间9:00-21:00 becomes 营业时间 9:00-21:00.
                    timeText.text = "营业时间 ${item.bean.type_arg.info.business_time.replace("营业时间", "",false)}"

                    val icoImageView = helper.getView<ImageView>(R.id.icoImageView)
                    GlideHelper.loadImage(mBaseActivity(),icoImageView,item.bean.type_arg.info.ico_url)

                    val addressText = helper.getView<TextView>(R.id.addressText)
                    addressText?.text = item.bean.type_arg.info.address
                    // The address and call listeners are closure objects that receive the row
                    // item.
                    addressText?.setOnClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure13(this, item))

                    val callMerchantLayout = helper.getView<LinearLayout>(R.id.callMerchantLayout)
                    callMerchantLayout?.setOnClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure14(this, item))
                }
                /*   ====  自由拼接图片2.0  ====  */
                //图片列表 1行1列
                27 -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageView = helper.getView<ImageView>(R.id.imageView)
                    // The v2 jigsaw rows reuse the original layouts and helper calls. Only the
                    // numbers passed to setImageListHeight differ from their TYPE_ counterparts.
                    DiyImageListHelper.setImageListHeight(rootLayout,210,750)
                    DiyImageListHelper.getImageList(mBaseActivity(),item.bean,imageView)
                }
                //图片列表 1行2列
                28 -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    DiyImageListHelper.setImageListHeight(rootLayout,170,750)
                    DiyImageListHelper.getImageList(mBaseActivity(),item.bean,imageViewOne,imageViewTwo)
                }
                //图片列表 1行3列
                29 -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    DiyImageListHelper.setImageListHeight(rootLayout,380,750)
                    DiyImageListHelper.getImageList(mBaseActivity(),item.bean,imageViewOne,imageViewTwo,imageViewThree)
                }
                //图片列表 4张
                30 -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    val imageViewFour = helper.getView<ImageView>(R.id.imageViewFour)
                    DiyImageListHelper.setImageListHeight(rootLayout,510,750)
                    DiyImageListHelper.getImageList(mBaseActivity(),item.bean,imageViewOne,imageViewTwo,imageViewThree,imageViewFour)
                }
                //图片列表 样式5
                31 -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    DiyImageListHelper.setImageListHeight(rootLayout,300,750)
                    DiyImageListHelper.getImageList(mBaseActivity(),item.bean,imageViewOne,imageViewTwo,imageViewThree)
                }
                //图片列表 样式6
                32 -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    val imageViewFour = helper.getView<ImageView>(R.id.imageViewFour)
                    DiyImageListHelper.setImageListHeight(rootLayout,180,750)
                    DiyImageListHelper.getImageList(mBaseActivity(),item.bean,imageViewOne,imageViewTwo,imageViewThree,imageViewFour)
                }
                //图片列表 样式7
                33 -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    val imageViewFour = helper.getView<ImageView>(R.id.imageViewFour)
                    val imageViewFive = helper.getView<ImageView>(R.id.imageViewFive)
                    DiyImageListHelper.setImageListHeight(rootLayout,150,750)
                    DiyImageListHelper.getImageList(mBaseActivity(),item.bean,imageViewOne,imageViewTwo,imageViewThree,imageViewFour,imageViewFive)
                }
                //中轮播2级
                34 -> {
                    val CenterBannerView = helper.getView<Banner>(R.id.centerBannerView)
                    val linearLayoutParams = LinearLayout.LayoutParams(CenterBannerView?.layoutParams)
                    linearLayoutParams.height = GlobalData.getInstance().screenData.screenWidth * 17 / 50
                    CenterBannerView?.layoutParams = linearLayoutParams
                    val ImageList = ArrayList<String>()
                    if(item.bean.type_arg.control.isNotEmpty()){
                        item.bean.type_arg.control.forEach {
                            ImageList.add(it.type_arg.ico)
                        }
                    }
                    if(ImageList.size > 0){
                        CenterBannerView?.setImageLoader(GlideImageLoader())
                        val slide_mode = item.bean.type_arg.slide_mode
                        if(slide_mode.toDouble() > 0){
                            CenterBannerView?.setDelayTime((item.bean.type_arg.slide_mode.toDouble() * 1000).toInt())
                            CenterBannerView?.isAutoPlay(true)
                        }else{
                            CenterBannerView?.isAutoPlay(false)
                        }
                        CenterBannerView?.setBannerStyle(1)
                        CenterBannerView?.setImages(ImageList)
                        CenterBannerView?.setIndicatorGravity(6)
                        CenterBannerView?.setOnBannerListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure15(this, item))
                        CenterBannerView?.start()
                    }
                }

                100 -> {
                    val titleTextView = helper.getView<TextView>(R.id.titleTextView)
                    titleTextView?.text = item.bean.type_arg.label

                    // The button grid is bound only when control is non-null and non-empty.
                    // line_btn supplies the last argument to initRecyclerView, so it must parse as
                    // an integer.
                    if(item.bean.type_arg.control != null && item.bean.type_arg.control.isNotEmpty()){
                        val mRecyclerView = helper.getView<RecyclerView>(R.id.recyclerView)?.apply { isFocusable = false }
                        mRecyclerView?.initRecyclerView(mBaseActivity(), 1, item.bean.type_arg.line_btn.toInt())
                        val mAdapter = BtnGridListAdapter(item.bean.type_arg.control)
                        mRecyclerView?.adapter = mAdapter
                        mAdapter.notifyDataSetChanged()
                        mAdapter.setOnItemClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure16(this, item))
                    }
                }
                //图标组 横向列表
                101 -> {
                    val titleTextView = helper.getView<TextView>(R.id.titleTextView)
                    titleTextView?.text = item.bean.type_arg.label

                    if(item.bean.type_arg.control != null && item.bean.type_arg.control.isNotEmpty()){
                        val mRecyclerView = helper.getView<RecyclerView>(R.id.recyclerView)?.apply { isFocusable = false }
                        mRecyclerView?.initRecyclerView(mBaseActivity(), 1, 1)
                        val mAdapter = BtnHorizontalListAdapter(item.bean.type_arg.control)
                        mRecyclerView?.adapter = mAdapter
                        mAdapter.notifyDataSetChanged()
                        mAdapter.setOnItemClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure17(this, item))
                    } else {
                        // With no controls, the previous adapter is detached, so a recycled holder
                        // does not keep another row's buttons.
                        helper.getView<RecyclerView>(R.id.recyclerView)?.adapter = null
                    }
                }
                //油站列表
                102 -> {
                    val typeRootLayout = helper.getView<LinearLayout>(R.id.typeRootLayout)
                    val typeTextView = helper.getView<TextView>(R.id.typeTextView)
                    val typeImageView = helper.getView<ImageView>(R.id.typeImageView)

                    val sortRootLayout = helper.getView<LinearLayout>(R.id.sortRootLayout)
                    val sortTextView = helper.getView<TextView>(R.id.sortTextView)
                    val sortImageView = helper.getView<ImageView>(R.id.sortImageView)

                    val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                    val moneyTextView = helper.getView<TextView>(R.id.moneyTextView)

                    // This row's state (selected oil name, type, sort, station list and request
                    // count) lives in dataList[helper.layoutPosition].oilHelperBean rather than in
                    // item. The closures receive the holder, so they can find the same entry.
                    typeTextView.text = dataList[helper.layoutPosition].oilHelperBean.oilName
                    // A currentType of 0 highlights the type selector, and 1 highlights the sort
                    // selector, through OilHelper.setChoiceLayoutState.
                    OilHelper.setChoiceLayoutState(
                        mBaseActivity(),
                        dataList[helper.layoutPosition].oilHelperBean.currentType == 0,
                        typeTextView,
                        typeImageView)
                    typeRootLayout.setOnClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure18(this, helper, typeTextView, typeImageView, sortTextView, sortImageView))

                    // A currentSort of dis shows 距离优先; any other value shows 价格优先.
                    sortTextView?.text = if("dis" == dataList[helper.layoutPosition].oilHelperBean.currentSort) "距离优先" else "价格优先"
                    OilHelper.setChoiceLayoutState(
                        mBaseActivity(),
                        1 == dataList[helper.layoutPosition].oilHelperBean.currentType,
                        sortTextView,
                        sortImageView)
                    sortRootLayout.setOnClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure19(this, helper, sortTextView, typeTextView, typeImageView, sortImageView))

                    val mListData = dataList[helper.layoutPosition].oilHelperBean.oilDataList
                    val mAdapter = OilItemAdapter(mListData)
                    recyclerView?.initRecyclerView(mBaseActivity(), 1, 1)
                    // The empty view is set on the adapter before it is attached, so an empty
                    // station list shows layout_oil_empty instead of a blank area.
                    mAdapter.setEmptyView(R.layout.layout_oil_empty, recyclerView)
                    recyclerView?.adapter = mAdapter
                    mAdapter.setOnItemClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure20(this, helper))
                    mAdapter.setOnItemChildClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure21(this, helper))
                    moneyTextView.setOnClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure22(this))
                    //第一次使用该组件，进行定位请求
                    if(1 == dataList[helper.layoutPosition].oilHelperBean.requestNumber){
                        // The callback closure receives the holder, so the result is routed back
                        // to this row's entry in dataList.
                        OilHttpHelper.requestGasOil(mBaseActivity(),false,DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure23(this, helper))
                    }
                }

                //商品列表
                103 -> {
                    val titleTextView = helper.getView<TextView>(R.id.titleTextView)
                    val moreTextView = helper.getView<TextView>(R.id.moreTextView)
                    val mRecyclerView = helper.getView<RecyclerView>(R.id.recyclerView)

                    titleTextView.text = item.bean.type_arg.title
                    moreTextView.setOnClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure24(this, item))

                    // A show_line of "1" selects the horizontal adapter, with 1 as the last
                    // initRecyclerView argument. Any other value selects the grid adapter, with 2.
                    // Both adapters are BaseQuickAdapter over RalveVioItemBean, so one variable
                    // and one click listener serve both.
                    val baseAdapter: BaseQuickAdapter<RalveVioItemBean, BaseViewHolder>
                    if("1".equals(item.bean.type_arg.show_line)){//横向显示
                        mRecyclerView?.initRecyclerView(mBaseActivity(), 1, 1)
                        baseAdapter = RalveVioItemsBlockHorizontalAdapter(item.bean.type_arg.items)
                    }else{//2列显示
                        mRecyclerView?.initRecyclerView(mBaseActivity(), 1, 2)
                        baseAdapter = RalveVioItemsBlockGridAdapter(item.bean.type_arg.items)
                    }
                    mRecyclerView?.adapter = baseAdapter
                    baseAdapter.setOnItemClickListener(DiyNearShopOneFragmentTelroZoAllAdapterConvertClosure25(this, item))
                }
            }
        }

        /**
         *跳转商品详情
         */
        internal fun toTelroZoCommodityDetail(context: Context, itemId: String) {
            // context is used only to build the Intent. startActivity here is the fragment's own,
            // and a Fragment throws IllegalStateException from it when not attached to a host.
            val intent = Intent(context, TelroZoCommodityDetailActivity::class.java)
            intent.putExtra("item_id", itemId)
            startActivity(intent)
        }

    }//TelroZoAllAdapter_end

    //=========================================  同城门店  开始  ==========================================

    override fun onResume() {
        super.onResume()
        // Resumes the top banner autoplay that onPause stopped. This does nothing until a top
        // banner row has been bound.
        topBannerView?.startAutoPlay()
        //第一次进来不需要刷新
        if (firstVisit) {
            firstVisit = false
        }
        if (!firstVisit && isShowGood) {
            // Checks location permission through GaoDeLocationHelper. The callback passes its
            // coordinates, as strings, to requestShop along with getShopId.
            GaoDeLocationHelper.checkLocationPermission(mBaseActivity(), null, object : GaoDeLocationCallBack {
                override fun back(mAllGranted: Boolean, longitude: Double, latitude: Double) {
                    requestShop(longitude.toString(), latitude.toString(), getShopId)
                }
            })
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the top banner's autoplay while the fragment is paused.
        topBannerView?.stopAutoPlay()
    }

    //设置顶部轮播图数据
    private fun setTopBannerData(imageList: List<String>, controlList: ArrayList<ControlBean>, bean: LayoutBean) {
        // Configures the banner with the image URLs and routes clicks to CommonClickHelper with
        // the key top_banner, the position and the row bean. The page-change listener indexes
        // controlList by page, so imageList and controlList must have the same length and order.
        // convert ensures this by building one from the other, item for item.
        topBannerView?.setImageLoader(GlideImageLoader())
        topBannerView?.setBannerStyle(1)
        topBannerView?.setImages(imageList)
        topBannerView?.setIndicatorGravity(6)
        topBannerView?.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                CommonClickHelper.commonClickListener(mBaseActivity(), "top_banner", position, bean)
            }
        })
        topBannerView?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // On each page change, the background takes that control's top_bgcolor when it is
                // non-empty. An unparsable value is caught in setTopColor.
                val topBgColor = controlList[position].type_arg.top_bgcolor
                if (!TextUtils.isEmpty(topBgColor)) {
                    setTopColor(topBgColor)
                }
            }

        })
        topBannerView?.start()
        // The first page's color is applied only for 7-character values such as #FF6600, a
        // stricter check than the page-change path uses. controlList cannot be empty here, because
        // the caller proceeds only with at least one image.
        val topBgColor = controlList[0].type_arg.top_bgcolor
        if (!TextUtils.isEmpty(topBgColor) && topBgColor.length == 7) {
            setTopColor(topBgColor)
        }
    }

    private fun setTopColor(topBgColor: String) {
        try {
            // Color.parseColor throws IllegalArgumentException for an unknown string. The catch
            // prints it, and the previous background stays.
            topBannerBg?.setBackgroundColor(Color.parseColor(topBgColor))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     *ViewPager自动轮播切换
     */
    fun startAutoPlay() {
        // Public wrappers around the top banner's autoplay. Both do nothing while no top banner
        // row has been bound.
        topBannerView?.startAutoPlay()
    }

    /**
     *ViewPager停止轮训切换
     */
    fun stopAutoPlay() {
        topBannerView?.stopAutoPlay()
    }
    
    /*   =====   orientation  横向MyGridView切换滑块   ====  */
    private fun setGridViewPager(list: List<ControlBean>,lineNumber: Int,bean: LayoutBean) {
        // Splits the controls into pages of gridPageSize, giving each page its own GridView. Each
        // page's adapter receives the full list plus the page index and page size. For example, 23
        // controls at 10 per page give ceil(2.3) = 3 pages, the last holding 3 icons. An empty
        // list gives 0 pages and no dots.
        gridLayoutInflater = LayoutInflater.from(mBaseActivity())
        gridPageCount = Math.ceil(list.size * 1.0 / gridPageSize).toInt()
        gridPagerList = ArrayList()
        //添加每页的内容
        for (i in 0 until gridPageCount) {
            val gridView = gridLayoutInflater!!.inflate(R.layout.item_all_btn_group_slide_grid_view, gridViewPager, false) as GridView
            // lineNumber is the column count per page, matching the line_btn factor used for
            // gridPageSize.
            gridView.numColumns = lineNumber
            //每个GridView作为gridPagerList中的一个对象
            gridView.adapter = AllBtnGroupGridViewAdapter(mBaseActivity(), list, i, gridPageSize)
            gridPagerList?.add(gridView)
            gridView.setOnItemClickListener { _, _, position, _ ->
                //相当于点击第几个按钮
                val pagePosition = position + (gridCurIndex * gridPageSize)
                CommonClickHelper.commonClickListener(mBaseActivity(),"btn_group",pagePosition,bean)
            }
        }
        //设置viewPage的数据
        gridCurIndex = 0
        // gridCurIndex is reset before the adapter is attached, so it matches the first page the
        // pager shows.
        gridViewPager?.adapter = ViewPagerAdapter(gridPagerList)
        setGridOvalLayout()
    }

    //设置小圆点的属性
    private fun setGridOvalLayout() {
        // Adds one dot per page after clearing the old ones, then marks dot 0 as selected.
        // gridDotLayout must be non-null whenever there are pages, because addView is reached
        // through !!.
        gridDotLayout?.removeAllViews()
        for (i in 0 until gridPageCount) {
            gridDotLayout!!.addView(gridLayoutInflater?.inflate(R.layout.layout_grid_dot, null))
        }
        // 设置第一个小圆点选中
        gridDotLayout?.getChildAt(0)?.findViewById<View>(R.id.dotView)?.setBackgroundResource(R.drawable.dot_selected)
        gridViewPager?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // 则是分别选中和未选中
            override fun onPageSelected(position: Int) {
                // 取消圆点选中
                gridDotLayout?.getChildAt(gridCurIndex)?.findViewById<View>(R.id.dotView)?.setBackgroundResource(R.drawable.dot_normal)
                // 圆点选中
                gridDotLayout?.getChildAt(position)?.findViewById<View>(R.id.dotView)?.setBackgroundResource(R.drawable.dot_selected)
                gridCurIndex = position
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    //初始化滑动控件
    @SuppressLint("CommitTransaction")
    private fun  initTabLayout(list: ArrayList<NearShopBean>){
        // Rebuilds tabs and fragments from getTitles: it resets and clears first, then creates one
        // tab and one fragment per title. Each fragment gets its data through transmitData before
        // being added to the pager adapter. Titles are told apart by their text, and tab order
        // follows getTitles.
        titleTabLayout?.reset()
        titleDataList.clear()
        fragmentsList.clear()
        for (index in getTitles.indices){
            val tab = CommonTabLayoutTitleBean().apply {
                titleName = getTitles[index]
            }
            titleDataList.add(tab)
            if(getTitles[index].startsWith("商品")){
                //商品
                val caseFragment  = NearShopCommodityListsFragment()
                val map = HashMap<String,Any>()
                // The goods, coupon, comment and merchant tabs receive the first shop record as
                // data only when one exists. The news tab receives the shop id instead.
                if(list.isNotEmpty()){
                    map["data"] = list[0]
                }
                map["title"] = getDedTitle
                // "from" tells the goods list which screen opened it.
                map["from"] = "diyNearShop"
                caseFragment.transmitData(map)
                fragmentsList.add(caseFragment)
            }else{
                if(getTitles[index] == "优惠券"){
                    val caseFragment  = NearShopMerchantDetailsCouponFragment()
                    val map = HashMap<String,Any>()
                    if(list.isNotEmpty()){
                        map["data"] = list[0]
                    }
                    // The coupon, comment and merchant setups are wrapped, so a failing
                    // transmitData leaves that fragment in the list without data instead of
                    // aborting the whole tab build.
                    try {
                        caseFragment.transmitData(map)
                    }catch (e : Exception){
                        e.printStackTrace()
                    }
                    fragmentsList.add(caseFragment)
                }else if(getTitles[index] == "动态"){
                    val caseFragment  = NearShopMerchantDetailsNewsFragment()
                    val map = HashMap<String,Any>()
                    map["shopId"] = getShopId
                    caseFragment.transmitData(map)
                    fragmentsList.add(caseFragment)
                }else if(getTitles[index].startsWith("评论")){
                    //商品评论
                    val caseFragment  = NearShopCommodityCommentFragment()
                    val map = HashMap<String,Any>()
                    if(list.isNotEmpty()){
                        map["data"] = list[0]
                    }
                    try {
                        caseFragment.transmitData(map)
                    }catch (e : Exception){
                        e.printStackTrace()
                    }
                    fragmentsList.add(caseFragment)
                }else if(getTitles[index] == "商家信息"){
                    //商家信息
                    val caseFragment  = NearShopMerchantMessageFragment()
                    val map = HashMap<String,Any>()
                    if(list.isNotEmpty()){
                        map["data"] = list[0]
                    }
                    try {
                        caseFragment.transmitData(map)
                    }catch (e : Exception){
                        e.printStackTrace()
                    }
                    fragmentsList.add(caseFragment)
                }
            }
        }
        // Tab mode, indicator and colors are applied again on every rebuild. The colors come from
        // the app's color resources.
        titleTabLayout?.mode = QMUITabSegment.MODE_FIXED
        titleTabLayout?.setHasIndicator(true)
        titleTabLayout?.setIndicatorWidthAdjustContent(true)
        titleTabLayout?.setDefaultNormalColor(ColorHelper.getColor(mBaseActivity(),R.color.gray_6))
        titleTabLayout?.setDefaultSelectedColor(ColorHelper.getColor(mBaseActivity(),R.color.main_color))
        // The tab listener below is added on the first bind only, so a rebind does not pile up listeners.
        val firstBind = commonTabLayoutAdapter == null
        // A new pager adapter is built each time over the refreshed titleDataList and
        // fragmentsList, using childFragmentManager so the tab fragments are children of this
        // fragment.
        commonTabLayoutAdapter = CommonTabLayoutAdapter(childFragmentManager, titleDataList, fragmentsList)
        //左右预加载数量
        viewPager?.offscreenPageLimit = 2
        viewPager?.adapter = commonTabLayoutAdapter
        titleTabLayout?.setupWithViewPager(viewPager)
        // Restores the last selected tab. If that index is past the new tab count, ViewPager
        // clamps it to the last tab.
        viewPager?.currentItem = getCurrentPosition
        //监听事件
        if (firstBind) titleTabLayout?.addOnTabSelectedListener(object :QMUITabSegment.OnTabSelectedListener{
            override fun onTabReselected(index: Int) {

            }

            // Records the index, then acts only when the goods tab exists. That tab is always
            // first in getTitles, so the bottom cart bar is visible only at index 0.
            override fun onTabSelected(index: Int) {
                getCurrentPosition = index
                if(isShowGood){
                    if(index == 0){
                        bottomLayout?.visibility = View.VISIBLE
                    }else{
                        bottomLayout?.visibility = View.GONE
                    }
                }
            }

            override fun onTabUnselected(index: Int) {

            }

            override fun onDoubleTap(index: Int) {

            }

        })
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }

    //============  设置商品数据bottomData ============
    fun setBottomData(list: List<NearShopShopCartBean>){
        // Replaces cartDataList with the given lines and writes the totals into the page's bottom
        // bar. The money totals multiply price and ded_price by num for every line, while the
        // badge counts only positive quantities. For example, 12.5 x2 and 3 x1 give 28.0, shown as
        // ¥28.0 with a badge of 3.
        cartDataList.clear()
        cartDataList.addAll(list)
        LogHelper.i("data===","===setBottomData===cartDataList.size==="+cartDataList.size)
        var getAllMoney = 0.0
        var getDiscountPrice = 0.0
        var setShopNum = 0
        if (list.isNotEmpty()) {
            list.forEachIndexed { index, bean ->
                getAllMoney += bean.price.toDouble() * bean.num.toInt()
                getDiscountPrice += bean.ded_price.toDouble() * bean.num.toInt()
                if (list[index].num.toInt() > 0) {
                    setShopNum += list[index].num.toInt()
                }
            }
        }
        // The empty state here depends on the money total being 0 or less, whereas setDialogData
        // decides by item count. The empty state shows the normal cart icon and ¥0.00, and hides
        // the badge.
        if (0.0 >= getAllMoney) {
            carImageView?.setBackgroundResource(R.mipmap.near_shop_car_normal)
            shopNumberText?.text = ""
            shopNumberText?.visibility = View.GONE
            allMoneyText?.text = "¥0.00"
            discountPriceText?.text = "${getDedTitle}可抵扣0元"
        } else {
            carImageView?.setBackgroundResource(R.mipmap.near_shop_car_checked)
            shopNumberText?.text = "$setShopNum"
            shopNumberText?.visibility = View.VISIBLE
            allMoneyText?.text = "¥$getAllMoney"
            discountPriceText?.text = "${getDedTitle}可抵扣${getDiscountPrice}元"
        }
    }

    //====================    同城门店   购物车     ======================
    private fun carShopDialog(context: Context, goodList: ArrayList<NearShopShopCartBean>) {
        // Builds and shows a bottom dialog over goodList, which the caller passes as cartDataList,
        // so every edit here changes that list directly. Each add or reduce tap updates the line's
        // num string, refreshes the dialog list and pushes the list to the goods tab fragment. It
        // then recomputes the dialog totals and posts the full cart to the server.
        carShopDialog = CustomDialog(context, R.layout.dialog_car_shop).let {
            it.setGravity(Gravity.BOTTOM)
            //点击外部区域取消禁止
            it.setCancelable(false)
            it.show()
            // Inside let, the dialog's views are looked up after show, the item buttons are wired,
            // and the dialog is returned so it becomes carShopDialog.
            this.numberText = it.getView(R.id.numberText) as TextView
            this.clearCarLayout = it.getView(R.id.clearCarLayout) as LinearLayout
            this.mRecyclerView = it.getView(R.id.recyclerView) as RecyclerView
            this.mRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity(),1)
            this.mRecyclerView?.isFocusable = false
            cartAdapter = NearShopCartAdapter(goodList)
            this.mRecyclerView?.adapter = cartAdapter
            cartAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                    when(view.id){
                        //添加
                        R.id.addImage -> {
                            // num is stored as a string, so it is parsed, incremented and written
                            // back. A non-numeric num throws NumberFormatException from toInt.
                            var getListNumber = goodList[position].num.toInt()
                            ++getListNumber
                            goodList[position].num = getListNumber.toString()
                            cartAdapter?.notifyDataSetChanged()
                            try {
                                // refreshListData is reached through the goods fragment's static
                                // mFragment. If that lateinit has not been set yet, reading it
                                // throws, and the catch lets the cart update continue.
                                NearShopCommodityListsFragment.mFragment.refreshListData(goodList)
                            }catch (e : Exception){
                                e.printStackTrace()
                            }
                            if (goodList.isNotEmpty()) {
                                var price = 0.0
                                var number = 0
                                var discountPrice = 0.0
                                goodList.forEachIndexed { index, bean ->
                                    if (goodList[index].num.toInt() > 0) {
                                        number += goodList[index].num.toInt()
                                        price += goodList[index].price.toDouble() * goodList[index].num.toInt()
                                        discountPrice += goodList[index].ded_price.toDouble() * goodList[index].num.toInt()
                                    }
                                }
                            }
                            setDialogData(goodList)
                            // Cart string for the server: the lines with a positive num, written
                            // as item_id^num and joined by bars, with the leading bar removed by
                            // replaceFirst. Lines at 0 stay in goodList but are left out of the
                            // string.
                            var cartData = ""
                            if (goodList.isNotEmpty()) {
                                goodList.forEachIndexed { index, bean ->
                                    if(goodList[index].num.toInt() > 0){
                                        cartData += "|" + goodList[index].item_id + "^" + goodList[index].num
                                    }
                                }
                            }
                            requestUpShopCart(getShopId,cartData.replaceFirst("|", "", false))
                        }
                        //减少
                        R.id.reduceImage -> {
                            var getListNumber = goodList[position].num.toInt()
                            LogHelper.i("data===","===getListNumber1==="+getListNumber)
                            // A line already at 0 is not decremented, and nothing is sent.
                            // Otherwise the same refresh, totals and upload steps as for adding
                            // run.
                            if(getListNumber == 0) {
                                ToastHelper.shortToast(mBaseActivity(), "数量不能为0！")
                            } else {
                                --getListNumber
                                LogHelper.i("data===","===getListNumber1==="+getListNumber)
                                goodList[position].num = getListNumber.toString()
                                cartAdapter?.notifyDataSetChanged()
                                try {
                                    NearShopCommodityListsFragment.mFragment.refreshListData(goodList)
                                }catch (e : Exception){
                                    e.printStackTrace()
                                }
                                setDialogData(goodList)
                                var cartData = ""
                                if(goodList.isNotEmpty()){
                                    goodList.forEachIndexed { i, nearShopShopCartBean ->
                                        if(goodList[i].num.toInt() > 0){
                                            cartData += "|" + goodList[i].item_id + "^" + goodList[i].num
                                        }
                                    }
                                }
                                requestUpShopCart(getShopId,cartData.replaceFirst("|", "", false))
                            }
                        }
                    }
                }
            })
            it
        }
        // These lookups run after the let block has assigned carShopDialog. The casts throw if the
        // dialog layout lacks any of these ids.
        mCarImageView = carShopDialog?.getView(R.id.carImageView) as ImageView
        mShopNumberText = carShopDialog?.getView(R.id.shopNumberText) as TextView
        mAllMoneyText = carShopDialog?.getView(R.id.allMoneyText) as TextView
        mDiscountPriceText = carShopDialog?.getView(R.id.discountPriceText) as TextView
        mConfirmBtn = carShopDialog?.getView(R.id.confirmBtn) as TextView
        // Fills the dialog totals once before any tap, so the dialog opens showing the current
        // cart.
        setDialogData(goodList)
        //清空购物车
        clearCarLayout?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Clearing empties the shared list, so cartDataList is emptied too. The server
                // then receives an empty cart_data, and the goods fragment is asked to reset its
                // counts.
                goodList.clear()
                cartAdapter?.notifyDataSetChanged()
                setDialogData(goodList)
                requestUpShopCart(getShopId,"")
                //刷新商品列表相关数据
                try {
                    NearShopCommodityListsFragment.mFragment.clearNumber()
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }
        })
        //确定下单
        mConfirmBtn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                LogHelper.i("data===","===confirmBtn2===cartDataList.size==="+cartDataList.size)
                // Uses the same order-string logic as the page's confirm button, reading
                // cartDataList, which is the list this dialog shows. The dialog closes only when
                // an order screen is started.
                if(cartDataList.isNotEmpty()){
                    var goodsData = ""
                    cartDataList.forEachIndexed { index, nearShopShopCartBean ->
                        if(cartDataList[index].num.toInt() > 0){
                            goodsData += "|${cartDataList[index].item_id}^${cartDataList[index].num}"
                        }
                    }
                    NearShopConfirmOrderActivity.startActivity(mBaseActivity(),null,null,goodsData.replaceFirst("|","",false),getOpenFriendPay)
                    carShopDialog?.dismiss()
                }else{
                    ToastHelper.shortToast(mBaseActivity(),"请选择商品")
                }
            }
        })
        //取消
        carShopDialog?.setOnItemClickListener(R.id.cancelBtn, object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Cancel only dismisses the dialog. Quantity changes made in it have already been
                // saved to the list and posted to the server.
                carShopDialog?.dismiss()
            }
        })
    }

    // Sums only lines with a positive num: the item count, price times num, and ded_price times
    // num. For example, 2 of 12.5 (ded_price 1.0) plus 0 of 3 give 2 items, ¥25.0 and 2.0
    // deductible. A zero count shows the normal cart icon, hides the badge and shows ¥0.00.
    private fun setDialogData(goodList : ArrayList<NearShopShopCartBean>){
        var discountPrice = 0.0
        var price = 0.0
        var number = 0
        if (goodList.isNotEmpty()) {
            goodList.forEach {
                //数量
                if(it.num.toInt() > 0){
                    number += it.num.toInt()
                    //价格
                    price += it.price.toDouble() * it.num.toInt()
                    //可抵扣
                    discountPrice += it.ded_price.toDouble() * it.num.toInt()
                }
            }
        }
        // The selected-count line is always updated, empty cart or not.
        numberText?.text = "已选择：${number}件"
        if (0 == number) {
            mCarImageView?.setBackgroundResource(R.mipmap.near_shop_car_normal)
            mShopNumberText?.text = ""
            mShopNumberText?.visibility = View.GONE
            mAllMoneyText?.text = "¥0.00"
            mDiscountPriceText?.text = "${getDedTitle}可抵扣0元"
        } else {
            mCarImageView?.setBackgroundResource(R.mipmap.near_shop_car_checked)
            mShopNumberText?.text = "$number"
            mShopNumberText?.visibility = View.VISIBLE
            mAllMoneyText?.text = "¥${price}"
            mDiscountPriceText?.text = "${getDedTitle}可抵扣${discountPrice}元"
        }
    }

    //================ 同城门店   刷新购物车的请求  ===============
    private fun requestUpShopCart(shop_id : String,cart_data : String) {
        // Posts the whole cart each time rather than a change: shop_id plus cart_data in
        // item_id^num|item_id^num form, or an empty string when the cart is cleared. The response
        // is parsed as UpShopCartBean and handled by
        // DiyNearShopOneFragmentRequestUpShopCartClosure.
        val params = HashMap<String, Any>()
        params["shop_id"] = shop_id
        params["cart_data"] = cart_data
        HttpHelper.post(
            mBaseActivity(),
            StringHelper.getHomeUrl(mBaseActivity()) + "api/aroundshop/upshopcart",
            params,
            UpShopCartBean::class.java,
            DiyNearShopOneFragmentRequestUpShopCartClosure
        )
    }

    override fun getLayout(): Int {
        // The synthetic imports resolve topRecyclerView, titleTabLayout, viewPager, bottomLayout
        // and the bottom-bar views from this layout, so they exist only while its view is created.
        return R.layout.activity_diy_near_shop_one
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //记录是否第一次打开
        firstVisit = true
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    // Read and cleared in onResume.
    private var firstVisit = true

    internal fun distancePromptDialog(context: Context,toLng: String,toLat: String,toName: String) {
        // Offers three map apps for routing to toLat and toLng, labelled toName, with 我的位置 as the
        // start label. Each listener reads the distancePromptDialog field, which is assigned once
        // apply returns, before any click can happen. The coordinates are strings and must parse
        // as doubles.
        distancePromptDialog = CustomDialog(context, R.layout.dialog_distance_prompt).apply {
            setGravity(Gravity.BOTTOM)
            show()
            //高德地图
            setOnItemClickListener(R.id.gaoDeMapBtn, object : View.OnClickListener{
                override fun onClick(v: View?) {
                    distancePromptDialog?.dismiss()
                    MapHelper.openGaoDeMap(mBaseActivity(), getString(com.qq.e.R.string.app_name), "我的位置", toLat.toDouble(), toLng.toDouble(), toName)
                }
            })
            //百度地图  先转换坐标
            setOnItemClickListener(R.id.baiDuMapBtn, object : View.OnClickListener{
                override fun onClick(v: View?) {
                    distancePromptDialog?.dismiss()
                    // The Baidu button converts the coordinates with MapHelper.gaoDeToBaidu and
                    // passes element 1 and then element 0 of the result. The Gaode and Tencent
                    // buttons pass the input values unchanged.
                    val doubles = MapHelper.gaoDeToBaidu(toLat.toDouble(), toLng.toDouble())
                    MapHelper.openBaiDuMap(mBaseActivity(), "我的位置", doubles[1], doubles[0], toName)
                }
            })
            //腾讯地图
            setOnItemClickListener(R.id.tenCentMapBtn, object : View.OnClickListener{
                override fun onClick(v: View?) {
                    distancePromptDialog?.dismiss()
                    MapHelper.openTenCentMap(mBaseActivity(), "我的位置", toLat.toDouble(), toLng.toDouble(), toName)
                }
            })
            //取消 ：
            setOnItemClickListener(R.id.cancelBtn, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    distancePromptDialog?.dismiss()
                }
            })
        }
    }
    //========================================   同城门店  结束  ==========================================

}
