/*
 * Builds a category-tabbed item list: initData takes a list of DiyCommodityBean, makes one tab per
 * category, and shows the selected category's items in a RecyclerView. Four header buttons sort
 * those items, and a fifth switches between a two-column grid and a single column. Tab and page
 * listeners refill commodityDataList. setChoiceState sorts that list in place and restyles the
 * header, and setRefreshCommodity wraps it in a fresh adapter. All state lives in this singleton
 * and is shared by every caller; only the grid choice is persisted, through PreferenceHelper.
 */
package com.draderia.utils

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.base.bean.DiyCommodityBean
import com.base.bean.DiyCommodityItemsBean
import com.base.fragment.EmptyFragment
import com.ixbevan.bindViewPager
import com.ixbevan.initMagicIndicator
import com.ixbevan.initMyViewPager
import com.ixbevan.initTabLayout
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.draderia.adapter.NearShopDiyCommodityGridAdapter
import com.draderia.adapter.NearShopDiyCommodityHorizontalAdapter
import com.draderia.bean.DiyOrder
import com.draderia.bean.DiyOrderTwo
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.utils.ColorHelper
import com.utils.LogHelper
import com.utils.PreferenceHelper

import java.util.Collections

import net.lucode.hackware.magicindicator.MagicIndicator

object AroundShopItemsHelper {

    /**
     * Built by each initData call that has at least one category, pairing titleDataList with
     * fragmentsList for the pager. With an empty list the previous instance is kept.
     */
    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null

    /**
     * Parallel to fragmentsList and to allCommodityDataList: entry i holds the id and name of
     * category i, so one tab index addresses all three lists.
     */
    private var titleDataList: ArrayList<CommonTabLayoutTitleBean> = arrayListOf()
    private var fragmentsList: ArrayList<Fragment> = arrayListOf()

    private var allCommodityDataList: ArrayList<DiyCommodityBean> = arrayListOf()
    /**
     * Holds the selected category's items only. setChoiceState sorts it in place, and each new
     * adapter is built over this same list object, so clearing and refilling it changes what the
     * next refresh shows.
     */
    private var commodityDataList: ArrayList<DiyCommodityItemsBean> = arrayListOf()

    /**
     * Only one of the two adapters is in use at a time, chosen by getIsGrid. setRefreshCommodity
     * replaces whichever one applies with a new instance on every refresh.
     */
    private var gridAdapter: NearShopDiyCommodityGridAdapter? = null
    private var horizontalAdapter: NearShopDiyCommodityHorizontalAdapter? = null

    /**
     * Direction for each sort button: true means ascending, with the up icon and "asc"; false
     * means descending. Each tap flips its button's flag before sorting, including the tap that
     * moves the selection there, so the first tap on an untouched button gives ascending.
     */
    private var getIsUpOne = false
    private var getIsUpTwo = false
    private var getIsUpThree = false
    private var getIsUpFour = false

    /**
     * True shows a two-column grid and false a single column. initData reloads it from preferences
     * and the fifth button writes it back.
     */
    private var getIsGrid = true

    /**
     * setChoiceState records the chosen sort name and direction here. The values are "compre",
     * "distance", "pop" or "recom", and "asc" or "desc".
     */
    private var getSort = "compre"
    private var getSortType = "desc"

    /**
     * Preconditions: context must be non-null whenever a tab segment or any sort text view is
     * passed, and viewPager must be non-null when magicIndicator is passed, since those paths use
     * !!. The call ends by selecting the first sort, which also fills recyclerView.
     */
    fun initData(
        context: Context?,
        list: List<DiyCommodityBean>,
        tabLayout: QMUITabSegment?,
        fragmentManager: FragmentManager?,
        viewPager: ViewPager?,
        layoutOne: LinearLayout?,
        layoutTwo: LinearLayout?,
        layoutThree: LinearLayout?,
        layoutFour: LinearLayout?,
        layoutFive: LinearLayout?,
        textViewOne: TextView?,
        textViewTwo: TextView?,
        textViewThree: TextView?,
        textViewFour: TextView?,
        imageViewOne: ImageView?,
        imageViewTwo: ImageView?,
        imageViewThree: ImageView?,
        imageViewFour: ImageView?,
        imageViewFive: ImageView?,
        recyclerView: RecyclerView?,
        magicIndicator: MagicIndicator? = null
    ) {
        // Every list and the selected tab are rebuilt from list on each call, but the four
        // direction flags and getSort persist in this object across calls and screens. A second
        // screen therefore starts with the toggles the last one left. The lists are new for each
        // call, and this screen's listeners point the object back at them (own), so a screen in
        // the back stack keeps its items and tabs when another screen calls initData.
        allCommodityDataList = arrayListOf()
        commodityDataList = arrayListOf()
        titleDataList = arrayListOf()
        fragmentsList = arrayListOf()
        val all = allCommodityDataList
        val items = commodityDataList
        val own = { allCommodityDataList = all; commodityDataList = items }
        allCommodityDataList.addAll(list)
        // Read before any refresh so the first fill uses the stored mode. True is used when
        // nothing is stored, and the key must match the one the fifth button writes.
        getIsGrid =
            PreferenceHelper.getInstance(context).getBoolean("nearShopDiyIsGrid", true)
        // With no categories, no tabs, pager adapter or tab listeners are set up and
        // commodityDataList stays empty. The sort buttons and the final setChoiceState(0) still
        // run, so an empty list is shown.
        if (allCommodityDataList.isNotEmpty()) {
            titleDataList.clear()
            with(allCommodityDataList) {
                for (index in 0 until size) {
                    // The first category's items are shown until a tab is selected. For categories
                    // A, B and C, the list starts as A's items and the titles are A, B, C.
                    if (index == 0) {
                        commodityDataList.clear()
                        commodityDataList.addAll(allCommodityDataList[index].items)
                    }
                    titleDataList.add(
                        CommonTabLayoutTitleBean().apply {
                            id = allCommodityDataList[index].id
                            titleName = allCommodityDataList[index].name
                        }
                    )
                }
            }
            // One EmptyFragment per title keeps the pager's page count equal to the tab count. The
            // items themselves reach recyclerView through the selection listeners, not through
            // these pages.
            with(titleDataList) {
                for (index in 0 until size) {
                    fragmentsList.add(EmptyFragment())
                }
            }
            commonTabLayoutAdapter = CommonTabLayoutAdapter(
                fragmentManager,
                titleDataList,
                fragmentsList
            )
            // commonTabLayoutAdapter was assigned just above, so the !! cannot fail here.
            viewPager?.initMyViewPager(
                commonTabLayoutAdapter!!
            )

            // The indicator is centered only for three or fewer categories: 3 titles give isCenter
            // true and 4 give false.
            magicIndicator?.initMagicIndicator(
                context,
                titleDataList,
                viewPager!!,
                R.color.gray_6,
                R.color.main_color,
                lineColor = R.color.main_color,
                isCenter = titleDataList.size <= 3,
                pageListener = { index ->
                    own()
                    commodityDataList.clear()
                    with(allCommodityDataList) {
                        // The page's items are copied in their stored order. This path calls
                        // setRefreshCommodity directly, not setChoiceState, so no sort runs.
                        commodityDataList.addAll(this[index].items)
                    }
                    setRefreshCommodity(context, recyclerView)
                }
            )
            magicIndicator.bindViewPager(viewPager) { }

            // When both the indicator and the tab segment are passed, both are wired, and each has
            // its own listener doing the same refill.
            tabLayout?.initTabLayout(
                viewPager,
                titleDataList.size,
                false,
                false,
                ColorHelper.getColor(context!!, R.color.gray_6),
                ColorHelper.getColor(context, R.color.main_color),
                object : QMUITabSegment.OnTabSelectedListener {
                    override fun onTabSelected(index: Int) {
                        own()
                        commodityDataList.clear()
                        with(allCommodityDataList) {
                            // Same refill as the page listener: own() runs first so the index is
                            // looked up in this screen's categories, then the items are copied
                            // unsorted.
                            commodityDataList.addAll(this[index].items)
                        }
                        setRefreshCommodity(context, recyclerView)
                    }

                    override fun onTabUnselected(index: Int) {}

                    override fun onTabReselected(index: Int) {}

                    override fun onDoubleTap(index: Int) {}
                }
            )
            commonTabLayoutAdapter?.notifyDataSetChanged()
            LogHelper.i("data===", "===it===")
        }

        layoutFive.showViews()

        layoutOne?.setOnClickListener {
            own()
            // For example, with the flag false a tap makes it true and sorts ascending, and the
            // next tap makes it false and sorts descending again.
            getIsUpOne = !getIsUpOne
            setChoiceState(
                context,
                textViewOne,
                textViewTwo,
                textViewThree,
                textViewFour,
                imageViewOne,
                imageViewTwo,
                imageViewThree,
                imageViewFour,
                recyclerView,
                0
            )
        }
        layoutTwo?.setOnClickListener {
            own()
            // Same pattern for the second button, which setChoiceState maps to position 1.
            getIsUpTwo = !getIsUpTwo
            setChoiceState(
                context,
                textViewOne,
                textViewTwo,
                textViewThree,
                textViewFour,
                imageViewOne,
                imageViewTwo,
                imageViewThree,
                imageViewFour,
                recyclerView,
                1
            )
        }
        layoutThree?.setOnClickListener {
            own()
            getIsUpThree = !getIsUpThree
            setChoiceState(
                context,
                textViewOne,
                textViewTwo,
                textViewThree,
                textViewFour,
                imageViewOne,
                imageViewTwo,
                imageViewThree,
                imageViewFour,
                recyclerView,
                2
            )
        }
        layoutFour?.setOnClickListener {
            own()
            getIsUpFour = !getIsUpFour
            setChoiceState(
                context,
                textViewOne,
                textViewTwo,
                textViewThree,
                textViewFour,
                imageViewOne,
                imageViewTwo,
                imageViewThree,
                imageViewFour,
                recyclerView,
                3
            )
        }
        layoutFive?.setOnClickListener {
            own()
            // The toggle is saved at once, so the next initData on any screen starts in the new
            // mode. The icon then shows the active mode, and the current items are rebuilt without
            // re-sorting.
            getIsGrid = !getIsGrid
            PreferenceHelper.getInstance(context)
                .put("nearShopDiyIsGrid", getIsGrid)
            if (getIsGrid) {
                imageViewFive?.setBackgroundResource(R.mipmap.commodity_show_grid)
            } else {
                imageViewFive?.setBackgroundResource(R.mipmap.commodity_show_horizontal)
            }
            setRefreshCommodity(context, recyclerView)
        }
        // Sets the icon for the stored mode, because the click listener updates it only on taps.
        if (getIsGrid) {
            imageViewFive?.setBackgroundResource(R.mipmap.commodity_show_grid)
        } else {
            imageViewFive?.setBackgroundResource(R.mipmap.commodity_show_horizontal)
        }
        // Position 0 selects the first sort using whatever getIsUpOne earlier calls left. This
        // call also builds the first adapter; without it nothing would fill recyclerView.
        setChoiceState(
            context,
            textViewOne,
            textViewTwo,
            textViewThree,
            textViewFour,
            imageViewOne,
            imageViewTwo,
            imageViewThree,
            imageViewFour,
            recyclerView,
            0
        )
    }

    /**
     * Highlights position's text view and gives that button an up or down icon from its flag, with
     * the normal icon on the others. It then records getSort and getSortType, sorts
     * commodityDataList in place and refreshes. Positions 0, 1 and 2 map to the first three
     * buttons, and any other value, not only 3, falls to the fourth. Only the current category's
     * items are sorted.
     */
    fun setChoiceState(
        context: Context?,
        textViewOne: TextView?,
        textViewTwo: TextView?,
        textViewThree: TextView?,
        textViewFour: TextView?,
        imageViewOne: ImageView?,
        imageViewTwo: ImageView?,
        imageViewThree: ImageView?,
        imageViewFour: ImageView?,
        recyclerView: RecyclerView?,
        position: Int
    ) {
        when (position) {
            0 -> {
                textViewOne?.setTextColor(ColorHelper.getColor(context!!, R.color.main_color))
                textViewTwo?.setTextColor(ColorHelper.getColor(context!!, R.color.black_3))
                textViewThree?.setTextColor(ColorHelper.getColor(context!!, R.color.black_3))
                textViewFour?.setTextColor(ColorHelper.getColor(context!!, R.color.black_3))
                getSort = "compre"
                if (getIsUpOne) {
                    imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_checked_up)
                    getSortType = "asc"
                } else {
                    imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_checked_down)
                    getSortType = "desc"
                }
                imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_normal)
                imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_normal)
                imageViewFour?.setBackgroundResource(R.mipmap.shop_choice_normal)

                // The server sends each category's items in comprehensive order, best first:
                // descending keeps that order and ascending reverses it.
                val compre = allCommodityDataList.flatMap { it.items.orEmpty() }
                // The sort key is each item's index in compre, negated when ascending. Items at
                // compre indices 3, 4, 5 get keys 3, 4, 5 when descending; when ascending they get
                // -3, -4, -5, which sorts them to 5, 4, 3. Collections.sort is stable, and indexOf
                // scans compre for every key, so cost grows with the item count of all categories.
                Collections.sort(commodityDataList, compareBy { if (getIsUpOne) -compre.indexOf(it) else compre.indexOf(it) })
            }
            1 -> {
                textViewOne?.setTextColor(ColorHelper.getColor(context!!, R.color.black_3))
                textViewTwo?.setTextColor(ColorHelper.getColor(context!!, R.color.main_color))
                textViewThree?.setTextColor(ColorHelper.getColor(context!!, R.color.black_3))
                textViewFour?.setTextColor(ColorHelper.getColor(context!!, R.color.black_3))
                imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_normal)
                if (getIsUpTwo) {
                    imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_checked_up)
                    getSortType = "asc"
                } else {
                    imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_checked_down)
                    getSortType = "desc"
                }
                getSort = "distance"
                imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_normal)
                imageViewFour?.setBackgroundResource(R.mipmap.shop_choice_normal)

                // DiyOrder receives the direction flag and a field key string; the same class
                // serves the fourth button with "number".
                Collections.sort(commodityDataList, DiyOrder(getIsUpTwo, "view"))
            }
            2 -> {
                textViewOne?.setTextColor(ColorHelper.getColor(context!!, R.color.black_3))
                textViewTwo?.setTextColor(ColorHelper.getColor(context!!, R.color.black_3))
                textViewThree?.setTextColor(ColorHelper.getColor(context!!, R.color.main_color))
                textViewFour?.setTextColor(ColorHelper.getColor(context!!, R.color.black_3))
                imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_normal)
                imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_normal)
                if (getIsUpThree) {
                    imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_checked_up)
                    getSortType = "asc"
                } else {
                    imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_checked_down)
                    getSortType = "desc"
                }
                getSort = "pop"
                imageViewFour?.setBackgroundResource(R.mipmap.shop_choice_normal)

                // DiyOrderTwo receives only the direction flag.
                Collections.sort(commodityDataList, DiyOrderTwo(getIsUpThree))
            }
            else -> {
                textViewOne?.setTextColor(ColorHelper.getColor(context!!, R.color.black_3))
                textViewTwo?.setTextColor(ColorHelper.getColor(context!!, R.color.black_3))
                textViewThree?.setTextColor(ColorHelper.getColor(context!!, R.color.black_3))
                textViewFour?.setTextColor(ColorHelper.getColor(context!!, R.color.main_color))
                imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_normal)
                imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_normal)
                imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_normal)
                getSort = "recom"
                if (getIsUpFour) {
                    imageViewFour?.setBackgroundResource(R.mipmap.shop_choice_checked_up)
                    getSortType = "asc"
                } else {
                    imageViewFour?.setBackgroundResource(R.mipmap.shop_choice_checked_down)
                    getSortType = "desc"
                }
                Collections.sort(commodityDataList, DiyOrder(getIsUpFour, "number"))
            }
        }
        // Every branch ends here, so the header state and the rebuilt list change together.
        setRefreshCommodity(context, recyclerView)
    }


    /**
     * Builds a new adapter over the current commodityDataList object on every call, so it wraps
     * whichever list own() last made current. The notifyDataSetChanged that follows targets that
     * new adapter.
     */
    fun setRefreshCommodity(context: Context?, recyclerView: RecyclerView?) {
        if (getIsGrid) {
            initGridAdapter(context, recyclerView)
            gridAdapter?.notifyDataSetChanged()
        } else {
            initHorizontalAdapter(context, recyclerView)
            horizontalAdapter?.notifyDataSetChanged()
        }
    }

    private fun initGridAdapter(context: Context?, recyclerView: RecyclerView?) {
        gridAdapter = NearShopDiyCommodityGridAdapter(commodityDataList)
        // Two columns for grid mode. The single-column path below uses a GridLayoutManager with
        // span 1.
        recyclerView?.layoutManager = GridLayoutManager(context, 2)
        recyclerView?.adapter = gridAdapter
        // The click ignores its three arguments, so every item leads to the same skipCommodityPage
        // call with only the context.
        gridAdapter?.setOnItemClickListener { _, _, _ ->
            AppContainer.invodeAppJSInterface(context)
                .skipCommodityPage(context)
        }
    }

    private fun initHorizontalAdapter(context: Context?, recyclerView: RecyclerView?) {
        horizontalAdapter = NearShopDiyCommodityHorizontalAdapter(commodityDataList)
        recyclerView?.layoutManager = GridLayoutManager(context, 1)
        recyclerView?.adapter = horizontalAdapter
        // Same item click as the grid adapter: no item or position is passed on.
        horizontalAdapter?.setOnItemClickListener { _, _, _ ->
            AppContainer.invodeAppJSInterface(context)
                .skipCommodityPage(context)
        }
    }


}
