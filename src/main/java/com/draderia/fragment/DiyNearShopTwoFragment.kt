/*
 * Shows a nearby-shop page as one vertical RecyclerView whose rows are built from layout blocks
 * handed in through transmitData. initData walks those blocks in order, turns each recognised type
 * string into an AllFragmentMultipleItem with a numeric view type, and the inner TelroZoAllAdapter
 * maps each view type to a layout and binds it in convert. Several rows write their views back
 * into fragment fields: the top banner and its background, the vertical marquee, and the paged
 * button grid. The lifecycle callbacks and paging helpers then act on whichever row of that kind
 * was bound last. transmitData must run before initData, because initData reads only the
 * layoutDataList that transmitData fills. The class also offers a bottom dialog that opens one of
 * three map apps for a destination coordinate.
 */
package com.draderia.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.iwgang.countdownview.CountdownView
import com.cyvenia.oem.R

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
import com.draderia.bean.NearShopBean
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
import com.utils.CommonClickHelper
import com.utils.GlideHelper
import com.utils.GlideImageLoader
import com.utils.GlobalData
import com.utils.MapHelper
import com.view.CustomDialog
import com.view.MyTextView
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

import java.util.ArrayList

/**
 * Keeps per-page state in fields that convert writes and that the lifecycle methods,
 * setTopBannerData, setGridViewPager and setGridOvalLayout read later, so these members depend on
 * the order in which rows are bound.
 */
class DiyNearShopTwoFragment : BaseFragment() {

    /**
     * Rebuilt on every initData call through initAdapter, then attached to the top RecyclerView.
     * It is null until the first initData call, so the notifyDataSetChanged calls use a safe call.
     */
    private var mAdapter: TelroZoAllAdapter? = null

    /**
     * Assigned only when a TYPE_ONE row is bound. Until then it stays null, and onResume, onPause,
     * startAutoPlay and stopAutoPlay do nothing. If the layout holds two top-banner blocks, the
     * one bound last is the one those methods control.
     */
    private var topBannerView: Banner? = null        //顶部辊播图
    /**
     * Filled in the same TYPE_ONE branch as topBannerView. setTopColor paints it whenever the top
     * banner's selected page carries a colour.
     */
    internal var topBannerBg: LinearLayout? = null    //顶部辊播图背景色
    /**
     * Set when a TYPE_FOUR row is bound, so onStart and onStop can start and stop flipping for the
     * marquee bound most recently.
     */
    private var xMarqueeView: XMarqueeView? = null   //跑马灯

    /**
     * Set from map["shopId"].toString() in transmitData. Because Kotlin's toString on a null value
     * returns the text "null", a missing key stores that four-letter string and not null.
     */
    internal var getShopId = ""
    /**
     * Replaced wholesale by an unchecked cast in transmitData. The element type is not checked at
     * runtime, so a list of other objects only fails when an element is read as NearShopBean.
     */
    internal var nearShopDataList = ArrayList<NearShopBean>()
    /**
     * The ordered source of page blocks. initData produces at most one row per entry, in the same
     * order.
     */
    private var layoutDataList = ArrayList<LayoutBean>()
    /**
     * The list of rows shown by mAdapter. The type-102 branch of convert indexes into it with
     * helper.layoutPosition to reach that row's oilHelperBean, so that per-row state is kept here
     * rather than in the views.
     */
    internal var dataList = ArrayList<AllFragmentMultipleItem>()
    /**
     * Number of pages in the sliding button grid. setGridViewPager computes it and
     * setGridOvalLayout uses it again as the dot count, so both must run together for pages and
     * dots to match.
     */
    private var gridPageCount: Int = 0
    /**
     * The pager of the TYPE_THREE row. It must be assigned before setGridViewPager runs, which
     * inflates pages against it and sets its adapter.
     */
    private var gridViewPager: ViewPager? = null
    /**
     * Index of the visible grid page. The grid click handler turns a position on the page into a
     * position in the whole button list with it, and onPageSelected keeps it current.
     */
    private var gridCurIndex: Int = 0
    /**
     * Buttons per grid page. It is overwritten in TYPE_THREE as line_btn times line before
     * setGridViewPager reads it, so the default of 10 applies only if that assignment is skipped.
     */
    private var gridPageSize: Int = 10    //每页显示个数
    /**
     * One GridView per page. It is replaced with a new list on each setGridViewPager call, not
     * appended to.
     */
    private var gridPagerList = ArrayList<View>()   //网格辊轴
    /**
     * Holds one dot view per grid page. TYPE_THREE shows it or hides it based on the block's line
     * value.
     */
    private var gridDotLayout: LinearLayout? = null    //网格圆点
    private var gridLayoutInflater: LayoutInflater? = null
    /**
     * Shared buffer for the top banner's controls. It is cleared and refilled on each TYPE_ONE
     * bind, and setTopBannerData's page listener reads it by page position afterwards.
     */
    private val topBannerDataList = ArrayList<ControlBean>()

    companion object {
        // Points at the instance that ran initView most recently. Reading it before any initView
        // call throws UninitializedPropertyAccessException, as for any lateinit property.
        lateinit var mFragment: DiyNearShopTwoFragment
    }

    //接受数据
    override fun transmitData(map: Map<*, *>?) {
        // A null map leaves every field as it was, so initData then rebuilds rows from whatever
        // layoutDataList already held.
        map?.let {
            // The three reads run in order inside one try. If "nearShopData" is missing or of
            // another type, the cast throws after getShopId was already updated, and
            // nearShopDataList and layoutDataList keep their previous values.
            try {
                getShopId = map["shopId"].toString()
                nearShopDataList = map["nearShopData"] as ArrayList<NearShopBean>
                layoutDataList = map["layoutData"] as ArrayList<LayoutBean>
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Registers this instance as mFragment and prepares the top RecyclerView as a single-column
     * list. requireView throws if the fragment has no view yet, so this must run after the view is
     * created.
     */
    override fun initView() {
        mFragment = this
        // Uses the initRecyclerView extension with spanCount 1, so each block occupies a
        // full-width row.
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.topRecyclerView)?.initRecyclerView(mBaseActivity(), spanCount = 1)
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.topRecyclerView)?.setFocusable(false)
    }

    /**
     * Rebuilds the whole page each time it is called: a new adapter, an empty row list, a reset
     * grid page index, and then one row per recognised layout block.
     */
    override fun initData() {
        // A new adapter is attached before the list is filled. The rows added below reach the
        // screen through the final notifyDataSetChanged on the same dataList.
        initAdapter()
        dataList.clear()
        mAdapter?.notifyDataSetChanged()
        // Reset so that a click on the rebuilt grid is not offset by a page index left over from
        // the previous data.
        gridCurIndex = 0
        // With no layout blocks, dataList stays empty and the RecyclerView shows nothing.
        if (layoutDataList.isNotEmpty()) {
            for (i in layoutDataList.indices) {
                // Each layout type string maps to a fixed view-type number that must match a
                // registration in TelroZoAllAdapter's init. Types that are not listed, and the
                // empty branches, add no row.
                when (layoutDataList[i].type) {
                    "ct_top_banner" -> {
                        // The checks that use !! throw NullPointerException out of initData when
                        // control is null. Rows added up to that point stay in dataList, but the
                        // final notifyDataSetChanged is not reached.
                        if (layoutDataList[i].type_arg.control!!.isNotEmpty()) {
                            dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_ONE, layoutDataList[i]))
                        }
                    }
                    "ct_btn_group" -> {
                        if (layoutDataList[i].type_arg.control!!.isNotEmpty()) {
                            dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_TWO, layoutDataList[i]))
                        }
                    }
                    "ct_btn_group_slide" -> {
                        if (layoutDataList[i].type_arg.control!!.isNotEmpty()) {
                            dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_THREE, layoutDataList[i]))
                        }
                    }
                    "ct_led_vertical" -> {
                        // The vertical marquee row is guarded by data_source, not control, because
                        // its branch in convert feeds data_source to LedAdapter.
                        if (layoutDataList[i].type_arg.data_source!!.isNotEmpty()) {
                            dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_FOUR, layoutDataList[i]))
                        }
                    }
                    "ct_led_horizontal" -> {
                        // Added without any emptiness check. Its convert branch only reads
                        // left_ico and title.
                        dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_FIVE, layoutDataList[i]))
                    }
                    "ct_center_banner" -> {
                        // Same screen-width height and banner setup as the v2 banner type 34, but
                        // without the custom slide interval.
                        if (layoutDataList[i].type_arg.control.isNotEmpty()) {
                            //中间辊轴
                            dataList.add(AllFragmentMultipleItem(AllFragmentMultipleItem.TYPE_SIX, layoutDataList[i]))
                        }
                    }
                    "ct_free_jigsaw_1" -> {
                        // Single-image block. Its convert branch passes one ImageView to
                        // DiyImageListHelper.
                        if (layoutDataList[i].type_arg.control!!.isNotEmpty()) {
                            //1个图
                            dataList.add(
                                AllFragmentMultipleItem(
                                    AllFragmentMultipleItem.TYPE_SEVEN,
                                    layoutDataList[i]
                                )
                            )
                        }
                    }
                    "ct_free_jigsaw_2" -> {
                        if (layoutDataList[i].type_arg.control!!.isNotEmpty()) {
                            //2个图
                            dataList.add(
                                AllFragmentMultipleItem(
                                    AllFragmentMultipleItem.TYPE_EIGHT,
                                    layoutDataList[i]
                                )
                            )
                        }
                    }
                    "ct_free_jigsaw_3" -> {
                        if (layoutDataList[i].type_arg.control!!.isNotEmpty()) {
                            //3个图
                            dataList.add(
                                AllFragmentMultipleItem(
                                    AllFragmentMultipleItem.TYPE_NINE,
                                    layoutDataList[i]
                                )
                            )
                        }
                    }
                    "ct_free_jigsaw_4" -> {
                        if (layoutDataList[i].type_arg.control!!.isNotEmpty()) {
                            //4个图
                            dataList.add(
                                AllFragmentMultipleItem(
                                    AllFragmentMultipleItem.TYPE_TEN,
                                    layoutDataList[i]
                                )
                            )
                        }
                    }
                    "ct_free_jigsaw_5" -> {
                        // Jigsaw 5 binds three images and jigsaw 6 binds four, both with a first
                        // height value of 260 in convert.
                        if (layoutDataList[i].type_arg.control!!.isNotEmpty()) {
                            dataList.add(
                                AllFragmentMultipleItem(
                                    AllFragmentMultipleItem.TYPE_ELEVEN,
                                    layoutDataList[i]
                                )
                            )
                        }
                    }
                    "ct_free_jigsaw_6" -> {
                        if (layoutDataList[i].type_arg.control!!.isNotEmpty()) {
                            dataList.add(
                                AllFragmentMultipleItem(
                                    AllFragmentMultipleItem.TYPE_TWELVE,
                                    layoutDataList[i]
                                )
                            )
                        }
                    }
                    "ct_free_jigsaw_7" -> {
                        // Jigsaw 7 is added even when control is empty. Its convert branch binds
                        // five ImageViews.
                        dataList.add(
                            AllFragmentMultipleItem(
                                AllFragmentMultipleItem.TYPE_THIRTEEN,
                                layoutDataList[i]
                            )
                        )
                    }
                    "ct_tiktok_video" -> {
                        // The video strip's convert branch builds a horizontal TikTokVideoAdapter
                        // over control, so an empty control would only give an empty strip. The
                        // check prevents that row from being added.
                        if (layoutDataList[i].type_arg.control!!.isNotEmpty()) {
                            //抖音小视频
                            dataList.add(
                                AllFragmentMultipleItem(
                                    AllFragmentMultipleItem.TYPE_FOURTEEN,
                                    layoutDataList[i]
                                )
                            )
                        }
                    }
                    "ct_tbkpro_limit" -> {
                        // The limited-time row starts a countdown and a horizontal list of control
                        // items when bound.
                        if (layoutDataList[i].type_arg.control!!.isNotEmpty()) {
                            //淘宝--限时推荐
                            dataList.add(
                                AllFragmentMultipleItem(
                                    AllFragmentMultipleItem.TYPE_FIFTEEN,
                                    layoutDataList[i]
                                )
                            )
                        }
                    }
                    "ct_tbkpro_line" -> {
                        // The recommend row's icon position comes from ico_location, read in
                        // convert.
                        if (layoutDataList[i].type_arg.control!!.isNotEmpty()) {
                            //淘宝--猜你喜欢
                            dataList.add(
                                AllFragmentMultipleItem(
                                    AllFragmentMultipleItem.TYPE_SIXTEEN,
                                    layoutDataList[i]
                                )
                            )
                        }
                    }
                    "ct_tbk_items_1" -> {
                        // One item per line: convert uses a GridLayoutManager with span 1.
                        if (layoutDataList[i].type_arg.control!!.isNotEmpty()) {
                            //淘宝--1行1个
                            dataList.add(
                                AllFragmentMultipleItem(
                                    AllFragmentMultipleItem.TYPE_SEVENTEEN,
                                    layoutDataList[i]
                                )
                            )
                        }
                    }
                    "ct_tbk_items_2" -> {
                        // Two items per line: convert uses a GridLayoutManager with span 2.
                        if (layoutDataList[i].type_arg.control!!.isNotEmpty()) {
                            //淘宝--1行2个
                            dataList.add(
                                AllFragmentMultipleItem(
                                    AllFragmentMultipleItem.TYPE_EIGHTEEN,
                                    layoutDataList[i]
                                )
                            )
                        }
                    }
                    "ct_free_jigsaw_8" -> {
                        // Jigsaw 8 binds four images, like jigsaw 4, with the same first height
                        // value of 520.
                        if (layoutDataList[i].type_arg.control!!.isNotEmpty()) {
                            dataList.add(
                                AllFragmentMultipleItem(
                                    AllFragmentMultipleItem.TYPE_NINETEEN,
                                    layoutDataList[i]
                                )
                            )
                        }
                    }
                    "ct_free_jigsaw_1_v2" -> {
                        //1个图
                        dataList.add(
                            AllFragmentMultipleItem(
                                27,
                                layoutDataList[i]
                            )
                        )
                    }
                    "ct_free_jigsaw_2_v2" -> {
                        //2个图
                        dataList.add(
                            AllFragmentMultipleItem(
                                28,
                                layoutDataList[i]
                            )
                        )
                    }
                    "ct_free_jigsaw_3_v2" -> {
                        //3个图
                        dataList.add(
                            AllFragmentMultipleItem(
                                29,
                                layoutDataList[i]
                            )
                        )
                    }
                    "ct_free_jigsaw_4_v2" -> {
                        //4个图
                        dataList.add(
                            AllFragmentMultipleItem(
                                30,
                                layoutDataList[i]
                            )
                        )
                    }
                    "ct_free_jigsaw_5_v2" -> {
                        // The v2 jigsaw blocks use raw view types 27 to 33. init registers these
                        // against the same image-list layouts as TYPE_SEVEN to TYPE_THIRTEEN, and
                        // convert gives them different first height values.
                        dataList.add(
                            AllFragmentMultipleItem(
                                31,
                                layoutDataList[i]
                            )
                        )
                    }
                    "ct_free_jigsaw_6_v2" -> {
                        dataList.add(
                            AllFragmentMultipleItem(
                                32,
                                layoutDataList[i]
                            )
                        )
                    }
                    "ct_free_jigsaw_7_v2" -> {
                        // v2 blocks are added without checking control, so an empty block still
                        // takes a row.
                        dataList.add(
                            AllFragmentMultipleItem(
                                33,
                                layoutDataList[i]
                            )
                        )
                    }
                    "ct_center_banner_v2" -> {
                        //中间辊轴,可以设置滚动时间间隔,是否自动轮播
                        dataList.add(
                            AllFragmentMultipleItem(
                                34,
                                layoutDataList[i]
                            )
                        )
                    }
                    "ct_btn_group_area_1" -> {
                        //按钮组-线性布局
                        if (layoutDataList[i].type_arg.control.isNotEmpty()) {
                            // Type 100 is added only with buttons present. Type 101 below is added
                            // regardless, and its convert branch clears the list adapter when
                            // there are no buttons.
                            dataList.add(
                                AllFragmentMultipleItem(
                                    100,
                                    layoutDataList[i]
                                )
                            )
                        }
                    }
                    "ct_btn_group_area_2" -> {
                        //按钮组-滑动列表
                        dataList.add(
                            AllFragmentMultipleItem(
                                101,
                                layoutDataList[i]
                            )
                        )
                    }
                    "ct_top_search" -> {

                    }
                    "ct_top_class" -> {

                    }
                    "ct_jyk_list" -> {
                        // The fuel list row is added unconditionally. Its content comes from the
                        // row's oilHelperBean and the request made in convert, not from type_arg.
                        dataList.add(
                            AllFragmentMultipleItem(
                                102,
                                layoutDataList[i]
                            )
                        )
                    }
                    "ct_ralvevio_items_block" -> {
                        //积分--物品展示
                        dataList.add(
                            AllFragmentMultipleItem(
                                103,
                                layoutDataList[i]
                            )
                        )
                    }
                    "ct_aroundshop_items_1" -> {
                        // Around-shop items are bound only if type_arg.list is non-empty, and that
                        // check happens in convert, not here.
                        dataList.add(
                            AllFragmentMultipleItem(
                                AllFragmentMultipleItem.TYPE_TWENTY_ONE,
                                layoutDataList[i]
                            )
                        )
                    }
                    "ct_aroundshop_function_block" -> {

                    }
                    "ct_aroundshop_dynamic" -> {
                        // The dynamic row scrolls info.title when it is present; the details
                        // button listener is set either way.
                        dataList.add(
                            AllFragmentMultipleItem(
                                AllFragmentMultipleItem.TYPE_TWENTY_THREE,
                                layoutDataList[i]
                            )
                        )
                    }
                    "ct_aroundshop_info_1" -> {
                        // The shop info row reads type_arg.info fields directly in convert, so
                        // this block is expected to carry info.
                        dataList.add(
                            AllFragmentMultipleItem(
                                AllFragmentMultipleItem.TYPE_TWENTY_FOUR,
                                layoutDataList[i]
                            )
                        )
                    }
                }
            }
        }
        // A single refresh after the loop makes every added row visible at once.
        mAdapter?.notifyDataSetChanged()
    }

    private fun initAdapter() {
        // The adapter is given dataList itself. initData adds rows to that list afterwards and
        // relies on notifyDataSetChanged to show them.
        mAdapter = TelroZoAllAdapter(dataList)
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.topRecyclerView)?.adapter = mAdapter
    }

    /**
     * Declared inner so that convert can write the fragment's banner, marquee and grid fields and
     * call its private helpers such as setTopBannerData and setGridViewPager.
     */
    inner class TelroZoAllAdapter(data: MutableList<AllFragmentMultipleItem>) :
        BaseMultiItemQuickAdapter<AllFragmentMultipleItem, BaseViewHolder>(data) {
        /**
         * Exposes the enclosing fragment to code that holds only a reference to this adapter.
         */
        internal val fragment get() = this@DiyNearShopTwoFragment

        /**
         * Every view type that initData can emit has an entry here. Types 27 to 34 reuse the
         * layouts of the older image-list and centre-banner types, so layout ids alone cannot
         * distinguish them.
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
         * Called for each bind of a row, including rebinds while scrolling. Each branch therefore
         * looks its views up again and builds new child adapters and listeners every time, and the
         * branches that write fragment fields overwrite them on every bind.
         */
        override fun convert(helper: BaseViewHolder, item: AllFragmentMultipleItem) {
            when (helper.itemViewType) {
                AllFragmentMultipleItem.TYPE_ONE -> {
                    try {
                        // These assignments make the banner bound most recently the one that
                        // onResume, onPause and setTopColor act on.
                        topBannerBg = helper.getView<LinearLayout>(R.id.topBannerBg)
                        topBannerView = helper.getView<Banner>(R.id.topBannerView)
                        val params = topBannerView?.layoutParams
                        // Copies the current layout params into LinearLayout params, which keep
                        // the width and height. A null layoutParams throws here and is caught by
                        // the surrounding try, so the banner is then left unconfigured.
                        val linearParams = LinearLayout.LayoutParams(params!!)
                        // Height is a fixed fraction of the screen width in integer arithmetic: a
                        // width of 1080 gives 1080 × 17 / 50 = 18360 / 50 = 367 pixels, the
                        // remainder being dropped.
                        linearParams.height = (GlobalData.getInstance().screenData.screenWidth * 17 / 50)
                        topBannerView?.layoutParams = linearParams
                        //顶部广告
                        topBannerDataList.clear()
                        topBannerDataList.addAll(item.bean.type_arg.control)
                        val imageList = ArrayList<String>()
                        if (topBannerDataList.isNotEmpty()) {
                            for (topBean in topBannerDataList) {
                                // One image URL per control, in the same order, so image index n
                                // and topBannerDataList[n] describe the same page.
                                imageList.add(topBean.type_arg.ico)
                            }
                        }
                        // setTopBannerData reads the first control's colour without a check. It is
                        // only called when at least one image, and therefore one control, exists.
                        if (imageList.size > 0) {
                            setTopBannerData(imageList, topBannerDataList, item.bean)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                AllFragmentMultipleItem.TYPE_TWO -> {
                    //按钮组
                    val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                    recyclerView?.setFocusable(false)
                    // line_btn gives the column count. If it is 0 or less, no layout manager or
                    // adapter is set, and the recycled view keeps whatever it had before.
                    val btnLine = item.bean.type_arg.line_btn.toInt()
                    if (btnLine > 0) {
                        // For example, line_btn 4 lays the buttons out four per row, one cell per
                        // control entry.
                        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), item.bean.type_arg.line_btn.toInt())
                        //按钮集合
                        val commodityData = item.bean.type_arg.control
                        val blockGridAdapter = BtnGroupAdapter(commodityData)
                        recyclerView?.adapter = blockGridAdapter
                        blockGridAdapter.notifyDataSetChanged()
                        // The click listener object is built from this adapter and the bound row,
                        // so each bind replaces the previous listener.
                        blockGridAdapter.setOnItemClickListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure(this, item))
                    }
                }
                AllFragmentMultipleItem.TYPE_THREE -> {
                    // Both views are stored in fragment fields before setGridViewPager and
                    // setGridOvalLayout run, because those helpers reach the pager and the dot
                    // container only through these fields.
                    gridViewPager = helper.getView<ViewPager>(R.id.gridViewPager)
                    gridDotLayout = helper.getView<LinearLayout>(R.id.gridDotLayout)
                    try {
                        // A null line skips sizing, the dot decision and the page build. The pager
                        // then keeps whatever adapter it had before.
                        if (item.bean.type_arg.line != null) {
                            HeightHelper.setHeight(gridViewPager, item.bean.type_arg.line.toInt())
                            // The dots are shown when the page holds more than one line of buttons
                            // and hidden at one line, whatever the number of pages.
                            if (1 < item.bean.type_arg.line.toInt()) {
                                gridDotLayout.showViews()
                            } else {
                                gridDotLayout.goneViews()
                            }
                            //按钮集合
                            this@DiyNearShopTwoFragment.gridPageSize = item.bean.type_arg.line_btn.toInt() * item.bean.type_arg.line.toInt()   //每页显示个数
                            setGridViewPager(item.bean.type_arg.control, item.bean.type_arg.line_btn.toInt(), item.bean)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                AllFragmentMultipleItem.TYPE_FOUR -> {
                    //左边带有公告图标
                    val iconImageView = helper.getView<ImageView>(R.id.imageView)
                    // The announcement icon comes from left_ico and is loaded through GlideHelper,
                    // independently of the marquee below.
                    GlideHelper.loadImage(mBaseActivity(), iconImageView, item.bean.type_arg.left_ico)
                    //垂直走马灯
                    xMarqueeView = helper.getView<XMarqueeView>(R.id.xMarqueeView)
                    try {
                        // LedAdapter receives data_source, the same list initData checked before
                        // adding this row. Failures while building or setting the adapter are
                        // printed and leave the marquee empty.
                        val bulletinAdapter = LedAdapter(mBaseActivity(), item.bean.type_arg.data_source)
                        xMarqueeView?.setAdapter(bulletinAdapter)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                AllFragmentMultipleItem.TYPE_FIVE -> {
                    val iconImageView = helper.getView<ImageView>(R.id.imageView)
                    GlideHelper.loadImage(mBaseActivity(), iconImageView, item.bean.type_arg.left_ico)
                    val myTextView = helper.getView<MyTextView>(R.id.ledTextView)
                    // The text is set before init and startScroll, so the scrolling view starts
                    // with the title of this row.
                    myTextView?.text = item.bean.type_arg.title
                    myTextView?.init(mBaseActivity().windowManager)
                    myTextView?.startScroll()
                }
                AllFragmentMultipleItem.TYPE_SIX -> {
                    //中间辊轴
                    val banner = helper.getView<Banner>(R.id.centerBannerView)
                    val params = banner?.layoutParams
                    // Unlike the top banner, this copy is not inside a try. A banner without
                    // layout params throws out of convert.
                    val linearParams = LinearLayout.LayoutParams(params!!)
                    linearParams.height = (GlobalData.getInstance().screenData.screenWidth * 17 / 50)
                    banner?.layoutParams = linearParams
                    //中间辊轴
                    val imageList = ArrayList<String>()
                    if (item.bean.type_arg.control.isNotEmpty()) {
                        for (commodityBean in item.bean.type_arg.control) {
                            imageList.add(commodityBean.type_arg.ico)
                        }
                    }
                    // With no images the banner is neither configured nor started, so a recycled
                    // view keeps its previous content.
                    if (imageList.size > 0) {
                        banner?.setImageLoader(GlideImageLoader())
                        banner?.setBannerStyle(1)
                        banner?.setImages(imageList)
                        banner?.setIndicatorGravity(6)
                        // Banner clicks go to a listener object built from this adapter and row,
                        // which receives the clicked page.
                        banner?.setOnBannerListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure2(this, item))
                        banner?.start()
                    }
                }
                AllFragmentMultipleItem.TYPE_SEVEN -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageView = helper.getView<ImageView>(R.id.imageView)
                    // Every image-list block passes 750 as the second value and a per-type first
                    // value, for example 220 for the single-image block, to DiyImageListHelper
                    // before loading the images.
                    DiyImageListHelper.setImageListHeight(rootLayout, 220, 750)
                    DiyImageListHelper.getImageList(mBaseActivity(), item.bean, imageView)
                }
                AllFragmentMultipleItem.TYPE_EIGHT -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    DiyImageListHelper.setImageListHeight(rootLayout, 260, 750)
                    // The number of ImageViews passed matches the layout registered for this type:
                    // two views here, up to five for TYPE_THIRTEEN.
                    DiyImageListHelper.getImageList(mBaseActivity(), item.bean, imageViewOne, imageViewTwo)
                }
                AllFragmentMultipleItem.TYPE_NINE -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    DiyImageListHelper.setImageListHeight(rootLayout, 520, 750)
                    DiyImageListHelper.getImageList(mBaseActivity(), item.bean, imageViewOne, imageViewTwo, imageViewThree)
                }
                AllFragmentMultipleItem.TYPE_TEN -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    val imageViewFour = helper.getView<ImageView>(R.id.imageViewFour)
                    DiyImageListHelper.setImageListHeight(rootLayout, 520, 750)
                    DiyImageListHelper.getImageList(mBaseActivity(), item.bean, imageViewOne, imageViewTwo, imageViewThree, imageViewFour)
                }
                AllFragmentMultipleItem.TYPE_ELEVEN -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    DiyImageListHelper.setImageListHeight(rootLayout, 260, 750)
                    DiyImageListHelper.getImageList(mBaseActivity(), item.bean, imageViewOne, imageViewTwo, imageViewThree)
                }
                AllFragmentMultipleItem.TYPE_TWELVE -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    val imageViewFour = helper.getView<ImageView>(R.id.imageViewFour)
                    DiyImageListHelper.setImageListHeight(rootLayout, 260, 750)
                    DiyImageListHelper.getImageList(mBaseActivity(), item.bean, imageViewOne, imageViewTwo, imageViewThree, imageViewFour)
                }
                AllFragmentMultipleItem.TYPE_THIRTEEN -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    val imageViewFour = helper.getView<ImageView>(R.id.imageViewFour)
                    val imageViewFive = helper.getView<ImageView>(R.id.imageViewFive)
                    DiyImageListHelper.setImageListHeight(rootLayout, 260, 750)
                    DiyImageListHelper.getImageList(
                        mBaseActivity(),
                        item.bean,
                        imageViewOne,
                        imageViewTwo,
                        imageViewThree,
                        imageViewFour,
                        imageViewFive
                    )
                }
                // Same four-view binding and 520 first value as TYPE_TEN, but on the layout
                // registered for image list 8.
                AllFragmentMultipleItem.TYPE_NINETEEN -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    val imageViewFour = helper.getView<ImageView>(R.id.imageViewFour)
                    DiyImageListHelper.setImageListHeight(rootLayout, 520, 750)
                    DiyImageListHelper.getImageList(mBaseActivity(), item.bean, imageViewOne, imageViewTwo, imageViewThree, imageViewFour)
                }
                AllFragmentMultipleItem.TYPE_FOURTEEN -> {
                    //抖音小视频
                    val iconImageView = helper.getView<ImageView>(R.id.imageView)
                    GlideHelper.loadImage(mBaseActivity(), iconImageView, item.bean.type_arg.left_ico)
                    val tipsText = helper.getView<TextView>(R.id.tipsText)
                    tipsText?.text = item.bean.type_arg.center_tips
                    val rightLayout = helper.getView<LinearLayout>(R.id.rightLayout)
                    // Only a show_more value of exactly 1 shows the "more" area and gives it a
                    // click listener. Any other value hides it.
                    if (1 == item.bean.type_arg.show_more) {
                        rightLayout?.visibility = View.VISIBLE
                        rightLayout.setOnClickListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure3(this))
                    } else {
                        rightLayout?.visibility = View.GONE
                    }
                    val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                    recyclerView?.setFocusable(false)
                    // A horizontal, non-reversed linear list, so the videos scroll sideways inside
                    // the vertical page.
                    recyclerView?.layoutManager = LinearLayoutManager(mBaseActivity(), LinearLayoutManager.HORIZONTAL, false)
                    //按钮集合
                    val commodityData = item.bean.type_arg.control
                    val blockGridAdapter = TikTokVideoAdapter(commodityData)
                    recyclerView?.adapter = blockGridAdapter
                    blockGridAdapter.notifyDataSetChanged()
                    blockGridAdapter.setOnItemClickListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure4(this, item))
                }
                AllFragmentMultipleItem.TYPE_FIFTEEN -> {
                    val iconImageView = helper.getView<ImageView>(R.id.imageView)
                    GlideHelper.loadImage(mBaseActivity(), iconImageView, item.bean.type_arg.left_ico)
                    //倒计时
                    val countdownView = helper.getView<CountdownView>(R.id.countdownView)
                    // Each bind starts the countdown again with a fresh value from
                    // CountDownNumHelper, so scrolling the row out and back in restarts it from
                    // that value.
                    countdownView?.start(CountDownNumHelper.getCountDownNum())
                    val rightLayout = helper.getView<LinearLayout>(R.id.rightLayout)
                    rightLayout.setOnClickListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure5(this))
                    val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                    recyclerView?.setFocusable(false)
                    recyclerView?.layoutManager = LinearLayoutManager(mBaseActivity(), LinearLayoutManager.HORIZONTAL, false)
                    //集合
                    val commodityData = item.bean.type_arg.control
                    val blockGridAdapter = LimitItemAdapter(commodityData)
                    recyclerView?.adapter = blockGridAdapter
                    blockGridAdapter.notifyDataSetChanged()
                    blockGridAdapter.setOnItemClickListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure6(this, item))
                }
                AllFragmentMultipleItem.TYPE_SIXTEEN -> {
                    //今日推荐
                    val rightLayout = helper.getView<LinearLayout>(R.id.rightLayout)
                    val leftImageView = helper.getView<ImageView>(R.id.leftImageView)
                    val centerImageView = helper.getView<ImageView>(R.id.centerImageView)
                    val rightImageView = helper.getView<ImageView>(R.id.rightImageView)
                    // ico_location picks which of three image slots shows the icon. "left" and
                    // "center" also show the "more" area, and any other value, including null,
                    // uses the right slot and hides it.
                    val icoLocation = item.bean.type_arg.ico_location
                    when (icoLocation) {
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
                    // The listener is attached in all three cases, including when the area is
                    // hidden.
                    rightLayout?.setOnClickListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure7)
                    val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                    recyclerView?.setFocusable(false)
                    recyclerView?.layoutManager = LinearLayoutManager(mBaseActivity(), LinearLayoutManager.HORIZONTAL, false)
                    //集合
                    val commodityData = item.bean.type_arg.control
                    val blockGridAdapter = RecommendItemAdapter(commodityData)
                    recyclerView?.adapter = blockGridAdapter
                    blockGridAdapter.notifyDataSetChanged()
                    blockGridAdapter.setOnItemClickListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure8(this, item))
                }
                AllFragmentMultipleItem.TYPE_SEVENTEEN -> {
                    val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                    recyclerView?.setFocusable(false)
                    // A grid of span 1 gives one commodity per line. TYPE_EIGHTEEN uses span 2 for
                    // two per line.
                    recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
                    //集合
                    val commodityData = item.bean.type_arg.control
                    val blockGridAdapter = TaoCommodityHorizontalAdapter(commodityData)
                    recyclerView?.adapter = blockGridAdapter
                    blockGridAdapter.notifyDataSetChanged()
                    blockGridAdapter.setOnItemClickListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure9(this, item))
                }
                AllFragmentMultipleItem.TYPE_EIGHTEEN -> {
                    val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                    recyclerView?.setFocusable(false)
                    recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 2)
                    //集合
                    val commodityData = item.bean.type_arg.control
                    val blockGridAdapter = TaoCommodityGridAdapter(commodityData)
                    recyclerView?.adapter = blockGridAdapter
                    blockGridAdapter.notifyDataSetChanged()
                    blockGridAdapter.setOnItemClickListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure10(this, item))
                }
                AllFragmentMultipleItem.TYPE_TWENTY -> {
                    val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                    recyclerView?.setFocusable(false)
                    recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 2)
                    //集合
                    val commodityData = item.list as MutableList<TypeArgBean>?
                    val blockGridAdapter = TelroZoCommodityGridAdapter(commodityData)
                    recyclerView?.adapter = blockGridAdapter
                    blockGridAdapter.notifyDataSetChanged()
                    blockGridAdapter.setOnItemClickListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure11(this, item))
                }
                AllFragmentMultipleItem.TYPE_TWENTY_ONE -> {
                    //周边商家-商品展示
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
                    val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                    // Each level is null-checked before the list is used. Without a non-empty
                    // list, the tabs, pager and recycler in this row are left as the layout
                    // inflated them.
                    if (item.bean.type_arg != null && item.bean.type_arg.list != null && item.bean.type_arg.list.isNotEmpty()) {
                        // All nested views are passed in along with childFragmentManager, so any
                        // fragments the helper creates for the pager belong to this fragment.
                        AroundShopItemsHelper.initData(
                            mBaseActivity(), item.bean.type_arg.list, tabLayout, childFragmentManager,
                            viewPager, layoutOne, layoutTwo, layoutThree, layoutFour, layoutFive, textViewOne, textViewTwo,
                            textViewThree, textViewFour, imageViewOne, imageViewTwo, imageViewThree, imageViewFour, imageViewFive, recyclerView
                        )
                    }
                }
                AllFragmentMultipleItem.TYPE_TWENTY_TWO -> {

                }
                AllFragmentMultipleItem.TYPE_TWENTY_THREE -> {
                    //动态
                    val myTextView = helper.getView<MyTextView>(R.id.ledTextView)
                    val businessDetailsLayout = helper.getView<TextView>(R.id.businessDetailsLayout)
                    try {
                        // The title only scrolls when info exists and its title is non-empty. The
                        // details listener below is set in every case, and exceptions from either
                        // step are printed.
                        if (item.bean.type_arg.info != null) {
                            if (!TextUtils.isEmpty(item.bean.type_arg.info.title)) {
                                myTextView?.text = item.bean.type_arg.info.title
                                myTextView?.init(mBaseActivity().windowManager)
                                myTextView?.startScroll()
                            }
                        }
                        businessDetailsLayout?.setOnClickListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure12(this, item))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                AllFragmentMultipleItem.TYPE_TWENTY_FOUR -> {
                    //商家详情
                    val merchantTitleText = helper.getView<TextView>(R.id.merchantTitleText)
                    merchantTitleText?.text = item.bean.type_arg.info.name
                    //热度
                    val hotNumberText = helper.getView<TextView>(R.id.hotNumberText)
                    // Each value gets a fixed Chinese label prefix. The info fields are read
                    // without null checks, so a block without info throws here.
                    hotNumberText.text = "人气 ${item.bean.type_arg.info.popularity}"
                    //距离
                    val distanceText = helper.getView<TextView>(R.id.distanceText)
                    distanceText.text = "距离 ${item.bean.type_arg.info.distance}"
                    //营业时间
                    val timeText = helper.getView<TextView>(R.id.timeText)
                    // Any label already in the text is stripped before the prefix is added, so it
                    // is not doubled. For example "营业时间9:00-21:00" becomes "9:00-21:00" and is
                    // shown as "营业时间 9:00-21:00".
                    timeText.text = "营业时间 ${item.bean.type_arg.info.business_time.replace("营业时间", "")}"
                    //图标
                    val icoImageView = helper.getView<ImageView>(R.id.icoImageView)
                    GlideHelper.loadImage(mBaseActivity(), icoImageView, item.bean.type_arg.info.ico_url)
                    //地址
                    val addressText = helper.getView<TextView>(R.id.addressText)
                    addressText?.text = item.bean.type_arg.info.address
                    //地址点击
                    addressText?.setOnClickListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure13(this, item))
                    //电话商家
                    val callMerchantLayout = helper.getView<LinearLayout>(R.id.callMerchantLayout)
                    callMerchantLayout?.setOnClickListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure14(this, item))
                }
                27 -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageView)
                    // The v2 image blocks use the same 750 second value as the older blocks, with
                    // their own first values, for example 210 for one image and 170 for two.
                    DiyImageListHelper.setImageListHeight(rootLayout, 210, 750)
                    DiyImageListHelper.getImageList(mBaseActivity(), item.bean, imageViewOne)
                }
                28 -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    DiyImageListHelper.setImageListHeight(rootLayout, 170, 750)
                    DiyImageListHelper.getImageList(mBaseActivity(), item.bean, imageViewOne, imageViewTwo)
                }
                29 -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    DiyImageListHelper.setImageListHeight(rootLayout, 380, 750)
                    DiyImageListHelper.getImageList(mBaseActivity(), item.bean, imageViewOne, imageViewTwo, imageViewThree)
                }
                30 -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    val imageViewFour = helper.getView<ImageView>(R.id.imageViewFour)
                    DiyImageListHelper.setImageListHeight(rootLayout, 510, 750)
                    DiyImageListHelper.getImageList(mBaseActivity(), item.bean, imageViewOne, imageViewTwo, imageViewThree, imageViewFour)
                }
                31 -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    DiyImageListHelper.setImageListHeight(rootLayout, 300, 750)
                    DiyImageListHelper.getImageList(mBaseActivity(), item.bean, imageViewOne, imageViewTwo, imageViewThree)
                }
                32 -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    val imageViewFour = helper.getView<ImageView>(R.id.imageViewFour)
                    DiyImageListHelper.setImageListHeight(rootLayout, 180, 750)
                    DiyImageListHelper.getImageList(mBaseActivity(), item.bean, imageViewOne, imageViewTwo, imageViewThree, imageViewFour)
                }
                33 -> {
                    val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                    val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                    val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                    val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                    val imageViewFour = helper.getView<ImageView>(R.id.imageViewFour)
                    val imageViewFive = helper.getView<ImageView>(R.id.imageViewFive)
                    DiyImageListHelper.setImageListHeight(rootLayout, 150, 750)
                    DiyImageListHelper.getImageList(
                        mBaseActivity(),
                        item.bean,
                        imageViewOne,
                        imageViewTwo,
                        imageViewThree,
                        imageViewFour,
                        imageViewFive
                    )
                }
                // Same sizing and image list as TYPE_SIX, plus an interval taken from slide_mode.
                34 -> {
                    //中间辊轴
                    val banner = helper.getView<Banner>(R.id.centerBannerView)
                    val params = banner?.layoutParams
                    val linearParams = LinearLayout.LayoutParams(params!!)
                    linearParams.height = (GlobalData.getInstance().screenData.screenWidth * 17 / 50)
                    banner?.layoutParams = linearParams
                    //中间辊轴
                    val imageList = ArrayList<String>()
                    if (item.bean.type_arg.control.isNotEmpty()) {
                        for (commodityBean in item.bean.type_arg.control) {
                            imageList.add(commodityBean.type_arg.ico)
                        }
                    }
                    if (imageList.size > 0) {
                        banner?.setImageLoader(GlideImageLoader())
                        //轮播间隔时间
                        if (item.bean.type_arg.slide_mode.toDouble() > 0) {
                            banner?.setDelayTime((item.bean.type_arg.slide_mode.toDouble() * 1000).toInt())
                            banner?.isAutoPlay(true)
                        } else {
                            banner?.isAutoPlay(false)
                        }
                        banner?.setBannerStyle(1)
                        banner?.setImages(imageList)
                        banner?.setIndicatorGravity(6)
                        banner?.setOnBannerListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure15(this, item))
                        banner?.start()
                    }
                }
                100 -> {
                    val titleTextView = helper.getView<TextView>(R.id.titleTextView)
                    // The label is set before the control check, so a block without buttons still
                    // shows its title.
                    titleTextView?.text = item.bean.type_arg.label
                    if (item.bean.type_arg.control != null && item.bean.type_arg.control.isNotEmpty()) {
                        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                        recyclerView?.setFocusable(false)
                        // line_btn sets the span count. For example "5" gives five buttons per row
                        // through the initRecyclerView extension.
                        recyclerView?.initRecyclerView(mBaseActivity(), spanCount = item.bean.type_arg.line_btn.toInt())
                        val commodityData = item.bean.type_arg.control
                        val blockGridAdapter = BtnGridListAdapter(commodityData)
                        recyclerView?.adapter = blockGridAdapter
                        blockGridAdapter.notifyDataSetChanged()
                        blockGridAdapter.setOnItemClickListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure16(this, item))
                    }
                }
                101 -> {
                    val titleTextView = helper.getView<TextView>(R.id.titleTextView)
                    titleTextView?.text = item.bean.type_arg.label
                    if (item.bean.type_arg.control != null && item.bean.type_arg.control.isNotEmpty()) {
                        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                        recyclerView?.setFocusable(false)
                        recyclerView?.initRecyclerView(mBaseActivity(), spanCount = 1)
                        val commodityData = item.bean.type_arg.control
                        val blockGridAdapter = BtnHorizontalListAdapter(commodityData)
                        recyclerView?.adapter = blockGridAdapter
                        blockGridAdapter.notifyDataSetChanged()
                        blockGridAdapter.setOnItemClickListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure17(this, item))
                    } else {
                        // Clearing the adapter keeps a recycled holder from still showing the
                        // buttons of the row it was last bound to.
                        helper.getView<RecyclerView>(R.id.recyclerView)?.adapter = null
                    }
                }
                // The fuel list keeps its state in dataList[helper.layoutPosition].oilHelperBean,
                // so the chosen type, sort and loaded items survive rebinds. This relies on the
                // row's position in the adapter matching its index in dataList.
                102 -> {
                    //加油
                    val typeRootLayout = helper.getView<LinearLayout>(R.id.typeRootLayout)
                    //加油类型
                    val typeTextView = helper.getView<TextView>(R.id.typeTextView)
                    val typeImageView = helper.getView<ImageView>(R.id.typeImageView)
                    //切换排序
                    val sortRootLayout = helper.getView<LinearLayout>(R.id.sortRootLayout)
                    val sortTextView = helper.getView<TextView>(R.id.sortTextView)
                    val sortImageView = helper.getView<ImageView>(R.id.sortImageView)
                    //更多
                    val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                    val moneyTextView = helper.getView<TextView>(R.id.moneyTextView)
                    //类型选择
                    typeTextView.text = dataList[helper.layoutPosition].oilHelperBean.oilName
                    //设置状态
                    OilHelper.setChoiceLayoutState(
                        mBaseActivity(),
                        0 == dataList[helper.layoutPosition].oilHelperBean.currentType, typeTextView, typeImageView
                    )
                    // The type and sort listener objects receive both selectors' views, so a tap
                    // on one can also update the other.
                    typeRootLayout.setOnClickListener(
                        DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure18(this, helper, typeTextView, typeImageView, sortTextView, sortImageView)
                    )
                    //切换排序
                    sortTextView?.text = if ("dis" == dataList[helper.layoutPosition].oilHelperBean.currentSort) "距离优先" else "价格优先"
                    //设置状态
                    OilHelper.setChoiceLayoutState(
                        mBaseActivity(),
                        1 == dataList[helper.layoutPosition].oilHelperBean.currentType, sortTextView, sortImageView
                    )
                    sortRootLayout.setOnClickListener(
                        DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure19(this, helper, sortTextView, typeTextView, typeImageView, sortImageView)
                    )
                    //列表
                    val oilDataList = dataList[helper.layoutPosition].oilHelperBean.oilDataList
                    val momentListAdapter = OilItemAdapter(oilDataList)
                    recyclerView?.initRecyclerView(mBaseActivity(), spanCount = 1)
                    // The empty view is set before the adapter is attached, so an empty
                    // oilDataList shows the fuel placeholder layout instead of a blank area.
                    momentListAdapter.setEmptyView(R.layout.layout_oil_empty, recyclerView)
                    recyclerView?.adapter = momentListAdapter
                    momentListAdapter.setOnItemClickListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure20(this, helper))
                    momentListAdapter.setOnItemChildClickListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure21(this, helper))
                    moneyTextView.setOnClickListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure22(this))
                    // The gas-station request is made only when requestNumber is 1. The callback
                    // object receives the holder, so it can reach this same row's position in
                    // dataList.
                    if (1 == dataList[helper.layoutPosition].oilHelperBean.requestNumber) {
                        OilHttpHelper.requestGasOil(
                            mBaseActivity(),
                            callback = DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure23(this, helper)
                        )
                    }
                }
                103 -> {
                    val titleTextView = helper.getView<TextView>(R.id.titleTextView)
                    val shopMoreText = helper.getView<TextView>(R.id.moreTextView)
                    val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                    titleTextView.text = item.bean.type_arg.title
                    shopMoreText.setOnClickListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure24(this, item))
                    val blockListAdapter: BaseQuickAdapter<RalveVioItemBean, BaseViewHolder>
                    // show_line "1" gives one item per line with the horizontal adapter. Any other
                    // value, including null, gives a two-column grid adapter.
                    if ("1" == item.bean.type_arg.show_line) {
                        recyclerView?.initRecyclerView(mBaseActivity(), spanCount = 1)
                        val commodityData = item.bean.type_arg.items
                        blockListAdapter = RalveVioItemsBlockHorizontalAdapter(commodityData)
                    } else {
                        recyclerView?.initRecyclerView(mBaseActivity(), spanCount = 2)
                        val commodityData = item.bean.type_arg.items
                        blockListAdapter = RalveVioItemsBlockGridAdapter(commodityData)
                    }
                    recyclerView?.adapter = blockListAdapter
                    // Both adapter choices share the BaseQuickAdapter type, so one click listener
                    // setup serves either layout.
                    blockListAdapter.setOnItemClickListener(DiyNearShopTwoFragmentTelroZoAllAdapterConvertClosure25(this, item))
                }
            }
        }
    }

    override fun setListener() {

    }

    override fun getLayout(): Int {
        // The inflated layout must contain the topRecyclerView that initView and initAdapter look
        // up.
        return R.layout.activity_diy_near_shop_two
    }

    /**
     * Marquee flipping follows the fragment's visibility: it starts in onStart and stops in
     * onStop, for the marquee bound most recently.
     */
    override fun onStart() {
        super.onStart()
        xMarqueeView?.startFlipping()
    }

    override fun onStop() {
        super.onStop()
        xMarqueeView?.stopFlipping()
    }

    override fun onResume() {
        super.onResume()
        // Top-banner auto play is started on every resume and stopped on every pause, and does
        // nothing before a TYPE_ONE row has been bound.
        topBannerView?.startAutoPlay() //开始轮播
        if (firstVisit) {
            firstVisit = false
        }
    }

    override fun onPause() {
        super.onPause()
        topBannerView?.stopAutoPlay() //暂停轮播
    }

    private var firstVisit = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        firstVisit = true
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    //设置顶部banner
    private fun setTopBannerData(
        imageList: List<String>,
        dataList: ArrayList<ControlBean>,
        bean: LayoutBean
    ) {
        // Inside this method, dataList is the parameter holding the banner controls, not the
        // fragment's row list. Page positions from the banner index into that parameter.
        topBannerView?.setImageLoader(GlideImageLoader())
        topBannerView?.setBannerStyle(1)
        topBannerView?.setImages(imageList)
        topBannerView?.setIndicatorGravity(6)
        // A click passes the page position and the whole layout block to CommonClickHelper under
        // the "top_banner" key.
        topBannerView?.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                //广告事件
                CommonClickHelper.commonClickListener(
                    mBaseActivity(),
                    "top_banner",
                    position,
                    bean
                )
            }
        })
        topBannerView?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Each page change repaints the background with that page's top_bgcolor. Any
                // non-empty value is tried, and values Color.parseColor cannot read are dropped
                // inside setTopColor.
                val bgColor = dataList[position].type_arg.top_bgcolor
                if (!TextUtils.isEmpty(bgColor)) {
                    setTopColor(bgColor)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        topBannerView?.start()
        // The first page's colour is applied straight away, since onPageSelected does not run for
        // the initial page. Here only seven-character values such as "#FF5500" are accepted.
        val bgColor = dataList[0].type_arg.top_bgcolor
        if (!TextUtils.isEmpty(bgColor) && 7 == bgColor.length) {
            setTopColor(bgColor)
        }
    }

    /*
      * 设置顶部背景色
      */
    private fun setTopColor(color: String) {
        try {
            // Color.parseColor throws IllegalArgumentException for text it cannot read. The catch
            // leaves the previous background in place.
            topBannerBg?.setBackgroundColor(Color.parseColor(color))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //开始banner
    fun startAutoPlay() {
        // Public so that other code can resume the top banner. Before any top banner is bound, the
        // call does nothing.
        topBannerView?.startAutoPlay()
    }

    //停止banner
    fun stopAutoPlay() {
        topBannerView?.stopAutoPlay()
    }

    //设置网格分页
    private fun setGridViewPager(gridList: List<ControlBean>, lineNumber: Int, bean: LayoutBean) {
        // Builds the paged grid from the whole button list, using gridPageSize set by the caller,
        // and resets the grid to its first page.
        gridLayoutInflater = LayoutInflater.from(mBaseActivity())
        // Pages are rounded up, so 23 buttons at 10 per page give ceil(2.3) = 3 pages. An empty
        // list gives 0 pages, no GridViews and no dots.
        gridPageCount = Math.ceil(gridList.size * 1.0 / gridPageSize).toInt()     //计算页数
        gridPagerList = ArrayList()
        for (i in 0 until gridPageCount) {
            // Inflated with the pager as parent but not attached, so the layout params fit the
            // pager while the ViewPagerAdapter adds the view itself.
            val gridView = gridLayoutInflater!!.inflate(R.layout.item_all_btn_group_slide_grid_view, gridViewPager, false) as GridView
            gridView.numColumns = lineNumber
            // Each page's adapter receives the full list plus its page index and page size, so
            // every page shares one list and only the index sets its slice.
            val gridViewAdapter = AllBtnGroupGridViewAdapter(mBaseActivity(), gridList, i, gridPageSize)
            gridView.adapter = gridViewAdapter
            gridPagerList?.add(gridView)
            gridView.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Maps a position on a page to an index in the whole list. For example, with
                    // 10 per page, position 3 on the second page (gridCurIndex 1) gives 3 + 1 × 10
                    // = 13.
                    val truePosition = position + gridCurIndex * gridPageSize
                    CommonClickHelper.commonClickListener(
                        mBaseActivity(),
                        "btn_group",
                        truePosition,
                        bean
                    )
                }
            }
        }
        // Reset together with the new adapter, so the first click on a rebuilt grid uses page 0
        // before any onPageSelected call.
        gridCurIndex = 0
        gridViewPager?.adapter = ViewPagerAdapter(gridPagerList)
        setGridOvalLayout()
    }

    //设置小圆点
    private fun setGridOvalLayout() {
        // Old dots are removed first, so a rebuild never leaves more dots than pages.
        gridDotLayout?.removeAllViews()
        for (i in 0 until gridPageCount) {
            gridDotLayout!!.addView(gridLayoutInflater?.inflate(R.layout.layout_grid_dot, null))
        }
        // 默认选中第一页
        gridDotLayout?.getChildAt(0)?.findViewById<View>(R.id.dotView)?.setBackgroundResource(R.drawable.dot_selected)
        gridViewPager?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The previous dot must be cleared before gridCurIndex is overwritten, because the old
            // index is only known through that field. Swapping the steps would leave two dots
            // selected.
            override fun onPageSelected(index: Int) {
                // 取消圆点选中
                gridDotLayout?.getChildAt(gridCurIndex)?.findViewById<View>(R.id.dotView)
                    ?.setBackgroundResource(R.drawable.dot_normal)
                // 圆点选中
                gridDotLayout?.getChildAt(index)?.findViewById<View>(R.id.dotView)
                    ?.setBackgroundResource(R.drawable.dot_selected)
                gridCurIndex = index
            }
        })
    }

    /**
     * Holds the dialog most recently opened by distancePromptDialog, so each button handler
     * dismisses the dialog it belongs to.
     */
    internal var distancePromptDialog: CustomDialog? = null

    fun distancePromptDialog(
        context: Context,
        toLng: String,
        toLat: String,
        toName: String
    ) {
        distancePromptDialog = CustomDialog(context, R.layout.dialog_distance_prompt)
        distancePromptDialog?.setGravity(Gravity.BOTTOM)
        distancePromptDialog?.show()
        distancePromptDialog?.setOnItemClickListener(R.id.gaoDeMapBtn, object : View.OnClickListener {
            override fun onClick(v: View?) {
                distancePromptDialog?.dismiss()
                // The app's name string and a fixed "my location" label are passed along, followed
                // by the latitude and then the longitude of the destination.
                MapHelper.openGaoDeMap(
                    mBaseActivity(),
                    getString(com.qq.e.R.string.app_name),
                    "我的位置",
                    toLat.toDouble(),
                    toLng.toDouble(),
                    toName
                )
            }
        })
        distancePromptDialog?.setOnItemClickListener(R.id.baiDuMapBtn, object : View.OnClickListener {
            override fun onClick(v: View?) {
                distancePromptDialog?.dismiss()
                //高德坐标转百度坐标
                val ds = MapHelper.gaoDeToBaidu(toLat.toDouble(), toLng.toDouble())
                MapHelper.openBaiDuMap(
                    mBaseActivity(), "我的位置", ds[1],
                    ds[0], toName
                )
            }
        })
        distancePromptDialog?.setOnItemClickListener(R.id.tenCentMapBtn, object : View.OnClickListener {
            override fun onClick(v: View?) {
                distancePromptDialog?.dismiss()
                // The raw coordinates go to the Tencent map without conversion, latitude first, as
                // in the GaoDe branch.
                MapHelper.openTenCentMap(
                    mBaseActivity(),
                    "我的位置",
                    toLat.toDouble(),
                    toLng.toDouble(),
                    toName
                )
            }
        })
        distancePromptDialog?.setOnItemClickListener(R.id.cancelBtn, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Cancel only closes the dialog. The dialog field still refers to it until
                // distancePromptDialog is called again.
                distancePromptDialog?.dismiss()
            }
        })
    }

}
